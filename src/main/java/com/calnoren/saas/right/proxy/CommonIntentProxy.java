/*
 * Starts the target activity with the push-left transition; the right id given at construction
 * decides whether extra bookkeeping follows.
 */
package com.calnoren.saas.right.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calnoren.saas.R;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.service.CommonService;

public class CommonIntentProxy extends IntentProxy {
    private int rightId;

    public CommonIntentProxy(int rightId) {
        this.rightId = rightId;
    }

    public void goStart(Context context, Class target, Activity source) {
        context.startActivity(new Intent(context, target));
        source.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Only the DOCUMENT_02 right triggers this, which passes the source activity's class and
        // the target to CommonService after the launch.
        if (rightId == AllRights.RightId.DOCUMENT_02.getId()) {
            CommonService.setLocalOnConsummerFiles(source.getClass(), target);
        }
    }
}
