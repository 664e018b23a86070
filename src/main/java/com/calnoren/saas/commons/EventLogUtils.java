package com.calnoren.saas.commons;

import com.google.gson.Gson;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.helper.EventLogHelper;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.EventLog;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 埋点日志：生成 EventLog 交给 EventLogHelper 存库并上传（SUBMITBURIEDDATA）。
 * 单据/拜访提交的各个结果（无网络、离线、失败、成功）各是一个事件，事件属性带客户、单号和时间。
 */
public class EventLogUtils {

    private static final String TYPE_SUBMIT = "submit";
    private static final String TYPE_NORMAL = "normal";

    /**
     * 事件所属模块
     */
    public enum Module {
        SALE_BILL_MODULE("sale_bill"),                 // 车销单
        REJECT_BILL_MODULE("reject_bill"),             // 车销退单
        ORDER_BILL_MODULE("order_bill"),               // 访销单
        REJECT_ORDER_BILL_MODULE("reject_order_bill"), // 访销退单
        PRE_ORDER_BILL_MODULE("pre_order_bill"),       // 预订货单
        VISIT_ORDER_BILL("visit");                     // 客户拜访

        private final String value;

        Module(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** 单据类型对应的模块，其它单据为 "" */
    public static String getModuleByBillType(int billType) {
        if (billType == Constants.BillType.NORMAL.getValue()) {
            return Module.SALE_BILL_MODULE.getValue();
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            return Module.REJECT_BILL_MODULE.getValue();
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            return Module.ORDER_BILL_MODULE.getValue();
        } else if (billType == Constants.BillType.REJECTED_ORDER.getValue()) {
            return Module.REJECT_ORDER_BILL_MODULE.getValue();
        } else if (billType == Constants.BillType.PRE_ORDER.getValue()) {
            return Module.PRE_ORDER_BILL_MODULE.getValue();
        }
        return "";
    }

    /** 无网络，提交未发出 */
    public static void addNetWorkNotWillEventValue(String consumerId, String billNo, String time, String module) {
        addSubmitEvent("提交_无网络", module, submitProperty(consumerId, billNo, time));
    }

    /** 保存为离线单据，稍后同步 */
    public static void addOfflineEventValue(String consumerId, String billNo, String time, String module) {
        addSubmitEvent("提交_离线", module, submitProperty(consumerId, billNo, time));
    }

    public static void addSubmitErrorEventValue(String consumerId, String billNo, String time, String module) {
        addSubmitEvent("提交_失败", module, submitProperty(consumerId, billNo, time));
    }

    public static void addSubmitSucEventValue(String consumerId, String billNo, String time, String module) {
        addSubmitEvent("提交_成功", module, submitProperty(consumerId, billNo, time));
    }

    /**
     * @param detailCount 明细行数
     * @param voiceCount  其中语音添加的行数
     * @param serverId    服务器单据 id
     */
    public static void addSubmitSucEventValue(String consumerId, String billNo, String time, String module,
                                              int detailCount, int voiceCount, String serverId) {
        Map<String, String> property = submitProperty(consumerId, billNo, time);
        property.put("detailCount", String.valueOf(detailCount));
        property.put("voiceCount", String.valueOf(voiceCount));
        property.put("serverId", serverId);
        addSubmitEvent("提交_成功", module, property);
    }

    public static void addNormalEventValue(String event) {
        addEvent(TYPE_NORMAL, event, "", new HashMap<String, String>());
    }

    public static void addNormalEventValue(String event, Map<String, String> attributes) {
        addEvent(TYPE_NORMAL, event, "", attributes == null ? new HashMap<String, String>() : attributes);
    }

    private static Map<String, String> submitProperty(String consumerId, String billNo, String time) {
        Map<String, String> property = new TreeMap<>();
        property.put("consumerId", consumerId);
        property.put("billNo", billNo);
        property.put("time", time);
        return property;
    }

    private static void addSubmitEvent(String action, String module, Map<String, String> property) {
        addEvent(TYPE_SUBMIT, action, module, property);
    }

    private static void addEvent(String type, String action, String source, Map<String, String> property) {
        User user = AppCache.getInstance().getUser();
        EventLog log = new EventLog();
        log.setEventType(type);
        log.setUserIdTyped(user.getCid() + "_" + user.getId() + "_" + user.getAccounttype());
        log.setDeviceId(MainApplication.getInstance().getDEVICE_IMIE());
        log.setDeviceType("android");
        log.setSource(source);
        log.setAction(action);
        log.setProperty(new Gson().toJson(property));
        log.setEventTime(Utils.getDateTime());
        EventLogHelper.getInstance().addEventLog(log);
    }
}
