/*
 * Wraps one private preferences file in static typed getters and setters, so any caller with a
 * Context can store small values. Setters return silently on a null Context or an empty key, and
 * getters return the caller's default in those cases. The plain put methods and remove queue their
 * write with apply. The ByCommit variants write synchronously and log a commit that fails. clear
 * wipes the whole file.
 */
package com.calnoren.saas.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPreferenceUtil {

    /**
     * Every method reads and writes this one file name, so changing it leaves all previously
     * stored values unreachable.
     */
    private static final String FILE_NAME = "calnoren_config";

    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // A null value is skipped rather than stored, so putString cannot clear a key; remove does
        // that.
        if (null != value) {
            SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);

            apply(editor);
        }
    }

    // putString同步处理
    public static void putStringByCommit(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (null != value) {
            // commit blocks the calling thread until the write finishes and reports whether it
            // succeeded; a failure is only logged here and never returned.
            boolean flag = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
            if (!flag) {
                Log.e("sp put string error,k:" + key + ",v:" + value);
            }
        }

    }

    public static void putBooleanByCommit(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Unlike the string variant there is no null check, because a primitive boolean always has
        // a value.
        boolean flag = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
        if (!flag) {
            Log.e("sp put string error,k:" + key + ",v:" + value);
        }
    }

    /**
     * Every asynchronous write passes through here; apply returns at once and persists to disk in
     * the background.
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static void remove(Context context, String key) {
        // Unlike the put and get methods this has no guard, so the context must not be null.
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);

        apply(editor);
    }

    public static boolean removeByCommit(Context context, String key) {

        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        // The commit result is returned, so callers can act on a failed removal, while the put
        // variants only log a failure.
        boolean flag = editor.commit();
        if (!flag) {
            Log.e("sp remove key error:" + key);
        }
        return flag;
    }

    public static String getString(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }

        // The key must have been stored as a string; a value of another type under the same key
        // throws ClassCastException instead of returning defValue.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);

        apply(editor);
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null) {
            return defValue;
        }
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }

        // The same type rule applies here: reading a key written by putLong through getInt throws
        // instead of converting the value.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);

        apply(editor);
    }

    public static void putLongByCommit(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // The synchronous form of putLong; a false commit is logged only.
        boolean flag = editor.putLong(key, value).commit();
        if (!flag) {
            Log.e("sp put long error,k:" + key + ",v:" + value);
        }
    }

    public static long getLong(Context context, String key, long defValue) {
        if (context == null) {
            return defValue;
        }
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);

        apply(editor);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context == null) {
            return defValue;
        }
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }

        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        // Removes every key in the file, including ones not written through this class, and
        // commits synchronously; the flag is logged whether or not the clear succeeded.
        boolean flag = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        Log.e("clear sp all key:" + flag);
    }
}
