/*
 * Holds company-wide settings as serializable fields: a location-service switch, a report
 * interval, a locating time window, watermark text and many int and boolean business flags.
 * isInUploadTime first asks isOpenLocation, then builds today's start and end instants from the
 * stored times, using 06:00 and 22:00 when they are missing, and compares them with the current
 * clock. getPosireporthz raises any stored interval below 60 to 60. toString prints only the
 * location and watermark fields, not the business flags.
 */
package com.calnoren.saas.pojo;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CompanyConfig implements Serializable {
    /**
     * Only the exact string "1" turns location on in isOpenLocation; "0", null or any other text
     * counts as off.
     */
    private String usePositionServiceVal = "0";
    /**
     * Defaults to 60, which is also the floor that getPosireporthz enforces.
     */
    private int posireporthz = 60;
    /**
     * Public and mutable, defaulting to "0"; no accessor wraps it.
     */
    public String locationMode = "0";

    /**
     * Times of day in "HH:mm" form; isInUploadTime puts today's date in front and parses the
     * result with format, so a string in another shape causes a ParseException and a false result.
     */
    private String locatingStartTime;
    private String locatingEndTime;

    /**
     * Static, so all instances share one parser; its pattern matches the "yyyy-MM-dd" prefix, a
     * space and an "HH:mm" time, as built in isInUploadTime.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    /**
     * Starts as an empty string; no setter for it is declared in this class.
     */
    private String addContentToWaterMark = "";

    /**
     * Example: a stored 30 returns 60, and 120 returns 120; zero and negative values also become
     * 60.
     */
    public int getPosireporthz() {
        if (posireporthz < 60) {
            return 60;
        }
        return posireporthz;
    }


    public String getAddContentToWaterMark() {
        return addContentToWaterMark;
    }

    /**
     * The match is exact and case-sensitive, so a value with padding, such as " 1", counts as off.
     */
    public boolean isOpenLocation(){
        return "1".equals(usePositionServiceVal);
    }

    /**
     * Returns false at once when location is off, so the window is only parsed when it matters.
     * Example: with a window of 06:00 to 22:00, a call at 21:59 returns true and a call at
     * 22:00:30 returns false.
     */
    public boolean isInUploadTime(){

        if (!isOpenLocation()) {
            return false;
        }

        // Falls back to "06:00" when StringUtils.isNotEmpty rejects the stored start; the end time
        // uses the same rule with "22:00".
        String startTime = StringUtils.isNotEmpty(locatingStartTime)?locatingStartTime:"06:00";
        String endTime = StringUtils.isNotEmpty(locatingEndTime)?locatingEndTime:"22:00";

        Date now = null;
        Date beginTime = null;
        Date endDate = null;
        try {
            now = new Date();

            // Date prefix from Utils.parseDate with pattern "yyyy-MM-dd", joined by a space to
            // each time so that the text matches the pattern of format.
            String datePrefix = Utils.parseDate(new Date(), "yyyy-MM-dd");
            beginTime = format.parse(datePrefix + " "+startTime);
            // An end earlier than the start, such as 22:00 to 06:00, yields an end instant before
            // the begin instant, and no moment can pass both checks below.
            endDate = format.parse(datePrefix + " "+endTime);

            // Both comparisons are strict, so the exact start and end instants count as outside
            // the window.
            if (now.after(beginTime) && now.before(endDate)) {
                return true;
            }else{
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String toString() {
        return "CompanyConfig{" +
                "usePositionServiceVal='" +usePositionServiceVal+
                "', posireporthz=" + posireporthz +
                ", locationMode='" + locationMode +
                "', locatingStartTime='" + locatingStartTime +
                "', locatingEndTime='" + locatingEndTime +
                "', addContentToWaterMark='" + addContentToWaterMark +
                "'}";
    }

    public void setOpenPromotion(Integer usePromotionService) {
    }
    public int getUseReserveStock() {
        return 0;

    }


    public int getPrePriceRateConfig() {
        return 0;
    }

    public void setBasepurchaseright(Integer baseGoodsPurchaseRightConfig) {
    }

    private int allowRejectInSale;// 销售单允许退货
    private int basepurchaseright;// 查看进价
    private int calStockPrintParent;
    private int productionDateConfig;// 生产日期: 2 全部单据必填
    private int specifyDateConfig;// 1 指定生产日期
    /**
     * A boxed Integer starting at 0, unlike the primitive int flags, so setUseDelivery(null) makes
     * getUseDelivery return null.
     */
    private Integer useDelivery = 0;// 1 使用送货员
    private int variablePriceReference;// 变价参考
    /**
     * The boolean flags from here on default to false until their setters run, and each getter
     * returns the stored value unchanged.
     */
    private boolean allowMultiConsumerSettle;
    private boolean autoApproveSallBill;
    private boolean autoApproveOrderBill;
    private boolean autoApproveMoveBill;
    private boolean autoApprovePreBill;
    private boolean autoApproveConsumerPaidBill;
    private boolean autoApproveConsumerPrepayBill;
    private boolean autoApprovePurchaseBill;
    private boolean createBillAfterVisit;// 先拜访后开单
    private boolean openGoodsDiscount;// 商品折扣
    private boolean openPromotion;// 促销
    private boolean openTicketon;
    private boolean openVisitReportGoods;
    private boolean saleByWarehouseVehicle;
    private boolean showDelivery;
    private boolean supportModifyPrice;
    private boolean visitNeedPhoto;

    public int getAllowRejectInSale() {
        return allowRejectInSale;
    }

    public void setAllowRejectInSale(int allowRejectInSale) {
        this.allowRejectInSale = allowRejectInSale;
    }

    public int getBasepurchaseright() {
        return basepurchaseright;
    }

    public int getCalStockPrintParent() {
        return calStockPrintParent;
    }

    public void setCalStockPrintParent(int calStockPrintParent) {
        this.calStockPrintParent = calStockPrintParent;
    }

    public int getProductionDateConfig() {
        return productionDateConfig;
    }

    public void setProductionDateConfig(int productionDateConfig) {
        this.productionDateConfig = productionDateConfig;
    }

    public int getSpecifyDateConfig() {
        return specifyDateConfig;
    }

    public void setSpecifyDateConfig(int specifyDateConfig) {
        this.specifyDateConfig = specifyDateConfig;
    }

    public Integer getUseDelivery() {
        return useDelivery;
    }

    public void setUseDelivery(Integer useDelivery) {
        this.useDelivery = useDelivery;
    }

    public int getVariablePriceReference() {
        return variablePriceReference;
    }

    public void setVariablePriceReference(int variablePriceReference) {
        this.variablePriceReference = variablePriceReference;
    }

    public boolean isAllowMultiConsumerSettle() {
        return allowMultiConsumerSettle;
    }

    public void setAllowMultiConsumerSettle(boolean allowMultiConsumerSettle) {
        this.allowMultiConsumerSettle = allowMultiConsumerSettle;
    }

    public boolean isAutoApproveSallBill() {
        return autoApproveSallBill;
    }

    public void setAutoApproveSallBill(boolean autoApproveSallBill) {
        this.autoApproveSallBill = autoApproveSallBill;
    }

    public boolean isAutoApproveOrderBill() {
        return autoApproveOrderBill;
    }

    public void setAutoApproveOrderBill(boolean autoApproveOrderBill) {
        this.autoApproveOrderBill = autoApproveOrderBill;
    }

    public boolean isAutoApproveMoveBill() {
        return autoApproveMoveBill;
    }

    public void setAutoApproveMoveBill(boolean autoApproveMoveBill) {
        this.autoApproveMoveBill = autoApproveMoveBill;
    }

    public boolean isAutoApprovePreBill() {
        return autoApprovePreBill;
    }

    public void setAutoApprovePreBill(boolean autoApprovePreBill) {
        this.autoApprovePreBill = autoApprovePreBill;
    }

    public boolean isAutoApproveConsumerPaidBill() {
        return autoApproveConsumerPaidBill;
    }

    public void setAutoApproveConsumerPaidBill(boolean autoApproveConsumerPaidBill) {
        this.autoApproveConsumerPaidBill = autoApproveConsumerPaidBill;
    }

    public boolean isAutoApproveConsumerPrepayBill() {
        return autoApproveConsumerPrepayBill;
    }

    public void setAutoApproveConsumerPrepayBill(boolean autoApproveConsumerPrepayBill) {
        this.autoApproveConsumerPrepayBill = autoApproveConsumerPrepayBill;
    }

    public boolean isAutoApprovePurchaseBill() {
        return autoApprovePurchaseBill;
    }

    public void setAutoApprovePurchaseBill(boolean autoApprovePurchaseBill) {
        this.autoApprovePurchaseBill = autoApprovePurchaseBill;
    }

    public boolean isCreateBillAfterVisit() {
        return createBillAfterVisit;
    }

    public void setCreateBillAfterVisit(boolean createBillAfterVisit) {
        this.createBillAfterVisit = createBillAfterVisit;
    }

    public boolean isOpenGoodsDiscount() {
        return openGoodsDiscount;
    }

    public void setOpenGoodsDiscount(boolean openGoodsDiscount) {
        this.openGoodsDiscount = openGoodsDiscount;
    }

    public boolean isOpenPromotion() {
        return openPromotion;
    }

    public boolean isOpenTicketon() {
        return openTicketon;
    }

    public void setOpenTicketon(boolean openTicketon) {
        this.openTicketon = openTicketon;
    }

    public boolean isOpenVisitReportGoods() {
        return openVisitReportGoods;
    }

    public void setOpenVisitReportGoods(boolean openVisitReportGoods) {
        this.openVisitReportGoods = openVisitReportGoods;
    }

    public boolean isSaleByWarehouseVehicle() {
        return saleByWarehouseVehicle;
    }

    public void setSaleByWarehouseVehicle(boolean saleByWarehouseVehicle) {
        this.saleByWarehouseVehicle = saleByWarehouseVehicle;
    }

    public boolean isShowDelivery() {
        return showDelivery;
    }

    public void setShowDelivery(boolean showDelivery) {
        this.showDelivery = showDelivery;
    }

    public boolean isSupportModifyPrice() {
        return supportModifyPrice;
    }

    public void setSupportModifyPrice(boolean supportModifyPrice) {
        this.supportModifyPrice = supportModifyPrice;
    }

    public boolean isVisitNeedPhoto() {
        return visitNeedPhoto;
    }

    public void setVisitNeedPhoto(boolean visitNeedPhoto) {
        this.visitNeedPhoto = visitNeedPhoto;
    }

    /**
     * Works like the flags above it: false until setPrintWithoutApprove(true) is called.
     */
    private boolean printWithoutApprove;// 未审核单据可打印

    public boolean isPrintWithoutApprove() {
        return printWithoutApprove;
    }

    public void setPrintWithoutApprove(boolean printWithoutApprove) {
        this.printWithoutApprove = printWithoutApprove;
    }
}
