/*
 * Shows payment records page by page, filtered by the customer and salesman held on
 * CodePayListActivity. Each response is grouped into month sections by the first seven characters
 * of each row's accountDate. The first page replaces the list, and later pages are appended with a
 * merge at the boundary. Page index, page size and first-page detection come from the base list
 * fragment. The adapter holds the same datas list, which is changed in place and then announced
 * with notifyDataChanged.
 */
package com.calnoren.saas.mvp.codepay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.base.BaseAppListFragment;
import com.calnoren.common.base.RefreshType;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.CodePayListAdapter;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.commons.okhttp.Result;
import com.calnoren.saas.pojo.PayBean;
import com.calnoren.saas.pojo.PayBeanRetData;
import com.calnoren.saas.pojo.PayGroupBean;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.pojo.server.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class CodePayListFragment extends BaseAppListFragment implements View.OnClickListener {
    /**
     * Bound through the ButterKnife call in onCreateView, after the base class has created the
     * view.
     */
    @BindView(R.id.customer_tv)
    TextView customerTv;
    @BindView(R.id.emp_tv)
    TextView emnameTv;
    private List<PayGroupBean> datas;
    private CodePayListAdapter codePayListAdapter;

    @OnClick(R.id.customer_ll)
    public void selectCus() {
        ((CodePayListActivity) getActivity()).showSelectCustomer();
    }

    @OnClick(R.id.emp_ll)
    public void selectEmp() {
        ((CodePayListActivity) getActivity()).selectEmployee();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, containerView);
        return containerView;
    }

    @Override
    protected void initParams(View containerView) {
        // Shared with the adapter created below, so it must be mutated in place and never
        // reassigned.
        datas = new ArrayList<>();
        initRefreshRecyclerView();
        initSwipeRefreshLayout(RefreshType.BOTH);
        initEmptyView(0, "暂无收款记录");
        codePayListAdapter = new CodePayListAdapter(getContext(), datas);
        mRecyclerView.setAdapter(codePayListAdapter);
        initTitle("收款明细");
        loadData();
    }

    @Override
    public void loadData() {
        loadDataForMore();
    }

    /**
     * Uses the base class's top refresh; the host calls this after a filter changes.
     */
    public void loadByQuery() {
        onRefreshTop();
    }

    private void loadDataForMore() {
        Map<String, String> params = new HashMap<>();
        params.put("cid", String.valueOf(AppCache.getInstance().getUser().getCid()));
        // The page index is 1-based: page 1 gives offset 0, and page 3 with a page size of 20
        // gives offset 40.
        params.put("offset", String.valueOf((getPageIndex() - 1) * getPageSize()));
        params.put("rows", String.valueOf(getPageSize()));
        params.put("receiveType", "2");
        Consumer consumer = ((CodePayListActivity) getActivity()).getConsumer();
        // Each filter is sent only when it has been chosen on the host.
        if (consumer != null) {
            params.put("consumerId", consumer.getId() + "");
        }
        Salesman employee = ((CodePayListActivity) getActivity()).getEmployee();
        if (employee != null) {
            params.put("uid", employee.getId() + "");
        }
        // The request map goes in as the final argument, with null in the second position.
        HttpUtils.post(Api.ACTION.getPayListInfo, null, new Result() {
            @Override
            public void onResponse(ResultRsp result) {
                // Responses that arrive after the activity is gone or finishing are dropped.
                if (getActivity() == null || getActivity().isFinishing()) return;
                hideRefreshWidget();
                if (result.isResult()) {
                    PayBeanRetData data = new Gson().fromJson(result.getRetData().toString(), new TypeToken<PayBeanRetData>() {
                    }.getType());
                    List<PayBean> temps = data.getRows();
                    // 按月份（accountDate 前 7 位）分组
                    List<PayGroupBean> gps = new ArrayList<>();
                    // Grouping only compares a row with the previous one, so a month starts a new
                    // group each time it reappears after a different month. Rows whose prefixes
                    // run A, A, B give two groups, holding two rows and one row. An accountDate
                    // shorter than seven characters throws in substring.
                    String month = null;
                    PayGroupBean cgp = null;
                    for (PayBean temp : temps) {
                        if (month == null || !temp.getAccountDate().substring(0, 7).equals(month)) {
                            month = temp.getAccountDate().substring(0, 7);
                            cgp = new PayGroupBean();
                            cgp.setMonth(temp.getAccountDate().substring(0, 7));
                            cgp.setChildrens(new ArrayList<>());
                            gps.add(cgp);
                        }
                        cgp.getChildrens().add(temp);
                    }
                    // Later pages merge their first group into the last existing group when the
                    // months match. If the list ends with month M holding 3 rows and the new page
                    // brings 2 rows of M and then N, M grows to 5 and only N is appended.
                    if (CodePayListFragment.this.isFirstPage()) {
                        CodePayListFragment.this.datas.clear();
                        CodePayListFragment.this.datas.addAll(gps);
                    } else {
                        if (CodePayListFragment.this.datas.size() > 0 && gps.size() > 0 && CodePayListFragment.this.datas.get(CodePayListFragment.this.datas.size() - 1).getMonth().equals(gps.get(0).getMonth())) {
                            CodePayListFragment.this.datas.get(CodePayListFragment.this.datas.size() - 1).getChildrens().addAll(gps.get(0).getChildrens());
                            gps.remove(0);
                        }
                        CodePayListFragment.this.datas.addAll(gps);
                    }
                    // Paging is checked against the raw row count, not the number of month groups.
                    CodePayListFragment.this.checkPageData(temps);
                    codePayListAdapter.notifyDataChanged();
                }
            }

            @Override
            public void inProgress(float progress) {
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // On failure, the same detach guard applies, then the spinner is stopped and a
                // short load-failure toast is shown.
                if (getActivity() == null || getActivity().isFinishing()) return;
                hideRefreshWidget();
                Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String result) {
            }
        }, null, false, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_back_btn:
                getActivity().finish();
                break;
            case R.id.selectCus_ll:
                ((CodePayListActivity) getActivity()).showSelectCustomer();
                break;
            case R.id.selectEm_ll:
                ((CodePayListActivity) getActivity()).selectEmployee();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown with a customer chosen, its name is shown in the highlight colour; with none,
        // the label is left as it is.
        if (!hidden) {
            if (((CodePayListActivity) getActivity()).getConsumer() != null) {
                customerTv.setText(((CodePayListActivity) getActivity()).getConsumer().getName());
                customerTv.setTextColor(getResources().getColor(R.color.color_00B6FF));
            }
        }
    }

    /**
     * A null salesman restores the prompt text but leaves whatever colour was set before.
     */
    public void setEmp(Salesman defaultEmployeeA) {
        if (defaultEmployeeA != null) {
            emnameTv.setText(defaultEmployeeA.getName());
            emnameTv.setTextColor(getResources().getColor(R.color.color_00B6FF));
        } else {
            emnameTv.setText("请选择业务员");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pay_list;
    }

}
