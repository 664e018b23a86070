/*
 * Shows extra info rows for the selected consumers as a paged vertical list, with pull-to-refresh
 * at both ends. Every selection callback from the parent screen ignores its arguments. Each one
 * resets page to 1 and asks the presenter for that page. The answer comes back through
 * refreshCustomerOtherInfo, which replaces the list on page 1 and appends on later pages. The page
 * field is the only state linking request and result, so it must still hold the last requested
 * page when results arrive.
 */
package com.calnoren.saas.mvp.push;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.model.LatLng;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.mvp.push.model.AreaTreeNode;
import com.calnoren.saas.mvp.push.model.ChooseRouteForPush;
import com.calnoren.saas.mvp.push.model.ConsumerForPush;
import com.calnoren.saas.mvp.push.model.ConsumerListAdapter;
import com.calnoren.saas.mvp.push.model.ConsumerOtherInfo;
import com.calnoren.saas.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class SelectCustomerListFragment extends SelectCustomerFragment implements SwipyRefreshLayout.OnRefreshListener {

    private   static final String TAG = "SelectCustomerListFragment";
    /**
     * One-based index of the page last requested. It is reset to 1 by every reload and raised only
     * by a bottom pull in onRefresh.
     */
    private int page = 1;
    /**
     * Backs the RecyclerView. Its data list is replaced or appended to in refreshCustomerOtherInfo
     * and emptied in clearAllSelectConsumer.
     */
    ConsumerListAdapter mSetBigConsumerAdapter;

    @BindView(R.id.consumer_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipyrefreshlayout)
    SwipyRefreshLayout mSwipyRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_list_fragment, container, false);
        // Must run before any use of mRecyclerView or mSwipyRefreshLayout, because ButterKnife
        // assigns those fields here.
        ButterKnife.bind(this, view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.back_color), true));
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mSetBigConsumerAdapter = new ConsumerListAdapter(mContext);
        mRecyclerView.setAdapter(mSetBigConsumerAdapter);
        mSwipyRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mSwipyRefreshLayout.setOnRefreshListener(this);
        page = 1;
        // Loads the consumer data from the service. The list rows themselves only arrive later,
        // through onGetConsumerListOtherInfo and refreshCustomerOtherInfo.
        mPresenter.getConsumerFormService();
        return view;
    }

    /**
     * Ends the refresh spinner. The null check covers calls that come before onCreateView has
     * bound the layout.
     */
    public void stopFresh() {
        if (mSwipyRefreshLayout == null) {
            return;
        }
        if (mSwipyRefreshLayout.isRefreshing()) {
            mSwipyRefreshLayout.setRefreshing(false);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        // Reloads from page 1 each time the fragment becomes visible again, so stale appended
        // pages are dropped.
        mPresenter.onGetConsumerListOtherInfo(page);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            page = 1;
            mPresenter.onGetConsumerListOtherInfo(page);
        }
    }

    @Override
    public void refreshBigConsumer(List<ConsumerForPush> consumerForPushList) {
        // The list does not use the passed selection. The presenter already holds it, so this only
        // reloads page 1. The other refresh, add, remove and area callbacks below do the same.
        page = 1;
        mPresenter.onGetConsumerListOtherInfo(page);
    }


    @Override
    public void refreshAreaConsumer(List<AreaTreeNode> areaTreeNodeList) {
        page = 1;
        mPresenter.onGetConsumerListOtherInfo(page);
    }



    @Override
    public void refreshRouteConsumer(ChooseRouteForPush consumerForPushList) {
        page =1;
        mPresenter.onGetConsumerListOtherInfo(page);
    }

    @Override
    public void removeSignalConsumer(ConsumerForPush consumerForPush, ArrayList<ConsumerForPush> bigConsumerList) {
        page =1;
        mPresenter.onGetConsumerListOtherInfo(page);
    }

    @Override
    public void addSignalConsumer(ConsumerForPush consumerForPush, ArrayList<ConsumerForPush> bigConsumerList) {
        page =1;
        mPresenter.onGetConsumerListOtherInfo(page);
    }
    @Override
    public void refreshAreaList(AreaTreeNode areaTreeNodeList) {
        page =1;
        mPresenter.onGetConsumerListOtherInfo(page);
    }

    @Override
    public void refreshCustomerOtherInfo(List<ConsumerOtherInfo> consumerOtherInfoList) {
        stopFresh();
        // Checks page to learn whether these results are a follow-up page. For example, after a
        // bottom pull sets page to 2, twenty rows are appended to the first twenty, giving 40. A
        // null or empty follow-up leaves the list unchanged.
        if (page > 1 ) {
            if (consumerOtherInfoList != null && !consumerOtherInfoList.isEmpty()) {
                mSetBigConsumerAdapter.getData().addAll(consumerOtherInfoList);
            }
        } else {
            // Page 1 replaces the data outright, so a top pull or a selection change never keeps
            // old rows.
            mSetBigConsumerAdapter.setData(consumerOtherInfoList);
        }
        mSetBigConsumerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPointCenter(List<LatLng> points) {
        // The list view has no map to centre, so this only logs.
        Log.i(TAG, "setPointCenter not need");
    }

    @Override
    public void clearAllSelectConsumer() {
        page =1;
        stopFresh();
        // Empties the list locally without asking the presenter for data.
        mSetBigConsumerAdapter.getData().clear();
        mSetBigConsumerAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshRouteConsumer(List<ChooseRouteForPush> chooseRouteForPushList) {
        page =1;
        mPresenter.onGetConsumerListOtherInfo(page);
    }


    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction) {
        // A bottom pull loads the next page. A top pull starts over from page 1.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            page += 1;
            mPresenter.onGetConsumerListOtherInfo(page);
        } else if (direction == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
            mPresenter.onGetConsumerListOtherInfo(page);
        }
    }
}
