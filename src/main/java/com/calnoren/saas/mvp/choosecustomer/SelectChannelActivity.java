/*
 * Shows a single-choice list of either customer channels loaded from the server or routes taken
 * from RouteService, and returns the picked item to the caller as JSON. The "type" extra set the
 * isChannel flag in initParams, which then chooses the data source in loadData. Both sources
 * become ChooseGroup rows whose click events come back to onItemClick. onItemClick enforces one
 * checked row and records selectedGroup. The confirm button serializes selectedGroup with Gson
 * into the "chooseGroup" result extra and closes with RESULT_OK.
 */
package com.calnoren.saas.mvp.choosecustomer;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.almevio.adapter.RecyclerCallBack;
import com.almevio.adapter.RecyclerDataHolder;
import com.calnoren.common.base.BaseAppListActivity;
import com.calnoren.common.base.RefreshType;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.mvp.choosecustomer.holder.RadioCheckDataHolder;
import com.calnoren.saas.mvp.push.model.ChooseGroup;
import com.calnoren.saas.mvp.push.model.ChooseRouteForPush;
import com.calnoren.saas.pojo.server.Route;
import com.calnoren.saas.service.RouteService;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectChannelActivity extends BaseAppListActivity implements RecyclerCallBack<ChooseGroup> {

    private static final String TAG = "SelectActivity";
    @BindView(R.id.navbar_title_text)
    TextView navbar_title_text;

    /**
     * Set once in initParams before loadData runs; true only when the "type" extra equals
     * "channel" exactly, so a missing or other value falls back to routes.
     */
    private boolean isChannel = false;

    @OnClick(R.id.navbar_back_btn)
    void goBack() {
        finish();
    }

    private ChooseGroup selectedGroup;

    /**
     * With nothing clicked, selectedGroup is still null and Gson writes the text "null", which the
     * caller checks for to mean "no choice" rather than a parse failure.
     */
    @OnClick(R.id.tv_confirm)
    void selected() {
        Intent intent = new Intent();
        intent.putExtra("chooseGroup", new Gson().toJson(selectedGroup));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initParams() {
        // Order matters: the list and refresh views are set up, and isChannel is decided, before
        // loadData reads the flag.
        navbar_title_text.setText(getIntent().getStringExtra("title"));
        initRefreshRecyclerView();
        initSwipeRefreshLayout(RefreshType.TOP);
        if ("channel".equals(getIntent().getStringExtra("type"))) {
            isChannel = true;
            initEmptyView(0, "暂无渠道信息");
        } else {
            isChannel = false;
            initEmptyView(0, "暂无路线信息");
        }
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose_button;
    }

    @Override
    protected Class getPresenterClass() {
        return null;
    }

    @Override
    public void loadData() {
        // Channels are fetched over HTTP with an empty parameter map; routes come synchronously
        // from RouteService. Either path ends with checkPageData followed by replacing all adapter
        // rows.
        if (isChannel) {
            TreeMap<String, String> map = new TreeMap<>();

            HttpUtils.post(Api.ACTION.GETGROUPLIST, map, new MainCallBack() {
                @Override
                public void onResponseBack(ResultRsp rsp) {
                    try {
                        // Any parsing failure, including a missing field, is caught here and only
                        // logged, so the list keeps its previous rows.
                        parseResult((JSONObject) rsp.getRetData());
                    } catch (Exception e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    }
                }

                @Override
                public void onError(Call call, Exception e) {

                }
            });

        } else {
            translateRoute(RouteService.getInstance().getRouteList());
        }
    }

    /**
     * Builds one unchecked RadioCheckDataHolder per entry of "rows". Each row must have string
     * "id" and "name". "description" falls back to an empty string when absent.
     */
    private void parseResult(JSONObject resultJson) throws Exception {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        //缺少total字段时抛出异常
        resultJson.getInt("total");
        // The value read just above is discarded; reading it only makes a response without "total"
        // throw before any row is built.
        JSONArray rows = resultJson.getJSONArray("rows");
        for (int i = 0; i < rows.length(); i++) {
            ChooseGroup chooseGroup = new ChooseGroup();
            JSONObject jsonObject = (JSONObject) rows.get(i);
            // The id arrives as a string and is turned into a long here.
            chooseGroup.setId(Utils.parseLong(jsonObject.getString("id")));
            chooseGroup.setDescription(JsonUtils.getString(jsonObject, "description", ""));
            chooseGroup.setName(jsonObject.getString("name"));
            chooseGroup.setChecked(false);
            dataHolders.add(new RadioCheckDataHolder(chooseGroup, this));
        }
        checkPageData(dataHolders);
        mAdapter.setDataHolders(dataHolders);
    }

    /**
     * A null route list yields an empty list of rows, but the list itself, not the holders, is
     * what is handed to checkPageData.
     */
    private void translateRoute(List<Route> routeList) {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        if (routeList != null) {
            for (Route route :
                    routeList) {
                ChooseGroup chooseGroup = new ChooseGroup();
                chooseGroup.setId(route.getId());
                chooseGroup.setName(route.getName());
                chooseGroup.setChecked(false);
                dataHolders.add(new RadioCheckDataHolder(chooseGroup, this));
            }
        }
        checkPageData(routeList);
        mAdapter.setDataHolders(dataHolders);
    }

    /**
     * Same mapping as translateRoute but from ChooseRouteForPush, using routeId and routeName and
     * no null check on the list.
     */
    private void parseResultForRoute(List<ChooseRouteForPush> chooseRouteForPushList) {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        for (int i = 0; i < chooseRouteForPushList.size(); i++) {
            ChooseGroup chooseGroup = new ChooseGroup();
            chooseGroup.setId(chooseRouteForPushList.get(i).getRouteId());
            chooseGroup.setName(chooseRouteForPushList.get(i).getRouteName());
            chooseGroup.setChecked(false);
            dataHolders.add(new RadioCheckDataHolder(chooseGroup, this));
        }
        checkPageData(chooseRouteForPushList);
        mAdapter.setDataHolders(dataHolders);
    }

    /**
     * Radio behaviour: every row's ChooseGroup is unchecked first, then only the clicked one is
     * checked and remembered. For example, clicking row 2 after row 0 leaves only row 2 checked. A
     * full notifyDataSetChanged redraws all radio states.
     */
    @Override
    public void onItemClick(int type, int position, ChooseGroup data) {
        for (int i = 0; i < mAdapter.getDataHolders().size(); i++) {
            ChooseGroup chooseGroup = (ChooseGroup) mAdapter.getDataHolders().get(i).getData();
            chooseGroup.setChecked(false);
        }
        data.setChecked(true);
        selectedGroup = data;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
