/*
 * Shows the cost agreements a customer can still draw on for one cost type and returns the one the
 * user taps to the calling screen. onCreate reads the customer, settle customer and cost type ids
 * from the launching intent, initView sets up the list with a header row and a click handler, and
 * getBrandServerData posts those ids to the server. Each successful response is parsed into a
 * fresh AgreementBean list that replaces agreementBeanList and is handed to the adapter; the click
 * handler reads that same field, so the field and the adapter's data must be swapped together.
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectAgreementAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.AgreementBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectAgreementActivity extends BaseActivity {

    private final static String TAG = "SelectAgreementActivity";

    private SelectAgreementAdaptor selectAgreementAdaptor;

    @BindView(R.id.navbar_back_btn)
    View backUp;
    @BindView(R.id.tv_no_data)
    TextView mNoDataText;
    @BindView(R.id.listView)
    ListView listView;

    /**
     * Assigned an empty list in initView, then replaced by a new list in parseRusult on each
     * parsed response; the click handler and onFailure work on whatever list the field holds at
     * that moment.
     */
    List<AgreementBean> agreementBeanList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.msg_cost_agreement_selected));
        // The layout is set before ButterKnife.bind runs, so the bound views exist when initView
        // uses them.
        setContentView(R.layout.activity_select_agreement);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Missing extras fall back to -1, which is still sent to the server as the string "-1";
        // the extra named customerId becomes the consumerId request parameter.
        long costTypeId = getIntent().getLongExtra("costTypeId", -1);
        long customerId = getIntent().getLongExtra("customerId", -1);
        long settleCustomerId = getIntent().getLongExtra("SETTLE_CUSTOMER_ID", -1);
        // initView must run before the request, because the callbacks use the adapter and
        // agreementBeanList that it creates.
        initView();
        getBrandServerData(customerId, settleCustomerId, costTypeId);
    }

    private void initView() {
        setNavTitle(R.string.msg_cost_agreement_selected);
        backUp.setVisibility(View.VISIBLE);

        // 创建一个列表头视图并将其添加到列表视图
        View listViewHeader = LayoutInflater.from(this).inflate(R.layout.list_agreement_item_head, null);
        listViewHeader.setBackgroundColor(ContextCompat.getColor(this,R.color.listViewHeader));
        // The header is added before setAdapter, which older ListView versions require, and it
        // shifts every data row down by one position.
        listView.addHeaderView(listViewHeader);
        agreementBeanList = new ArrayList<>();
        selectAgreementAdaptor = new SelectAgreementAdaptor(SelectAgreementActivity.this, agreementBeanList);
        listView.setAdapter(selectAgreementAdaptor);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the ListView position to a list index past the header: tapping the
                // first agreement gives position 1 and index 0, while tapping the header gives
                // index -1 and returns.
                int index = position - 1;
                if(index < 0 || index >= agreementBeanList.size()) return;
                AgreementBean costTypeBean = agreementBeanList.get(index);
                if( null == costTypeBean) {
                    return;
                }

                // The launching intent is reused, so its original extras such as costTypeId travel
                // back alongside the chosen agreement's fields.
                Intent intent = getIntent();
                intent.putExtra("id",costTypeBean.getId());
                intent.putExtra("billId",costTypeBean.getBillId());
                intent.putExtra("billNo",costTypeBean.getBillNo());
                intent.putExtra("amount",costTypeBean.getAmount());
                // This is not the bean's own remark field but the year, month and sale remark text
                // built by getRemarkInfo.
                intent.putExtra("remark",getRemarkInfo(costTypeBean));

                // The caller receives result code 1004 with this intent; it is set before the
                // screen finishes.
                setResult(1004,intent);
                finishThis();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Closes the screen with the slide-right transition; onBackPressed plays the same animation
     * for the system back key.
     */
    @OnClick(R.id.navbar_back_btn)
    public void backup(){
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Reads the company id from the logged-in user cached in AppCache.
     */
    private Long getCid() {
        return AppCache.getInstance().getUser().getCid();
    }

    public void getBrandServerData(Long consumerId,Long settleConsumerId,Long costTypeId) {
        showProgressDialog();

        // The TreeMap keeps the parameters in key order: cid, consumerId, costTypeId,
        // settleConsumerId.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("cid", getCid().toString());
        params.put("consumerId",consumerId.toString());
        params.put("settleConsumerId",settleConsumerId.toString());
        params.put("costTypeId",costTypeId.toString());
        HttpUtils.post(Api.ACTION.GETCOSTCONTRACTUSABLEDETAIL, params, new AbstractResult(this) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                // Closes the progress dialog opened at the start of getBrandServerData.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Empties the current list and redraws, so a failed request leaves an empty
                // screen.
                agreementBeanList.clear();
                selectAgreementAdaptor.notifyDataSetChanged();
            }

            @Override
            public void onResponse(final ResultRsp result) {
                try {
                    // retData is cast to JSONObject; a failed cast, a missing
                    // costContractDetailList key or any parse error lands in the catch, which only
                    // logs, and setDataList is then skipped.
                    parseRusult((JSONObject) result.getRetData());
                    // parseRusult assigned a new list to agreementBeanList, so the adapter must be
                    // given it here or it would keep the list it was built with.
                    selectAgreementAdaptor.setDataList(agreementBeanList);
                    selectAgreementAdaptor.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                }
            }
        });
    }

    private void parseRusult(JSONObject respResult) throws Exception {
        // getJSONArray throws when the key is absent, so that case ends in the catch in onResponse
        // rather than in the empty branch below.
        JSONArray costContractDetailList = respResult.getJSONArray("costContractDetailList");
        // A new list is built instead of clearing the old one; see the setDataList call in
        // onResponse.
        agreementBeanList = new ArrayList<>();
        if (costContractDetailList != null && costContractDetailList.length() > 0) {
            // A non-empty array hides the no-data label; an empty one shows it plus a toast and
            // leaves the new list empty.
            mNoDataText.setVisibility(View.GONE);
            for (int i = 0; i < costContractDetailList.length(); i++) {
                AgreementBean agreementBean = new AgreementBean();
                JSONObject costContractDetail = (JSONObject)costContractDetailList.get(i);

                // Each field is read through JsonUtils with a fallback of 0, 0.0 or an empty
                // string.
                agreementBean.setId(JsonUtils.getLong(costContractDetail, "id", 0L));
                agreementBean.setBillId(JsonUtils.getLong(costContractDetail, "billId", 0L));
                agreementBean.setMonthNo(JsonUtils.getString(costContractDetail,"month", ""));
                agreementBean.setBillNo(JsonUtils.getString(costContractDetail, "billNo", ""));
                // The agreement's amount comes from leftAmount, passed through
                // NumberUtils.parseENotation.
                agreementBean.setAmount(NumberUtils.parseENotation(JsonUtils.getDouble(costContractDetail, "leftAmount", 0d)));
                agreementBean.setRemark(JsonUtils.getString(costContractDetail, "remark", ""));
                agreementBean.setYear(JsonUtils.getInt(costContractDetail,"year",0));
                agreementBean.setSaleRemark(JsonUtils.getString(costContractDetail, "saleRemark",""));
                agreementBean.setBillRemark(JsonUtils.getString(costContractDetail, "billRemark", ""));

                agreementBeanList.add(agreementBean);
            }
        }else {
            mNoDataText.setVisibility(View.VISIBLE);
            showToast(R.string.msg_costgreement_empty);
        }
    }

    /**
     * Builds the remark sent back to the caller: the year and 年 only when year is above 0, the
     * month and 月 only when the month string is non-empty, then a space and the sale remark if
     * present. For year 0, month "3" and sale remark "x" the result is "3月 x"; with nothing set,
     * or a null bean, it is an empty string.
     */
    private String getRemarkInfo(AgreementBean agreementBean) {
        if( null != agreementBean) {

            StringBuilder stringBuilder = new StringBuilder();
            if( 0 < agreementBean.getYear() ) {
                stringBuilder.append(agreementBean.getYear()).append("年");
            }

            if( StringUtils.isNotEmpty(agreementBean.getMonthNo()) ) {
                stringBuilder.append(agreementBean.getMonthNo()).append("月");
            }

            if( StringUtils.isNotEmpty(agreementBean.getSaleRemark()) ) {
                stringBuilder.append(" ").append(agreementBean.getSaleRemark());
            }

            return stringBuilder.toString();
        }
        return "";
    }
}
