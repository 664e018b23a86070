package com.calnoren.saas.pojo.server;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * RFM 预警明细（GETRFMALARMDETAIL 的一行）：客户、预警类型、R 值与最近拜访
 */
public class RfmAlarm implements Serializable {

    private static final long serialVersionUID = 1L;

    private String consumerName;
    private String typeName;
    private Integer rvalue;
    private Integer lastVisit;

    /**
     * 按同名键取值，缺少的键留空
     */
    public void toObject(JSONObject json) {
        consumerName = json.optString("consumerName", null);
        typeName = json.optString("typeName", null);
        rvalue = json.has("rvalue") && !json.isNull("rvalue") ? json.optInt("rvalue") : null;
        lastVisit = json.has("lastVisit") && !json.isNull("lastVisit") ? json.optInt("lastVisit") : null;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public String getTypeName() {
        return typeName;
    }

    public Integer getRvalue() {
        return rvalue;
    }

    public Integer getLastVisit() {
        return lastVisit;
    }
}
