/*
 * Routes app log messages to two sinks and bundles local logs and databases into a zip for upload.
 * Each d/i/e call writes through the Logger library, which reaches disk once init has added the
 * DiskLogAdapter, and then echoes the message to LogUtils, which prints to logcat only while its
 * debug flag is on. The upload path checks the network first. On a worker thread it then copies
 * database files into the logger directory, zips that directory to logger.zip in the storage
 * directory, and sends the zip both to the HTTP API and to TinkerManager, reporting one status
 * string through the caller's Observer. Preference keys hold a last-upload time and a
 * full-database flag.
 */
package com.calnoren.saas.commons;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.dx168.patchsdk.TinkerManager;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.common.app.AppCommonManager;
import com.calnoren.common.helper.AppFileHelper;
import com.calnoren.common.helper.IHttpListenerAdapter;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.config.NetWorkConfig;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 日志管理工具类
 *
 */

public class Log {
    private static final String TAG = "LOG";

    public static void init() {

        // Logger only writes to adapters that have been added, so disk logging starts with this
        // call, while the logcat echo through LogUtils works without it.
        Logger.addLogAdapter(new DiskLogAdapter(LogDiskStrategy.newBuilder().build()));
    }

    public static void d(String msg) {
        // The single-argument forms use LogUtils.tag, "AppLog" unless reassigned, as the Logger
        // tag.
        Logger.t(LogUtils.tag).d(appandThreadInfo(msg));
        LogUtils.d(msg);
    }

    public static void d(String tag, String msg) {
        Logger.t(tag).d(appandThreadInfo(msg));
        LogUtils.d(tag, msg);
    }

    public static void i(String msg) {
        Logger.t(LogUtils.tag).i(appandThreadInfo(msg));
        LogUtils.i(msg);
    }

    public static void i(String tag, String msg) {
        Logger.t(tag).i(appandThreadInfo(msg));
        LogUtils.i(tag, msg);
    }

    public static void e(String msg) {
        Logger.t(LogUtils.tag).e(appandThreadInfo(msg));
        LogUtils.e(msg);
    }

    public static void e(String tag, String msg) {
        Logger.t(tag).e(appandThreadInfo(msg));
        LogUtils.e(tag, msg);
    }

    // 写入磁盘日志
    public static void writeLogToDisk(String tag, String msg) {
        // Writes only through Logger at info level, skipping the logcat echo in LogUtils.
        Logger.t(tag).i(appandThreadInfo(msg));
    }


    public static void e(String tag, String msg, Throwable throwable) {
        // The throwable goes only to Logger; the logcat echo passes just msg under the default
        // LogUtils tag, without the "error>>" prefix or stack trace.
        Logger.t(tag).e(throwable, appandThreadInfo("error>>" + msg));
        LogUtils.e(msg);
    }

    /**
     * Returns msg unchanged, so Logger and logcat receive identical text.
     */
    private static String appandThreadInfo(String msg) {
        return msg;
    }

    /********************* 将日志文件同步到管理平台 ***************************/
    private static final int TWENTY_FOUR_HOURS = 24 * 60 * 60 * 1000 * 16;

    private static final String KEY_UPLOAD_LOG_TIME = "upload_log_time";
    private static final String KEY_FULL_DB = "KEY_FULL_DB";

    // 是否需要上传日志,间隔两分钟上传一次
    private static boolean needUploadToServer() {
        // True when more than 120,000 ms have passed since the stored time; with no stored value
        // the time reads 0, so the check returns true.
        long lastTime = SharedPreferenceUtil.getLong(MainApplication.getContext(), KEY_UPLOAD_LOG_TIME, 0);

        long curTime = System.currentTimeMillis();

        return curTime - lastTime > 2 * 60 * 1000;
    }

    public static boolean isNeedShowFullToast() {
        // Reads a flag that defaults to false; setNeedShowFullToast only ever sets it true, and
        // nothing here clears it.
        return SharedPreferenceUtil.getBoolean(MainApplication.getContext(), KEY_FULL_DB, false);
    }

    public static void setNeedShowFullToast() {
        SharedPreferenceUtil.putBoolean(MainApplication.getContext(), KEY_FULL_DB, true);
    }

    // 上传压缩好的日志文件，结果只写日志
    public static void uploadFileToServer(boolean needdelete) {
        // Uses an Observer that only logs the outcome string.
        uploadFileToServer(needdelete, result -> Log.i(TAG, "上传日志结果:" + result));
    }

    // 上传压缩好的日志文件
    public static void uploadFileToServer(boolean needdelete, Observer<String> observer) {
        // Without network the observer is told at once on the calling thread, and nothing is
        // zipped or deleted even when needdelete is true.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            observer.onChanged("网络异常,请检查网络");
            return;
        }
        // The zip and upload run on an IO thread, reached through a main-thread post that is given
        // 1000, so the observer is called from that thread or from the upload callback, not from
        // the caller's thread.
        TaskExecutor.mainThread(() -> TaskExecutor.ioMThread(() -> {
            String zipPath = copyZipToSdcard(needdelete);
            if (!TextUtils.isEmpty(zipPath)) {
                syncUploadExcepData(zipPath, observer);
            } else {
                observer.onChanged("日志文件不存在");
            }
        }), 1000);
    }

    public static void deletebeforeThreeDays() {
        // Deletes entries in the logger directory last modified more than TWENTY_FOUR_HOURS
        // (sixteen days) ago; an entry named "crash" is always kept. Failures are printed and
        // ignored.
        TaskExecutor.ioMThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.deleteFilesInDirWithFilter(AppFileHelper.getLoggerFile(), new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            if ("crash".equals(file.getName())) {
                                return false;
                            }
                            long time = System.currentTimeMillis();
                            long fileTime = file.lastModified();
                            long mSeconds = time - fileTime;
                            return mSeconds > TWENTY_FOUR_HOURS;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 将日志目录和数据库文件打包成zip
     *
     * @return zip路径，压缩失败时为null
     */
    private static String copyZipToSdcard(boolean needDeleteSource) {
        // The logger directory itself is the zip source, so the database copies placed in it below
        // end up in the archive.
        String zipSourcPath = AppFileHelper.getLoggerFile().getAbsolutePath();
        File dbFile = MainApplication.getContext().getDatabasePath("zp_saas_pro.db");
        if (dbFile != null) {
            FileUtils.copy(dbFile, new File(zipSourcPath, "zp_saas_pro.db"));
        }
        File rndbFile = MainApplication.getContext().getDatabasePath("RKStorage");
        if (rndbFile != null) {
            FileUtils.copy(rndbFile, new File(zipSourcPath, "zp_rn_config.db"));
        }

        // 把当前用户的realm文件一并打包
        String realmName = "realm_" + NetWorkConfig.getEnvType() + "_" + AppCache.getInstance().getUser().getCid() + "_" + AppCache.getInstance().getUser().getId() + ".realm";

        File realmFile = new File(MainApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + realmName);
        if (realmFile.exists()) {
            FileUtils.copy(realmFile, new File(zipSourcPath, realmName));
        }

        String zipPath = AppFileHelper.getStorageFile().getAbsolutePath() +
                File.separator + "logger.zip";
        try {
            // Any previous logger.zip is removed before zipping; if zipping throws, null is
            // returned and the caller reports the file as missing.
            FileUtils.delete(zipPath);
            ZipUtils.zipFile(zipSourcPath, zipPath);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("压缩日志文件异常");
            zipPath = null;
        }
        // Runs whether or not zipping succeeded, and removes the whole logger directory, including
        // the copied database files.
        if (needDeleteSource) {
            FileUtils.delete(zipSourcPath);
        }
        return zipPath;
    }

    /**
     * 压缩文件和文件夹
     *
     * @param srcFileString 要压缩的文件或文件夹
     * @param zipFileString 压缩完成的zip路径
     *                      <p>
     *                      注意：zipFileString不能是srcFileString的子文件夹
     */
    private static void zipFolder(String srcFileString, String zipFileString) {

        //创建ZIP
        ZipOutputStream outZip = null;
        try {
            // The source is split into parent folder and name so zipFiles can rebuild each full
            // path on disk; the stream is finished, then closed in finally, and any exception is
            // only printed.
            outZip = new ZipOutputStream(new FileOutputStream(zipFileString));

            //创建文件
            File file = new File(srcFileString);

            //压缩
            zipFiles(file.getParent() + File.separator, file.getName(), outZip);

            //完成和关闭
            outZip.finish();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outZip != null) {
                    outZip.close();
                }
            } catch (Exception e) {
            }
        }


    }


    /**
     * 压缩文件
     *
     * @param folderString
     * @param fileString
     * @param zipOutputSteam
     * @throws Exception
     */
    private static void zipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam) throws Exception {
        if (zipOutputSteam == null)
            return;
        // Recurses through the tree with folderString as the on-disk path prefix, while fileString
        // stays the current name only.
        File file = new File(folderString + fileString);
        if (file.isFile()) {
            // The entry is named by the file's own name alone, since each recursive call passes
            // just the child name; the content is copied in 4096-byte chunks.
            ZipEntry zipEntry = new ZipEntry(fileString);
            FileInputStream inputStream = new FileInputStream(file);
            zipOutputSteam.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[4096];
            while ((len = inputStream.read(buffer)) != -1) {
                zipOutputSteam.write(buffer, 0, len);
            }
            zipOutputSteam.closeEntry();
        } else {
            String fileList[] = file.list();
            //若文件夹为空，则创建空的文件夹，否则递归
            if (fileList.length <= 0) {
                // An empty folder gets an entry ending in the separator, so it still appears in
                // the archive.
                ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }

            //递归压缩文件夹
            for (int i = 0; i < fileList.length; i++) {
                zipFiles(folderString + fileString + "/", fileList[i], zipOutputSteam);
            }
        }
    }

    private static void syncUploadExcepData(String zipPath, Observer<String> observer) {
        File zipFile = new File(zipPath);
        // Reports a failure when the zip is gone or the user's cid is null; getUser() itself must
        // be non-null.
        if (!zipFile.exists() || AppCache.getInstance().getUser().getCid() == null) {
            observer.onChanged("日志文件不存在或用户信息异常");
            return;
        }
        // Names the upload after the current time as yyyyMMdd_HH_mm_ss.zip, replacing the
        // pattern's colons with underscores.
        final String uploadFileName = new SimpleDateFormat("yyyyMMdd_HH:mm:ss", Locale.getDefault()).format(new Date()).replace(":", "_") + ".zip";
        Log.i("开始上传日志:" + uploadFileName);
        // The result of this HTTP upload is only logged and never reaches the observer; the Tinker
        // upload below starts without waiting for it.
        AppCommonManager.getHttpRequest().postFile(Api.ACTION.UPLOADSEARCHGOODSFILE.getValue(),
                zipFile,
                uploadFileName,
                null,
                new IHttpListenerAdapter<String>() {
                    @Override
                    public void onResponseSuccess(String rsp) {
                        Log.e("日志文件结果：" + uploadFileName + ",rsp:" + rsp);
                    }
                });

        TinkerManager.uploadOneLogFile(zipFile, new Observer<String>() {
            @Override
            public void onChanged(String reponse) {
                Log.e("Patch平台文件上传结果：" + uploadFileName + ",rsp:" + reponse);
                // The observer gets the raw response when it contains "Error", and "success"
                // otherwise, including when the response is empty or null.
                if (!TextUtils.isEmpty(reponse) && reponse.contains("Error")) {
                    observer.onChanged(reponse);
                } else {
                    observer.onChanged("success");
                }
            }
        });
    }
}
