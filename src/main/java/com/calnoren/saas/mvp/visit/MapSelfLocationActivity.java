/*
 * Shows the device's current position on a map screen. initParams sets up the map view and its
 * gestures, registers updateLocation to run once the map has loaded, and fills the address label
 * from the cached address and from a geocode refresh callback. updateLocation reads the current
 * latitude and longitude from the shared LocationHelper singleton, sets the my-location data there
 * and animates the camera to that point. The lifecycle overrides pass resume, pause and destroy on
 * to the map view.
 */
package com.calnoren.saas.mvp.visit;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.calnoren.common.base.BaseAppActivity;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.helper.LocationHelper;

public class MapSelfLocationActivity extends BaseAppActivity {

    /**
     * No extras are put in the intent, because the position and address shown come from
     * LocationHelper rather than from the caller.
     */
    public static void open(Context context){
        Intent intent = new Intent(context,MapSelfLocationActivity.class);
        context.startActivity(intent);
    }

    private TextureMapView map_baidu;
    private BaiduMap mBaiduMap;
    private TextView address_txt;

    @Override
    protected Class getPresenterClass() {
        return null;
    }

    @Override
    protected void initParams() {
        initTitle("我的位置");

        address_txt = (TextView) findViewById(R.id.address_txt);
        map_baidu = findViewById(R.id.map_baidu);
        map_baidu.showZoomControls(false);
        map_baidu.showScaleControl(false);
        // 隐藏百度地图中的缩放标识
        View v = map_baidu.getChildAt(1);
        // The child at index 1 is hidden only when it is an image or zoom control, so any other
        // kind of view at that index stays visible.
        if (v instanceof ImageView || v instanceof ZoomControls) {
            v.setVisibility(View.INVISIBLE);
        }
        mBaiduMap = map_baidu.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        BaiduMap baiduMap = map_baidu.getMap();
        // My-location display is switched on here so that the setMyLocationData call in
        // updateLocation has a layer to show the position on.
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setCompassEnable(false);
        UiSettings uiSettings = baiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);

        // Centering waits for the map-loaded callback, so the camera animation in updateLocation
        // runs only after the map has finished loading.
        baiduMap.setOnMapLoadedCallback(this::updateLocation);

        // The geocode refresh updates the label whenever its callback fires, while the next line
        // fills it at once from the cached address, so the label is not left blank while the
        // refresh is pending.
        LocationHelper.getInstance().refreshGeoAddress(address -> address_txt.setText(address));
        address_txt.setText(LocationHelper.getInstance().getAddress());
    }

    private void updateLocation(){
        // Returns without effect when the map has not been obtained, so a callback that arrives
        // before initParams has set mBaiduMap does nothing.
        if (mBaiduMap == null)
            return;
        double curLat = LocationHelper.getInstance().getCurLat();
        double curLng = LocationHelper.getInstance().getCurLng();
        MyLocationData locData = new MyLocationData.Builder().latitude(curLat).longitude(curLng).build();
        LatLng cenpt = new LatLng(curLat, curLng);

        mBaiduMap.setMyLocationData(locData);

        MapStatus.Builder builder = new MapStatus.Builder();
        // Target and zoom go into one MapStatus, so the move and the zoom to 18 happen in a single
        // animation.
        builder.target(cenpt).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    protected void onResume() {
        // The map view must get the activity's resume, pause and destroy calls, or it keeps
        // rendering and holding resources.
        if (map_baidu != null)
            map_baidu.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The map view is paused before the activity's own pause, mirroring onResume, which
        // resumes the map view before calling super.
        if (map_baidu != null)
            map_baidu.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (map_baidu != null) {
            map_baidu.onDestroy();
        }
        // Clearing the field after destroying the map view makes the null checks in onResume and
        // onPause skip it from then on.
        map_baidu = null;
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_self_location_map;
    }

}
