/*
 * Keeps expense-payment draft rows in a local table, uploads them as one expenditure bill, and
 * drives a dialog for picking a cost type. The local methods fetch the DAO from the session on
 * each call and keep it in costPayDao. submitServerData builds an ExpenditureBill from the first
 * draft row plus the caller's totals. It posts the bill as a normal upload or, when extra params
 * are given, as an approval, and reports back by casting context to an activity. The type picker
 * needs initSelectStoreDialog to run before getBrandServerData, whose response fills costTypesList
 * and refreshes the list.
 */
package com.calnoren.saas.service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectCostTypeAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.CostPayDao;
import com.calnoren.saas.dao.RightDao;
import com.calnoren.saas.pojo.AgreementBean;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.CostPay;
import com.calnoren.saas.pojo.server.ExpenditureBill;
import com.calnoren.saas.pojo.server.KeyValue;
import com.calnoren.saas.ui.CostPayActivity;
import com.calnoren.saas.ui.CostPaySummaryActivity;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class CostPayService {

    private static final String TAG = "CostPayService";
    /**
     * Most DAO methods reassign this before use, but updateState reads it as is, so one of those
     * methods must have run on this instance first.
     */
    CostPayDao costPayDao;
    RightDao rightDao;
    /**
     * Callbacks cast this to BaseActivity, CostPayActivity or CostPaySummaryActivity, so it must
     * be such an activity for the paths that use it.
     */
    Context context = null;
    GeneralSeq generalSeq = null;

    /**
     * Only rightDao is set here; costPayDao stays null until the first DAO method runs.
     */
    public CostPayService(Context context) {
        this.context = context;
        generalSeq = GeneralSeq.getInstance();
        rightDao = DaoSessionUtil.getDaoSession().getRightDao();
    }

    /**
     * 获取本地草稿
     */
    public List<CostPay> getCostPays() {
        costPayDao = DaoSessionUtil.getDaoSession().getCostPayDao();
        return costPayDao.getCostPays();
    }

    public boolean deleteCostPays(Long id) {
        costPayDao = DaoSessionUtil.getDaoSession().getCostPayDao();
        return costPayDao.deleteCostPay(id);
    }

    public boolean deleteByWorkId() {
        costPayDao = DaoSessionUtil.getDaoSession().getCostPayDao();
        return costPayDao.deleteByWorkId();
    }

    public Double getTotleAmount() {
        return DaoSessionUtil.getDaoSession().getCostPayDao().getTotleAmount();
    }

    /**
     * 新建单据单号
     */
    public String getNewBillNo() {
        // Sequence number for the COST bill type; each call asks the generator again, so repeated
        // calls can give different numbers.
        return GeneralSeq.getInstance().getSeq(Constants.BillType.COST.getValue());
    }

    /**
     * Stamps the company id and user id from the cached user before inserting; with no logged-in
     * user it returns false and nothing is saved.
     */
    public boolean addCostPay(CostPay entity) {
        User user = AppCache.getInstance().getUser();
        if (user == null) {
            return false;
        } else {
            entity.setCid(user.getCid());
            entity.setUid(user.getId());
        }
        costPayDao = DaoSessionUtil.getDaoSession().getCostPayDao();
        return costPayDao.addCostPay(entity);
    }

    public boolean updateCostPay(CostPay entity) {
        costPayDao = DaoSessionUtil.getDaoSession().getCostPayDao();
        return costPayDao.updateCostPay(entity);
    }

    public CostPay loadCostPay(Long id) {
        costPayDao = DaoSessionUtil.getDaoSession().getCostPayDao();
        return costPayDao.getCostPay(id);
    }

    public Double loadLocalAmount(Long costcontractId, Long updateId) {
        costPayDao = DaoSessionUtil.getDaoSession().getCostPayDao();
        return costPayDao.getExistRecordAmout(costcontractId, updateId);
    }

    public boolean updateCostPays(List<CostPay> newEntities) {
        costPayDao = DaoSessionUtil.getDaoSession().getCostPayDao();
        return costPayDao.updateCostPays(newEntities);
    }

    public boolean updateCostPaysCustomerInfo(Long customerId, String customerName) {
        costPayDao = DaoSessionUtil.getDaoSession().getCostPayDao();
        return costPayDao.updateCustomerInfo(customerId, customerName);
    }

    public boolean updateCostPaysDebts(Double debtsAmount) {
        costPayDao = DaoSessionUtil.getDaoSession().getCostPayDao();
        return costPayDao.updateDebtAmount(debtsAmount);
    }

    public void updateState() {
        // No DAO lookup here, so this depends on an earlier method having assigned costPayDao.
        costPayDao.updateState();
    }

    /**
     * 从后台获取类型信息
     */
    public void getBrandServerData() {
        // The map stays empty, so the request carries no parameters.
        Map<String, String> map = new TreeMap<String, String>();
        HttpUtils.post(Api.ACTION.GETCOSTTYPE, map, new AbstractResult(context) {
            @Override
            public void onBefore(Request request) {
                // The progress dialog is shown before the request and hidden in onAfter.
                super.onBefore(request);
                ((BaseActivity) CostPayService.this.context).showProgressDialog();
            }

            @Override
            public void onAfter() {
                ((BaseActivity) CostPayService.this.context).dismissProgressDialog();
            }

            // Network failures are ignored, so the picker keeps its waiting text.
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(ResultRsp result) {
                try {
                    // Any cast or parse error is only logged, and the picker is not refreshed.
                    JSONObject obj = (JSONObject) result.getRetData();
                    parseRusult(obj);
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                }
            }
        });
    }

    /**
     * 解析从后台获取的数据
     */
    private void parseRusult(JSONObject obj) throws Exception {
        JSONArray jsonArray = obj.getJSONArray("costTypeList");
        // An empty array returns early, so costTypesList and the dialog keep their previous
        // contents.
        if (jsonArray.length() <= 0) {
            return;
        }
        // A new list replaces the field, and getRemoteData hands it to the adapter, so the
        // row-click lookup and the adapter read the same list.
        costTypesList = new ArrayList<KeyValue>();
        for (int i = 0; i < jsonArray.length(); i++) {
            KeyValue value = new KeyValue();
            JSONObject object = (JSONObject) jsonArray.get(i);
            // The id arrives as a string and is converted with Utils.parseLong.
            value.setId(Utils.parseLong(object.getString("id")));
            value.setName(object.getString("name"));
            costTypesList.add(value);
        }
        // getRemoteData touches tvWaiting and the adapter, so initSelectStoreDialog must have been
        // called before the fetch returns.
        getRemoteData();
    }

    /**
     * Holds the bill most recently built by submitServerData; the response callback later
     * overwrites its times with server time.
     */
    ExpenditureBill expBill = null;

    /**
     * 上传费用支出单据
     *
     * @param datas
     * @param customerId        客户ID
     * @param customerName      客户名称
     * @param settleConsumerId  结算客户ID
     * @param totleAmount       费用金额
     * @param leftAmount        欠款金额
     * @param params            额外的参数，有值表示从审核界面发起
     */
    public void submitServerData(List<CostPay> datas, Long customerId, String customerName, Long settleConsumerId, Double totleAmount, Double leftAmount, final Object... params) {
        // Nothing is sent for a null or empty list. The first row supplies the uuid, bill number
        // and oper time, and for a normal upload the pay account too.
        if (datas == null || datas.size() <= 0) {
            return;
        }
        CostPay costPay = datas.get(0);
        expBill = new ExpenditureBill();
        expBill.setUuid(costPay.getUuid());
        expBill.setDetails(datas);
        expBill.setBillNo(costPay.getBillNo());
        // The cached user is dereferenced without a check, so a logged-in user is required here.
        expBill.setCid(AppCache.getInstance().getUser().getCid());
        expBill.setOperId(AppCache.getInstance().getUser().getId());
        expBill.setOperTime(costPay.getOperTime());
        // remark is the static field that callers set before submitting; onResponse resets it to
        // empty whatever the result, while onFailure leaves it.
        expBill.setRemark(remark);

        // Ids are set only when positive and the name only when non-empty, so zero or blank values
        // leave the bill fields unset.
        if (customerId != null && customerId > 0) {
            expBill.setCsId(customerId);
        }
        if (StringUtils.isNotEmpty(customerName)) {
            expBill.setCsName(customerName);
        }

        if (settleConsumerId != null && settleConsumerId > 0) {
            expBill.setSettleConsumerId(settleConsumerId);
        }

        // Work and submit time both come from the device clock; a normal upload may later replace
        // workTime with the server's currTime.
        String workTime = Utils.parseDate(Utils.getTodayDate(), "yyyy-MM-dd HH:mm:ss");
        expBill.setWorkTime(workTime);
        expBill.setSubmitTime(workTime);

        expBill.setTotalAmount(String.valueOf(totleAmount));
        // A missing debt amount is sent as "0".
        if (leftAmount != null) {
            expBill.setNowLeftAmount(String.valueOf(leftAmount));
        } else {
            expBill.setNowLeftAmount("0");
        }

        Api.ACTION action = Api.ACTION.ADDEXPENDITUREBILL;
        // In approval mode params must be, in order, Long payAmountId, String payAmount, Long
        // workOperId, Long bill id and Long deptid. A wrong type throws ClassCastException and
        // fewer than five throws ArrayIndexOutOfBoundsException. The approver is the current user.
        if (params != null && params.length != 0) {
            action = Api.ACTION.APPROVEADDEXPENDITUREBILL;
            expBill.setPayAmountId((Long) params[0]);
            expBill.setPayAmount((String) params[1]);
            expBill.setWorkOperId((Long) params[2]);
            expBill.setApproveOperId(AppCache.getInstance().getUser().getId());
            expBill.setId((Long) params[3]);
            expBill.setDeptid((Long) params[4]);
        } else {
            // Normal upload: the pay account comes from the first row, and the paid amount is
            // total minus debt, a null debt counting as 0. For example, total 100.0 and debt 30.5
            // give "69.5".
            expBill.setPayAmountId(costPay.getPayAmountId());
            expBill.setPaymentAccountName(costPay.getPaymentAccountName());
            // 实付金额 = 费用金额 - 欠款金额
            double left = leftAmount != null ? leftAmount.doubleValue() : 0;
            // BigDecimal.valueOf uses the canonical decimal form of each double. This also throws
            // if totleAmount is null.
            expBill.setPayAmount(String.valueOf(BigDecimal.valueOf(totleAmount.doubleValue())
                    .subtract(BigDecimal.valueOf(left))));
        }

        // expBill is the posted body; each callback repeats the params test to tell approval from
        // upload.
        HttpUtils.post(action,
                new AbstractResult(context) {
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        ((BaseActivity) CostPayService.this.context).showProgressDialog();
                    }

                    // On failure the progress dialog is hidden and an approval or upload failure
                    // toast is shown.
                    public void onFailure(Call call, Exception e) {
                        ((BaseActivity) CostPayService.this.context).dismissProgressDialog();
                        if (params != null && params.length != 0) {
                            ((BaseActivity) CostPayService.this.context).showToast(R.string.msg_approve_faid);
                        } else {
                            ((BaseActivity) CostPayService.this.context).showToast(R.string.msg_upload_faid);
                        }
                    }

                    public void onResponse(ResultRsp result) {
                        try {
                            remark = "";
                            // Approval results go to CostPaySummaryActivity. Upload results go to
                            // CostPayActivity.receiveResult before the server time is applied to
                            // expBill.
                            if (params != null && params.length != 0) {
                                ((CostPaySummaryActivity) CostPayService.this.context).updateApproveSuccess(result);
                            } else {
                                ((CostPayActivity) CostPayService.this.context).receiveResult(result);
                                // 使用服务器时间
                                JSONObject retData = (JSONObject) result.getRetData();
                                String currTime = JsonUtils.getString(retData, "currTime", "");
                                // A missing or empty currTime keeps the device time set earlier.
                                if (StringUtils.isNotEmpty(currTime)) {
                                    expBill.setWorkTime(currTime);
                                    expBill.setOperTime(currTime);
                                }
                                // updateState runs only for normal uploads that the server reports
                                // as successful.
                                if (result.isResult()) {
                                    updateState();
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "error = " + e.getMessage());
                        }
                    }

                    public void onAfter() {

                    }
                }, expBill);
    }

    /**
     * Static, so the remark is shared by every instance until a response clears it.
     */
    public static String remark = "";
    /******Dialog选择费用类型*********/
    private View view;
    /**
     * Created by initSelectStoreDialog and dismissed once a type is picked.
     */
    private AlertDialog stroeAlertDialog;
    private AlertDialog.Builder builderStore;
    private ListView typeListView;
    private TextView tvWaiting;
    /**
     * Null until initSelectStoreDialog or a non-empty server response creates it.
     */
    List<KeyValue> costTypesList = null;
    /**
     * Must be set before the user taps a row, since onItemClick calls it without a null check.
     */
    private OnItemClickListener onItemClickListener;
    private SelectCostTypeAdaptor seleCostTypeAdaptor;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Used raw here; the picker passes a KeyValue.
     */
    public interface OnItemClickListener<T> {
        void getReturnObj(T t);
    }

    public AlertDialog getStroeAlertDialog() {
        return stroeAlertDialog;
    }

    public void setStroeAlertDialog(AlertDialog stroeAlertDialog) {
        this.stroeAlertDialog = stroeAlertDialog;
    }

    /**
     * 初始化选择费用类型的对话框
     */
    public void initSelectStoreDialog() {
        // Builds the dialog without showing it; the caller shows it through getStroeAlertDialog.
        builderStore = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.dialog_list_store, null);
        typeListView = (ListView) view.findViewById(R.id.stroelistView);
        tvWaiting = (TextView) view.findViewById(R.id.tv_waiting);
        builderStore.setView(view);
        builderStore.setTitle(R.string.text_select);
        // Cancel just closes the dialog with no callback.
        builderStore.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        View headView = LayoutInflater.from(context).inflate(
                R.layout.list_costtype_head, null);
        headView.setBackgroundColor(ContextCompat.getColor(context, R.color.listViewHeader));
        // The header takes list position 0, which shifts every type row down by one.
        typeListView.addHeaderView(headView);

        // Starts empty with the waiting text visible until getRemoteData runs.
        costTypesList = new ArrayList<KeyValue>();
        seleCostTypeAdaptor = new SelectCostTypeAdaptor(context, costTypesList);
        typeListView.setAdapter(seleCostTypeAdaptor);

        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the header, so index = position - 1. Tapping the first type row
                // gives position 1 and index 0; tapping the header gives -1 and is ignored.
                int index = position - 1;
                if (-1 == index) {
                    return;
                }
                KeyValue store = costTypesList.get(index);
                // The picked KeyValue goes to the listener, then the dialog closes.
                onItemClickListener.getReturnObj(store);
                stroeAlertDialog.dismiss();
            }
        });

        stroeAlertDialog = builderStore.create();
    }

    /**
     * Swaps the waiting text for the filled list; parseRusult calls it after a fetch.
     */
    public void getRemoteData() {
        tvWaiting.setVisibility(View.GONE);
        seleCostTypeAdaptor.setDataList(costTypesList);
        seleCostTypeAdaptor.notifyDataSetChanged();
        typeListView.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches one cost-contract detail. Only on a true result does it send message what=1 with an
     * AgreementBean; failures and false results send nothing.
     */
    public void getCostContractDetailById(Long costContractDetailId, final CommonHandler handler) {
        Map<String, String> map = new TreeMap<String, String>();
        map.put("costContractDetailId", String.valueOf(costContractDetailId));
        HttpUtils.post(Api.ACTION.GETCOSTCONTRACTDETAILBYID, map, new AbstractResult(context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(ResultRsp result) {
                try {
                    if (result.isResult()) {
                        JSONObject retData = (JSONObject) result.getRetData();
                        JSONObject costContractDetailObj = retData.getJSONObject("costContractDetail");
                        AgreementBean agreementBean = new AgreementBean();
                        agreementBean.setId(JsonUtils.getLong(costContractDetailObj, "id", 0L));
                        agreementBean.setBillId(JsonUtils.getLong(costContractDetailObj, "billId", 0L));
                        agreementBean.setMonthNo(JsonUtils.getString(costContractDetailObj, "month", ""));
                        agreementBean.setBillNo(JsonUtils.getString(costContractDetailObj, "billNo", ""));
                        // The amount is taken from leftAmount; missing fields default to 0 or an
                        // empty string.
                        agreementBean.setAmount(JsonUtils.getString(costContractDetailObj, "leftAmount", ""));
                        agreementBean.setRemark(JsonUtils.getString(costContractDetailObj, "remark", ""));
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = agreementBean;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                }
            }
        });
    }


    /**
     * 复制红冲单据
     *
     * @param billType
     * @param costPayList
     * @param settleConsumerId
     * @param settleConsumerName
     * @param debtAmount
     */
    public boolean copyOnRedDashed(int billType, List<CostPay> costPayList, Long settleConsumerId, String settleConsumerName,
                                   Double debtAmount) {
        // Returns false for empty input or when draft rows already exist, so an existing draft is
        // never replaced; otherwise the draft becomes copies of the given rows.
        if (costPayList == null || costPayList.isEmpty()) {
            return false;
        }

        //判断当前明细表中是否有值，有值的情况不能切换
        if (hasDraftDetailList()) {
            return false;
        }

        //保存到草稿表
        deleteDraft();
        // The copies carry the new settlement customer and debt, then retsetCostPayList clears
        // their identity.
        List<CostPay> newCostPayList = cloneCostPayList(costPayList, settleConsumerId, settleConsumerName, debtAmount);
        retsetCostPayList(newCostPayList);
        if (newCostPayList != null && !newCostPayList.isEmpty()) {
            for (CostPay costPay : newCostPayList) {
                // addCostPay's result is ignored, so with no logged-in user nothing is saved but
                // true is still returned.
                addCostPay(costPay);
            }
        }

        return true;
    }

    private void retsetCostPayList(List<CostPay> costPayList) {
        if (costPayList == null || costPayList.isEmpty()) {
            return;
        }

        // One uuid is shared by all rows so they form one bill, while each row calls getNewBillNo
        // on its own.
        String uuid = Utils.getUUID();
        for (CostPay costPay : costPayList) {
            costPay.setId(null);//设置id为null，将作为一条新记录保存到草稿表中。
            String newBillNo = getNewBillNo();
            costPay.setBillNo(newBillNo);
            costPay.setUuid(uuid);

            costPay.setSerid(null);//服务器ID
            costPay.setRedFlag(0);//重置为非红冲状态
            // Work time is set to now, oper time is cleared and state goes back to 0.
            costPay.setWorkTime(Utils.parseDate2(new Date()));
            costPay.setOperTime(null);
            costPay.setState(0);
        }
    }

    /**
     * Returns null for empty input; every copy gets the same settlement customer and debt amount.
     */
    private List<CostPay> cloneCostPayList(List<CostPay> costPayList, Long settleConsumerId, String settleConsumerName, Double debtAmount) {
        if (costPayList == null || costPayList.isEmpty()) {
            return null;
        }

        List<CostPay> newCostPayList = new ArrayList<>();
        for (CostPay costPay : costPayList) {
            CostPay newCostPay = cloneCostPay(costPay);
            newCostPay.setSettleConsumerId(settleConsumerId);
            newCostPay.setSettleConsumerName(settleConsumerName);
            newCostPay.setNowLeftAmount(debtAmount);
            newCostPayList.add(newCostPay);
        }

        return newCostPayList;
    }

    private CostPay cloneCostPay(CostPay costPay) {
        // The copy is built by serializing the row to JSON and parsing it back as a CostPay via
        // the TypeToken.
        Type saleOrderType = new TypeToken<CostPay>() {
        }.getType();
        String value = Utils.objToJson(costPay);
        CostPay newCostPay = (CostPay) Utils.jsonToObj(value, saleOrderType);
        return newCostPay;
    }

    /**
     * True when the local table holds any rows.
     */
    public boolean hasDraftDetailList() {
        List<CostPay> costPayList = getCostPays();
        return costPayList != null && !costPayList.isEmpty();
    }

    public void deleteDraft() {
        DaoSessionUtil.getDaoSession().getCostPayDao().deleteAll();
    }

    public boolean isRedRemark(TextView textView, Activity activity) {
        // Delegates to the SaleBillService singleton.
        return SaleBillService.getInstance().isRedRemark(textView, activity);
    }

    public void redDash(Long serid, int billType, String redRemark, final Handler handler) {
        SaleBillService.getInstance().redDash(serid, billType, redRemark, handler);
    }

    /**
     * Posts ids and remark. The handler gets 13 on success and 14 on a false result or a network
     * failure. Response messages carry the result in obj and info and errorCode in a Bundle;
     * failure messages carry neither.
     */
    public void redDashBatch(String ids, String remark, final Handler handler) {
        Map<String, String> map = new TreeMap<>();
        map.put("ids", ids);
        map.put("remark", remark);
        // Uses the application context, so no activity cast or progress dialog is involved.
        HttpUtils.post(Api.ACTION.EXPENDITRUEBATCHRED, map, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onFailure(Call call, Exception e) {
                Message msg = Message.obtain();
                msg.what = 14;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(ResultRsp result) {
                Bundle bundle = new Bundle();
                Message msg = Message.obtain();
                String info = result.getInfo();
                if (result.isResult()) {
                    msg.what = 13;
                } else {
                    msg.what = 14;
                }
                bundle.putString("info", info);
                bundle.putString("errorCode", result.getErrCode());
                msg.obj = result;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

}
