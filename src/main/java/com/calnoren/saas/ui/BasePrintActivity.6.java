package com.calnoren.saas.ui;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.BluetoothPrint;
import com.calnoren.saas.commons.BluetoothService;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Table2;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 打印功能
 */

public abstract class BasePrintActivity extends BaseActivity {

    public static String NEW_LINE = "\n";

    private BluetoothPrint m_bluetoothPrint;
    protected BluetoothService mService = null;
    // 纸宽58mm
    private int m_paperWidth = 58;


    /**
     * A copy-on-write list, so readers of the row list never see a partly modified list while a
     * receipt is being rebuilt.
     */
    private List<String> m_lstPrintRows = new CopyOnWriteArrayList<String>();

    Gson gson = new Gson();


    /**
     * @description ：打印收订货款
     */
    private void printDetailsForGatheringReserve(String workOperName, String workOperPhone, String queryDate) {
        // Rows from an earlier print are cleared first so they never leak into this receipt. If
        // the method then returns early, the list is left empty.
        m_lstPrintRows.clear();
        // Column widths for the two-column table: part1 is the name column and part2 is the amount
        // column. For 58mm paper they are 24+8=32, for 80mm 40+8=48, and for 76mm 34+10=44.
        int part1 = 24, part2 = 8;
        // Only 80 and 76 are adjusted; every other m_paperWidth keeps the 58mm defaults.
        if (m_paperWidth == 80) {
            part1 = 40;
        }
        if (m_paperWidth == 76) {
            part1 = 34;
            part2 = 10;
        }

        // 取出intent中参数
        Intent intent = (Intent) initCurrentObject();
        String json = intent.getStringExtra("json");
        // With no "json" extra, nothing is printed and m_bluetoothPrint is not replaced.
        if (StringUtils.isEmpty(json)) {
            return;
        }
        try{
            // Gson reads untyped JSON into Map, List, String, Double and Boolean values. The
            // String casts below therefore require every amount to arrive as a JSON string. A
            // numeric amount throws ClassCastException, which the catch logs, and the print is
            // dropped.
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            List<Map<String, Object>> detailsCollect = (List<Map<String, Object>>) map.get("detailsCollect");
            String totleCollect = (String) map.get("totleCollect");
            // An absent "detailsCollect" key gives null here. That throws, and the exception is
            // caught like any parse failure.
            if (detailsCollect.isEmpty()) {
                return;
            }

            // A new BluetoothPrint is made for each print from the current mService. This happens
            // only after the data has passed validation.
            m_bluetoothPrint = new BluetoothPrint(mService);

            AppendTitle("收订货款");
            appendPrintRow(getLine());
            // 添加表头文字
            Table2 table = new Table2(null,
                    ";", new int[]{part1, part2});
            table.setColumnAlignRight(true);
            table.addRow("客户名称:;收款金额");
            appendPrintRow(table.getTableText());
            int i = 1;

            for (Map<String, Object> m : detailsCollect) {
                String appendSpace = "";
                table = new Table2(null, ";", new int[]{part1, part2});
                table.setColumnAlignRight(true);
                appendSpace = i + "、";
                String collectState = (String) m.get("collectState");
                // When collectState is "1", the localized has_handed label is added after the
                // name. Any other value, or an empty one, prints the name alone.
                if(StringUtils.isNotEmpty(collectState) && collectState.equals("1")){
                    String hasHanded = getResources().getString(R.string.has_handed);
                    // The ";" separates the name cell from the amount cell in Table2. A ";" inside
                    // a name would create an extra column.
                    appendSpace += (String) m.get("name")+"(" + hasHanded + ")" + ";" + (String) m.get("afterDiscountAmount");
                }else {
                    appendSpace += (String) m.get("name") + ";" + (String) m.get("afterDiscountAmount");
                }
                table.addRow(appendSpace);
                appendPrintRow(table.getTableText());

                String strOrderAmount = "";
                if(hasAmount((String) m.get("preOrderAmount"))){
                    strOrderAmount = "=订货金额:" + (String) m.get("preOrderAmount");
                }
                if (StringUtils.isNotEmpty(strOrderAmount)) {
                    appendPrintRow(strOrderAmount);
                }

                String strPrePay = "";
                if(hasAmount((String) m.get("prepayAmount"))){
                    // The newline is appended before the prepay text, so each optional line starts
                    // on a new row after the previous one.
                    appendPrintRow(BasePrintActivity.NEW_LINE);
                    strPrePay = " -预收款:" + (String) m.get("prepayAmount");
                }
                if (StringUtils.isNotEmpty(strPrePay)) {
                    appendPrintRow(strPrePay);
                }

                String strIndebt = "";
                if(hasAmount((String) m.get("nowleftAmount"))){
                    appendPrintRow(BasePrintActivity.NEW_LINE);
                    strIndebt = " -欠款:" + (String) m.get("nowleftAmount");
                }
                if (StringUtils.isNotEmpty(strIndebt)) {
                    appendPrintRow(strIndebt);
                }

                // Ends each customer's block. The optional amount lines above do not add their own
                // trailing newline.
                appendPrintRow(BasePrintActivity.NEW_LINE);
                i++;

            }

            table = new Table2(null, ";", new int[]{part1, part2});
            table.setColumnAlignRight(true);
            // The trailing ";" adds an empty third cell beyond the two column widths given.
            table.addRow("合计:;" + totleCollect + ";");
            appendPrintRow(table.getTableText());

            appendDetailFooterForTodaySummary(workOperName, workOperPhone, queryDate);
            printRows();
        }catch (Exception e){
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    /**
     * @description ：打印收欠款
     */
    private void printDetailsForGatheringAndDebtAmount(String workOperName, String workOperPhone, String queryDate) {
        m_lstPrintRows.clear();
        int part1 = 24, part2 = 8;
        if (m_paperWidth == 80) {
            part1 = 40;
        }
        if (m_paperWidth == 76) {
            part1 = 34;
            part2 = 10;
        }

        // 取出intent中参数
        Intent intent = (Intent) initCurrentObject();
        String json = intent.getStringExtra("json");
        if (StringUtils.isEmpty(json)) {
            return;
        }
        try{
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            List<Map<String, Object>> detailsCollect = (List<Map<String, Object>>) map.get("detailsCollect");
            String totleCollect = (String) map.get("totleCollect");
            // Same empty-list rule as the other reports: no rows means no title and no print.
            if (detailsCollect.isEmpty()) {
                return;
            }

            m_bluetoothPrint = new BluetoothPrint(mService);

            AppendTitle("收欠款");
            appendPrintRow(getDottedLine());
            // 添加表头文字
            Table2 table = new Table2(null,
                    ";", new int[]{part1, part2});
            table.setColumnAlignRight(true);
            table.addRow("客户名称:;收款金额");
            appendPrintRow(table.getTableText());
            int i = 1;

            for (Map<String, Object> m : detailsCollect) {
                String appendSpace = "";
                table = new Table2(null, ";", new int[]{part1, part2});
                table.setColumnAlignRight(true);
                appendSpace = i + "、";
                String collectState = (String) m.get("collectState");
                if(StringUtils.isNotEmpty(collectState) && collectState.equals("1")){
                    String hasHanded = getResources().getString(R.string.has_handed);
                    appendSpace += (String) m.get("name")+"(" + hasHanded + ")" + ";" + (String) m.get("leftAmount");
                }else {
                    appendSpace += (String) m.get("name") + ";" + (String) m.get("leftAmount");
                }
                table.addRow(appendSpace);
                appendPrintRow(table.getTableText());

                String strOrderAmount = "";
                // Only amounts accepted by hasAmount produce a line. Empty or absent values print
                // nothing.
                if(hasAmount((String) m.get("paidDebtTotalAmount"))){
                    strOrderAmount = "=应收金额:" + (String) m.get("paidDebtTotalAmount");
                }
                if (StringUtils.isNotEmpty(strOrderAmount)) {
                    appendPrintRow(strOrderAmount);
                }

                String strInPaidDebt = "";
                if(hasAmount((String) m.get("paidDebtPrepayAmount"))){
                    strInPaidDebt = "-预收款:" + (String) m.get("paidDebtPrepayAmount");
                }
                if (StringUtils.isNotEmpty(strInPaidDebt)) {
                    appendPrintRow(strInPaidDebt);
                }

                appendPrintRow(BasePrintActivity.NEW_LINE);
                i++;

            }

            table = new Table2(null, ";", new int[]{part1, part2});
            table.setColumnAlignRight(true);
            table.addRow("合计:;" + totleCollect + ";");
            appendPrintRow(table.getTableText());
            appendDetailFooterForTodaySummary(workOperName, workOperPhone, queryDate);
            printRows();
        }catch (Exception e){
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }


    /**
     * @description ：打印销售和退货收款额
     */
    private void printDetailsForSaleAndRtnAmount(String workOperName, String workOperPhone, String queryDate) {
        m_lstPrintRows.clear();
        int part1 = 24, part2 = 8;
        if (m_paperWidth == 80) {
            part1 = 40;
        }
        if (m_paperWidth == 76) {
            part1 = 34;
            part2 = 10;
        }

        // 取出intent中参数
        Intent intent = (Intent) initCurrentObject();
        String json = intent.getStringExtra("json");
        if (StringUtils.isEmpty(json)) {
            return;
        }
        try{
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            List<Map<String, Object>> detailsCollect = (List<Map<String, Object>>) map.get("detailsCollect");
            String totleCollect = (String) map.get("totleCollect");
            if (detailsCollect.isEmpty()) {
                return;
            }

            m_bluetoothPrint = new BluetoothPrint(mService);

            AppendTitle("销售与退货收款");
            appendPrintRow(getDottedLine());
            // 添加表头文字
            Table2 table = new Table2(null,
                    ";", new int[]{part1, part2});
            table.setColumnAlignRight(true);
            table.addRow("客户名称:;收款金额");
            appendPrintRow(table.getTableText());
            int i = 1;

            for (Map<String, Object> m : detailsCollect) {
                String billNo = (String)m.get("billNo");
                // The first two characters of billNo choose the branch: "XD" prints the sale
                // layout and anything else prints the return layout. A billNo that is null or
                // shorter than two characters throws an exception. The catch below logs it, and
                // the whole receipt is then not printed.
                if(billNo.substring(0, 2).equals("XD")){
                    //销售
                    String strReceived = "";
                    if(hasAmount((String) m.get("saleTotalAmount"))){
                        strReceived = "=签收金额:" + (String) m.get("saleTotalAmount");
                    }

                    String strowe = "";
                    if(hasAmount((String) m.get("nowleftAmount"))){
                        strowe = "-欠款:" + (String) m.get("nowleftAmount");
                    }

                    String strOrderAmount = "";
                    if(hasAmount((String) m.get("preOrderAmount"))){
                        strOrderAmount = "-订货款:" + (String) m.get("preOrderAmount");
                    }

                    String appendSpace = "";
                    table = new Table2(null, ";", new int[]{part1, part2});
                    table.setColumnAlignRight(true);
                    appendSpace = i + "、";
                    String collectState = (String) m.get("collectState");
                    if(StringUtils.isNotEmpty(collectState) && collectState.equals("1")){
                        String hasHanded = getResources().getString(R.string.has_handed);
                        appendSpace += (String) m.get("name")+"(" + hasHanded + ")" + ";" + (String) m.get("nowPaidAmount");
                    }else {
                        appendSpace += (String) m.get("name") + ";" + (String) m.get("nowPaidAmount");
                    }
                    table.addRow(appendSpace);
                    appendPrintRow(table.getTableText());

                    if (StringUtils.isNotEmpty(strReceived)) {
                        appendPrintRow(strReceived + BasePrintActivity.NEW_LINE);
                    }
                    // strInSale and strindebt are always empty in this branch, so these two checks
                    // never append anything.
                    String strInSale = "";
                    if (StringUtils.isNotEmpty(strInSale)) {
                        appendPrintRow(strInSale + BasePrintActivity.NEW_LINE);
                    }

                    String strindebt = "";
                    if (StringUtils.isNotEmpty(strindebt)) {
                        appendPrintRow(strindebt + BasePrintActivity.NEW_LINE);
                    }

                    if (StringUtils.isNotEmpty(strowe)) {
                        appendPrintRow(strowe + BasePrintActivity.NEW_LINE);
                    }

                    if (StringUtils.isNotEmpty(strOrderAmount)) {
                        appendPrintRow(strOrderAmount + BasePrintActivity.NEW_LINE);
                    }

                }else {
                    //退货

                    String appendSpace = "";
                    table = new Table2(null, ";", new int[]{part1, part2});
                    table.setColumnAlignRight(true);
                    appendSpace = i + "、";
                    String collectState = (String) m.get("collectState");
                    if(StringUtils.isNotEmpty(collectState) && collectState.equals("1")){
                        String hasHanded = getResources().getString(R.string.has_handed);
                        appendSpace += (String) m.get("name")+"(" + hasHanded + ")" + ";" + (String) m.get("nowPaidAmount");
                    }else {
                        appendSpace += (String) m.get("name") + ";" + (String) m.get("nowPaidAmount");
                    }
                    table.addRow(appendSpace);
                    appendPrintRow(table.getTableText());


                    String strOrderAmount = "";
                    if(hasAmount((String) m.get("rejectedTotalAmount"))){
                        strOrderAmount = "=签收金额:" + (String) m.get("rejectedTotalAmount");
                    }
                    if (StringUtils.isNotEmpty(strOrderAmount)) {
                        appendPrintRow(strOrderAmount + BasePrintActivity.NEW_LINE);
                    }

                    // strInSale is always empty here, so the check below never appends anything.
                    String strInSale = "";

                    if (StringUtils.isNotEmpty(strInSale)) {
                        appendPrintRow(strInSale + BasePrintActivity.NEW_LINE);
                    }


                    String strindebt = "";
                    if(hasAmount((String) m.get("nowleftAmount"))){
                        strindebt = "-欠款:" + (String) m.get("nowleftAmount");
                    }
                    if (StringUtils.isNotEmpty(strindebt)) {
                        appendPrintRow(strindebt + BasePrintActivity.NEW_LINE);
                    }
                }

                i++;

            }

            table = new Table2(null, ";", new int[]{part1, part2});
            table.setColumnAlignRight(true);
            // Unlike the other totals, this row has no trailing ";" and so holds exactly two
            // cells.
            table.addRow("合计:;" + totleCollect);
            appendPrintRow(table.getTableText());

            appendDetailFooterForTodaySummary(workOperName, workOperPhone, queryDate);
            printRows();
        }catch (Exception e){
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    /**
     * @description ：打印销售收款
     */
    private void printDetailsForSaleCollect(String workOperName, String workOperPhone, String queryDate) {
        m_lstPrintRows.clear();
        int part1 = 24, part2 = 8;
        if (m_paperWidth == 80) {
            part1 = 40;
        }
        if (m_paperWidth == 76) {
            part1 = 34;
            part2 = 10;
        }
        // 取出intent中参数
        Intent intent = (Intent) initCurrentObject();
        String json = intent.getStringExtra("json");
        if (StringUtils.isEmpty(json)) {
            return;
        }

        try{
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            List<Map<String, Object>> detailsForSaleCollect = (List<Map<String, Object>>) map.get("detailsForSaleCollect");
            String totleForSaleCollect = (String) map.get("totleForSaleCollect");

            // This report reads its own keys, "detailsForSaleCollect" and "totleForSaleCollect".
            // totleForSaleCollect is read but never printed.
            if (detailsForSaleCollect.isEmpty()) {
                return;
            }

            m_bluetoothPrint = new BluetoothPrint(mService);

            AppendTitle("销售收款");
            appendPrintRow(getDottedLine());
            // 添加表头文字
            Table2 table = new Table2(null,
                    ";", new int[]{part1, part2});
            table.setColumnAlignRight(true);
            table.addRow("客户名称:;销售收款");
            appendPrintRow(table.getTableText());
            int i = 1;

            for (Map<String, Object> m : detailsForSaleCollect) {

                String strReceived = "";
                if(hasAmount((String) m.get("saleTotalAmount"))){
                    strReceived = "=销售金额:" + (String) m.get("saleTotalAmount");
                }

                String strInSale = "";
                if(hasAmount((String) m.get("prepayAmount"))){
                    strInSale = "-预收款:" + (String) m.get("prepayAmount");
                }

                String strindebt = "";
                if(hasAmount((String) m.get("nowPaidAmount"))){
                    strindebt = "-欠款:" + (String) m.get("nowPaidAmount");
                }

                String strOrderAmount = "";
                if(hasAmount((String) m.get("preOrderAmount"))){
                    strOrderAmount = "-订货款:" + (String) m.get("preOrderAmount");
                }

                // A customer with none of the four amounts is skipped before its numbered row is
                // built. Because i is only incremented after a row is printed, the visible
                // numbering stays continuous with no gaps.
                if(StringUtils.isEmpty(strReceived) && StringUtils.isEmpty(strInSale) && StringUtils.isEmpty(strindebt) && StringUtils.isEmpty(strOrderAmount)){
                    continue;
                }


                String appendSpace = "";
                table = new Table2(null, ";", new int[]{part1, part2});
                table.setColumnAlignRight(true);
                appendSpace = i + "、";
                String collectState = (String) m.get("collectState");
                if(StringUtils.isNotEmpty(collectState) && collectState.equals("1")){
                    String hasHanded = getResources().getString(R.string.has_handed);
                    // The amount column shows leftAmount, while the debt line below uses
                    // nowPaidAmount.
                    appendSpace += (String) m.get("name")+"(" + hasHanded + ")" + ";" + (String) m.get("leftAmount");
                }else {
                    appendSpace += (String) m.get("name") + ";" + (String) m.get("leftAmount");
                }

                table.addRow(appendSpace);
                appendPrintRow(table.getTableText());

                // Estimates the width of the detail line by adding up Java string lengths, which
                // count characters, not printed columns. Example: "=销售金额:120.00" is 12 characters
                // but fills more columns on the paper, because the CJK characters are wider.
                int desLength = strReceived.length() + strInSale.length() + strindebt.length() + strOrderAmount.length();
                int firLength = strReceived.length() + strInSale.length() + strindebt.length();
                // Wrap thresholds per paper width: 32 for 58mm, 48 for 80mm and 42 for 76mm. Any
                // width other than 80 or 76 falls back to the 58mm value.
                int maxLen = 32;
                if(this.m_paperWidth == 80){
                    maxLen = 48;
                }

                if(this.m_paperWidth == 76){
                    maxLen = 42;
                }
                // The checks run longest-first. If all four parts are too long, the order amount
                // moves to its own line. If only the first three are too long, the line breaks
                // before the debt part. If the total is 32 or less on 58mm paper, everything stays
                // on one line.
                if(desLength > maxLen){
                    appendPrintRow(strReceived + strInSale + strindebt);
                    appendPrintRow(BasePrintActivity.NEW_LINE);
                    appendPrintRow(strOrderAmount);
                }else if (firLength > maxLen){
                    appendPrintRow(strReceived + strInSale);
                    appendPrintRow(BasePrintActivity.NEW_LINE);
                    appendPrintRow(strindebt + strOrderAmount);
                }else{
                    appendPrintRow(strReceived + strInSale + strindebt + strOrderAmount);
                }


                appendPrintRow(BasePrintActivity.NEW_LINE);

                i++;
            }

            appendDetailFooterForTodaySummary(workOperName, workOperPhone, queryDate);
            printRows();
        }catch (Exception e){
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    /**
     * @description ：打印退货款
     */
    private void printDetailsForRtnGoodsAmount(String workOperName, String workOperPhone, String queryDate) {
        m_lstPrintRows.clear();
        // This report uses a fixed amount column of 8, so only part1 changes. With 36 on 76mm
        // paper the row is 44 wide, the same total as the other reports' 34+10.
        int part1 = 24;
        if (m_paperWidth == 80) {
            part1 = 40;
        }
        if (m_paperWidth == 76) {
            part1 = 36;
        }

        // 取出intent中参数
        Intent intent = (Intent) initCurrentObject();
        String json = intent.getStringExtra("json");
        if (StringUtils.isEmpty(json)) {
            return;
        }
        try{
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            List<Map<String, Object>> detailsForRtnGoodsAmount = (List<Map<String, Object>>) map.get("detailsForRtnGoodsAmount");
            String totleForRtnGoodsAmount = (String) map.get("totleForRtnGoodsAmount");

            // totleForRtnGoodsAmount is read but no total row is printed for this report.
            if (detailsForRtnGoodsAmount.isEmpty()) {
                return;
            }

            m_bluetoothPrint = new BluetoothPrint(mService);

            AppendTitle("退货款");
            appendPrintRow(getDottedLine());
            int i = 1;

            for (Map<String, Object> m : detailsForRtnGoodsAmount) {
                Table2 table = new Table2(null, ";", new int[]{part1, 8});
                String appendSpace = i + "、";
                appendSpace += (String) m.get("name") + ";" + (String) m.get("leftAmount") + ";";
                table.addRow(appendSpace);
                appendPrintRow(table.getTableText());
                // Unlike the other reports, these amounts are printed without a hasAmount check,
                // so a missing key prints as the text "null".
                String rejectedTotalAmount = "=退货金额:" + (String) m.get("rejectedTotalAmount")+";";
                String strInSale = rejectedTotalAmount + "-预收款:" + (String) m.get("prepayAmount")+";";
                String strindebt = strInSale + "-欠款:" + (String) m.get("nowPaidAmount")+";";
                // Four 8-wide columns: the three labelled amounts and the trailing empty cell
                // created by the final ";".
                table = new Table2(null, ";", new int[]{8, 8, 8, 8});
                table.addRow(strindebt);
                appendPrintRow(table.getTableText());
                i++;

            }

            appendDetailFooterForTodaySummary(workOperName, workOperPhone, queryDate);
            printRows();
        }catch (Exception e){
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

}
