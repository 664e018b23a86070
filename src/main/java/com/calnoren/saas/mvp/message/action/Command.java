package com.calnoren.saas.mvp.message.action;

/**
 * @Descripiton 消息指令抽象层
 * <p>
 */

interface Command {
    /**
     * Each handler gets the raw "extendData" string, which may be empty; handlers must tolerate
     * that.
     */
    void doTask(String data);
}
