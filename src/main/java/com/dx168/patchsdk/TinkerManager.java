package com.dx168.patchsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.Utils;
import com.calnoren.saas.config.NetWorkConfig;
import com.dx168.patchsdk.bean.AppInfo;
import com.dx168.patchsdk.utils.FileUtils;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 补丁平台入口：查询大版本（FullUpdateHandler 提示全量升级）与补丁（下载后交给 Tinker 加载），上传日志文件。
 * 平台接口在应用服务器的 api/patch 下，应答为 {"code":0,"msg":"","obj":{...}}。
 */
public class TinkerManager {
    private static final String TAG = "Tinker.TinkerManager";
    private static final String KEY_PATCH_VERSION = "patch_version";

    private static final AppInfo sAppInfo = new AppInfo();
    private static final FullUpdateHandler sFullUpdateHandler = new FullUpdateHandler();
    private static final IPatchManager sPatchManager = new TinkerPatchManager();
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    // 交给 Tinker 的补丁版本和监听，等它的合成结果
    private static String sPatchVersion;
    private static AppUpdateListener sPatchListener;

    /**
     * tag 为原生版本号，alias 为 "原生版本_js版本"，随查询一起上报
     */
    public static void setTagAndAlias(String tag, String alias) {
        sAppInfo.setTag(tag);
        sAppInfo.setAlias(alias);
    }

    /**
     * 先查大版本（onlyPatch 为 true 时跳过），无需全量升级时再查补丁
     */
    public static void queryServerApp(AppUpdateListener listener, boolean onlyPatch) {
        final Context context = getContext();
        fillVersion();
        sFullUpdateHandler.setFullUpdateListener(listener);
        sExecutor.execute(() -> {
            if (!onlyPatch) {
                final JSONObject updateInfo;
                try {
                    updateInfo = get("api/patch/app");
                } catch (Exception e) {
                    postMain(() -> sFullUpdateHandler.handleError(e));
                    return;
                }
                postMain(() -> sFullUpdateHandler.handleFullUpdate(context, updateInfo));
                if (updateInfo != null && (updateInfo.optBoolean("needUpdate", false)
                        || updateInfo.optBoolean("greatCurrentVersion", false))) {
                    return;
                }
            }
            try {
                queryPatch(context, listener);
            } catch (Exception e) {
                PatchLog.printErrStackTrace(TAG, e, "补丁检测");
            }
        });
    }

    /**
     * 上传一个日志文件到补丁平台；observer 在主线程收到平台的应答，失败时为 "Error: ..."
     */
    public static void uploadOneLogFile(File file, Observer<String> observer) {
        fillVersion();
        sExecutor.execute(() -> {
            String result;
            try {
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("tag", String.valueOf(sAppInfo.getTag()))
                        .addFormDataPart("alias", String.valueOf(sAppInfo.getAlias()))
                        .addFormDataPart("versionName", String.valueOf(sAppInfo.getVersionName()))
                        .addFormDataPart("file", file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file))
                        .build();
                Request request = new Request.Builder().url(url("api/patch/log")).post(body).build();
                try (Response response = sClient.newCall(request).execute()) {
                    result = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        result = "Error: http " + response.code() + " " + result;
                    }
                }
            } catch (Exception e) {
                result = "Error: " + e.getMessage();
            }
            final String answer = result;
            postMain(() -> observer.onChanged(answer));
        });
    }

    private static void queryPatch(Context context, AppUpdateListener listener) throws Exception {
        if (Config.isDebug) {
            File debugPatch = DebugHelper.findDebugPatch(sAppInfo);
            if (debugPatch != null) {
                applyPatch(context, debugPatch.getAbsolutePath(), "debug", listener);
                return;
            }
        }
        JSONObject patchInfo = get("api/patch/patch");
        if (patchInfo == null) {
            return;
        }
        String patchVersion = patchInfo.optString("patchVersion");
        String downloadUrl = patchInfo.optString("downloadUrl");
        if (TextUtils.isEmpty(patchVersion) || TextUtils.isEmpty(downloadUrl)
                || patchVersion.equals(PatchSPUtils.get(context, KEY_PATCH_VERSION, ""))) {
            return;
        }
        byte[] bytes;
        try (Response response = sClient.newCall(new Request.Builder().url(downloadUrl).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                PatchLog.i(TAG, "补丁下载失败:" + response.code());
                return;
            }
            bytes = response.body().bytes();
        }
        String hash = patchInfo.optString("hash");
        if (!TextUtils.isEmpty(hash) && !hash.equalsIgnoreCase(EncryptUtils.encryptMD5ToString(bytes))) {
            PatchLog.i(TAG, "补丁校验失败:" + hash);
            return;
        }
        File file = new File(new File(context.getFilesDir(), "patch"), sAppInfo.getVersionName() + "_" + patchVersion + ".patch");
        FileUtils.copyFile(new ByteArrayInputStream(bytes), file.getAbsolutePath());
        applyPatch(context, file.getAbsolutePath(), patchVersion, listener);
    }

    private static void applyPatch(Context context, String path, String patchVersion, AppUpdateListener listener) {
        if (!Tinker.isTinkerInstalled()) {
            PatchLog.i(TAG, "tinker 未安装，补丁未加载:" + path);
            return;
        }
        sPatchVersion = patchVersion;
        sPatchListener = listener;
        sPatchManager.patch(context, path);
    }

    /**
     * Tinker 的合成结果（PatchResultService）：只有成功的补丁记下版本并通知，被拒的下次再查
     */
    static void onPatchResult(Context context, PatchResult result) {
        if (!result.isSuccess || sPatchListener == null) {
            return;
        }
        if (!DebugHelper.isDebugPatch(result.rawPatchFilePath)) {
            PatchSPUtils.put(context, KEY_PATCH_VERSION, sPatchVersion);
        }
        // 补丁在下次启动时生效
        postMain(() -> sPatchListener.onPatchSuccess(true));
    }

    /**
     * 请求平台接口，返回应答的 obj；code 非 0 时抛出
     */
    private static JSONObject get(String path) throws Exception {
        HttpUrl url = HttpUrl.parse(url(path)).newBuilder()
                .addQueryParameter("platform", "android")
                .addQueryParameter("tag", sAppInfo.getTag())
                .addQueryParameter("alias", sAppInfo.getAlias())
                .addQueryParameter("versionName", sAppInfo.getVersionName())
                .addQueryParameter("versionCode", String.valueOf(sAppInfo.getVersionCode()))
                .build();
        try (Response response = sClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new Exception("http " + response.code());
            }
            JSONObject json = new JSONObject(response.body().string());
            if (json.optInt("code", -1) != 0) {
                throw new Exception(json.optString("msg"));
            }
            return json.optJSONObject("obj");
        }
    }

    private static void postMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String url(String path) {
        return NetWorkConfig.getBaseUrl() + "/" + path;
    }

    private static Context getContext() {
        Config.mApplication = Utils.getApp();
        return Config.mApplication;
    }

    private static void fillVersion() {
        sAppInfo.setVersionName(AppUtils.getAppVersionName());
        sAppInfo.setVersionCode(AppUtils.getAppVersionCode());
    }

    /**
     * 由 Tinker 合成补丁（在 :patch 进程中），重启后加载
     */
    private static class TinkerPatchManager implements IPatchManager {
        @Override
        public void cleanPatch(Context base) {
            TinkerInstaller.cleanPatch(base);
        }

        @Override
        public void patch(Context context, String path) {
            TinkerInstaller.onReceiveUpgradePatch(context, path);
        }
    }
}
