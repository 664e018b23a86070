package com.calnoren.saas.pojo.server;

import com.calnoren.saas.pojo.SpecifyProductDateParam;
import java.io.Serializable;

/**
 * 费用协议明细（T_COST_AGREEMENT_DETAIL）
 */
public class CostAgreementDetail extends SpecifyProductDateParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long lid;
    private Long serid;
    private Long billId;
    private String billNo;
    private Long cid;
    private Long seq;
    private Long goodsId;
    private String goodsName;
    private String barcode;
    private String currUnitId;
    private String currUnitName;
    private Double currUnitFactor;
    private String currUnitFactorName;
    private Double quantity;
    private Double usedQuantity;
    private Double leftQuantity;
    private Double amount;
    private Double usedAmount;
    private Double leftAmount;
    private Integer month;
    private String remark;
    private String baseUnitId;
    private String baseUnitName;
    private String baseBarcode;
    private Double baseWholesale;
    private String pkgUnitId;
    private String pkgUnitName;
    private String pkgBarcode;
    private Double pkgWholesale;
    private String midUnitId;
    private String midUnitName;
    private String midBarcode;
    private Double midWholesale;
    private Double baseUnitFactor;
    private Double pkgUnitFactor;
    private Double midUnitFactor;
    private String unitFactorName;
    private String year;
    private String saleRemark;
    /** 剩余数量的描述 */
    private String leftQuantityStr;
    /** 已被占用数量的描述 */
    private String occupiedQuantity;
    private Double guidePrice;
    private Double discount;

    public Long getLid() {
        return lid;
    }

    public void setLid(Long lid) {
        this.lid = lid;
    }

    public Long getSerid() {
        return serid;
    }

    public void setSerid(Long serid) {
        this.serid = serid;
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

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public Long getSeq() {
        return seq;
    }

    public void setSeq(Long seq) {
        this.seq = seq;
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

    public Double getUsedQuantity() {
        return usedQuantity;
    }

    public void setUsedQuantity(Double usedQuantity) {
        this.usedQuantity = usedQuantity;
    }

    public Double getLeftQuantity() {
        return leftQuantity;
    }

    public void setLeftQuantity(Double leftQuantity) {
        this.leftQuantity = leftQuantity;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getUsedAmount() {
        return usedAmount;
    }

    public void setUsedAmount(Double usedAmount) {
        this.usedAmount = usedAmount;
    }

    public Double getLeftAmount() {
        return leftAmount;
    }

    public void setLeftAmount(Double leftAmount) {
        this.leftAmount = leftAmount;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBaseUnitId() {
        return baseUnitId;
    }

    public void setBaseUnitId(String baseUnitId) {
        this.baseUnitId = baseUnitId;
    }

    public String getBaseUnitName() {
        return baseUnitName;
    }

    public void setBaseUnitName(String baseUnitName) {
        this.baseUnitName = baseUnitName;
    }

    public String getBaseBarcode() {
        return baseBarcode;
    }

    public void setBaseBarcode(String baseBarcode) {
        this.baseBarcode = baseBarcode;
    }

    public Double getBaseWholesale() {
        return baseWholesale;
    }

    public void setBaseWholesale(Double baseWholesale) {
        this.baseWholesale = baseWholesale;
    }

    public String getPkgUnitId() {
        return pkgUnitId;
    }

    public void setPkgUnitId(String pkgUnitId) {
        this.pkgUnitId = pkgUnitId;
    }

    public String getPkgUnitName() {
        return pkgUnitName;
    }

    public void setPkgUnitName(String pkgUnitName) {
        this.pkgUnitName = pkgUnitName;
    }

    public String getPkgBarcode() {
        return pkgBarcode;
    }

    public void setPkgBarcode(String pkgBarcode) {
        this.pkgBarcode = pkgBarcode;
    }

    public Double getPkgWholesale() {
        return pkgWholesale;
    }

    public void setPkgWholesale(Double pkgWholesale) {
        this.pkgWholesale = pkgWholesale;
    }

    public String getMidUnitId() {
        return midUnitId;
    }

    public void setMidUnitId(String midUnitId) {
        this.midUnitId = midUnitId;
    }

    public String getMidUnitName() {
        return midUnitName;
    }

    public void setMidUnitName(String midUnitName) {
        this.midUnitName = midUnitName;
    }

    public String getMidBarcode() {
        return midBarcode;
    }

    public void setMidBarcode(String midBarcode) {
        this.midBarcode = midBarcode;
    }

    public Double getMidWholesale() {
        return midWholesale;
    }

    public void setMidWholesale(Double midWholesale) {
        this.midWholesale = midWholesale;
    }

    public Double getBaseUnitFactor() {
        return baseUnitFactor;
    }

    public void setBaseUnitFactor(Double baseUnitFactor) {
        this.baseUnitFactor = baseUnitFactor;
    }

    public Double getPkgUnitFactor() {
        return pkgUnitFactor;
    }

    public void setPkgUnitFactor(Double pkgUnitFactor) {
        this.pkgUnitFactor = pkgUnitFactor;
    }

    public Double getMidUnitFactor() {
        return midUnitFactor;
    }

    public void setMidUnitFactor(Double midUnitFactor) {
        this.midUnitFactor = midUnitFactor;
    }

    public String getUnitFactorName() {
        return unitFactorName;
    }

    public void setUnitFactorName(String unitFactorName) {
        this.unitFactorName = unitFactorName;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getSaleRemark() {
        return saleRemark;
    }

    public void setSaleRemark(String saleRemark) {
        this.saleRemark = saleRemark;
    }

    public String getLeftQuantityStr() {
        return leftQuantityStr;
    }

    public void setLeftQuantityStr(String leftQuantityStr) {
        this.leftQuantityStr = leftQuantityStr;
    }

    public String getOccupiedQuantity() {
        return occupiedQuantity;
    }

    public void setOccupiedQuantity(String occupiedQuantity) {
        this.occupiedQuantity = occupiedQuantity;
    }

    public Double getGuidePrice() {
        return guidePrice;
    }

    public void setGuidePrice(Double guidePrice) {
        this.guidePrice = guidePrice;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }
}
