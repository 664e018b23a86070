package com.calnoren.saas.pojo;

import java.io.Serializable;

/**
 * 报表的一行数据（名称、数量、金额等，服务端返回的文本）
 */
public class ChartVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String quantity;
    private String amount;
    private String percent;
    private String profit;
    private String saleAmount;
    private String rejectAmount1;
    private String saleCount;
    private String rejectCount;
    private String saleTotalAmount;
    private String rejectedTotalAmount;
    private String rejectedProfitRate;
    private String dateStart;
    private String dateEnd;
    /** 是否展开 */
    private boolean open;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(String saleAmount) {
        this.saleAmount = saleAmount;
    }

    public String getRejectAmount1() {
        return rejectAmount1;
    }

    public void setRejectAmount1(String rejectAmount1) {
        this.rejectAmount1 = rejectAmount1;
    }

    public String getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    public String getRejectCount() {
        return rejectCount;
    }

    public void setRejectCount(String rejectCount) {
        this.rejectCount = rejectCount;
    }

    public String getSaleTotalAmount() {
        return saleTotalAmount;
    }

    public void setSaleTotalAmount(String saleTotalAmount) {
        this.saleTotalAmount = saleTotalAmount;
    }

    public String getRejectedTotalAmount() {
        return rejectedTotalAmount;
    }

    public void setRejectedTotalAmount(String rejectedTotalAmount) {
        this.rejectedTotalAmount = rejectedTotalAmount;
    }

    public String getRejectedProfitRate() {
        return rejectedProfitRate;
    }

    public void setRejectedProfitRate(String rejectedProfitRate) {
        this.rejectedProfitRate = rejectedProfitRate;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
