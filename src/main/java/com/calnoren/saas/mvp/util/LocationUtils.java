package com.calnoren.saas.mvp.util;

import com.baidu.location.LocationClientOption;

/**
 * 地图页面定位的参数
 */
public class LocationUtils {

    /**
     * 高精度、百度经纬度坐标、打开 GPS、单次定位
     */
    public static LocationClientOption getLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        return option;
    }
}
