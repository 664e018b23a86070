/*
 * Lists cost agreements page by page under a fixed header row and opens the tapped agreement in
 * CostAgreementActivity. initView loads page 1 once, when the view is created. Each bottom pull
 * then asks ViewCostAgreementService for the current page, and loadedRemoteData appends non-empty
 * results, advances page and scrolls to the end. page and costAgreementList are the shared paging
 * state, and page advances only when a page returns data.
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
import com.calnoren.saas.adaptor.ViewCostAgreementAdaptor;
import com.calnoren.saas.base.BaseFragment;
import com.calnoren.saas.pojo.server.CostAgreement;
import com.calnoren.saas.service.ViewCostAgreementService;

import java.util.ArrayList;
import java.util.List;

public class CostAgreementFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {
    private View view;

    private Gson gson;

    private List<CostAgreement>   costAgreementList;

    private ViewCostAgreementAdaptor adapter;

    private ViewCostAgreementService service;

    private SwipyRefreshLayout swipyrefreshlayout;

    private boolean onRefreshing;

    private ListView listView;

    private Intent intent;

    /**
     * Next page to request; it starts at 1 and grows by one for each non-empty result.
     */
    private int page = 1;

    private CostAgreement costAgreement;

    private int billType;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_salebill, container, false);
        initEnv();
        initView();
        return view;
    }

	private void initEnv() {
        service = new ViewCostAgreementService(getContext(), this);
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.listview);
        View headView = LayoutInflater.from(mContext).inflate(R.layout.list_viewcostagreement_head, null);
        headView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.listViewHeader));
        listView.addHeaderView(headView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so it opens nothing; row n maps to list index n-1, so
                // position 3 opens index 2.
                if (position == 0) {
                    return;
                }
                CostAgreement costAgreement = costAgreementList.get(position - 1);
                intent = new Intent(mContext, CostAgreementActivity.class);
                // CostAgreementActivity receives the agreement's id under "lid".
                intent.putExtra("lid", costAgreement.getId());
                startActivity(intent);
            }
        });

        costAgreementList = new ArrayList<>();
        adapter = new ViewCostAgreementAdaptor(getContext(), costAgreementList);
        listView.setAdapter(adapter);

        swipyrefreshlayout = (SwipyRefreshLayout) view.findViewById(R.id.swipyrefreshlayout);
        swipyrefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipyrefreshlayout.setOnRefreshListener(this);
        page = 1;
        costAgreementList.clear();
        loadRemoteData();
    }

    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction) {
		// Waits 500 ms and then runs on the activity's UI thread; only a bottom pull fetches the
		// next page, and a top pull loads nothing.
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
     * Stops the refresh spinner first, so it turns off even for a null or empty result. An empty
     * page leaves page unchanged, so the next bottom pull asks for the same page again.
     */
    public void loadedRemoteData(List<CostAgreement> result) {
        swipyrefreshlayout.setRefreshing(false);
        if (result == null || result.size() == 0) {
            return;
        } else {
            page++;
        }
        costAgreementList.addAll(result);
        adapter.notifyDataSetChanged();
        // Selecting the last position scrolls to the bottom so the newly appended rows come into
        // view.
        listView.setSelection(listView.getCount());
    }
}
