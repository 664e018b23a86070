package com.calnoren.common.base.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.almevio.adapter.RecyclerAdapter;
import com.almevio.library.view.widget.PubEmptyView;
import com.calnoren.common.R;
import com.calnoren.common.base.RefreshType;

import java.util.List;

/**
 * @describe 封装《列表型UI页面（Activity、Fragment）》  标准操作
 */
public class UiListViewProxy implements IUiListView {

    //Activity/Fragment/Dialog 实现的页面接口
    private IUiListView mUi;

    //Activity/Fragment/Dialog 实现视图查找接口
    private IUiFindViewById mView;

    /**
     * The ui receives refreshData callbacks and the view resolves layout ids; the host usually
     * passes itself for both.
     */
    public UiListViewProxy(IUiListView ui, IUiFindViewById view) {
        mUi = ui;
        mView = view;
    }

    //当前页数
    private int mPageIndex = 1;
    // Set when a page is checked (checkPageData) or paging starts again at page 1; a load-more
    // asks for the next page only then, so a page whose request failed is asked for again.
    private boolean mPageChecked = true;
    //每页多少条数据
    private int mPageSize = 20;
    //总数据
    private int mTotalSize = -1;//默认值-1

    public RecyclerView mRecyclerView;
    public RecyclerAdapter mAdapter;

    public PubEmptyView mEmptyView;
    private SmartRefreshLayout mRefresh;

    public void initRefreshRecyclerView() {
        mAdapter = new RecyclerAdapter();
        // There is no null check here, so the layout must contain recycler_view or setAdapter
        // throws.
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setHasFixedSize(true);
    }

    /**
     * @param imageId   空View 中间图片Id
     * @param message   空View 中间图片 下方文字显示
     * @describe 初始化EmptyView控件
     */
    public void initEmptyView(int imageId, String message) {
        mEmptyView = findViewById(R.id.pub_empty_view);
        if (mEmptyView != null) {
            mEmptyView.setEmptyImageRes(imageId);
            mEmptyView.setEmptyText(message);
        }
    }

    public void initSwipeRefreshLayout(RefreshType refreshType) {
        mRefresh = findViewById(R.id.smart_refresh_view);
        // If the layout has no refresh layout, paging callbacks never fire and the list stays on
        // page 1.
        if (mRefresh == null) return;
        if (refreshType == RefreshType.TOP) {
            mRefresh.setEnableRefresh(true);
            mRefresh.setEnableLoadMore(false);
        } else if (refreshType == RefreshType.BOTTOM) {
            mRefresh.setEnableRefresh(false);
            mRefresh.setEnableLoadMore(true);
        } else if (refreshType == RefreshType.BOTH) {
            mRefresh.setEnableRefresh(true);
            mRefresh.setEnableLoadMore(true);
        } else
            //刷新与加载 都无需进行
            //一般配合使用 checkPageData()
        {
            mRefresh.setEnableRefresh(false);
            mRefresh.setEnableLoadMore(false);
        }

        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshBottom();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshTop();
            }
        });
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public boolean isFirstPage() {
        return mPageIndex == 1;
    }


    /**
     * @describe 校验《分页数据》
     * 1.隐藏刷新组件
     * 2.校验分页返回数据
     * 3.校验首页数据
     */
    public void checkPageData(List<?> list) {
        mPageChecked = true;
        // This must run before hideRefreshWidget: it may mark no more data while a load-more is
        // still active.
        dealReturnData(list);

        hideRefreshWidget();

        // Visibility is only changed for page 1; later empty pages leave the list as it is.
        if (mEmptyView == null) return;

        if (isFirstPage()) {
            // A null list counts as empty, so on a first-page failure the empty view is shown.
            if (list == null || list.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新列表
     */
    @Override
    public void refreshData() {
        mUi.refreshData();
    }

    public void hideRefreshWidget() {
        if (mRefresh != null) {
            // Only one of the two finish calls runs; refreshing is checked first.
            if (mRefresh.isRefreshing()) {   //刷新  下拉
                mRefresh.finishRefresh();
            } else if (mRefresh.isLoading()) {  //加载  上拉
                mRefresh.finishLoadMore();
            }
        }
    }


    //----------------------------------------------------刷新列表
    /**
     * 刷新列表 并返回列表首页
     */
    public void onRefreshTop() {
        onRefreshTop(true);
    }

    /**
     * 刷新列表 并返回列表首页
     *
     * @param isAuto true：{@link SmartRefreshLayout#autoRefresh(int)} 设置列表居顶  并显示刷新动画 并自动触发请求
     *               false：{@link #refreshTop()} 设置列表居顶  并直接触发请求
     */
    public void onRefreshTop(boolean isAuto) {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
        if (isAuto && mRefresh != null) {
            // Only used when initSwipeRefreshLayout has found the layout; otherwise the request
            // is triggered directly. The refresh after a 200 ms delay calls onRefresh, which
            // resets paging.
            mRefresh.autoRefresh(200);
        } else {
            // Without this reset, a list already marked no-more-data would refuse further
            // load-more.
            if (mRefresh != null) mRefresh.resetNoMoreData();  //属性复位  不然不能刷新与加载
            refreshTop();
        }
    }

    //----------------------------------------------------------私有逻辑处理
    private void dealReturnData(List<?> dataList) {
        //无更多分页数据  加载结束
        if (dataList != null && dataList.size() < mPageSize && !isFirstPage()) {
            // A short page is only treated as the end after page 1; a short first page just shows
            // the data.
            ToastUtils.showShort(R.string.pub_no_more_data);
            //重置总页数
            mTotalSize = mPageIndex * mPageSize;
            if (mRefresh != null) {
                mRefresh.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * 刷新底部数据
     */
    private void refreshBottom() {
        //所有数据不足：一页数据时 第一次加载无更多数据
        if ((mPageIndex * mPageSize) >= mTotalSize && mTotalSize != -1) {
            ToastUtils.showShort(R.string.pub_no_more_data);
            if (mRefresh != null) mRefresh.finishLoadMoreWithNoMoreData();
        } else {
            // The index is increased before the request, but only when the page before it was
            // checked; after a failed request the same page is asked for again.
            if (mPageChecked) mPageIndex++;
            mPageChecked = false;
            refreshData();
        }
    }

    //刷新顶部数据
    private void refreshTop() {
        mPageIndex = 1;
        mPageChecked = true;
        // Resetting the total to -1 clears an earlier end-of-data mark so that paging starts
        // again.
        mTotalSize = -1;
        refreshData();
    }


    /**
     * 查找组件
     */
    private <T extends View> T findViewById(int id) {
        return mView.findViewById(id);
    }
}
