/*
 * Handler for custom tag 1; its only action is one printLog line.
 */
package com.calnoren.saas.mvp.message.action;

/**
 * @Descripiton 修复同步数据
 * <p>
 */

class CustomCmdFixSyncData extends AbstractCustomerCmd {
    @Override
    void command(CmdCustomer.Cmd cmd) {
        printLog("修复同步数据");
    }
}
