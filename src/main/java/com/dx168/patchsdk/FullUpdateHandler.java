/*
 * Turns a server's full-app update response into listener callbacks. When an update is needed, it
 * launches FullUpdateActivity with the response fields as extras. A null response or a query error
 * reports onQueryResult(false, null). If the user chose to ignore the latest version, stored under
 * ignore_app_version through PatchSPUtils, the screen is suppressed unless the update is forced.
 * The listener is optional and set separately, and every callback is skipped while it is null.
 */
package com.dx168.patchsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

class FullUpdateHandler {
    private static final String TAG = "Tinker.FullUpdate";

    private AppUpdateListener mFullUpdateListener;

    void handleFullUpdate(Context context, JSONObject updateInfo) {
        if (updateInfo == null) {
            if (mFullUpdateListener != null) {
                mFullUpdateListener.onQueryResult(false, null);
            }
            return;
        }
        PatchLog.d(TAG, "full app info=" + updateInfo.toString());
        // When an update is needed, the raw JSON is reported as the query message before deciding
        // whether to show the update screen.
        if (updateInfo.optBoolean("needUpdate", false)) {
            if (mFullUpdateListener != null) {
                mFullUpdateListener.onQueryResult(true, updateInfo.toString());
            }

            boolean forceUpdate = updateInfo.optBoolean("forceUpdate", false);
            String latestVersion = updateInfo.optString("latestVersion");
            String ignoreAppVersion = PatchSPUtils.get(context, "ignore_app_version", "");
            // Example: a stored 2.0.0 with latestVersion 2.0.0 returns early unless forceUpdate is
            // true, and then the screen is still shown; an empty stored value is never compared.
            if (!TextUtils.isEmpty(ignoreAppVersion) && ignoreAppVersion.equals(latestVersion)) {
                if (!forceUpdate) {
                    PatchLog.d(TAG, "大版本升级忽略:" + ignoreAppVersion);
                    return;
                } else {
                    PatchLog.d(TAG, "强制升级,大版本可以忽略:" + ignoreAppVersion);
                }
            }

            Intent intent = new Intent(context, FullUpdateActivity.class);
            // Starting an activity from a context that may not be an Activity requires the
            // new-task flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("latestVersion", latestVersion);
            // This branch only runs when needUpdate is true, so the extra is always true here.
            intent.putExtra("needUpdate", updateInfo.optBoolean("needUpdate", false));
            intent.putExtra("downloadUrl", updateInfo.optString("downloadUrl"));
            intent.putExtra("title", updateInfo.optString("title"));
            intent.putExtra("description", updateInfo.optString("description"));
            intent.putExtra("forceUpdate", forceUpdate);
            intent.putExtra("updatedAt", updateInfo.optString("updatedAt"));
            context.startActivity(intent);
        } else {
            // 大版本检测:服务端版本大于当前版本
            if (updateInfo.optBoolean("greatCurrentVersion", false)) {
                // Only the download URL is passed on, and onQueryResult is not called in this
                // branch.
                if (mFullUpdateListener != null) {
                    mFullUpdateListener.onVersionError(updateInfo.optString("downloadUrl"));
                }
            } else {
                if (mFullUpdateListener != null) {
                    mFullUpdateListener.onQueryResult(false, null);
                }
            }
        }
    }

    void handleError(Throwable throwable) {
        // Logs the failure, then reports it to the listener as "no update" rather than as a
        // separate error.
        PatchLog.printErrStackTrace(TAG, throwable, "大版本检测");
        if (mFullUpdateListener != null) {
            mFullUpdateListener.onQueryResult(false, null);
        }
    }

    void setFullUpdateListener(AppUpdateListener listener) {
        this.mFullUpdateListener = listener;
    }
}
