/*
 * One line of goods on a sale, return or order bill, extending SpecifyProductDateParam, mostly
 * held as plain fields with accessors. Several setters normalise what they store: the price
 * setters keep a scaled discount rate in step with realPrice and guidePrice, setSubAmount rounds
 * through Utils.formatMoney, and the preorder id setters and setDetailAttachmentNum turn zero into
 * null. setGoodState with a bill type also sets inoutFlag from that type. generateStringKey builds
 * a text key from quantity sign, parent id, price, unit, remark and production date. clone copies
 * shallowly, while deepClone copies through Java serialization and returns null on failure.
 */
package com.calnoren.saas.pojo.server;

import android.text.TextUtils;

import com.calnoren.common.utils.NumberUtils;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.SpecifyProductDateParam;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * Serializable lets deepClone write and read the object; Cloneable lets super.clone in clone
 * succeed instead of throwing CloneNotSupportedException.
 */
public class SaleBillDetail extends SpecifyProductDateParam implements Serializable, Cloneable {

    private static final String TAG = SaleBillDetail.class.getSimpleName();
    /**
     * 标示 物料 的 特殊标示自己定 自定义标示
     */
    private boolean isMaterial;
    private boolean isOverStock;

    //1:下定商品 0或null:即时销售商品
    private Integer isBack = 0;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    private String sourceId;
    private String source;

    private boolean isSub;

    private String parentName;

    public boolean isSub() {
        return isSub;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    private Long parentId;

    private String dateRemark;

    public Long getParentId() {
        return parentId;
    }

    public String getDateRemark() {
        return dateRemark;
    }

    public void setDateRemark(String dateRemark) {
        this.dateRemark = dateRemark;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    /**
     * 是否需要重新汇总  送货单 => 退货单 换货退货  退：要取消合并
     * 同商品 送货不能合并
     */
    private boolean needCombine;
    public boolean isNeedCombine() {
        return needCombine;
    }

    public void setNeedCombine(boolean needCombine) {
        this.needCombine = needCombine;
    }

    /**
     * The numeric values are what inoutFlag and goodState store: REJECT is 1 and SALE is -1.
     */
    public enum GoodState {
        REJECT(1),	//退货
        SALE(-1);	//出货

        private final int value;
        public final int getValue() {
            return this.value;
        }

        GoodState(int value) {
            this.value = value;
        }
    }

    private Long id;
    private Long cid;
    private String billNo;
    /**
     * Defaults to SALE (-1); setGoodState(Integer, int) overwrites it for the bill types it knows,
     * and setInoutFlag sets it directly.
     */
    private Integer inoutFlag =  GoodState.SALE.getValue();
    private Integer seq;
    private Long warehouseId;
    private Long goodsId;
    private String goodsName;
    private String barcode;
    private String batchNo;
    private String currUnitName = "";
    private String currUnitId;
    private Double currUnitFactor;
    private Double quantity;
    private Double origPrice;// 原价
    private Double realPrice;// 成交价
    private Double guidePrice;// 参考价
    /**
     * Stored as ten times the realPrice/guidePrice ratio after formatting; getPriceDiscountRate
     * divides by ten on the way out.
     */
    private Double priceDiscountRate;// 价格折扣力度
    private Double costPrice;// 商品的成本价
    private Double unitFactor;//经营单位换算关系
    private Double subAmount;// 明细小计
    private String baseUnitId;
    private String baseUnitName;
    private String baseBarcode;
    private Double baseWholesale;
    private String pkgUnitId;
    private String pkgUnitName;
    private String pkgBarcode;
    private Double pkgWholesale;
    private String unitFactorName;//商品单位级别1000克=1公斤
    private Integer discount;//折扣
    private Long lid;
    private Long lbillId;
    private Double tempRealPrice;// 临时存放数据，不做存储
    private String productionDate;// 生产日期
    private Integer productionDateState;// 商品生产日期  1：过期；  2：良品  3:次品  4:召回品
    /**
     * Public and read by isNeedCheckGoodsDate; only the value 0 asks for a date check.
     */
    public int productionDateSource = 0;// 生产日期来源 0:用户填写 1:销售单新建 2:默认处理
    private String remark;//汇总单数据来源区分
    private String currUnitFactorName;

    private Integer goodState = GoodState.SALE.getValue();
    private List<GoodsTasteDetail> goodsTasteDetail;

    private Long preOrderBillId;//要货单对应的Id

    private SalePromotionDetail salePromotionDetail;

    /**
     * Undoes the times-ten scaling in the setter: a stored 8.0 is returned as 0.8. A null stays
     * null.
     */
    public Double getPriceDiscountRate() {
        if(priceDiscountRate == null) {
            return null;
        }
        return priceDiscountRate / 10;
    }

    public void setPriceDiscountRate(Double priceDiscountRate) {
        if (priceDiscountRate == null) {
            this.priceDiscountRate = null;
        }
        else {
            // The ratio is scaled by ten, formatted by NumberUtils.formatMax4 and parsed back, so
            // the stored value keeps only what that formatting keeps. Example: realPrice 8 and
            // guidePrice 10 give a ratio of 0.8, which is scaled to 8.0 before formatting.
            String string = NumberUtils.formatMax4(priceDiscountRate * 10);
            this.priceDiscountRate = Double.parseDouble(string);
        }
    }

    /**
     * Recomputes the rate from the current prices. It clears the rate when guidePrice is null or
     * zero, so it never divides by zero, and also when realPrice is null.
     */
    public void setPriceDiscountRate() {
        if (guidePrice != null && guidePrice != 0 && realPrice != null) {
            setPriceDiscountRate(realPrice / guidePrice);
        } else {
            setPriceDiscountRate(null);
        }
    }

    public Double getGuidePrice() {
        return guidePrice;
    }

    /**
     * Every guide price change recomputes the rate. A null or zero guide price, or a null
     * realPrice, clears the rate rather than keeping an old one.
     */
    public void setGuidePrice(Double guidePrice) {
        this.guidePrice = guidePrice;
        if (guidePrice != null && guidePrice != 0 && realPrice != null) {
            setPriceDiscountRate(realPrice / guidePrice);
        } else {
            setPriceDiscountRate(null);
        }
    }

    public boolean isNeedCheckGoodsDate(){
        if(productionDateSource == 0) {
            return true;
        }
        return false;
    }

    public boolean isMaterial() {
        return isMaterial;
    }

    public void setMaterial(boolean isMaterial) {
        this.isMaterial = isMaterial;
    }

    public Integer getProductionDateState() {
        return productionDateState;
    }

    public void setProductionDateState(Integer productionDateState) {
        this.productionDateState = productionDateState;
    }

    public Integer getGoodState() {
        return goodState;
    }

    public void setGoodState(Integer goodState) {
        this.goodState = goodState;
    }

    public boolean isOverStock() {
        return isOverStock;
    }

    public void setOverStock(boolean overStock) {
        isOverStock = overStock;
    }

    /**
     * Stores goodState, then derives inoutFlag from the bill type: NORMAL and ORDER give SALE
     * (-1), and REJECTED gives REJECT (1). Any other bill type leaves inoutFlag as it was.
     */
    public void setGoodState(Integer goodState, int billType){
        setGoodState(goodState);
        if(billType == Constants.BillType.NORMAL.getValue()) {
            this.inoutFlag = GoodState.SALE.getValue();
        } else if(billType == Constants.BillType.REJECTED.getValue()){
            this.inoutFlag = GoodState.REJECT.getValue();

        } else if(billType == Constants.BillType.ORDER.getValue()){
            this.inoutFlag = GoodState.SALE.getValue();
        }
    }

    /**
     * Sets productionDateState to 0, so a new line reads 0 rather than null. The other assignments
     * repeat field defaults.
     */
    public SaleBillDetail(){
        productionDateState = 0;
        productionDateSource = 0;
        isBack = 0;
        isOverStock = false;
        this.isSub = false;
        needCombine = false;
    }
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
        // Unlike setGuidePrice, this recomputes the rate only when both prices are present and
        // guidePrice is non-zero. Otherwise the previous rate stays in place.
        if(guidePrice != null && guidePrice != 0 && realPrice != null){
            setPriceDiscountRate(realPrice / guidePrice);
        }
    }

    /**
     * 是否需要重新计算价格，售价变化需要重新计算
     */
    private boolean isCalGoodsTaste = false;

    public boolean isCalGoodsTaste() {
        return isCalGoodsTaste;
    }

    public void setCalGoodsTaste(boolean calGoodsTaste) {
        isCalGoodsTaste = calGoodsTaste;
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
        // subAmount is assigned raw first, so if formatting or parsing throws, the exception is
        // logged and the unrounded value remains.
        try {
            this.subAmount = Double.valueOf(Utils.formatMoney(subAmount ));
        }catch (Exception e){
            Log.e(TAG,"error = " + e.getMessage());
        }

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

    public Double getUnitFactor() {
        return unitFactor;
    }

    public void setUnitFactor(Double unitFactor) {
        this.unitFactor = unitFactor;
    }

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public Long getLid() {
        return lid;
    }

    public void setLid(Long lid) {
        this.lid = lid;
    }

    public Long getLbillId() {
        return lbillId;
    }

    public void setLbillId(Long lbillId) {
        this.lbillId = lbillId;
    }

    public Double getTempRealPrice() {
        return tempRealPrice;
    }

    public void setTempRealPrice(Double tempRealPrice) {
        this.tempRealPrice = tempRealPrice;
    }

    public String getPkgUnitId() {
        return pkgUnitId;
    }

    public void setPkgUnitId(String pkgUnitId) {
        this.pkgUnitId = pkgUnitId;
    }

    public String getUnitFactorName() {
        return unitFactorName;
    }

    public void setUnitFactorName(String unitFactorName) {
        this.unitFactorName = unitFactorName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCurrUnitFactorName() {
        return currUnitFactorName;
    }

    public void setCurrUnitFactorName(String currUnitFactorName) {
        this.currUnitFactorName = currUnitFactorName;
    }

    public Integer getIsBack() {
        return isBack;
    }

    /**
     * Comparing from Integer.valueOf(1) avoids unboxing, so a null isBack gives false instead of
     * throwing.
     */
    public boolean isBackGoods() {
        return Integer.valueOf(1).equals(isBack);
    }

    public void setIsBack(Integer isBack) {
        this.isBack = isBack;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public String getCurrUnitId() {
        return currUnitId;
    }

    public void setCurrUnitId(String currUnitId) {
        this.currUnitId = currUnitId;
    }

    public List<GoodsTasteDetail> getGoodsTasteDetail() {
        return goodsTasteDetail;
    }

    public void setGoodsTasteDetail(List<GoodsTasteDetail> goodsTasteDetail) {
        this.goodsTasteDetail = goodsTasteDetail;
    }

    private String preOrderBillNo;

    public Long getPreOrderBillId() {
        return preOrderBillId;
    }

    public void setPreOrderBillId(Long preOrderBillId) {
        // A stored 0 means "no preorder" and becomes null, but only for lines whose isBack is not
        // 1. The check reads isBack at call time, so call setIsBack before this setter if the
        // order matters.
        if(!isBackGoods()) {
            if(preOrderBillId != null && preOrderBillId == 0){
                preOrderBillId = null;
            }
        }
        this.preOrderBillId = preOrderBillId;
    }

    public String getPreOrderBillNo() {
        return preOrderBillNo;
    }

    public void setPreOrderBillNo(String preOrderBillNo) {
        this.preOrderBillNo = preOrderBillNo;
    }

    private Long detailAttachmentNum;//商品明细的附件数量

    public Long getDetailAttachmentNum() {
        return detailAttachmentNum;
    }

    public void setDetailAttachmentNum(Long detailAttachmentNum) {
        // A zero attachment count is stored as null whatever isBack holds. Nulls and non-zero
        // counts are kept as given.
        if(detailAttachmentNum != null && detailAttachmentNum == 0){
            detailAttachmentNum = null;
        }
        this.detailAttachmentNum = detailAttachmentNum;
    }

    private Double midUnitFactor; //要货单要货的单位比例

    public Double getMidUnitFactor() {
        return midUnitFactor;
    }

    public void setMidUnitFactor(Double midUnitFactor) {
        this.midUnitFactor = midUnitFactor;
    }

    private Long preOrderBillDetailId;

    public Long getPreOrderBillDetailId() {
        return preOrderBillDetailId;
    }

    public void setPreOrderBillDetailId(Long preOrderBillDetailId) {
        // Uses the same zero-to-null rule as setPreOrderBillId: back lines (isBack == 1) keep 0,
        // and all other lines turn 0 into null.
        if(!isBackGoods()) {
            if (preOrderBillDetailId != null && preOrderBillDetailId == 0) {
                preOrderBillDetailId = null;
            }
        }
        this.preOrderBillDetailId = preOrderBillDetailId;
    }

    /**
     * Held separately from salePromotionDetail although both have the same type; setting one does
     * not change the other.
     */
    private SalePromotionDetail pDetail;//对应的单据

    public SalePromotionDetail getpDetail() {
        return pDetail;
    }

    public void setpDetail(SalePromotionDetail pDetail) {
        this.pDetail = pDetail;
    }


    private String parentBarCode;

    public String getParentBarCode() {
        return parentBarCode;
    }

    public void setParentBarCode(String parentBarCode) {
        this.parentBarCode = parentBarCode;
    }

    /**
     * Uses the same test as isBackGoods: true only when isBack equals 1.
     */
    public boolean isPreOrder(){
        return Integer.valueOf(1).equals(isBack);
    }

    @Override
    public String toString(){
        return "goodsName=" + goodsName + ";remark=" + remark
                + ";realPrice=" + realPrice + ";origPrice=" + origPrice
                + ";quantity=" + quantity;
    }

    /**
     * quantity and realPrice are unboxed or dereferenced, so both must be non-null. A null
     * parentId or currUnitId is written as "null". Example: quantity -2, parentId 5, realPrice
     * 3.5, currUnitId u1, with empty remark and productionDate, gives "-5,3.5,u1,". A quantity of
     * 0 takes the "+" sign.
     */
    public String generateStringKey() {
        StringBuilder sb = new StringBuilder();
        if (quantity >= 0) {
            sb.append("+");
        }
        else {
            sb.append("-");
        }
        sb.append(parentId + ",");

        sb.append(realPrice.toString() + ",");
        sb.append(currUnitId + ",");
        // remark and productionDate are appended only when non-empty, so a missing value adds no
        // segment at all rather than an empty one.
        if(!TextUtils.isEmpty(remark)){
            sb.append(remark + ",");
        }
        if(!TextUtils.isEmpty(productionDate)){
            sb.append(productionDate + ",");
        }
        return sb.toString();
    }

    /**
     * Shallow clone 浅拷贝
     */
    @Override
    public SaleBillDetail clone() throws CloneNotSupportedException {
        // The copy shares every referenced object with this one, including the goodsTasteDetail
        // list and both SalePromotionDetail fields. Changes made through either copy are seen by
        // both.
        return (SaleBillDetail) super.clone();
    }

    /**
     *  深度克隆
     */
    public SaleBillDetail deepClone() {
        Object obj;
        SaleBillDetail billDetail = null;
        try {
            // Writing this object to a byte array and reading it back gives fresh copies of all
            // serializable objects it reaches. Any failure, including a reached object that is not
            // serializable, is logged and makes the method return null, so callers must handle
            // null.
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(this);
            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream oi = new ObjectInputStream(bi);
            obj = oi.readObject();
            return (SaleBillDetail) obj;

        } catch (Exception e) {
            Log.e(TAG, "deepClone" + e.getMessage());
        }
        return billDetail;

    }

    public SalePromotionDetail getSalePromotionDetail() {
        return salePromotionDetail;
    }

    public void setSalePromotionDetail(SalePromotionDetail salePromotionDetail) {
        this.salePromotionDetail = salePromotionDetail;
    }
}
