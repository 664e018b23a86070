/*
 * Bridge module "AppStart" for app-lifecycle calls from JavaScript: self-update, data sync, login
 * completion, caching the session token and user ids, updating rights and company configuration,
 * and logout. Most methods hand the work to app-wide singletons (AppCache, AllRights, AppInitSDK)
 * that hold shared session state. cacheSafeToken and logout notify AppInitSDK even when no
 * activity exists.
 */
package com.torvenex.rn;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.calnoren.saas.AppInitSDK;
import com.calnoren.saas.ReactMainActivity;
import com.calnoren.saas.RnActivityInterface;
import com.calnoren.saas.bgservice.LocationManager;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.helper.LoginHelper;
import com.calnoren.saas.pojo.CompanyConfig;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.service.SyncDataAdapter;
import com.calnoren.saas.service.sync.ISyncCallback;

public class AppStartModule extends BaseModule {

    public AppStartModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AppStart";
    }

    @ReactMethod
    public void downloadAppAndInstall(String url, Promise promise) {
        Activity activity = getCurrentActivity();
        // Only an activity implementing RnActivityInterface can run the update; otherwise the
        // promise is never settled.
        if (activity instanceof RnActivityInterface) {
            ((RnActivityInterface) activity).downloadAppAndInstall(url, promise);
        }
    }

    @ReactMethod
    public void syncData(Promise promise) {
        // Only syncFinish resolves the promise; the start and progress callbacks do nothing, so
        // JavaScript sees completion but no progress.
        new SyncDataAdapter(getReactApplicationContext()).refreshData(new ISyncCallback() {
            @Override
            public void syncStart() {
            }

            @Override
            public void syncIng(float progress) {
            }

            @Override
            public void syncFinish() {
                promise.resolve("finish");
            }
        });
    }

    @ReactMethod
    public void loginSuccess(String cid, final Promise promise) {
        if (getCurrentActivity() != null) {
            // The second argument is passed as null.
            new LoginHelper(getCurrentActivity()).rnLoginSuccess(cid, null);
            if(promise != null){
                promise.resolve("success");
            }
        }else{
            promise.resolve("failed");
        }
    }

    @ReactMethod
    public void cacheSafeToken(String safeToken, String cid, String id, Promise promise) {
        if (getCurrentActivity() != null) {
            AppCache.getInstance().getUser().setSafeToken(safeToken);
            // The cid and id strings are parsed into longs before being stored on the cached user.
            AppCache.getInstance().getUser().setCid(Utils.parseLong(cid));
            AppCache.getInstance().getUser().setId(Utils.parseLong(id));
            promise.resolve("finish");
        }
        // Runs whether or not an activity was present; when one was, it runs after the token and
        // ids have been stored.
        AppInitSDK.getInstance().acceptInitSDK();
    }

    @ReactMethod
    public void updateRights(String data, Promise promise) {
        if (getCurrentActivity() != null) {
            AllRights.getInstance().updateRights(data);
            promise.resolve("finish");
        } else {
            promise.resolve("failed");
        }
    }

    @ReactMethod
    public void updateSystemConfig(String systemConfigClazz, Promise promise) {
        // A missing activity or an empty JSON string returns without settling the promise.
        if (getCurrentActivity() == null || TextUtils.isEmpty(systemConfigClazz)) {
            return;
        }
        try {
            // Malformed JSON throws inside Gson and is caught below. The cached config stays
            // unchanged and the promise is not settled.
            CompanyConfig companyConfig = new Gson().fromJson(systemConfigClazz, CompanyConfig.class);
            if (companyConfig != null) {
                AppCache.getInstance().setCompanyConfig(companyConfig);
                Log.e("PositionService", "更新公司配置项完成");
                // The location check runs only after the new company config has been stored in
                // AppCache.
                LocationManager.checkLoc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void logout(boolean exist, Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // true runs the full native logout; false only clears the stored login information.
            if (exist) {
                ReactMainActivity.logoutNative(activity);
            } else {
                ReactMainActivity.clearLoginInfo();
            }
        }
        AppInitSDK.getInstance().logout();
        // The promise always resolves with true, whether or not an activity was present.
        promise.resolve(true);
    }
}
