package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 进货单明细（T_PURCHASEBILLDETAIL）
 */
public class PurchaseBillDetail implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private Long lid;
    private Long cid;
    private Long billId;
    private String billNo;
    private Integer inoutFlag;
    private Integer seq;
    private Long warehouseId;
    private Long goodsId;
    private String goodsName;
    private String productionDate;
    private String productionDateState;
    private String barcode;
    private String batchNo;
    private String currUnitId;
    private String currUnitName;
    private Double currUnitFactor;
    private String currUnitFactorName;
    private Double quantity;
    private Double origPrice;
    private Double realPrice;
    private Double discount;
    private Double costPrice;
    private Double subAmount;
    private Double salePrice;
    private Double saleamount;
    private Integer taxrate;
    private Double rateamount;
    private String remark;
    /** 指导价 */
    private Double guidePrice;
    /** 价格比例 */
    private Double priceDiscountRate;
    /** 服务端id */
    private Long id;
    /** 单位类型 */
    private int type;
    private String baseUnitName;

    public Long getLid() {
        return lid;
    }

    public void setLid(Long lid) {
        this.lid = lid;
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

    public Integer getInoutFlag() {
        return inoutFlag;
    }

    public void setInoutFlag(Integer inoutFlag) {
        this.inoutFlag = inoutFlag;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public String getProductionDateState() {
        return productionDateState;
    }

    public void setProductionDateState(String productionDateState) {
        this.productionDateState = productionDateState;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getCurrUnitId() {
        return currUnitId;
    }

    public void setCurrUnitId(String currUnitId) {
        this.currUnitId = currUnitId;
    }

    public String getCurrUnitName() {
        return currUnitName;
    }

    public void setCurrUnitName(String currUnitName) {
        this.currUnitName = currUnitName;
    }

    public Double getCurrUnitFactor() {
        return currUnitFactor;
    }

    public void setCurrUnitFactor(Double currUnitFactor) {
        this.currUnitFactor = currUnitFactor;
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

    public Double getOrigPrice() {
        return origPrice;
    }

    public void setOrigPrice(Double origPrice) {
        this.origPrice = origPrice;
    }

    public Double getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(Double realPrice) {
        this.realPrice = realPrice;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Double getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(Double costPrice) {
        this.costPrice = costPrice;
    }

    public Double getSubAmount() {
        return subAmount;
    }

    public void setSubAmount(Double subAmount) {
        this.subAmount = subAmount;
    }

    public Double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(Double salePrice) {
        this.salePrice = salePrice;
    }

    public Double getSaleamount() {
        return saleamount;
    }

    public void setSaleamount(Double saleamount) {
        this.saleamount = saleamount;
    }

    public Integer getTaxrate() {
        return taxrate;
    }

    public void setTaxrate(Integer taxrate) {
        this.taxrate = taxrate;
    }

    public Double getRateamount() {
        return rateamount;
    }

    public void setRateamount(Double rateamount) {
        this.rateamount = rateamount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Double getGuidePrice() {
        return guidePrice;
    }

    public void setGuidePrice(Double guidePrice) {
        this.guidePrice = guidePrice;
    }

    public Double getPriceDiscountRate() {
        return priceDiscountRate;
    }

    public void setPriceDiscountRate(Double priceDiscountRate) {
        this.priceDiscountRate = priceDiscountRate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBaseUnitName() {
        return baseUnitName;
    }

    public void setBaseUnitName(String baseUnitName) {
        this.baseUnitName = baseUnitName;
    }

    /** 价格比例 = 实际单价 / 指导价，无指导价时清空 */
    public void setPriceDiscountRate() {
        if (guidePrice != null && guidePrice != 0 && realPrice != null) {
            priceDiscountRate = realPrice / guidePrice;
        } else {
            priceDiscountRate = null;
        }
    }

    @Override
    public PurchaseBillDetail clone() throws CloneNotSupportedException {
        return (PurchaseBillDetail) super.clone();
    }
}
