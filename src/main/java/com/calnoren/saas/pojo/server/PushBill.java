package com.calnoren.saas.pojo.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.GoodsTasteDetail;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 推单：销售单的字段加上推送的状态、类型和方式，明细放在 billDetails。
 */
public class PushBill extends SaleBill {

    private static final long serialVersionUID = 1L;
    private static final String TAG = "PushBill";

    /** 推送状态 */
    public enum PushState {
        STATE_NOTPUSH(0), // 未推送
        STATE_PUSHED(1); // 已推送

        private final int value;

        public int getValue() {
            return value;
        }

        PushState(int value) {
            this.value = value;
        }
    }

    /** 推单类型 */
    public enum PushBillType {
        TYPE_AUTO(1), // 推荐（自动）
        TYPE_MOULD(2), // 促销模板
        TYPE_FACE(3), // 当面推送
        TYPE_HISTORY(4), // 历史
        TYPE_ORDER(5); // 预约推送

        private final int value;

        public int getValue() {
            return value;
        }

        PushBillType(int value) {
            this.value = value;
        }
    }

    private Integer billType;
    /** 1 先审核后推送，2 自动推送 */
    private Integer pushType;
    /** 几天后推送 */
    private Integer pushAfterDays;
    private List<PushBillDetail> billDetails;

    public PushBill() {
    }

    public PushBill(PushState state, PushBillType type) {
        this(state, type.getValue());
    }

    public PushBill(PushState state, int type) {
        setState(state.getValue());
        billType = type;
    }

    public Integer getBillType() {
        return billType;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }

    public Integer getPushType() {
        return pushType;
    }

    public void setPushType(Integer pushType) {
        this.pushType = pushType;
    }

    public Integer getPushAfterDays() {
        return pushAfterDays;
    }

    public void setPushAfterDays(Integer pushAfterDays) {
        this.pushAfterDays = pushAfterDays;
    }

    public List<PushBillDetail> getBillDetails() {
        return billDetails;
    }

    public void setBillDetails(List<PushBillDetail> billDetails) {
        this.billDetails = billDetails;
    }

    /**
     * 用销售单填本推单：单据字段照抄（含 id），明细转成推单明细，口味拆分转成 json 字符串。
     * 推送状态和类型保持不变。
     */
    public PushBill toPushBill(SaleBill saleBill) {
        Integer state = getState();
        copyBillFields(saleBill, this);
        setState(state);
        setDetails(null);
        Gson gson = new Gson();
        billDetails = new ArrayList<>();
        if (saleBill.getDetails() != null) {
            for (SaleBillDetail detail : saleBill.getDetails()) {
                JsonObject json = gson.toJsonTree(detail).getAsJsonObject();
                json.remove("goodsTasteDetail");
                PushBillDetail pushDetail = gson.fromJson(json, PushBillDetail.class);
                if (detail.getGoodsTasteDetail() != null) {
                    pushDetail.setGoodsTasteDetail(gson.toJson(detail.getGoodsTasteDetail()));
                }
                billDetails.add(pushDetail);
            }
        }
        return this;
    }

    /**
     * 转成销售单给开单界面用，明细带上解析好的口味拆分。
     */
    public SaleBill toSaleBill() {
        SaleBill saleBill = new SaleBill();
        copyBillFields(this, saleBill);
        Gson gson = new Gson();
        List<SaleBillDetail> details = new ArrayList<>();
        if (billDetails != null) {
            for (PushBillDetail pushDetail : billDetails) {
                JsonObject json = gson.toJsonTree(pushDetail).getAsJsonObject();
                json.remove("goodsTasteDetail");
                SaleBillDetail detail = gson.fromJson(json, SaleBillDetail.class);
                // 没有解析好的口味拆分时（如 toPushBill 建的推单）解析 json 字符串，解析不了就不带
                detail.setGoodsTasteDetail(pushDetail.getGoodsTasteDetailList() != null ? pushDetail.getGoodsTasteDetailList()
                        : Utils.<List<GoodsTasteDetail>>jsonToObj(pushDetail.getGoodsTasteDetail(), new TypeToken<List<GoodsTasteDetail>>() {}.getType()));
                details.add(detail);
            }
        }
        saleBill.setDetails(details);
        return saleBill;
    }

    private static void copyBillFields(SaleBill from, SaleBill to) {
        for (Field field : SaleBill.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(to, field.get(from));
            } catch (IllegalAccessException e) {
                Log.e(TAG, "copy " + field.getName() + " error = " + e.getMessage());
            }
        }
    }
}
