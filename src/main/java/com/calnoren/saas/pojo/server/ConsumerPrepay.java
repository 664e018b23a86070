package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 客户在某预收款账户上的余额
 */
public class ConsumerPrepay implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long cid;
    private Long consumerId;
    private Long accountId;
    private Double amount;

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public Long getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(Long consumerId) {
        this.consumerId = consumerId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
