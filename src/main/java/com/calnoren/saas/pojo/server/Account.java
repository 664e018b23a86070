package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 收付款账户（T_ACCOUNT）
 */
public class Account implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long cid;
    private String name;
    private String type;
    private Integer state;
    private Double amount;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Account() {
    }

    /** 只有名称和金额（汇总里列出的金额项） */
    public Account(String name, Double amount) {
        this.name = name;
        this.amount = amount;
    }

    /** 打印用的一行：账户名和金额 */
    public String lineStr;
}
