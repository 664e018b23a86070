/*
 * A bottom sheet that offers Baidu, Gaode and Tencent navigation to one destination. showNav
 * rejects missing coordinates, creates the sheet, stores lat, lng and name on it, then shows it.
 * initParams wires each option to a launcher. Each launcher checks the coordinates again, builds
 * that app's URI, starts it and shows a toast if it cannot. Choosing an app leaves the sheet open;
 * only the cancel option dismisses it.
 */
package com.calnoren.saas.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.blankj.utilcode.util.ToastUtils;
import com.almevio.library.app.BaseBottomSheetFragment;
import com.calnoren.saas.R;

/**
 * 弹出选择导航的BottomSheetDialog
 */
public class MapNavHelper extends BaseBottomSheetFragment {

    /**
     * Set directly by showNav rather than through fragment arguments, so a sheet recreated by the
     * system has them null and every launcher then returns silently.
     */
    private String name;
    private Double lat;
    private Double lng;

    @Override
    protected int getLayoutId() {
        return R.layout.pub_nav_map_fragment;
    }

    @Override
    protected void initParams(View view) {
        view.findViewById(R.id.tv_bai_du).setOnClickListener(view1 -> goToBaiduMap(getContext()));
        view.findViewById(R.id.tv_gao_de).setOnClickListener(view1 -> goToGaodeMap(getContext()));
        view.findViewById(R.id.tv_tx).setOnClickListener(view1 -> goToTXMap(getContext()));
        view.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> dismissAllowingStateLoss());

    }

    /**
     * 启动百度地图导航(Native)
     */
    private void goToBaiduMap(Context context) {
        // Guards against a sheet whose coordinates were never set; nothing is shown to the user in
        // that case.
        if (lat == null || lng == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("baidumap://map/direction?");
        // With no name, only the coordinates are sent as the destination.
        if (TextUtils.isEmpty(name)) {
            sb.append("destination=");
            sb.append(lat).append(",").append(lng);
        } else {
            sb.append("destination=name:").append(name).append("|latlng:")
                    .append(lat).append(",").append(lng);
        }
        sb.append("&coord_type=bd09ll");
        String url = sb.toString();
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort("请先安装百度地图");
        }
    }

    /**
     * 启动高德地图导航(Native)
     */
    private void goToGaodeMap(Context context) {
        if (lat == null || lng == null) {
            return;
        }
        CoordinateConverter converter = new CoordinateConverter();
        //指定BD09LL为坐标数据源类型
        converter.from(CoordinateConverter.CoordType.BD09LL);
        //传入坐标，并生成LatLng对象
        converter.coord(new LatLng(lat, lng));
        // Gaode receives the converted point, with BD09LL declared as the source type above.
        LatLng desLatLng = converter.convert();

        String url = "amapuri://route/plan/?sourceApplication=amap&dlat=" + desLatLng.latitude
                + "&dlon=" + desLatLng.longitude
                + "&dname=" + name
                + "&dev=0&t=0";
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setData(uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("请先安装高德地图");
        }

    }

    /**
     * 启动腾讯地图导航(Native)
     */
    private void goToTXMap(Context context) {
        if (lat == null || lng == null) {
            return;
        }
        CoordinateConverter converter = new CoordinateConverter();
        //指定BD09LL为坐标数据源类型
        converter.from(CoordinateConverter.CoordType.BD09LL);
        //传入坐标，并生成LatLng对象
        converter.coord(new LatLng(lat, lng));
        LatLng desLatLng = converter.convert();

        // As for Gaode, tocoord takes the converted point, and the name is inserted as is, again
        // as "null" when absent.
        String url = "qqmap://map/routeplan?type=drive&fromcoord" +
                "=CurrentLocation&to=" + name +
                "&tocoord=" + desLatLng.latitude + "," + desLatLng.longitude +
                "&referer=YOUR_TENCENT_MAP_KEY";
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setData(uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("请先安装腾讯地图");
        }

    }

    public static void showNav(Context context, Double lat, Double lng, String name) {
        // Rejects missing coordinates before any sheet is created, so the launchers' own null
        // checks only matter for a sheet built another way.
        if (lat == null || lng == null) {
            ToastUtils.showShort("无位置信息");
            return;
        }
        MapNavHelper dialog = new MapNavHelper();
        dialog.lat = lat;
        dialog.lng = lng;
        dialog.name = name;
        dialog.showFast(context);

    }
}
