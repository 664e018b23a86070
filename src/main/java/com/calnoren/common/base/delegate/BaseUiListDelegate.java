/*
 * Gives a list delegate the same paging, refresh, load-more and empty-view handling as
 * BaseAppListFragment, by forwarding each list method to a lazily built UiListViewProxy that finds
 * views through this delegate. Call initRefreshRecyclerView, initEmptyView and
 * initSwipeRefreshLayout first. The proxy then calls refreshData for page 1 on pull-down and for
 * the next page on load-more, and loadData hands the result to checkPageData.
 */
package com.calnoren.common.base.delegate;

import androidx.recyclerview.widget.RecyclerView;

import com.almevio.adapter.RecyclerAdapter;
import com.almevio.library.view.widget.PubEmptyView;
import com.calnoren.common.base.RefreshType;
import com.calnoren.common.base.view.IUiFindViewById;
import com.calnoren.common.base.view.IUiListView;
import com.calnoren.common.base.view.UiListViewProxy;

import java.util.List;

/**
 * @describe 列表型UiDelegate，封装[RecyclerView(RecyclerAdapter)、EmptyView、SmartRefreshLayout(上拉加载、下拉刷新)、分页等]
 */
public abstract class BaseUiListDelegate  extends BaseUiDelegate implements IUiListView, IUiFindViewById {

    private UiListViewProxy mUiListProxy;

    protected RecyclerView mRecyclerView;
    protected RecyclerAdapter mAdapter;

    protected PubEmptyView mEmptyView;

    private IUiListView getProxy() {
        if (mUiListProxy == null)
            mUiListProxy = new UiListViewProxy(this, this);
        return mUiListProxy;
    }

    @Override
    public void initRefreshRecyclerView() {
        getProxy().initRefreshRecyclerView();
        // Copied after the proxy builds them, so they stay null until this method runs; calling it
        // again replaces the adapter with a new empty one.
        mRecyclerView = mUiListProxy.mRecyclerView;
        mAdapter = mUiListProxy.mAdapter;
    }

    @Override
    public void initEmptyView(int imageId,String message) {
        getProxy().initEmptyView(imageId,message);
        mEmptyView = mUiListProxy.mEmptyView;
    }


    @Override
    public void initSwipeRefreshLayout(RefreshType refreshType) {
        getProxy().initSwipeRefreshLayout(refreshType);
    }

    @Override
    public int getPageIndex() {
        return getProxy().getPageIndex();
    }

    @Override
    public int getPageSize() {
        return getProxy().getPageSize();
    }

    @Override
    public void setPageSize(int pageSize) {
        getProxy().setPageSize(pageSize);
    }

    @Override
    public boolean isFirstPage() {
        return getProxy().isFirstPage();
    }

    @Override
    public void checkPageData(List<?> list) {
        // With page size 20, a page-3 list of 12 items shows no-more-data and caps the total at
        // 60; an empty first page shows the empty view.
        getProxy().checkPageData(list);
    }

    @Override
    public void hideRefreshWidget() {
        getProxy().hideRefreshWidget();
    }

    @Override
    public void onRefreshTop() {
        getProxy().onRefreshTop();
    }

    @Override
    public void onRefreshTop(boolean isAuto) {
        getProxy().onRefreshTop(isAuto);
    }

    @Override
    public void refreshData() {
        loadData();
    }
}
