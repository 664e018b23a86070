/*
 * Lets React Native check for app updates and read the CodePush deployment key under the module
 * name "UpdateVersion". checkUpdate passes its arguments and promise on to a CheckUpdateHelper
 * that the module keeps.
 */
package com.torvenex.rn;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.helper.CheckUpdateHelper;

//检测版本更新
public class UpdateModule extends BaseModule {

    public UpdateModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "UpdateVersion";
    }

    private CheckUpdateHelper helper;

    @ReactMethod
    public void checkUpdate(String rnVersion, final String params, final Promise promise) {
        if (null == helper) {
            // The helper is created on the first call with the activity current at that moment. It
            // is reused for every later call, even if the activity has changed since.
            helper = new CheckUpdateHelper(getCurrentActivity());
        }
        helper.checkAppUpdateNew(rnVersion, params, promise);
    }

    @ReactMethod
    public void getCodePushDeploymentKey(final Promise promise) {
        if (null != getCurrentActivity()) {
            // Resolves with the string resource CodePushDeploymentKey; with no attached activity
            // it rejects with code "101".
            promise.resolve(getCurrentActivity().getString(R.string.CodePushDeploymentKey));
        } else {
            promise.reject("101", "native activity is null.");
        }
    }

}
