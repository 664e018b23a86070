/*
 * Shows the return-goods rows of a summary for a date range, a date type and an optional salesman,
 * and can print them. getIntent packs these values into extras, and onCreate reads them back,
 * builds the list and the print popup, and requests the "THSP" details from CommonService. The
 * handler's messages fill the adapter and the total and remark texts. Printing reads the adapter
 * rows and those two texts back into a JSON string stored in mIntent, which the print base class
 * gets through initCurrentObject.
 */
package com.calnoren.saas.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.TodaySummaryReturnGoodsAdaptor;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.TitlePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TodaySummaryReturnGoodsActivity extends BasePrintActivity implements
        View.OnClickListener {

    private static final String TAG = "TodaySummaryReturnGoods";

    /**
     * Stays null until print() builds it, so initCurrentObject returns null before any print
     * request.
     */
    private Intent mIntent;

    TextView tvAllAmount;
    TextView tvRemark;
    ListView listView;

    List<Map<String, String>> dataList;
    TodaySummaryReturnGoodsAdaptor adaptor;
    Gson gson = new Gson();

    private TitlePopup titlePopup;

    //开始时间
    private String mDateStart = "";
    //结束时间
    private String mDateEnd = "";
    //查询周期
    private String mDateType = "";
    //业务员信息
    private Salesman mSalesman = null;

    public static Intent getIntent(Context context, String mDateStart, String mDateEnd, String mDateType, Salesman mSalesman){
        Intent intent = new Intent(context, TodaySummaryReturnGoodsActivity.class);
        // Limits intent resolution to this app's package. The salesman travels as a Serializable
        // extra.
        intent.setPackage("com.calnoren.saas");
        intent.putExtra("DATE_START", mDateStart);
        intent.putExtra("DATE_END", mDateEnd);
        intent.putExtra("DATE_TYPE", mDateType);
        intent.putExtra("WORK_SALESMAN", mSalesman);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.label_rejectgoods));
        setContentView(R.layout.activity_todaysummary_salegoods_list);
        super.onCreate(savedInstanceState);
        try{
            Intent intent = getIntent();
            if(intent != null){
                // When the intent exists, a missing extra sets the field to null rather than
                // keeping the empty default.
                mDateStart =  intent.getStringExtra("DATE_START");
                mDateEnd =  intent.getStringExtra("DATE_END");
                mDateType =  intent.getStringExtra("DATE_TYPE");

                if(intent.getSerializableExtra("WORK_SALESMAN") != null){
                    mSalesman = (Salesman) intent.getSerializableExtra("WORK_SALESMAN");
                }
            }
        }catch (Exception e){
            Log.e(TAG, "onCreate error e " + e.getMessage());
        }


        initView();

        loadDetailsForReturnGoods();
    }


    private void initView() {
        setNavTitle(R.string.label_rejectgoods);

        backUp.setVisibility(View.VISIBLE);
        backUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishThis();
            }
        });

        rightMore.setOnClickListener(this);
        rightMore.setVisibility(View.VISIBLE);

        tvAllAmount = (TextView) findViewById(R.id.tvAllAmount);
        tvRemark = (TextView) findViewById(R.id.tvRemark);

        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        View view = LayoutInflater.from(this).inflate(
                R.layout.list_todaysummary_returngoods_header, null);
        dataList = new ArrayList<Map<String, String>>();
        listView = (ListView) findViewById(R.id.listView);
        listView.addHeaderView(view);
        adaptor = new TodaySummaryReturnGoodsAdaptor(this, dataList);
        listView.setAdapter(adaptor);


        // The popup holds only the print action, so every item click prints.
        titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 给标题栏弹窗添加子类
        titlePopup.addAction(new ActionItem(this,
                getString(R.string.text_print), R.drawable.icon_item_print));

        // 设置按钮的点击事件
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
                print();
            }
        });

    }

    /**
     * 获取今日统计退货数据
     */
    private void loadDetailsForReturnGoods() {
        showProgressDialog();
        // dateType is always sent. workOperId, dateStart and dateEnd are sent only when they are
        // non-empty.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("dateType", mDateType);

        if(mSalesman != null && StringUtils.isNotEmpty(mSalesman.getId())){
            params.put("workOperId", mSalesman.getId());
        }
        if(StringUtils.isNotEmpty(mDateStart)){
            params.put("dateStart", mDateStart);
        }
        if(StringUtils.isNotEmpty(mDateEnd)){
            params.put("dateEnd", mDateEnd);
        }

        CommonService.getInstance().getTodaySummaryDetails(params, new CommonHandler(4) {
            @Override
            public void handleMessage(Message msg) {
                // MIN_VALUE reports a network error, 7 carries rows with the total and summary in
                // its bundle, and 8 means there is no data. Any other code only runs the cleanup
                // below.
                switch (msg.what) {
                    case Integer.MIN_VALUE:
                        showToast(R.string.msg_net_iserr);
                        break;
                    case 7:
                        if (msg.obj == null) {
                            //没有数据
                            showToast(getNoDataTip());
                            break;
                        }
                        List<Map<String, String>> dataList = (List<Map<String, String>>) msg.obj;
                        String totle = msg.getData().getString("totle");
                        String summary = msg.getData().getString("summary");
                        updateList(dataList,totle,summary);
                        break;
                    case 8:
                        showToast(getNoDataTip());
                        break;
                }
                // Runs for every message code, so the progress dialog is always closed.
                removeMessages(msg.what, msg.obj);
                dismissProgressDialog();
            }

        }, "THSP");
    }

    /**
     * 更新列表
     */
    private void updateList(List<Map<String, String>> dataList,String totle, String summary) {
        // An empty result keeps the adapter's earlier rows, but the total and remark texts below
        // are still overwritten.
        if (dataList != null && !dataList.isEmpty()) {
            // Rows are regrouped by type name before they reach the adapter.
            dataList = CommonService.getInstance().getSummaryDetailListByTypeName(dataList);
            adaptor.setDataList(dataList);
            adaptor.notifyDataSetChanged();
        }else{
            //没有数据
            showToast(getNoDataTip());
        }
        tvAllAmount.setText(totle);
        tvRemark.setText(summary);
    }

    @Override
    protected Object initCurrentObject() {
        return mIntent;
    }

    /**
     * 打印
     */
    private void print() {
        // The same bill type is set on the inherited field and on the intent extra that the print
        // flow reads.
        billType = 111;
        mIntent = new Intent();
        mIntent.putExtra("billType", 111);
        if (mSalesman != null) {
            mIntent.putExtra("workOperName", mSalesman.getName());
            mIntent.putExtra("workOperPhone", mSalesman.getPhone());
        }
        mIntent.putExtra("json", getReturnGoodsJson());
        mIntent.putExtra("billTypeForPrint", Constants.BillTypeForPrint.TODAY_SUMMARY_RETURNGOODS.getValue());

        startPrint();
    }
    /**
     * 打印详情
     *
     * @return
     */
    private String getReturnGoodsJson() {
        // Prints whatever the adapter and the two text views show at this moment, not a fresh
        // server copy.
        List<Map<String, String>> dataMap = adaptor.getDataMap();
        String totle = tvAllAmount.getText().toString();
        String summary = tvRemark.getText().toString();

        String json = "";

        // With no rows or an empty total the JSON is an empty string. An empty summary does not
        // stop the output.
        if (dataMap == null || dataMap.isEmpty() || StringUtils.isEmpty(totle)) {
            return json;
        }
        Map<String, Object> detailMap = new HashMap<String, Object>();
        detailMap.put("detailsForReturnGoods", dataMap);
        detailMap.put("totleForReturnGoods", totle);
        detailMap.put("summaryForReturnGoods", summary);
        json = gson.toJson(detailMap);
        return json;
    }

    private String getNoDataTip() {
        // Inserts the return-goods label into the generic no-data template.
        String salesmanName = getResources().getString(R.string.label_rejectgoods);
        return String.format(getResources().getString(R.string.lable_no_data), salesmanName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.navbar_right_more:// 更多
                // Shows the print popup anchored to the more button with an offset of 10.
                titlePopup.show(v,10);
                break;

            default:
                break;
        }
    }

}
