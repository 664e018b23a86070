/*
 * Names one goods item by base barcode, name and id for the move bill error list; the no-argument
 * constructor leaves all three null, and no setters are offered.
 */
package com.calnoren.saas.mvp.bill.movebill;

public class GoodsErrorBean {
    private String baseBarcode;
    private String name;
    private String goodsId;

    public GoodsErrorBean() {
    }

    public GoodsErrorBean(String baseBarcode, String name, String goodsId) {
        this.baseBarcode = baseBarcode;
        this.name = name;
        this.goodsId = goodsId;
    }

    public String getBaseBarcode() {
        return baseBarcode;
    }

    public String getName() {
        return name;
    }

    public String getGoodsId() {
        return goodsId;
    }
}
