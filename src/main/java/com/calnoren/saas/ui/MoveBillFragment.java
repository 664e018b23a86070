/*
 * Shows locally stored move bills in a list that grows one page at a time, twenty rows per page,
 * read from the move bill DAO. onResume resets the page counter to 1 and refills the list from
 * scratch. A pull from the bottom edge appends the next page after a short delay. The page field
 * is shared state: loadLocalData queries with it and then advances it, so each call loads the page
 * after the previous one. Tapping a row opens MoveBillActivity with that bill's local id and the
 * bill type.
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.ViewMoveBillAdaptor;
import com.calnoren.saas.base.BaseFragment;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.MoveBillDao;
import com.calnoren.saas.dao.MoveBillDetailDao;
import com.calnoren.saas.pojo.server.MoveBill;

import java.util.ArrayList;
import java.util.List;

/**
 * 转移单
 */
public class MoveBillFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {

    private View view;
    private ListView listView;
    private MoveBillDao moveBillDao;
    private MoveBillDetailDao moveBillDetailDao;
    private List<MoveBill> moveBillList;
    private ViewMoveBillAdaptor adapter;
    private SwipyRefreshLayout swipyrefreshlayout;
    /**
     * Sent to MoveBillActivity with each opened bill; it defaults to the move type and can be
     * replaced through setBillType before a row is tapped.
     */
    private int billType = Constants.BillType.MOVE.getValue();
    /**
     * Next page to load, starting at 1; after page n loads it holds n + 1.
     */
    private int page = 1;
    static final int pageSize = 20;
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    private int deleteIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container,savedInstanceState);
        view = inflater.inflate(R.layout.fragment_movebill, container, false);
        initDao();
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting here means a return to the screen shows page 1 again instead of appending to
        // the rows already held.
        page = 1;
        moveBillList.clear();
        loadLocalData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.listview);

        // The header uses the bill item layout and occupies list position 0, which is why the
        // click handler skips 0 and reads the data at position - 1.
        View headView= LayoutInflater.from(mContext).inflate(R.layout.list_viewmovebill_item, null);
        headView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.listViewHeader));
        listView.addHeaderView(headView);

        moveBillList = new ArrayList<MoveBill>();
        adapter = new ViewMoveBillAdaptor(getContext(), moveBillList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position==0){
                    return;
                }
                // Example: the first bill sits at list position 1 and data index 0.
                Long lid = moveBillList.get(position - 1).getLid();
                Intent intent = new Intent(mContext, MoveBillActivity.class);
                intent.putExtra("lid", lid);
                intent.putExtra("billType", billType);
                startActivity(intent);
            }
        });

        swipyrefreshlayout = (SwipyRefreshLayout)  view.findViewById(R.id.swipyrefreshlayout);
        swipyrefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipyrefreshlayout.setOnRefreshListener(this);
    }

    private void initDao() {
        moveBillDao = DaoSessionUtil.getDaoSession().getMoveBillDao();
        moveBillDetailDao = DaoSessionUtil.getDaoSession().getMoveBillDetailDao();
    }

    private void loadLocalData() {
        // The shared DAO session is cleared before every page query, not only the first.
        DaoSessionUtil.getDaoSession().clear();
        List<MoveBill> moveBillArrayList = moveBillDao.loadByPage(page, pageSize);
        // The counter advances even when the page comes back empty, which lets onRefresh detect
        // the end below.
        page++;
        moveBillList.addAll(moveBillArrayList);
        adapter.notifyDataSetChanged();
        // Stops the spinner whether the load came from onResume or from a pull.
        swipyrefreshlayout.setRefreshing(false);
    }


    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction) {
        // The Handler runs the work 500 ms later, and the null check skips it if no host context
        // is set by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext==null){
                    return;
                }
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a bottom pull loads more; a top pull runs nothing here.
                        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                            loadLocalData();

                            // Rounds the row count up to whole pages: 45 rows gives (45 + 19) / 20
                            // = 3. After page 3 loads, page is 4 and 4 > 3, so the no-data toast
                            // appears. With 0 rows the count is 0 and every bottom pull shows it.
                            int pageCount = (moveBillDao.getCount() + pageSize - 1) / pageSize;
                            if (page > pageCount) {
                                showToast(R.string.msg_no_data);
                                swipyrefreshlayout.setRefreshing(false);
                            }
                        }
                    }
                });
            }
        }, 500);
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }
}
