package com.calnoren.saas.mvp.visit.model;

import java.util.List;

/**
 * 预收款余额：总额和各收款账户的余额
 */
public class PreRecBalanceBean {

    private double totalAmount;
    private List<BalanceItem> balances;

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<BalanceItem> getBalances() {
        return balances;
    }

    public void setBalances(List<BalanceItem> balances) {
        this.balances = balances;
    }

    /**
     * 一个账户的预收款余额
     */
    public static class BalanceItem {
        private String accountName;
        private double amount;

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }
    }
}
