/*
 * Writes a Bitmap as a full-quality JPEG, either to a given file path or into the device's public
 * DCIM picture collection. saveBitmapToAlbum picks the write route by Android version, reusing
 * saveBitmap on older versions. It ends with a media-scanner broadcast for the resulting Uri.
 */
package com.calnoren.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.almevio.library.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StorageUtils {

    /**
     * Throws IllegalArgumentException for a null bitmap or an empty path, where the text "null"
     * also counts as empty; an existing file at the path is deleted and replaced.
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException, IllegalArgumentException {
        if(bitmap == null) {
            Logger.w("bitmap to save is null");
            throw new IllegalArgumentException("bitmap is null");
        }
        if(StringUtils.isEmpty(path)) {
            Logger.w("path is null");
            throw new IllegalArgumentException("path is empty");
        }

        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = new FileOutputStream(file);
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
            out.flush();
            out.close();
        }
    }

    /**
     * Unlike saveBitmap, a null bitmap is only logged and the call returns; an empty or "null"
     * file name is replaced by the current time in milliseconds plus ".jpeg".
     */
    public static void saveBitmapToAlbum(Context context, Bitmap bitmap, String fileName) throws IOException, IllegalArgumentException {
        if(bitmap == null) {
            Logger.w("bitmap to save is null");
            return ;
        }

        if(!StringUtils.isNotEmpty(fileName)) {
            fileName = String.valueOf(System.currentTimeMillis()).concat(".jpeg");
        }

        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + fileName;

        Uri uri;
        // From API 29 the picture is added to the store under DCIM and written through the Uri it
        // gets. Earlier versions write the file into the public DCIM directory and call
        // insertImage, which adds another copy to the store, and the scan then uses a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            // insert returns the content Uri of the new row, which is opened for writing here and
            // also used for the scan broadcast.
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } else {
            saveBitmap(bitmap, path);
            // insertImage reads the file just written at path and takes fileName as its title.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, fileName, null);
            uri = Uri.parse("file://" + path);
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

}
