/*
 * Abstract handler base: handleMessage passes each message to the subclass's onHandleMessage, then
 * calls removeMessages with that message's what and obj.
 */
package com.calnoren.saas.commons;

import android.app.Activity;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class MyHandler extends CommonHandler {
    private WeakReference<Activity> reference;

    public MyHandler(Activity activity){
        this.reference = new WeakReference<Activity>(activity);
    }

    public MyHandler(){}

    public MyHandler(int what){
        super(what);
    }

    @Override
    public void handleMessage(Message msg) {

        onHandleMessage(msg);
        removeMessages(msg.what,msg.obj);
    }

    public abstract void onHandleMessage(Message msg);
}
