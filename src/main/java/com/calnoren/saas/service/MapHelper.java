/*
 * The public entry, showMapAppList, hands the destination straight to MapNavHelper.showNav. The
 * class also builds a Baidu/Gaode picker view. In that view, clicking an entry marks it with a
 * selection icon, launches the chosen app through its URI scheme and dismisses mapDialog. The
 * launchers and the click handler read the destination and dialog from static fields, so those
 * must be set before any item is clicked. Because all state is static, every caller shares one
 * destination and one dialog.
 */
package com.calnoren.saas.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.calnoren.saas.R;

import java.util.ArrayList;
import java.util.List;

public class MapHelper {
    /**
     * Created lazily on first getInstance call; the instance holds no state of its own, since
     * every field is static.
     */
    private static MapHelper instance;

    /**
     * Filled once, on the first loadMapView call; being static it persists across calls, which is
     * why the fill is guarded by the empty check.
     */
    private static List<String> mapList = new ArrayList<>();
    /**
     * Must be assigned before any picker item is clicked, since handleMapItem dismisses it
     * unconditionally.
     */
    private static AlertDialog mapDialog;
    private static String targetName;
    /**
     * Read by both launchers; the Gaode launcher unboxes them into a LatLng, so both must be
     * non-null before it runs.
     */
    private static Double addrLat;
    private static Double addrLng;

    public static MapHelper getInstance() {
        if (instance == null) {
            instance = new MapHelper();
        }
        return instance;
    }

    /**
     * 弹出地图列表选择窗口
     * @param context 上下文实例
     * @param targetLat 目标位置纬度
     * @param targetLng 目标位置经度
     * @param targetName2 目标名称
     */
    public static void showMapAppList(Context context, Double targetLat, Double targetLng,
                                      String targetName2) {
        // Delegates entirely; none of the picker code or static fields below are involved in this
        // path.
        MapNavHelper.showNav(context, targetLat, targetLng, targetName2);
    }

    /**
     * Only BAIDU is ever compared against; any other package name is treated as Gaode throughout
     * the class.
     */
    private interface MapPackageName {
        String BAIDU = "com.baidu.BaiduMap";
        String GAODE = "com.autonavi.minimap";
    }

    /**
     * 加载地图列表视图
     */
    private static View loadMapView(Context context) {
        if (mapList.isEmpty()) {
            mapList.add(MapPackageName.BAIDU);
            mapList.add(MapPackageName.GAODE);
        }
        if (mapList.isEmpty()) {
            return null;
        }

        View mapview = createMapView(context);
        LinearLayout linear_map = mapview.findViewById(R.id.ll_maplist);

        for (String map : mapList) {
            View itemview = createMapItemView(context, map);
            linear_map.addView(itemview);
            // The id is what handleMapItem switches on, so each entry must get one of the two ids;
            // anything not Baidu gets the Gaode id.
            if (map.equals(MapPackageName.BAIDU)) {
                itemview.setId(R.id.map_baidu);
            } else {
                itemview.setId(R.id.map_gaode);
            }
            itemview.setOnClickListener(handleMapItem);
        }

        return mapview;
    }

    private static View createMapView(Context context) {
        return View.inflate(context, R.layout.dialog_maplist, null);
    }

    private static View createMapItemView(Context context, String mapPackageName) {
        View mapitemview = View.inflate(context, R.layout.dialog_mapitem, null);
        TextView tv_mapitem = mapitemview.findViewById(R.id.tv_mapitem);
        // Clears drawables so no entry starts out showing the selection icon.
        tv_mapitem.setCompoundDrawables(null, null, null, null);
        if (MapPackageName.BAIDU.equals(mapPackageName)) {
            tv_mapitem.setText(context.getString(R.string.text_baidumap));
        } else {
            tv_mapitem.setText(context.getString(R.string.text_gaodemap));
        }
        return mapitemview;
    }

    /**
     * 地图选项点击事件处理回调
     */
    public static View.OnClickListener handleMapItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            //设置点击状态
            TextView tv_mapitem = v.findViewById(R.id.tv_mapitem);
            Drawable img_selected = context.getResources()
                    .getDrawable(R.drawable.icon_selected);
            // Shows the selection icon on the clicked entry before launching; the dialog is
            // dismissed right after either way.
            tv_mapitem.setCompoundDrawables(null, null, img_selected, null);
            switch (v.getId()) {
                case R.id.map_baidu:
                    MapHelper.goToBaiduMap(context);
                    break;
                case R.id.map_gaode:
                    MapHelper.goToGaodeMap(context);
                    break;
                default:
                    break;
            }

            // Runs even when the id matches neither case, so a click always closes the picker.
            mapDialog.dismiss();
        }

    };

    /**
     * Uses the same Baidu-or-else-Gaode rule as createMapItemView, so label and launcher always
     * agree.
     */
    private static void goToMap(Context context, String mapPackageName) {
        if (MapPackageName.BAIDU.equals(mapPackageName)) {
            // 启动百度地图
            MapHelper.goToBaiduMap(context);
        } else {
            // 启动高德地图
            MapHelper.goToGaodeMap(context);
        }
    }

    /**
     * 启动百度地图导航(Native)
     */
    private static void goToBaiduMap(Context context) {
        Intent intent = new Intent();
        StringBuilder sb = new StringBuilder();
        sb.append("baidumap://map/direction?");
        if (TextUtils.isEmpty(targetName)) {
            sb.append("destination=");
            sb.append(addrLat).append(",").append(addrLng);
        } else {
            sb.append("destination=name:").append(targetName).append("|latlng:")
                    .append(addrLat).append(",").append(addrLng);
        }
        // Declares the coordinates as bd09ll, the same type the Gaode launcher names as its
        // conversion source, so the fields are expected in that system.
        sb.append("&coord_type=bd09ll");
        String url = sb.toString();
        intent.setData(Uri.parse(url));
        // startActivity throws ActivityNotFoundException when no installed app handles the scheme;
        // it is caught and shown as a toast instead of crashing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到百度地图，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 启动高德地图导航(Native)
     */
    private static void goToGaodeMap(Context context) {
        CoordinateConverter converter = new CoordinateConverter();
        //指定BD09LL为坐标数据源类型
        converter.from(CoordinateConverter.CoordType.BD09LL);
        //传入坐标，并生成LatLng对象
        converter.coord(new LatLng(addrLat, addrLng));
        // The converted point, not the raw fields, is what goes into the Gaode URI.
        LatLng desLatLng = converter.convert();

        StringBuilder sb = new StringBuilder("androidamap://navi?sourceApplication=amap");

        sb.append("&lat=").append(desLatLng.latitude).append("&lon=").append(desLatLng.longitude);

        sb.append("&dev=0&style=2");

        Uri uri = Uri.parse(sb.toString());
        Intent intent = new Intent();
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到高德地图，请重试", Toast.LENGTH_SHORT).show();
        }
    }

}
