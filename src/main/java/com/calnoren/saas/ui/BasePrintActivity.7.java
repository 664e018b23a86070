package com.calnoren.saas.ui;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.BluetoothPrint;
import com.calnoren.saas.commons.BluetoothService;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Table2;
import com.calnoren.saas.pojo.TodaySummary;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base for screens that print sales summaries over Bluetooth. Each print method builds text rows
 * into m_lstPrintRows and then sends them in order. m_paperWidth picks the column widths: 58 is
 * the default, and 76 and 80 have their own branches.
 */
public abstract class BasePrintActivity extends BaseActivity {
    protected BluetoothService mService = null;

    /**
     * Print rows in the order they will be printed. Each top-level print method clears this list
     * first, so rows from one printout never carry over into the next.
     */
    private List<String> m_lstPrintRows = new CopyOnWriteArrayList<>();
    public static String NEW_LINE = "\n";

    private BluetoothPrint m_bluetoothPrint;

    /**
     * Paper width in millimetres. Only 58, 76 and 80 change a layout here; any other value falls
     * back to the 58 layout.
     */
    private int m_paperWidth = 58;
    Gson gson = new Gson();

    /**
     * Prints the returned-goods list from the intent's "json" extra. It prints nothing when the
     * extra is empty or the detail list is empty. Any exception during parsing or printing is
     * logged and the printout is dropped.
     */
    private void printDetailsForRtnGoods(String workOperName, String workOperPhone, String queryDate) {
        m_lstPrintRows.clear();
        // Column widths in characters. At 58 they are 17+8+7=32, at 76 they are 23+14+7=44, and at
        // 80 this method uses 25+15+7=47 because c2 keeps 7.
        int c0 = 17;
        int c1 = 8;
        int c2 = 7;
        if (m_paperWidth == 80) {
            c0 = 25;
            c1 = 15;
        }
        if (m_paperWidth == 76) {
            c0 = 23;
            c1 = 14;
            c2 = 7;
        }

        Intent intent = ((Intent) this.initCurrentObject());
        String json = intent.getStringExtra("json");
        if (StringUtils.isEmpty(json)) {
            return;
        }

        try {
            // Gson parses untyped JSON into maps, lists and strings. The casts below rely on these
            // fields holding strings and lists of string maps.
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
            String summaryForReturnGoods = (String) map.get("summaryForReturnGoods");
            // The summary keeps only the part after the first double space. For example, "x  y"
            // becomes "y". Text with no double space stays as it is.
            if (StringUtils.isNotEmpty(summaryForReturnGoods) && summaryForReturnGoods.indexOf("  ") != -1) {
                summaryForReturnGoods = summaryForReturnGoods.split("  ")[1];
            }
            List<Map<String, String>> detailsForReturnGoods = (List<Map<String, String>>) map.get("detailsForReturnGoods");
            String totleForReturnGoods = (String) map.get("totleForReturnGoods");
            // The list is checked before the printer object is created, so an empty list sends
            // nothing to the printer.
            if (detailsForReturnGoods.isEmpty()) {
                return;
            }

            m_bluetoothPrint = new BluetoothPrint(this.mService);
            AppendTitle("退货商品");
            appendPrintRow(getDottedLine());

            Table2 t = new Table2("商品名称:;数量;金额", ";", new int[] { c0, c1, c2 });
            this.appendPrintRow(t.getTableText());

            // Splits each column into text plus a one-character gap, keeping the same total. At 58
            // this gives 16+1+7+1+7=32, which lines up with the header row.
            int[] w3 = new int[] { c0 - 1, 1, c1 - 1, 1, c2 };
            t = new Table2(null, ";", w3);
            for (Map<String, String> details : detailsForReturnGoods) {
                // Goods names go through removeSemicolonFromGoodsName because ";" is the cell
                // separator for Table2. A stray semicolon in a name would shift the cells.
                String name = removeSemicolonFromGoodsName(details.get("goodsName")).trim();

                // Rows whose name is blank after trimming are skipped.
                if (StringUtils.isNotEmpty(name)) {
                    t.addRow(name + "; ;" + details.get("quantity") + "; ;" + details.get("subAmount") + "; ;");
                }
            }

            appendPrintRow(t.getTableText());
            // 总计部分:
            int w2 = c1;

            if (m_paperWidth == 76) {
                w2 -= 5;
            }
            w3 = new int[] { c0 - 5, 1, w2 + 3, 1, c2 + 2 };
            t = new Table2(null, ";", w3);
            t.addRow("合计:; ;" + summaryForReturnGoods + "; ;" + totleForReturnGoods);
            this.appendPrintRow(t.getTableText());

            // The footer has to come after the tables and before printRows. Anything appended
            // after printRows is not sent in this printout.
            appendDetailFooterForTodaySummary(workOperName, workOperPhone, queryDate);

            this.printRows();

        } catch (Exception e) {
            com.calnoren.saas.commons.Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    /**
     * Same layout as the returned-goods printout, but for sold goods, and here the 80 width uses
     * 25+15+8=48. Names are not trimmed, so a name of spaces still prints a row.
     */
    private void printDetailsForSaleGoods(String workOperName, String workOperPhone, String queryDate) {
        m_lstPrintRows.clear();
        int c0 = 17;
        int c1 = 8;
        int c2 = 7;
        if (m_paperWidth == 80) {
            c0 = 25;
            c1 = 15;
            c2 = 8;
        }
        if (m_paperWidth == 76) {
            c0 = 23;
            c1 = 14;
            c2 = 7;
        }

        Intent intent = ((Intent) this.initCurrentObject());
        String json = intent.getStringExtra("json");

        if (StringUtils.isEmpty(json)) {
            return;
        }

        try {
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
            String summaryForSaleGoods = (String) map.get("summaryForSaleGoods");
            if (StringUtils.isNotEmpty(summaryForSaleGoods) && summaryForSaleGoods.indexOf("  ") != -1) {
                summaryForSaleGoods = summaryForSaleGoods.split("  ")[1];
            }
            List<Map<String, String>> detailsForSaleGoods = (List<Map<String, String>>) map.get("detailsForSaleGoods");
            String totleForSaleGoods = (String) map.get("totleForSaleGoods");
            if (detailsForSaleGoods.isEmpty()) {
                return;
            }

            m_bluetoothPrint = new BluetoothPrint(this.mService);
            AppendTitle("销售商品");
            appendPrintRow(getDottedLine());

            Table2 t = new Table2("商品名称:;数量;金额", ";", new int[] { c0, c1, c2 });
            appendPrintRow(t.getTableText());

            int[] w3 = new int[] { c0 - 1, 1, c1 - 1, 1, c2 };
            t = new Table2(null, ";", w3);

            for (Map<String, String> details : detailsForSaleGoods) {
                String name = removeSemicolonFromGoodsName(details.get("goodsName"));

                // Only an empty name is skipped here. The name is not trimmed first.
                if (name.length() > 0) {
                    t.addRow(name + "; ;" + details.get("quantity") + "; ;" + details.get("subAmount"));
                }
            }

            appendPrintRow(t.getTableText());
            // 总计部分:
            int w2 = c1;
            if (m_paperWidth == 76) {
                w2 -= 5;
            }
            w3 = new int[] { c0 - 5, 1, w2 + 3, 1, c2 + 2 };
            t = new Table2(null, ";", w3);

            t.addRow("合计:; ;" + summaryForSaleGoods + "; ;" + totleForSaleGoods);
            this.appendPrintRow(t.getTableText());

            appendDetailFooterForTodaySummary(workOperName, workOperPhone, queryDate);

            this.printRows();

        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    /**
     * 打印赠送商品
     */
    private void printDetailsForGivenGoods(String workOperName, String workOperPhone, String queryDate) {
        m_lstPrintRows.clear();
        int c0 = 17;
        int c1 = 8;
        int c2 = 7;
        if (m_paperWidth == 80) {
            c0 = 25;
            c1 = 15;
            c2 = 8;
        }
        if (m_paperWidth == 76) {
            c0 = 23;
            c1 = 14;
            c2 = 7;
        }

        Intent intent = ((Intent) this.initCurrentObject());
        String json = intent.getStringExtra("json");

        if (StringUtils.isEmpty(json)) {
            return;
        }

        try {
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());

            List<Map<String, String>> detailsForGivenGoods = (List<Map<String, String>>) map.get("detailsForGivenGoods");
            String totleForGivenGoods = (String) map.get("totleForGivenGoods");
            if (detailsForGivenGoods.isEmpty()) {
                return;
            }

            m_bluetoothPrint = new BluetoothPrint(this.mService);
            AppendTitle("赠送商品");

            appendPrintRow(getDottedLine());

            Table2 t = new Table2("商品名称;数量;金额", ";", new int[] { c0, c1, c2 });
            appendPrintRow(t.getTableText());

            int[] w3 = new int[] { c0 - 1, 1, c1 - 1, 1, c2 };
            t = new Table2(null, ";", w3);

            for (Map<String, String> details : detailsForGivenGoods) {
                String name = removeSemicolonFromGoodsName(details.get("goodsName"));
                if (name.length() > 0) {
                    t.addRow(name + "; ;" + details.get("quantity") + "; ;" + details.get("subAmount"));
                }
            }

            appendPrintRow(t.getTableText());

            appendDetailFooterForTodaySummary(workOperName, workOperPhone, queryDate);

            this.printRows();

        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    /**
     * Appends the sales amount line and its three sub-lines from the summary list. c0 and c3 size
     * the main line; c1, c2 and c3 size the sub-lines. The leading empty cell in each sub-line
     * uses c1 as an indent.
     */
    private void appendSaleCollectBreif(List<TodaySummary> summary, int c0, int c1, int c2, int c3) {
        // 销售金额
        Table2 t = new Table2(null, ";", new int[] { c0, c3 });
        t.addRow("=  销售金额: ;" + getTodaySummaryAmount("lable_saleTotalAmount", summary));
        appendPrintRow(t.getTableText());

        // 预收款
        t = new Table2(null, ";", new int[] { c1, c2, c3 });
        t.addRow(";- 预收款: ;" + getTodaySummaryAmount("lable_salePrepayAmount", summary));
        appendPrintRow(t.getTableText());

        // 欠款
        t = new Table2(null, ";", new int[] { c1, c2, c3 });
        t.addRow(";-   欠款: ;" + getTodaySummaryAmount("lable_saleDebtAmount", summary));
        appendPrintRow(t.getTableText());

        // 订货款
        t = new Table2(null, ";", new int[] { c1, c2, c3 });
        t.addRow(";- 订货款: ;" + getTodaySummaryAmount("lable_preOrderAmount", summary));
        appendPrintRow(t.getTableText());
    }

    private void appendRtnGoodsAmountBreif(List<TodaySummary> summary, int c0, int c1, int c2, int c3) {
        // 退货金额
        Table2 t = new Table2(null, ";", new int[] { c0, c3 });
        t.addRow("=  退货金额: ;" + getTodaySummaryAmount("lable_rejectedTotalAmount", summary));
        appendPrintRow(t.getTableText());

        // 预收款
        t = new Table2(null, ";", new int[] { c1, c2, c3 });
        t.addRow(";- 预收款: ;" + getTodaySummaryAmount("lable_rejectedPrepayAmount", summary));
        appendPrintRow(t.getTableText());

        // 欠款
        t = new Table2(null, ";", new int[] { c1, c2, c3 });
        t.addRow(";-   欠款: ;" + getTodaySummaryAmount("lable_rejectedDebtAmount", summary));
        appendPrintRow(t.getTableText());
    }

    private void appendOrderLeftAmountBreif(List<TodaySummary> summary, int c0, int c1, int c2, int c3) {
        // 应收金额
        Table2 t = new Table2(null, ";", new int[] { c0, c3 });
        t.addRow("=  应收金额: ;" + getTodaySummaryAmount("lable_orderLeftOrignAmount", summary));
        appendPrintRow(t.getTableText());

        // 预收款
        t = new Table2(null, ";", new int[] { c1, c2, c3 });
        t.addRow(";- 预收款: ;" + getTodaySummaryAmount("lable_orderLeftPrepayAmount", summary));
        appendPrintRow(t.getTableText());

    }

    private void appendOrderGoodsAmountBreif(List<TodaySummary> summary, int c0, int c1, int c2, int c3) {
        // 订货金额
        Table2 t = new Table2(null, ";", new int[] { c0, c3 });
        t.addRow("=  订货金额: ;" + getTodaySummaryAmount("lable_orderTotalAmount", summary));
        appendPrintRow(t.getTableText());

        // 预收款
        t = new Table2(null, ";", new int[] { c1, c2, c3 });
        t.addRow(";- 预收款: ;" + getTodaySummaryAmount("lable_totalOrderPrepayAmount", summary));
        appendPrintRow(t.getTableText());
    }

    /**
     * Appends per-customer sales collection blocks from the "saleCollectDetailsJson" extra, with
     * widths w0 and w1. It does not clear the row list or print, so the caller owns both.
     */
    private void appendSaleCollectDetails(int w0, int w1) {
        Intent intent = ((Intent) this.initCurrentObject());
        String json = intent.getStringExtra("saleCollectDetailsJson");
        if (StringUtils.isEmpty(json)) {
            return;
        }

        try {
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
            List<Map<String, String>> detailsForSaleCollect = (List<Map<String, String>>) map.get("detailsForSaleCollect");
            String totleForSaleCollect = (String) map.get("totleForSaleCollect");

            if (detailsForSaleCollect.isEmpty()) {
                return;
            }

            // The banner text is fixed per paper width: 58 is the default, with separate strings
            // for 76 and 80.
            String formWrap = "------------销售收款------------" + NEW_LINE;
            String lableSaleCollect;
            if (m_paperWidth == 76) {
                lableSaleCollect = "-----------------销售收款------------------" + NEW_LINE;
                formWrap = lableSaleCollect;
            } else {
                formWrap = m_paperWidth == 80 ? "--------------------销售收款--------------------" + NEW_LINE : formWrap;
            }

            appendPrintRow(formWrap);

            Table2 t = new Table2(null, ";", new int[] { w0, w1 });
            String lableCustomerName = "客户名称:;销售收款";
            t.addRow(lableCustomerName);
            appendPrintRow(t.getTableText());

            int idx = 1;
            for (Map<String, String> details : detailsForSaleCollect) {
                String saleTotalAmountParam = "";
                String prepayAmountParam = "";
                String nowPaidAmountParam = "";
                String preOrderAmountParam = "";

                // Each amount part appears only when hasAmount accepts it. A customer with no part
                // accepted is skipped entirely and does not use up a sequence number.
                if (hasAmount(details.get("saleTotalAmount"))) {
                    saleTotalAmountParam = "=销售金额:" + details.get("saleTotalAmount");
                }

                if (hasAmount(details.get("prepayAmount"))) {
                    prepayAmountParam = "-预收款:" + details.get("prepayAmount");
                }

                if (hasAmount(details.get("nowPaidAmount"))) {
                    nowPaidAmountParam = "-欠款:" + details.get("nowPaidAmount");
                }

                if (hasAmount(details.get("preOrderAmount"))) {
                    preOrderAmountParam = "-订货款:" + details.get("preOrderAmount");
                }

                if (StringUtils.isEmpty(saleTotalAmountParam) && StringUtils.isEmpty(prepayAmountParam) && StringUtils.isEmpty(nowPaidAmountParam) && StringUtils.isEmpty(preOrderAmountParam)) {
                    continue;
                }

                t = new Table2(null, ";", new int[] { w0, w1 });
                t.setColumnAlignRight(true);
                int strLength = 0;

                // The sequence number only advances for printed customers, so the numbering stays
                // continuous: 1、, 2、, and so on.
                String desc = idx++ + "、";
                t.addRow(desc + details.get("name") + ";" + details.get("leftAmount"));
                appendPrintRow(t.getTableText());

                // 估算金额行的打印宽度，超出时订货款另起一行
                if (!StringUtils.isEmpty(saleTotalAmountParam)) {
                    strLength += details.get("saleTotalAmount").length() + 9;
                }
                if (!StringUtils.isEmpty(prepayAmountParam)) {
                    strLength += details.get("prepayAmount").length() + 7;
                }
                if (!StringUtils.isEmpty(nowPaidAmountParam)) {
                    strLength += details.get("nowPaidAmount").length() + 5;
                }
                if (!StringUtils.isEmpty(preOrderAmountParam)) {
                    strLength += details.get("preOrderAmount").length() + 7;
                }

                // First line, line break, then the order-payment part, so the long line does not
                // wrap in the middle of a part.
                if (strLength > 32) {
                    String first = saleTotalAmountParam + prepayAmountParam + nowPaidAmountParam;
                    appendPrintRow(first);
                    appendPrintRow(NEW_LINE);
                    appendPrintRow(preOrderAmountParam);
                } else {
                    String second = saleTotalAmountParam + prepayAmountParam + nowPaidAmountParam + preOrderAmountParam;
                    appendPrintRow(second);
                }
                // Ends each customer block so that the next numbered row starts on a new line.
                appendPrintRow(NEW_LINE);

            }
            // 总计部分:
            t = new Table2(null, ";", new int[] { w0, w1 });
            t.setColumnAlignRight(true);
            // The trailing empty cells are extra beyond the two widths given. How they render
            // depends on Table2.
            t.addRow("合计:;" + totleForSaleCollect + "; ;");
            appendPrintRow(t.getTableText());

        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    /**
     * Appends the returned-goods section from "returnGoodsDetailsJson" using the caller's widths.
     * Unlike printDetailsForRtnGoods, it neither clears nor prints, and it does not filter blank
     * names.
     */
    private void appendReturnGoodsDetails(final int c0, final int c1, final int c2) {
        Intent intent = ((Intent) this.initCurrentObject());
        String json = intent.getStringExtra("returnGoodsDetailsJson");
        if (StringUtils.isEmpty(json)) {
            return;
        }

        try {
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
            String summaryForReturnGoods = (String) map.get("summaryForReturnGoods");
            if (StringUtils.isNotEmpty(summaryForReturnGoods) && summaryForReturnGoods.indexOf("  ") != -1) {
                summaryForReturnGoods = summaryForReturnGoods.split("  ")[1];
            }
            List<Map<String, String>> detailsForReturnGoods = (List<Map<String, String>>) map.get("detailsForReturnGoods");
            String totleForReturnGoods = (String) map.get("totleForReturnGoods");
            if (detailsForReturnGoods.isEmpty()) {
                return;
            }

            // The banner length follows the paper width so that it spans the line. The 58 banner
            // is the default for any other width.
            String prstr = "------------退货商品------------" + NEW_LINE;
            if (this.m_paperWidth == 76) {
                prstr = "-----------------退货商品-----------------" + NEW_LINE;
            } else if (this.m_paperWidth == 80) {
                prstr = "--------------------退货商品--------------------" + NEW_LINE;
            }
            String lableGoodsName = "商品名称:;数量;金额";
            appendPrintRow(prstr);

            Table2 t = new Table2(lableGoodsName, ";", new int[] { c0, c1, c2 });
            appendPrintRow(t.getTableText());

            t = new Table2(null, ";", new int[] { c0 - 1, 1, c1 - 1, 1, c2 });
            for (Map<String, String> details : detailsForReturnGoods) {
                t.addRow(removeSemicolonFromGoodsName(details.get("goodsName")) + "; ;" + details.get("quantity") + "; ;" + details.get("subAmount"));
            }

            appendPrintRow(t.getTableText());
            // 总计部分:
            int w2 = c1;

            if (m_paperWidth == 76) {
                w2 -= 5;
            }
            // Uses the same totals widths as the standalone printout. At 76, w2 is c1-5.
            t = new Table2(null, ";", new int[] { c0 - 5, 1, w2 + 3, 1, c2 + 2 });
            t.addRow("合计:; ;" + summaryForReturnGoods + "; ;" + totleForReturnGoods);
            this.appendPrintRow(t.getTableText());

        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    /**
     * Appends the sold-goods section from "saleGoodsDetailsJson", mirroring
     * appendReturnGoodsDetails. The caller supplies the widths and sends the rows.
     */
    private void appendSaleGoodsDetails(final int c0, final int c1, final int c2) {
        Intent intent = ((Intent) this.initCurrentObject());
        String json = intent.getStringExtra("saleGoodsDetailsJson");
        if (StringUtils.isEmpty(json)) {
            return;
        }

        try {

            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
            String summaryForSaleGoods = (String) map.get("summaryForSaleGoods");
            if (StringUtils.isNotEmpty(summaryForSaleGoods) && summaryForSaleGoods.indexOf("  ") != -1) {
                summaryForSaleGoods = summaryForSaleGoods.split("  ")[1];
            }
            List<Map<String, String>> detailsForSaleGoods = (List<Map<String, String>>) map.get("detailsForSaleGoods");
            String totleForSaleGoods = (String) map.get("totleForSaleGoods");
            if (detailsForSaleGoods.isEmpty()) {
                return;
            }

            String prstr = "------------销售商品------------" + NEW_LINE;

            if (this.m_paperWidth == 76) {
                prstr = "-----------------销售商品-----------------" + NEW_LINE;
            } else if (this.m_paperWidth == 80) {
                prstr = "--------------------销售商品--------------------" + NEW_LINE;
            }
            String lableGoodsName = "商品名称:;数量;金额";
            appendPrintRow(prstr);

            Table2 t = new Table2(lableGoodsName, ";", new int[] { c0, c1, c2 });
            appendPrintRow(t.getTableText());

            t = new Table2(null, ";", new int[] { c0 - 1, 1, c1 - 1, 1, c2 });
            for (Map<String, String> details : detailsForSaleGoods) {
                t.addRow(removeSemicolonFromGoodsName(details.get("goodsName")) + "; ;" + details.get("quantity") + "; ;" + details.get("subAmount"));
            }

            appendPrintRow(t.getTableText());
            // 总计部分:
            int w2 = c1;

            if (m_paperWidth == 76) {
                w2 -= 5;
            }
            t = new Table2(null, ";", new int[] { c0 - 5, 1, w2 + 3, 1, c2 + 2 });
            t.addRow("合计:; ;" + summaryForSaleGoods + "; ;" + totleForSaleGoods);
            this.appendPrintRow(t.getTableText());

        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }
}
