// Stand-in for the OkGo HTTP library (cn.caltelio.okhttp): its logger.
package cn.caltelio.okhttp.utils;

import android.util.Log;

public class OkLogger {
    private static final String TAG = "OkGo";

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
