/*
 * Holds the pending-bill count for each bill type and returns the count that matches a given type.
 */
package com.calnoren.saas.billsummary;

import com.calnoren.saas.commons.Constants;

public class BillCountBean {

    public int inventoryOrderCount;  // 盘点待处理单
    public int purchaseOrderCount;   // 采购待处理单
    /**
     * Count returned for COST_AGREE.
     */
    public int costAgreeCount;
    public int prePayOrderCount;     // 待审核预收单
    public int paidOrderCount;       // 待审核收款单
    public int costOrderCount;       // 待审核费用单
    public int moveOrderCount;       // 移库待处理单
    public int preOrderCount;        // 待处理预订单
    public int rejectBillCount;      // 待处理退货单
    public int saleBillCount;        // 待处理销售单
    public int rejectOrderCount;     // 待处理退货订单
    public int saleOrderCount;       // 待处理销售订单

    /**
     * Each listed type maps to one field. For example, PURCHASE_ORDER returns purchaseOrderCount,
     * and a type not listed returns 0. A null billType throws NullPointerException at the switch.
     */
    public int getCountByPageType(Constants.BillType billType) {
        switch (billType) {
            case ORDER:
                return saleOrderCount;
            case NORMAL:
                return saleBillCount;
            case REJECTED_ORDER:
                return rejectOrderCount;
            case REJECTED:
                return rejectBillCount;
            case PRE_ORDER:
                return preOrderCount;
            case MOVE:
                return moveOrderCount;
            case PAID:
                return paidOrderCount;
            case COST:
                return costOrderCount;
            case PAY_ADVANCE:
                return prePayOrderCount;
            case COST_AGREE:
                return costAgreeCount;
            case PURCHASE_ORDER:
                return purchaseOrderCount;
            case INVENTORY:
                return inventoryOrderCount;
            default:
                return 0;
        }
    }
}
