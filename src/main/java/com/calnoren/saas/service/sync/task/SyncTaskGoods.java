/*
 * Syncs goods records into the local database. A non-first sync first posts a delete query whose
 * deletions are applied on an io thread; then every sync posts a count query. A zero count saves
 * the reply date as the sync time. A positive count starts SyncDataGoods, SyncDataGoodsConcurrent
 * or SyncDataGoodsOldApi according to mOption. The taskFinish override reports each finish's
 * duration under the goods event key before returning it.
 */
package com.calnoren.saas.service.sync.task;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.service.sync.SyncOption;

import java.util.Map;

public class SyncTaskGoods extends BaseSyncTask {

    @Override
    long taskFinish() {
        //同步耗时埋点
        long time = super.taskFinish();
        // The long duration is narrowed to int for the tracking call; the full value is still
        // returned.
        EventTrackHelper.trackDuration("k_time_counting_goods_sync", (int) time);
        return time;
    }

    @Override
    void executeTask() {
        //如果是首次同步，则只查询一下同步数量
        if (isFirstSyncData()) {
            getSyncGoodsCount();
            return;
        }
        //先同步删除数据
        syncDeleteGoods();
        //再查询是否同步
        getSyncGoodsCount();
        //如果本次同步距离上次同步时间较短且为快速同步，直接退出任务
        if (isShortTimeByLastSync() && isFastSync()) {
            // super.taskFinish is called directly, so this early finish skips the tracking event;
            // replies to the delete and count posts still arrive and are processed afterwards.
            super.taskFinish();
        }
    }

    /*同步删除商品*/
    private void syncDeleteGoods() {
        /*获取参数*/
        Map<String, Object> map = buildReqParams();
        /*请求商品*/
        post(Api.ACTION.GETGOODSSYNCDELETEDATA.getValue(), map, new TaskRequestCallback(this) {

            @Override
            public void onResponseSuccess(final String response) {
                TaskExecutor.ioThread(new Runnable() {
                    @Override
                    public void run() {
                        ResultRsp result = DataInsertDBHelper.parseRsp(response);
                        // A failed delete reply is only logged and does not finish the task, so
                        // the update count and paging go ahead regardless.
                        if (result.isResult()) {
                            DataInsertDBHelper.deleteGoods(result);
                        } else {
                            printLog(result.getInfo());
                        }
                    }
                });
            }
        });
    }

    /*查询需要同步的商品数量*/
    private void getSyncGoodsCount() {
        /*获取参数*/
        Map<String, Object> map = buildReqParams();
        /*请求商品*/
        post(Api.ACTION.GETGOODSSYNCUPDATEDATACOUNT.getValue(), map, new TaskRequestCallback(this) {

                    @Override
                    public void onResponseSuccess(final String response) {
                        ResultRsp result = DataInsertDBHelper.parseRsp(response);
                        if (result.isResult()) {
                            int count = Utils.parseInt(result.getRetData().toString());
                            if (count == 0) {
                                //如果服务器没有需要更新的数据，则该任务同步直接结束，下次根据时间戳开始同步
                                saveTaskLastTime(result.getRepDate());
                            } else {
                                //如果有数据，开始同步
                                startSyncGoods(count);
                            }
                        } else {
                            printLog(result.getInfo());
                            // A failed count reply finishes through this class's override, so it
                            // is tracked, unlike the fast exit in executeTask.
                            taskFinish();
                        }
                    }
                }

        );
    }

    /*开始同步商品数据*/
    private void startSyncGoods(int total) {
        BaseSyncStrategy strategy;
        SyncOption.Strategy strategyEnum = mOption.getSyncStrategy();
        // Any value other than Queue or Concurrent, null included, selects SyncDataGoodsOldApi,
        // which pages with its own default page size.
        if (strategyEnum == SyncOption.Strategy.Queue) {
            strategy = new SyncDataGoods(this);
        } else if (strategyEnum == SyncOption.Strategy.Concurrent) {
            strategy = new SyncDataGoodsConcurrent(this);
        } else {
            strategy = new SyncDataGoodsOldApi(this);
        }
        strategy.startSyncData(total);
    }

    @Override
    public String taskId() {
        return "last_sync_time_goods";
    }

    @Override
    public String taskName() {
        return "商品档案";
    }
}
