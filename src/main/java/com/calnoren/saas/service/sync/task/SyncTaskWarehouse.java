/*
 * Syncs warehouses with two requests: one fetches records to delete and one fetches the count of
 * records to update. On the first sync only the update count is requested. A positive count hands
 * paging through the updates to SyncDataWarehouse together with this task. A zero count only
 * records the server's reply date as the last sync time.
 */
package com.calnoren.saas.service.sync.task;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.Api;

/**
 * 仓库同步
 *
 */
public class SyncTaskWarehouse extends BaseSyncTask {

    @Override
    void executeTask() {
        // The delete and count requests are posted back to back without waiting for each other, so
        // their responses may arrive in either order.
        if (isFirstSyncData()){
            // 更新数据
            getSyncCount();
        } else {
            // 删除数据
            syncDeleteData();

            // 更新数据
            getSyncCount();

            // Fast-sync mode finishes right after posting, and only in the non-first-sync branch.
            if(isFastSync()){
                taskFinish();
            }
        }


    }

    @Override
    public String taskId() {
        return "last_sync_time_warehouse";
    }

    @Override
    public String taskName() {
        return "仓库";
    }

    /**
     * 获取需要删除的同步数据
     */
    private void syncDeleteData(){
        post(Api.ACTION.GETWAREHOUSESYNCDELETEDATA.getValue(), buildReqParams(), new TaskRequestCallback(this) {
            @Override
            public void onResponseSuccess(final String response) {
                // Deleted rows are applied on an ioThread runnable; a failure here is only logged
                // and does not finish the task.
                TaskExecutor.ioThread(new Runnable() {
                    @Override
                    public void run() {
                        ResultRsp rsp = DataInsertDBHelper.parseRsp(response);
                        if (rsp.isResult()){
                            DataInsertDBHelper.deleteWarehouse(rsp);
                        }else {
                            printLog(rsp.getInfo());
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取需要更新的同步记录数
     */
    private void getSyncCount() {
        post(Api.ACTION.GETWAREHOUSESYNCUPDATEDATACOUNT.getValue(), buildReqParams(), new TaskRequestCallback(this) {
            @Override
            public void onResponseSuccess(String response) {
                ResultRsp rsp = DataInsertDBHelper.parseRsp(response);
                if (rsp.isResult()){
                    // retData is converted through its string form; for example, a retData of 120
                    // gives totalCount 120 and starts SyncDataWarehouse with 120.
                    int totalCount = Utils.parseInt(rsp.getRetData().toString());
                    if (totalCount == 0 ){
                        saveTaskLastTime(rsp.getRepDate());
                    } else {
                        startSync(totalCount);
                    }
                }else {
                    printLog(rsp.getInfo());
                    taskFinish();
                }
            }
        });
    }

    private void startSync(int totalCount) {
        // 开始同步
        SyncDataWarehouse handler = new SyncDataWarehouse(this);
        handler.startSyncData(totalCount);
    }
}
