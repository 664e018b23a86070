package com.calnoren.saas.bgservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calnoren.saas.bgservice.Task.ITask;
import com.calnoren.saas.bgservice.Task.TaskCupWakeup;
import com.calnoren.saas.bgservice.Task.TaskLocation;
import com.calnoren.saas.bgservice.daemon.DaemonManager;
import com.calnoren.saas.commons.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹定位服务：承载定位任务（TaskLocation）和唤醒任务（TaskCupWakeup），把启动命令里的 type
 * 转给各任务：1 登录后启动定位，2 插入一个点（extra "loc"），3 二次定位检测，4 退出登录，
 * 5 前后台状态（extra "appSate"），100 定时唤醒
 */
public class PositionService extends Service {

    private static final String TAG = "PositionService";

    private final List<ITask> mTasks = new ArrayList<>();

    public static Intent buildPositionServiceIntent(Context context) {
        return new Intent(context, PositionService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "service create");
        DaemonManager.start(this);
        mTasks.add(new TaskLocation(this));
        mTasks.add(new TaskCupWakeup(this));
        for (ITask task : mTasks) {
            task.onStart();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int type = intent == null ? 0 : intent.getIntExtra("type", 0);
        for (ITask task : mTasks) {
            task.onStartCommand(type, intent);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        for (ITask task : mTasks) {
            task.onDestroy();
        }
        mTasks.clear();
        DaemonManager.destroy(this);
        Log.i(TAG, "service destroy");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
