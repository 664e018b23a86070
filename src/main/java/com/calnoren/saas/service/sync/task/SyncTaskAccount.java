/*
 * Syncs payment accounts in a single request. executeTask posts the query, and the reply is parsed
 * on an io thread and applied by DataInsertDBHelper.insertAndDeleteAccount. In fast sync mode the
 * task is finished right after posting, without waiting for the reply.
 */
package com.calnoren.saas.service.sync.task;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;

import java.util.Map;

/*同步支付账户*/
public class SyncTaskAccount extends BaseSyncTask {

    @Override
    void executeTask() {
        getSyncAccount();

        // The post is asynchronous, so this check runs before any reply; a fast sync ends the task
        // while the account update may still be pending.
        if (isFastSync()) {
            taskFinish();
        }
    }

    /*同步*/
    private void getSyncAccount() {
        /*获取参数*/
        Map<String, Object> map = buildReqParams();
        /*请求支付账户*/
        post(Api.ACTION.GETACCOUNTSYNCUPDATEDATA.getValue(), map, new TaskRequestCallback(this) {

            @Override
            public void onResponseSuccess(final String response) {
                /*更新本地数据库*/
                TaskExecutor.ioMThread(new Runnable() {
                    @Override
                    public void run() {
                        long startTime = System.currentTimeMillis();
                        ResultRsp result = DataInsertDBHelper.parseRsp(response);
                        if (result.isResult() && DataInsertDBHelper.insertAndDeleteAccount(result)) {
                            // The sync time is saved only after the database change succeeds, so a
                            // failure repeats from the old time.
                            //保存本次同步时间
                            saveTaskLastTime(result.getRepDate());
                        } else {
                            // This branch also covers a successful reply whose database change
                            // returned false; the server's info is logged in both cases.
                            printLog(result.getInfo());
                            taskFinish();
                        }
                    }
                });
            }
        });
    }

    @Override
    public String taskId() {
        return "last_sync_time_account";
    }

    @Override
    public String taskName() {
        return "支付账户";
    }
}
