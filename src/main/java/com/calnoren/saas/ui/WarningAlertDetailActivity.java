/*
 * Shows the stock warning rows of one message as a list under a header row. On creation it reads
 * the title and id extras sent by WarningAlertActivity and sets the title. When the network is
 * available, it posts the id as msgid. The response's msgList entries are parsed into
 * WarningAlertDetail objects and appended to dataList, which the adapter displays. A progress
 * dialog covers the request, and pull-to-refresh only stops its spinner without reloading
 * anything.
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
import com.calnoren.saas.adaptor.WarningAlertDetailAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.server.WarningAlertDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class WarningAlertDetailActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {

    private static final String TAG = "WarningAlertDetailActivity";
    @BindView(R.id.navbar_back_btn)
    View backUp;
    @BindView(R.id.listView)
    ListView listView;
    private WarningAlertDetailAdaptor adapter;
    private SwipyRefreshLayout swipyrefreshlayout;
    private List<WarningAlertDetail> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so BaseActivity's setup runs with the
        // layout already in place.
        setContentView(R.layout.activity_warningalertdetail);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {

        String title= getIntent().getStringExtra("title");
        setNavTitle(title);
        setmNameForMobclickAgent(title);
        backUp = findViewById(R.id.navbar_back_btn);
        backUp.setVisibility(View.VISIBLE);
        swipyrefreshlayout = findViewById(R.id.swipyrefreshlayout);
        swipyrefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipyrefreshlayout.setOnRefreshListener(this);
        dataList = new ArrayList<>();
        adapter = new WarningAlertDetailAdaptor(this, dataList);
        // The header reuses the row layout with its own background colour; it is added before
        // setAdapter, which older Android versions require for header views.
        View view = LayoutInflater.from(this).inflate(R.layout.list_warningalertdetail_item, null);
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.listViewHeader));

        listView.addHeaderView(view);
        listView.setAdapter(adapter);

        getDetailData();

    }

    @OnClick(R.id.navbar_back_btn)
    public void backup() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction) {
        // Nothing is reloaded here; after 500 ms the spinner is stopped for a pull in either
        // direction.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (direction == SwipyRefreshLayoutDirection.BOTTOM || direction == SwipyRefreshLayoutDirection.TOP) {
                            swipyrefreshlayout.setRefreshing(false);
                        }

                    }
                });
            }
        }, 500);
    }

    private void getDetailData() {
        // id is the alert uuid sent by WarningAlertActivity; with no network the screen stays
        // empty and no dialog appears.
        String id = getIntent().getStringExtra("id");
        if (!Utils.checkNetWork(this)) {
            return;
        }
        Map<String, String> map = new TreeMap<>();
        map.put("msgid", id);
        HttpUtils.post(Api.ACTION.GETMESSAGESTOCKWARNLIST, map, new AbstractResult(this) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // onBefore shows the progress dialog and onAfter dismisses it, so the dialog spans
                // the whole request.
                showProgressDialog();
            }

            @Override
            public void onResponse(ResultRsp result) {
                if (result == null) {
                    return;
                }

                if (result.isResult()) {
                    try {
                        JSONObject jsonObject = (JSONObject) result.getRetData();
                        getData(jsonObject);
                    } catch (Exception e) {
                        // Any failure in reading the response, including a missing msgList, is
                        // only logged.
                        Log.e(TAG, "error = " + e.getMessage());
                    }
                }

            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissProgressDialog();
            }
        });

    }


    /**
     * Appends each msgList entry in order without clearing first; an empty array leaves the list
     * and adapter untouched.
     */
    private void getData(JSONObject data) throws Exception {
        JSONArray msgList = data.getJSONArray("msgList");
        if (msgList != null && msgList.length() > 0) {
            for (int i = 0; i < msgList.length(); i++) {
                JSONObject msg = msgList.getJSONObject(i);
                WarningAlertDetail warningAlertDetail = new WarningAlertDetail();
                warningAlertDetail.toObject(msg);
                dataList.add(warningAlertDetail);
            }
            adapter.notifyDataSetChanged();
        }
    }

}
