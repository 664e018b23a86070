package com.calnoren.saas.billsummary;

import com.calnoren.saas.pojo.server.SaleBill;

/**
 * 单据汇总列表行的点击回调，各类单据的行在此基础上加自己的点击
 */
public interface BillSummaryItemListener {

    void onBillItemClick(int position, SaleBill saleBill);

    void onBillItemLongClick(int position, SaleBill saleBill);
}
