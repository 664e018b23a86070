/*
 * Runs one goods-material synchronization by queuing a single SyncTaskMaterial on a new
 * SyncDataManager and starting it.
 */
package com.calnoren.saas.service.impl;

import com.calnoren.saas.service.sync.SyncDataManager;
import com.calnoren.saas.service.sync.task.SyncTaskMaterial;

public class GoodsMaterialTableServiceImpl implements Runnable {

    @Override
    public void run() {
        SyncDataManager syncDataManager = new SyncDataManager();
        syncDataManager.addTask(new SyncTaskMaterial()).startSync();
    }
}
