/*
 * Reads an OkHttp response body fully into a byte array for subclasses of this callback, which
 * stays abstract. The stream is closed whether or not reading succeeds.
 */
package com.dx168.patchsdk.utils;

import cn.caltelio.okhttp.callback.AbsCallback;
import cn.caltelio.okhttp.utils.OkLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public abstract class ByteCallback extends AbsCallback<byte[]> {
    @Override
    public byte[] convertSuccess(Response response) throws Exception {
        InputStream in = null;
        byte[] byteArray;
        byte[] buffer;

        try {
            in = response.body().byteStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            buffer = new byte[1024];
            int len;
            // read returns -1 only at the end of the stream. Each chunk of up to 1024 bytes is
            // written with its actual length, so a short last read of 300 bytes writes just 300.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            byteArray = out.toByteArray();
            out.close();
        } finally {
            // in stays null if body() or byteStream() threw, so only a stream that was opened gets
            // closed. A close failure is logged rather than thrown, so it cannot hide the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    OkLogger.e(e);
                }
            }
        }
        // An empty body yields a fresh zero-length array.
        return (null != byteArray && byteArray.length != 0) ? byteArray : new byte[0];
    }
}
