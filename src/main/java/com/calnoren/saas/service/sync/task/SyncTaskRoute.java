/*
 * Syncs route data: it posts a route-list request, parses the reply on a background thread, passes
 * the payload to RouteService and records the reply's date as the task's last sync time. Server
 * errors and parse exceptions end the task through taskFinish.
 */
package com.calnoren.saas.service.sync.task;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.service.RouteService;

public class SyncTaskRoute extends BaseSyncTask {

    @Override
    void executeTask() {
        getSyncData();

        // In fast sync mode the task is finished right after the request is sent, without waiting
        // for the response callback.
        if(isFastSync()){
            taskFinish();
        }
    }

    @Override
    public String taskId() {
        return "last_sync_time_rount";
    }

    @Override
    public String taskName() {
        return "线路";
    }

    /**
     * 开始同步业务
     */
    private void getSyncData() {
        post(Api.ACTION.GETROUTELIST.getValue(), buildReqParams(), new TaskRequestCallback(this) {
            @Override
            public void onResponseSuccess(final String response) {
                // Parsing and storing run on a TaskExecutor I/O thread rather than on the
                // callback's thread.
                TaskExecutor.ioMThread(new Runnable() {
                    @Override
                    public void run() {
                        long time = System.currentTimeMillis();
                        ResultRsp rsp = DataInsertDBHelper.parseRsp(response);
                        if (rsp.isResult()) {
                            try {
                                RouteService.getInstance().parseRouteResult(rsp.getRetData());
                                // The sync time is saved only after the routes parse without an
                                // exception, so a failed parse leaves the previous time in place.
                                saveTaskLastTime(rsp.getRepDate());
                            } catch (Exception e) {
                                taskFinish();
                                e.printStackTrace();
                            }
                        } else {
                            // A reply whose result flag is false is logged and ends the task
                            // without saving a sync time.
                            printLog(rsp.getInfo());
                            taskFinish();
                        }
                    }
                });
            }
        });
    }

}
