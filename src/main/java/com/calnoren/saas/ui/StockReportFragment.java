/*
 * Lists stock reports read from the local StockReportDao in pages of 20 below a header row, and
 * opens StockReportActivity for the tapped report. Each onResume resets to page 1 and builds a new
 * adapter over the first page. A pull from the bottom waits 500 ms, then appends the next page to
 * the same list. The DAO is fetched in initData, so refresh relies on onResume having run first.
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

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.ViewStockReportAdapter;
import com.calnoren.saas.base.BaseFragment;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.StockReportDao;
import com.calnoren.saas.pojo.server.StockReport;

import java.util.List;

public class StockReportFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {
    private SwipyRefreshLayout swipyrefreshlayout;

    private ListView listView;
    private ViewStockReportAdapter adapter;
    private View fragmentView;
    private static final int rowSizeByPage = 20;
    /**
     * The 1-based number of the last page loaded; refresh increments it before comparing it with
     * the page count.
     */
    private int currentPage = 1;
    private List<StockReport> list;
    private StockReportDao stockReportDao;
    /**
     * Set true before every bottom-pull refresh. refresh only shows the no-more-data message and
     * stops the spinner while this flag is true.
     */
    boolean refreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_salebill, container, false);
        initView();
        addListner();
        return fragmentView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment drops earlier pages and starts again from page 1.
        currentPage=1;
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private void initView() {

        listView = (ListView) fragmentView.findViewById(R.id.listview);
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_viewsalebill_item,
                null);
        // The header takes list position 0, so tap positions are one higher than indexes in the
        // data list.
        listView.addHeaderView(view);
        swipyrefreshlayout = (SwipyRefreshLayout) fragmentView.findViewById(R.id.swipyrefreshlayout);
        swipyrefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipyrefreshlayout.setOnRefreshListener(this);
    }

    private void initData() {
        stockReportDao = DaoSessionUtil.getDaoSession().getStockReportDao();
        list = getStockReportList(currentPage);
        // A new adapter is created on each call, and list is replaced rather than appended to.
        adapter = new ViewStockReportAdapter(getContext(), list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void addListner() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view

                if (position - 1 < 0) {
                    return;
                }

                goToStockReport(position - 1);

            }
        });


    }

    private void goToStockReport(int pos) {

        Intent intent = new Intent(mContext, StockReportActivity.class);
        // pos is already header-adjusted and indexes list, which holds every page loaded so far.
        intent.putExtra("stockReportId", list.get(pos).getId());
        startActivity(intent);
    }

    private List<StockReport> getStockReportList(int currentPage) {
        return stockReportDao.findByPage(currentPage, rowSizeByPage);
    }

    private void refresh() {
        long total = stockReportDao.count();
        // Ceiling division: 45 rows gives (45 + 19) / 20 = 3 pages. With 0 rows it gives 0, so the
        // first pull goes straight to the no-data branch.
        long maxPage = (total + rowSizeByPage - 1) / rowSizeByPage;
        // The page is advanced before the check. For example, with 3 pages and page 3 loaded, a
        // pull moves to 4 and takes the no-data branch.
        currentPage++;
        if (currentPage > maxPage) {
            if (refreshing) {
                showToast(R.string.msg_no_data);
                swipyrefreshlayout.setRefreshing(false);

            }
        } else {
            List<StockReport> morelist = getStockReportList(currentPage);
            // New rows are appended to the adapter's list, so notifyDataSetChanged shows them
            // below the earlier pages.
            list.addAll(morelist);
            adapter.notifyDataSetChanged();
            swipyrefreshlayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction) {
        // The load runs 500 ms after the pull, on the UI thread via mContext.runOnUiThread, where
        // the list and adapter are changed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Only a pull from the bottom loads more; a pull from any other direction
                        // does nothing here.
                        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {// 若是滑动到底部
                            refreshing = true;
                            refresh();

                        }
                    }
                });

            }
        }, 500);

    }

}
