package com.calnoren.saas.pojo.server;

import java.util.List;

/**
 * 促销方案及其商品、赠品
 */
public class PromotionGoods extends BaseSelectGoods {

    private String name;
    private String promotionNo;
    private String startDate;
    private String endDate;
    private List<SubGoods> goodsList;
    private List<GoodsPresent> goodsPresentsList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPromotionNo() {
        return promotionNo;
    }

    public void setPromotionNo(String promotionNo) {
        this.promotionNo = promotionNo;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<SubGoods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<SubGoods> goodsList) {
        this.goodsList = goodsList;
    }

    public List<GoodsPresent> getGoodsPresentsList() {
        return goodsPresentsList;
    }

    public void setGoodsPresentsList(List<GoodsPresent> goodsPresentsList) {
        this.goodsPresentsList = goodsPresentsList;
    }
}
