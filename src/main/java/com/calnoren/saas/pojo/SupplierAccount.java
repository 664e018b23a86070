package com.calnoren.saas.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 供应商往来：预付款、欠款
 */
public class SupplierAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    private String prepayAmount;
    private String debtAmount;
    private String maxDebtAmount;
    private List<Prepay> prepay;

    public String getPrepayAmount() {
        return prepayAmount;
    }

    public void setPrepayAmount(String prepayAmount) {
        this.prepayAmount = prepayAmount;
    }

    public String getDebtAmount() {
        return debtAmount;
    }

    public void setDebtAmount(String debtAmount) {
        this.debtAmount = debtAmount;
    }

    public String getMaxDebtAmount() {
        return maxDebtAmount;
    }

    public void setMaxDebtAmount(String maxDebtAmount) {
        this.maxDebtAmount = maxDebtAmount;
    }

    public List<Prepay> getPrepay() {
        return prepay;
    }

    public void setPrepay(List<Prepay> prepay) {
        this.prepay = prepay;
    }

    /** 某预付款账户的余额 */
    public static class Prepay implements Serializable {
        private static final long serialVersionUID = 1L;
        private Long accountId;
        private double amount;

        public Long getAccountId() {
            return accountId;
        }

        public void setAccountId(Long accountId) {
            this.accountId = accountId;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }
    }
}
