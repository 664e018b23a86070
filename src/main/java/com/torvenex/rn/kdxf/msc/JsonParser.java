package com.torvenex.rn.kdxf.msc;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析讯飞听写结果的JSON
 */
public class JsonParser {

    /**
     * Joins the first candidate word ("cw"[0]."w") of every segment in "ws"; malformed JSON yields
     * the text read so far.
     */
    public static String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONObject joResult = new JSONObject(json);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
