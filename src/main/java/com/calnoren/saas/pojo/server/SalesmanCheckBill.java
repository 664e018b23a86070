package com.calnoren.saas.pojo.server;

import java.io.Serializable;
import java.util.List;

/**
 * 业务员对账（今日汇总）：GETSALESMANCHECK 返回的各项金额、未上交单数与收款明细，由 Gson 按字段名填充
 */
public class SalesmanCheckBill implements Serializable {

    private static final long serialVersionUID = 1L;

    private Double saleAmount;
    private Double saleTotalAmount;
    private Double salePrepayAmount;
    private Double saleDebtAmount;
    private Double preOrderAmount;
    private Double saleCollectedAmount;
    private Double rejectedAmount;
    private Double rejectedTotalAmount;
    private Double rejectedPrepayAmount;
    private Double rejectedDebtAmount;
    private Double returnCollectedAmount;
    private Double paidDebtAmount;
    private Double paidDebtTotalAmount;
    private Double paidDebtPrepayAmount;
    private Double paidCollectedAmount;
    private Double prepayAfterDiscountAmount;
    private Double prepayLeftAmount;
    private Double prepayAmount;
    private Double prepayCollectedAmount;
    private Double totalOrderPayAmount;
    private Double orderPayAmount;
    private Double totalOrderPrepayAmount;
    private Double orderDebtAmount;
    private Double preorderCollectedAmount;
    private Double expenditureTotalAmount;
    private Double expenditureLeftAmount;
    private Double expenditureAmount;
    private Double expenditureCollectedAmount;
    private Double collectedAmount;
    private Double discountAmount;
    private int uncollectedSaleNum;
    private int uncollectedReturnNum;
    private int uncollectedPaidNum;
    private int uncollectedPrepayNum;
    private int uncollectedPreorderNum;
    private int uncollectedExpenditureNum;
    private int uncollectedTotalNum;
    private String saleTypes;
    private String givenTypes;
    private String rejectTypes;
    private List<Account> payList;

    public Double getSaleAmount() {
        return saleAmount;
    }

    public Double getSaleTotalAmount() {
        return saleTotalAmount;
    }

    public Double getSalePrepayAmount() {
        return salePrepayAmount;
    }

    public Double getSaleDebtAmount() {
        return saleDebtAmount;
    }

    public Double getPreOrderAmount() {
        return preOrderAmount;
    }

    public Double getSaleCollectedAmount() {
        return saleCollectedAmount;
    }

    public Double getRejectedAmount() {
        return rejectedAmount;
    }

    public Double getRejectedTotalAmount() {
        return rejectedTotalAmount;
    }

    public Double getRejectedPrepayAmount() {
        return rejectedPrepayAmount;
    }

    public Double getRejectedDebtAmount() {
        return rejectedDebtAmount;
    }

    public Double getReturnCollectedAmount() {
        return returnCollectedAmount;
    }

    public Double getPaidDebtAmount() {
        return paidDebtAmount;
    }

    public Double getPaidDebtTotalAmount() {
        return paidDebtTotalAmount;
    }

    public Double getPaidDebtPrepayAmount() {
        return paidDebtPrepayAmount;
    }

    public Double getPaidCollectedAmount() {
        return paidCollectedAmount;
    }

    public Double getPrepayAfterDiscountAmount() {
        return prepayAfterDiscountAmount;
    }

    public Double getPrepayLeftAmount() {
        return prepayLeftAmount;
    }

    public Double getPrepayAmount() {
        return prepayAmount;
    }

    public Double getPrepayCollectedAmount() {
        return prepayCollectedAmount;
    }

    public Double getTotalOrderPayAmount() {
        return totalOrderPayAmount;
    }

    public Double getOrderPayAmount() {
        return orderPayAmount;
    }

    public Double getTotalOrderPrepayAmount() {
        return totalOrderPrepayAmount;
    }

    public Double getOrderDebtAmount() {
        return orderDebtAmount;
    }

    public Double getPreorderCollectedAmount() {
        return preorderCollectedAmount;
    }

    public Double getExpenditureTotalAmount() {
        return expenditureTotalAmount;
    }

    public Double getExpenditureLeftAmount() {
        return expenditureLeftAmount;
    }

    public Double getExpenditureAmount() {
        return expenditureAmount;
    }

    public Double getExpenditureCollectedAmount() {
        return expenditureCollectedAmount;
    }

    public Double getCollectedAmount() {
        return collectedAmount;
    }

    public Double getDiscountAmount() {
        return discountAmount;
    }

    public int getUncollectedSaleNum() {
        return uncollectedSaleNum;
    }

    public int getUncollectedReturnNum() {
        return uncollectedReturnNum;
    }

    public int getUncollectedPaidNum() {
        return uncollectedPaidNum;
    }

    public int getUncollectedPrepayNum() {
        return uncollectedPrepayNum;
    }

    public int getUncollectedPreorderNum() {
        return uncollectedPreorderNum;
    }

    public int getUncollectedExpenditureNum() {
        return uncollectedExpenditureNum;
    }

    public int getUncollectedTotalNum() {
        return uncollectedTotalNum;
    }

    public String getSaleTypes() {
        return saleTypes;
    }

    public String getGivenTypes() {
        return givenTypes;
    }

    public String getRejectTypes() {
        return rejectTypes;
    }

    public List<Account> getPayList() {
        return payList;
    }
}
