/*
 * Same customer download as SyncDataCustomer, but every page is requested at once instead of one
 * after another. Each page is decoded and stored in its own runnable, and a shared atomic counter
 * records finished pages. The call that brings the count up to the total saves the sync time. A
 * failed page ends the task through taskFinish.
 */
package com.calnoren.saas.service.sync.task;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.pojo.server.Consumer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class SyncDataCustomerConcurrent extends BaseSyncStrategy {
    /**
     * Counts pages stored in the current run. It is atomic because page runnables may finish
     * concurrently, and incrementAndGet ensures no two pages read the same count.
     */
    private AtomicInteger mFinishPageCount;
    private int mTotalPageNum;

    SyncDataCustomerConcurrent(BaseSyncTask task) {
        super(task);
    }

    @Override
    void startSync(int pageTotal, int pageSize) {
        // Both fields are reset before any request goes out, so callbacks from this run compare
        // against this run's total. A pageTotal of 0 sends nothing.
        mTotalPageNum = pageTotal;
        mFinishPageCount = new AtomicInteger(0);
        for (int i = 1; i <= pageTotal; i++) {
            startAllSyncCustomer(i, pageTotal, pageSize);
        }
    }

    private void startAllSyncCustomer(final int pageIndex, int pageTotal, int pageSize) {
        if (pageIndex > pageTotal || pageTotal == 0) {
            return;
        }
        Map<String, Object> params = mTask.buildReqParams();
        params.put("page", pageIndex);
        params.put("rows", pageSize);

        mTask.post(Api.ACTION.listConsumerSyncUpdateData.getValue(), params,
                new TaskRequestCallback(mTask) {
                    @Override
                    public void onResponseSuccess(final String json) {
                        TaskExecutor.ioMThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    long st = System.currentTimeMillis();
                                    ResultRsp rsResult = DataInsertDBHelper.parseRsp(json);
                                    if (!rsResult.isResult()) {
                                        printLog(rsResult.getInfo());
                                        taskFinish();
                                        return;
                                    }

                                    final String retData = rsResult.getRetData().toString();
                                    List<Consumer> data = AdapterSyncConsumer.parseToList(mTask.parseGZip(retData));
                                    DataInsertDBHelper.insertCustomerNew(data);
                                    taskFinishOnePage(pageIndex, rsResult.getRepDate());

                                    long et = System.currentTimeMillis();
                                    printLog("Customer总耗时:" + (et - st));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    taskFinish();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * The saved time comes from whichever page finishes last, not from page pageTotal. With 4
     * pages finishing in the order 2, 4, 1, 3, page 3's repDate is saved.
     */
    private void taskFinishOnePage(int pageIndex, String repDate) {
        int finish = mFinishPageCount.incrementAndGet();
        printLog("第" + pageIndex + "页同步完成,finish:" + finish + ",total:" + mTotalPageNum);
        if (finish == mTotalPageNum)
            saveTaskLastTime(repDate);
    }
}
