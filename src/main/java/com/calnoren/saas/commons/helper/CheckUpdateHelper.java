/*
 * Asks the patch service whether a newer app or patch exists and settles a React Native Promise
 * with the answer. A flag blocks overlapping checks and is reset in each listener callback. A
 * version error either rejects the promise in developer mode or forces the app to exit, and a
 * patch success is broadcast on the "patch_update" bus.
 */
package com.calnoren.saas.commons.helper;

import android.app.Activity;

import com.blankj.utilcode.util.ToastUtils;
import com.dx168.patchsdk.AppUpdateListener;
import com.dx168.patchsdk.TinkerManager;
import com.facebook.react.bridge.Promise;
import com.almevio.library.utils.LiveDataEventBus;
import com.calnoren.saas.R;
import com.calnoren.saas.config.Constant;
import com.calnoren.saas.mvp.SingleTipActivity;

public class CheckUpdateHelper {
    private Activity context;

    /**
     * True from the start of a query until any of the three callbacks runs; a call made meanwhile
     * returns without settling its promise.
     */
    private boolean mIsChecking = false;

    public CheckUpdateHelper(Activity context) {
        this.context = context;
    }

    public void checkAppUpdateNew(String nativeVer, String jsVer, Promise promise) {
        if (mIsChecking) {
            return;
        }
        mIsChecking = true;
        // The tag is the native version alone and the alias joins both versions, e.g. nativeVer
        // "5" and jsVer "3" give tag "5" and alias "5_3".
        TinkerManager.setTagAndAlias("" + nativeVer, nativeVer + "_" + jsVer);
        TinkerManager.queryServerApp(new AppUpdateListener() {
            @Override
            public void onQueryResult(boolean isUpdate, String info) {
                mIsChecking = false;
                if (!isUpdate) {
                    // Rejection code "100" also marks the developer-mode version error below, so
                    // the JS side cannot tell them apart by code alone.
                    promise.reject("100", "apk do not need update.");
                } else {
                    promise.resolve(info);
                }
            }

            @Override
            public void onVersionError(String message) {
                mIsChecking = false;
                if (Constant.isDeveloperMode()) {
                    ToastUtils.showShort(context.getString(R.string.please_download_right_app));
                    promise.reject("100", "ignore app version.");
                } else {
                    // Outside developer mode the promise is left unsettled because the app exits.
                    SingleTipActivity.forceExit();
                }
            }

            @Override
            public void onPatchSuccess(boolean needExit) {
                mIsChecking = false;
                // The promise is not settled here; listeners on "patch_update" get needExit.
                LiveDataEventBus.with("patch_update", Boolean.class).postValue(needExit);
            }
        }, false);
    }

}
