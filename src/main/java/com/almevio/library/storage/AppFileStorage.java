package com.almevio.library.storage;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * 应用私有存储目录：根目录为外部私有目录（不可用时为内部 files 目录），
 * 其下 images 存图片、file 存文件，其它按名称分子目录；取到的目录都已创建
 */
public class AppFileStorage {

    private static final String DIR_IMAGES = "images";
    private static final String DIR_FILE = "file";

    public static File getStorageRootDir() {
        Context context = Utils.getApp();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return mkdirs(root);
    }

    public static File getStorageDir(String name) {
        return mkdirs(new File(getStorageRootDir(), name));
    }

    public static File getStorageImagesDir() {
        return getStorageDir(DIR_IMAGES);
    }

    public static File getStorageFileDir() {
        return getStorageDir(DIR_FILE);
    }

    public static File getStorageFileChildDir(String name) {
        return mkdirs(new File(getStorageFileDir(), name));
    }

    /**
     * 供其它应用读取的文件 Uri（经 APKFileProvider 共享）
     */
    public static Uri getStorageFileUri(File file) {
        Context context = Utils.getApp();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".APKFileProvider", file);
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
