package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 商品销售利润（GETSALEGOODSCOSTPROFIT 的一行）：商品名、净销量、销售净额、利润
 */
public class ProfitInMonth implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String quantity;
    private String amount;
    private String profit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }
}
