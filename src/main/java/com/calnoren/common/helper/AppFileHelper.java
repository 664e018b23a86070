/*
 * Static helpers that resolve app storage locations through AppFileStorage: the shared images
 * directory, a print picture directory, a logger directory and its crash path, and a speech file
 * directory. A cleanup method empties the storage root.
 */
package com.calnoren.common.helper;

import android.net.Uri;

import com.blankj.utilcode.util.FileUtils;
import com.almevio.library.storage.AppFileStorage;

import java.io.File;
import java.io.FileFilter;

public class AppFileHelper {
    public static Uri getAppSelfFileUri(File file) {
        return AppFileStorage.getStorageFileUri(file);
    }

    private static File getTakePicDic() {
        return AppFileStorage.getStorageImagesDir();
    }

    /**
     * 压缩图片的存储路径
     */
    public static File getCompressFile() {
        return AppFileStorage.getStorageImagesDir();
    }

    /**
     * 创建拍照文件
     */
    public static File createTakePic() {
        File rootDir = getTakePicDic();
        // Builds a path only, so no file is created on disk, and two calls within the same
        // millisecond yield the same name.
        return new File(rootDir, System.currentTimeMillis() + ".jpg");
    }

    public static File getPrintPicDic() {
        return AppFileStorage.getStorageDir("print_pic");
    }

    public static File getStorageFile() {
        return AppFileStorage.getStorageFileDir();
    }

    public static void clearRootFile() {
        // Deletes every entry under the storage root except those named logger, which is the same
        // name getLoggerFile uses, so logs survive a cleanup.
        FileUtils.deleteFilesInDirWithFilter(AppFileStorage.getStorageRootDir(), new FileFilter() {
            @Override
            public boolean accept(File file) {
                return !file.getName().equals("logger");
            }
        });
    }

    public static File getLoggerFile() {
        return AppFileStorage.getStorageDir("logger");
    }

    public static String getLoggerCrashPath() {
        return getLoggerFile().getAbsolutePath() + File.separator + "crash";
    }

    public static String getSpeechFileDic() {
        return AppFileStorage.getStorageFileChildDir("speechs").getAbsolutePath();
    }
}
