/*
 * Runs a set of sync tasks and reports one overall start and finish to an ISyncCallback. startSync
 * registers this manager as each task's result listener and then starts the task. Each taskFinish
 * marks its task done and posts a recount through TaskExecutor.mainThread. When the done count
 * reaches the task count, or the optional timeout fires first, syncFinish is delivered and the
 * callback is cleared, so whichever comes second finds none.
 */
package com.calnoren.saas.service.sync;

import com.blankj.utilcode.util.TimeUtils;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.service.sync.task.SyncTaskAccount;
import com.calnoren.saas.service.sync.task.SyncTaskCustomer;
import com.calnoren.saas.service.sync.task.SyncTaskGoods;
import com.calnoren.saas.service.sync.task.SyncTaskMaterial;
import com.calnoren.saas.service.sync.task.SyncTaskPricePlan;
import com.calnoren.saas.service.sync.task.SyncTaskPriceStructure;
import com.calnoren.saas.service.sync.task.SyncTaskRoute;
import com.calnoren.saas.service.sync.task.SyncTaskWarehouse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SyncDataManager implements ITaskResult {

    // 同步任务超时时间（毫秒），大于1000时才生效
    private int mTimeOut = 0;

    /**
     * Used when startSync gets no option: fast sync on, Concurrent strategy.
     */
    private SyncOption mDefaultOption = new SyncOption.Builder().build();

    private volatile ISyncCallback mSyncCallBack;
    private long mSyncStartTime;
    private List<ISyncTask> mAllTask = new ArrayList<>();
    /**
     * A task's value is 0 from startSync until its taskFinish, then 1; only entries equal to 1 are
     * counted.
     */
    private Map<ISyncTask, Integer> mTaskState = new ConcurrentHashMap<>();


    public SyncDataManager addTask(ISyncTask task) {
        if (task != null) {
            mAllTask.add(task);
        }
        return this;
    }

    public SyncDataManager timeOut(int millisecond) {
        mTimeOut = millisecond;
        return this;
    }

    public void startSync() {
        startSync(null);
    }

    public void startSync(ISyncCallback callBack) {
        startSync(callBack, null);
    }

    public void startSync(ISyncCallback callBack, SyncOption option) {
        mSyncCallBack = callBack;
        mSyncStartTime = System.currentTimeMillis();
        printLogError("全部任务同步开始:" + TimeUtils.getNowString());
        // With no tasks the run ends at once: syncFinish is called without syncStart, and a
        // duration near zero is tracked.
        if (mAllTask.isEmpty()) {
            allTaskFinish();
            return;
        }
        if (mSyncCallBack != null) {
            mSyncCallBack.syncStart();
        }
        SyncOption syncOption = option != null ? option : mDefaultOption;
        for (ISyncTask task : mAllTask) {
            // The listener is registered and the state set to 0 before start because
            // BaseSyncTask.start calls taskStart at once, and a task may finish inside start; a 0
            // written afterwards would overwrite its 1.
            mTaskState.put(task, 0);
            task.registerTaskResult(this);
            task.start(syncOption);
        }
        // Only values above 1000 arm the timer: timeOut(1000) sets none, while timeOut(1500)
        // passes 1500 as the delay to TaskExecutor.mainThread.
        if (mTimeOut > 1000) {
            TaskExecutor.mainThread(this::allTaskTimeOut, mTimeOut);
        }
    }

    /**
     * Delivers syncFinish without waiting for the tasks; clearing the callback keeps allTaskFinish
     * from calling it again.
     */
    private void allTaskTimeOut() {
        if (mSyncCallBack != null) {
            mSyncCallBack.syncFinish();
        }
        mSyncCallBack = null;
    }

    private void allTaskFinish() {
        long time = System.currentTimeMillis() - mSyncStartTime;
        if (mSyncCallBack != null) {
            mSyncCallBack.syncFinish();
            printLogError("全部任务同步结束:" + TimeUtils.getNowString() + ",all:" + time);
        }
        mSyncCallBack = null;
        // 统计数据加载耗时
        EventTrackHelper.trackDuration("k_time_counting_loadingData", (int) time);
    }

    @Override
    public void taskStart(ISyncTask task) {
    }

    @Override
    public void taskFinish(ISyncTask task) {
        // 任务完成了，记录状态
        mTaskState.put(task, 1);
        TaskExecutor.mainThread(this::checkAllTaskIsFinish);
    }

    /**
     * Posted through TaskExecutor.mainThread from taskFinish; with the eight default tasks,
     * allTaskFinish runs once all eight entries read 1.
     */
    private void checkAllTaskIsFinish() {
        float finishTask = getFinishTaskNum();

        // 判断所有任务是否都已经完成了
        if (mAllTask.size() == finishTask) {
            allTaskFinish();
        }
    }

    private int getFinishTaskNum() {
        int finishTask = 0;
        for (Map.Entry<ISyncTask, Integer> entry : mTaskState.entrySet()) {
            if (entry.getValue() == 1) {
                finishTask++;
            }
        }
        return finishTask;
    }

    private void printLog(String msg) {
        Log.i("SyncDataManager", msg);
    }

    private void printLogError(String msg) {
        Log.e("SyncDataManager", msg);
    }

    /**
     * 登录后和刷新时同步的基础资料
     */
    public SyncDataManager buildDefaultSyncTask() {
        // Adds eight tasks in this order; the chain works because addTask returns this.
        return addTask(new SyncTaskGoods())
                .addTask(new SyncTaskCustomer())
                .addTask(new SyncTaskWarehouse())
                .addTask(new SyncTaskPricePlan())
                .addTask(new SyncTaskPriceStructure())
                .addTask(new SyncTaskAccount())
                .addTask(new SyncTaskRoute())
                .addTask(new SyncTaskMaterial());
    }


}
