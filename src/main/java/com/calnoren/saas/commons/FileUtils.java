package com.calnoren.saas.commons;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.calnoren.common.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers for deletion, cache paths and saving photos.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * 递归删除文件夹及其下的所有文件，非文件夹则不处理
     *
     * @param path
     */
    public static void deleteDir(String path) {
        File dir = new File(path);
        // Does nothing when the path is not an existing directory.
        deleteDirWihtFile(dir);
    }

    /**
     * 删除文件，如为文件夹则连同其下的所有文件一起删除
     *
     * @param path
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            if (!file.delete()) {
                Log.e(TAG, "delete file fail");
            }
        } else {
            deleteDir(path);
        }
    }

    /**
     * Deletes depth first, since a directory can only be removed once it is empty; the result of
     * each delete is ignored.
     */
    public static void deleteDirWihtFile(File dir) {

        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : dir.listFiles()) {
                if (file != null) {
                    if (file.isFile()) {
                        file.delete();
                    } else if (file.isDirectory()) {
                        deleteDirWihtFile(file); // 递规的方式删除文件夹
                    }
                }
            }
            dir.delete();// 删除目录本身
        } else {
            dir.delete();
        }
    }

    public static boolean isFileExist(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * 获取应用目录
     *
     * @param context
     * @param childPath 相对应用目录的相对路径
     * @return
     */
    public static String getAppTempSavePath(Context context, String childPath) {
        String savePath = "";
        // Returns "" when external storage is not mounted or has no cache directory; otherwise the
        // path ends with a separator.
        if (checkSDCard()) {
            File cacheFile = context.getExternalCacheDir();//记录系统缓存
            if (cacheFile == null) {
                return savePath;
            }
            savePath = cacheFile.getAbsolutePath() + File.separator + "image"
                    + File.separator + childPath + File.separator;
        }
        return savePath;
    }

    /**
     * 检查SD卡是否存在
     *
     * @return
     */
    private static boolean checkSDCard() {
        String flag = Environment.getExternalStorageState();
        if (flag.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 使用当前时间为拍照照片命名
     *
     * @return
     */
    public static String getPhotoFileName() {
        // Locale.US keeps the digits ASCII, whatever the device locale; quoting IMG makes it
        // literal, e.g. "IMG_20240101_093000.jpg".
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US);
        Date date = new Date(System.currentTimeMillis());
        return dateFormat.format(date) + ".jpg";
    }

    public static String getFloder() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date date = new Date(System.currentTimeMillis());
        return dateFormat.format(date);
    }

    /**
     * 保存拍照的图片
     */
    public static boolean savePicture(Context context, Bitmap bitmap, String fileName) {
        File myDir = null;

        if (bitmap == null) {
            return false;
        }

        myDir = context.getExternalCacheDir();
        if (null == myDir)
            return false;
        if (!myDir.exists()) {
            if (!myDir.mkdirs()) {
                return false;
            }
        }
        File file = new File(myDir, fileName);

        BufferedOutputStream out = null;
        try {

            if (!file.exists()) {
                file.createNewFile();
            }
            out = new BufferedOutputStream(new FileOutputStream(file));
            // Written as JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "error = " + e.getMessage());

            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Log.e(TAG, "22 error = " + e.getMessage());
                }
            }
        }

        // 将拍摄到的照片加载到手机手机相册
        try {
            // insertImage copies the file into the gallery; if it throws, the cached copy stays on
            // disk.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "33 error = " + e.getMessage());
            return false;
        }

        // 这里是最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.getPath())));
        return true;
    }
}
