package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 移仓单明细（T_MOVEBILLDETAIL）
 */
public class MoveBillDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long lid;
    private Long billId;
    private String billNo;
    private Long inWarehouseId;
    private Long outWarehouseId;
    private Long goodsId;
    private String goodsName;
    private String barcode;
    private String batchNo;
    private String currUnitId;
    private String currUnitName;
    private Double currUnitFactor;
    private String currUnitFactorName;
    private Double quantity;
    private Double costPrice;
    private Double costAmount;
    private Long serid;
    private Long cid;
    private String baseUnitName;
    private String pkgUnitName;
    private Double currWholesale;
    private Double baseWholesale;
    private Double pkgWholesale;
    private Double wholesaleAmount;
    private String productionDate;
    private Integer productionDateState;
    private String specifyDateOpt;
    private String specifyDateValue;
    private Integer acceptAdjust;
    private Integer seq;
    /** 超出库存 */
    private boolean overStock;

    public Long getLid() {
        return lid;
    }

    public void setLid(Long lid) {
        this.lid = lid;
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

    public Long getInWarehouseId() {
        return inWarehouseId;
    }

    public void setInWarehouseId(Long inWarehouseId) {
        this.inWarehouseId = inWarehouseId;
    }

    public Long getOutWarehouseId() {
        return outWarehouseId;
    }

    public void setOutWarehouseId(Long outWarehouseId) {
        this.outWarehouseId = outWarehouseId;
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

    public Double getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(Double costPrice) {
        this.costPrice = costPrice;
    }

    public Double getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(Double costAmount) {
        this.costAmount = costAmount;
    }

    public Long getSerid() {
        return serid;
    }

    public void setSerid(Long serid) {
        this.serid = serid;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public String getBaseUnitName() {
        return baseUnitName;
    }

    public void setBaseUnitName(String baseUnitName) {
        this.baseUnitName = baseUnitName;
    }

    public String getPkgUnitName() {
        return pkgUnitName;
    }

    public void setPkgUnitName(String pkgUnitName) {
        this.pkgUnitName = pkgUnitName;
    }

    public Double getCurrWholesale() {
        return currWholesale;
    }

    public void setCurrWholesale(Double currWholesale) {
        this.currWholesale = currWholesale;
    }

    public Double getBaseWholesale() {
        return baseWholesale;
    }

    public void setBaseWholesale(Double baseWholesale) {
        this.baseWholesale = baseWholesale;
    }

    public Double getPkgWholesale() {
        return pkgWholesale;
    }

    public void setPkgWholesale(Double pkgWholesale) {
        this.pkgWholesale = pkgWholesale;
    }

    public Double getWholesaleAmount() {
        return wholesaleAmount;
    }

    public void setWholesaleAmount(Double wholesaleAmount) {
        this.wholesaleAmount = wholesaleAmount;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public Integer getProductionDateState() {
        return productionDateState;
    }

    public void setProductionDateState(Integer productionDateState) {
        this.productionDateState = productionDateState;
    }

    public String getSpecifyDateOpt() {
        return specifyDateOpt;
    }

    public void setSpecifyDateOpt(String specifyDateOpt) {
        this.specifyDateOpt = specifyDateOpt;
    }

    public String getSpecifyDateValue() {
        return specifyDateValue;
    }

    public void setSpecifyDateValue(String specifyDateValue) {
        this.specifyDateValue = specifyDateValue;
    }

    public Integer getAcceptAdjust() {
        return acceptAdjust;
    }

    public void setAcceptAdjust(Integer acceptAdjust) {
        this.acceptAdjust = acceptAdjust;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public boolean isOverStock() {
        return overStock;
    }

    public void setOverStock(boolean overStock) {
        this.overStock = overStock;
    }

    public enum GoodState {
        MOVE(2);	//移仓

        private final int value;

        public final int getValue() {
            return this.value;
        }

        GoodState(int value) {
            this.value = value;
        }
    }

    public void setSerId(Long serid) {
        this.serid = serid;
    }
}
