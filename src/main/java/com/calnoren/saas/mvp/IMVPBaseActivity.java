package com.calnoren.saas.mvp;

import android.os.Bundle;

import com.google.gson.Gson;
import com.calnoren.common.base.RefreshType;
import com.calnoren.common.base.view.IUiFindViewById;
import com.calnoren.common.base.view.IUiListView;
import com.calnoren.common.base.view.UiListViewProxy;
import com.calnoren.saas.report.BaseReportActivity;

import java.util.List;

/**
 * MVP 页面基类：加载布局并绑定控件后创建 Presenter 并绑定视图，再依次调用
 * initData、initView、initRight、initViewData、initListener；
 * 带报表筛选菜单（BaseReportActivity），列表分页交给 UiListViewProxy
 */
public abstract class IMVPBaseActivity<V, P extends IMVPBasePresenter<V>> extends BaseReportActivity
        implements IUiListView, IUiFindViewById {

    protected P mPresenter;

    protected Gson gson;

    private UiListViewProxy mUiListProxy;

    private UiListViewProxy getProxy() {
        if (mUiListProxy == null) {
            mUiListProxy = new UiListViewProxy(this, this);
        }
        return mUiListProxy;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
        initData();
        initView();
        initRight();
        initViewData();
        initListener();
    }

    @Override
    protected int getLayoutId() {
        return getLayoutResourceId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected abstract int getLayoutResourceId();

    protected abstract P createPresenter();

    protected abstract void initData();

    protected abstract void initView();

    /**
     * 标题栏右侧按钮
     */
    protected abstract void initRight();

    protected abstract void initViewData();

    protected abstract void initListener();

    @Override
    public void initRefreshRecyclerView() {
        getProxy().initRefreshRecyclerView();
    }

    @Override
    public void initEmptyView(int emptyImgResId, String emptyHint) {
        getProxy().initEmptyView(emptyImgResId, emptyHint);
    }

    @Override
    public void initSwipeRefreshLayout(RefreshType type) {
        getProxy().initSwipeRefreshLayout(type);
    }

    @Override
    public void refreshData() {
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
    public void onRefreshTop(boolean isAuto) {
        getProxy().onRefreshTop(isAuto);
    }
}
