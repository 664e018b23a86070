/*
 * Routes messages for SaleBillActivity by what: 36 shows the String in obj as a toast, 35 calls
 * finishCurrent, 37 shows a network error toast, and other codes do nothing here. Every message
 * then reaches CommonHandler.handleMessage.
 */
package com.calnoren.saas.ui;

import android.os.Message;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.CommonHandler;

/**
 * 描述：handler线程间通信
 */
class SaleBillHandler extends CommonHandler {

    final SaleBillActivity activity;

    SaleBillHandler(SaleBillActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 36:
                // obj must be a String for code 36; any other type throws ClassCastException.
                String result = (String) msg.obj;
                activity.showToast(result);
                break;

            case 35:
                activity.finishCurrent();
                break;

            case 37:
                activity.showToast(R.string.msg_net_iserr2);
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}
