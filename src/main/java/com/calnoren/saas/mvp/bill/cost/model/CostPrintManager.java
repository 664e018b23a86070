/*
 * Builds the text rows for printing one expense (cost) bill on a receipt printer. getPrintData is
 * the entry point: it clears the row list, then appends buildTitle, bulidContent and buildEnd in
 * that order, with separator lines from PrintSettingManager between the sections. bulidContent
 * picks the column widths and then calls buildTableName and buildTableContent. Every step appends
 * to the same m_lstPrintRows field, so the order of the calls is the order on paper. The text
 * comes from string resources, the bill and the print and company settings cached in AppCache.
 */
package com.calnoren.saas.mvp.bill.cost.model;

import android.content.Context;

import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AbsPrintManager;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.PrintDataBuildUtils;
import com.calnoren.saas.commons.PrintSettingManager;
import com.calnoren.saas.commons.Table2;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.CostPay;
import com.calnoren.saas.pojo.server.ExpenditureBill;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 打印单据
 */
public class CostPrintManager extends AbsPrintManager {
    private ExpenditureBill mExpenditureBill;
    /**
     * getPrintData clears, refills and returns this same list, so a list the caller kept from an
     * earlier call changes when the rows are built again.
     */
    private List<String> m_lstPrintRows = new CopyOnWriteArrayList<String>();

    public CostPrintManager(BaseActivity activity, ExpenditureBill expenditureBill) {
        super(activity);
        mExpenditureBill = expenditureBill;
    }

    public List<String> getPrintData() {
        // With no bill the caller gets null, not an empty list.
        if (mExpenditureBill == null) {
            return null;
        }
        Context context = MainApplication.getContext();
        // 初始化数据
        m_lstPrintRows.clear();
        // The normal-font and left-align commands go in as the first two rows, so the text rows
        // after them print in that mode.
        PrintDataBuildUtils.appendPrintRow(getM_cmdNormalFont(),
                m_lstPrintRows);
        PrintDataBuildUtils.appendPrintRow(getM_cmdLeftAlign(),
                m_lstPrintRows);

        buildTitle(context);

        m_lstPrintRows.add(PrintSettingManager.getInstance().getLine());

        // 费用明细
        bulidContent(context);

        m_lstPrintRows.add(PrintSettingManager.getInstance().getLine());

        buildEnd(context);
        return m_lstPrintRows;
    }

    /**
     * 单据抬头，末尾加上打印日期和次数
     */
    private void buildTitle(Context context) {
        // 公司名称
        PrintDataBuildUtils.appendTitle(AppCache.getInstance().getPrintInfo()
                .getCompName(), m_lstPrintRows, this);

        // The state label is worked out from the bill's state, red flag and approve flag, and is
        // placed in the bill-type row next to the cost-pay text.
        String billState = pubGetBillState(Constants.BillType.COST.getValue(), mExpenditureBill.getState(),
                mExpenditureBill.getRedFlag(), mExpenditureBill.getApproveFlag());

        // 单据类型
        PrintDataBuildUtils.appendPrintRowWithLine(
                context.getResources().getString(R.string.bill_type,
                        context.getResources().getString(R.string.text_cost_pay), billState),
                m_lstPrintRows);
        // 客户名称
        if (StringUtils.isNotEmpty(mExpenditureBill.getCsName())) {
            PrintDataBuildUtils.appendPrintRowWithLine(context.getResources()
                    .getString(R.string.consumer_name_print,
                            mExpenditureBill.getCsName()), m_lstPrintRows);
        }
        // 多客户业务下打印代客户结算的客户名称
        if (AppCache.getInstance().getCompanyConfig().isAllowMultiConsumerSettle()
                && StringUtils.isNotEmpty(mExpenditureBill.getSettleConsumerName())){
            // Printed only when the company allows multi-consumer settlement and the bill names a
            // settling consumer; either condition on its own adds nothing.
            PrintDataBuildUtils.appendPrintRowWithLine(context.getResources()
                    .getString(R.string.place_holder_settle_customer_name,
                            mExpenditureBill.getSettleConsumerName()), m_lstPrintRows);
        }
        // 单号
        PrintDataBuildUtils.appendPrintRowWithLine(
                context.getString(R.string.bill_num_str_print,
                        mExpenditureBill.getBillNo()), m_lstPrintRows);

        // 工作时间
        PrintDataBuildUtils.appendPrintRowWithLine(
                context.getString(R.string.work_time,
                        mExpenditureBill.getWorkTime()), m_lstPrintRows);
        // 打印日期
        PrintDataBuildUtils.appendPrintRow(PrintSettingManager.getInstance()
                .getPrintDatetTimeAndCount(mExpenditureBill.getBillNo()), m_lstPrintRows);
    }

    /**
     * 费用明细打印
     */
    private void bulidContent(Context context) {
        int[] arrWidth;
        // The widths for name, spacer and amount add up to the paper's character width: 28+2+18 =
        // 48 and 16+2+14 = 32. Any other width falls back to 24+2+16 = 42 columns.
        if (PrintSettingManager.getInstance().getPrintWidth() == 48) {
            arrWidth = new int[]{28, 2, 18};
        } else if (PrintSettingManager.getInstance().getPrintWidth() == 32) {
            arrWidth = new int[]{16, 2, 14};
        } else {
            arrWidth = new int[]{24, 2, 16};
        }

        // The header and the detail rows share one width array, so their columns line up.
        buildTableName(context, arrWidth);
        buildTableContent(context, arrWidth);
    }

    private void buildEnd(Context context) {
        PrintDataBuildUtils.appendPrintRowWithLine(
                context.getString(R.string.all_amount_print,
                        NumberUtils.formatMin2WithSeparator(mExpenditureBill.getTotalAmount())),
                m_lstPrintRows);
        // The paid and unpaid amounts are printed only when the approve flag is 1; other bills
        // show the total alone.
        if ((mExpenditureBill.getApproveFlag() == 1)){
            PrintDataBuildUtils.appendPrintRowWithLine(
                    context.getString(R.string.text_pay_has_paid_amount_print,
                            NumberUtils.formatMin2WithSeparator(mExpenditureBill.getWriteOffAmount())),
                    m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRowWithLine(
                    context.getString(R.string.text_no_paid_amount_print,
                            NumberUtils.formatMin2WithSeparator(mExpenditureBill.getLeftAmount())),
                    m_lstPrintRows);


        }

        m_lstPrintRows.add(PrintSettingManager.getInstance().getLine());

        if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName1())) {
            PrintDataBuildUtils.appendPrintRowWithLine(AppCache.getInstance().getPrintInfo().getBottomName1(),
                    m_lstPrintRows);
        }

        if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName2())) {
            PrintDataBuildUtils.appendPrintRowWithLine(AppCache.getInstance().getPrintInfo().getBottomName2(),
                    m_lstPrintRows);
        }

        String bottomname3 = AppCache.getInstance().getPrintInfo().getBottomName3();
        if (StringUtils.isNotEmpty(bottomname3)) {
            if (bottomname3.replaceAll(" ","").length() > 0)
            PrintDataBuildUtils.appendPrintRowWithLine(AppCache.getInstance().getPrintInfo().getBottomName3(),
                    m_lstPrintRows);
        }

        // The operator row is always appended, built from the work operator's name and phone and
        // the approve flag.
        PrintDataBuildUtils.appendPrintRowWithLine(
                getSaleManForPrint(mExpenditureBill.getWorkOperName(),
                        mExpenditureBill.getWorkOperPhone(), mExpenditureBill
                                .getApproveFlag()), m_lstPrintRows);
        if (StringUtils.isNotEmpty(mExpenditureBill.getRemark())) {
            // The bill remark is the last row and is added with appendPrintRow rather than
            // appendPrintRowWithLine.
            PrintDataBuildUtils.appendPrintRow(
                    context.getString(R.string.text_all_remark_print,
                            mExpenditureBill.getRemark()), m_lstPrintRows);
        }

    }

    private void buildTableName(Context context,int[] arrWidth) {
        String text = context.getString(R.string.text_cost_type_print);
        // The header string from resources is split on ';' into the same three columns as the
        // detail rows.
        Table2 table = new Table2(text, ";", arrWidth);
        table.setColumnAlignRight(true);
        PrintDataBuildUtils.appendPrintRow(table.getTableText(), m_lstPrintRows);
    }

    private void buildTableContent(Context context, int[] arrWidth) {
        List<CostPay> lstCost = this.mExpenditureBill.getDetails();
        if (lstCost != null && !lstCost.isEmpty()) {
            int index = 1;
            // Each detail becomes one three-column row: a 1-based index with the cost type name, a
            // blank spacer, then the amount. For example, the second detail gives "2.<name>;
            // ;<amount>".
            for (CostPay details : this.mExpenditureBill.getDetails()) {
                String prefix = String.valueOf(index)+".";
                String goodName = details.getCostTypeName();
                // Semicolons are removed from the name because ';' separates the columns.
                // Otherwise a name like "a;b" would split into an extra column and shift the
                // amount.
                goodName = PrintDataBuildUtils.removeSemicolonFromGoodsName(goodName);
                String amount = Utils.formateNum(Utils.formatMoney(details.getExpenditureAmount()));
                Table2 table = new Table2(prefix+goodName + "; ;" + amount,
                        ";", arrWidth);
                table.setColumnAlignRight(true);
                PrintDataBuildUtils.appendPrintRow(table.getTableText(),
                        m_lstPrintRows);

                // A detail's remark, when present, goes on its own row right under that detail.
                if (StringUtils.isNotEmpty(details.getRemark())) {
                    PrintDataBuildUtils.appendPrintRowWithLine(
                            context.getString(R.string.text_all_remark_print,
                                    details.getRemark()), m_lstPrintRows);
                }

                index++;
            }
        }
    }

}
