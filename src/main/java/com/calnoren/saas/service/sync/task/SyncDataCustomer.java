package com.calnoren.saas.service.sync.task;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.pojo.server.Consumer;

import java.util.List;
import java.util.Map;

/**
 * Fetches pages one after another; the next request is sent as soon as a response arrives, before
 * that page is parsed.
 */
class SyncDataCustomer extends BaseSyncStrategy {

    SyncDataCustomer(BaseSyncTask task) {
        super(task);
    }

    @Override
    void startSync(int pageTotal, int pageSize) {
        startSyncCustomer( 1, pageTotal, pageSize);
    }


    private void startSyncCustomer(int page, int pageTotal, int pageSize) {
        // With no pages, or after the last page, the task finishes; this also runs when the chain
        // ends normally.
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
                        startSyncCustomer(page+1, pageTotal,pageSize);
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
                                    // The last sync time is saved only from the last page, and
                                    // even if earlier pages failed; the insert for this page may
                                    // still be pending.
                                    if (page == pageTotal) {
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
