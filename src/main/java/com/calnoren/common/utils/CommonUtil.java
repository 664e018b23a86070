package com.calnoren.common.utils;

import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.SPUtils;

import java.util.UUID;

/**
 * 通用工具：UUID；地图上平滑移动标记用的几何计算（纬度为 y、经度为 x）
 */
public class CommonUtil {

    private static final String KEY_APP_UNIQUE_UUID = "app_unique_uuid";

    /**
     * 标记每一步沿直线移动的距离（度）
     */
    private static final double MOVE_DISTANCE = 0.0001;

    /**
     * 每次调用生成新的随机 UUID
     */
    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 应用安装内唯一的 UUID：首次生成后保存，之后一直返回同一个值
     */
    public static synchronized String getAppUniqueUUID() {
        String uuid = SPUtils.getInstance().getString(KEY_APP_UNIQUE_UUID, "");
        if (StringUtils.isEmpty(uuid)) {
            uuid = getRandomUUID();
            SPUtils.getInstance().put(KEY_APP_UNIQUE_UUID, uuid);
        }
        return uuid;
    }

    /**
     * 坐标是否为 (0,0)，即没有定位
     */
    public static boolean isZeroPoint(double latitude, double longitude) {
        return latitude == 0 && longitude == 0;
    }

    /**
     * 两点连线的斜率（纬度差/经度差），经度相同时为 Double.MAX_VALUE
     */
    public static double getSlope(LatLng fromPoint, LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        return (toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude);
    }

    /**
     * 过 point、斜率为 slope 的直线的截距：latitude = slope * longitude + b
     */
    public static double getInterception(double slope, LatLng point) {
        return point.latitude - slope * point.longitude;
    }

    /**
     * 沿斜率 slope 的直线移动一步时纬度的变化量（正数）
     */
    public static double getXMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE) {
            return MOVE_DISTANCE;
        }
        return Math.abs((MOVE_DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    /**
     * 从 fromPoint 指向 toPoint 时标记的旋转角度（度，正北为 0，逆时针为正）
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
}
