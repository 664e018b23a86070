package com.calnoren.saas.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 扫码收款结果
 */
public class PayResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigDecimal amt;
    /** 手续费率(%) */
    private BigDecimal recfeeAmtRate;
    /** WECHAT / ALIPAY */
    private String payType;
    /** yyyyMMddHHmmss */
    private String payTime;
    /** 1 支付成功 */
    private int state;

    public BigDecimal getAmt() {
        return amt;
    }

    public void setAmt(BigDecimal amt) {
        this.amt = amt;
    }

    public BigDecimal getRecfeeAmtRate() {
        return recfeeAmtRate;
    }

    public void setRecfeeAmtRate(BigDecimal recfeeAmtRate) {
        this.recfeeAmtRate = recfeeAmtRate;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
