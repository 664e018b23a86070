package com.torvenex.util;

import android.net.Uri;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 页面路由参数转换：RN 传来的 Map 转成 Intent 的 Bundle，或拼成 URI 查询串
 */
public class RouteUtil {

    /**
     * Map 转 Bundle：字符串、数字、布尔按原类型放入，嵌套 Map 转成子 Bundle，列表转成 ArrayList
     */
    @SuppressWarnings("unchecked")
    public static Bundle parseMapToBundle(Map<String, Object> params) {
        Bundle bundle = new Bundle();
        if (params == null) {
            return bundle;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                bundle.putString(key, null);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Map) {
                bundle.putBundle(key, parseMapToBundle((Map<String, Object>) value));
            } else if (value instanceof List) {
                bundle.putSerializable(key, new ArrayList<>((List<Object>) value));
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    /**
     * 拼成 "?k1=v1&k2=v2"（值做 URL 编码），没有参数时返回空串
     */
    public static String buildParams(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sb.append(sb.length() == 0 ? "?" : "&");
            sb.append(Uri.encode(entry.getKey()))
                    .append("=")
                    .append(entry.getValue() == null ? "" : Uri.encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }
}
