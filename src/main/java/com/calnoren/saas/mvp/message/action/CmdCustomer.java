/*
 * Turns a custom-instruction JSON payload into a Cmd holding tag and msg, then either shows msg as
 * a long toast for tag 0 or runs an AbstractCustomerCmd handler for tag 1.
 */
package com.calnoren.saas.mvp.message.action;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.calnoren.saas.commons.Log;

/**
 * @Descripiton 自定义指令
 * <p>
 */

class CmdCustomer implements Command {
    /**
     * 将json字符串的自定义指令转化为 CMD 数据模型
     * 形式如下：
     * {
     * “tag":0,
     * “msg":"在msg写明任何说明文字"
     * }
     */
    @Override
    public void doTask(String data) {
        Log.i("指令，自定义->" + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            // Parse or handler failures end in the catch below, which only prints the stack trace.
            Cmd cmd = new Gson().fromJson(data, Cmd.class);
            AbstractCustomerCmd customCmd = null;
            int tag = cmd.tag;
            // Tag 0 with an empty msg, or a tag other than 0 and 1, leaves customCmd null so
            // nothing runs.
            if (tag == 0 && !TextUtils.isEmpty(cmd.msg)) {
                ToastUtils.showLong(cmd.msg);
            } else if (tag == 1) {
                //修复同步数据
                customCmd = new CustomCmdFixSyncData();
            }
            if (customCmd != null) {
                customCmd.command(cmd);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    class Cmd {
        public int tag;
        public String msg;
    }
}
