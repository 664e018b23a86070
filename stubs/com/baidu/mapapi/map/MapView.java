// Stand-in for the Baidu map SDK (a map renderer): keeps the markers, lines and overlays it is given, called members only.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

/**
 * Stand-in for the Baidu map SDK's MapView: a plain view holding a BaiduMap, with the logo and
 * zoom-control children the SDK's view has.
 */
public class MapView extends FrameLayout {

    private static boolean sCustomEnable;
    private final BaiduMap mMap = new BaiduMap();
    private final ZoomControls mZoomControls;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addView(new ImageView(context));
        mZoomControls = new ZoomControls(context);
        addView(mZoomControls);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public static void setMapCustomEnable(boolean enable) {
        sCustomEnable = enable;
    }

    public void showZoomControls(boolean show) {
        mZoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showScaleControl(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
