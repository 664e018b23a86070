/*
 * Builds, from a JSON string given at construction, the ordered list of text rows that
 * getPrintData returns to its AbsPrintManager caller. Each call re-parses the string and clears
 * the shared row list. It then appends, in order, the company title, six header values, a
 * time-and-count row, and three amounts. Next come the payment-method rows, the salesman and
 * remark, and a separator. After that it adds one block per object in the bills array, each closed
 * by a separator. Up to three footer lines from the cached print settings come last.
 */
package com.calnoren.saas.mvp.bill.receivebill.model;

import android.app.Activity;

import com.torvenex.util.StringUtils;
import com.calnoren.saas.commons.AbsPrintManager;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.PrintDataBuildUtils;
import com.calnoren.saas.commons.PrintSettingManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveBillPrintManager extends AbsPrintManager {
    /**
     * Reused on every call and returned directly, so each caller holds the same list object. Its
     * copy-on-write iterators read a snapshot, so a reader is not disturbed while a later call
     * rebuilds the list.
     */
    private List<String> m_lstPrintRows = new CopyOnWriteArrayList<String>();
    private String mPrintData;

    public ReceiveBillPrintManager(Activity activity, String printData) {
        super(activity);
        mPrintData = printData;
    }

    @Override
    public List<String> getPrintData() {
        // With no JSON string there is nothing to print. The method returns null rather than an
        // empty list, and leaves the row list as it was.
        if (StringUtils.isEmpty(mPrintData)) {
            return null;
        }
        JSONObject object;
        try {
            object = new JSONObject(mPrintData);
            // The list is cleared only after the string parses. If parsing fails, the previous
            // call's rows stay in place and are what the method returns.
            m_lstPrintRows.clear();
            PrintDataBuildUtils.appendTitle(AppCache.getInstance().getPrintInfo().getCompName(), m_lstPrintRows, this);
            String billType = JsonUtils.getString(object, "billType");
            String state = JsonUtils.getString(object, "state");
            String traderName = JsonUtils.getString(object, "traderName");
            String traderTel = JsonUtils.getString(object, "traderTel");
            String billStr = JsonUtils.getString(object, "billStr");
            String workTime = JsonUtils.getString(object, "workTime");
            // The six header values print in this fixed order, each through
            // appendPrintRowWithLine.
            String[] printStrs = new String[]{
                    billType, state, traderName, traderTel, billStr, workTime,
            };
            for (int i = 0; i < printStrs.length; i++) {
                PrintDataBuildUtils.appendPrintRowWithLine(printStrs[i], m_lstPrintRows);
            }
            // The row built by PrintSettingManager from the bill number is appended without a
            // line, right after the header values.
            PrintDataBuildUtils.appendPrintRow(PrintSettingManager.getInstance().getPrintDatetTimeAndCount(billStr), m_lstPrintRows);

            //本次收款
            PrintDataBuildUtils.appendPrintRowWithLine(JsonUtils.getString(object, "paidTotal"), m_lstPrintRows);
            //本次欠款
            PrintDataBuildUtils.appendPrintRowWithLine(JsonUtils.getString(object, "leftAmount"), m_lstPrintRows);
            //本次优惠
            PrintDataBuildUtils.appendPrintRowWithLine(JsonUtils.getString(object, "discountAmount"), m_lstPrintRows);

            //收款方式
            JSONArray billPayInfoArray = JsonUtils.getJSONArray(object, "billPayInfo");
            // A missing or empty billPayInfo array adds no rows. Otherwise each element is printed
            // as a string, in array order.
            if (null != billPayInfoArray && billPayInfoArray.length() > 0) {
                for (int k = 0; k < billPayInfoArray.length(); k++) {
                    PrintDataBuildUtils.appendPrintRowWithLine(billPayInfoArray.getString(k), m_lstPrintRows);
                }
            }
            PrintDataBuildUtils.appendPrintRowWithLine(JsonUtils.getString(object, "salesManName"), m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRowWithLine(JsonUtils.getString(object, "salesManTel"), m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRowWithLine(JsonUtils.getString(object, "remark"), m_lstPrintRows);
            // A separator closes the summary section before the per-bill blocks.
            PrintDataBuildUtils.appendPrintRow(getLine(), m_lstPrintRows);

            JSONArray billsArray = JsonUtils.getJSONArray(object, "bills");
            if (null != billsArray && billsArray.length() > 0) {
                for (int j = 0; j < billsArray.length(); j++) {
                    // optJSONObject gives null for elements that are not objects. Such elements
                    // are skipped without output instead of aborting the whole printout.
                    JSONObject billsObj = billsArray.optJSONObject(j);
                    if (null != billsObj) {
                        String[] printBillStrs = new String[]{
                                JsonUtils.getString(billsObj, "billStr"),//单号
                                JsonUtils.getString(billsObj, "billOrderStr"),//类型
                                JsonUtils.getString(billsObj, "time"),//时间
                                JsonUtils.getString(billsObj, "totalAmount"),//应收金额
                                JsonUtils.getString(billsObj, "leftAmount"),//累计欠款
                                JsonUtils.getString(billsObj, "paidTotalAmount"),//累计已收
                                JsonUtils.getString(billsObj, "nowLeftAmount"),//本次收款
                                JsonUtils.getString(billsObj, "discountAmount"),//本次优惠
                        };
                        for (int i = 0; i < printBillStrs.length; i++) {
                            PrintDataBuildUtils.appendPrintRowWithLine(printBillStrs[i], m_lstPrintRows);
                        }
                        // Every bill block ends with its own separator, so three bills produce
                        // three separators.
                        PrintDataBuildUtils.appendPrintRow(getLine(), m_lstPrintRows);
                    }
                }
            }
            String bottomName1 = AppCache.getInstance().getPrintInfo().getBottomName1();
            // A footer line prints only if it contains something other than spaces. For example, "
            // " is skipped, while " Thanks " prints unchanged with its spaces. Only the space
            // character is stripped for this test, so a value made only of tabs would still print.
            if (StringUtils.isNotEmpty(bottomName1) && bottomName1.replaceAll(" ", "").length() > 0) {
                PrintDataBuildUtils.appendPrintRowWithLine(bottomName1, m_lstPrintRows);
            }
            String bottomName2 = AppCache.getInstance().getPrintInfo().getBottomName2();
            if (StringUtils.isNotEmpty(bottomName2) && bottomName2.replaceAll(" ", "").length() > 0) {
                PrintDataBuildUtils.appendPrintRowWithLine(bottomName2, m_lstPrintRows);
            }
            String bottomName3 = AppCache.getInstance().getPrintInfo().getBottomName3();
            if (StringUtils.isNotEmpty(bottomName3) && bottomName3.replaceAll(" ", "").length() > 0) {
                PrintDataBuildUtils.appendPrintRowWithLine(bottomName3, m_lstPrintRows);
            }

        } catch (JSONException e) {
            // A JSONException thrown at any step after parsing stops the build there. The rows
            // appended before it are kept, so a partial printout is returned rather than null.
            e.printStackTrace();
        }

        return m_lstPrintRows;
    }
}
