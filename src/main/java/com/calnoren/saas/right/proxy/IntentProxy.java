/*
 * Strategy for starting a target activity class from a context, with the source activity used for
 * the transition.
 */
package com.calnoren.saas.right.proxy;

import android.app.Activity;
import android.content.Context;

/**
 * intent代理跳转类
 *
 */

public abstract class IntentProxy {


    public abstract void goStart(Context context, Class c, Activity activity);
}
