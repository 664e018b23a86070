/*
 * Loads the printer layout settings into AppCache after a sync and fetches the header and footer
 * pictures they point to. Online, the raw reply is parsed on an IO thread, its retData cached in
 * preferences under "print_info" and turned into a PrintInfo; offline, that cached JSON is read
 * back instead, or an empty PrintInfo is set when nothing is cached. Once a PrintInfo has been
 * built from JSON, downloadPic asks CommonService whether each picture is missing or outdated and
 * downloads it.
 */
package com.calnoren.saas.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.PrintInfo;

import okhttp3.Call;
import okhttp3.Request;

public class SyncDataProcess {

    private static final String TAG = "Sync.DataProcess";
    private Context context;
    private Gson gson = new Gson();

    public SyncDataProcess(Context context) {
        this.context = context;

    }

    /**
     * Package-private entry run after the main sync finishes; the print settings load is the only
     * step it performs.
     */
    void syncOtherInfo() {
        getPrintInfo();
    }

    /**
     * 获取打印配置信息
     */
    private void getPrintInfo() {
        if (!Utils.checkNetWork(context)) {
            String res = SharedPreferenceUtil.getString(context, "print_info", null);
            if (StringUtils.isEmpty(res)) {
                // An empty or missing cache still leaves a non-null PrintInfo in AppCache, but no
                // pictures are checked.
                AppCache.getInstance().setPrintInfo(new PrintInfo());
            } else {
                JsonObject jObject = new JsonParser().parse(res).getAsJsonObject();
                initPrintInfo(jObject);
            }

            return;
        }

        HttpUtils.post(Api.ACTION.GETPRINTINFO, null, new AbstractResult(context) {

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }


            @Override
            public void onResponse(final String rsp) {

                // Parsing and the picture checks move to an IO thread, off the thread that
                // delivers the response.
                TaskExecutor.ioMThread(new Runnable() {
                    @Override
                    public void run() {
                        parseRusult(rsp);
                    }
                });
            }

            @Override
            public void onFailure(Call request, Exception e) {

            }
        }, true);
    }

    private void parseRusult(String rsp) {
        try {
            // An empty reply changes nothing; a parse error is logged together with the raw reply
            // and the stored cache is left as it was.
            if (StringUtils.isNotEmpty(rsp)) {
                JsonObject jObject = new JsonParser().parse(rsp).getAsJsonObject();
                JsonObject retDate = jObject.getAsJsonObject("retData");

                if (retDate == null) {
                    AppCache.getInstance().setPrintInfo(new PrintInfo());
                } else {
                    // Only the retData object is cached, the same shape the offline branch parses
                    // back.
                    String json = gson.toJson(retDate);
                    SharedPreferenceUtil.putString(context, "print_info", json);

                    initPrintInfo(retDate);
                }
            }
        } catch (Exception e) {
            Log.e("getPrintInfo parseResult error. The json is=" + rsp);
        }

    }

    private void initPrintInfo(JsonObject retDate) {

        PrintInfo printinfo = null;

        try {
            printinfo = gson.fromJson(retDate, new TypeToken<PrintInfo>() {
            }.getType());
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
        }

        AppCache.getInstance().setPrintInfo(printinfo);

        downloadPic();
    }


    private void downloadPic() {
        try {
            // Each picture is fetched when its URL is set and the file is not yet present, or when
            // CommonService reports its update time calls for a new download; either test alone is
            // enough.
            String time1 = AppCache.getInstance().getPrintInfo().getTopPictureUpdateTime();
            String time2 = AppCache.getInstance().getPrintInfo().getBottomPictureUpdateTime();

            String top = AppCache.getInstance().getPrintInfo().getTopPicture();
            String bottomUrl = AppCache.getInstance().getPrintInfo().getBottomPicture();

            // 下载页头
            if ((StringUtils.isNotEmpty(top) && CommonService.getInstance().isNotExistTopPic(top))
                    || CommonService.getInstance().isDownloadTop(time1)) {

                CommonService.getInstance().downloadTopPic(top, time1);
                Log.i("download print top pic");
            }

            // 下载页尾
            if ((StringUtils.isNotEmpty(bottomUrl) && CommonService.getInstance().isNotExistBottomloadPic(bottomUrl))
                    || CommonService.getInstance().isDownloadBottom(time2)) {
                CommonService.getInstance().downloadBottomPic(bottomUrl, time2);
                Log.i("download print bottom pic");
            }

        } catch (Exception e) {
            // Any failure while checking or downloading is only logged.
            Log.e(TAG, "error = " + e.getMessage());
        }
    }

    public interface OnStartupListener {
        void onAbort();

        void onFinished();
    }
}
