package com.calnoren.saas.bgservice.Task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.calnoren.saas.base.AppCacheManager;
import com.calnoren.saas.bgservice.Point;
import com.calnoren.saas.bgservice.PointExtInfo;
import com.calnoren.saas.bgservice.location.ILocation;
import com.calnoren.saas.bgservice.location.LocationBD;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.pojo.User;

/**
 * Receives location callbacks and timer ticks, then serializes all point processing onto one
 * dedicated handler thread.
 */
public class TaskLocation extends BaseTask implements ILocation.ILocationBack,Handler.Callback {

    private static final String TAG ="PositionService";

    //上次位置回来的时间
    private long mLastPointTime;
    //位置处理线程
    private final Handler mTaskHandler;

    private ILocation mBdLocation;

    private PositionHelper mPointHelper;

    private volatile boolean mNeedStopLocation =false;

    private boolean mHasStart=false;

    private int mAppState = 2;
    //定位扫描时间
    private int mScanTime;

    public TaskLocation(final Context context) {
        super(context);
        //处理位置
        //自己有维护一套线程执行各个阶段的逻辑
        HandlerThread handlerThread = new  HandlerThread("location_thread");
        handlerThread.start();
        mTaskHandler  = new Handler(handlerThread.getLooper(),this);
    }


    @Override
    public void onStart() {
        // The flag is reset so that onStart always reinitializes the location client, while action
        // 1 only initializes when not already started.
        mHasStart=false;
        checkStart();
    }

    private void checkStart(){
        if(!mHasStart&&AppCache.getInstance().getCompanyConfig().isOpenLocation()){
            mHasStart=true;
            mPointHelper=new PositionHelper(mContext);
            mBdLocation = new LocationBD();
            mBdLocation.init(mContext,this);
            mBdLocation.start();
            // The minimum spacing in ms between accepted foreground/background points; see
            // handleMessage.
            mScanTime=50000;
            Log.i(TAG, "start location,scan time:"+mScanTime);
            Log.e(TAG, "轨迹定位服务启动");
        }else{
            Log.i(TAG, "don't need init location,hasInit:"+mHasStart);
        }

    }

    // 按上报频率定时发一次点
    private void checkSelfTask(){
        int hz =  AppCache.getInstance().getCompanyConfig().getPosireporthz() ;
        // Message 1 is the timer point; it is re-posted from handleMessage, so the interval is
        // re-read from the config each cycle.
        mTaskHandler.sendEmptyMessageDelayed(1, hz * 1000L);
    }

    @Override
    public void onStartCommand(int action,final Intent intent) {
        // Any new command clears the logout stop flag, so processing resumes after a re-login.
        mNeedStopLocation =false;
        if(action== 1){
            //登录后启动定位
            Log.e(TAG, "定位服务启动的用户信息->" + AppCacheManager.getInstance().getUser().toString());
            checkStart();
            if(mPointHelper!=null){
                mPointHelper.restState();
            }
        }
        //执行一点定位
        if(action==2){
            try{
                BDLocation loc=intent.getParcelableExtra("loc");
                Log.i(TAG, "insert one point-> 场景:"+loc.getLocationWhere()+","+loc.getLatitude());
                Point point=new Point().build(loc);
                point.setAppState(loc.getLocationWhere());
                onReceive(point);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        //二次定位检测
        if(action==3){
            if(mBdLocation!=null){
                mBdLocation.check();
            }
        }

        // Logout: from here, handleMessage drops every queued message until another command
        // arrives.
        if (action == 4 && mPointHelper != null) {
            mNeedStopLocation = true;
            mPointHelper.uploadPointsWithExit(() -> Log.e(TAG, "user logout,stop service"));
        }

        if(action==5){
            // The extra key is spelled "appSate"; the sender must use the same key, otherwise the
            // state falls back to 3.
            mAppState = intent.getIntExtra("appSate", 3);
        }
    }


    @Override
    public void onDestroy() {
        if(mBdLocation!=null){
            mBdLocation.stop();
        }
    }


    @Override
    public void onReceive(Point point) {
        // A state of 0 means the source gave none, so the last state reported through action 5 is
        // used.
        if (point.getAppState() == 0) {
            point.setAppState(mAppState);
        }
        // The static appState must be set before getExtInfo, which reads it rather than the point.
        PointExtInfo.appState = point.getAppState();
        point.setExt(PointExtInfo.getExtInfo(point));
        //发给处理队列
        Message message = Message.obtain();
        message.what = 0;
        message.obj = point;
        mTaskHandler.sendMessage(message);
    }

    private Point buildOnePoint(){
        BDLocation loc =new BDLocation();
        // -200 marks a synthetic timer point with no real location; state 6 also keeps it out of
        // the scan-time filter.
        loc.setLatitude(-200d);
        loc.setLongitude(-200d);
        loc.setAddrStr("Timer Task");
        PointExtInfo.appState = mAppState;
        Point point =new Point().build(loc);
        point.setAppState(6);
        point.setExt(PointExtInfo.getExtInfo(point));
        return point;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (mNeedStopLocation) {
            Log.i(TAG, "user has logout");
            return true;
        }
        // Rescheduling happens before the user checks so the timer keeps running even when this
        // tick is dropped.
        if(msg.what==1){
            checkSelfTask();
            msg.obj=buildOnePoint();
        }
        User user=AppCache.getInstance().getUser();
        if (user == null) {
            // Returning false for a missing user lets the handler fall through to its default
            // handling; no point is stored.
            return false;
        }
        Long uid=user.getId();
        Long cid=user.getCid();
        if(uid==null||cid==null){
            AppCacheManager.clearMemoryCache();
            return true;
        }
        Point point = (Point) msg.obj;
        long curTime= System.currentTimeMillis();
        // Only states 2 and 3 are throttled: a point that arrives within mScanTime (50 s) of the
        // last accepted one is dropped, e.g. after 30 s.
        if (curTime - mLastPointTime < mScanTime&&(point.getAppState()==2||point.getAppState()==3)) {
            Log.i(TAG,"scan time short,ignore !! 间隔:"+(curTime - mLastPointTime)/1000+"s,"+ point.toString() );
            return true;
        }
        if(point.getAppState()==2||point.getAppState()==3){
            //过滤下间隔
            mLastPointTime = curTime;
        }
        Log.i(TAG, "handle location uid=" + uid + ",cid=" + cid + "," + point.toString());
        if(AppCache.getInstance().getCompanyConfig().isInUploadTime()){
            if(mPointHelper!=null){
                mPointHelper.addPoint(point);
            }
        }else{
            Log.i(TAG, "location not in upload time,ignore" );
        }
        return true;
    }
}
