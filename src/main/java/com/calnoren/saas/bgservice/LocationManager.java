package com.calnoren.saas.bgservice;

import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.Utils;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.helper.LocationHelper;

/**
 * 轨迹定位的开关：按公司配置启停 PositionService，以及按业务场景插入一个轨迹点
 */
public class LocationManager {

    private static final String TAG = "PositionService";

    /**
     * 公司是否开启了轨迹定位
     */
    public static boolean isOpenLocation() {
        return AppCache.getInstance().getCompanyConfig().isOpenLocation();
    }

    /**
     * 公司配置更新后：开启了轨迹定位就启动服务（type 1），否则停掉服务
     */
    public static void checkLoc() {
        Context context = Utils.getApp();
        Intent intent = PositionService.buildPositionServiceIntent(context);
        if (isOpenLocation()) {
            Log.i(TAG, "open location,start service");
            intent.putExtra("type", 1);
            try {
                context.startService(intent);
            } catch (Exception e) {
                Log.e(TAG, "start service error:" + e.getMessage());
            }
        } else {
            Log.i(TAG, "location is closed,stop service");
            context.stopService(intent);
        }
    }

    /**
     * 业务场景（如签到 4）发生时定位一次，把这个点按该场景交给服务（type 2）
     */
    public static void insertLocPoint(final int behavior) {
        if (!isOpenLocation()) {
            return;
        }
        LocationHelper.getInstance().refreshLocationASync(bdLocation -> {
            if (bdLocation == null) {
                return;
            }
            BDLocation loc = new BDLocation();
            loc.setLatitude(bdLocation.getLatitude());
            loc.setLongitude(bdLocation.getLongitude());
            loc.setRadius(bdLocation.getRadius());
            loc.setSpeed(bdLocation.getSpeed());
            loc.setDirection(bdLocation.getDirection());
            loc.setTime(bdLocation.getTime());
            loc.setLocType(bdLocation.getLocType());
            loc.setLocationWhere(behavior);
            Context context = Utils.getApp();
            Intent intent = PositionService.buildPositionServiceIntent(context);
            intent.putExtra("type", 2);
            intent.putExtra("loc", loc);
            try {
                context.startService(intent);
            } catch (Exception e) {
                Log.e(TAG, "insert point error:" + e.getMessage());
            }
        });
    }
}
