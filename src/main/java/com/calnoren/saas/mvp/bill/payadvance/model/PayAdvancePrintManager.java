/*
 * Turns a PayAdvance bill object into the ordered list of printer rows for a prepaid-goods
 * receipt. getPrintData first adds font and alignment commands and the company title, then header
 * lines for status, bill number, customer, prepay account, amount and an optional remark. A
 * separator follows, then discount, debt, cash, bank and other payment lines that appear only when
 * they hold a non-zero amount, and a second separator. It ends with the collection date, print
 * time and count, and the sales rep. Text rows come from string resources filled with bill values,
 * and each is followed by a NEW_LINE row.
 */
package com.calnoren.saas.mvp.bill.payadvance.model;

import android.content.Context;

import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AbsPrintManager;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.PrintDataBuildUtils;
import com.calnoren.saas.commons.PrintSettingManager;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.PayAdvance;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 预付货款打印 Manager
 *
 */
public class PayAdvancePrintManager extends AbsPrintManager {

    private PayAdvance mPayAdvanceBill;
    /**
     * The same list instance is cleared and refilled on each call and returned, so a caller
     * holding an earlier result sees it change.
     */
    private List<String> m_lstPrintRows = new CopyOnWriteArrayList<String>();

    public PayAdvancePrintManager(BaseActivity activity, PayAdvance payAdvanceBill) {
        super(activity);
        this.mPayAdvanceBill = payAdvanceBill;
    }

    public List<String> getPrintData() {
        // Null when there is no bill to print.
        if (mPayAdvanceBill == null) {
            return null;
        }

        Context mContext = MainApplication.getContext();
        // Cleared first so repeated calls do not pile rows onto the previous output.
        m_lstPrintRows.clear();

        // 设置字体和对齐方式
        PrintDataBuildUtils.appendPrintRow(getM_cmdNormalFont(), m_lstPrintRows);
        PrintDataBuildUtils.appendPrintRow(getM_cmdLeftAlign(), m_lstPrintRows);

        // ==========第1行 公司名称==========
        PrintDataBuildUtils.appendTitle(AppCache.getInstance().getPrintInfo().getCompName(), m_lstPrintRows, this);

        // ==========第2行 单据状态==========
        String state = pubGetBillState(Constants.BillType.PAY_ADVANCE.getValue(), mPayAdvanceBill.getState(), mPayAdvanceBill.getRedFlag().intValue(),
                mPayAdvanceBill.getApproveFlag());
        // The status text comes from pubGetBillState using the bill type, state, red flag and
        // approve flag, and is formatted together with the order label into the bill_type string.
        String str = mContext.getResources().getString(R.string.bill_type,
                mContext.getResources().getString(R.string.label_paid_advanced_order), state);
        PrintDataBuildUtils.appendPrintRow(str, m_lstPrintRows);
        PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, m_lstPrintRows);

        // ==========第3行 单据编号==========
        str = mContext.getString(R.string.bill_num_str_print, mPayAdvanceBill.getBillNo());
        PrintDataBuildUtils.appendPrintRow(str, m_lstPrintRows);
        PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, m_lstPrintRows);

        // ==========第4行 客户==========
        str = mContext.getString(R.string.consumer_print, mPayAdvanceBill.getConsumerName());
        PrintDataBuildUtils.appendPrintRow(str, m_lstPrintRows);
        PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, m_lstPrintRows);

        // ==========第5行 预付货款账户==========
        str = mContext.getString(R.string.paid_advanced_print, mPayAdvanceBill.getPrepayAccountName());
        PrintDataBuildUtils.appendPrintRow(str, m_lstPrintRows);
        PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, m_lstPrintRows);

        // ==========第6行 预付货款金额==========
        str = mContext.getString(R.string.advanced_money_print, Utils.toFixed(mPayAdvanceBill.getPrepayAmount()));
        // The prepay amount goes through Utils.toFixed, while the payment lines below use
        // Utils.formatMoney.
        PrintDataBuildUtils.appendPrintRow(str, m_lstPrintRows);
        PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, m_lstPrintRows);

        // ==========第7行 备注==========
        if (!(mPayAdvanceBill.getRemark() == null || mPayAdvanceBill.getRemark().length() <= 0)) {
            // The remark line is printed only when the remark is non-null and non-empty.
            str = mContext.getString(R.string.text_all_remark_print, mPayAdvanceBill.getRemark());
            PrintDataBuildUtils.appendPrintRow(str, m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, m_lstPrintRows);
        }

        // 打印分割线
        m_lstPrintRows.add(PrintSettingManager.getInstance().getLine());

        // ==========第9行 优惠==========
        if (!(mPayAdvanceBill.getDiscountAmount() == null || mPayAdvanceBill.getDiscountAmount().doubleValue() == 0.0)) {
            // The discount is printed only when it is present and not zero; a zero discount leaves
            // no line.
            str = mContext.getString(R.string.text_discount_print, Utils.formatMoney(mPayAdvanceBill.getDiscountAmount()));
            PrintDataBuildUtils.appendPrintRow(str, m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, m_lstPrintRows);
        }

        // 欠款
        if (mPayAdvanceBill.getNowLeftAmount() != null && mPayAdvanceBill.getNowLeftAmount().doubleValue() != 0) {
            // The debt line appears for any non-zero remaining amount, negative values included.
            str = mContext.getString(R.string.text_debt_print, Utils.formatMoney(mPayAdvanceBill.getNowLeftAmount()));
            PrintDataBuildUtils.appendPrintRow(str, m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, m_lstPrintRows);
        }

        // ==========第10行 收现金==========
        if (!(mPayAdvanceBill.getCashAccountId() == null || mPayAdvanceBill.getCashAmount() == null || mPayAdvanceBill.getCashAmount().doubleValue() == 0.0)) {
            // Cash needs an account id as well as a non-zero amount; for example, a cash amount of
            // 50 with no cash account id prints nothing.
            str = mContext.getString(R.string.text_pay_cash_print, Utils.formatMoney(mPayAdvanceBill.getCashAmount()));
            PrintDataBuildUtils.appendPrintRow(str, m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, m_lstPrintRows);
        }

        // ==========第11行 收银行(名称)==========
        if (!(mPayAdvanceBill.getBankAccountId() == null || mPayAdvanceBill.getBankAmount() == null || mPayAdvanceBill.getBankAmount().doubleValue() == 0)) {
            // Bank and other payments share the same label resource, with the account name as the
            // first argument and the formatted amount as the second.
            str = mContext.getString(R.string.lable_pay_print, mPayAdvanceBill.getBankAccountName(), Utils.formatMoney(mPayAdvanceBill.getBankAmount()));
            PrintDataBuildUtils.appendPrintRow(str, m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, m_lstPrintRows);
        }

        // ==========第12行 收其它(名称)==========
        if (!(mPayAdvanceBill.getOtherAccountId() == null || mPayAdvanceBill.getOtherAmount() == null || mPayAdvanceBill.getOtherAmount().doubleValue() == 0)) {
            str = mContext.getString(R.string.lable_pay_print, mPayAdvanceBill.getOtherAccountName(), Utils.formatMoney(mPayAdvanceBill.getOtherAmount()));
            PrintDataBuildUtils.appendPrintRow(str, m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, m_lstPrintRows);
        }

        // 打印分割线
        m_lstPrintRows.add(PrintSettingManager.getInstance().getLine());

        // ==========第13行 ：收款日期 ==========
        if (mPayAdvanceBill.getApproveTime() == null || mPayAdvanceBill.getApproveTime().length() == 0) {
            // The date line uses the approve time when it is non-empty, otherwise the work time;
            // an unapproved bill with an empty approve time prints its work time.
            str = mContext.getString(R.string.collect_money_date, mPayAdvanceBill.getWorkTime());
            PrintDataBuildUtils.appendPrintRow(str, m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, m_lstPrintRows);
        } else {
            str = mContext.getString(R.string.collect_money_date, mPayAdvanceBill.getApproveTime());
            PrintDataBuildUtils.appendPrintRow(str, m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, m_lstPrintRows);
        }

        // 第14行打印时间
        PrintDataBuildUtils.appendPrintRow(PrintSettingManager.getInstance().getPrintDatetTimeAndCount(mPayAdvanceBill.getBillNo()), m_lstPrintRows);

        // ==========第15行 业代==========
        PrintDataBuildUtils.appendPrintRow(getSaleManForPrint(mPayAdvanceBill.getWorkOperName(), mPayAdvanceBill.getWorkOperPhone(),
                mPayAdvanceBill.getApproveFlag()), m_lstPrintRows);
        // The sales rep row depends on name, phone and approve flag and is followed by a final
        // NEW_LINE row.
        PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, m_lstPrintRows);

        // Returns the shared field, not a copy.
        return m_lstPrintRows;
    }
}
