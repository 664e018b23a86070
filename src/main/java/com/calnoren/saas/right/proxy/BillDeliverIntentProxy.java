/*
 * Starts the target activity with an intentType extra set to the bill-deliver intent type value,
 * then plays the push-left enter and exit animations on the source activity.
 */
package com.calnoren.saas.right.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;

public class BillDeliverIntentProxy extends IntentProxy {

    @Override
    public void goStart(Context context, Class target, Activity source) {
        Intent intent = new Intent(context, target);
        intent.putExtra("intentType", Constants.IntentType.BillDeliver.getValue());
        context.startActivity(intent);
        source.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
