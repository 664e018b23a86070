/*
 * Syncs the price structure table. executeTask posts one request through BaseSyncTask's post
 * helper. A successful response is parsed and written to the local database on a TaskExecutor
 * worker thread. Errors reported by the server are only logged, and network or HTTP failures go
 * through TaskRequestCallback, which finishes the task.
 */
package com.calnoren.saas.service.sync.task;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;

/**
 * 价格体系
 *
 */
public class SyncTaskPriceStructure extends BaseSyncTask {
    @Override
    void executeTask() {
        getSyncCount();
        // In fast-sync mode the task finishes right after the request is posted, without waiting
        // for the response.
        if(isFastSync()){
            taskFinish();
        }
    }

    @Override
    public String taskId() {
        return "sync_price_structure_task";
    }

    @Override
    public String taskName() {
        return "价格体系";
    }

    /**
     * 获取需要同步的数据
     */
    private void getSyncCount() {

        post(Api.ACTION.GET_PRICESTRUCTURE_TABLE.getValue(), buildReqParams(), new TaskRequestCallback(this) {
            @Override
            public void onResponseSuccess(final String response) {
                // Parsing and inserting run off the callback thread, and taskFinish is called at
                // the end of the runnable whether or not the server reported success.
                TaskExecutor.ioMThread(new Runnable() {
                    @Override
                    public void run() {
                        long time = System.currentTimeMillis();
                        ResultRsp rsp = DataInsertDBHelper.parseRsp(response);
                        if (rsp.isResult()) {
                            DataInsertDBHelper.insertPriceStructure(rsp);
                        } else {
                            printLog(rsp.getInfo());
                        }
                        // 结束同步任务
                        taskFinish();
                    }
                });
            }
        });
    }

}
