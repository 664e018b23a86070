package com.calnoren.saas.pojo.server;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 库存预警明细（GETMESSAGESTOCKWARNLIST 的 msgList 一行）：仓库、商品、预警数量、当前库存
 */
public class WarningAlertDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String warehouseName;
    private String goodsName;
    private Integer warnnums;
    private Integer curstores;

    /**
     * 按同名键取值，缺少的键留空
     */
    public void toObject(JSONObject json) {
        warehouseName = json.optString("warehouseName", null);
        goodsName = json.optString("goodsName", null);
        warnnums = json.has("warnnums") && !json.isNull("warnnums") ? json.optInt("warnnums") : null;
        curstores = json.has("curstores") && !json.isNull("curstores") ? json.optInt("curstores") : null;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public Integer getWarnnums() {
        return warnnums;
    }

    public Integer getCurstores() {
        return curstores;
    }
}
