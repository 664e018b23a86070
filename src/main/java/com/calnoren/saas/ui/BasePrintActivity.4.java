package com.calnoren.saas.ui;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.BluetoothPrint;
import com.calnoren.saas.commons.PrintSettingManager;
import com.calnoren.saas.commons.Table2;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.ConsumerPaidBill;
import com.calnoren.saas.pojo.server.ConsumerPaidBillDetail;
import com.calnoren.saas.pojo.server.CostAgreement;
import com.calnoren.saas.pojo.server.CostAgreementDetail;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.service.PaidService;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base for screens that print bills as plain text rows; each print method clears the shared row
 * list, fills it in order and then sends it to the Bluetooth printer.
 */
public abstract class BasePrintActivity extends BaseActivity {

    public static String NEW_LINE = "\n";
    protected AccountDao accountDao;
    protected int billType;
    protected PrintSettingManager printManager;
    /**
     * Each print method clears this list before use, so the list holds the rows of one bill at a
     * time.
     */
    private List<String> m_lstPrintRows = new CopyOnWriteArrayList<String>();
    /**
     * Paper width in printer columns; the code branches on 58, 76 and 80, and any other value
     * takes the default branch in each switch.
     */
    private int m_paperWidth = 58;
    private BluetoothPrint m_bluetoothPrint;

    /** 打印收款单 */
    private void printGetMoneyBill() {
        // Rows from a previous print must be dropped first, or they would be printed again ahead
        // of this bill.
        m_lstPrintRows.clear();
        m_bluetoothPrint = getBluetoothPrint();
        PaidService paidService = new PaidService();
        SaleBill OBJ = (SaleBill) initCurrentObject();
        List<ConsumerPaidBillDetail> lstDet = OBJ.getPaidBillDetails();
        ConsumerPaidBill consumerPaidBill = new ConsumerPaidBill();
        // Copies the sale bill's fields into the paid-bill object, which the totals printed below
        // are read from.
        paidService.converC2S(consumerPaidBill, OBJ);

        // title
        AppendTitle(AppCache.getInstance().getPrintInfo().getCompName());

        if (AppCache.getInstance().getCompanyConfig().isAllowMultiConsumerSettle()) {
            appendPrintRow("结算单位:" + OBJ.getConsumerName() + NEW_LINE);
        } else {
            appendPrintRow("客户名称:" + OBJ.getConsumerName() + NEW_LINE);
        }

        appendPrintRow("客户电话:" + getConsumerTele(OBJ.getConsumerId(), null) + NEW_LINE);

        AppendBillType("单据类型:收款单" + getBillState(billType, OBJ.getState(), OBJ.getRedFlag(),
                OBJ.getApproveFlag(), "(%s)"));

        // 单据编号
        StringBuffer buffer = new StringBuffer();
        buffer.append("单据编号:" + OBJ.getBillNo() + NEW_LINE);

        // 业务员
        if (StringUtils.isNotEmpty(OBJ.getSelectWorker())) {
            buffer.append("业务员:" + OBJ.getSelectWorker() + NEW_LINE);
        }

        if (StringUtils.isNotEmpty(OBJ.getSelectTime())) {
            buffer.append("日期:" + OBJ.getSelectTime() + NEW_LINE);
        }

        buffer.append("操作时间:" + OBJ.getOperTime() + NEW_LINE);

        buffer.append(getPrintDatetTimeAndCount(OBJ.getBillNo()));
        appendPrintRow(buffer.toString());
        // 横线
        appendPrintRow(getLine());

        // Runs on the original detail list before it is copied, so the copy holds the same detail
        // objects.
        paidService.getLeftAmountTotal(lstDet);

        List<ConsumerPaidBillDetail> paidDetails = new ArrayList<ConsumerPaidBillDetail>();
        // A null detail list prints a header-only table instead of failing in the loop.
        if (lstDet != null) {
            paidDetails.addAll(lstDet);
        }
        // Rows are filtered out of the copy only, so the bill's own detail list keeps every entry.
        paidService.removeDetails(paidDetails);
        // Totals must be set from the filtered rows, so the amounts printed further down match the
        // table.
        paidService.setConsumerPaidBill(consumerPaidBill, paidDetails);

        // 构造表格
        Table2 tab;
        int[] widths;
        // Column widths for bill number, date and amount owed; each set totals 48, 34 or 44
        // columns for 80 mm, 58 mm and other paper.
        if (m_paperWidth == 80) {
            widths = new int[] { 17, 15, 16 };
        } else if (m_paperWidth == 58) {
            widths = new int[] { 14, 11, 9 };
        } else {
            widths = new int[] { 16, 14, 14 };
        }

        tab = new Table2("单据编号;交易时间;尚欠", ";", widths);

        for (ConsumerPaidBillDetail det : paidDetails) {
            String billData = det.getBillDate();
            // A date that is not exactly 10 characters long is taken to carry a time and is cut to
            // yyyy-MM-dd; an empty date is printed unchanged.
            if (StringUtils.isNotEmpty(billData) && billData.length() != 10) {
                billData = Utils.parseDate(
                        Utils.parseDateFormat(det.getBillDate(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd");
            }

            // 剩余欠款
            Double leftAmount = (det.getOrigTotalAmount() - det.getOrigPaidAmount())
                    - det.getOrigDiscountAmount();

            tab.addRow(det.getShowBillid() + ";" + billData + ";"
                    + Utils.formatMoney(leftAmount));
        }
        String tableText = tab.getTableText();
        appendPrintRow(tableText);
        appendPrintRow(getLine());

        // 应收金额、收款后尚欠、优惠、本次收款及各账户金额
        buffer = new StringBuffer();
        buffer.append("应收金额:" + Utils.formatMoney(consumerPaidBill.getOrigLeftAmount()) + NEW_LINE);
        // Zero and null are skipped so the receipt shows no empty lines for amounts owed after
        // payment or for discounts.
        if (consumerPaidBill.getLeftAmount() != null && 0 != consumerPaidBill.getLeftAmount()) {
            buffer.append("收款后尚欠:"
                    + Utils.formatMoney(consumerPaidBill.getLeftAmount()) + NEW_LINE);
        }
        if (consumerPaidBill.getNowDiscountAmount() != null
                && 0 != consumerPaidBill.getNowDiscountAmount())
            buffer.append("本次优惠:"
                    + Utils.formatMoney(consumerPaidBill.getNowDiscountAmount()) + NEW_LINE);
        buffer.append("本次收款:" + Utils.formatMoney(consumerPaidBill.getNowPaidAmount())
                + NEW_LINE);
        // An account id of null, 0 or -1 means the account was not used, so its line is left off.
        // The same rule holds for the other, prepay and cash accounts below.
        if (consumerPaidBill.getBankAccountId() != null
                && consumerPaidBill.getBankAccountId() != 0
                && consumerPaidBill.getBankAccountId() != -1) {
            Account account = accountDao.load(consumerPaidBill.getBankAccountId());
            // If the account cannot be loaded, its line is skipped even when an amount is set.
            if (account != null) {
                buffer.append(account.getName()
                        + ":" + Utils.formatMoney(consumerPaidBill.getBankAmount()) + NEW_LINE);
            }
        }
        if (consumerPaidBill.getOtherAccountId() != null
                && consumerPaidBill.getOtherAccountId() != 0
                && consumerPaidBill.getOtherAccountId() != -1) {
            Account account = accountDao.load(consumerPaidBill.getOtherAccountId());
            if (account != null) {
                buffer.append(account.getName()
                        + ":" + Utils.formatMoney(consumerPaidBill.getOtherAmount()) + NEW_LINE);
            }
        }
        if (consumerPaidBill.getPrepayAccountId() != null && consumerPaidBill.getPrepayAccountId() != 0
                && consumerPaidBill.getPrepayAccountId() != -1) {
            Account account = accountDao.load(consumerPaidBill.getPrepayAccountId());
            if (account != null) {
                buffer.append(account.getName()
                        + ":" + Utils.formatMoney(consumerPaidBill.getPrepayAmount()) + NEW_LINE);
            }
        }
        if (consumerPaidBill.getCashAccountId() != null && consumerPaidBill.getCashAccountId() != 0
                && consumerPaidBill.getCashAccountId() != -1) {
            buffer.append("现金:" + Utils.formatMoney(consumerPaidBill.getCashAmount()) + NEW_LINE);
        }
        buffer.append(NEW_LINE + "收款人:__________" + NEW_LINE);
        // The divider is drawn only when at least one footer line follows it.
        if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName1())
                || StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName2())
                || StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName3())) {
            buffer.append(getLine());
        }

        if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName1())) {
            buffer.append(AppCache.getInstance().getPrintInfo().getBottomName1() + NEW_LINE);
        }

        if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName2())) {
            buffer.append(AppCache.getInstance().getPrintInfo().getBottomName2() + NEW_LINE);
        }

        if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName3())) {
            buffer.append(AppCache.getInstance().getPrintInfo().getBottomName3() + NEW_LINE);
        }

        buffer.append(getLine());
        appendPrintRow(buffer.toString());

        // 业务承办人
        appendSaleMan(OBJ.getWorkOperName(), OBJ.getWorkOperPhone(), OBJ.getApproveFlag());

        if (StringUtils.isNotEmpty(OBJ.getRemark())) {
            appendPrintRow("备注:" + OBJ.getRemark() + NEW_LINE);
        }

        // Unlike the cost-agreement methods, this one does not call printRows and only ends with
        // blank lines.
        printNullLine();
    }

    /**
     * Cost-agreement layout for 58 mm paper, with one field per row.
     */
    private void printCostAgreementOn58() {
        m_lstPrintRows.clear();
        m_bluetoothPrint = getBluetoothPrint();
        printManager = PrintSettingManager.getInstance();
        CostAgreement OBJ = (CostAgreement) initCurrentObject();
        List<CostAgreementDetail> lstDet = OBJ.getDetails();
        // 标题
        AppendTitle(AppCache.getInstance().getPrintInfo().getCompName());
        appendPrintRow("客户名称:" + OBJ.getConsumerName() + NEW_LINE);
        appendPrintRow("客户电话:"
                + getConsumerTele(OBJ.getConsumerId(), OBJ.getConsumerPhoneNumber()) + NEW_LINE);
        String approvName = OBJ.getApproveFlagName();
        AppendBillType("单据类型:费用合同"
                + (StringUtils.isNotEmpty(approvName) ? "(" + approvName + ")" : ""));
        // 单据编号
        appendPrintRow("单据编号:" + OBJ.getBillNo() + NEW_LINE);
        appendPrintRow("费用类型:" + OBJ.getCostTypeName() + NEW_LINE);
        appendPrintRow("操作时间:" + OBJ.getOperTime() + NEW_LINE);
        appendPrintRow(getLine());

        Table2 tab;
        int[] widths;
        String cols;
        // Use type 1 adds a month column. The one-wide columns hold a single space that acts as a
        // gap between fields.
        if (OBJ.getUseType().intValue() == 1) {
            // The widths add up to 32 columns with the month column and 32 without it.
            widths = new int[] { 18, 1, 6, 1, 6 };
            cols = "商品; ;月份; ;数量";
        } else {
            widths = new int[] { 24, 1, 7 };
            cols = "商品; ;数量";
        }
        tab = new Table2(cols, ";", widths);

        int count = 0;
        for (CostAgreementDetail det : lstDet) {
            count++;
            String countText = count + "、";
            // Semicolons are removed because they separate the cells in a table row and would
            // shift the goods name into other columns.
            String goodsName = removeSemicolonFromGoodsName(det.getGoodsName());
            String quantity;
            // When the quantity is null or zero, the amount is printed in the quantity column.
            if (det.getQuantity() == null || det.getQuantity().equals(0d)) {
                quantity = Utils.formatMoneyByCutZero(det.getAmount()) + det.getCurrUnitName();
            } else {
                quantity = Utils.cutDecimalTailZero(Utils.formatQuantityForNormal(det
                        .getQuantity())) + det.getCurrUnitName();
            }

            String text = null;
            if (OBJ.getUseType().intValue() == 1) {
                String monthText = det.getMonth() + "月";
                text = countText + goodsName + "; ;" + monthText + "; ;" + quantity;
            } else {
                text = countText + goodsName + "; ;" + quantity;
            }
            tab.addRow(text);
        }

        String tableText = tab.getTableText();
        appendPrintRow(tableText);
        appendPrintRow(getLine());

        // 业务承办人
        appendSaleMan(OBJ.getWorkOperName(), OBJ.getWorkOperPhone(), OBJ.getApproveFlag());
        appendPrintRow(getButtomGap());

        printRows();
    }

    /**
     * Layout for 80 mm paper, where pairs of header fields share a line to save paper.
     */
    private void printCostAgreementOn80() {
        m_lstPrintRows.clear();
        m_bluetoothPrint = getBluetoothPrint();
        printManager = PrintSettingManager.getInstance();
        CostAgreement OBJ = (CostAgreement) initCurrentObject();
        List<CostAgreementDetail> lstDet = OBJ.getDetails();
        AppendTitle(AppCache.getInstance().getPrintInfo().getCompName());
        String customerNameString = "客户名称:" + OBJ.getConsumerName();
        String CustomerTelString = "客户电话:"
                + getConsumerTele(OBJ.getConsumerId(), OBJ.getConsumerPhoneNumber());
        String approvName = OBJ.getApproveFlagName();
        String billTypeString = "单据类型:费用合同"
                + (StringUtils.isNotEmpty(approvName) ? "(" + approvName + ")" : "");
        String billNoString = "单据编号:" + OBJ.getBillNo();

        // 调整间距

        int gap = 22 - Utils.getByteLength(customerNameString);
        int gap2 = 22 - Utils.getByteLength(billTypeString);

        appendPrintRow(customerNameString + Utils.getWhiteSpace(gap) + CustomerTelString + NEW_LINE);
        appendPrintRow(getBoldAndUnderLineStr(billTypeString) + Utils.getWhiteSpace(gap2)
                + billNoString + NEW_LINE);
        appendPrintRow("费用类型:" + OBJ.getCostTypeName() + NEW_LINE
                + "操作时间:" + OBJ.getOperTime() + NEW_LINE);
        appendPrintRow(getLine());

        Table2 tab;
        int[] widths;
        String cols;
        if (OBJ.getUseType().intValue() == 1) {
            // The widths add up to 48 columns with the month column and 48 without it.
            widths = new int[] { 32, 1, 6, 1, 8 };
            cols = "商品; ;月份; ;数量";
        } else {
            widths = new int[] { 38, 1, 9 };
            cols = "商品; ;数量";
        }
        tab = new Table2(cols, ";", widths);

        int count = 0;
        for (CostAgreementDetail det : lstDet) {
            count++;
            final String countText = count + "、";
            String goodsName = removeSemicolonFromGoodsName(det.getGoodsName());
            String quantity;
            if (det.getQuantity() == null || det.getQuantity().equals(0d)) {
                quantity = Utils.formatMoneyByCutZero(det.getAmount()) + det.getCurrUnitName();
            } else {
                quantity = Utils.cutDecimalTailZero(Utils.formatQuantityForNormal(det
                        .getQuantity())) + det.getCurrUnitName();
            }

            String text = null;
            if (OBJ.getUseType().intValue() == 1) {
                final String monthText = det.getMonth() + "月";
                text = countText + goodsName + "; ;" + monthText + "; ;" + quantity;
            } else {
                text = countText + goodsName + "; ;" + quantity;
            }
            tab.addRow(text);
        }

        String table = tab.getTableText();
        appendPrintRow(table);
        appendPrintRow(getLine());

        // 业务承办人
        appendSaleMan(OBJ.getWorkOperName(), OBJ.getWorkOperPhone(), OBJ.getApproveFlag());
        appendPrintRow(getButtomGap());

        printRows();
    }

    /**
     * Layout for 76 mm paper, with one field per row like the 58 mm layout.
     */
    private void printCostAgreementOn76() {
        m_lstPrintRows.clear();
        m_bluetoothPrint = getBluetoothPrint();
        printManager = PrintSettingManager.getInstance();
        CostAgreement OBJ = (CostAgreement) initCurrentObject();
        List<CostAgreementDetail> lstDet = OBJ.getDetails();
        AppendTitle(AppCache.getInstance().getPrintInfo().getCompName());
        appendPrintRow("客户名称:" + OBJ.getConsumerName() + NEW_LINE);
        appendPrintRow("客户电话:"
                + getConsumerTele(OBJ.getConsumerId(), OBJ.getConsumerPhoneNumber()) + NEW_LINE);
        String approvName = OBJ.getApproveFlagName();
        AppendBillType("单据类型:费用合同"
                + (StringUtils.isNotEmpty(approvName) ? "(" + approvName + ")" : "") + NEW_LINE);
        // This line has no trailing newline, unlike the lines around it, so the next line is
        // printed directly after it.
        appendPrintRow("单据编号:" + OBJ.getBillNo());
        appendPrintRow("费用类型:" + OBJ.getCostTypeName() + NEW_LINE);
        appendPrintRow("操作时间:" + OBJ.getOperTime() + NEW_LINE);
        appendPrintRow(getLine());

        Table2 tab;
        int[] widths;
        String cols;
        if (OBJ.getUseType().intValue() == 1) {
            // The widths add up to 44 columns with the month column and 44 without it.
            widths = new int[] { 30, 1, 6, 1, 6 };
            cols = "商品; ;月份; ;数量";
        } else {
            widths = new int[] { 35, 1, 8 };
            cols = "商品; ;数量";
        }
        tab = new Table2(cols, ";", widths);

        int count = 0;
        for (CostAgreementDetail det : lstDet) {
            count++;
            String countText = count + "、";
            String goodsName = removeSemicolonFromGoodsName(det.getGoodsName());
            String quantity;
            if (det.getQuantity() == null || det.getQuantity().equals(0d)) {
                quantity = Utils.formatMoneyByCutZero(det.getAmount()) + det.getCurrUnitName();
            } else {
                quantity = Utils.cutDecimalTailZero(Utils.formatQuantityForNormal(det
                        .getQuantity())) + det.getCurrUnitName();
            }

            String text = null;
            if (OBJ.getUseType().intValue() == 1) {
                String monthText = det.getMonth() + "月";
                text = countText + goodsName + "; ;" + monthText + "; ;" + quantity;
            } else {
                text = countText + goodsName + "; ;" + quantity;
            }
            tab.addRow(text);
        }

        String table = tab.getTableText();
        appendPrintRow(table);
        appendPrintRow(getLine());

        // 业务承办人
        appendSaleMan(OBJ.getWorkOperName(), OBJ.getWorkOperPhone(), OBJ.getApproveFlag());
        appendPrintRow(getButtomGap());

        printRows();
    }

    // 打印下边界的空隙
    private String getButtomGap() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(NEW_LINE + NEW_LINE + NEW_LINE);
        // 76 mm paper gets six blank feed lines instead of three.
        if (m_paperWidth == 76) {
            buffer.append(NEW_LINE + NEW_LINE + NEW_LINE);
        }
        return buffer.toString();
    }

}
