/*
 * Lets JS show short or long toasts and show or hide a loading indicator on the current activity,
 * and is registered to JS under the name "HUDModule". Each call looks up the current activity at
 * call time. The loading calls take effect only when that activity implements LoadingView and is
 * not finishing; otherwise they do nothing and report nothing back.
 */
package com.torvenex.rn;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.almevio.library.app.common.LoadingView;
import com.calnoren.common.utils.Toaster;

public class AppWidgetModule extends BaseModule {

    public AppWidgetModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void showToast(final String content, final boolean cancelable) {
        // Without a current activity the toast is dropped silently, and since the method returns
        // nothing, JS cannot tell.
        if (getCurrentActivity() != null) {
            Toaster.showRnToast(getCurrentActivity(), Toast.LENGTH_SHORT, content, cancelable);
        }
    }

    @ReactMethod
    public void showToastLong(final String content, final boolean cancelable) {
        if (getCurrentActivity() != null) {
            Toaster.showRnToast(getCurrentActivity(), Toast.LENGTH_LONG, content, cancelable);
        }
    }

    @ReactMethod
    public void showLoadingWithMsg(final String msg, final boolean cancelable) {
        Activity activity = getCurrentActivity();
        // A finishing activity is skipped, so the indicator is not shown on an activity that is
        // closing.
        if (activity instanceof LoadingView && !activity.isFinishing()) {
            ((LoadingView) activity).showLoading(msg, cancelable);
        }
    }

    @ReactMethod
    public void hideHUD() {
        Activity activity = getCurrentActivity();
        if (activity instanceof LoadingView && !activity.isFinishing()) {
            ((LoadingView) activity).hideLoading();
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "HUDModule";
    }
}
