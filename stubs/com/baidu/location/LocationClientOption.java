// Stand-in for the Baidu location SDK (a location device): hands back the position Android's location gives, called members only.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's client options. The stand-in LocationClient reads the
 * scan span, the coordinate type, the GPS switch and whether an address is wanted.
 */
public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors, Fuzzy_Locating }

    public enum BDLocationPurpose { SignIn, Sport, Transport }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private int scanSpan = 0;
    private boolean openGps = false;
    private boolean isNeedAddress = false;
    private boolean isNeedLocationDescribe = false;
    private boolean isNeedPoiList = false;

    public void setLocationMode(LocationMode mode) { this.locationMode = mode; }
    public LocationMode getLocationMode() { return locationMode; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public String getCoorType() { return coorType; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public int getScanSpan() { return scanSpan; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public boolean isOpenGps() { return openGps; }
    public void setIsNeedAddress(boolean need) { this.isNeedAddress = need; }
    public boolean isNeedAddress() { return isNeedAddress; }
    public void setIsNeedLocationDescribe(boolean need) { this.isNeedLocationDescribe = need; }
    public void setIsNeedLocationPoiList(boolean need) { this.isNeedPoiList = need; }
    public boolean isNeedPoiList() { return isNeedPoiList; }
    public void setNeedDeviceDirect(boolean need) { }
    public void setIgnoreKillProcess(boolean ignore) { }
    public void SetIgnoreCacheException(boolean ignore) { }
    public void setIsNeedAltitude(boolean need) { }
    public void setLocationPurpose(BDLocationPurpose purpose) { }
    public void setNeedNewVersionRgc(boolean need) { }
    public void setLocationNotify(boolean notify) { }
    public void setEnableSimulateGps(boolean enable) { }
    public void setWifiCacheTimeOut(int timeOut) { }
}
