/*
 * Handles the custom content of XG pushes. Shown notifications are parsed into a MessageDetailItem
 * on the calling thread, and category 34 triggers LiveDataEventHelper.notifyTaskPlanChangeAll.
 * Silent text messages are passed to PushCommandManager.dealCommandMessage through a TaskExecutor
 * thread. Messages without custom content are logged and dropped.
 */
package com.calnoren.saas.mvp.message.receiver;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.almevio.library.utils.TaskExecutor;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.calnoren.common.utils.LiveDataEventHelper;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.mvp.message.action.PushCommandManager;
import com.calnoren.saas.pojo.server.MessageDetailItem;

/**
 * @Descripiton 推送消息处理
 * <p>
 */

class PushMessageDeal {
    private static final String TAG = "HomeHelper.TPushReceiver";

    /**
     * 处理普通推送消息（即你在信鸽后台页面“消息推送”创建的消息）
     *
     * @param result 信鸽推送过来的原始数据对象
     */
    static void receiveMessage(XGPushShowedResult result) {
        Log.i(TAG, "推送消息:" + result.toString());
        if (TextUtils.isEmpty(result.getCustomContent())) {
            return;
        }
        dealMessage(result.getCustomContent());
    }

    /**
     * 处理消息
     *
     * @param customContent xg custom content
     */
    private static void dealMessage(String customContent) {
        // Only categoryId is read; any other category is parsed and then dropped.
        MessageDetailItem detailItem = new Gson().fromJson(customContent, MessageDetailItem.class);
        //分类为34的消息需进行特殊处理
        if (detailItem.getCategoryId() == 34) {
            //通知任务计划变更
            LiveDataEventHelper.notifyTaskPlanChangeAll();
        }
    }

    /**
     * 处理静默消息
     *
     * @param result 信鸽静默消息原始数据
     */
    static void onTextMessage(XGPushTextMessage result) {
        Log.i(TAG, "静默消息:" + result.toString());
        if (TextUtils.isEmpty(result.getCustomContent())) {
            return;
        }
        // Command handling is scheduled through TaskExecutor.ioMThread instead of running inside
        // the receiver callback.
        TaskExecutor.ioMThread(() -> dealTextMessage(result.getCustomContent()));
    }

    /**
     * 处理静默消息（自定义消息处理）
     *
     * @param customContent xg custom content
     */
    private static void dealTextMessage(String customContent) {
        PushCommandManager.dealCommandMessage(customContent);
    }
}
