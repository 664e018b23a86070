// Stand-in for the Baidu map SDK (a map renderer): keeps the markers, lines and overlays it is given, called members only.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap (a map renderer): it draws nothing, but keeps the
 * markers, lines and other overlays it is given, its status (centre and zoom) and its listeners,
 * and tells the listeners of status changes and of the map being loaded as the SDK does.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_CHANGE = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> mOverlays = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12f, 0f, 0f);
    private float mMaxZoom = 21f, mMinZoom = 4f;
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private boolean mCompassEnabled = true;
    private MyLocationData mLocationData;
    private OnMarkerClickListener mMarkerClickListener;
    private OnPolylineClickListener mPolylineClickListener;
    private OnMapClickListener mMapClickListener;
    private OnMapStatusChangeListener mStatusChangeListener;

    BaiduMap() {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.newOverlay();
        o.map = this;
        mOverlays.add(o);
        return o;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> list = new ArrayList<>();
        if (options != null) {
            for (OverlayOptions op : options) list.add(addOverlay(op));
        }
        return list;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
    }

    /** What is drawn on the map now, in the order it was added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(mOverlays));
    }

    public void clear() {
        for (Overlay o : mOverlays) o.map = null;
        mOverlays.clear();
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_CHANGE);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update, OnMapStatusChangeListener.REASON_API_ANIMATION);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        changeStatus(update, OnMapStatusChangeListener.REASON_API_ANIMATION);
    }

    private void changeStatus(MapStatusUpdate update, final int reason) {
        if (update == null) return;
        final MapStatus old = mStatus;
        MapStatus s = update.change.apply(mStatus, this);
        float zoom = Math.max(mMinZoom, Math.min(mMaxZoom, s.zoom));
        mStatus = new MapStatus(s.target, zoom, s.rotate, s.overlook);
        final MapStatus now = mStatus;
        final OnMapStatusChangeListener l = mStatusChangeListener;
        if (l != null) {
            mHandler.post(() -> {
                l.onMapStatusChangeStart(old);
                l.onMapStatusChangeStart(old, reason);
                l.onMapStatusChange(now);
                l.onMapStatusChangeFinish(now);
            });
        }
    }

    public float getMaxZoomLevel() { return mMaxZoom; }
    public float getMinZoomLevel() { return mMinZoom; }

    public void setMaxAndMinZoomLevel(float max, float min) {
        mMaxZoom = max;
        mMinZoom = min;
    }

    public void setMapType(int type) { mMapType = type; }
    public int getMapType() { return mMapType; }
    public void setMyLocationEnabled(boolean enabled) { mMyLocationEnabled = enabled; }
    public boolean isMyLocationEnabled() { return mMyLocationEnabled; }
    public void setMyLocationData(MyLocationData data) { mLocationData = data; }
    public MyLocationData getLocationData() { return mLocationData; }
    public void setCompassEnable(boolean enabled) { mCompassEnabled = enabled; }
    public UiSettings getUiSettings() { return mUiSettings; }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) mHandler.post(callback::onMapLoaded);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) { mMarkerClickListener = l; }
    public void setOnPolylineClickListener(OnPolylineClickListener l) { mPolylineClickListener = l; }
    public void setOnMapClickListener(OnMapClickListener l) { mMapClickListener = l; }
    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) { mStatusChangeListener = l; }
}
