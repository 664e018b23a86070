/*
 * Holds one visit-board tile: consumer, target Activity class, date, permission flag, optional
 * bill type and event-log type, all set by callers. onClick checks permission, tries RnPageHelper
 * when appBillType is set, otherwise starts targetActivity or shows a not-supported toast, then
 * logs a click_board event when type is set.
 */
package com.calnoren.saas.mvp.visit.model;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.calnoren.saas.R;
import com.calnoren.saas.RnPageHelper;
import com.calnoren.saas.commons.EventLogUtils;
import com.calnoren.saas.pojo.server.Consumer;

import java.util.HashMap;

/** 看板子项 */
public class BoardItem {
    private Consumer consumer;
    private Class targetActivity;
    private String date;
    private String key;
    /**
     * Defaults to true, so a tile is clickable unless a caller revokes it with setHasRight(false).
     */
    private boolean hasRight = true;
    private BoardEventLog type;
    /**
     * Public and not covered by setters; onClick treats the initial -1110 as no bill type and
     * skips RnPageHelper.
     */
    public int appBillType = -1110;

    public boolean isHasRight() {
        return hasRight;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    public BoardEventLog getType() {
        return type;
    }

    public void setType(BoardEventLog type) {
        this.type = type;
    }

    public Class getTargetActivity() {
        return targetActivity;
    }

    public void setTargetActivity(Class targetActivity) {
        this.targetActivity = targetActivity;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Consumer getConsumer() {
        return consumer;
    }

    public void setConsumer(Consumer consumer) {
        this.consumer = consumer;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void onClick(Activity activity) {
        if (activity == null) {
            return;
        }
        // A tile without permission shows only a toast; no navigation happens and no click event
        // is logged.
        if (!isHasRight()) {
            Toast.makeText(activity, R.string.no_check_permission, Toast.LENGTH_SHORT).show();
            return;
        }
        // rn页面处理
        if (appBillType != -1110) {
            boolean result =
                    RnPageHelper.jumpRnSummary(activity, appBillType, consumer);
            // A true result means RnPageHelper took over, so the intent and the event log below
            // are both skipped; false falls through to the normal Activity path.
            if (result) {
                return;
            }
        }
        if (targetActivity == null) {
            Toast.makeText(activity, R.string.not_support, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(activity, targetActivity);
            // Consumer extras are only added when a consumer is set; the id goes in twice, once as
            // returned by getId and once converted to a String under CURENT_CUSTOMER_ID.
            if (consumer != null) {
                intent.putExtra("consumerId", consumer.getId());
                intent.putExtra("consumerName", consumer.getName());
                intent.putExtra("settleConsumerId", consumer.getSettleConsumerId());
                intent.putExtra("settleConsumerName", consumer.getSettleConsumerName());
                intent.putExtra("CURENT_CUSTOMER_ID", String.valueOf(consumer.getId()));
            }
            intent.putExtra("isFromVisit", true);
            intent.putExtra("DateTime", date);
            activity.startActivity(intent);
        }
        // Reached after either the not-supported toast or starting the Activity, so a click on an
        // unsupported tile is still logged.
        if (type != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", type.getValue());
            EventLogUtils.addNormalEventValue(activity.getString(R.string.click_board), params);
        }
    }

    /**
     * Each constant's value is the string sent as the "type" parameter of the click_board event.
     */
    public enum BoardEventLog {
        LAST_VISIT("1"), // 上次拜访
        LAST_SALE("2"), // 上次销售
        CONSUMER_DEBT("3"), // 客户欠款
        CONSUMER_PREPAY("4"), // 客户预付款
        PRE_ORDER_BILL("5"), // 预订单
        COST_CONTRACT("6"), // 费用合同
        RED_ENVELOPE("7"); // 红包详情
        private final String value;

        public final String getValue() {
            return value;
        }

        BoardEventLog(String value) {
            this.value = value;
        }
    }
}
