// Stand-in for React Native (the host of this code: its JS runtime and bridge), called members only.
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JavaOnlyArray implements WritableArray {
    private final List<Object> mBacking = new ArrayList<>();

    public static JavaOnlyArray of(Object... values) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (Object v : values) array.mBacking.add(v);
        return array;
    }

    public static JavaOnlyArray fromJson(JSONArray json) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (int i = 0; i < json.length(); i++) array.mBacking.add(fromJsonValue(json.opt(i)));
        return array;
    }

    static Object fromJsonValue(Object v) {
        if (v instanceof JSONObject) return JavaOnlyMap.fromJson((JSONObject) v);
        if (v instanceof JSONArray) return fromJson((JSONArray) v);
        if (v instanceof Number) return ((Number) v).doubleValue();
        return v == JSONObject.NULL ? null : v;
    }

    static Object toJava(Object v) {
        if (v instanceof ReadableMap) return ((ReadableMap) v).toHashMap();
        if (v instanceof ReadableArray) return ((ReadableArray) v).toArrayList();
        return v;
    }

    static Object toJsonValue(Object v) {
        if (v instanceof JavaOnlyMap) return ((JavaOnlyMap) v).toJson();
        if (v instanceof JavaOnlyArray) return ((JavaOnlyArray) v).toJson();
        if (v instanceof Map) return new JSONObject((Map<?, ?>) v);
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !((Double) v).isInfinite()) return ((Double) v).longValue();
        return v == null ? JSONObject.NULL : v;
    }

    /** The JSON text JS would get for a value handed to it. */
    public static String jsonOf(Object v) {
        Object json = toJsonValue(v);
        return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
    }

    static ReadableType typeOf(Object v) {
        if (v == null) return ReadableType.Null;
        if (v instanceof Boolean) return ReadableType.Boolean;
        if (v instanceof Number) return ReadableType.Number;
        if (v instanceof ReadableMap) return ReadableType.Map;
        if (v instanceof ReadableArray) return ReadableType.Array;
        return ReadableType.String;
    }

    @Override
    public int size() {
        return mBacking.size();
    }

    @Override
    public boolean isNull(int index) {
        return mBacking.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mBacking.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mBacking.get(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return ((Number) mBacking.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) mBacking.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) mBacking.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mBacking.get(index);
    }

    @Override
    public ReadableType getType(int index) {
        return typeOf(mBacking.get(index));
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object v : mBacking) list.add(toJava(v));
        return list;
    }

    @Override
    public void pushNull() {
        mBacking.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        mBacking.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mBacking.add(value);
    }

    @Override
    public void pushInt(int value) {
        mBacking.add((double) value);
    }

    @Override
    public void pushString(String value) {
        mBacking.add(value);
    }

    @Override
    public void pushArray(ReadableArray array) {
        mBacking.add(array);
    }

    @Override
    public void pushMap(ReadableMap map) {
        mBacking.add(map);
    }

    JSONArray toJson() {
        JSONArray json = new JSONArray();
        for (Object v : mBacking) json.put(toJsonValue(v));
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
