/*
 * Background thread that writes one string to a file in the app's private storage, replacing
 * earlier content. It does nothing when the file name or data is empty or the context is null, and
 * it logs failures rather than throwing them.
 */
package com.calnoren.saas.commons;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 写数据线程
 */
public class WriteDataThread extends Thread {
    private static final String TAG = "WriteDataThread";
    private Context mContext;
    private String mFileName;
    private String mWriteData;

    public WriteDataThread(Context context, String fileName, String writeData) {
        mContext = context;
        mFileName = fileName;
        mWriteData = writeData;
    }

    @Override
    public void run() {
        // This thread was built without a Runnable target, so Thread.run does nothing here.
        super.run();
        if (TextUtils.isEmpty(mFileName) ||TextUtils.isEmpty(mWriteData) || mContext == null ) {

            return;
        }
        FileOutputStream outputStream = null;

        try {
            JsonUtils.removeFile(mFileName);
            // MODE_PRIVATE overwrites the file; getBytes uses the default charset, which is UTF-8
            // on Android.
            outputStream = mContext.openFileOutput(mFileName, Context.MODE_PRIVATE);
            outputStream.write(mWriteData.getBytes());
        } catch (Exception e) {
            Log.e(TAG, "writeToDisk error = " + e.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "writeToDisk close error = " + e.getMessage());
                }
            }
        }
    }
}
