/*
 * Shows the cost-payment entries of a summary. loadData reads a JSON parameter map from the
 * launching intent's "json" extra and passes it with the code "FYZC" to
 * CommonService.getTodaySummaryDetails. A CommonHandler callback then puts the returned rows into
 * the adaptor and writes the total. Tapping a row opens CostPaySummaryActivity for that row's
 * bill. The dataList field is shared by the adaptor setup, the success branch and the row-click
 * listener, which looks rows up by position.
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.TodaySummaryCostPayAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.service.CommonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class TodaySummaryCostPayActivity extends BaseActivity {
    TextView tvAllAmount;
    ListView listView;
    List<HashMap<String,String>> dataList;
    TodaySummaryCostPayAdaptor adaptor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_cost_pay));
        setContentView(R.layout.activity_todaysummary_returngoods_list);
        super.onCreate(savedInstanceState);
        initView();
        loadData();
    }

    private void initView() {
        setNavTitle(R.string.text_cost_pay);
        backUp.setVisibility(View.VISIBLE);
        backUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishThis();

            }
        });
        tvAllAmount = (TextView)findViewById(R.id.tvAllAmount);
        dataList = new ArrayList<HashMap<String,String>>();
        listView = (ListView)findViewById(R.id.listView);
        adaptor = new TodaySummaryCostPayAdaptor(this, dataList);
        listView.setAdapter(adaptor);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes dataList, which the success branch replaces with the same
                // list it gives the adaptor, so the tapped row and the looked-up map match. Empty
                // or null rows are ignored.
                HashMap<String, String> map = dataList.get(position);
                if (map == null || map.isEmpty()){
                    return;
                }
                // Each row must carry a numeric "billId" string, because Long.valueOf fails on a
                // missing or non-numeric value.
                Long billId = Long.valueOf(map.get("billId"));
                Intent i = new Intent(TodaySummaryCostPayActivity.this, CostPaySummaryActivity.class);
                i.putExtra("lid",billId);
                i.putExtra("billType",Constants.BillType.COST.getValue());
                i.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
                startActivityForResult(i,22);

            }
        });

    }

    private void loadData() {
        showProgressDialog();
        String json = getIntent().getStringExtra("json");
        // The parameter map is parsed with a raw TreeMap type, so its values keep whatever types
        // Gson chooses for the JSON.
        TreeMap<String,Object> map = (TreeMap<String, Object>) Utils.jsonToObj(json,
                new TypeToken<TreeMap>() {
                }.getType());
        CommonService.getInstance().getTodaySummaryDetails(map, new CommonHandler(8) {
            @SuppressWarnings("unchecked")
			@Override
            public void handleMessage(Message msg) {
                // 7: success, Integer.MIN_VALUE: network failure, 8: no data
                switch (msg.what) {
                    case 7:
                        // The field is replaced, not filled, so the click listener reads exactly
                        // the list the adaptor now displays.
                        dataList = (List<HashMap<String, String>>) msg.obj;
                        adaptor.setDataList(dataList);
                        adaptor.notifyDataSetChanged();
                        tvAllAmount.setText(msg.getData().getString("totle"));
                        break;
                    case Integer.MIN_VALUE:
                        showToast(R.string.msg_net_iserr);
                        break;
                    case 8:
                        showToast(getNoDataTip());
                        break;
                }
                // This drops any queued messages with the same code and payload, so a repeated
                // result is not handled twice. The progress dialog is dismissed for every code,
                // including ones the switch does not match.
                removeMessages(msg.what, msg.obj);
                dismissProgressDialog();

            }
        },"FYZC");
    }

    /**
     * Fills the placeholder of the no-data format string with this screen's title.
     */
    private String getNoDataTip() {
        String title= getResources().getString(R.string.text_cost_pay);
        String format = getResources().getString(R.string.lable_no_data);
        return String.format(format, title);
    }

}
