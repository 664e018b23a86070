/*
 * Lists the given-goods detail lines for a date range and an optional salesman, and can print
 * them. The static getIntent packs the dates, the date type and the salesman into extras, and
 * onCreate reads them back before initView and loadDetailsForGivenGoods run. The request sends
 * only the non-empty filters with the code "ZSSP". Its handler passes the result to updateList,
 * which fills the adaptor and the total and summary text views. Printing rebuilds JSON from the
 * adaptor rows and those two text views. It stores the JSON in mIntent, which initCurrentObject
 * hands back, and then calls startPrint.
 */
package com.calnoren.saas.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.TodaySummaryGivenGoodsAdaptor;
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

public class TodaySummaryGivenGoodsActivity extends BasePrintActivity implements View.OnClickListener{

    private static final String TAG = "TodaySummaryGivenGoods";

    TextView tvAllAmount;

    TextView tvRemark;
    ListView listView;
    List<Map<String, String>> dataList;
    TodaySummaryGivenGoodsAdaptor adaptor;
    Gson gson = new Gson();

    private Intent mIntent;
    private TitlePopup titlePopup;

    private String mDateStart = "";
    private String mDateEnd = "";
    private String mDateType = "";
    private Salesman mSalesman = null;

    /**
     * This static overload has parameters, so the no-argument getIntent() inside onCreate still
     * resolves to the instance method that returns the launching intent.
     */
    public static Intent getIntent(Context context,String dateStart,String dateEnd,
                                   String dateType, Salesman workOperSalesman){
        Intent it= new Intent(context, TodaySummaryGivenGoodsActivity.class);
        // Limits the intent to that application package.
        it.setPackage("com.calnoren.saas");
        it.putExtra("DATE_START",dateStart);
        it.putExtra("DATE_END",dateEnd);
        it.putExtra("DATE_TYPE",dateType);
        it.putExtra("WORK_SALESMAN",workOperSalesman);
        return it;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.label_givengoods));
        setContentView(R.layout.activity_todaysummary_salegoods_list);
        super.onCreate(savedInstanceState);
        // If reading the extras throws, the error is logged and any fields not yet assigned keep
        // their defaults: empty strings and a null salesman.
        try {
            Intent it = getIntent();
            if (it != null) {
                mDateStart = it.getStringExtra("DATE_START");
                mDateEnd = it.getStringExtra("DATE_END");
                mDateType = it.getStringExtra("DATE_TYPE");
                // The null check before the cast leaves mSalesman null when no salesman was
                // passed.
                if (it.getSerializableExtra("WORK_SALESMAN") != null) {
                    mSalesman = (Salesman) it.getSerializableExtra("WORK_SALESMAN");
                }
            }
        }catch (Exception e){
            Log.e(TAG, "onCreate error e " + e.getMessage());
        }
        initView();
        loadDetailsForGivenGoods();
    }

    private void initView() {
        setNavTitle(R.string.label_givengoods);
        backUp.setVisibility(View.VISIBLE);
        backUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishThis();

            }
        });
        rightMore.setOnClickListener(this);
        rightMore.setVisibility(View.VISIBLE);
        tvAllAmount = (TextView)findViewById(R.id.tvAllAmount);
        tvRemark = (TextView)findViewById(R.id.tvRemark);
        View v = LayoutInflater.from(this).inflate(R.layout.list_todaysummary_givengoods_header, null);
        dataList = new ArrayList<Map<String, String>>();
        listView = (ListView)findViewById(R.id.listView);
        // The header is added before setAdapter, which older Android versions require.
        listView.addHeaderView(v);
        adaptor = new TodaySummaryGivenGoodsAdaptor(this, dataList);
        listView.setAdapter(adaptor);

        //菜单选择栏
        titlePopup = new TitlePopup(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titlePopup.addAction(new ActionItem(this, getString(R.string.text_print), R.drawable.icon_item_print));
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                print();
            }
        });
    }

    private void loadDetailsForGivenGoods( ) {
        showProgressDialog();

        Map<String, Object> params = new TreeMap<>();
        // dateType is always sent, even when null. The salesman id and both dates are added only
        // when non-empty, so an absent filter is simply not sent.
        params.put("dateType",mDateType );
        if(mSalesman != null && StringUtils.isNotEmpty(mSalesman.getId())){
            params.put("workOperId",mSalesman.getId() );
        }
        if(StringUtils.isNotEmpty(mDateStart)) {
            params.put("dateStart", mDateStart);
        }
        if(StringUtils.isNotEmpty(mDateEnd)) {
            params.put("dateEnd", mDateEnd);
        }

        CommonService.getInstance().getTodaySummaryDetails(params, 
        		new CommonHandler(5) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                // 7: success, Integer.MIN_VALUE: network failure, 8: no data
                switch (msg.what) {
                    case 7:
                        // A success with a null list counts as no data. It leaves the switch so
                        // removeMessages and dismissProgressDialog still run.
                        if (msg.obj == null) {
                            showToast(getNoDataTip());
                            break;
                        }
                        List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
                        String totle = msg.getData().getString("totle");
                        String summary = msg.getData().getString("summary");
                        updateList(list, totle, summary);
                        break;
                    case Integer.MIN_VALUE:
                        showToast(R.string.msg_net_iserr);
                        break;
                    case 8:
                        showToast(getNoDataTip());
                        break;
                }
                // Drops queued duplicates of this message and always ends the progress dialog,
                // whatever the code.
                removeMessages(msg.what, msg.obj);
                dismissProgressDialog();
            }
        }, 
        "ZSSP"); // 赠品明细
    }
    
    /**
     * A null or empty list only shows the tip and leaves the adaptor's earlier rows in place. The
     * total and summary are written in both cases. A non-empty list is first passed through
     * getSummaryDetailListByTypeName, and only the adaptor receives the result, not the dataList
     * field.
     */
    private void updateList(List<Map<String, String>> list, String totle, String summary) {
        if (list == null || list.isEmpty()) {
            showToast(getNoDataTip());
        } else {
            list = CommonService.getInstance().getSummaryDetailListByTypeName(list);
            adaptor.setDataList(list);
            adaptor.notifyDataSetChanged();
        }
        tvAllAmount.setText(totle);
        tvRemark.setText(summary);

    }

    @Override
    protected Object initCurrentObject() {
        return mIntent;
    }

    private void print(){
        // The same value is set on the inherited billType field and put into the intent extras.
        billType = 111;
        mIntent = new Intent();
        mIntent.putExtra("billType",111);
        // Without a salesman, the print intent carries no operator name or phone.
        if(mSalesman != null){
            mIntent.putExtra("workOperName",mSalesman.getName());
            mIntent.putExtra("workOperPhone",mSalesman.getPhone());
        }


        // This may be an empty string when there are no rows or no total to print.
        mIntent.putExtra("json",getGivenGoodsJson());
        mIntent.putExtra("billTypeForPrint", Constants.BillTypeForPrint.TODAY_SUMMARY_GIVENGOODS.getValue());
        startPrint();
    }

    /**
     * Returns "" when the adaptor has no rows or the total text is empty. Otherwise it returns a
     * JSON object with the rows, the total and the summary. For example, with one row and a total
     * of "12", the keys are detailsForGivenGoods holding a one-element array, totleForGivenGoods
     * "12" and summaryForGivenGoods holding the summary text.
     */
    private String getGivenGoodsJson() {
        List<Map<String,String>> detailsList = adaptor.getDataMap();
        // The total and summary are read back from the text views, so printing reflects what was
        // last shown on screen.
        String totle = tvAllAmount.getText().toString();
        String summary = tvRemark.getText().toString();
        if(detailsList == null || detailsList.isEmpty()
                || !StringUtils.isNotEmpty(totle) ){
            return "";
        }
        Map<String,Object> ret = new HashMap<String,Object>();
        ret.put("detailsForGivenGoods", detailsList);
        ret.put("totleForGivenGoods", totle);
        ret.put("summaryForGivenGoods", summary);
        String json = gson.toJson(ret);
        return json;
    }

    private String getNoDataTip() {
        String title= getResources().getString(R.string.label_givengoods);
        String format = getResources().getString(R.string.lable_no_data);
        return String.format(format, title);
    }

    @Override
    public void onClick(View v) {
        // Only the right-hand nav button is handled. It opens the print popup anchored to that
        // button.
        switch (v.getId()) {
            case R.id.navbar_right_more:
                titlePopup.show(v, 10);
                break;
        }
    }
}
