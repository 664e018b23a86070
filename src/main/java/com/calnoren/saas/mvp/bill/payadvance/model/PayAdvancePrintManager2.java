/*
 * Builds printer rows for a prepaid-goods receipt from a JSON string whose fields already hold
 * formatted, labeled text. getPrintData parses the string, reads each field, and appends them in a
 * fixed order with the company title, print time and count, separators, one row for each
 * billPayInfo entry, and up to three footer lines from the cached print settings. Values are
 * printed as received, with no formatting or zero checks of their own. A JSONException is caught
 * and the list is returned in whatever state it has reached.
 */
package com.calnoren.saas.mvp.bill.payadvance.model;

import com.torvenex.util.StringUtils;
import com.calnoren.saas.base.BaseActivity;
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

/**
 * 预付货款打印 Manager
 *
 */
public class PayAdvancePrintManager2 extends AbsPrintManager {

    private String mPrintData;
    /**
     * The same list instance is reused and returned on every call.
     */
    private List<String> m_lstPrintRows = new CopyOnWriteArrayList<String>();

    public PayAdvancePrintManager2(BaseActivity activity, String mPrintData) {
        super(activity);
        this.mPrintData = mPrintData;
    }

    public List<String> getPrintData() {
        // Null for a null or empty string; text that is not JSON fails at the constructor below,
        // before the clear, so the list returned is still the previous call's rows, or empty on
        // the first call.
        if (StringUtils.isEmpty(mPrintData)) {
            return null;
        }

        try {
            JSONObject jsonBody = new JSONObject(mPrintData);
            m_lstPrintRows.clear();
            // "billTypeName":"预付货款单",
            String billTypeName = JsonUtils.getString(jsonBody, "billTypeName");
            // "billState":"已审预付款单:BL00001332",
            String billState = JsonUtils.getString(jsonBody, "billState");
            // "consumerName":"客户:..."
            String consumerName = JsonUtils.getString(jsonBody, "consumerName");
            // "consumerPhone":"客户电话:..."
            String consumerPhone = JsonUtils.getString(jsonBody, "consumerPhone");
            // "billStr":"单号:BL00001332",
            String billStr = JsonUtils.getString(jsonBody, "billStr");
            // "workTime":"yyyy年M月d日 HH:mm:ss",
            String workTime = JsonUtils.getString(jsonBody, "workTime");
            // "totalAmount":"总计金额:--",
            String totalAmount = JsonUtils.getString(jsonBody, "totalAmount");
            // "discountAmount":"优惠:--",
            String discountAmount = JsonUtils.getString(jsonBody, "discountAmount");
            // "paidAmount":"现收:--",
            String paidAmount = JsonUtils.getString(jsonBody, "paidAmount");
            // "staffName":"业代:..."
            String staffName = JsonUtils.getString(jsonBody, "staffName");
            // "staffPhone":"业代电话:..."
            String staffPhone = JsonUtils.getString(jsonBody, "staffPhone");
            // "remark":"备注:"
            String remark = JsonUtils.getString(jsonBody, "remark");

            // ==========第1行 公司名称==========
            PrintDataBuildUtils.appendTitle(AppCache.getInstance().getPrintInfo().getCompName(), m_lstPrintRows, this);
            // Each field is appended with its own line break, in the order billTypeName,
            // billState, consumerName, consumerPhone, billStr, workTime.
            PrintDataBuildUtils.appendPrintRowWithLine(billTypeName, m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRowWithLine(billState, m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRowWithLine(consumerName, m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRowWithLine(consumerPhone, m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRowWithLine(billStr, m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRowWithLine(workTime, m_lstPrintRows);

            // 打印时间
            PrintDataBuildUtils.appendPrintRowWithLine(PrintSettingManager.getInstance().getPrintDatetTimeAndCount(billStr), m_lstPrintRows);

            PrintDataBuildUtils.appendPrintRowWithLine(totalAmount, m_lstPrintRows);

            // 打印分割线
            PrintDataBuildUtils.appendPrintRow(getLine(), m_lstPrintRows);

            // Discount and paid amounts sit after the first separator, as plain strings.
            PrintDataBuildUtils.appendPrintRowWithLine(discountAmount, m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRowWithLine(paidAmount, m_lstPrintRows);

            // Each billPayInfo entry becomes its own row in array order; a missing or empty array
            // adds no rows.
            JSONArray jsonArray = JsonUtils.getJSONArray(jsonBody, "billPayInfo");
            if (jsonArray != null && jsonArray.length() > 0) {
                String _value = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    _value = jsonArray.getString(i);
                    PrintDataBuildUtils.appendPrintRowWithLine(_value, m_lstPrintRows);
                }
            }

            PrintDataBuildUtils.appendPrintRowWithLine(staffName, m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRowWithLine(staffPhone, m_lstPrintRows);
            PrintDataBuildUtils.appendPrintRowWithLine(remark, m_lstPrintRows);
            // A closing separator comes before the optional footer lines.
            PrintDataBuildUtils.appendPrintRow(getLine(), m_lstPrintRows);

            String bottomName1 = AppCache.getInstance().getPrintInfo().getBottomName1();
            // A footer line prints only when it holds something other than spaces; for example "
            // " becomes empty after removing spaces and is skipped, while a tab-only value is
            // kept.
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
            // Only the stack trace is printed; rows appended before the failure stay in the
            // returned list.
            e.printStackTrace();
        }

        return m_lstPrintRows;
    }

}
