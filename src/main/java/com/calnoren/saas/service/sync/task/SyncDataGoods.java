/*
 * Pages through goods updates one request at a time for the queue strategy. startSync begins at
 * page 1, and each successful reply does two things: it posts the next page, and it hands its own
 * body to an io thread, which unzips, parses and inserts the goods. Only one page request is in
 * flight at once, while storing can trail behind. The sync time is saved from the reply for which
 * allPagesStored(pageNum) is true; a failed reply, or an exception while storing, finishes the
 * task.
 */
package com.calnoren.saas.service.sync.task;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;

import java.util.Map;

class SyncDataGoods extends BaseSyncStrategy {

    SyncDataGoods(BaseSyncTask task) {
        super(task);
    }

    @Override
    void startSync(int totalPage, final int pageSize) {
        startSyncGoods(1, totalPage, pageSize);
    }

    /**
     * Recursion only passes pageIndex + 1 while it is at most pageNum, so the guard below fires
     * only when startSync got a totalPage of zero or less; with totalPage 3 the calls go 1, 2, 3
     * and stop.
     */
    private void startSyncGoods(final int pageIndex, final int pageNum, final int pageSize) {
        // Finishes the task at once when there are no pages; otherwise the page stored last
        // finishes it.
        if (pageIndex > pageNum || pageNum == 0) {
            mTask.taskFinish();
            return;
        }
        /*获取参数*/
        Map<String, Object> map = mTask.buildReqParams();
        map.put("page", pageIndex);
        map.put("rows", pageSize);
        /*请求商品*/
        mTask.post(Api.ACTION.listGoodsSyncUpdateData.getValue(), map, new TaskRequestCallback(mTask) {

            @Override
            public void onResponseSuccess(final String response) {
                // The next page is requested before this page is stored, so network fetch and
                // database insert overlap.
                if (pageIndex < pageNum) {
                    startSyncGoods(pageIndex + 1, pageNum, pageSize);
                }
                TaskExecutor.ioMThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long startTime = System.currentTimeMillis();
                            ResultRsp result = DataInsertDBHelper.parseRsp(response);
                            if (result.isResult()) {
                                // The reply data is read as a string and passed through
                                // mTask.parseGZip before AdapterSyncGoods.parseToList builds the
                                // list given to insertGoodsNew.
                                String gzipData = result.getRetData().toString();
                                DataInsertDBHelper.insertGoodsNew(AdapterSyncGoods.parseToList(mTask.parseGZip(gzipData)));
                                /*所有页均成功入库后，同时更新服务器返回的时间，作为最后一次同步时间*/
                                if (allPagesStored(pageNum)) {
                                    // The saved time is this page's own reply date.
                                    saveTaskLastTime(result.getRepDate());
                                }
                                printLog("Goods总耗时:" + (System.currentTimeMillis() - startTime));

                            } else {
                                printLog(result.getInfo());
                                // A failure reported here ends the task, but the next page may
                                // already be requested, since it was posted before this body was
                                // parsed.
                                taskFinish();
                            }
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
