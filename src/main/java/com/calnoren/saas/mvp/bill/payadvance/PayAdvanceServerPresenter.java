/*
 * Shows, clears and approves a prepaid-goods bill that already exists on the server, identified by
 * the server id passed in. initBill posts the bill type and id, parses the reply's "bill" object
 * with Gson into the inherited mPayAdvance, and reports success or failure to the view. Every
 * later call reads or changes that same mPayAdvance, so they depend on initBill having loaded it.
 * Submitting checks the approve right, runs the parent's submitBill with the entered strings, then
 * posts the bill to the approve action; on success the screen closes. The action menu list is
 * built on first request and reused while it is non-empty.
 */
package com.calnoren.saas.mvp.bill.payadvance;

import com.google.gson.Gson;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.pojo.server.PayAdvance;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.view.ActionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 服务端的预付货款单
 *
 */
public final class PayAdvanceServerPresenter extends AbstractPayAdvancePresenter {
    private static final String TAG = "PayAdvanceServerPresenter";

    /**
     * The same view object handed to the parent constructor, kept here for the HTTP callbacks.
     */
    private PayAdvanceContract.View mView;

    // 服务端的id
    private Long mServerId;

    public PayAdvanceServerPresenter(PayAdvanceContract.View view, Long serverId) {
        super(view);
        this.mView = view;
        this.mServerId = serverId;
    }

    @Override
    public void initBill() {
        mView.showLoading();

        // A TreeMap keeps the parameters sorted by key, so billId comes before billType.
        Map<String, String> paraMap = new TreeMap<String, String>();
        paraMap.put("billType", Constants.BillSummaryType.PAY_ADVANCE.getValue());
        paraMap.put("billId", String.valueOf(mServerId));
        HttpUtils.post(Api.ACTION.GETBILLINFOBYID, paraMap, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onError(Call call, Exception e) {
                // On a network error only the loading indicator is hidden; no failure message
                // reaches the view, unlike the null-response case below.
                mView.hideLoading();
            }

            @Override
            public void onResponseBack(ResultRsp rsp) {
                mView.hideLoading();

                // Three outcomes: a null response or an unparsable bill reports an empty message,
                // a successful response with data is parsed and shown, and anything else passes
                // the server's info text to the view.
                if (rsp == null) {
                    mView.showGetBillFail("");
                } else if (rsp.isResult() && rsp.getRetData() != null) {
                    // retData is cast to JSONObject before parsing, so the cast sits outside the
                    // parse method's try block.
                    mPayAdvance = parsePayAdvanceResult((JSONObject) rsp.getRetData());
                    if (mPayAdvance == null) {
                        mView.showGetBillFail("");
                    } else {
                        mView.getPayAdvanceBillSuc(mPayAdvance);
                    }
                } else {
                    mView.showGetBillFail(rsp.getInfo());
                }
            }
        });
    }

    /**
     * 解析getBillInfoById的服务端返回
     *
     * @param retData
     */
    private PayAdvance parsePayAdvanceResult(JSONObject retData) {
        // Returns null when any step fails, such as a missing "bill" key or a Gson mapping error;
        // the caller treats null as a failed load.
        PayAdvance payAdvance = null;
        try {
            JSONObject bill = retData.getJSONObject("bill");
            payAdvance = new Gson().fromJson(String.valueOf(bill), PayAdvance.class);
            // Copies the server bill's id into serid on the parsed object.
            payAdvance.setSerid(payAdvance.getId());
        } catch (Exception e) {
            Log.e(TAG, "parsePayAdvanceResult fail error = " + e.getMessage());
        }
        return payAdvance;
    }

    @Override
    public void submitBill(String mRecSumStr, String accDisStr, String lefSumStr, String mCashAccMoneyStr,
                           String mPayBankMoneyStr, String mPayOtherMoneyStr, String mRemarkStr) {
        // The approve right is checked before anything changes; without it the view shows a tip,
        // and neither the parent submit nor the approval request runs.
        if (!RightManger.getInstance().hasApproveRight(Constants.BillType.PAY_ADVANCE.getValue())) {
            mView.showTips(R.string.no_approve_payadvance_right);
            return;
        }

        // The parent submitBill runs first, so whatever it does to mPayAdvance is in place before
        // approveBill sends the object.
        super.submitBill(mRecSumStr, accDisStr, lefSumStr, mCashAccMoneyStr, mPayBankMoneyStr, mPayOtherMoneyStr, mRemarkStr);
        approveBill();
    }

    private void approveBill() {
        mView.showLoading();
        mView.startLocation();
        // The settle consumer is set to the consumer id just before posting, so the request always
        // carries the two as equal values.
        mPayAdvance.setSettleConsumerId(mPayAdvance.getConsumerId());
        //审核收款
        HttpUtils.post(Api.ACTION.approveConsumerPrepayBill, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onError(Call call, Exception e) {
                mView.hideLoading();
                Log.e(TAG, "approveBill fail");
                mView.uploadBillFail("");
            }

            @Override
            public void onResponseBack(ResultRsp rsp) {
                mView.hideLoading();
                if (rsp == null) {
                    mView.uploadBillFail("");
                } else if (rsp.isResult() && rsp.getRetData() != null) {
                    mView.showTips("单据审核成功");
                    mView.exitActivity();
                } else {
                    mView.uploadBillFail(rsp.getInfo());
                }
            }
        }, mPayAdvance);
    }

    @Override
    public void clearBill() {
        // Resets amounts, customer, settle customer, prepay account and remark to null; the bill
        // id, number, flags and the cash, bank and other account ids are left as they are.
        mPayAdvance.setDiscountAmount(null);
        mPayAdvance.setBankAmount(null);
        mPayAdvance.setOtherAmount(null);
        mPayAdvance.setCashAmount(null);
        mPayAdvance.setPaidAmount(null);
        mPayAdvance.setPrepayAmount(null);
        mPayAdvance.setConsumerId(null);
        mPayAdvance.setConsumerName(null);
        mPayAdvance.setSettleConsumerId(null);
        mPayAdvance.setSettleConsumerName(null);
        mPayAdvance.setPrepayAccountId(null);
        mPayAdvance.setPrepayAccountName(null);
        mPayAdvance.setNowLeftAmount(null);
        mPayAdvance.setRemark(null);
        // 欠款金额清空
        mPayAdvance.setNowLeftAmount(null);
        mView.onClearbillSuc(mPayAdvance);
    }

    @Override
    public boolean canModify() {
        // Editable only when a bill is loaded, it is unapproved (approveFlag 0) and the user holds
        // the approve right.
        return mPayAdvance != null
                && mPayAdvance.getApproveFlag().intValue() == 0
                && RightManger.getInstance().hasApproveRight(Constants.BillType.PAY_ADVANCE.getValue());
    }

    @Override
    public boolean isShowDisAccount() {
        // The discount row shows whenever a discount amount is present, even a zero one.
        return (mPayAdvance != null
                && mPayAdvance.getDiscountAmount() != null);
    }

    @Override
    public void updateRedFlag() {
        if (mPayAdvance == null) {
            return;
        }
        // Marks the matching local database copy, found by bill number, uuid and cid, as reversed
        // (redFlag 1); nothing happens when no local copy exists.
        PayAdvance payAdvance = payAdvanceDao.loadByBillNo(mPayAdvance.getBillNo(),
                mPayAdvance.getUuid(), String.valueOf(mPayAdvance.getCid()));
        if (payAdvance != null) {
            payAdvance.setRedFlag(1L);
            payAdvanceDao.update(payAdvance);
        }
    }

    @Override
    public void keepToData(String mRecSumStr, String accDisStr, String lefSumStr, String mCashAccMoneyStr,
                           String mPayBankMoneyStr, String mPayOtherMoneyStr, String mRemarkStr) {
        // Only logs; no bill data is written.
        Log.i(TAG, "not need updateRedFlag");
    }

    @Override
    public List<ActionItem> getShowActionList() {
        // Null when there is no application context or the bill has not loaded yet.
        if (MainApplication.getContext() == null || mPayAdvance == null) {
            return null;
        }

        // A non-empty list is returned unchanged, so later changes to the approve or red flag do
        // not rebuild the menu.
        if (mActionItemList == null || mActionItemList.isEmpty()) {
            mActionItemList = new ArrayList<ActionItem>();
            // 打印
            addPrintAction(mActionItemList);
            // 未审核的，显示 清空、删除
            if (mPayAdvance != null && mPayAdvance.getApproveFlag().intValue() == 0) {
                // 有审核权限才显示清空
                if (RightManger.getInstance().hasApproveRight(Constants.BillType.PAY_ADVANCE.getValue())) {
                    // Clear needs the approve right; delete is added regardless.
                    addClearAction(mActionItemList);
                }
                addDeleteAction(mActionItemList);
            } else if (mPayAdvance.getRedFlag().longValue() == 0) {
                // 其他：显示 [反冲]
                addRedAction(mActionItemList);
                // An approved bill (approveFlag not 0) with redFlag 0 gets both reversal entries;
                // an approved bill with a non-zero redFlag gets only the print entry.
                addRedAndCopyAction(mActionItemList);
            }
        }
        return mActionItemList;
    }

    @Override
    public Long getBillId() {
        // Returns the server id given to the constructor.
        return mServerId;
    }
}
