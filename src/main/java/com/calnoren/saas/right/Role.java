/*
 * Holds one role's permission flags and limits and turns them into boolean checks. String flags
 * grant only when they equal "1" and integer flags only when they equal 1, so a null field denies.
 */
package com.calnoren.saas.right;

// 用户角色
public class Role {

    /**
     * 最大折扣金额
     * 可以优惠的最大值，如payrealprice-maxdiscountamount
     */
    private Double discountAmountLimit = Double.MAX_VALUE;

    /**
     * Starts at Double.MAX_VALUE, so a role with no limit set places no cap on the discount.
     */
    public Double getMaxdiscountamount(){
        return discountAmountLimit;
    }

    public Integer getAllowpremium() {
        //0 不能看到赠送 1 能看到赠送
        return allowPremium;
    }

    /**
     * 0 能看到成本价 1 不能看到成本价
     */
    public boolean isBasepurchaseright() {
        // Comparing through Integer.valueOf(1).equals means a null viewCostPrice does not throw
        // and returns false.
        return Integer.valueOf(1).equals(getBasepurchaseright());
    }

    public Integer getBasepurchaseright() {
        return viewCostPrice;
    }

    /**
     * 是否允许欠款
     */
    public boolean isAllowConsumerPrepayBillDebt() {
        return "1".equals(allowConsumerPrepayBillDebt);
    }

    /**
     * 预售单是否有折扣权限
     * @return
     */
    public boolean allowPreOrderDiscount(){
        return "1".equals(allowPreOrderDiscount);
    }


    /**
     * 预付款单是否有折扣权限
     *
     * @return
     */
    public boolean allowPrePayDiscount() {
        // For example, allowPrePayDiscount of 1 gives true, while 0 or null gives false.
        return Integer.valueOf(1).equals(allowPrePayDiscount);
    }


    private String allowEditConsumer; // 0: 不能修改客户基本信息 1: 能修改客户基本信息
    
    private String changePrice; //是否调价权限 0没有 1有  
    
    /**
     * 配送中心单据金额不是整元时，是否允许四舍六入五成双保留 0: 不能 1: 能
     */
    private String allowRoundDown;
    
    /**
     * 可用欠款
     */
    private Double debtLimit;

    private Integer viewCostPrice; // 0: 能看到成本价 1: 不能
    /**
     * 是否能处理赠品预测
     */
    private Integer allowPremium; // 0: 不能看到赠送 1: 能
    /**
     * 是否允许有收款折扣
     */
    private String allowPreOrderDiscount; // 0: 不允许 1: 允许
    /**
     * 是否允许现款欠款
     */
    private String allowConsumerPrepayBillDebt; // 1是是

    /**
     * 是否有权限预付款折扣
     */
    private Integer allowPrePayDiscount; // 0是不能

    public boolean changePrice() {
        return "1".equals(changePrice);
    }
    
    /**
     * debtLimit has no default, so this may return null.
     */
    public Double getUserAvailableDebt() {
        return debtLimit;
    }
}
