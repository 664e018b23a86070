/*
 * Shows a list of RFM alarm records for one message id passed in the launching intent. initView
 * sets up the pull-to-refresh layout, adds a header row inflated from the item layout, and calls
 * getDetailData, which posts the id and, on a successful result, hands the returned JSON array to
 * getData. getData turns each element into an RfmAlarm and appends it to dataList, the same list
 * the adapter holds, then refreshes the list. Pulling to refresh loads nothing; it only stops the
 * spinner.
 */
package com.calnoren.saas.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.RfmAlarmDetailAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.server.RfmAlarm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class RfmAlarmDetailActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener{
    private static final String TAG = "RfmAlarmDetailActivity";
    @BindView(R.id.navbar_back_btn)
    View backUp;
    @BindView(R.id.listView)
    ListView listView;
    /**
     * Found with findViewById rather than bound, so it is set only once initView has run.
     */
    private SwipyRefreshLayout swipyrefreshlayout;

    /**
     * The same list instance the adapter was given, so appending here and calling
     * notifyDataSetChanged is how rows appear.
     */
    private List<RfmAlarm> dataList;
    private RfmAlarmDetailAdaptor adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_Customer_loss_activity));
        setContentView(R.layout.activity_rfm_alarm_detail);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
    }

    @OnClick(R.id.navbar_back_btn) public void backup() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void initView(){
        setNavTitle("客户流失预警详情");
        // Looks up the view ButterKnife already bound; both give the view with this id.
        backUp= findViewById(R.id.navbar_back_btn);
        backUp.setVisibility(View.VISIBLE);
        swipyrefreshlayout = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);
        swipyrefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipyrefreshlayout.setOnRefreshListener(this);
        dataList=new ArrayList<>();
        adapter=new RfmAlarmDetailAdaptor(this,dataList);
        // A header row inflated from the item layout and tinted with listViewHeader sits above the
        // adapter's rows, so adapter positions start after it.
        View headerView= LayoutInflater.from(this).inflate(R.layout.list_rfmalarmdetail_item,null);
        headerView.setBackgroundColor(ContextCompat.getColor(this,R.color.listViewHeader));
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        getDetailData();
    }
    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction) {
        // After 500 ms the spinner is stopped only for a bottom pull; the Handler is made on the
        // UI thread, so the runnable already runs there and runOnUiThread runs its body directly.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run() {
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        if(direction== SwipyRefreshLayoutDirection.BOTTOM){
                            swipyrefreshlayout.setRefreshing(false);
                        }
                    }});
            }
        }, 500);
    }

    private void getDetailData(){
        // A missing extra gives a null id, which is still put into the map as msgId.
        String id=getIntent().getStringExtra("id");
        // Without network the method returns before any request, so the list stays empty and no
        // dialog shows.
        if(!Utils.checkNetWork(this)){
            return ;
        }
        Map<String, String> map=new TreeMap<String, String>();
        map.put("msgId",id);
        HttpUtils.post(Api.ACTION.GETRFMALARMDETAIL, map,new AbstractResult(this) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onResponse(ResultRsp result) {
                // A null or unsuccessful result leaves the list unchanged and shows no message.
                if(result==null) return ;
                if(result.isResult()){
                    try {
                        // The cast expects retData to be a JSONArray; any other type or a failure
                        // inside getData is caught and only logged, and rows appended before the
                        // failure stay.
                        JSONArray jsonArray= (JSONArray) result.getRetData();
                        getData(jsonArray);
                    }catch(Exception ex){
                        Log.e(TAG,"error = "+ex.getMessage());
                    }
                }
            }

            @Override
            public void onAfter() {
                // Calls the base onAfter, then dismisses the dialog opened in onBefore.
                super.onAfter();
                dismissProgressDialog();
            }
        });
    }

    private void getData(JSONArray jsonArray) throws Exception {
        // A null or empty array skips the refresh; each call appends, so rows already in dataList
        // are kept.
        if(jsonArray!=null&&jsonArray.length()>0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                RfmAlarm rfmAlarm = new RfmAlarm();
                // toObject fills the record from the JSON object; an element that is not an object
                // makes getJSONObject throw, which ends the loop.
                rfmAlarm.toObject(jsonObject);
                dataList.add(rfmAlarm);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
