/*
 * Handles the force-update instruction by storing 1 under cmd_force_update in SPUtils' default
 * preferences; the data argument is ignored.
 */
package com.calnoren.saas.mvp.message.action;

import com.blankj.utilcode.util.SPUtils;
import com.calnoren.saas.commons.Log;

/**
 * @Descripiton 强制升级
 * <p>
 */

class CmdForceUpdate implements Command {
    @Override
    public void doTask(String data) {
        Log.i("指令->强制升级");
        //保存强制升级标示
        SPUtils.getInstance().put("cmd_force_update", 1);
    }
}
