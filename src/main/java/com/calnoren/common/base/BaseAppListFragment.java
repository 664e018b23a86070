/*
 * Gives a list fragment paging, pull-to-refresh, load-more and an empty view by forwarding each
 * list method to one lazily created UiListViewProxy, which finds its views through this fragment's
 * findViewById. Call the init methods before using the copied view fields. The proxy's refresh
 * listeners call back into refreshData, which runs loadData, so loadData should request
 * getPageIndex and pass the result to checkPageData.
 */
package com.calnoren.common.base;

import androidx.recyclerview.widget.RecyclerView;

import com.almevio.adapter.RecyclerAdapter;
import com.almevio.library.view.widget.PubEmptyView;
import com.calnoren.common.base.view.IUiFindViewById;
import com.calnoren.common.base.view.IUiListView;
import com.calnoren.common.base.view.UiListViewProxy;

import java.util.List;

/**
 * @describe 列表型Fragment，封装[RecyclerView(RecyclerAdapter)、EmptyView、SmartRefreshLayout(上拉加载、下拉刷新)、分页等]
 */
public abstract class BaseAppListFragment extends BaseAppFragment implements IUiFindViewById, IUiListView {

    private UiListViewProxy mUiListProxy;

    protected RecyclerView mRecyclerView;
    protected RecyclerAdapter mAdapter;

    protected PubEmptyView mEmptyView;

    /**
     * Builds the proxy on first use, with this object as both the page interface and the view
     * finder, so any list method may be called first.
     */
    private IUiListView getProxy() {
        if (mUiListProxy == null)
            mUiListProxy = new UiListViewProxy(this, this);
        return mUiListProxy;
    }

    @Override
    public void initRefreshRecyclerView() {
        getProxy().initRefreshRecyclerView();
        // Read straight from the field, which is non-null because getProxy above created it; these
        // fields stay null until this method runs.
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
