package com.calnoren.saas.mvp.message.action;

import com.calnoren.saas.commons.Log;

/**
 * @Descripiton 定义了自定义指令的抽象类
 * <p>
 */
abstract class AbstractCustomerCmd {
    /**
     * 主逻辑方法
     * @param cmd
     */
    abstract void command(CmdCustomer.Cmd cmd);

    /**
     * 打印日志
     * @param msg
     */
    void printLog(String msg) {
        // Every custom command log line shares the "CMD" tag, so subclasses only pass the action
        // text.
        Log.i("CMD", "操作->" + msg);
    }
}
