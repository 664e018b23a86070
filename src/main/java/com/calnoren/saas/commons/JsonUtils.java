/*
 * Reads typed values out of org.json objects without throwing, and keeps small JSON text files in
 * the app's private storage. Every getter first asks hasProperty, so a missing key, a JSON null
 * and the text "null" are all treated alike. The getter then returns either the parsed value or,
 * when parsing throws, a fallback: the caller's default, an empty string, or null for the boxed
 * and container variants. The file helpers go through MainApplication's context, so the
 * application must be set up before they are called.
 */
package com.calnoren.saas.commons;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.calnoren.saas.MainApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private final static String TAG = "JsonUtils";

    /**
     * 判断Json中是否存在这个属性
     *
     * @param json
     * @param fieldName
     * @return
     */
    public static boolean hasProperty(JSONObject json, String fieldName) {
        try {
            if (json == null)
                return false;
            // A string field holding the text "null" counts as absent here, so every getter below
            // returns its fallback for it; any JSONException while reading the string form ends as
            // false.
            return json.has(fieldName) && !json.isNull(fieldName)
                    && !("null".equals(json.getString(fieldName)));
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Returns the string form of the value, or defaultValue when hasProperty reports the field
     * absent or reading it throws.
     */
    public static String getString(JSONObject jsonObject, String fieldName, String defaultValue) {
        if (hasProperty(jsonObject, fieldName)) {
            try {
                return jsonObject.getString(fieldName);
            } catch (JSONException e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Same as the three-argument form with an empty string as the fallback, so callers cannot tell
     * an absent field from an empty one.
     */
    public static String getString(JSONObject jsonObject, String fieldName) {
        if (hasProperty(jsonObject, fieldName)) {
            try {
                return jsonObject.getString(fieldName);
            } catch (JSONException e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Boxed variant: null means absent or not convertible to an int, and unboxing that result
     * straight into an int throws a NullPointerException.
     */
    public static Integer getInt(JSONObject jsonObject, String fieldName) {
        if (hasProperty(jsonObject, fieldName)) {
            try {
                return jsonObject.getInt(fieldName);
            } catch (JSONException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static int getInt(JSONObject jsonObject, String fieldName, int defaultValue) {
        if (hasProperty(jsonObject, fieldName)) {
            try {
                return jsonObject.getInt(fieldName);
            } catch (JSONException e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Catches JSONException with a log line and any other Throwable silently; both paths give
     * null.
     */
    public static Long getLong(JSONObject jsonObject, String fieldName) {
        if (hasProperty(jsonObject, fieldName)) {
            try {
                return jsonObject.getLong(fieldName);
            } catch (JSONException e) {
                Log.e(TAG, "error = " + e.getMessage());
                return null;
            } catch (Throwable throwable) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static long getLong(JSONObject jsonObject, String fieldName, long defaultValue) {
        if (hasProperty(jsonObject, fieldName)) {
            try {
                return jsonObject.getLong(fieldName);
            } catch (JSONException e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Any Throwable from the conversion, not just JSONException, gives null.
     */
    public static Double getDouble(JSONObject jsonObject, String fieldName) {
        if (hasProperty(jsonObject, fieldName)) {
            try {
                return jsonObject.getDouble(fieldName);
            } catch (Throwable e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static double getDouble(JSONObject jsonObject, String fieldName, double defaultValue) {
        if (hasProperty(jsonObject, fieldName)) {
            try {
                return jsonObject.getDouble(fieldName);
            } catch (JSONException e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * A Boolean is returned as is, and an Integer counts as true only when it equals 1, so 1 gives
     * true while 0 or 2 give false. Any other type, including a number held as Long or Double, is
     * logged and handed to getBoolean; when getBoolean cannot read it as a boolean it throws,
     * which lands on defaultValue.
     */
    public static boolean getBoolean(JSONObject jsonObject, String fieldName, boolean defaultValue) {
        if (hasProperty(jsonObject, fieldName)) {
            try {
                Object object = jsonObject.get(fieldName);
                if (null == object) {
                    return false;
                }
                if (object instanceof Boolean) {
                    return jsonObject.getBoolean(fieldName);
                } else if (object instanceof Integer) {
                    return (int) object == 1;
                } else {
                    Log.e(TAG, "error = " + "not boolean not integer");
                    return jsonObject.getBoolean(fieldName);
                }
            } catch (JSONException e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Parses the value's string form with Byte.parseByte, so only text within -128..127 succeeds;
     * "200" or "1.5" throws, the exception is swallowed and the default is used.
     */
    public static byte getByte(JSONObject jsonObject, String fieldName, int defaultValue) {
        if (hasProperty(jsonObject, fieldName)) {
            try {
                return Byte.parseByte(jsonObject.getString(fieldName));
            } catch (Exception e) {
            }
        }
        // The int default is narrowed to a byte, keeping its low eight bits: 300 becomes 44 and
        // 255 becomes -1.
        return (byte) defaultValue;
    }

    /**
     * Expects a date-only string in yyyy-MM-dd; any exception from Utils.parseDateFormat is caught
     * and gives defaultValue.
     */
    public static Date getDate(JSONObject jsonObject, String fieldName, Date defaultValue) {
        if (hasProperty(jsonObject, fieldName)) {
            try {
                return Utils.parseDateFormat(jsonObject.getString(fieldName), "yyyy-MM-dd");
            } catch (Exception e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Same contract as getDate, but the text must carry both date and time in yyyy-MM-dd HH:mm:ss.
     */
    public static Date getDateTime(JSONObject jsonObject, String fieldName, Date defaultValue) {
        if (hasProperty(jsonObject, fieldName)) {
            try {
                return Utils.parseDateFormat(jsonObject.getString(fieldName), "yyyy-MM-dd HH:mm:ss");
            } catch (Exception e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns the raw value as org.json holds it, and never JSONObject.NULL, because hasProperty
     * rejects fields for which isNull is true.
     */
    public static Object getObject(JSONObject jsonObject, String fieldName, Object defaultValue) {
        if (hasProperty(jsonObject, fieldName)) {
            try {
                return jsonObject.get(fieldName);
            } catch (JSONException e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Null when absent or when the value is not an array (getJSONArray throws then), so callers
     * must null-check.
     */
    public static JSONArray getJSONArray(JSONObject jsonObject, String fieldName) {
        if (hasProperty(jsonObject, fieldName)) {
            try {
                return jsonObject.getJSONArray(fieldName);
            } catch (JSONException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same contract for nested objects: null when absent or not an object.
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String fieldName) {
        if (hasProperty(jsonObject, fieldName)) {
            try {
                return jsonObject.getJSONObject(fieldName);
            } catch (JSONException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Serializes each element separately with Gson and adds the result as a string primitive, so
     * the array holds JSON text rather than nested elements. For example, a list with one map
     * {a=1} yields ["{\"a\":1}"]. The list must be non-null, and a fresh Gson is built per
     * element.
     */
    public static JsonArray toGsonArray(List list) {
        JsonArray jsonArray = new JsonArray();
        for (Object obj : list) {
            jsonArray.add(new Gson().toJson(obj));
        }
        return jsonArray;
    }


    @Deprecated
    public static String readJsonFormDisk(String fileName) {
        // A null or empty name returns "" without touching the filesystem.
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        String ret = "";
        BufferedReader streamReader = null;
        InputStreamReader inputStreamReader;
        try {
            inputStreamReader = new InputStreamReader(MainApplication.getContext().openFileInput(fileName));
            streamReader = new BufferedReader(inputStreamReader);
            String inputStr;
            // Lines are joined with no separator, so line breaks are dropped; JSON text stays
            // valid because JSON strings cannot hold raw newlines.
            while ((inputStr = streamReader.readLine()) != null)
                ret += inputStr;
        } catch (Exception e) {
            // On any failure, including a missing file, the text read so far is returned, usually
            // "", after logging.
            Log.e(TAG, "readJsonFormDisk error = " + e.getMessage());
        } finally {
            // Closing the BufferedReader also closes the wrapped InputStreamReader and its file
            // stream.
            if (null != streamReader) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    Log.e(TAG, "readJsonFormDisk close error = " + e.getMessage());
                }
            }
        }
        return ret;
    }

    /**
     * 在后台线程把文本写入应用私有目录下的文件（覆盖），readJsonFormDisk 读取
     */
    public static void writeToDisk(String fileName, String json) {
        // Returns as soon as the thread starts, so a read right after this call may still see the
        // previous content or no file.
        new WriteDataThread(MainApplication.getContext(), fileName, json).start();
    }

    public static void removeFile(String fileName) {
        // deleteFile returns false when nothing was deleted; the result is only logged, at error
        // level.
        boolean result = MainApplication.getContext().deleteFile(fileName);
        Log.e(TAG, "delete local file " + fileName + " ,result:" + result);
    }
}
