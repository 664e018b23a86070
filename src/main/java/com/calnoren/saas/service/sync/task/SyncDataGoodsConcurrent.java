/*
 * Fetches all goods pages at once for the concurrent strategy. startSync resets the page total and
 * the finished counter, then posts every page from 1 to totalPage without waiting. Each successful
 * reply is parsed, unzipped and inserted on an io thread, then counted in taskFinishOnePage, which
 * saves the sync time when the count reaches the total. A reply reporting failure, or an exception
 * while storing, finishes the task and is not counted, so the time is then not saved.
 */
package com.calnoren.saas.service.sync.task;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class SyncDataGoodsConcurrent extends BaseSyncStrategy {
    /**
     * Page total for the current run; taskFinishOnePage compares the finished count against it.
     */
    private int mTotalPageNum;
    /**
     * Count of stored pages, reset to 0 by each startSync; being atomic, concurrent increments
     * each get a distinct value.
     */
    private AtomicInteger mFinishPageCount;

    SyncDataGoodsConcurrent(BaseSyncTask task) {
        super(task);
    }

    @Override
    void startSync(int totalPage, final int pageSize) {
        /*初始化参数*/
        mTotalPageNum = totalPage;
        mFinishPageCount = new AtomicInteger(0);
        /*所有分页同时发起请求*/
        for (int i = 1; i <= totalPage; i++) {
            // Replies can arrive and be stored in any order; if 4 pages finish as 2, 4, 1, 3, page
            // 3 raises the count to 4 and its reply date is saved.
            startAllSyncGoods(i, totalPage, pageSize);
        }
    }

    private void startAllSyncGoods(final int pageIndex, final int pageNum, final int pageSize) {
        if (pageIndex > pageNum || pageNum == 0) {
            return;
        }
        /*获取参数*/
        Map<String, Object> map = mTask.buildReqParams();
        map.put("page", pageIndex);
        map.put("rows", pageSize);
        /*请求接口*/
        mTask.post(Api.ACTION.listGoodsSyncUpdateData.getValue(), map, new TaskRequestCallback(mTask) {

            @Override
            public void onResponseSuccess(final String response) {
                TaskExecutor.ioMThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long startTime = System.currentTimeMillis();
                            ResultRsp result = DataInsertDBHelper.parseRsp(response);
                            if (result.isResult()) {
                                String gzipData = result.getRetData().toString();
                                /*数据入库*/
                                DataInsertDBHelper.insertGoodsNew(AdapterSyncGoods.parseToList(mTask.parseGZip(gzipData)));
                                /*记录单页完成*/
                                taskFinishOnePage(pageIndex, result.getRepDate());
                                printLog("Goods总耗时:" + (System.currentTimeMillis() - startTime));
                            } else {
                                printLog(result.getInfo());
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

    /*单页完成，全部分页完成后保存同步时间*/
    private void taskFinishOnePage(int pageIndex, String repDate) {
        // incrementAndGet returns the new count atomically, so at most one page sees finish equal
        // to mTotalPageNum and saveTaskLastTime runs at most once per run.
        int finish = mFinishPageCount.incrementAndGet();
        printLog("第" + pageIndex + "页同步完成,finish:" + finish + ",total:" + mTotalPageNum);
        if (finish == mTotalPageNum) {
            saveTaskLastTime(repDate);
        }
    }
}
