/*
 * Shows the bills inside one earlier hand-in, chosen by operator id, work time and collection
 * sequence, and lets the user open each bill or revoke it. initData reads the intent extras and
 * builds the adapter. The adapter's revoke callback goes through a confirmation dialog to
 * revokeSubmission. initViewData attaches the adapter and calls loadHistoryCollectDetailData,
 * which refills the shared mDatas list from the server reply. A successful revoke sets hasRevoke
 * and reloads the list, and onBackPressed returns RESULT_OK to the caller only when hasRevoke is
 * set.
 */
package com.calnoren.saas.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.RnPageHelper;
import com.calnoren.saas.adaptor.TodaySummaryHandHistoryDetailAdapter;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.bill.payadvance.PayAdvanceActivity;
import com.calnoren.saas.right.RightManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * 上交详情
 *
 */
public class TodaySummaryHandHistoryDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TodaySummaryHandHistoryDetailActivity";
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.tv_all_delivery_amount)
    TextView tv_all_delivery_amount;

    /**
     * This single list instance is shared by the adapter and the item click listener. It is
     * cleared and refilled in place, never replaced, so the adapter always sees the current rows.
     */
    private List<TreeMap<String, String>> mDatas;
    /**
     * Defaults to 0 when the caller omits the extra. Together with workTime and collectSeq it
     * forms the request key for loading and revoking.
     */
    private int workOperId;
    private String workTime;
    private int collectSeq;
    private TodaySummaryHandHistoryDetailAdapter historyDetailAdapter;
    /**
     * 用于标记上交时是否发生撤销操作
     */
    private boolean hasRevoke = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_todaysummary_detail));
        setContentView(R.layout.activity_todaysummary_detail_history);
        super.onCreate(savedInstanceState);
        // Binding has to follow setContentView so that listView and tv_all_delivery_amount
        // resolve, and initViewData needs both of them.
        ButterKnife.bind(this);

        // initData must run first, because initViewData puts historyDetailAdapter on the list and
        // starts the first load.
        initData();
        initViewData();
        initListener();

    }

    private void initData() {
        mDatas = new ArrayList<TreeMap<String, String>>();
        workOperId = getIntent().getIntExtra("workOperId", 0);
        workTime = getIntent().getStringExtra("workTime");

        collectSeq = getIntent().getIntExtra("collectSeq", 0);
        // The result of this rights check is passed into the adapter once and decides whether it
        // offers the revoke action. It is not checked again later.
        boolean isEnable = RightManger.getInstance(this).isUsedButton(417L, RightManger.RIGHT_ID.PAID_SUMMARY);
        historyDetailAdapter = new TodaySummaryHandHistoryDetailAdapter(this, mDatas, isEnable);
        historyDetailAdapter.setListener(new TodaySummaryHandHistoryDetailAdapter.OnItemRevokeListener() {
            @Override
            public void onItemRevoke(int position, TreeMap<String, String> dataMap) {
                String billNo = dataMap.get("billNo");
                String billIdStr =  dataMap.get("billId");
                // The id can arrive in decimal text form, so it is parsed as a double and
                // truncated. For example "1234.0" gives 1234, and a missing key gives 0.
                int billId = billIdStr == null ? 0: (int) Double.parseDouble(billIdStr);

                // The request takes a list of bills, but only the one tapped row is placed in it.
                JsonArray billList = new JsonArray();
                JsonObject billObject = new JsonObject();
                billObject.addProperty("billNo", billNo);
                billObject.addProperty("billId", billId);
                billList.add(billObject);
                showTip(workOperId, workTime, billList);

            }
        });
    }

    /**
     * The revoke runs only from the positive button. Cancelling, or dismissing the cancelable
     * dialog, sends nothing.
     */
    private void showTip(final int workOperId, final String workTime, final JsonArray billList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("确定要撤销相应的收款数据？");
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                revokeSubmission(workOperId, workTime, billList);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * No request is sent while offline. The request carries workOperId, workTime and the bill
     * list, but not collectSeq. When the server rejects it, its info text is shown and the list
     * stays as it is.
     */
    private void revokeSubmission(int workOperId, String workTime, JsonArray billList) {
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            showToast("网络异常");
            return;
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("workOperId", workOperId);
        paramMap.put("workTime", workTime);
        paramMap.put("billList", billList);
        HttpUtils.postNew(Api.ACTION.REVOKESUBMISSION, paramMap, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onResponse(ResultRsp result) {
                if (result.isResult()) {
                    // The flag is set before the reload, so leaving the screen still reports the
                    // change even if the reload fails.
                    hasRevoke = true;
                    loadHistoryCollectDetailData();
                } else {
                    showToast(result.getInfo());
                }
            }
        }, null, false, null);

    }

    private void initViewData() {
        setNavTitle("上交详情");
        rightMore.setBackgroundResource(R.drawable.icon_item_print_topbar);
        backUp.setVisibility(View.VISIBLE);
        listView.setAdapter(historyDetailAdapter);
        loadHistoryCollectDetailData();
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's view type picks the destination. Types 0 and 1 open the order page
                // with the flag true or false, types 2 to 5 build native screens, and any other
                // type does nothing.
                int type = historyDetailAdapter.getItemViewType(position);
                Map<String, String> dataMap = mDatas.get(position);
                String billId = dataMap.get("billId");
                String billNo = dataMap.get("billNo");
                // Both the id and the number are required, because every destination needs them.
                if (StringUtils.isEmpty(billId) || StringUtils.isEmpty(billNo)) {
                    showToast("数据错误");
                    return;
                }
                // These fields are also parsed as doubles and cast to int, so decimal text such as
                // "2.0" becomes 2.
                int logicType = (int) Utils.parseDouble(dataMap.get("orderBillType"));
                int billState = (int) Utils.parseDouble(dataMap.get("state"));
                // Gives the long id that is passed in string form to the order page and as the
                // "lid" extra. For example "1234.0" becomes 1234L.
                Long lBillId = Double.valueOf(billId).longValue();
                Intent intent = null;
                switch (type) {
                    case 0:
                        RnPageHelper.jumpOrderPage(mContext, true, lBillId.toString(), billNo, logicType, billState);
                        break;
                    case 1:
                        RnPageHelper.jumpOrderPage(mContext, false, lBillId.toString(),billNo, logicType, billState);
                        break;
                    case 4:
                        intent = new Intent(TodaySummaryHandHistoryDetailActivity.this, PreOrderBillActivity.class);
                        intent.putExtra("billType", Constants.BillType.PRE_ORDER.getValue());
                        break;
                    case 5:
                        intent = new Intent(TodaySummaryHandHistoryDetailActivity.this, CostPaySummaryActivity.class);
                        intent.putExtra("billType", Constants.BillType.COST.getValue());
                        break;
                    case 3:
                        intent = new Intent(TodaySummaryHandHistoryDetailActivity.this, PayAdvanceActivity.class);
                        intent.putExtra("fromType", 3);
                        intent.putExtra("billType", Constants.BillType.PAY_ADVANCE.getValue());
                        break;
                    case 2:
                        intent = new Intent(TodaySummaryHandHistoryDetailActivity.this, PaidBillActivity.class);
                        intent.putExtra("billType", Constants.BillType.PAID.getValue());
                        break;
                }
                // The intent is non-null only for types 2 to 5, so the shared extras are added
                // only for the native screens.
                if (intent != null) {
                    intent.putExtra("lid", lBillId);
                    intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
                    startActivity(intent);
                }
            }
        });
    }

    @OnClick(R.id.navbar_back_up)
    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Tells the launching screen whether any revoke succeeded while this screen was open, so
        // it can decide whether to refresh.
        int resultCode = hasRevoke ? RESULT_OK :RESULT_CANCELED;
        setResult(resultCode);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void loadHistoryCollectDetailData() {
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            showToast("网络异常");
            return;
        }
        showProgressDialog();

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("workOperId", workOperId);
        paramMap.put("workTime", workTime);
        paramMap.put("collectSeq", collectSeq);
        HttpUtils.postNew(Api.ACTION.GETCOLLECTDETAIL, paramMap, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onResponse(ResultRsp result) {
                // The list is cleared before the result is checked. A rejected reply therefore
                // leaves an empty list and a ¥0.00 total.
                mDatas.clear();
                if (!result.isResult()) {
                    showToast(result.getInfo());
                    tv_all_delivery_amount.setText("¥0.00");
                } else {
                    try {
                        if (result.getRetData() != null) {
                            Gson gson = new Gson();
                            // retData is parsed into a TreeMap. Every key except totalPaidAmount
                            // is treated as a list of rows, and the lists are appended in the
                            // map's sorted key order.
                            Object retDataObj = Utils.jsonToObj(result.getRetData().toString(), new TypeToken<TreeMap<String, Object>>() {
                            }.getType());
                            TreeMap<String, Object> totleMap = (TreeMap<String, Object>) retDataObj;
                            Set<Map.Entry<String, Object>> entrySet = totleMap.entrySet();
                            for (Map.Entry<String, Object> entry : entrySet) {
                                String key = entry.getKey();
                                Object value = entry.getValue();
                                if (key.equals("totalPaidAmount")) {
                                    // The total is cast to Double and formatted with two decimals
                                    // and a thousands separator.
                                    tv_all_delivery_amount.setText(getString(R.string.money_str, NumberUtils.formatMin2WithSeparator((Double) value)));
                                } else {
                                    // Each group is serialized back to JSON and read again as
                                    // string maps, so numeric fields reach the adapter as text,
                                    // for example "1234.0".
                                    List<TreeMap<String, String>> summayList = (List<TreeMap<String, String>>) Utils.jsonToObj(gson.toJson(value).toString(), new TypeToken<List<TreeMap<String, String>>>() {
                                    }.getType());
                                    mDatas.addAll(summayList);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "error = " + e.getMessage());
                    }
                }
                // Runs on both the accepted and the rejected branch, so the dialog is hidden and
                // the list redrawn in either case.
                dismissProgressDialog();
                historyDetailAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // On a transport failure the dialog is closed, but mDatas and the total keep their
                // previous contents.
                dismissProgressDialog();
            }
        }, null, false, null);
    }

}
