package com.dx168.patchsdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 安装包下载：结果通过 handler 发出（what 0 失败, 1 取消, 2 完成 obj 为文件路径, 3 进度 obj 为百分比）
 */
public class DownloadUtil {
    private static final OkHttpClient sClient = new OkHttpClient();
    private static Call sCall;
    private static Handler sHandler;

    public static synchronized void download(Context context, String url, Handler handler) {
        File dir = context.getExternalFilesDir("apk");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "apk");
        }
        dir.mkdirs();
        String name = Uri.parse(url).getLastPathSegment();
        final File file = new File(dir, TextUtils.isEmpty(name) || !name.endsWith(".apk") ? "update.apk" : name);
        final Call call = sClient.newCall(new Request.Builder().url(url).build());
        sCall = call;
        sHandler = handler;
        new Thread(() -> {
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new Exception("http " + response.code());
                }
                long total = body.contentLength();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            handler.obtainMessage(3, percent).sendToTarget();
                        }
                    }
                }
                handler.obtainMessage(2, file.getAbsolutePath()).sendToTarget();
            } catch (Exception e) {
                if (!call.isCanceled()) {
                    handler.obtainMessage(0, e.getMessage()).sendToTarget();
                }
            }
            synchronized (DownloadUtil.class) {
                if (sCall == call) {
                    sCall = null;
                }
            }
        }).start();
    }

    public static synchronized void cancel() {
        if (sCall != null) {
            sCall.cancel();
            sHandler.obtainMessage(1, Thread.currentThread().getId()).sendToTarget();
        }
        sCall = null;
        sHandler = null;
    }
}
