/*
 * One tracked event, stamped with its creation time; chained setters fix its type and parameters,
 * and toJSON turns it into the object that AliyunLogManager batches.
 */
package com.calnoren.common.statistics.zp;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe: 阿里云日志事件
 */
class LogEvent {
    private String tp;
    private String en;
    private long ts;
    private Map<String, Object> pa;

    public LogEvent(String en) {
        this.en = en;
        ts = System.currentTimeMillis();
    }

    public LogEvent setPageEvent() {
        tp = "PAGE";
        return this;
    }

    public LogEvent setClickEvent() {
        tp = "ACTION";
        return this;
    }

    public LogEvent setExposureEvent() {
        tp = "EXPOSURE";
        return this;
    }

    public LogEvent setEventParams(Map<String, Object> pa) {
        this.pa = pa;
        return this;
    }


    /**
     * A type that was never set leaves tp null, and org.json drops keys put with null, so tp is
     * then omitted; pa appears only when non-empty. JSON errors are printed and the partly filled
     * object is returned.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("ts", ts);
            json.put("tp", tp);
            json.put("en", en);
            if (pa != null && !pa.isEmpty()) {
                json.put("pa", new JSONObject(pa));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
