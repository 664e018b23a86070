/*
 * Runs queue-style goods paging against the GETGOODSSYNCUPDATEDATA action. Each successful reply
 * posts the next page before its own body is parsed and stored on an io thread. Storing goes
 * through DataInsertDBHelper.insertGoods, which takes the parsed result directly rather than an
 * unzipped list. The sync time is saved from the reply for which allPagesStored(pageNum) is true,
 * and a reply reporting failure finishes the task. The class also overrides the default page size
 * with Constants.SYNC_DATA_DEFAULT_PAGESIZE.
 */
package com.calnoren.saas.service.sync.task;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;

import java.util.Map;

class SyncDataGoodsOldApi extends BaseSyncStrategy {

    SyncDataGoodsOldApi(BaseSyncTask task) {
        super(task);
    }

    @Override
    void startSync(int totalPage, final int pageSize) {
        startSyncGoods(1, totalPage, pageSize);
    }

    private void startSyncGoods(final int pageIndex, final int pageNum, final int pageSize) {
        // Ends paging when there are no pages; otherwise the page stored last finishes the task.
        // The log records where paging stopped.
        if (pageIndex > pageNum || pageNum == 0) {
            printLog("分页请求结束:" + pageIndex + "," + pageNum);
            taskFinish();
            return;
        }
        /*获取参数*/
        Map<String, Object> map = mTask.buildReqParams();
        map.put("page", pageIndex);
        map.put("rows", pageSize);
        /*请求商品*/
        printLog("分页请求页：" + pageIndex);
        mTask.post(Api.ACTION.GETGOODSSYNCUPDATEDATA.getValue(), map, new TaskRequestCallback(mTask) {

            @Override
            public void onResponseSuccess(final String response) {
                // Requests stay sequential because page n + 1 is posted only from page n's success
                // callback; with 3 pages the posts go 1, 2, 3, and page 3 posts nothing.
                if (pageIndex < pageNum) {
                    startSyncGoods(pageIndex + 1, pageNum, pageSize);
                }
                TaskExecutor.ioMThread(new Runnable() {
                    @Override
                    public void run() {
                        long startTime = System.currentTimeMillis();
                        ResultRsp result = DataInsertDBHelper.parseRsp(response);
                        // Parse time is logged separately; the total below is measured from the
                        // same start, so it includes the parse time.
                        printLog("Goods解析耗时:" + (System.currentTimeMillis() - startTime));
                        if (result.isResult()) {
                            /*数据入库*/
                            DataInsertDBHelper.insertGoods(result);
                            /*所有页均成功入库后，同时更新服务器返回的时间，作为最后一次同步时间*/
                            if (allPagesStored(pageNum)) {
                                saveTaskLastTime(result.getRepDate());
                            }
                            printLog("Goods总耗时:" + (System.currentTimeMillis() - startTime));
                        } else {
                            printLog(result.getInfo());
                            taskFinish();
                        }
                    }
                });
            }

        });
    }

    /**
     * Overrides the base default page size for this strategy only; SyncDataGoods and
     * SyncDataGoodsConcurrent do not override it.
     */
    @Override
    protected int getDefaultSyncPageSize() {
        return Constants.SYNC_DATA_DEFAULT_PAGESIZE;
    }
}
