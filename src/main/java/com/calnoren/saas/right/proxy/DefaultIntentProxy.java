/*
 * Opens the target activity from the context with a plain intent, no extras, then applies the
 * slide-left transition on the given activity.
 */
package com.calnoren.saas.right.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calnoren.saas.R;

/**
 * 默认的intent跳转方法
 *
 */

public class DefaultIntentProxy extends IntentProxy {

    @Override
    public void goStart(Context context, Class c, Activity activity) {
        Intent intent = new Intent(context, c);
        context.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
