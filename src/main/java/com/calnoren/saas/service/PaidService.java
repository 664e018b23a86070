/*
 * Maps payment data between the SaleBill form and ConsumerPaidBill, and rolls
 * ConsumerPaidBillDetail lines up into bill totals. converC2S and converS2C copy fields one way or
 * the other onto an object the caller passes in, renaming the amount and department fields on the
 * way, and the two directions are not exact mirrors. The three list methods work on a detail list:
 * removeDetails drops lines in place, getLeftAmountTotal sums remaining balances, and
 * setConsumerPaidBill writes seven summed amounts onto a bill. The class holds no state, so its
 * methods can be called in any order.
 */
package com.calnoren.saas.service;

import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.ConsumerPaidBill;
import com.calnoren.saas.pojo.server.ConsumerPaidBillDetail;
import com.calnoren.saas.pojo.server.SaleBill;

import java.util.ArrayList;
import java.util.List;

public class PaidService {

    /**
     * Writes SaleBill fields into the given consumerPaidBill one setter at a time, overwriting
     * what it held; a null saleBill throws NullPointerException at the first getter.
     */
    public void converC2S(ConsumerPaidBill consumerPaidBill, SaleBill saleBill) {
        if (consumerPaidBill == null) {
            consumerPaidBill = new ConsumerPaidBill();
        }
        consumerPaidBill.setCid(saleBill.getCid());
        consumerPaidBill.setId(saleBill.getId());
        consumerPaidBill.setBillNo(saleBill.getBillNo());
        consumerPaidBill.setRedFlag(saleBill.getRedFlag());
        consumerPaidBill.setConsumerId(saleBill.getConsumerId());
        consumerPaidBill.setSettleConsumerId(saleBill.getSettleConsumerId());

        // 拆分金额属性转换
        consumerPaidBill.setOrigTotalAmount(saleBill.getTotalAmount());
        // SaleBill's unprefixed amounts become the orig amounts here, so a SaleBill leftAmount of
        // 30 lands in origLeftAmount, not leftAmount.
        consumerPaidBill.setOrigDiscountAmount(saleBill.getDiscountAmount());
        consumerPaidBill.setOrigPaidAmount(saleBill.getPaidAmount());
        consumerPaidBill.setOrigLeftAmount(saleBill.getLeftAmount());

        consumerPaidBill.setNowDiscountAmount(saleBill.getNowDiscountAmount());
        consumerPaidBill.setNowPaidAmount(saleBill.getNowPaidAmount());
        // The paid bill's leftAmount comes from the SaleBill's prepay left amount, and converS2C
        // reverses this pairing.
        consumerPaidBill.setLeftAmount(saleBill.getPrepayLeftAmount());

        consumerPaidBill.setCashAccountId(saleBill.getCashAccountId());
        consumerPaidBill.setCashAmount(saleBill.getCashAmount());
        consumerPaidBill.setBankAccountId(saleBill.getBankAccountId());
        consumerPaidBill.setBankAmount(saleBill.getBankAmount());
        consumerPaidBill.setOtherAccountId(saleBill.getOtherAccountId());
        consumerPaidBill.setOtherAmount(saleBill.getOtherAmount());

        consumerPaidBill.setOperTime(saleBill.getOperTime());
        consumerPaidBill.setOperId(saleBill.getOperId());
        consumerPaidBill.setWorkTime(saleBill.getWorkTime());
        consumerPaidBill.setWorkOperId(saleBill.getWorkOperId());
        consumerPaidBill.setApproveFlag(saleBill.getApproveFlag());
        consumerPaidBill.setApproveOperId(saleBill.getApproveOperId());
        consumerPaidBill.setApproveTime(saleBill.getApproveTime());
        consumerPaidBill.setRemark(saleBill.getRemark());
        consumerPaidBill.setSubmitTime(saleBill.getSubmitTime());
        consumerPaidBill.setConsumerName(saleBill.getConsumerName());
        consumerPaidBill.setWorkOperName(saleBill.getWorkOperName());
        consumerPaidBill.setApproveOperName(saleBill.getApproveOperName());
        consumerPaidBill.setOperName(saleBill.getOperName());
        // The bank account name is not copied from the SaleBill but reset to an empty string on
        // every call.
        consumerPaidBill.setBankAccountName("");
        consumerPaidBill.setAccounts(saleBill.getAccounts());

        consumerPaidBill.setRemark(saleBill.getRemark());
        // 使用预付款
        consumerPaidBill.setPrepayAccountId(saleBill.getPrepayAccountId());
        consumerPaidBill.setPrepayAmount(saleBill.getPrepayAmount());

        // SaleBill keeps the department under deptidForPaid, which maps to the paid bill's plain
        // deptid here and back again in converS2C.
        consumerPaidBill.setDeptid(saleBill.getDeptidForPaid());

        consumerPaidBill.setWorkOperPhone(saleBill.getWorkOperPhone());
    }

    /**
     * Reverse of converC2S: writes ConsumerPaidBill fields into the given saleBill; a null
     * consumerPaidBill throws NullPointerException at the first getter.
     */
    public void converS2C(SaleBill saleBill, ConsumerPaidBill consumerPaidBill) {
        if (saleBill == null) {
            saleBill = new SaleBill();
        }
        saleBill.setCid(consumerPaidBill.getCid());
        saleBill.setBillNo(consumerPaidBill.getBillNo());
        saleBill.setId(consumerPaidBill.getId());
        // The type is fixed to PAID whatever the source holds, so every SaleBill filled here is
        // marked as a payment bill.
        saleBill.setType(Constants.BillType.PAID.getValue());
        saleBill.setRedFlag(consumerPaidBill.getRedFlag());
        saleBill.setConsumerId(consumerPaidBill.getConsumerId());
        saleBill.setSettleConsumerId(consumerPaidBill.getSettleConsumerId());

        // 拆分金额属性转换
        saleBill.setTotalAmount(consumerPaidBill.getOrigTotalAmount());
        saleBill.setDiscountAmount(consumerPaidBill.getOrigDiscountAmount());
        saleBill.setPaidAmount(consumerPaidBill.getOrigPaidAmount());
        saleBill.setLeftAmount(consumerPaidBill.getOrigLeftAmount());

        saleBill.setNowDiscountAmount(consumerPaidBill.getNowDiscountAmount());
        saleBill.setNowPaidAmount(consumerPaidBill.getNowPaidAmount());

        // 使用预付款
        saleBill.setPrepayAccountId(consumerPaidBill.getPrepayAccountId());
        saleBill.setPrepayAmount(consumerPaidBill.getPrepayAmount());
        // The paid bill's leftAmount goes to prepayLeftAmount and origLeftAmount goes to
        // leftAmount, matching converC2S; the bank account name is not copied in this direction.
        saleBill.setPrepayLeftAmount(consumerPaidBill.getLeftAmount());

        saleBill.setCashAccountId(consumerPaidBill.getCashAccountId());
        saleBill.setCashAmount(consumerPaidBill.getCashAmount());
        saleBill.setBankAccountId(consumerPaidBill.getBankAccountId());
        saleBill.setBankAmount(consumerPaidBill.getBankAmount());
        saleBill.setOtherAccountId(consumerPaidBill.getOtherAccountId());
        saleBill.setOtherAmount(consumerPaidBill.getOtherAmount());

        saleBill.setOperTime(consumerPaidBill.getOperTime());
        saleBill.setOperId(consumerPaidBill.getOperId());
        saleBill.setWorkTime(consumerPaidBill.getWorkTime());
        saleBill.setWorkOperId(consumerPaidBill.getWorkOperId());
        saleBill.setApproveFlag(consumerPaidBill.getApproveFlag());
        saleBill.setApproveOperId(consumerPaidBill.getApproveOperId());
        saleBill.setApproveTime(consumerPaidBill.getApproveTime());
        saleBill.setRemark(consumerPaidBill.getRemark());
        saleBill.setSubmitTime(consumerPaidBill.getSubmitTime());
        saleBill.setConsumerName(consumerPaidBill.getConsumerName());
        saleBill.setWorkOperName(consumerPaidBill.getWorkOperName());
        saleBill.setApproveOperName(consumerPaidBill.getApproveOperName());
        saleBill.setOperName(consumerPaidBill.getOperName());
        saleBill.setAccounts(consumerPaidBill.getAccounts());
        saleBill.setDeptidForPaid(consumerPaidBill.getDeptid());
        saleBill.setWorkOperPhone(consumerPaidBill.getWorkOperPhone());
    }

    public double getLeftAmountTotal(List<ConsumerPaidBillDetail> allDetailList) {
        double leftAmountTotal = 0d;
        if (allDetailList == null) {
            return 0d;
        }
        for (ConsumerPaidBillDetail consumerPaidBillDetail : allDetailList) {
            if (consumerPaidBillDetail.getLeftAmount() != null) {
                leftAmountTotal += consumerPaidBillDetail.getLeftAmount();
            }
        }
        return leftAmountTotal;
    }

    /**
     * Removes, in place, each detail whose nowPaidAmount is null, or is 0 while its discount is
     * null or 0. A line paying 0 with a discount of 2 is kept, but a null paid amount is removed
     * even when a discount is set. The list must be non-null and modifiable.
     */
    public void removeDetails(List<ConsumerPaidBillDetail> allDetailList) {
        List<ConsumerPaidBillDetail> deleteList = new ArrayList<>();
        // 实收和折扣额为0的不要
        for (ConsumerPaidBillDetail item : allDetailList) {
            if (item.getNowPaidAmount() == null
                    || (item.getNowPaidAmount().equals(0d)
                    && (item.getNowDiscountAmount() == null || item.getNowDiscountAmount().equals(0d)))) {
                deleteList.add(item);
            }
        }
        // Removal runs as a second pass because removing from allDetailList inside the loop above
        // would throw ConcurrentModificationException.
        for (ConsumerPaidBillDetail item : deleteList) {
            allDetailList.remove(item);
        }
    }

    /**
     * Replaces seven amount fields on consumerPaidBill with sums over allDetailList; an empty list
     * sets all seven to 0. Each step passes the running total and the line value through
     * Utils.toBigDecimal, adds them, and converts back to double.
     */
    public void setConsumerPaidBill(ConsumerPaidBill consumerPaidBill, List<ConsumerPaidBillDetail> allDetailList) {
        double leftAmount = 0d;
        double nowDiscountAmount = 0d;
        double nowPaidAmount = 0d;
        double origDiscountAmount = 0d;
        double origLeftAmount = 0d;
        double origPaidAmount = 0d;
        double origTotalAmount = 0d;

        // Each total adds its same-named detail field, e.g. lines with nowPaidAmount 12 and 8 give
        // the bill a nowPaidAmount of 20.
        for (ConsumerPaidBillDetail detail : allDetailList) {
            leftAmount = Utils.toBigDecimal(leftAmount).add(Utils.toBigDecimal(detail.getLeftAmount())).doubleValue();
            nowDiscountAmount = Utils.toBigDecimal(nowDiscountAmount).add(Utils.toBigDecimal(detail.getNowDiscountAmount())).doubleValue();
            nowPaidAmount = Utils.toBigDecimal(nowPaidAmount).add(Utils.toBigDecimal(detail.getNowPaidAmount())).doubleValue();
            origDiscountAmount = Utils.toBigDecimal(origDiscountAmount).add(Utils.toBigDecimal(detail.getOrigDiscountAmount())).doubleValue();
            origLeftAmount = Utils.toBigDecimal(origLeftAmount).add(Utils.toBigDecimal(detail.getOrigLeftAmount())).doubleValue();
            origPaidAmount = Utils.toBigDecimal(origPaidAmount).add(Utils.toBigDecimal(detail.getOrigPaidAmount())).doubleValue();
            origTotalAmount = Utils.toBigDecimal(origTotalAmount).add(Utils.toBigDecimal(detail.getOrigTotalAmount())).doubleValue();
        }
        consumerPaidBill.setLeftAmount(leftAmount);
        consumerPaidBill.setNowDiscountAmount(nowDiscountAmount);
        consumerPaidBill.setNowPaidAmount(nowPaidAmount);
        consumerPaidBill.setOrigDiscountAmount(origDiscountAmount);
        consumerPaidBill.setOrigLeftAmount(origLeftAmount);
        consumerPaidBill.setOrigPaidAmount(origPaidAmount);
        consumerPaidBill.setOrigTotalAmount(origTotalAmount);
    }


}
