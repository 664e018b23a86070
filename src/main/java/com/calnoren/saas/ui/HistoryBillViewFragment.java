package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.ViewSaleBillAdaptor;
import com.calnoren.saas.base.BaseFragment;
import com.calnoren.saas.commons.Constants.BillType;
import com.calnoren.saas.commons.Constants.IntentType;
import com.calnoren.saas.pojo.server.SaleBill;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户历史单据的一页：列表由 HistoryBillActivity 按页从服务器取来后放进来，
 * 上拉时请宿主取下一页，点一行打开该单据查看。
 */
public class HistoryBillViewFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {

    private int intentType = IntentType.VIEW_HISTORY.getValue();
    private int billTypetab;
    /**
     * 下一次要请求的页，宿主重新查询时用 setPage(1) 复位
     */
    private int page = 1;
    private int totalForBillSummary = 0;
    private List<SaleBill> saleBills;
    private ViewSaleBillAdaptor adapter;
    private SwipyRefreshLayout swipyrefreshlayout;
    private TextView footTotalAmount;

    public int getBillTypetab() {
        return billTypetab;
    }

    public void setBillTypetab(int billTypetab) {
        this.billTypetab = billTypetab;
    }

    public void setIntentType(int intentType) {
        this.intentType = intentType;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salebill, container, false);
        ListView listView = view.findViewById(R.id.listview);
        footTotalAmount = view.findViewById(R.id.footTotalAmount);
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.list_billsummary_item, null);
        headerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.listViewHeader));
        listView.addHeaderView(headerView);
        if (saleBills == null) {
            saleBills = new ArrayList<SaleBill>();
        }
        adapter = new ViewSaleBillAdaptor(getContext(), saleBills, intentType, billTypetab);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // 列表头部占第0行
                if (position == 0) {
                    return;
                }
                SaleBill saleBill = saleBills.get(position - 1);
                if (saleBill.getLid() == null || saleBill.getLid() == Long.MIN_VALUE) {
                    showToast(R.string.msg_validate_billdetail);
                    return;
                }
                // 退货订单有自己的页面，其余三种在销售单页面查看
                Intent intent;
                if (billTypetab == BillType.REJECTED_ORDER.getValue()) {
                    intent = new Intent(mContext, RejectedOrderBillActivity.class);
                } else {
                    intent = new Intent(mContext, SaleBillActivity.class);
                }
                intent.putExtra("intentType", IntentType.BillSummary.getValue());
                intent.putExtra("lid", saleBill.getLid());
                intent.putExtra("billType", billTypetab);
                startActivity(intent);
            }
        });
        swipyrefreshlayout = view.findViewById(R.id.swipyrefreshlayout);
        swipyrefreshlayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // 只有上拉加载下一页，页数由宿主返回的总数决定
        if (direction != SwipyRefreshLayoutDirection.BOTTOM || !(mContext instanceof HistoryBillActivity)) {
            stopFresh();
            return;
        }
        int totalPage = (totalForBillSummary + 20 - 1) / 20;
        if (page >= totalPage) {
            showToast(R.string.msg_no_data);
            stopFresh();
            return;
        }
        page++;
        if (!((HistoryBillActivity) mContext).onGetBillList(page, billTypetab)) {
            page--;
            stopFresh();
        }
    }

    public void stopFresh() {
        if (swipyrefreshlayout != null) {
            swipyrefreshlayout.setRefreshing(false);
        }
    }

    /**
     * 可能在视图建好之前调用，此时只记下总数
     */
    public void setTotalForBillSummary(int totalForBillSummary, String footTotal) {
        this.totalForBillSummary = totalForBillSummary;
        if (footTotalAmount != null) {
            footTotalAmount.setText(footTotal);
        }
    }

    public List<SaleBill> getSaleBills() {
        return saleBills;
    }

    /**
     * 已有列表时原地替换内容，宿主和适配器共用同一个列表
     */
    public void setSaleBills(List<SaleBill> saleBills) {
        if (this.saleBills != null) {
            this.saleBills.clear();
            if (saleBills != null) {
                this.saleBills.addAll(saleBills);
            }
        } else {
            this.saleBills = saleBills;
        }
        notifyAdapter();
    }

    public void notifyAdapter() {
        if (adapter != null) {
            adapter.setDataList(saleBills);
            adapter.notifyDataSetChanged();
        }
    }
}
