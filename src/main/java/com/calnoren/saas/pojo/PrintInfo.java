/*
 * Holds the print and share settings for a document: copy count, on/off switches, header and
 * footer text, picture references, and which payment and balance sections to include. Most Integer
 * switches get their defaults lazily. Their getters replace a null with a default and store it, so
 * after one read both the field and toString show that default. The getters for the title and the
 * first two footer lines return "" in place of an empty value.
 */
package com.calnoren.saas.pojo;

import com.calnoren.common.utils.StringUtils;

public class PrintInfo {
    /**
     * Starts at 1 copy, and getNum also puts 1 back if a null was passed to setNum.
     */
    private Integer num = 1;//打印/分享份数
    private Boolean isprint = true;//是否打印/分享
    private Boolean isPrintPhone = true;//是否打印电话

    private String compName = "";//打印标题（公司名称）
    private String bottomName1 = "";
    private String bottomName2 = "";
    private String bottomName3 = "";

    /**
     * This is a primitive int, so unlike the Integer switches it can never be null and its getter
     * needs no default.
     */
    private int isPrintBaseWholesale = 0;//批发商是否打印， 0 不打印，1 基本信息，2 批发商详细信息
    private Integer printMode = 0;//打印模式 ：1小票 2蓝牙 0不打印
    /**
     * Has no initializer; getPrintOneTicket turns null into 0 on the first read.
     */
    private Integer printOneTicket;//是否前期产品做统计使用

    /**
     * These five switches are null until set. The getters default the first two and
     * printConsumerPrepay to 0, but default printSaleAndRejectPayment and printGoodsCollection to
     * 1.
     */
    private Integer printPreorderPayment;//订单支付方式是否打印
    private Integer printLeftAmountPayment;//尾款支付方式是否打印
    private Integer printSaleAndRejectPayment;//销退支付方式是否打印
    private Integer printConsumerPrepay;//现款支付方式是否打印
    private Integer printGoodsCollection;//收款是否打印

    private String companyName;//打印的公司名称
    private String orgAddress;//企业地址
    private String orgTel;//联系电话
    private String bottomPicture = "";//底部照片
    private String bottomPictureUpdateTime = "";//底部照片更新时间
    private String topPicture = "";//顶部照片
    private String topPictureUpdateTime = "";//顶部照片更新时间
    //是否打印日期时间
    private Integer isPrintDateAndTimes = 1;

    /**
     * Defaults to 0, and getIsPrintConsumerBalance also maps a later null back to 0.
     */
    private Integer isPrintConsumerBalance = 0;
    //消费者欠款类型：1、累计欠款 2、预付款 3、预付欠（剩）款
    private Integer consumerBalanceType = 1;

    /**
     * Named constants for consumerBalanceType, so callers can compare the getter's result against
     * these instead of bare 1, 2 and 3.
     */
    public interface CONSUMER_BALANCE_TYPE {
        /// 累计欠款
        int ACCUMULATE_DEBT = 1;
        /// 预付款
        int PREPAY = 2;
        /// 预付欠(剩)款
        int PREPAYDEBT_LEFT = 3;
    }

    /**
     * Writes 0 back into the field, so the next read skips the null check.
     */
    public Integer getPrintOneTicket() {
        if (printOneTicket == null) {
            printOneTicket = new Integer(0);
        }

        return printOneTicket;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getOrgAddress() {
        return orgAddress;
    }

    public String getOrgTel() {
        return orgTel;
    }

    public Integer getPrintPreorderPayment() {
        if (printPreorderPayment == null) {
            printPreorderPayment = 0;
        }

        return printPreorderPayment;
    }

    public Integer getPrintLeftAmountPayment() {
        if (printLeftAmountPayment == null) {
            printLeftAmountPayment = 0;
        }

        return printLeftAmountPayment;
    }

    public Integer getPrintConsumerPrepay() {
        if (printConsumerPrepay == null) {
            printConsumerPrepay = 0;
        }

        return printConsumerPrepay;
    }

    public Integer getNum() {
        if (num == null) {
            this.num = 1;
        }

        return num;
    }

    /**
     * Returns "" without storing it in the field, so toString still shows the stored value.
     */
    public String getCompName() {
        if (StringUtils.isEmpty(compName)) {
            return "";
        } else {
            return compName;
        }
    }

    public String getBottomName1() {
        if (StringUtils.isEmpty(bottomName1)) {
            return "";
        } else {
            return bottomName1;
        }
    }

    public String getBottomName2() {
        if (StringUtils.isEmpty(bottomName2)) {
            return "";
        } else {
            return bottomName2;
        }
    }

    /**
     * Unlike the first two footer lines, this returns the field as stored, with no empty check.
     */
    public String getBottomName3() {
        return bottomName3;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Boolean getIsprint() {
        return isprint;
    }

    public void setIsprint(Boolean isprint) {
        this.isprint = isprint;
    }

    public Boolean getPrintPhone() {
        return isPrintPhone;
    }

    public int getIsPrintBaseWholesale() {
        return isPrintBaseWholesale;
    }

    public Integer getPrintMode() {
        //打印模式统一为小票打印
        return 1;
    }

    /**
     * Defaults to 1, unlike the three payment switches above that default to 0.
     */
    public Integer getPrintSaleAndRejectPayment() {
        if (printSaleAndRejectPayment == null) {
            printSaleAndRejectPayment = 1;
        }
        return printSaleAndRejectPayment;
    }

    public Integer getPrintGoodsCollection() {
        if (printGoodsCollection == null) {
            printGoodsCollection = 1;
        }
        return printGoodsCollection;
    }


    public String getBottomPicture() {
        return bottomPicture;
    }

    public String getBottomPictureUpdateTime() {
        return bottomPictureUpdateTime;
    }

    public String getTopPicture() {
        return topPicture;
    }

    public String getTopPictureUpdateTime() {
        return topPictureUpdateTime;
    }

    public Integer getIsPrintDateAndTimes() {
        return isPrintDateAndTimes;
    }

    public Integer getConsumerBalanceType() {
        if (consumerBalanceType == null) {
            consumerBalanceType = 1;
        }

        return consumerBalanceType;
    }

    public Integer getIsPrintConsumerBalance() {
        if (isPrintConsumerBalance == null) {
            isPrintConsumerBalance = 0;
        }

        return isPrintConsumerBalance;
    }

    /**
     * Builds the text from the raw fields rather than the getters, so switches that have never
     * been read appear as null; it also lists only some of the fields.
     */
    @Override
    public String toString() {
        return "PrintInfo{" +
                "num=" + num +
                ", isprint=" + isprint +
                ", isPrintPhone=" + isPrintPhone +
                ", compName='" + compName + '\'' +
                ", bottomName1='" + bottomName1 + '\'' +
                ", bottomName2='" + bottomName2 + '\'' +
                ", bottomName3='" + bottomName3 + '\'' +
                ", isPrintBaseWholesale=" + isPrintBaseWholesale +
                ", printMode=" + printMode +
                ", printGoodsCollection=" + printGoodsCollection +
                ", printSaleAndRejectPayment=" + printSaleAndRejectPayment +
                ", bottomPictureUpdateTime=" + bottomPictureUpdateTime +
                ", topPictureUpdateTime =" + topPictureUpdateTime +
                ", topPicture =" + topPicture +
                ", bottomPicture =" + bottomPicture +
                '}';
    }
}
