package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 客户往来账（应收）
 */
public class FinanceAccounts implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long consumerId;
    private String name;
    private Double amount;

    public Long getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(Long consumerId) {
        this.consumerId = consumerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
