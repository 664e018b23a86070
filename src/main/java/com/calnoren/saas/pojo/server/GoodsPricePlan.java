package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 商品的价格方案价格（T_GOODS_PRICE_PLAN）
 */
public class GoodsPricePlan implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long cid;
    private Long goodsId;
    private Long pricePlanId;
    private Double basePlanPrice;
    private Double pkgPlanPrice;
    private Double midPlanPrice;
    private String updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public Long getPricePlanId() {
        return pricePlanId;
    }

    public void setPricePlanId(Long pricePlanId) {
        this.pricePlanId = pricePlanId;
    }

    public Double getBasePlanPrice() {
        return basePlanPrice;
    }

    public void setBasePlanPrice(Double basePlanPrice) {
        this.basePlanPrice = basePlanPrice;
    }

    public Double getPkgPlanPrice() {
        return pkgPlanPrice;
    }

    public void setPkgPlanPrice(Double pkgPlanPrice) {
        this.pkgPlanPrice = pkgPlanPrice;
    }

    public Double getMidPlanPrice() {
        return midPlanPrice;
    }

    public void setMidPlanPrice(Double midPlanPrice) {
        this.midPlanPrice = midPlanPrice;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
