/*
 * Compresses a string to Base64-wrapped gzip text and reverses it; both methods return null or
 * empty input as it is.
 */
package com.calnoren.saas.service.sync.task;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtils {

    /**
     * Null or empty input comes back unchanged. The gzip bytes are turned into a string as Base64,
     * the form unCompress reads.
     */
    public static String compress(String str) throws IOException {
        if (str == null || str.length() <= 0) {
            return str;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        // Closing the gzip stream writes its trailer, so the output bytes are complete only after
        // this call.
        gzip.close();
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }


    /**
     * Inverse of compress: it Base64-decodes the text, gunzips it in 256-byte reads until read
     * returns -1, and decodes the result as UTF-8. Input that is not gzip data throws an
     * IOException.
     */
    public static String unCompress(String str) throws IOException {
        if (str == null || str.length() <= 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT));
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        while ((n = gunzip.read(buffer))>=0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
