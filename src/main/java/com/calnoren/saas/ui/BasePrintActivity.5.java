package com.calnoren.saas.ui;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.BluetoothPrint;
import com.calnoren.saas.commons.BluetoothService;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Table2;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.mvp.todaysummary.TodaySummaryContract;
import com.calnoren.saas.pojo.StockGrid;
import com.calnoren.saas.pojo.StockRow;
import com.calnoren.saas.pojo.TodaySummary;
import com.calnoren.saas.pojo.User;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base for screens that print reports over Bluetooth. Each print method clears m_lstPrintRows
 * first, then appends title, body and footer rows in print order, so two reports never mix.
 */
public abstract class BasePrintActivity extends BaseActivity {
    protected String billTypeForPrint;
    protected TodaySummaryContract.PresenterInterface mPresenter;
    private BluetoothPrint m_bluetoothPrint;
    public static String NEW_LINE = "\n";
    protected BluetoothService mService = null;
    private int m_paperWidth = 58;
    protected boolean isPrintUserName = true;
    /**
     * Copy-on-write, so iterating the rows never throws on concurrent modification; each append
     * copies the list, which is acceptable for a short receipt.
     */
    private List<String> m_lstPrintRows = new CopyOnWriteArrayList<>();


    /**
     * 实时库存打印行
     */
    private void printStockInfo() {
        // Cleared before the empty check, so a call with no stock data still discards rows left by
        // an earlier report.
        m_lstPrintRows.clear();
        if(DataValue.stockGridListForPrint == null || DataValue.stockGridListForPrint.size() == 0)
            return;
        List<StockRow> list = DataValue.stockGridListForPrint;
        m_bluetoothPrint = new BluetoothPrint(mService);

        int[] arrPx;
        // Column widths are chosen by paper width; 58 and 80 have their own pairs, and any other
        // width (for example 76) falls back to {28, 16}.
        if (m_paperWidth == 58) {
            arrPx = new int[]{18, 14};
        } else if (m_paperWidth == 80) {
            arrPx = new int[]{32, 16};
        } else {
            arrPx = new int[]{28, 16};
        }

        AppendTitle("实时库存查询");

        // initCurrentObject() is cast straight to Intent, so a subclass returning anything else
        // fails here with ClassCastException.
        Intent intent = (Intent) initCurrentObject();

        String queryText = intent.getStringExtra("queryText");
        // A missing query is shown as an empty search term rather than the text "null"; the
        // warehouse name gets no such default.
        if (queryText == null)
            queryText = "";

        String warehouseName = intent.getStringExtra("warehouseName");

        boolean isShowProductionDate = intent.getBooleanExtra("showProductionDate", false);

        appendPrintRow("搜索词：" + queryText + NEW_LINE);
        appendPrintRow("仓库：" + warehouseName + NEW_LINE);

        appendPrintRow("操作时间:" + Utils.parseDate2(new Date()) + NEW_LINE);

        appendPrintRow(getLine());

        Table2 tb;

        tb = new Table2("商品名称;实际库存", ";", arrPx);
        appendPrintRow(tb.getTableText());


            for (StockRow rowItem : list) {

                appendPrintRow("类别：" + rowItem.getTypeName() + NEW_LINE);

                int index = 0;

                // The "; ;" separator puts a spacer cell between name and quantity, so each row
                // string must end with "; ;" to keep the cell count consistent.
                tb = new Table2(null, "; ;", arrPx);
                if (rowItem.getStockGrids() != null && !rowItem.getStockGrids().isEmpty())
                    for (StockGrid gridItem : rowItem.getStockGrids()) {
                        index++;

                        String name = gridItem.getName();

                        String quantityName = gridItem.getQuantityName();
                        tb.addRow(index + "、" + name + "; ;" + quantityName + "; ;");
                        if (isShowProductionDate) {
                            LinkedHashMap<String, String> dateStock = gridItem.getProductionDateStock();
                            // continue only skips the date lines for this product; its name and
                            // quantity row has already been added above.
                            if (dateStock == null || dateStock.size() <= 0) {
                                continue;
                            }
                            Set<String> dates = dateStock.keySet();  //key的集合
                            for (String date : dates) {
                                String value = dateStock.get(date);
                                tb.addRow("    " + date + "; ;" + value + "; ;");
                            }
                        }
                    }

                    // Each category prints its own table, and index restarts at 1 per category.
                    appendPrintRow(tb.getTableText());
            }


        // getUser() is dereferenced without a check, so printing needs a logged-in user in
        // AppCache.
        User user = AppCache.getInstance().getUser();
        String operName = user.getRealname();
        if (isPrintUserName) {
            operName = user.getRealname() + " (" + user.getUsername() + ")";
        }
        appendPrintRow(getLine());
        appendPrintRow("操作员:" + operName);
        appendPrintRow(NEW_LINE);

        printNullLine();
    }

    /**
     * 根据presenter打印当日收款
     */
    private void printTodaySumByPresenter() {

        // Returns before clearing, so with no presenter the previous rows are kept and nothing is
        // printed here.
        if (mPresenter == null) {
            return;
        }

        m_lstPrintRows.clear();
        m_bluetoothPrint = new BluetoothPrint(mService);

        AppendTitle("收款对账");

        //今日收款头部
        m_lstPrintRows.addAll(mPresenter.getTodaySummaryPrintData(m_paperWidth));

        // Name and amount column widths for the collection sections: 24/8 by default, 40/8 on 80
        // mm and 30/10 on 76 mm paper.
        int a = 24, a_l = 8;
        if (m_paperWidth == 80) {
            a = 40;
        }
        // The 76 check runs after the 80 check, but the two widths exclude each other, so the
        // order has no effect.
        if (m_paperWidth == 76) {
            a_l = 10;
            a = 30;
        }
        // 销售收款
        m_lstPrintRows.addAll(mPresenter.getSaleCollectDetailPrintData(m_paperWidth, a, a_l));
        // 退货收款
        m_lstPrintRows.addAll(mPresenter.getRtnGoodsAmountDetailPrintData(m_paperWidth, a, a_l));
        // 收欠账
        m_lstPrintRows.addAll(mPresenter.getLeftAmountDetailPrintData(m_paperWidth, a, a_l));
        // 消费者预付款
        m_lstPrintRows.addAll(mPresenter.getConsumerPrepayDetailPrintData(m_paperWidth, a, a_l));
        // 收订货款
        m_lstPrintRows.addAll(mPresenter.getPreorderDetailPrintData(m_paperWidth, a, a_l));
        // 销售出货
        int a1 = 17;
        // Three column widths for the goods sections: 17/8/7 by default, 25/15/8 on 80 mm and
        // 23/14/7 on 76 mm.
        int a2 = 8;
        int a3 = 7;
        if (m_paperWidth == 80) {
            a1 = 25;
            a2 = 15;
            a3 = 8;
        }
        if (m_paperWidth == 76) {
            a1 = 23;
            a2 = 14;
            a3 = 7;
        }
        m_lstPrintRows.addAll(mPresenter.getSaleGoodsDetailPrintData(m_paperWidth, a1, a2, a3));
        //赠送出货数量
        m_lstPrintRows.addAll(mPresenter.getGivenGoodsDetailPrintData(m_paperWidth, a1, a2, a3));
        // 退货入库
        m_lstPrintRows.addAll(mPresenter.getReturnGoodsDetailPrintData(m_paperWidth, a1, a2, a3));

        appendPrintRow(getLine());

        String workOperName = mPresenter.getWorkOperName();
        String workOperPhone = mPresenter.getWorkOperPhone();
        String queryDate = mPresenter.getQueryDate();
        String billTitle = workOperName;
        String subTitle = "All"; //不是个人明细

        // The key joins operator, date and "All", so the print count from
        // getPrintDatetTimeAndCount is kept per operator and day; a null operator adds the text
        // "null".
        String printKey = "PRINT_TODAY_SUM_ATG" + billTitle + queryDate + subTitle;
        appendPrintRow("收款日期:" + queryDate + NEW_LINE);
        appendPrintRow(getPrintDatetTimeAndCount(printKey));
        String operName = null;
        // Without an operator name the report is labelled as covering all salesmen, and the phone
        // is never printed.
        if (StringUtils.isNotEmpty(workOperName)) {
            operName = workOperName;
            if (isPrintUserName) {
                operName += " (" + workOperPhone + ")";
            }
        } else {
            operName = "全部";
        }
        appendPrintRow("业务员:" + operName);
        printNullLine();
    }

    Gson gson = new Gson();

    private void printTodaySum() {

        m_lstPrintRows.clear();
        m_bluetoothPrint = new BluetoothPrint(mService);

        Intent intent = (Intent) initCurrentObject();
        String json = intent.getStringExtra("json");

        // An empty or missing json means nothing to print, and the rows cleared above stay empty.
        if (StringUtils.isEmpty(json)) {
            return;
        }

        List<TodaySummary> lstTodaySummary = null;
        if (StringUtils.isNotEmpty(json)) {
            try {
                Type type = new TypeToken<List<TodaySummary>>() {
                }.getType();
                lstTodaySummary = gson.fromJson(json, type);
            } catch (Exception e) {
                Log.e("BasePrintActivity", "error = " + e.getMessage());
                return;
            }
        }

        if (lstTodaySummary == null) {
            return;
        }

        AppendTitle("收款对账");

        int bank_index = 0; //支付方式标识
        int index = 0;
        for (TodaySummary todaySummary : lstTodaySummary) {
            // Rows whose name starts with "lable", and the given-goods row, print no line of their
            // own here, but the breakdown checks below still run for them.
            if (todaySummary.getName().startsWith("lable")
                    || todaySummary.getName().equals(getString(R.string.label_givengoods))) {
                //排除打印赠送出货数量
            } else {
                // 加分割行区分收款来源
                if (todaySummary.getName().equals(getString(R.string.label_salemoney))) {
                    // The dashed separators are sized per paper width: the default fits 32
                    // columns, and the 80 and 76 versions are longer.
                    String sl = "------------收款来源------------" + NEW_LINE;
                    if (m_paperWidth == 80) {
                        sl = "--------------------收款来源--------------------" + NEW_LINE;
                    }
                    if (m_paperWidth == 76) {
                        sl = "-----------------收款来源-----------------" + NEW_LINE;
                    }

                    appendPrintRow(sl);
                }
                //支付方式
                if (todaySummary.getName().equals(getString(R.string.label_expendmoney))) {
                    // Records where the expense row falls in the printed sequence; the
                    // payment-method separator goes two printed rows after it.
                    bank_index = index;
                }
                // bank_index > 0 keeps the separator off row 2 while no expense row has been seen,
                // or when it was the first printed row.
                if (index == bank_index + 2 && bank_index > 0) {

                    String sl = "------------支付方式------------" + NEW_LINE;
                    if (m_paperWidth == 80) {
                        sl = "--------------------支付方式--------------------" + NEW_LINE;
                    }
                    if (m_paperWidth == 76) {
                        sl = "-----------------支付方式-----------------" + NEW_LINE;
                    }

                    appendPrintRow(sl);
                }

                // The amount column is exactly as wide as the amount text. For example, amount
                // "123.45" has aL 6, so on 58 mm the name column is 32 - 6 = 26.
                int aL = String.valueOf(todaySummary.getAmount()).length();
                if (todaySummary.getName().equals(getString(R.string.label_salegoods))
                        || todaySummary.getName().equals(getString(R.string.label_rejectgoods))) {
                    // Goods rows get one extra column for their amount.
                    aL = String.valueOf(todaySummary.getAmount()).length() + 1;
                }

                int a = (32 - aL);
                if (m_paperWidth == 80) {
                    a = (48 - aL);
                }

                Table2 tb2 = new Table2(null, ";", new int[]{a, aL});
                // On 76 mm paper the computed widths are replaced by a fixed 34/10 split.
                if (m_paperWidth == 76) {
                    tb2 = new Table2(null, ";", new int[]{34, 10});
                }
                tb2.addRow(todaySummary.getName() + ";" + todaySummary.getAmount());

                appendPrintRow(tb2.getTableText());
                // index counts printed rows only, so skipped rows do not move the payment-method
                // separator.
                index++;
            }

            //打印key=真实解释的格式（收款来源）
            int aL3 = 18;
            if (m_paperWidth == 80) {
                aL3 = 34;
            }
            if (m_paperWidth == 76) {
                aL3 = 30;
            }

            // The breakdowns depend on the Chinese names in the data, not on the string resources
            // used above, so they only match when those texts agree.
            if (todaySummary.getName().equals("销售收款"))
                appendSaleCollectBreif(lstTodaySummary, 14, 3, 11, aL3);

            if (todaySummary.getName().equals("退货款"))
                appendRtnGoodsAmountBreif(lstTodaySummary, 14, 3, 11, aL3);

            if (todaySummary.getName().equals("收欠款"))
                appendOrderLeftAmountBreif(lstTodaySummary, 14, 3, 11, aL3);

            if (todaySummary.getName().equals("收订货款"))
                appendOrderGoodsAmountBreif(lstTodaySummary, 14, 3, 11, aL3);
        }

        int a = 24, a_l = 8;
        if (m_paperWidth == 80) {
            a = 40;
        }
        if (m_paperWidth == 76) {
            a_l = 10;
            a = 30;
        }
        //销售收款
        appendSaleCollectDetails(a, a_l);
        //退货收款
        appendRtnGoodsAmountDetails(a, a_l);
        //销售收欠
        appendLeftAmountDetails(a, a_l);
        //消费者预付款
        appendConsumerPrepayDetails(a, a_l);
        //收订货款
        appendPreorderDetails(a, a_l);

        //销售出货
        int b1 = 17;
        int b2 = 8;
        int b3 = 7;
        if (m_paperWidth == 80) {
            b1 = 25;
            b2 = 15;
            b3 = 8;
        }
        if (m_paperWidth == 76) {
            b1 = 23;
            b2 = 14;
            b3 = 7;
        }
        appendSaleGoodsDetails(b1, b2, b3);
        //赠送出货数量
        appendGivenGoodsDetails(b1, b2, b3);
        //退货入库
        appendReturnGoodsDetails(b1, b2, b3);

        appendPrintRow(getLine());

        // The returned user is not used.
        AppCache.getInstance().getUser();
        String workOperName = intent.getStringExtra("workOperName");
        String workOperPhone = intent.getStringExtra("workOperPhone");
        String queryDate = intent.getStringExtra("queryDate");
        String billTitle = workOperName;
        String subTitle = "All"; //不是个人明细

        String printKey = "PRINT_TODAY_SUM_ATG" + billTitle + queryDate + subTitle;
        appendPrintRow("收款日期:" + queryDate + NEW_LINE);
        appendPrintRow(getPrintDatetTimeAndCount(printKey));
        String operName = null;
        if (StringUtils.isNotEmpty(workOperName)) {
            operName = workOperName;
            if (isPrintUserName)
                operName += " (" + workOperPhone + ")";
        } else
            operName = "全部";
        appendPrintRow("业务员:" + operName);
        printNullLine();
    }

    /**
     * 打印收款明细条带明细界面
     */
    private void printTodaySumDetail() {
        m_lstPrintRows.clear();
        Intent intent = (Intent) initCurrentObject();
        String json = intent.getStringExtra("json");
        String workOperName = intent.getStringExtra("workOperName");
        String workOperPhone = intent.getStringExtra("workOperPhone");
        String queryDate = intent.getStringExtra("queryDate");
        // Without json nothing is printed and the list stays cleared; an unmatched
        // billTypeForPrint also prints nothing.
        if (StringUtils.isNotEmpty(json)) {
            if (Constants.BillTypeForPrint.TODAY_SUMMARY_SALECOLLECT.getValue().equals(billTypeForPrint)) {
                printDetailsForSaleCollect(workOperName, workOperPhone, queryDate);
            } else if (Constants.BillTypeForPrint.TODAY_SUMMARY_RTNGOODSAMOUNT.getValue().equals(billTypeForPrint)) {
                printDetailsForRtnGoodsAmount(workOperName, workOperPhone, queryDate);
            } else if (Constants.BillTypeForPrint.TODAY_SUMMARY_SALEGOODS.getValue().equals(billTypeForPrint)) {
                printDetailsForSaleGoods(workOperName, workOperPhone, queryDate);
            }  else if (Constants.BillTypeForPrint.TODAY_SUMMARY_RETURNGOODS.getValue().equals(billTypeForPrint)) {
                printDetailsForRtnGoods(workOperName, workOperPhone, queryDate);
            } else if (Constants.BillTypeForPrint.TODAY_SUMMARY_GIVENGOODS.getValue().equals(billTypeForPrint)) {
                printDetailsForGivenGoods(workOperName, workOperPhone, queryDate);
            }  else if (Constants.BillTypeForPrint.TODAY_SUMMARY_SALERTNCOLLECT.getValue().equals(billTypeForPrint)) {
                printDetailsForSaleAndRtnAmount(workOperName, workOperPhone, queryDate);
            }  else if (Constants.BillTypeForPrint.GATHERING_AND_DEBT.getValue().equals(billTypeForPrint)) {
                printDetailsForGatheringAndDebtAmount(workOperName, workOperPhone, queryDate);
            }  else if (Constants.BillTypeForPrint.GATHERING_RESERVE.getValue().equals(billTypeForPrint)) {
                printDetailsForGatheringReserve(workOperName, workOperPhone, queryDate);
            }  else if (Constants.BillTypeForPrint.GATHERING_PREPAY.getValue().equals(billTypeForPrint)) {
                printDetailsForGatheringPrepay(workOperName, workOperPhone, queryDate);
            }
        }
    }

    /**
     * 打印预收明细界面
     */
    private void printDetailsForGatheringPrepay(String workOperName, String workOperPhone, String queryDate) {
        m_lstPrintRows.clear();
        int a = 24, a_l = 8;
        if (m_paperWidth == 80) {
            a = 40;
        }
        if (m_paperWidth == 76) {
            a_l = 10;
            // On 76 mm paper the name column is 34 here, not the 30 used in the summary reports.
            a = 34;
        }

        Intent intent = (Intent) initCurrentObject();
        String json = intent.getStringExtra("json");

        if (StringUtils.isEmpty(json)) {
            return;
        }

        try {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> map = gson.fromJson(json, type);
            // Unchecked casts on Gson's generic map: a missing key, or a value that is not a
            // string, such as a number, throws and is caught below, so nothing prints.
            List<Map<String, String>> detailsCollect = (List<Map<String, String>>) map.get("detailsCollect");
            String totleCollect = (String) map.get("totleCollect");

            // An empty list returns before a printer is created or a title is added.
            if (detailsCollect.isEmpty()) {
                return;
            }

            m_bluetoothPrint = new BluetoothPrint(mService);

            AppendTitle("收预收款");
            appendPrintRow(getDottedLine());
            int index = 1;

            Table2 tb = new Table2(null, ";", new int[]{a, a_l});
            tb.setColumnAlignRight(true);
            tb.addRow("客户名称:;收款金额");
            appendPrintRow(tb.getTableText());

            for (Map<String, String> collect : detailsCollect) {
                Table2 tb2 = new Table2(null, ";", new int[]{a, a_l});
                tb2.setColumnAlignRight(true);
                String shopName = index + "、" + collect.get("name");
                //付款状态
                String colltectState = StringUtils.isNotEmpty(collect.get("collectState")) ? collect.get("collectState") : "";
                // A collect state of "1" marks the customer as handed over.
                if (StringUtils.isNotEmpty(colltectState) && colltectState.equals("1")) {
                    shopName += "(" + getResources().getString(R.string.has_handed) + ")";
                }
                tb2.addRow(shopName + ";" + collect.get("paidAmount"));
                appendPrintRow(tb2.getTableText());
                String prepayAmount = "";
                if(hasAmount(collect.get("prepayAmount"))){
                    prepayAmount =  "=预收金额:"+collect.get("prepayAmount");
                }

                String prepayLeftAmount = "";
                if(hasAmount(collect.get("prepayLeftAmount"))){
                    prepayLeftAmount = " -欠款:"+collect.get("prepayLeftAmount");
                }

                // The width is measured with Utils.getStringCharacterLength, not String.length(),
                // and compared with the usable line width: a + a_l by default, 48 on 80 mm and 42
                // on 76 mm.
                int len = Utils.getStringCharacterLength(prepayAmount+prepayLeftAmount);
                int tmp =a+a_l;
                if(m_paperWidth ==80){
                    tmp = 48;
                }
                if (m_paperWidth == 76) {
                    tmp = 42;
                }
                // If the prepay text does not fit on one line, the amount and the debt part go on
                // separate lines.
                if(len>(tmp)){
                    appendPrintRow(prepayAmount);
                    appendPrintRow(NEW_LINE);
                    appendPrintRow(prepayLeftAmount);
                }else{
                    appendPrintRow(prepayAmount+prepayLeftAmount);
                }
                appendPrintRow(NEW_LINE);

                index++;
            }
            Table2 tb3 = new Table2(null, ";", new int[]{a, a_l});
            tb3.setColumnAlignRight(true);
            // The trailing ";" after the total adds an empty third cell to the two-column table.
            tb3.addRow("合计:;" + totleCollect + ";");
            appendPrintRow(tb3.getTableText());

            appendDetailFooterForTodaySummary(workOperName, workOperPhone, queryDate);

            // Only this method sends the rows to the printer here; the other methods end with
            // printNullLine().
            printRows();

        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

}
