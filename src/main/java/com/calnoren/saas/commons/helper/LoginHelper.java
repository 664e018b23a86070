/*
 * Turns a login payload, given as a JSON string, into the saved current user and then prepares the
 * app for that user. rnLoginSuccess parses the JSON and saveUser maps it to a User stored through
 * AppCacheManager. Only when that worked does a background task compare the cid and uid kept in
 * shared preferences, clear cached data if they changed, and start or refresh sync. loginByPwd
 * reaches the same path from a native login request. mUserSaved carries saveUser's outcome back to
 * the callers.
 */
package com.calnoren.saas.commons.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.almevio.library.utils.TaskExecutor;
import com.umeng.analytics.MobclickAgent;
import com.calnoren.common.app.bean.LoginUser;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.ReactMainActivity;
import com.calnoren.saas.base.AppCacheManager;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.service.ClearCache;
import com.calnoren.saas.service.SyncDataAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

public class LoginHelper {
    private static final String TAG = "AppCacheManager.Login";

    private Activity mActivity;
    /**
     * Static, so it is shared by every LoginHelper in the process: after one login has run the
     * full setup, later helpers only refresh data.
     */
    private static boolean mHasInit;
    /**
     * Reset to false at the start of each saveUser and set true only after the user reaches
     * AppCacheManager; rnLoginSuccess and loginByPwd read it to decide whether to go on.
     */
    private boolean mUserSaved;

    public LoginHelper(Activity activity) {
        this.mActivity = activity;
        AppCacheManager.clearMemoryCache();
    }

    public void rnLoginSuccess(String name, String content) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the string is not valid JSON, jsonObject stays null, saveUser throws on
        // content.toString() and catches it, mUserSaved stays false, and the method returns here.
        saveUser(jsonObject);
        if (!mUserSaved) {
            return;
        }
        // checkCidAndUid runs before the sync setup, so any cache clear for a changed cid happens
        // before sync loads data.
        TaskExecutor.ioMThread(() -> {
            checkCidAndUid();
            refreshUserConfig(mActivity);
        });
    }

    /**
     * The first call in the process creates HomeHelper and SyncDataAdapter and calls their
     * onCreate; any later call, from any helper, only calls refreshData(null).
     */
    private void refreshUserConfig(Activity mActivity) {
        if (mHasInit) {
            new SyncDataAdapter(mActivity).refreshData(null);
        } else {
            mHasInit = true;
            new HomeHelper(mActivity).onCreate();
            SyncDataAdapter syncDataAdapter = new SyncDataAdapter(mActivity);
            syncDataAdapter.onCreate(null);
        }
    }

    private void saveUser(JSONObject content) {
        mUserSaved = false;
        try {
            User user = new Gson().fromJson(content.toString(), User.class);

            String phone = user.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                MobclickAgent.onProfileSignIn(phone);
            }
            // The login name is the phone number, set even when it is empty.
            user.setUsername(phone);
            long deviceId = SharedPreferenceUtil.getLong(MainApplication.getContext(), "curr_device_id", -1L);
            // -1 means addDeviceId has not stored an id yet, so the parsed user's own device id is
            // kept.
            if (deviceId != -1L) {
                user.setDeviceId(deviceId);
            }

            Log.i(TAG, "save user:" + user.getRealname() + "," + phone + ", cid:" + user.getCid() + ",uid:" + user.getId());

            LoginUser loginUser = new LoginUser();
            loginUser.setLocalLoginName(phone);
            loginUser.setCid(user.getCid());
            loginUser.setUid(user.getId());
            AppCacheManager.getInstance().saveUser(user, loginUser);
            mUserSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "login error ", e);
            loginFailed();
        }
    }

    private void checkCidAndUid() {
        try {
            User user = AppCache.getInstance().getUser();
            long cacheUid = SharedPreferenceUtil.getLong(mActivity, "curr_user_uid", -1L);
            long cacheCid = SharedPreferenceUtil.getLong(mActivity, "curr_user_cid", -1L);
            ClearCache clearCache = new ClearCache(mActivity);
            // -1 means no cid has been stored yet: both ids are written and nothing is cleared.
            if (-1L == cacheCid) {
                SharedPreferenceUtil.putLongByCommit(mActivity, "curr_user_cid", user.getCid());
                SharedPreferenceUtil.putLongByCommit(mActivity, "curr_user_uid", user.getId());
                Log.e(TAG, "clear cache -> no cache user");
            } else {
                // A null cid on the new user skips the comparison and both writes, leaving the
                // stored ids as they were.
                if (user.getCid() != null) {
                    // Example: stored cid 5 and uid 7, new user cid 5 and uid 8; the uid differs,
                    // so clearCacheWhenChangeCid runs and cid 5 is written again. A null user id
                    // also counts as a change.
                    if (cacheCid == user.getCid() && user.getId() != null && cacheUid == user.getId()) {
                        Log.e(TAG, "clear cache -> same user");
                    } else {
                        clearCache.clearCacheWhenChangeCid();
                        SharedPreferenceUtil.putLongByCommit(mActivity, "curr_user_cid", user.getCid());
                        Log.e(TAG, "clear cache -> all data!! cache cid:" + cacheCid);
                    }
                    // The uid is written whether or not the cache was cleared, as long as the cid
                    // is present.
                    SharedPreferenceUtil.putLongByCommit(mActivity, "curr_user_uid", user.getId());
                }
            }
            SharedPreferenceUtil.putStringByCommit(mActivity, "login_user_name", user.getUsername());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "login check error ", e);
            loginFailed();
        }
    }

    /**
     * Native login with account and password (the trial account): on success the user is saved as
     * for a JS login and the RN host opens in place of the calling screen.
     */
    public void loginByPwd(String account, String pwd, final LoginResultListener listener) {
        // TreeMap keeps the parameters in key order; the password is sent as Utils.getMD5Pass
        // output, not as typed.
        Map<String, String> params = new TreeMap<>();
        params.put("username", account);
        params.put("password", Utils.getMD5Pass(pwd));
        HttpUtils.post(Api.ACTION.LOGIN, params, new AbstractResult(mActivity) {
            @Override
            public void onBefore(Request request) {
                listener.onLoginStart();
            }

            @Override
            public void onFailure(Call call, Exception error) {
                // super shows the network-error toast for a ConnectException before the listener
                // is told.
                super.onFailure(call, error);
                listener.onLoginFailed();
            }

            @Override
            public void onResponse(ResultRsp result) {
                // Only a successful result whose retData is a JSONObject counts; it is turned back
                // into a string and sent through rnLoginSuccess.
                if (result.isResult() && result.getRetData() instanceof JSONObject) {
                    rnLoginSuccess(result.getRetData().toString(), null);
                    // mUserSaved is already settled here because saveUser runs synchronously
                    // inside rnLoginSuccess; only the id checks and sync setup are deferred.
                    if (!mUserSaved) {
                        listener.onLoginFailed();
                        return;
                    }
                    // CLEAR_TOP removes activities above an existing ReactMainActivity, and
                    // finishing this activity drops it from the back stack.
                    mActivity.startActivity(new Intent(mActivity, ReactMainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    mActivity.finish();
                } else {
                    ToastUtils.showShort(result.getInfo());
                    listener.onLoginFailed();
                }
            }

            @Override
            public void onAfter() {
                listener.onLoginFinish();
            }
        });
    }

    /**
     * Keeps the device id the server gave this phone; later logins put it on the saved user.
     */
    public static void addDeviceId(long deviceId) {
        SharedPreferenceUtil.putLong(MainApplication.getContext(), "curr_device_id", deviceId);
        AppCache.getInstance().getUser().setDeviceId(deviceId);
    }

    /**
     * onLoginStart comes from onBefore, onLoginFinish from onAfter, and onLoginFailed from a
     * request failure, a rejected result or a user that could not be saved.
     */
    public interface LoginResultListener {
        void onLoginStart();

        void onLoginFinish();

        void onLoginFailed();
    }

    private void loginFailed() {
    }
}
