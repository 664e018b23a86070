/*
 * Pages through warehouse updates one request at a time, posting the next page from each
 * successful reply and storing each body on an io thread with DataInsertDBHelper.insertWarehouse.
 * A volatile flag, shared between startSync and the storage runnables, records whether any page
 * reply reported failure. The sync time is saved only when the last page is stored and no failure
 * has been recorded. startSync clears the flag first so that a failure from an earlier run does
 * not block saving.
 */
package com.calnoren.saas.service.sync.task;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;

import java.util.Map;

class SyncDataWarehouse extends BaseSyncStrategy {

    /**
     * Set by one io-thread runnable and read by a later one; volatile makes the write visible
     * across threads.
     */
    private volatile boolean mPageFailed;

    SyncDataWarehouse(BaseSyncTask task) {
        super(task);
    }

    @Override
    void startSync(int totalPage, final int pageSize) {
        mPageFailed = false;
        startSyncGoods(1, totalPage, pageSize);
    }

    private void startSyncGoods(final int pageIndex, final int pageNum, final int pageSize) {
        if (pageIndex > pageNum || pageNum == 0) {
            // Finishes at once with zero pages; otherwise the last page finishes it once stored.
            mTask.taskFinish();
            return;
        }
        /*获取参数*/
        Map<String, Object> map = mTask.buildReqParams();
        map.put("page", pageIndex);
        map.put("rows", pageSize);
        /*请求仓库*/
        mTask.post(Api.ACTION.GETWAREHOUSESYNCUPDATEDATA.getValue(), map, new TaskRequestCallback(mTask) {

            @Override
            public void onResponseSuccess(final String response) {
                if (pageIndex < pageNum) {
                    startSyncGoods(pageIndex + 1, pageNum, pageSize);
                }

                TaskExecutor.ioMThread(new Runnable() {
                    @Override
                    public void run() {
                        long startTime = System.currentTimeMillis();
                        ResultRsp result = DataInsertDBHelper.parseRsp(response);
                        if (result.isResult()) {
                            /*数据入库*/
                            DataInsertDBHelper.insertWarehouse(result);
                            /*如果是最后一页，同时更新服务器返回的时间，作为最后一次同步时间*/
                            if (pageIndex == pageNum && !mPageFailed) {
                                // With 3 pages, once page 2's reply has set the flag, page 3 is
                                // still stored (it was posted before page 2 was parsed), but its
                                // date is not saved.
                                saveTaskLastTime(result.getRepDate());
                            }

                        } else {
                            mPageFailed = true;
                            printLog(result.getInfo());
                            taskFinish();
                        }
                    }
                });
            }

        });
    }
}
