package com.calnoren.saas.commons;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.calnoren.saas.R;

/**
 * 轨迹地图用的图标，进入页面时创建，离开时回收
 */
public class BitmapUtil {

    /** 轨迹回放中移动的箭头 */
    public static BitmapDescriptor bmArrowPoint;

    public static void init() {
        bmArrowPoint = BitmapDescriptorFactory.fromResource(R.drawable.icon_track_arrow);
    }

    public static void clear() {
        if (bmArrowPoint != null) {
            bmArrowPoint.recycle();
            bmArrowPoint = null;
        }
    }
}
