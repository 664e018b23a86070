/*
 * Syncs the goods-to-material relation in one request. The reply data holds both removed and added
 * or changed relations; DataParseHelper parses them separately, and they are applied on an io
 * thread, deletions before inserts and updates. On success the reply date is saved as the sync
 * time and the task finishes; a failed reply or any exception also finishes it. The taskFinish
 * override reports the duration under the material event key.
 */
package com.calnoren.saas.service.sync.task;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.commons.okhttp.Api;

import java.util.Map;

//商品与物料关系同步
public class SyncTaskMaterial extends BaseSyncTask {

    @Override
    void executeTask() {
        syncGoodsMaterialRelation();
        // Uses OR, unlike the goods and customer tasks: either a recent last sync or fast mode
        // ends the task right after posting, without waiting for the reply handled below.
        if (isShortTimeByLastSync() || isFastSync()) {
            taskFinish();
        }
    }

    @Override
    long taskFinish() {
        //同步耗时埋点
        long time = super.taskFinish();
        EventTrackHelper.trackDuration("k_time_counting_goods_material", (int) time);
        return time;
    }

    /*同步商品物料关系*/
    private void syncGoodsMaterialRelation() {
        /*获取参数*/
        final Map<String, Object> map = buildReqParams();
        /*请求商品物料关系*/
        post(Api.ACTION.GETGOODSMATERIALSYNCDATA.getValue(), map, new TaskRequestCallback(this) {

            @Override
            public void onResponseSuccess(final String response) {
                TaskExecutor.ioThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long startTime = System.currentTimeMillis();

                            ResultRsp result = DataInsertDBHelper.parseRsp(response);

                            if (result.isResult()) {
                                String gzipData = result.getRetData().toString();
                                /*删除数据*/
                                DataInsertDBHelper.deleteGoodsMaterial(DataParseHelper.parseMaterialDeleteInfo(gzipData));
                                /*插入更新*/
                                DataInsertDBHelper.insertAndUpdateMaterial(DataParseHelper.parseMaterialAddAndUpdateInfo(gzipData));

                                // The time is saved only after both database steps return without
                                // exception; if either throws, the catch finishes the task without
                                // saving it.
                                saveTaskLastTime(result.getRepDate());

                                printLog("GoodsMaterial总耗时:" + (System.currentTimeMillis() - startTime));
                                taskFinish();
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

    @Override
    public String taskId() {
        return "last_sync_time_goods_material";
    }

    @Override
    public String taskName() {
        return "商品物料关系档案";
    }
}
