/*
 * Promotion and cost-contract data for a sale bill line, kept as boxed numbers and strings with
 * accessors. Three predicates read this data. isNewSalePromotion is true when promotionType is
 * positive. isSalePromotion is true only when isPromotion or isPresent equals 1 and the line is
 * not a new-style promotion. isSetPriceByStructure is true only when promotionPriceType is 2.
 * clone is shallow, but every field is an immutable Long, Integer, Double or String, so the copy
 * shares no mutable state.
 */
package com.calnoren.saas.pojo.server;

import java.io.Serializable;

public class SalePromotionDetail implements Cloneable,Serializable {

    private Long id;
    private Long serId;
    private String dateRemark;
    private Long cid;
    private Long billId;
    private String billNo;
    private Long detailAttachmentNum;//商品明细的附件数量
    private Long promotionSeq; //营销设置对应的Id
    private Long promotionId; //营销活动ID
    private Double goodsDiscount;//折扣率
    private Integer isPromotion;//是否促销true
    private Long promotionGoodsId;//促销商品ID
    private Integer isPresent;//是否是赠品
    private Long presentGoodsId;//原商品ID
    private Integer isCostcontract;//是否是费用合同产生的商品
    private Long costcontractId;//费用合同Id
    private Long costcontractDetailId;//费用合同明细Id
    private String promotionNo; //费用商品所属促销活动
    private String promotionName; //费用商品所属促销活动
    private Integer promotionType; //促销活动类型（1:折扣，2:数量，3:金额，4:特价，5:固定金额，6:固定折扣)
    private Integer ruleId; //促销规则ID
    /**
     * Defaults to 0, so isSetPriceByStructure stays false until a 2 is set. Setting null also
     * gives false.
     */
    private Integer promotionPriceType = 0; // 促销价格设置类型，2为结构设置

    public Double getGuidePrice() {
        return guidePrice;
    }

    public void setGuidePrice(Double guidePrice) {
        this.guidePrice = guidePrice;
    }

    private Double guidePrice;//建议售价

    public Double getGoodsDiscount() {
        return goodsDiscount;
    }

    public void setGoodsDiscount(Double goodsDiscount) {
        this.goodsDiscount = goodsDiscount;
    }

    /**
     * Null is checked first, so it gives false instead of throwing on unboxing. Example: 2 gives
     * true, while 0 or 1 gives false.
     */
    public boolean isSetPriceByStructure() {
        if (promotionPriceType == null) {
            return false;
        }
        boolean isSetPriceByStructure = 2 == promotionPriceType.intValue();
        return isSetPriceByStructure;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public Integer getRuleId() {
        return ruleId;
    }

    public void setRuleId(Integer ruleId) {
        this.ruleId = ruleId;
    }

    public Integer getPromotionPriceType() {
        return promotionPriceType;
    }

    public void setPromotionPriceType(Integer promotionPriceType) {
        this.promotionPriceType = promotionPriceType;
    }

    public String getDateRemark() {
        return dateRemark;
    }

    public void setDateRemark(String dateRemark) {
        this.dateRemark = dateRemark;
    }

    public String getCostTypeName() {
        return costTypeName;
    }

    public void setCostTypeName(String costTypeName) {
        this.costTypeName = costTypeName;
    }

    //费用合同名称
    private String costTypeName;

    public Long getId() {
        return id;
    }
    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSerId() {
        return serId;
    }

    public void setSerId(Long serId) {
        this.serId = serId;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public Long getDetailAttachmentNum() {
        return detailAttachmentNum;
    }

    public void setDetailAttachmentNum(Long detailAttachmentNum) {
        this.detailAttachmentNum = detailAttachmentNum;
    }

    public Long getPromotionSeq() {
        return promotionSeq;
    }

    public void setPromotionSeq(Long promotionSeq) {
        this.promotionSeq = promotionSeq;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getIsPromotion() {
        return isPromotion;
    }

    public void setIsPromotion(Integer isPromotion) {
        this.isPromotion = isPromotion;
    }

    public Long getPromotionGoodsId() {
        return promotionGoodsId;
    }

    public void setPromotionGoodsId(Long promotionGoodsId) {
        this.promotionGoodsId = promotionGoodsId;
    }

    public Integer getIsPresent() {
        return isPresent;
    }

    public void setIsPresent(Integer isPresent) {
        this.isPresent = isPresent;
    }

    public Long getPresentGoodsId() {
        return presentGoodsId;
    }

    public void setPresentGoodsId(Long presentGoodsId) {
        this.presentGoodsId = presentGoodsId;
    }

    public Integer getIsCostcontract() {
        return isCostcontract;
    }

    public void setIsCostcontract(Integer isCostcontract) {
        this.isCostcontract = isCostcontract;
    }

    public Long getCostcontractId() {
        return costcontractId;
    }

    public void setCostcontractId(Long costcontractId) {
        this.costcontractId = costcontractId;
    }

    public Long getCostcontractDetailId() {
        return costcontractDetailId;
    }

    public void setCostcontractDetailId(Long costcontractDetailId) {
        this.costcontractDetailId = costcontractDetailId;
    }

    public String getPromotionNo() {
        return promotionNo;
    }

    public void setPromotionNo(String promotionNo) {
        this.promotionNo = promotionNo;
    }

    /**
     * isPresent is consulted only when isPromotion is not 1, and a positive promotionType
     * overrides both flags. Example: isPromotion 0, isPresent 1 and promotionType null give true.
     * isPromotion 1 with promotionType 3 gives false, because that is a new-style promotion.
     */
    public boolean isSalePromotion(){
        boolean isPromo = isPromotion != null && isPromotion == 1 ;
        if(!isPromo) {
            isPromo = isPresent != null && isPresent == 1;
        }
        if(isPromo) {
            if(!isNewSalePromotion()) {
                return true;
            }
        }
        return false;
    }

    public boolean isNewSalePromotion(){
        // A null, zero or negative promotionType gives false, so the old-style check in
        // isSalePromotion applies to those lines.
        return promotionType != null && promotionType > 0;
    }
    /**
     * Shallow clone 浅拷贝
     */
    @Override
    public SalePromotionDetail clone() throws CloneNotSupportedException {
        // The copy is independent in practice, because every field holds an immutable value or a
        // String.
        return (SalePromotionDetail) super.clone();
    }
}
