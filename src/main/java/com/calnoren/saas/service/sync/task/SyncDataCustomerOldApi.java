/*
 * Older customer sync against the GETCONSUMERSYNCUPDATEDATA endpoint, chained page by page like
 * SyncDataCustomer. Each response's retData is handed to DataInsertDBHelper.insertCustomer, which
 * reads its "updateList". It also supplies its own default page size.
 */
package com.calnoren.saas.service.sync.task;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;

import java.util.Map;

class SyncDataCustomerOldApi extends BaseSyncStrategy {
    /**
     * Written by the runnable for the last page and read by whichever runnable sees all pages
     * stored, so it is volatile; startSync clears it before each run.
     */
    private volatile ResultRsp mLastPageRsp;

    SyncDataCustomerOldApi(BaseSyncTask task) {
        super(task);
    }

    @Override
    void startSync(int pageTotal, int pageSize) {
        mLastPageRsp = null;
        startSyncCustomer(1, pageTotal, pageSize);
    }

    private void startSyncCustomer(final int page, final int pageTotal, final int pageSize) {
        if (page > pageTotal || pageTotal == 0) {

            printLog("分页请求结束:" + page + "," + pageTotal);
            taskFinish();
            return;
        }

        Map<String, Object> params = mTask.buildReqParams();
        params.put("page", page);
        params.put("rows", pageSize);
        printLog("分页请求页：" + page);
        mTask.post(Api.ACTION.GETCONSUMERSYNCUPDATEDATA.getValue(), params,
                new TaskRequestCallback(mTask) {
                    @Override
                    public void onResponseSuccess(final String json) {
                        if (page < pageTotal) {
                            startSyncCustomer(page + 1, pageTotal, pageSize);
                        }

                        TaskExecutor.ioMThread(new Runnable() {
                            @Override
                            public void run() {

                                long st = System.currentTimeMillis();
                                ResultRsp rsResult = DataInsertDBHelper.parseRsp(json);
                                // A response marked as failed ends the task. insertCustomer logs
                                // and swallows its own parse errors, so those do not reach this
                                // branch.
                                if (rsResult.isResult()) {
                                    DataInsertDBHelper.insertCustomer(rsResult);

                                    // Saved from the last page's response date once every page
                                    // has been stored.
                                    if (page == pageTotal) {
                                        mLastPageRsp = rsResult;
                                    }
                                    if (allPagesStored(pageTotal)) {
                                        saveTaskLastTime(mLastPageRsp.getRepDate());
                                    }

                                } else {
                                    printLog(rsResult.getInfo());
                                    taskFinish();
                                }
                            }
                        });


                    }
                });

    }

    /**
     * Overrides the base class's default page size with Constants.SYNC_DATA_DEFAULT_PAGESIZE.
     */
    @Override
    protected int getDefaultSyncPageSize() {
        return Constants.SYNC_DATA_DEFAULT_PAGESIZE;
    }
}
