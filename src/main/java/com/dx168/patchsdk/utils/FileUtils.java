/*
 * Copies a file or an input stream to a destination file. The public overloads either open a
 * FileInputStream or build a File from a path. All of them funnel into the package-private
 * stream-to-file copy. That copy creates missing parent directories, overwrites any existing
 * destination and closes both streams afterwards. closeQuietly logs close failures instead of
 * throwing them.
 */
package com.dx168.patchsdk.utils;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private static final String TAG = "patchsdk.FileUtils";

    public static void copyFile(File srcFile, String dest) throws IOException {
        copyFile(new FileInputStream(srcFile), dest);
    }

    public static void copyFile(InputStream inputStream, String dest) throws IOException {
        File desFile = new File(dest);
        copyFile(inputStream, desFile);
    }

    public static void copyFile(File srcFile, File desFile) throws IOException {
        copyFile(new FileInputStream(srcFile), desFile);
    }

    static void copyFile(InputStream source, File desFile) throws IOException {
        File desDir = desFile.getParentFile();
        // If the directories cannot be created, the FileOutputStream constructor below throws
        // FileNotFoundException.
        if (desDir != null && !desDir.exists()) desDir.mkdirs();

        FileOutputStream out = null;
        int buffer_size = 1024 * 16;  // 16K buffer
        try {
            out = new FileOutputStream(desFile, false);
            byte[] buf = new byte[buffer_size];
            int len;
            // Each pass copies up to 16 KB, so a 40 KB source takes reads of 16, 16 and 8 KB.
            while ((len = source.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            // The source is closed here even when the caller opened it, so callers must not reuse
            // the stream after copying.
            closeQuietly(source);
            closeQuietly(out);
        }
    }

    static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException e) {
            Log.w(TAG, "Failed to close resource", e);
        }
    }

}
