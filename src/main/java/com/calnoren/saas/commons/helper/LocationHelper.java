/*
 * Process-wide singleton around the Baidu location client and a reverse geocoder. Each refresh
 * starts a one-shot fix; the SDK callback stores the position in shared fields, stops the client
 * and clears the pending check listener and location observer, so each registration is served at
 * most once. With a check listener, a fix is kept and reported only when it is the first one or
 * lies more than mOffsetDistance metres from the last kept fix. Reverse geocoding always uses the
 * last kept coordinates and clears its observers after each result.
 */
package com.calnoren.saas.commons.helper;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.blankj.utilcode.util.Utils;
import com.calnoren.saas.commons.Log;

import java.math.BigDecimal;

/**
 * 百度地图定位
 */
public class LocationHelper {

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static LocationHelper mHelper;
    private LocationClient mLocationClient;
    private BDLocation mLastLocation;
    /**
     * 0.0 means no fix yet; the refreshGeo methods and getDistanceToSelf treat a zero coordinate
     * as no position.
     */
    private double mCurLat = 0.0, mCurLng = 0.0;

    /**
     * Street address of the last kept fix, never null after saveLocation; it is the prefix of the
     * text sent to the geo-address observer.
     */
    private String mAddress = "";
    /**
     * Filled by reverse geocoding and reset to empty whenever a check listener accepts a new fix,
     * so the old description is not paired with a new position.
     */
    private String mGeoAddress = "";//反向地址

    /**
     * Observers are written by callers and read and cleared in SDK callbacks, hence volatile; a
     * later registration before the callback replaces an earlier one.
     */
    private volatile CheckDistanceListener mCheckListener;

    private volatile Observer<ReverseGeoCodeResult> mGeoObserver;
    private volatile Observer<String> mGeoAddressObserver;
    private volatile Observer<BDLocation> mLocationObserver;
    /**
     * Movement threshold in metres; the one-argument refreshLocationAndCheck resets it to 10,
     * while the two-argument form keeps its value until the next call.
     */
    private int mOffsetDistance = 10;

    /**
     * Kilometres, so the haversine result in getDistanceToSelf is in km before the conversion to
     * metres.
     */
    private static final double EARTH_RADIUS = 6378.137;//地球半径

    private GeoCoder mSearch;


    /**
     * Double-checked creation; the first call builds the client from Utils.getApp(), so the app
     * context must already be set.
     */
    public static LocationHelper getInstance() {
        if (mHelper == null) {
            synchronized (LocationHelper.class) {
                if (mHelper == null) {
                    mHelper = new LocationHelper();
                }
            }
        }
        return mHelper;
    }

    private LocationHelper() {
        // Any failure here is only logged; start() then does nothing if the client was never
        // created.
        try {
            LocationClient.setAgreePrivacy(true);
            mLocationClient = new LocationClient(Utils.getApp());
            mLocationClient.setLocOption(getLocationClientOption());
            mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (location != null) {
                        dealLocation(location);
                    }
                    mLocationClient.stop();
                    mCheckListener = null;
                    mLocationObserver = null;
                }
            });

            initGeoCoder();
            Log.i("baidu", "location version:" + mLocationClient.getVersion());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("baidu", "init", e);
        }
    }

    private void initGeoCoder() {
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            /**
             * 获取反向地址
             */
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A null result calls no observer, but both are still cleared below.
                if (reverseGeoCodeResult != null) {
                    mGeoAddress = reverseGeoCodeResult.getSematicDescription();
                    if (TextUtils.isEmpty(mGeoAddress)) {
                        mGeoAddress = "";
                    }

                    // The address observer gets the street address followed by the description,
                    // and only when the description is non-empty.
                    if (mGeoAddressObserver != null && !TextUtils.isEmpty(mGeoAddress)) {
                        mGeoAddressObserver.onChanged(mAddress + mGeoAddress);
                    }
                    if (mGeoObserver != null) {
                        mGeoObserver.onChanged(reverseGeoCodeResult);
                    }
                }
                mGeoObserver = null;
                mGeoAddressObserver = null;
            }
        });
    }

    private LocationClientOption getLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        // 可选，设置定位模式，默认高精度
        // LocationMode.Hight_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗；
        // LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        // 可选，设置是否使用gps，默认false
        // 使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(true);
        option.setLocationPurpose(LocationClientOption.BDLocationPurpose.SignIn);

        // 可选，设置发起定位请求的间隔，int类型，单位ms
        // 如果设置为0，则代表单次定位，即仅定位一次，默认为0
        // 如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(0);

        // 可选，设置返回经纬度坐标类型，默认gcj02
        // gcj02：国测局坐标；
        // bd09ll：百度经纬度坐标；
        // bd09：百度墨卡托坐标；
        // 海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("bd09ll");

        // 可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);

        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述

        // 可选，设置是否需要新版本的地址信息
        option.setNeedNewVersionRgc(true);
        // 可选，默认false，设置是否需要设备方向结果
        option.setNeedDeviceDirect(false);

        // 可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(false);
        // 可选，默认true，定位SDK内部是一个service，并放到了独立进程。
        // 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIgnoreKillProcess(true);

        // 可选，设置是否需要海拔信息
        option.setIsNeedAltitude(false);

        option.SetIgnoreCacheException(false);
        return option;
    }

    /**
     * Without a check listener every fix is kept. With one, the first fix ever, or a fix more than
     * mOffsetDistance metres from the last kept one, is kept and needRefresh is called. Example:
     * with offset 10, a move of 12 m refreshes, while 8 m neither keeps the fix nor notifies
     * anyone.
     */
    private void dealLocation(BDLocation location) {
        Log.e("LocationHelper global location->" + location.getLatitude() + "," + location.getLongitude() + "," + location.getLocType() + "," + location.getAddrStr());
        if (mCheckListener != null) {
            if (mLastLocation == null) {
                saveLocation(location);
                mGeoAddress = "";
                mCheckListener.needRefresh();
            } else {
                // Measured against the previous fix, because saveLocation has not run yet; a zero
                // coordinate gives Integer.MAX_VALUE and so always counts as moved.
                if (getDistanceToSelf(location.getLatitude(), location.getLongitude()) > mOffsetDistance) {
                    saveLocation(location);
                    mGeoAddress = "";
                    mCheckListener.needRefresh();
                }
            }
        } else {
            saveLocation(location);
        }
    }

    private void saveLocation(BDLocation location) {
        mLastLocation = location;
        mCurLat = location.getLatitude();
        mCurLng = location.getLongitude();
        mAddress = location.getAddrStr();
        if (mAddress == null) {
            mAddress = "";
        }

        // The location observer is called only from here, so a fix rejected by the distance check
        // never reaches it, though the callback still clears it.
        if (mLocationObserver != null) {
            mLocationObserver.onChanged(location);
        }
    }

    private void start() {
        if (mLocationClient == null) {
            return;
        }

        // Locked so two concurrent refreshes do not both call start; a client that is already
        // running is restarted to request a new fix.
        synchronized (this) {
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
            } else {
                mLocationClient.restart();
            }
        }
    }

    public double getCurLat() {
        return mCurLat;
    }

    public double getCurLng() {
        return mCurLng;
    }

    public String getAddress() {
        return mAddress;
    }

    public BDLocation getLastLocation() {
        return mLastLocation;
    }


    /**
     * 刷新反向地理编码地址
     */
    public void refreshGeoAddress(Observer<String> observer) {
        // Before any fix the call returns and the observer is never called; otherwise the request
        // uses the last kept coordinates.
        if (mCurLat == 0.0) {
            return;
        }
        LatLng latLng = new LatLng(mCurLat, mCurLng);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        mGeoAddressObserver = observer;
    }

    public void refreshGeo(Observer<ReverseGeoCodeResult> observer) {
        // Same guard as refreshGeoAddress; this observer gets the whole ReverseGeoCodeResult.
        if (mCurLat == 0.0) {
            return;
        }
        LatLng latLng = new LatLng(mCurLat, mCurLng);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        mGeoObserver = observer;
    }

    /**
     * 刷新地址,默认是10米距离检测
     */
    public void refreshLocationAndCheck(CheckDistanceListener checkListener) {
        mCheckListener = checkListener;
        mOffsetDistance = 10;
        start();
    }

    /**
     * offset is in metres and is compared with getDistanceToSelf's result.
     */
    public void refreshLocationAndCheck(int offset, CheckDistanceListener checkListener) {
        mCheckListener = checkListener;
        mOffsetDistance = offset;
        start();
    }

    /**
     * No handler is attached, so the fix only updates the stored position, unless a check listener
     * set earlier is still pending.
     */
    public void refreshLocationAsync() {
        start();
    }

    /**
     * 异步刷新定位
     */
    public void refreshLocationASync(Observer<BDLocation> observer) {
        // Called at most once, with the raw fix, and only if saveLocation runs for it.
        mLocationObserver = observer;
        start();
    }

    /**
     * 获取两点间距离,单位(米)
     */
    public int getDistanceToSelf(double targetLat, double targetLng) {
        // Any zero coordinate on either side returns Integer.MAX_VALUE, which changeDistance shows
        // as no location.
        if (targetLat == 0 || targetLng == 0 || mCurLng == 0 || mCurLat == 0) {
            return Integer.MAX_VALUE;
        }
        double radLat1 = rad(targetLat);
        double radLat2 = rad(mCurLat);
        double a = radLat1 - radLat2;
        double b = rad(targetLng) - rad(mCurLng);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000.0;
        return (int) (s * 1000);
    }

    /**
     * Distances above 1000 m become kilometres at two decimals, rounded half-up, with trailing
     * zeros dropped by doubleValue, e.g. 1500 gives "1.5km"; exactly 1000 gives "1000m", and
     * negative values give the no-location text.
     */
    public static String changeDistance(int distance) {
        if (distance == Integer.MAX_VALUE) {
            return "暂无定位";
        }

        if (distance > 1000) {
            BigDecimal s = new BigDecimal(distance / 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP);
            return s.doubleValue() + "km";
        } else {
            return distance >= 0 ? distance + "m" : "暂无定位";
        }
    }

    private double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Called only when a fix passes the distance check in dealLocation.
     */
    public interface CheckDistanceListener {
        void needRefresh();
    }
}
