package com.calnoren.saas.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.BluetoothService;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.PrintSettingManager;
import com.calnoren.saas.commons.Table2;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.todaysummary.TodaySummaryContract;
import com.calnoren.saas.pojo.TodaySummary;
import java.util.List;
import java.util.Map;

public abstract class BasePrintActivity extends BaseActivity {

    protected BluetoothService mService = null;
    protected AlertDialog dialog;

    protected PrintSettingManager printManager;
    protected BluetoothDevice con_dev = null;

    private int m_paperWidth = 58;
    protected boolean isPrintUserName = true;   //是否在业务员后打印电话

    protected int billType;
    protected boolean canPrint;
    protected String address;

    protected String billTypeForPrint;//需要打印的单据名称（表头）

    protected TodaySummaryContract.PresenterInterface mPresenter;

    /**
     * ESC '-' 2 switches the printer to double-width underline; m_cmdMoUnderLine (ESC '-' 0) turns
     * it off, so every use must pair the two or underline carries into later rows.
     */
    private String m_cmdUnderLine = Character.toString((char) 0x1b) + Character.toString((char) 0x2d) + Character.toString((char) 0x02);
    private String m_cmdMoUnderLine = Character.toString((char) 0x1b) + Character.toString((char) 0x2d) + Character.toString((char) 0x00);
    /**
     * ESC 'E' 1 starts bold and m_cmdMoBold (ESC 'E' 0) ends it; the helpers below always emit the
     * off command after the content.
     */
    private String m_cmdBold = Character.toString((char) 0x1b) + Character.toString((char) 0x45) + Character.toString((char) 0x01);
    private String m_cmdMoBold = Character.toString((char) 0x1b) + Character.toString((char) 0x45) + Character.toString((char) 0x00);

    public static String NEW_LINE = "\n";

    //打印机类型，在 connectSuccess 中对应纸宽：0、1 为58，2、3 为80，其他为76
    protected int printType = 0;
    protected String deviceName;//记录打印机名称

    protected boolean isConnectPrint = false;

    Gson gson = new Gson();

    protected void startPrint() {
        if (mService == null) {
            dismissProgressDialog();
            showToast(R.string.msg_bluetooth_is_not_available);
            return;
        }
        if (!mService.isAvailable()) {
            showToast(R.string.msg_bluetooth_is_not_available);
            dismissProgressDialog();
            return;
        }
        // No saved printer address, or auto print turned off, means the user must pick a printer
        // from the dialog instead of connecting directly.
        if (StringUtils.isEmpty(address) || AppCache.isDisableAutoPrint()) {

            dismissProgressDialog();
            //初始打印弹出对话框
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
            return;
        }

        //如果蓝牙没有打开，此处打开请求
        if (!mService.isBTopen() && StringUtils.isNotEmpty(address)) {
            dismissProgressDialog();
            Intent serverIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 2 identifies the enable-Bluetooth result when it comes back to this
            // activity.
            startActivityForResult(serverIntent, 2);
            return;
        }

        // State 3 is treated as "already connected"; any other state starts a connection, and
        // printing then resumes from connectSuccess when isConnectPrint is set.
        if (mService.getState() != 3) {
            showProgressDialog(R.string.text_blue_wating);
            con_dev = mService.getDevByMac(address);
            mService.connect(con_dev);
            Log.d("UNIT_TEST", "PRINT con_dev=" + con_dev);
        } else {
            launchPrint();
        }
    }

    protected void launchPrint() {
        if (!canPrint) {
            return;
        }
        mHandler.sendEmptyMessage(17);
        // Flipped to false before the background job starts so a second call made while copies are
        // still printing returns at the check above; it is set back to true only after the loop
        // ends.
        canPrint = !canPrint;

        // Number of copies to print; zero or a negative value skips the loop, and canPrint is
        // still reset to true.
        final int intValue = AppCache.getInstance().getPrintInfo().getNum();

        //子线程中运行
        TaskExecutor.ioMThread(() -> {
            for (int i = 0; i < intValue; i++) {
                if (Constants.BillType.MOVE.getValue() == billType) {
                    printMoveBill();
                } else if (Constants.BillType.PAID.getValue() == billType) {
                    printGetMoneyBill();
                } else if (111 == billType) {

                    // Today-summary printing reads the header name from the current Intent; a
                    // non-empty name selects the detailed layout, otherwise the presenter's layout
                    // is used when a presenter is set.
                    billTypeForPrint = ((Intent) initCurrentObject()).getStringExtra("billTypeForPrint");
                    if (StringUtils.isNotEmpty(billTypeForPrint)) {
                        printTodaySumDetail();
                    } else {
                        if (mPresenter != null) {
                            printTodaySumByPresenter();
                        } else {
                            printTodaySum();
                        }
                    }
                } else if (112 == billType) {
                    printStockInfo();
                } else if (billType == Constants.BillType.NORMAL.getValue()
                        || billType == Constants.BillType.REJECTED.getValue()
                        || billType == Constants.BillType.ORDER.getValue()
                        || billType == Constants.BillType.RETURN_ORDER.getValue()
                        || billType == Constants.BillType.REJECTED_ORDER.getValue()) {
                    printSaleBillWide();
                } else if (billType == Constants.BillType.PURCHASE_ORDER.getValue()) {
                    //采购订单在此不打印
                } else if (billType == Constants.BillType.PRE_ORDER.getValue()) {
                    printPreOrderBillWide();
                } else if (billType == Constants.BillType.COST_AGREE.getValue()) {
                    // Local copy so a concurrent connectSuccess changing printType cannot switch
                    // layouts partway through this copy.
                    int printType = this.printType;
                    switch (printType) {
                        case 3://80纸宽
                        case 2://80纸宽
                            printCostAgreementOn80();
                            break;
                        case 1://58纸宽
                        case 0://58纸宽
                            printCostAgreementOn58();
                            break;
                        default:
                            //76纸宽
                            printCostAgreementOn76();
                            break;
                    }
                }
                // The one-second pause gives the printer time to take each copy before the next is
                // sent, and message 18 is sent after every copy, even when the sleep is
                // interrupted.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.e("BasePrintActivity", "error = " + e.getMessage());
                } finally {
                    mHandler.sendEmptyMessage(18);
                }
            }
            canPrint = true;
        });
    }

    /**
     * Resolves the paper width from the connected device's name: print types 2 and 3 give 80, 0
     * and 1 give 58, anything else gives 76. m_paperWidth must be set here before any append
     * method runs, since the separators and column widths depend on it.
     */
    protected void connectSuccess() {
            dismissProgressDialog();
            if (mService != null) {
                con_dev = mService.getDevByMac(address);
                // getDevByMac must return a device for the saved address; a null result would fail
                // at getName.
                deviceName = con_dev.getName();

                printManager = PrintSettingManager.getInstance();
                printType = printManager.getPrintType(deviceName);

                switch (printType) {
                    case 3://80纸宽
                    case 2://80纸宽
                        m_paperWidth = 80;
                        break;
                    case 1://58纸宽
                    case 0://58纸宽
                        m_paperWidth = 58;
                        break;
                    default:
                        //76纸宽
                        m_paperWidth = 76;
                        break;
                }

                if (isConnectPrint) {
                    startPrint();
                }
            }
    }

    //添加单据类型
    private void AppendBillType(String sBillType) {
        // The newline is placed before the off commands, so the title line itself is printed bold
        // and underlined.
        String billTypeStr;
        billTypeStr = m_cmdBold + m_cmdUnderLine + sBillType + NEW_LINE + m_cmdMoBold + m_cmdMoUnderLine;
        appendPrintRow(billTypeStr);
    }

    private void appendGivenGoodsDetails(int colA, int colB, int colC) {
        Intent intent = (Intent) initCurrentObject();
        String givenGoodsDetailsJson = intent.getStringExtra("givenGoodsDetailsJson");
        if (StringUtils.isEmpty(givenGoodsDetailsJson)) return;
        try {
            Map<String, Object> objectMap = gson.fromJson(givenGoodsDetailsJson, new TypeToken<Map<String, Object>>() {
            }.getType());

            String short_tx_ty = (String) objectMap.get("summaryForGivenGoods");
            // When the summary holds a double space, only the text after the first double space is
            // printed, e.g. "共  3件" becomes "3件".
            if (StringUtils.isNotEmpty(short_tx_ty) && short_tx_ty.indexOf("  ") != -1) {
                String[] split = short_tx_ty.split("  ");
                short_tx_ty = split[1];
            }

            List<Map<String, String>> detailsForGivenGoods = (List<Map<String, String>>) objectMap.get("detailsForGivenGoods");
            String totleForGivenGoods = (String) objectMap.get("totleForGivenGoods");

            // A JSON string without the "detailsForGivenGoods" key gives a null list here; the
            // resulting exception is caught below and the whole section is skipped.
            if (!detailsForGivenGoods.isEmpty()) {
                // The dashed title is sized per paper width: the default fits 58 mm, with longer
                // versions for 80 and 76.
                String lineText = "------------赠送商品------------" + NEW_LINE;
                if (m_paperWidth == 80) {
                    lineText = "--------------------赠送商品--------------------" + NEW_LINE;
                }

                if (m_paperWidth == 76) {
                    lineText = "-----------------赠送商品-----------------" + NEW_LINE;
                }

                appendPrintRow(lineText);

                Table2 table2 = new Table2("商品名称:;数量;金额", ";", new int[]{colA, colB, colC});
                appendPrintRow(table2.getTableText());

                // Five columns with one-wide spacer columns between name, quantity and amount; the
                // name column is five narrower and the others wider than the header so values line
                // up under their headings.
                Table2 detailsTable2 = new Table2(null, ";", new int[]{colA - 5, 1, colB + 3, 1, colC + 2});
                for (Map<String, String> map : detailsForGivenGoods) {
                    detailsTable2.addRow(removeSemicolonFromGoodsName(map.get("goodsName")) + ";" + " " + ";" + map.get("quantity") + ";" + " " + ";" + map.get("subAmount"));
                }
                appendPrintRow(detailsTable2.getTableText());

                int tempColB = colB;
                // On 76 mm paper the total's middle column is narrowed by 5 so the total stays
                // within the line width.
                if (m_paperWidth == 76) {
                    tempColB = colB - 5;
                }
                Table2 totalTable2 = new Table2(null, ";", new int[]{colA - 1, 1, tempColB - 1, 1, colC});
                totalTable2.addRow("合计:" + ";" + " " + ";" + short_tx_ty + ";" + " " + ";" + totleForGivenGoods);
                appendPrintRow(totalTable2.getTableText());
            }
        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    //收欠款列表
    private void appendLeftAmountDetails(int colA, int colB) {
        Intent intent = (Intent) initCurrentObject();
        String leftAmountDetailsJson = intent.getStringExtra("leftAmountDetailsJson");
        if (StringUtils.isEmpty(leftAmountDetailsJson)) return;
        try {
            Map<String, Object> objectMap = gson.fromJson(leftAmountDetailsJson, new TypeToken<Map<String, Object>>() {
            }.getType());

            List<Map<String, String>> detailsForLeftAmount = (List<Map<String, String>>) objectMap.get("detailsForLeftAmount");
            String totleForLeftAmount = (String) objectMap.get("totleForLeftAmount");

            if (!detailsForLeftAmount.isEmpty()) {
                String lineText = "------------收 欠 款------------" + NEW_LINE;
                if (m_paperWidth == 80) {
                    lineText = "--------------------收 欠 款--------------------" + NEW_LINE;
                }

                if (m_paperWidth == 76) {
                    lineText = "-----------------收 欠 款-----------------" + NEW_LINE;
                }

                appendPrintRow(lineText);

                // Running number printed before each customer name, starting at 1, e.g. "1、name".
                int intValue = 1;
                Table2 table2 = new Table2(null, ";", new int[]{colA, colB});
                table2.addRow("客户名称:;收款金额");
                appendPrintRow(table2.getTableText());

                for (Map<String, String> map : detailsForLeftAmount) {
                    Table2 table = new Table2(null, ";", new int[]{colA, colB});
                    table.setColumnAlignRight(true);
                    table.addRow(intValue + "、" + map.get("name") + ";" + map.get("leftAmount"));
                    appendPrintRow(table.getTableText());

                    String yszje = "";
                    // Amount lines are printed only when the value parses to non-zero, so a zero
                    // or unparsable amount adds no row.
                    if (hasAmount(map.get("paidDebtTotalAmount"))) {
                        yszje = "=应收金额:" + map.get("paidDebtTotalAmount");
                    }
                    if (StringUtils.isNotEmpty(yszje)) {
                        appendPrintRow(yszje);
                    }

                    String prepayAmount = "";
                    if (hasAmount(map.get("paidDebtPrepayAmount"))) {
                        prepayAmount = "-预收款:" + map.get("paidDebtPrepayAmount");
                    }
                    if (StringUtils.isNotEmpty(prepayAmount)) {
                        appendPrintRow(prepayAmount);
                    }

                    appendPrintRow(NEW_LINE);

                    intValue++;
                }

                //合计
                Table2 totalTable = new Table2(null, ";", new int[]{colA, colB});
                totalTable.setColumnAlignRight(true);
                totalTable.addRow("合计:" + ";" + totleForLeftAmount + ";");
                appendPrintRow(totalTable.getTableText());
            }
        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    //收预收款
    private void appendConsumerPrepayDetails(int colA, int colB) {
        Intent intent = (Intent) initCurrentObject();
        String consumerPrepayDetailsJson = intent.getStringExtra("consumerPrepayDetailsJson");
        if (StringUtils.isEmpty(consumerPrepayDetailsJson)) return;
        try {
            Map<String, Object> objectMap = gson.fromJson(consumerPrepayDetailsJson, new TypeToken<Map<String, Object>>() {
            }.getType());

            List<Map<String, String>> detailsForConsumerPrepay = (List<Map<String, String>>) objectMap.get("detailsForConsumerPrepay");
            String totleForConsumerPrepay = (String) objectMap.get("totleForConsumerPrepay");

            if (!detailsForConsumerPrepay.isEmpty()) {
                String lineText = "------------收预收款------------" + NEW_LINE;
                if (m_paperWidth == 80) {
                    lineText = "--------------------收预收款--------------------" + NEW_LINE;
                }
                if (m_paperWidth == 76) {
                    lineText = "-----------------收预收款-----------------" + NEW_LINE;
                }
                appendPrintRow(lineText);

                int indexKey = 1;
                Table2 table2 = new Table2(null, ";", new int[]{colA, colB});
                table2.setColumnAlignRight(true);
                table2.addRow("客户名称:;收款金额");
                appendPrintRow(table2.getTableText());

                for (Map<String, String> map : detailsForConsumerPrepay) {

                    Table2 table = new Table2(null, ";", new int[]{colA, colB});
                    table.setColumnAlignRight(true);
                    table.addRow(indexKey + "、" + map.get("name") + ";" + map.get("leftAmount"));
                    appendPrintRow(table.getTableText());

                    indexKey++;
                }

                Table2 totalTable = new Table2(null, ";", new int[]{colA, colB});
                totalTable.setColumnAlignRight(true);
                totalTable.addRow("合计:" + ";" + totleForConsumerPrepay + ";");
                appendPrintRow(totalTable.getTableText());
            }
        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    //收订货款
    private void appendPreorderDetails(int colA, int colB) {
        Intent intent = (Intent) initCurrentObject();
        String preorderDetailsJson = intent.getStringExtra("preorderDetailsJson");
        if (StringUtils.isEmpty(preorderDetailsJson)) return;
        try {
            Map<String, Object> objectMap = gson.fromJson(preorderDetailsJson, new TypeToken<Map<String, Object>>() {
            }.getType());

            List<Map<String, String>> detailsForPreorder = (List<Map<String, String>>) objectMap.get("detailsForPreorder");
            String totleForPreorder = (String) objectMap.get("totleForPreorder");

            if (!detailsForPreorder.isEmpty()) {
                String lineText = "------------收订货款------------" + NEW_LINE;
                if (m_paperWidth == 80) {
                    lineText = "--------------------收订货款--------------------" + NEW_LINE;
                }

                if (m_paperWidth == 76) {
                    lineText = "-----------------收订货款-----------------" + NEW_LINE;
                }

                appendPrintRow(lineText);

                int indexKey = 1;
                Table2 table2 = new Table2(null, ";", new int[]{colA, colB});
                table2.addRow("客户名称:;订货款");
                appendPrintRow(table2.getTableText());

                for (Map<String, String> map : detailsForPreorder) {
                    Table2 table = new Table2(null, ";", new int[]{colA, colB});
                    table.setColumnAlignRight(true);
                    table.addRow(indexKey + "、" + map.get("name") + ";" + map.get("afterDiscountAmount"));
                    appendPrintRow(table.getTableText());

                    String yszje = "";
                    if (hasAmount(map.get("preOrderAmount"))) {
                        yszje = "=订货金额:" + map.get("preOrderAmount");
                    }
                    if (StringUtils.isNotEmpty(yszje)) {
                        appendPrintRow(yszje);
                    }

                    String prepayAmount = "";
                    if (hasAmount(map.get("prepayAmount"))) {
                        prepayAmount = "-预收款:" + map.get("prepayAmount");
                    }
                    if (StringUtils.isNotEmpty(prepayAmount)) {
                        appendPrintRow(prepayAmount);
                    }

                    appendPrintRow(NEW_LINE);

                    indexKey++;
                }

                Table2 totalTable = new Table2(null, ";", new int[]{colA, colB});
                totalTable.setColumnAlignRight(true);
                totalTable.addRow("合计:" + ";" + totleForPreorder + ";");
                appendPrintRow(totalTable.getTableText());
            }
        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    //退货款
    private void appendRtnGoodsAmountDetails(int colA, int colB) {
        Intent intent = (Intent) initCurrentObject();
        String rtnGoodsAmountDetailsJson = intent.getStringExtra("rtnGoodsAmountDetailsJson");
        if (StringUtils.isEmpty(rtnGoodsAmountDetailsJson)) return;
        try {
            Map<String, Object> objectMap = gson.fromJson(rtnGoodsAmountDetailsJson, new TypeToken<Map<String, Object>>() {
            }.getType());

            List<Map<String, String>> detailsForRtnGoodsAmount = (List<Map<String, String>>) objectMap.get("detailsForRtnGoodsAmount");
            String totleForRtnGoodsAmount = (String) objectMap.get("totleForRtnGoodsAmount");

            if (!detailsForRtnGoodsAmount.isEmpty()) {
                String lineText = "------------退 货 款------------" + NEW_LINE;
                if (m_paperWidth == 80) {
                    lineText = "--------------------退 货 款--------------------" + NEW_LINE;
                }

                if (m_paperWidth == 76) {
                    lineText = "-----------------退 货 款-----------------" + NEW_LINE;
                }

                appendPrintRow(lineText);

                int indexKey = 1;
                for (Map<String, String> map : detailsForRtnGoodsAmount) {
                    Table2 table = new Table2(null, ";", new int[]{colA, colB});
                    table.setColumnAlignRight(true);
                    table.addRow(indexKey + "、" + map.get("name") + ";" + map.get("leftAmount") + ";");
                    appendPrintRow(table.getTableText());

                    String tkje = "";
                    if (hasAmount(map.get("rejectedTotalAmount"))) {
                        tkje = "=退货金额:" + map.get("rejectedTotalAmount");
                    }

                    String prepayAmount = "";
                    if (hasAmount(map.get("prepayAmount"))) {
                        prepayAmount = "-预收款:" + map.get("prepayAmount");
                    }

                    String msje = "";
                    if (hasAmount(map.get("nowPaidAmount"))) {
                        msje = "-欠款:" + map.get("nowPaidAmount");
                    }

                    // Estimated printed widths: each value length plus its label width, 9 for
                    // "=退货金额:", 7 for "-预收款:" and 5 for "-欠款:". For example, "120.00", "20.00" and
                    // "100.00" give 15 + 12 + 11 = 38, which is over 32, so the debt part goes on
                    // its own line.
                    int tkjeLen = 0;
                    if (!StringUtils.isEmpty(tkje)) {
                        tkjeLen = map.get("rejectedTotalAmount").length() + 9;
                    }

                    int prepayAmountLen = 0;
                    if (!StringUtils.isEmpty(prepayAmount)) {
                        prepayAmountLen = map.get("prepayAmount").length() + 7;
                    }

                    int msjeLen = 0;
                    if (!StringUtils.isEmpty(msje)) {
                        msjeLen = map.get("nowPaidAmount").length() + 5;
                    }

                    //一行放不下时把欠款换到下一行
                    int count = tkjeLen + prepayAmountLen + msjeLen;
                    // 32 is used as the row width; when all parts are empty (count 0) no amount
                    // row is printed.
                    if (count > 32) {
                        appendPrintRow(tkje + prepayAmount);
                        appendPrintRow(NEW_LINE);
                        appendPrintRow(msje);
                    } else if (count > 0) {
                        appendPrintRow(tkje + prepayAmount + msje);
                    }

                    appendPrintRow(NEW_LINE);
                    indexKey++;
                }

                Table2 totalTable = new Table2(null, ";", new int[]{colA, colB});
                totalTable.setColumnAlignRight(true);
                totalTable.addRow("合计:" + ";" + totleForRtnGoodsAmount + ";");
                appendPrintRow(totalTable.getTableText());
            }
        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    //按名称查找今日汇总中的金额
    private Object getTodaySummaryAmount(String name, List<TodaySummary> todaySummaryList) {
        // An empty string, not null, is returned when the list is missing or no entry matches, so
        // callers can concatenate the result directly.
        if (todaySummaryList == null || todaySummaryList.isEmpty()) {
            return "";
        }
        for (int i = 0; i < todaySummaryList.size(); i++) {
            TodaySummary todaySummary = todaySummaryList.get(i);
            String name_str = todaySummary.getName();
            // Entries are compared by exact name and the first match wins; a null entry name would
            // throw here.
            if (name_str.equals(name)) {
                return todaySummary.getAmount();
            }
        }

        return "";
    }

    private boolean hasAmount(String content) {
        // Zero, and anything Utils.parseDouble maps to zero, counts as no amount.
        return Utils.parseDouble(content) != 0;
    }

    //今日汇总明细
    private void appendDetailFooterForTodaySummary(String workOperName, String workOperPhone, String queryDate) {
        appendPrintRow(getLine());
        if (StringUtils.isNotEmpty(queryDate)) {
            appendPrintRow("收款日期:" + queryDate + NEW_LINE);
        }

        // The key combines the logged-in user, operator, date and bill header, so each distinct
        // summary gets its own print time and count.
        String dateTimeAndCount = getPrintDatetTimeAndCount(AppCache.getInstance().getUser().getUsername() + "PRINT_TODAY_SUM_ATG" + workOperName + queryDate + billTypeForPrint);
        appendPrintRow(dateTimeAndCount);

        String userNameText = "";
        if (StringUtils.isNotEmpty(workOperName)) {
            if (isPrintUserName) {
                userNameText = workOperName + " (" + workOperPhone + ")";
            } else {
                userNameText = workOperName;
            }
        } else {
            // With no operator selected, the summary is labelled as covering everyone.
            userNameText = "全部";
        }
        appendPrintRow("业务员:" + userNameText);

        printNullLine();
    }

    /**
     * Bold and underline are both turned on before the content and both turned off after it, so
     * nothing carries into following rows.
     */
    private String getBoldAndUnderLineStr(String content) {
        return m_cmdBold + m_cmdUnderLine + content + m_cmdMoBold + m_cmdMoUnderLine;
    }

    private String getBoldStr(String content) {
        return m_cmdBold + content + m_cmdMoBold;
    }

    private String getUnderLineStr(String content) {
        return m_cmdUnderLine + content + m_cmdMoUnderLine;
    }
}
