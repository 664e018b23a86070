/*
 * Carries one gift line of a promotion: the goods, its current unit and factor, the quantity
 * given, a guide price, a discount flag and rate, and a remark. It extends
 * SpecifyProductDateParam, overrides nothing, and adds only getters and setters with no checks.
 */
package com.calnoren.saas.pojo.server;

import com.calnoren.saas.pojo.SpecifyProductDateParam;

public class GoodsPresent extends SpecifyProductDateParam{
    private Long     id;
    private Long     promotionId; //行唯一Id
    private Long     goodsId;     //商品ID
    private String   goodsName;   //商品名称
    private String   barcode;     //商品条码
    /**
     * The unit id is text, unlike the Long goods and promotion ids.
     */
    private String   currUnitId;
    private String   currUnitName;
    /**
     * currUnitFactor and currUnitFactorName are set independently; neither setter derives or
     * updates the other.
     */
    private Double   currUnitFactor;
    private String   currUnitFactorName;
    /**
     * A Double, so fractional quantities pass through and null is allowed.
     */
    private Double   quantity;   //配赠数量
    private Double   guidePrice; //单位指导价
    private String   remark;     //备注
    private String   promotionNo;
    /**
     * goodsDiscount and discount are separate nullable values; the class never derives the rate
     * from the flag or the flag from the rate.
     */
    private Double   goodsDiscount;
    private Boolean  discount;
    
    public Double getGuidePrice() {
        return guidePrice;
    }
    public void setGuidePrice(Double guidePrice) {
        this.guidePrice = guidePrice;
    }
    public Double getGoodsDiscount() {
        return goodsDiscount;
    }
    public void setGoodsDiscount(Double goodsDiscount) {
        this.goodsDiscount = goodsDiscount;
    }
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public Long getPromotionId() {
        return promotionId;
    }
    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }
    public String getCurrUnitName() {
        return currUnitName;
    }
    public void setCurrUnitName(String currUnitName) {
        this.currUnitName = currUnitName;
    }
    public Long getGoodsId() {
        return goodsId;
    }
    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }
    public Double getCurrUnitFactor() {
        return currUnitFactor;
    }
    public void setCurrUnitFactor(Double currUnitFactor) {
        this.currUnitFactor = currUnitFactor;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getCurrUnitId() {
        return currUnitId;
    }
    public void setCurrUnitId(String currUnitId) {
        this.currUnitId = currUnitId;
    }
    public String getPromotionNo() {
        return promotionNo;
    }
    public void setPromotionNo(String promotionNo) {
        this.promotionNo = promotionNo;
    }
    public String getBarcode() {
        return barcode;
    }
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
    
    public String getCurrUnitFactorName() {
        return currUnitFactorName;
    }
    public void setCurrUnitFactorName(String currUnitFactorName) {
        this.currUnitFactorName = currUnitFactorName;
    }
    public Double getQuantity() {
        return quantity;
    }
    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }
    public String getGoodsName() {
        return goodsName;
    }
    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
    /**
     * @return discount
     */
    public Boolean getDiscount() {
        // Returns a Boolean that is null until set. Using it directly in a condition such as if
        // (p.getDiscount()) throws NullPointerException when it is unboxed.
        return discount;
    }
    /**
     * @param discount 要设置的 discount
     */
    public void setDiscount(Boolean discount) {
        // Accepts null, which returns the flag to its unset state rather than false.
        this.discount = discount;
    }
    
}
