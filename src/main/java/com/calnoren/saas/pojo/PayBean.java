package com.calnoren.saas.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 一笔扫码收款
 */
public class PayBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billId;
    private String billNo;
    private String consumerName;
    /** 1 微信，其他 支付宝 */
    private int payType;
    private BigDecimal realReceivePrice;
    private BigDecimal receivePrice;
    private String receiveTime;
    private String accountDate;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public BigDecimal getRealReceivePrice() {
        return realReceivePrice;
    }

    public void setRealReceivePrice(BigDecimal realReceivePrice) {
        this.realReceivePrice = realReceivePrice;
    }

    public BigDecimal getReceivePrice() {
        return receivePrice;
    }

    public void setReceivePrice(BigDecimal receivePrice) {
        this.receivePrice = receivePrice;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getAccountDate() {
        return accountDate;
    }

    public void setAccountDate(String accountDate) {
        this.accountDate = accountDate;
    }
}
