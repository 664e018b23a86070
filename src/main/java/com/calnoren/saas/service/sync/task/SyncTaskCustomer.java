/*
 * Syncs customer records in steps. A non-first sync first posts a delete query and applies the
 * deletions on an io thread, then posts a count query. A count of zero saves the server's reply
 * date as the sync time; a positive count goes to the paging strategy chosen from mOption, which
 * loads and stores the pages. The taskFinish override adds a duration tracking event to each
 * finish that goes through it.
 */
package com.calnoren.saas.service.sync.task;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.service.sync.SyncOption;

import java.util.Map;

public class SyncTaskCustomer extends BaseSyncTask {

    /**
     * Returns the duration from the base finish after reporting it, narrowed to int, under the
     * customer sync event key.
     */
    @Override
    long taskFinish() {
        //同步耗时埋点
        long time = super.taskFinish();
        EventTrackHelper.trackDuration("k_time_counting_customer_sync", (int) time);
        return time;
    }

    @Override
    void executeTask() {
        //如果是首次同步，则只查询一下同步数量
        if (isFirstSyncData()) {
            getSyncCount();
            return;
        }
        //先同步删除数据
        syncDeleteData();
        //再查询是否同步
        getSyncCount();
        //如果本次同步距离上次同步时间较短且为快速同步，直接退出任务
        if (isShortTimeByLastSync() && isFastSync()) {
            // Calling super.taskFinish bypasses this class's override, so this early exit records
            // no duration event; both posts above are already sent, and their replies are still
            // handled.
            super.taskFinish();
        }
    }

    /*删除客户*/
    private void syncDeleteData() {
        /*获取参数*/
        Map<String, Object> map = buildReqParams();
        /*请求客户*/
        post(Api.ACTION.GETCONSUMERSYNCDELETEDATA.getValue(), map, new TaskRequestCallback(this) {

            @Override
            public void onResponseSuccess(final String response) {
                // Deletion failures are only logged: the task goes on, and neither the count nor
                // the sync time depends on this reply.
                TaskExecutor.ioThread(new Runnable() {
                    @Override
                    public void run() {
                        ResultRsp result = DataInsertDBHelper.parseRsp(response);
                        if (result.isResult()) {
                            DataInsertDBHelper.deleteCustomer(result);
                        } else {
                            printLog(result.getInfo());
                        }
                    }
                });
            }
        });
    }

    /*查询需要同步的客户数量*/
    private void getSyncCount() {
        /*获取参数*/
        Map<String, Object> map = buildReqParams();
        /*请求客户*/
        post(Api.ACTION.GETCONSUMERSYNCUPDATEDATACOUNT.getValue(), map, new TaskRequestCallback(this) {

                    @Override
                    public void onResponseSuccess(final String response) {
                        // This reply is parsed on the callback's own thread, unlike the delete and
                        // data replies, which are handed to io threads.
                        ResultRsp result = DataInsertDBHelper.parseRsp(response);
                        if (result.isResult()) {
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

    /*开始同步客户数据*/
    private void startSync(int count) {
        BaseSyncStrategy strategy;
        SyncOption.Strategy strategyEnum = mOption.getSyncStrategy();
        // Queue selects SyncDataCustomer and Concurrent selects SyncDataCustomerConcurrent; any
        // other value, including null, falls through to SyncDataCustomerOldApi.
        if (strategyEnum == SyncOption.Strategy.Queue) {
            strategy = new SyncDataCustomer(this);
        } else if (strategyEnum == SyncOption.Strategy.Concurrent) {
            strategy = new SyncDataCustomerConcurrent(this);
        } else {
            strategy = new SyncDataCustomerOldApi(this);
        }
        strategy.startSyncData(count);
    }

    @Override
    public String taskId() {
        return "last_sync_time_consumer";
    }

    @Override
    public String taskName() {
        return "客户档案";
    }
}
