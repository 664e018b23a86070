package com.calnoren.saas.bgservice.Task;

import android.content.Intent;

/**
 * 后台定位任务
 */
public interface ITask {

    /**
     * 启动任务
     */
    void onStart();

    /**
     * The action code selects the behavior; each task ignores codes it does not handle.
     */
    void onStartCommand(int action,Intent intent);

    /**
     * 终止任务
     */
    void onDestroy();

}
