/*
 * Opens the target activity with no extras, building the intent from the source activity but
 * starting it through the context, then applies the slide-left transition.
 */
package com.calnoren.saas.right.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calnoren.saas.R;

/**
 * 其他按钮跳转流程，使用默认的
 *
 */

public class VisitConsumerIntentProxy extends IntentProxy {

    @Override
    public void goStart(Context context, Class c, Activity activity) {
        Intent intent = new Intent(activity, c);
        context.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
