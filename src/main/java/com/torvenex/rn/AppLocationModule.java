/*
 * React Native bridge module that exposes location features to JavaScript. It can hand a
 * coordinate to a map-app chooser, or resolve the device's current position either as coordinates
 * plus one address or as a region plus reverse-geocoded points of interest. Both lookup methods
 * use the same gate. With no current activity they resolve an empty map. If coarse or fine
 * location permission is missing, they request permissions, show a toast when type is "1", and
 * reject with code "1". When permitted, they read the GPS state first, start an asynchronous
 * refresh through the shared LocationHelper singleton, and resolve the promise inside its observer
 * callback.
 */
package com.torvenex.rn;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.calnoren.common.utils.GpsUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.helper.LocationHelper;
import com.calnoren.saas.service.MapHelper;

import java.util.List;

public class AppLocationModule extends BaseModule {

    public AppLocationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name, so changing it breaks every caller.
        return "AppLocation";
    }

    /**
     * 导航
     * @param title 标题
     * @param cusLat 纬度
     * @param cusLng 经度
     */
    @ReactMethod
    public void navigationCustomerLocation(String title, Double cusLat, Double cusLng) {
        // The chooser needs an activity to show on, so with none the call does nothing; there is
        // no promise to report back.
        if (getCurrentActivity() == null) {
            return;
        }
        // The boxed Double arguments are turned into primitives before the zero checks.
        double lat = Utils.parseDouble(cusLat);
        double lng = Utils.parseDouble(cusLng);
        // Zero in either coordinate counts as no location. For example, lat 31.2 with lng 0 opens
        // nothing and gives the caller no feedback.
        if (lat != 0 && lng != 0) {
            MapHelper.showMapAppList(getCurrentActivity(), lat, lng, title);
        }
    }

    /**
     * 获取当前位置
     * @param type 类型
     * @param promise Promise
     */
    @ReactMethod
    public void getCurrentLocation( final String type, final Promise promise) {
        // Resolving rather than rejecting means JavaScript sees success, but the map has no lat,
        // lng or address keys.
        if (getCurrentActivity() == null) {
            promise.resolve(Arguments.createMap());
            return;
        }

        // Both coarse and fine location must be granted; if either one is missing, the
        // permission-request branch runs.
        if (ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The GPS state is read once, before the asynchronous call, and reported as openGsp
            // with whatever fix arrives later.
            final boolean openGsp = GpsUtils.isOpenGsp(getCurrentActivity());
            // The promise is settled only inside this observer, so it stays pending until
            // LocationHelper delivers a location.
            LocationHelper.getInstance().refreshLocationASync(new Observer<BDLocation>() {
                @Override
                public void onChanged(BDLocation bdLocation) {
                    WritableMap data = Arguments.createMap();
                    data.putDouble("lat", bdLocation.getLatitude());
                    data.putDouble("lng", bdLocation.getLongitude());
                    data.putBoolean("openGsp", openGsp);

                    String address = bdLocation.getAddrStr();
                    // When the location has no address string (null or empty), the first POI's
                    // address is used instead. With no POIs, the empty or null address is put into
                    // the map as is.
                    if (TextUtils.isEmpty(address)) {
                        List<Poi> poiList = bdLocation.getPoiList();
                        if (poiList != null && poiList.size() > 0) {
                            Poi poi = poiList.get(0);
                            address= poi.getAddr();
                            Log.e("当前位置，采用了POI第一个数据,"+address);
                        }
                    }
                    data.putString("address", address);
                    promise.resolve(data);
                }
            });
        }else {
            //Android10同时申请后台定位权限
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 0);
            } else {
                ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            }
            // Only type "1" shows the toast; the rejection below happens for every type.
            if ("1".equals(type)) {
                ToastUtils.showShort("无定位权限");
            }
            // The permission request is asynchronous, so this call rejects at once; JavaScript has
            // to call again after the user grants access.
            promise.reject("1","无定位权限");
        }

    }

    /**
     * 获取当前地址与POI
     * @param type 类型
     * @param promise Promise
     */
    @ReactMethod
    public void getRegionAndPoiList(final String type , final Promise promise) {
        if (getCurrentActivity() == null) {
            promise.resolve(Arguments.createMap());
            return;
        }
        if (ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            final boolean openGsp = GpsUtils.isOpenGsp(getCurrentActivity());
            // Two asynchronous steps are nested: first a fresh location, then a reverse geocode,
            // with the promise resolved only at the end of the second.
            LocationHelper.getInstance().refreshLocationASync(new Observer<BDLocation>() {
                @Override
                public void onChanged(final BDLocation bdLocation) {
                    LocationHelper.getInstance().refreshGeo(new Observer<ReverseGeoCodeResult>() {
                        @Override
                        public void onChanged(ReverseGeoCodeResult result) {
                            WritableMap address = Arguments.createMap();
                            // Coordinates come from the helper's current values, while province,
                            // city, district and adCode come from the BDLocation passed to the
                            // outer callback.
                            address.putDouble("lat", LocationHelper.getInstance().getCurLat());
                            address.putDouble("lng", LocationHelper.getInstance().getCurLng());
                            address.putString("province", bdLocation.getProvince());
                            address.putString("city", bdLocation.getCity());
                            address.putString("district", bdLocation.getDistrict());
                            // 自定义街道信息
                            address.putString("street", bdLocation.getStreet() + bdLocation.getStreetNumber());
                            address.putString("adCode", bdLocation.getAdCode());
                            // The geocoded address and semantic description are joined with no
                            // separator. By Java string concatenation, a null part becomes the
                            // text "null".
                            address.putString("address", result.getAddress() + result.getSematicDescription());
                            WritableArray poiList = Arguments.createArray();

                            // A null POI list still puts an empty array under poiList, so
                            // JavaScript always receives that key.
                            List<PoiInfo> addressList = result.getPoiList();
                            if (addressList != null) {
                                for (PoiInfo info : addressList) {
                                    WritableMap poi = Arguments.createMap();
                                    // A POI without a location leaves out its lat and lng keys
                                    // entirely instead of writing zeros.
                                    if (info.location != null) {
                                        poi.putDouble("lat", info.location.latitude);
                                        poi.putDouble("lng", info.location.longitude);
                                    }
                                    poi.putString("address", info.address);
                                    poi.putString("name", info.name);
                                    poi.putString("city", info.city);
                                    poiList.pushMap(poi);
                                }
                            }
                            address.putArray("poiList", poiList);
                            address.putBoolean("openGsp", openGsp);
                            promise.resolve(address);
                        };
                    });
                }
            });
        }else {
            //Android10同时申请后台定位权限
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                // Same permission request as in getCurrentLocation: background location is added
                // only on Android 10.
                ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 0);
            } else {
                ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            }
            if ("1".equals(type)) {
                ToastUtils.showShort("无定位权限");
            }
            // Rejects at once with code "1"; the permission dialog's outcome is not waited for.
            promise.reject("1","无定位权限");
        }

    }

}
