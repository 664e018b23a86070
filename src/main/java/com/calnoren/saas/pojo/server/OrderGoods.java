/*
 * Carries one goods line for an order: unit prices at package, middle and base level with matching
 * guide prices, unit names and factors, remaining, sold and total quantities and amounts, and
 * links to a pre-order bill and its detail line. It only stores values; no method computes one
 * field from another, so callers keep quantities, amounts and display strings in step. Unlike the
 * other beans here it does not implement Serializable, so Java object serialization of it throws
 * NotSerializableException.
 */
package com.calnoren.saas.pojo.server;

public class OrderGoods {
    /**
     * All fields are boxed types or strings and start as null, so unboxing an unset value, such as
     * assigning getPrice() to a double, throws NullPointerException.
     */
    private Long id;
    private Long cid;
    private Long goodsId;
    private String goodsName;
    /**
     * The price at each unit level is stored separately; changing one does not rescale the others.
     */
    private Double pkgPrice;
    private Double price;
    private Double midPrice;
    /**
     * Guide prices per unit level sit beside the selling prices above and are not compared with
     * them here.
     */
    private Double pkgGuidePrice;
    private Double midGuidePrice;
    private Double baseGuidePrice;
    private String pkgUnitName;
    /**
     * Unit factors are stored as given; nothing in this class multiplies or divides quantities by
     * them, and a zero or null factor is not rejected.
     */
    private Double pkgUnitFactor;
    private String midUnitName;
    private Double midUnitFactor;
    private String baseUnitName;
    /**
     * Double quantities and amounts carry binary rounding, so 0.1 + 0.2 sums to
     * 0.30000000000000004; round before comparing or showing.
     */
    private Double leftQuantity;
    private Double leftAmount;
    private Long consumerId;
    /**
     * Pre-order bill id, number and detail id are three independent fields with no consistency
     * check.
     */
    private Long preOrderBillId;
    private String preOrderBillNo;
    private Long preOrderBillDetailId;
    private Double saleQuantity;
    private Double saleAmount;
    private Double totalQuantity;
    private Double totalAmount;
    /**
     * Text form kept apart from leftQuantity; setLeftQuantity does not update it.
     */
    private String displayLeftQuantity;
    private String workTime;
    /**
     * Held as a String unlike the numeric quantities, so it must be parsed before any arithmetic.
     */
    private String occupiedQuantity;
    private String remark;

    public Double getPkgGuidePrice() {
        return pkgGuidePrice;
    }

    public void setPkgGuidePrice(Double pkgGuidePrice) {
        this.pkgGuidePrice = pkgGuidePrice;
    }

    public Double getMidGuidePrice() {
        return midGuidePrice;
    }

    public void setMidGuidePrice(Double midGuidePrice) {
        this.midGuidePrice = midGuidePrice;
    }

    public Double getBaseGuidePrice() {
        return baseGuidePrice;
    }

    public void setBaseGuidePrice(Double baseGuidePrice) {
        this.baseGuidePrice = baseGuidePrice;
    }

    public String getOccupiedQuantity() {
        return occupiedQuantity;
    }

    public void setOccupiedQuantity(String occupiedQuantity) {
        this.occupiedQuantity = occupiedQuantity;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMidUnitName() {
        return midUnitName;
    }

    public void setMidUnitName(String midUnitName) {
        this.midUnitName = midUnitName;
    }

    public String getDisplayLeftQuantity() {
        return displayLeftQuantity;
    }

    public void setDisplayLeftQuantity(String displayLeftQuantity) {
        this.displayLeftQuantity = displayLeftQuantity;
    }

    public Double getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(Double totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public String getBaseUnitName() {
        return baseUnitName;
    }

    public void setBaseUnitName(String baseUnitName) {
        this.baseUnitName = baseUnitName;
    }

    public Double getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(Double saleAmount) {
        this.saleAmount = saleAmount;
    }


    public Double getMidUnitFactor() {
        return midUnitFactor;
    }

    public void setMidUnitFactor(Double midUnitFactor) {
        this.midUnitFactor = midUnitFactor;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPkgUnitName() {
        return pkgUnitName;
    }

    public void setPkgUnitName(String pkgUnitName) {
        this.pkgUnitName = pkgUnitName;
    }

    public Double getPkgUnitFactor() {
        return pkgUnitFactor;
    }

    public void setPkgUnitFactor(Double pkgUnitFactor) {
        this.pkgUnitFactor = pkgUnitFactor;
    }

    public Double getLeftAmount() {
        return leftAmount;
    }

    public void setLeftAmount(Double leftAmount) {
        this.leftAmount = leftAmount;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public Double getPkgPrice() {
        return pkgPrice;
    }

    public void setPkgPrice(Double pkgPrice) {
        this.pkgPrice = pkgPrice;
    }

    public Long getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(Long consumerId) {
        this.consumerId = consumerId;
    }

    public String getPreOrderBillNo() {
        return preOrderBillNo;
    }

    public void setPreOrderBillNo(String preOrderBillNo) {
        this.preOrderBillNo = preOrderBillNo;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Long getPreOrderBillId() {
        return preOrderBillId;
    }

    public void setPreOrderBillId(Long preOrderBillId) {
        this.preOrderBillId = preOrderBillId;
    }

    public Double getSaleQuantity() {
        return saleQuantity;
    }

    public void setSaleQuantity(Double saleQuantity) {
        this.saleQuantity = saleQuantity;
    }

    public Double getMidPrice() {
        return midPrice;
    }

    public void setMidPrice(Double midPrice) {
        this.midPrice = midPrice;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Returns whatever was last set; it is not derived from totalQuantity and saleQuantity.
     */
    public Double getLeftQuantity() {
        return leftQuantity;
    }

    public void setLeftQuantity(Double leftQuantity) {
        this.leftQuantity = leftQuantity;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * workTime is a plain string; no date format is enforced.
     */
    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    /**
     * Points at one line of the pre-order bill; it can stay null while preOrderBillId is set,
     * since neither setter checks the other.
     */
    public Long getPreOrderBillDetailId() {
        return preOrderBillDetailId;
    }

    public void setPreOrderBillDetailId(Long preOrderBillDetailId) {
        this.preOrderBillDetailId = preOrderBillDetailId;
    }

}
