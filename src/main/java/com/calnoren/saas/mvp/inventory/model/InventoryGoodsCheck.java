/*
 * Plain bean holding a goods id, goods name and sequence number, each null until its setter runs.
 */
package com.calnoren.saas.mvp.inventory.model;

public class InventoryGoodsCheck {
    private Long goodsId;

    private String goodsName;

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public Integer getSeq() {
        return seq;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    private Integer seq;

}
