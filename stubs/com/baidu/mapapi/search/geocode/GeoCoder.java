// Stand-in for Baidu geocoding: answers from the position given, called members only.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu search SDK's GeoCoder: it answers through Android's Geocoder (point to
 * address and address to point) and hands the answer to the listener on the main thread, as the
 * SDK does. No address found gives RESULT_NOT_FOUND.
 */
public class GeoCoder {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;
    private boolean mDestroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (mDestroyed || option == null || option.location == null) return false;
        final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
        r.location = option.location;
        List<Address> list = lookup(option.location.latitude, option.location.longitude, option.pageSize);
        if (list == null) {
            r.error = SearchResult.ERRORNO.NETWORK_ERROR;
        } else if (list.isEmpty()) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            Address a = list.get(0);
            r.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
            r.sematicDescription = a.getFeatureName();
            ReverseGeoCodeResult.AddressComponent c = new ReverseGeoCodeResult.AddressComponent();
            c.province = a.getAdminArea();
            c.city = a.getLocality();
            c.district = a.getSubLocality();
            c.street = a.getThoroughfare();
            c.streetNumber = a.getSubThoroughfare();
            c.countryName = a.getCountryName();
            r.addressDetail = c;
            r.poiList = new ArrayList<>();
            for (Address p : list) {
                PoiInfo info = new PoiInfo();
                info.name = p.getFeatureName();
                info.address = p.getMaxAddressLineIndex() >= 0 ? p.getAddressLine(0) : null;
                info.city = p.getLocality();
                if (p.hasLatitude() && p.hasLongitude()) info.location = new LatLng(p.getLatitude(), p.getLongitude());
                r.poiList.add(info);
            }
        }
        final OnGetGeoCoderResultListener l = mListener;
        if (l != null) mHandler.post(() -> l.onGetReverseGeoCodeResult(r));
        return true;
    }

    public boolean geocode(GeoCodeOption option) {
        if (mDestroyed || option == null || option.address == null) return false;
        final GeoCodeResult r = new GeoCodeResult();
        r.address = option.address;
        List<Address> list = null;
        try {
            if (Geocoder.isPresent()) {
                String q = option.city != null ? option.city + option.address : option.address;
                list = new Geocoder(Utils.getApp(), Locale.getDefault()).getFromLocationName(q, 1);
            }
        } catch (Exception ignore) {
        }
        if (list == null || list.isEmpty() || !list.get(0).hasLatitude()) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            r.location = new LatLng(list.get(0).getLatitude(), list.get(0).getLongitude());
        }
        final OnGetGeoCoderResultListener l = mListener;
        if (l != null) mHandler.post(() -> l.onGetGeoCodeResult(r));
        return true;
    }

    private List<Address> lookup(double lat, double lng, int max) {
        try {
            if (!Geocoder.isPresent()) return null;
            return new Geocoder(Utils.getApp(), Locale.getDefault()).getFromLocation(lat, lng, Math.max(1, max));
        } catch (Exception e) {
            return null;
        }
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
    }
}
