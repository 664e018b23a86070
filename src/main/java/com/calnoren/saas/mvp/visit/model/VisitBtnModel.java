/*
 * Describes one quick-action button of the visit screen: its label, target Activity class, bill
 * type, consumer and an optional event-log type. VisitBtnPageAdapter shows the name,
 * BtnOnClickListener reads the bill type, and onClick here only records a click_visit_quick event;
 * it does no navigation.
 */
package com.calnoren.saas.mvp.visit.model;

import android.app.Activity;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.EventLogUtils;
import com.calnoren.saas.pojo.server.Consumer;

import java.util.HashMap;

public class VisitBtnModel {
    private String name;
    private Class targetActivity;
    private int billType;
    private String route;
    private Consumer mConsumer;
    private VitBtnModelEventLog type;

    /**
     * The consumer and event type can only be set here, as neither has a setter.
     */
    public VisitBtnModel(String name, Class targetActivity, int billType, Consumer consumer,
            VitBtnModelEventLog type) {
        this.name = name;
        this.targetActivity = targetActivity;
        this.billType = billType;
        this.mConsumer = consumer;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public Consumer getConsumer() {
        return mConsumer;
    }

    public void onClick(Activity activity) {
        // Nothing is logged when type is null; otherwise activity must be non-null because its
        // getString supplies the event name.
        if (type != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", type.getValue());
            EventLogUtils.addNormalEventValue(activity.getString(R.string.click_visit_quick),
                    params);
        }
    }

    /**
     * Each constant's value is the string sent as the "type" parameter of the click_visit_quick
     * event.
     */
    public enum VitBtnModelEventLog {
        SALE("1"), // 销售
        SALE_ORDER("2"), // 销售预定
        REJECT("3"), // 退货
        REJECT_ORDER("4"), // 退货预定
        PAID("5"), // 收款
        PREORDER("6"), // 预定单
        PREPAY("7"), // 预收款
        COST("8"), // 费用单
        COST_AGREEMENT("9"), // 费用协议
        STOCK("10"), // 兑换单
        GOOD_REPORT("11"); // 货品举报
        private final String value;

        public final String getValue() {
            return value;
        }

        VitBtnModelEventLog(String value) {
            this.value = value;
        }
    }
}
