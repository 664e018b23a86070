/*
 * Starts the target activity with no extras or flags and plays the push-left transition on the
 * source activity.
 */
package com.calnoren.saas.right.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calnoren.saas.R;

public class BillSummaryIntentProxy extends IntentProxy{

    @Override
    public void goStart(Context context, Class target, Activity source) {
        context.startActivity(new Intent(context, target));
        source.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
