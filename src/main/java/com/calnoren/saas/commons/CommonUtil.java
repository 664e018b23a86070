package com.calnoren.saas.commons;

import com.baidu.mapapi.model.LatLng;

/**
 * 轨迹回放中移动图标用的几何计算：两点连线的斜率、截距、方向角和每步移动的距离
 */
public class CommonUtil {

    /** 每步移动的距离（经纬度） */
    private static final double DISTANCE = 0.0001;

    /** 判断经纬度为 0 的精度 */
    private static final double ZERO = 0.000001;

    /** 经纬度都为 0（没有定位）的点 */
    public static boolean isZeroPoint(double latitude, double longitude) {
        return Math.abs(latitude) < ZERO && Math.abs(longitude) < ZERO;
    }

    /**
     * 斜率（纬度差 / 经度差），经度相同时为 Double.MAX_VALUE
     */
    public static double getSlope(LatLng fromPoint, LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        return (toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude);
    }

    /**
     * 截距：lat = slope * lng + b
     */
    public static double getInterception(double slope, LatLng point) {
        return point.latitude - slope * point.longitude;
    }

    /**
     * 图标的旋转角度（度），图标朝北时为 0
     */
    public static double getAngle(LatLng fromPoint, LatLng toPoint) {
        double slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            return toPoint.latitude > fromPoint.latitude ? 0 : 180;
        }
        double deltAngle = 0;
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        return 180 * (radio / Math.PI) + deltAngle - 90;
    }

    /**
     * 每步在纬度方向上移动的距离，使沿连线移动的长度为 DISTANCE
     */
    public static double getXMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }
}
