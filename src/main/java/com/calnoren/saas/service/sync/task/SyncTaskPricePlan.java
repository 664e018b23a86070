/*
 * Syncs price plans. A first sync only posts the count query; later syncs first post a delete
 * query, whose deletions are applied on an io thread, and then the count query. A zero count saves
 * the reply date as the sync time. A positive count always starts SyncDataPricePlan, the
 * queue-style pager, whatever strategy mOption names. Unlike the goods and customer tasks, this
 * class adds no duration tracking to taskFinish.
 */
package com.calnoren.saas.service.sync.task;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.Api;

import java.util.Map;

public class SyncTaskPricePlan extends BaseSyncTask {
    @Override
    void executeTask() {
        if (isFirstSyncData()) {
            getSyncCount();
        } else {
            syncDeleteData();
            getSyncCount();
            // Fast mode ends the task right after both posts, with no check of the time since the
            // last sync; their replies are still processed when they arrive.
            if (isFastSync()) {
                taskFinish();
            }
        }
    }

    //删除无用数据
    private void syncDeleteData() {
        /*获取参数*/
        Map<String, Object> map = buildReqParams();
        /*请求价格方案*/
        post(Api.ACTION.GETGOODSPLSYNCDELETEDATA.getValue(), map, new TaskRequestCallback(this) {
            @Override
            public void onResponseSuccess(final String response) {
                TaskExecutor.ioThread(new Runnable() {
                    @Override
                    public void run() {
                        ResultRsp result = DataInsertDBHelper.parseRsp(response);
                        // Only a successful reply deletes; a failure is logged and the count path
                        // proceeds on its own.
                        if (result.isResult()) {
                            DataInsertDBHelper.deletePricePlan(result);
                        } else {
                            printLog(result.getInfo());
                        }
                    }
                });
            }
        });
    }

    /*查询需要同步的价格方案数量*/
    private void getSyncCount() {
        /*获取参数*/
        Map<String, Object> map = buildReqParams();
        /*请求价格方案*/
        post(Api.ACTION.GETGOODSPLSYNCUPDATEDATACOUNT.getValue(), map, new TaskRequestCallback(this) {

                    @Override
                    public void onResponseSuccess(final String response) {
                        ResultRsp result = DataInsertDBHelper.parseRsp(response);
                        if (result.isResult()) {
                            // Utils.parseInt reads the count from the reply data as text, and the
                            // count decides between saving the time and starting the pager.
                            int count = Utils.parseInt(result.getRetData().toString());
                            if (count == 0) {
                                //如果服务器没有需要更新的数据，则该任务同步直接结束，下次根据时间戳开始同步
                                saveTaskLastTime(result.getRepDate());
                            } else {
                                //如果有数据，开始同步
                                startSync(count);
                            }
                        } else {
                            printLog(result.getInfo());
                            taskFinish();
                        }
                    }
                }

        );
    }

    /*开始同步价格方案数据*/
    private void startSync(int total) {
        BaseSyncStrategy strategy;
        // The strategy is fixed here; the count goes to startSyncData, which SyncDataPricePlan
        // inherits from BaseSyncStrategy.
        strategy = new SyncDataPricePlan(this);
        strategy.startSyncData(total);
    }

    @Override
    public String taskId() {
        return "last_sync_time_goods_priceplan";
    }

    @Override
    public String taskName() {
        return "价格方案";
    }
}
