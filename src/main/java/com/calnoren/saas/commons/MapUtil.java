/*
 * Keeps one shared wrapper around a Baidu MapView. init binds the view and its BaiduMap, onPause
 * and onResume forward lifecycle calls, and clear removes overlays and destroys the view, so init
 * must run again before any method that uses baiduMap. getLevel turns a point set's bounding box
 * into a zoom level and stores the box and its center in static fields, which getCenter and
 * setCenterByPoints read afterwards. addMarker drives a single location marker and keeps its
 * previous position in lastPoint, so moveLooper can step it along a straight line.
 */
package com.calnoren.saas.commons;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.pojo.CurrentLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapUtil {

    private static final MapUtil INSTANCE = new MapUtil();

    private MapUtil(){}

    public static MapUtil getInstance(){
        return INSTANCE;
    }
    /**
     * 地球半径 单位千米
     */
    public static final double EARTH_RADIUS = 6378.137;

    /**
     * 移动偏差的间隔时间
     */
    public static final int TIME_INTERVAL = 10;

    /**
     * 每次移动的步长
     */
    public static final double DISTANCE = 0.0001;

    public MapView mapView = null;



    public BaiduMap baiduMap = null;

    /**
     * Previous marker position. It stays null until the second addMarker call, and clear resets it
     * so the next track does not start with an animated move.
     */
    public LatLng lastPoint = null;

    /**
     * The bounding box, center and corner distance are static, so every caller shares them and
     * they hold the result of the last non-empty getLevel call.
     */
    private static double minLatitude;
    private static double maxLatitude;
    private static double minLongitude;
    private static double maxLongitude;
    private static LatLng center;
    private MapStatus mapStatus = null;
    private static double distance;

    public void init(MapView mapView){
        this.mapView = mapView;
        this.baiduMap = mapView.getMap();
        this.mapView.showZoomControls(false);
    }

    public void onPause() {
        if(this.mapView != null){
            this.mapView.onPause();
        }
    }

    public void onResume() {
        if(this.mapView != null) {
            this.mapView.onResume();
        }
    }

    /**
     * Overlays are removed before baiduMap.clear, and the view is destroyed last. Afterwards
     * updateStatus does nothing because baiduMap is null, and the next addMarker builds a fresh
     * marker.
     */
    public void clear() {
        lastPoint = null;
        if(mMoveMarker != null){
            mMoveMarker.remove();
            mMoveMarker = null;
        }
        


        if(this.polylineOverlay != null){
            this.polylineOverlay.remove();
            this.polylineOverlay = null;
        }


        if(this.baiduMap != null){
            this.baiduMap.clear();
            this.baiduMap = null;
        }


        mapStatus = null;
        if(this.mapView != null){

            this.mapView.onDestroy();
            this.mapView = null;
        }
    }

    //定位标记
    private Marker mMoveMarker = null;

    //轨迹覆盖物
    public Overlay polylineOverlay = null;

    /**
     * Reads the static CurrentLocation fields and recentres at zoom 15 unless
     * CommonUtil.isZeroPoint rejects them.
     */
    public void setCurrentPositionCenter(MainApplication application, boolean addMarker){
        if(!CommonUtil.isZeroPoint(CurrentLocation.latitude,CurrentLocation.longitude)){
            updateStatus(new LatLng(CurrentLocation.latitude,CurrentLocation.longitude),addMarker);
        }
    }

    /**
     * getLevel must run before getCenter because getLevel fills the static center. The zoom, one
     * step lower than getLevel returns, is applied at once, then the move to the center is
     * animated over 500 ms. With an empty list the level is 16 − 1 = 15, and the center stays
     * whatever an earlier call left.
     */
    public void setCenterByPoints(List<LatLng> points, MapView mapView){
        float level = getLevel(points);
        level = level - 1;
        LatLng center = getCenter();
        Log.d("GT", "level : "+level);
        Log.d("GT", "center : "+center);
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(level).build()));
        MapStatusUpdate status2 = MapStatusUpdateFactory.newLatLng(center);
        mapView.getMap().animateMapStatus(status2, 500);
    }

    public void setCenter(LatLng point){
        if(!CommonUtil.isZeroPoint(point.latitude,point.longitude)){
            updateStatus(point,false);
        }
    }

    public void setCenter(LatLng point,boolean addMarker){
        if(!CommonUtil.isZeroPoint(point.latitude,point.longitude)){
            updateStatus(point,addMarker);
        }
    }

    /**
     * Needs init first, since baiduMap is used here without a check. The zoom is set instantly and
     * only the move to point is animated.
     */
    public void setCenter(LatLng point,float level){
        if(!CommonUtil.isZeroPoint(point.latitude,point.longitude)){
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(level).build()));
            MapStatusUpdate status2 = MapStatusUpdateFactory.newLatLng(point);
            baiduMap.animateMapStatus(status2, 500);

        }
    }

    /**
     * Picks the first scale length in metres that exceeds the box's corner-to-corner distance and
     * returns 24 minus its index. For a 0.3 km box, 300 m passes 10 through 200 and stops at 500
     * (index 5), giving 19. A box under 10 m gives 24, and one of 2,000 km or more falls through
     * to 16.
     */
    public static float getLevel(List<LatLng> points){
        if(points.size()==0)
            return 16f;
        cauclMax(points);
        center=new LatLng((maxLatitude+minLatitude)/2,(maxLongitude+minLongitude)/2);
        int[] length={10,20,50,100,200,500,1000,2000,5000,10000,20000,25000,50000,100000,200000,500000,1000000,2000000};
        Log.i("GT", "maxLatitude==" + maxLatitude + ";minLatitude==" + minLatitude
                + ";maxLongitude==" + maxLongitude + ";minLongitude==" + minLongitude);
        Log.i("GT", "distance==" + distance);
        for (int i=0;i<18;i++){
            if((length[i] - distance*1000)>0){
                return 18-i+6;
            }
        }
        return 16f;
    }

    public static LatLng getCenter(){
        return center;
    }
    //计算所有点的上下左右边界
    private static void cauclMax(List<LatLng> points){
        double x=0,y=0;
        // Latitudes and longitudes go into separate lists so Collections.max and min give the box
        // edges; those calls throw on an empty list, which is why getLevel checks for it first.
        List<Double> xs=new ArrayList<Double>();
        List<Double> ys=new ArrayList<Double>();
        for(int i=0;i<points.size();i++){
            x = points.get(i).latitude;
            y = points.get(i).longitude;
            xs.add(x);
            ys.add(y);
        }
        //最大纬度
        maxLatitude = Collections.max(xs);
        //最小纬度
        minLatitude = Collections.min(xs);
        //最大经度
        maxLongitude = Collections.max(ys);
        //最小经度
        minLongitude = Collections.min(ys);
        //获取距离
        distance=getDistance(maxLatitude,maxLongitude,minLatitude,minLongitude);
    }

    private static double rad(double d) {
        return d * Math.PI / 180;
    }

    /**
     * Haversine great-circle distance in kilometres between the two corners. Points one degree of
     * latitude apart on one meridian give a = π/180 and b = 0, so s = a and the result is about
     * 111.3 km.
     */
    public static double getDistance(double maxLatitude, double maxLongitude, double minLatitude, double minLongitude) {
        double radLat1 = rad(maxLatitude);
        double radLat2 = rad(minLatitude);
        double a = radLat1 - radLat2;
        double b = rad(maxLongitude) - rad(minLongitude);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        return s;
    }

    /**
     * The zoom is fixed at 15. Nothing happens before init, after clear, or for a null point.
     */
    public void updateStatus(LatLng point,boolean addMarker){
        if(baiduMap != null){
            if(point!=null){
                setMapStatus(point,15);
                if(addMarker)
                    addMarker(point);
            }

        }

    }

    public Marker addOverlay(LatLng position,BitmapDescriptor res, Bundle extraInfo){
        MarkerOptions overlay = new MarkerOptions().position(position)
                .icon(res).zIndex(9).draggable(true); // 设置可拖拽

        Marker marker = (Marker) this.baiduMap.addOverlay(overlay);
        if(extraInfo != null){
            marker.setExtraInfo(extraInfo);
        }

        return marker;
    }


    /**
     * 添加覆盖物
     * @param point
     */

    public void addMarker(LatLng point) {

        // On the first call the marker is only created, and lastPoint stays null. The second call
        // jumps the marker to point and records lastPoint. From the third call on, moveLooper
        // steps the marker from lastPoint to point, and then lastPoint is updated.
        if (mMoveMarker == null) {
            mMoveMarker = addOverlay(point,BitmapUtil.bmArrowPoint,null);

            return;
        }

        if(lastPoint != null) {
            moveLooper(point);
            lastPoint = point;

        }else{
            lastPoint = point;
            mMoveMarker.setPosition(point);
        }

    }

    /**
     * Needs mMoveMarker and lastPoint set, as addMarker ensures. Latitude j walks from lastPoint
     * toward point in steps of CommonUtil.getXMoveDistance(k1), and each longitude is solved from
     * latitude = k1 × longitude + b1.
     */
    public void moveLooper(LatLng point) {

        mMoveMarker.setPosition(lastPoint);

        //根据点获取图标转的角度
        mMoveMarker.setRotate((float) CommonUtil.getAngle(lastPoint, point));
        //算出斜率
        double k1 = CommonUtil.getSlope(lastPoint, point);

        // Heading south, the step stays positive so subtracting it shrinks j; heading north it is
        // negated, so subtracting grows j. With equal latitudes the loop never runs.
        boolean isReduce = lastPoint.latitude > point.latitude;

        //根据点和斜率算出截距
        double b1 = CommonUtil.getInterception(k1, lastPoint);
        double moveDistance = isReduce ? CommonUtil.getXMoveDistance(k1) : -1 * CommonUtil
                .getXMoveDistance(k1);
        for (double j = lastPoint.latitude; isReduce ? j > point.latitude : j < point.latitude; j = j - moveDistance) {
            LatLng targetPoint;

            // Double.MAX_VALUE is the slope sentinel for equal longitudes, so the path runs due
            // north or south and the longitude stays fixed.
            if (k1 == Double.MAX_VALUE) {
                targetPoint = new LatLng(j, lastPoint.longitude);

            } else {
                targetPoint = new LatLng(j, (j - b1) / k1);
            }

            mMoveMarker.setPosition(targetPoint);
        }
    }

    /**
     * 动画方式改变视图
     * @param ll
     * @param mZoom
     */
    public void animateMapStatus(LatLng ll, float mZoom) {
        mapStatus = new MapStatus.Builder().target(ll).zoom(mZoom).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    /**
     * 设置中心点和缩放比例
     * @param ll
     * @param mZoom
     */
    public void setMapStatus(LatLng ll, float mZoom) {
        mapStatus = new MapStatus.Builder().target(ll).zoom(mZoom).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    /**
     * 刷新当前视图
     */
    public void refresh(){
        // Re-applies the current target one zoom step further out, so zoom 15 becomes 14.
        MapStatus mapStatus = baiduMap.getMapStatus();
        setMapStatus(mapStatus.target,mapStatus.zoom-1);
    }



    //根据点坐标 计算角度
    private double getAngle(int startIndex,Polyline mPloyLine) {
        // The angle needs a following point, so the last index or beyond throws.
        if ((startIndex + 1) >= mPloyLine.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = mPloyLine.getPoints().get(startIndex);
        LatLng endPoint = mPloyLine.getPoints().get(startIndex + 1);
        return getAngle(startPoint, endPoint);
    }

    /**
     * Due north gives 0 and due south 180. Otherwise the result is atan(slope) in degrees minus
     * 90, plus 180 when latitude changes and longitude falls. From (0,0) to (1,1): slope 1, so 45
     * − 90 = −45. To (1,−1): slope −1 and Δlat·slope < 0, so −45 + 180 − 90 = 45.
     */
    public  double getAngle(LatLng fromPoint, LatLng toPoint) {
        double slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        float deltAngle = 0;
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        double angle = 180 * (radio / Math.PI) + deltAngle - 90;
        return angle;
    }
    //根据点和斜率算出截距
    public  double getInterception(double slope, LatLng point) {

        double interception = point.latitude - slope * point.longitude;
        return interception;
    }

    //算出斜率
    public  double getSlope(LatLng fromPoint, LatLng toPoint) {
        // Equal longitudes would divide by zero, so Double.MAX_VALUE flags a north–south line for
        // getAngle and getXMoveDistance.
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
        return slope;

    }

    /**
     * Gives the latitude share of one DISTANCE step along the line. For slope 1 that is 0.0001/√2
     * ≈ 0.0000707, and a north–south line moves the whole 0.0001.
     */
    public  double getXMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

}
