/*
 * Lists cost payment bills page by page under a header row and opens the tapped bill's summary
 * screen. The list reloads on every resume: onResume resets page to 1, empties the list and
 * requests the first page, so coming back from the summary screen shows fresh data. Bottom pulls
 * then fetch later pages through ViewCostPayService. loadedRemoteData appends non-empty results,
 * advances page and scrolls to the end.
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.ViewCostPayAdaptor;
import com.calnoren.saas.base.BaseFragment;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.pojo.server.ViewCostPay;
import com.calnoren.saas.service.ViewCostPayService;

import java.util.ArrayList;
import java.util.List;

public class CostPayFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {
    private View view;

    private Gson gson;

    private List<ViewCostPay> costPayBills;

    private ViewCostPayAdaptor adapter;

    private ViewCostPayService service;

    private SwipyRefreshLayout swipyrefreshlayout;

    private boolean onRefreshing;

    private ListView listView;

    private Intent intent;

    /**
     * Next page to request; it is reset to 1 on every resume and grows by one for each non-empty
     * result.
     */
    private int page = 1;

    private ViewCostPay costPayBill;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_salebill, container, false);
        initEnv();
        initView();
        return view;
    }

	private void initEnv() {
        service = new ViewCostPayService(getContext(), this);
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.listview);
        View headView = LayoutInflater.from(mContext).inflate(R.layout.list_viewcostpay_head, null);
        headView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.listViewHeader));
        listView.addHeaderView(headView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header; row n maps to costPayBills index n-1, so position 1
                // opens the first bill.
                if (position == 0) {
                    return;
                }
                ViewCostPay costPayBill = costPayBills.get(position - 1);
                // The summary screen gets the bill id under "lid", the COST bill type and an
                // intentType of -1, and is started for a result with request code 22.
                intent = new Intent(mContext, CostPaySummaryActivity.class);
                intent.putExtra("lid", costPayBill.getId());
                intent.putExtra("billType", Constants.BillType.COST.getValue());
                intent.putExtra("intentType", -1);
                startActivityForResult(intent, 22);
            }
        });

        costPayBills = new ArrayList<>();
        adapter = new ViewCostPayAdaptor(getContext(), costPayBills);
        listView.setAdapter(adapter);

        swipyrefreshlayout = (SwipyRefreshLayout) view.findViewById(R.id.swipyrefreshlayout);
        swipyrefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipyrefreshlayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        costPayBills.clear();
        // Notifying right after clearing removes stale rows from the screen while the first page
        // is still loading.
        adapter.notifyDataSetChanged();
        loadRemoteData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction) {
        // After a 500 ms delay the work runs on the UI thread, and only a bottom pull requests the
        // next page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                            onRefreshing = true;
                            loadRemoteData();
                        }
                    }
                });
            }
        }, 500);
    }

    private void loadRemoteData() {
        service.getBrandServerData(page);
    }

    /**
     * Stops the refresh spinner before checking the result. A null or empty result leaves the list
     * and page unchanged, so the next bottom pull retries the same page.
     */
    public void loadedRemoteData(List<ViewCostPay> result) {
        swipyrefreshlayout.setRefreshing(false);
        if (result == null || result.size() == 0) {
            return;
        } else {
            page++;
        }
        costPayBills.addAll(result);
        adapter.notifyDataSetChanged();
        // Scrolls to the last position so the appended rows come into view.
        listView.setSelection(listView.getCount());
    }

}
