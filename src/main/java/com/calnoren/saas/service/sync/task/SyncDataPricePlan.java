/*
 * Pages through price plan updates one request at a time. startSync starts at page 1, and each
 * successful reply posts the next page before its own body is parsed and stored on an io thread
 * through DataInsertDBHelper.insertPricePlan. A reply reporting failure logs the server message
 * and finishes the task. The sync time comes from the reply for which allPagesStored(pageNum) is
 * true.
 */
package com.calnoren.saas.service.sync.task;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;

import java.util.Map;

/**
 * Queue strategy for price plans: one page at a time, the sync time saved only once every page is
 * stored.
 */
class SyncDataPricePlan extends BaseSyncStrategy {

    SyncDataPricePlan(BaseSyncTask task) {
        super(task);
    }

    @Override
    void startSync(int totalPage, final int pageSize) {
        startSyncPricePlan(1, totalPage, pageSize);
    }

    /**
     * Recursion stops at pageNum, so the guard below only fires for a totalPage of zero or less.
     */
    private void startSyncPricePlan(final int pageIndex, final int pageNum, final int pageSize) {
        // Finishes at once with zero pages; otherwise the page stored last finishes the task.
        if (pageIndex > pageNum || pageNum == 0) {
            taskFinish();
            return;
        }
        /*获取参数*/
        Map<String, Object> map = mTask.buildReqParams();
        map.put("page", pageIndex);
        map.put("rows", pageSize);
        /*请求价格方案*/
        mTask.post(Api.ACTION.GETGOODSPLSYNCUPDATEDATA.getValue(), map, new TaskRequestCallback(mTask) {

            @Override
            public void onResponseSuccess(final String response) {
                // Posting the next page here, before this page is stored, keeps one request in
                // flight while storage runs behind on the io thread; a failure found later in this
                // body cannot stop that request.
                if (pageIndex < pageNum) {
                    startSyncPricePlan(pageIndex + 1, pageNum, pageSize);
                }

                TaskExecutor.ioMThread(new Runnable() {
                    @Override
                    public void run() {
                        long startTime = System.currentTimeMillis();
                        ResultRsp result = DataInsertDBHelper.parseRsp(response);
                        if (result.isResult()) {
                            /*数据入库*/
                            DataInsertDBHelper.insertPricePlan(result);
                            /*所有页均成功入库后，同时更新服务器返回的时间，作为最后一次同步时间*/
                            if (allPagesStored(pageNum)) {
                                // The reply date of the page that passes the check becomes the
                                // last sync time.
                                saveTaskLastTime(result.getRepDate());
                            }

                        } else {
                            printLog(result.getInfo());
                            taskFinish();
                        }
                    }
                });
            }

        });
    }
}
