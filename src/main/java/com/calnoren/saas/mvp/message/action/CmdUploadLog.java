/*
 * Uploads the log file to the server for the upload-log instruction, keeping the local file; data
 * is ignored.
 */
package com.calnoren.saas.mvp.message.action;

import com.calnoren.saas.commons.Log;

/**
 * @Descripiton 上传日志
 * <p>
 */

class CmdUploadLog implements Command {

    @Override
    public void doTask(String data) {
        Log.i("指令->上传日志操作,不删除本地日志");
        boolean clearLogFile = false;
        Log.uploadFileToServer(clearLogFile);
    }
}
