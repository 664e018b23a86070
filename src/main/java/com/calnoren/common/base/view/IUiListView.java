package com.calnoren.common.base.view;

import com.calnoren.common.base.RefreshType;

import java.util.List;

/**
 * @describe 定义《列表型UI页面（Activity、Fragment）》  标准操作
 * 1.初始化控件
 *   initRefreshRecyclerView()
 *   initEmptyView(int imageId,String message)
 * 2.实现刷新、加载
 *   initSwipeRefreshLayout(RefreshType refreshType)
 *   refreshData()  -->业务接口请求
 * 3.处理返回数据
 *   isFirstPage()
 *   checkPageData(mData)
 */
public interface IUiListView {

    //------------------------------------------------------初始化
    void initRefreshRecyclerView();

    /**
     * Call this before the first checkPageData, otherwise the empty view is never shown or hidden.
     */
    void initEmptyView(int imageId, String message);

    //-----------------------------------------------------实现刷新、加载
    void initSwipeRefreshLayout(RefreshType refreshType);

    /**
     * Called for both the first page and later pages; the page index has already been updated when
     * it runs.
     */
    void refreshData();

    //-----------------------------------------------------分页数据
    int getPageIndex();

    int getPageSize();

    void setPageSize(int pageSize);


    //-----------------------------------------------------处理返回数据
    /**
     * 是否第一页数据。 用于控制第一页数据  empty 显示和隐藏
     */
    boolean isFirstPage();

    /**
     * 处理分页数据
     * 1.隐藏刷新组件
     * 2.显示或隐藏空View
     * 3.判断分页数据是否尽头
     */
    void checkPageData(List<?> list);

    /**
     * 隐藏刷新组件
     */
    void hideRefreshWidget();

    //-----------------------------------------------------刷新列表、返回第一页
    /**
     * 刷新列表  并返回列表第一页
     */
    void onRefreshTop();

    /**
     * When true, the refresh animation starts the request; when false, paging is reset and the
     * request is sent at once.
     */
    void onRefreshTop(boolean isAuto);
}
