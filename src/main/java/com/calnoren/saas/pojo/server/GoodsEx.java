/*
 * Extends Goods with four nullable extras: a guide price, a production date kept as text, a stock
 * quantity and a count of detail goods, each reached through a plain getter and setter. Nothing
 * from Goods is overridden, so inherited behavior is unchanged.
 */
package com.calnoren.saas.pojo.server;

public class GoodsEx extends Goods{
    
    private Double guidePrice; //单位指导价
    private String productionDate; //生产日期
    private Double quanlity; //库存量
    private Integer size;  //明细商品数量
    
    public Double getGuidePrice() {
        return guidePrice;
    }
    public void setGuidePrice(Double guidePrice) {
        this.guidePrice = guidePrice;
    }
    public String getProductionDate() {
        return productionDate;
    }
    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }
    public Double getQuanlity() {
        return quanlity;
    }
    public void setQuanlity(Double quanlity) {
        this.quanlity = quanlity;
    }
    public Integer getSize() {
        return size;
    }
    public void setSize(Integer size) {
        this.size = size;
    }
    
    
}
