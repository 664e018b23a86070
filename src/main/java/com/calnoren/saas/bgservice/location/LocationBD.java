/*
 * Wraps the Baidu LocationClient as an ILocation. init discards any earlier client, prepares a
 * foreground notification and builds client options from the cached company config. start runs
 * collection in the foreground with that notification. The listener turns each fix into a Point
 * for the callback. check restarts the client when no result has arrived within four scan
 * intervals. The last-receive timestamp and the pending check state are shared between the
 * listener, the option builder and check.
 */
package com.calnoren.saas.bgservice.location;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calnoren.saas.R;
import com.calnoren.saas.bgservice.Point;
import com.calnoren.saas.bgservice.PointExtInfo;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;

/**
 * 百度sdk
 */
public class LocationBD implements ILocation{
    private static final String TAG = "PositionService";

    private final MyLocationListener myLocationListener = new MyLocationListener();
    /**
     * Updated on every listener callback and reset when options are built, so check measures from
     * init and not from zero.
     */
    private long mLastReceiveLocationTime = 0;
    /**
     * Scan interval in milliseconds; the 60000 default is replaced by the configured seconds times
     * 1000 in getLocationClientOption.
     */
    private int mLocationSanTime = 60000;
    private LocationClient mLocationClient = null;
    private ILocationBack mCallback;

    /**
     * Zero means nothing is pending; check sets -10 after a restart, and the next non-null point
     * carries that value before it is cleared.
     */
    private int mCheckSate = 0;

    private Notification notification;

    private class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stamped before the null test, so a null result still counts as a response and keeps
            // check from restarting.
            mLastReceiveLocationTime = System.currentTimeMillis();
            if (location != null) {
                Point point = new Point();

                point.build(location);

                // Only the first point after a restart gets the mark, because it is reset to 0
                // right after use.
                if (mCheckSate != 0) {
                    point.setAppState(mCheckSate);
                    mCheckSate = 0;
                }

                if (mCallback != null) {
                    mCallback.onReceive(point);
                }
            } else {
                Log.i(TAG, "BD->onReceiveLocation location is null");
            }
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            Log.i(TAG, "BD->onLocDiagnosticMessage->" + locType + "," + diagnosticType + "," + diagnosticMessage);
        }
    }

    private void initNotification(Context context){
        String title = context.getString(R.string.app_name);
        //8.0以上需要特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later, the notification is the one NotificationUtils caches on
            // its channel; older versions build one titled with the app name.
            notification = NotificationUtils.getLocNotification();
        } else {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentTitle(title)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText("正在使用地理位置")
                    .setWhen(System.currentTimeMillis());

            notification = builder.build();
        }
        // Set after either branch; on 8.0 and later this changes the cached instance that
        // NotificationUtils hands out.
        notification.defaults = Notification.DEFAULT_SOUND;
    }

    @Override
    public void init(Context context, ILocationBack callback) {
        // Tearing down first keeps a repeated init from leaving an older client running with the
        // listener still registered.
        destroyLocation();
        initNotification(context);
        mCallback = callback;
        //同意隐私政策规则
        LocationClient.setAgreePrivacy(true);
        // If construction or setup throws, the exception is only printed; mLocationClient may stay
        // null, and then start does nothing.
        try {
            //声明LocationClient类
            mLocationClient = new LocationClient(context);
            //注册监听函数
            mLocationClient.registerLocationListener(myLocationListener);
            //设置定位参数
            mLocationClient.setLocOption(getLocationClientOption());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        if (mLocationClient != null) {
            // Foreground mode is enabled with notification id 1 before the client starts.
            mLocationClient.enableLocInForeground(1, notification);
            //启动定位
            mLocationClient.start();
        }
    }

    @Override
    public void stop() {
        destroyLocation();
    }

    @Override
    public void check() {

        long time = System.currentTimeMillis() - mLastReceiveLocationTime;
        // Example: a configured interval of 30 gives 30000 ms, so the threshold is 120000 ms; a
        // last result 125 s ago triggers a restart.
        if (time > mLocationSanTime * 4) {
            // Only a started client is restarted; a null or stopped client is left alone and no
            // mark is set.
            if (mLocationClient != null && mLocationClient.isStarted()) {
                mLocationClient.restart();
                Log.e(TAG, "bd location restart");
                mCheckSate = -10;//标记为重新定位
            }
        }
    }

    private void destroyLocation() {
        if (mLocationClient != null) {
            mLocationClient.disableLocInForeground(true);//关闭前台定位，并移除通知
            mLocationClient.unRegisterLocationListener(myLocationListener);
            mLocationClient.stop();
        }
        // Cleared even when it was already null, so start and check do nothing until init runs
        // again.
        mLocationClient = null;
    }

    private LocationClientOption getLocationClientOption(){
        //初始化位置请求间隔，动态调整服务器请求时间
        int interval = AppCache.getInstance().getCompanyConfig().getPosireporthz();
        // Resets the check baseline whenever options are rebuilt, so a fresh init is not treated
        // as stale.
        mLastReceiveLocationTime = System.currentTimeMillis();
        mLocationSanTime = interval*1000;
        //配置客户端参数
        LocationClientOption locOption = new LocationClientOption();
        String locModel = "";
        String locationMode = AppCache.getInstance().getCompanyConfig().locationMode;
        // "1" selects battery saving, "2" fuzzy locating; any other value, including null, falls
        // back to high accuracy.
        if ("1".equals(locationMode)) {
            locOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//定位模式
            locModel = "低功耗";
        } else if ("2".equals(locationMode)) {
            locOption.setLocationMode(LocationClientOption.LocationMode.Fuzzy_Locating);
            locModel = "模糊定位";
        } else {
            locOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            locModel = "高精度";
        }
        // Stored in a static field, so the label describes whichever client was configured last.
        PointExtInfo.locModel = locModel;
        locOption.setCoorType("bd09ll");//设置返回参数坐标系
        Log.e(TAG, "init location client , time:" + mLocationSanTime+",模式:"+locModel);
        locOption.setScanSpan(mLocationSanTime);//设置间隔时间
        locOption.setIsNeedAddress(false);//设置是否返回地址信息
        locOption.setIsNeedLocationDescribe(false);//设置是否返回位置语义化信息
        locOption.setNeedDeviceDirect(false);//设置是否返回手机的当前方向
        //定位服务被终止后再次被启动定位时，SDK会输出locType=66结束码
        //0.代表不忽略，继续执行
        //1.代表忽略，直接返回缓存的定位结果
        locOption.setIgnoreKillProcess(true);
        locOption.setIsNeedLocationPoiList(false);//是否需要返回poi信息
        locOption.SetIgnoreCacheException(false);//是否收集CRASH信息，默认收集
        locOption.setIsNeedAltitude(false);//设置定位结果是否包含海拔信息
        return locOption;
    }
}
