/*
 * Describes one entry in the visit result list: its label, a target activity class, a bill type, a
 * bill amount and a bill count, plus the canClick and hasRight flags. VisitResultAdapter reads
 * item for the label and canClick for the row's behaviour. onClick() logs a click event that
 * carries the entry's event type code. Both flags default to true, the int fields to 0, and the
 * amount and type to null.
 */
package com.calnoren.saas.mvp.visit.model;

import android.app.Activity;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.EventLogUtils;

import java.util.HashMap;
import java.util.Map;

public class VisitResultModel {

    private String item;
    /**
     * Raw Class type, stored and returned as given. Nothing in this class starts it.
     */
    private Class targetActivity;
    private int billType;
    private boolean hasRight = true;

    /**
     * Maps each result kind to the string code sent as the "type" value of the click event. The
     * codes run from "1" for SALE_RESULT to "11" for GOOD_REPORT_RESULT.
     */
    public enum VisitResultEventLog {
        SALE_RESULT("1"),
        SALE_ORDER_RESULT("2"),
        REJECT_RESULT("3"),
        REJECT_ORDER_RESULT("4"),
        PAID_RESULT("5"),
        PREORDER_RESULT("6"),
        PREPAY_RESULT("7"),
        COST_RESULT("8"),
        COST_AGREEMENT_RESULT("9"),
        STOCK_RESULT("10"),
        GOOD_REPORT_RESULT("11")
        ;
        private final String value;

        public final String getValue() {
            return value;
        }

        private VisitResultEventLog(String value) {
            this.value = value;
        }

    }
    private VisitResultEventLog type;

    public VisitResultEventLog getType() {
        return type;
    }

    public void setType(VisitResultEventLog type) {
        this.type = type;
    }


    /**
     * Defaults to true, so rows are clickable unless this is set to false.
     */
    private boolean canClick = true;

    public boolean isCanClick() {
        return canClick;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public boolean isHasRight() {
        return hasRight;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    /**
     * Boxed Double, so it stays null until set, whereas billCount starts at 0.
     */
    private Double billAmount;
    private int billCount;

    public Double getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(Double billAmount) {
        this.billAmount = billAmount;
    }

    public int getBillCount() {
        return billCount;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public Class getTargetActivity() {
        return targetActivity;
    }

    public void setTargetActivity(Class targetActivity) {
        this.targetActivity = targetActivity;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    /**
     * Logs only when a type has been set; with a null type nothing is logged. The event name comes
     * from the click_visit_result string resource, and the map holds a single "type" entry. For
     * example, a STOCK_RESULT entry sends {"type": "10"}.
     */
    public void onClick(Activity activity) {
       if(this.type!=null){
           Map<String, String> mapId = new HashMap<>();
           mapId.put("type", this.type.getValue());
           EventLogUtils.addNormalEventValue(activity.getString(R.string.click_visit_result), mapId);
       }
    }
}
