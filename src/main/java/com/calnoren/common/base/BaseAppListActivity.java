/*
 * List-screen base activity that delegates each IUiListView operation to a lazily created
 * UiListViewProxy, passing itself as both the list view and the view finder. After the init calls
 * it copies the proxy's RecyclerView, adapter and empty view into protected fields so subclasses
 * can use them directly. refreshData is answered by this class's loadData rather than by the
 * proxy.
 */
package com.calnoren.common.base;

import androidx.recyclerview.widget.RecyclerView;

import com.almevio.adapter.RecyclerAdapter;
import com.almevio.library.view.widget.PubEmptyView;
import com.calnoren.common.base.view.IUiFindViewById;
import com.calnoren.common.base.view.IUiListView;
import com.calnoren.common.base.view.UiListViewProxy;

import java.util.List;

public abstract class BaseAppListActivity<P extends BaseAppPresenter> extends BaseAppActivity<P> implements IUiListView, IUiFindViewById {

    protected RecyclerView mRecyclerView;
    protected PubEmptyView mEmptyView;
    protected RecyclerAdapter mAdapter;

    private UiListViewProxy mUiListProxy;

    /**
     * Created on first use; the init methods read mUiListProxy directly right after getProxy,
     * which is why it is non-null there.
     */
    private IUiListView getProxy() {
        if (mUiListProxy == null) {
            mUiListProxy = new UiListViewProxy(this, this);
        }
        return mUiListProxy;
    }

    @Override
    public void initRefreshRecyclerView() {
        getProxy().initRefreshRecyclerView();
        // Copied after the proxy's own init so the fields hold what it created; they stay null
        // until initRefreshRecyclerView runs.
        mRecyclerView = mUiListProxy.mRecyclerView;
        mAdapter = mUiListProxy.mAdapter;
    }

    @Override
    public void initEmptyView(int emptyImgResId, String emptyHint) {
        getProxy().initEmptyView(emptyImgResId, emptyHint);
        mEmptyView = mUiListProxy.mEmptyView;
    }

    @Override
    public void initSwipeRefreshLayout(RefreshType type) {
        getProxy().initSwipeRefreshLayout(type);
    }

    /**
     * Paging state lives in the proxy; this class only relays it.
     */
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
    public void checkPageData(List<?> data) {
        getProxy().checkPageData(data);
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
    public void onRefreshTop(boolean showLoading) {
        getProxy().onRefreshTop(showLoading);
    }

    @Override
    public void refreshData() {
        loadData();
    }

}
