/*
 * Downloads the customer list page by page from the listConsumerSyncUpdateData endpoint and stores
 * it locally. Pages are chained: each page's success callback first requests the next page, then
 * decodes and stores its own page in a runnable given to TaskExecutor.ioMThread. Storing one page
 * can therefore overlap the next request. Page data goes from retData through mTask.parseGZip and
 * AdapterSyncConsumer.parseToList into DataInsertDBHelper.insertCustomerNew.
 */
package com.calnoren.saas.service.sync.task;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.pojo.server.Consumer;

import java.util.List;
import java.util.Map;

class SyncDataCustomer extends BaseSyncStrategy {

    SyncDataCustomer(BaseSyncTask task) {
        super(task);
    }

    /**
     * Pages are numbered from 1; with pageTotal 3, pages 1, 2 and 3 are requested in turn.
     */
    @Override
    void startSync(int pageTotal, int pageSize) {
        startSyncCustomer( 1, pageTotal, pageSize);
    }


    private void startSyncCustomer(int page, int pageTotal, int pageSize) {
        // With no pages, or a page past the last, the task finishes here; a normal chain finishes
        // after its last page is inserted.
        if (page > pageTotal || pageTotal==0) {
            taskFinish();
            return;
        }

        Map<String, Object> params = mTask.buildReqParams();
        params.put("page", page);
        params.put("rows", pageSize);

        mTask.post(Api.ACTION.listConsumerSyncUpdateData.getValue(), params,
                new TaskRequestCallback(mTask) {
                    @Override
                    public void onResponseSuccess(final String json) {
                        //请求下一页
                        if (page < pageTotal) {
                            startSyncCustomer(page+1, pageTotal,pageSize);
                        }
                        TaskExecutor.ioMThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    long st = System.currentTimeMillis();
                                    ResultRsp rsResult = DataInsertDBHelper.parseRsp(json);
                                    // A page the server marks as failed ends the task here. The
                                    // request for the following page has already been sent before
                                    // this runnable runs.
                                    if (!rsResult.isResult()) {
                                        printLog(rsResult.getInfo());
                                        taskFinish();
                                        return;
                                    }

                                    final String retData = rsResult.getRetData().toString();
                                    List<Consumer> data = AdapterSyncConsumer.parseToList(mTask.parseGZip(retData));
                                    DataInsertDBHelper.insertCustomerNew(data);
                                    // The last sync time is saved, and the task finished, only
                                    // once every page has been inserted; a failed page finishes it
                                    // without the time.
                                    if (allPagesStored(pageTotal)) {
                                        saveTaskLastTime(rsResult.getRepDate());
                                    }

                                    long et = System.currentTimeMillis();
                                    printLog("Consumer总耗时:"+(et-st));


                                } catch (Exception e) {
                                    taskFinish();
                                    e.printStackTrace();
                                }
                            }
                        });


                    }
                });

    }
}
