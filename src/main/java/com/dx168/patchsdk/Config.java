/*
 * Shared static state; DebugHelper reads mApplication to reach the application context.
 */
package com.dx168.patchsdk;

import android.app.Application;

class Config {
    static boolean isDebug = false;
    static Application mApplication;
}
