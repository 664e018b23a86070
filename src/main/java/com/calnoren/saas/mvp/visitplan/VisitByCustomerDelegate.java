/*
 * Shows the customers of the visit plans as one list, sorted nearest first. `initParams` builds a
 * refreshable list and an empty view with an add button, then loads at once. `loadData` starts a
 * location refresh and asks `TaskPlanViewModel` for details, which `showTask` turns into holders.
 * After each fill or removal the item count is posted on "visit_task_customer_num", which
 * `VisitPlanActivity` shows on its customer tab. Task-plan change messages "1" and "3" trigger a
 * reload; removing a row sends "2".
 */
package com.calnoren.saas.mvp.visitplan;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.SizeUtils;
import com.almevio.adapter.RecyclerCallBack;
import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.library.utils.LiveDataEventBus;
import com.calnoren.common.base.RefreshType;
import com.calnoren.common.base.delegate.BaseUiListDelegate;
import com.calnoren.common.utils.LiveDataEventHelper;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.helper.LocationHelper;
import com.calnoren.saas.mvp.visitplan.bean.TaskDetailsBean;
import com.calnoren.saas.mvp.visitplan.holder.TaskDetailsDataHolder;
import com.calnoren.saas.mvp.visitplan.viewmodel.TaskPlanViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 按客户
 */
public class VisitByCustomerDelegate extends BaseUiListDelegate
        implements RecyclerCallBack<TaskDetailsBean> {

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle bundleState) {
        super.onCreate(savedInstanceState, bundleState);

        // Only "1" and "3" reload this list. "2" is the message this delegate sends itself on
        // removal, so its own removals do not refetch it.
        LiveDataEventHelper.registerTaskPlanChangeEvent(getLifecycleOwner(), msg -> {
            if ("1".equals(msg) || "3".equals(msg)) {
                onRefreshTop();
            }
        });
    }

    @Override
    public TaskPlanViewModel getPresenter() {
        // The view model is scoped to the hosting fragment, so every call returns that fragment's
        // one instance.
        return new ViewModelProvider(getFragment()).get(TaskPlanViewModel.class);
    }

    @Override
    protected void initParams(View layoutView) {
        initRefreshRecyclerView();
        initSwipeRefreshLayout(RefreshType.TOP);
        initEmptyView(R.drawable.visit_plan_task_user,
                "打算去哪里拜访？\n把计划拜访的客户记录下来吧");

        // The button is added below the empty view and opens `VisitPlanAddActivity`, so an empty
        // list offers a way to create a plan.
        TextView btnAdd = new TextView(getActivity());
        btnAdd.setText("");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(110), SizeUtils.dp2px(36));
        layoutParams.bottomMargin = SizeUtils.dp2px(40);
        btnAdd.setLayoutParams(layoutParams);
        btnAdd.setOnClickListener(view -> {
            VisitPlanAddActivity.open(getActivity());
        });
        mEmptyView.addEmptyView(btnAdd);
        mEmptyView.setVisibility(View.VISIBLE);

        // Loads immediately on init, unlike the per-state task lists, which wait until their tab
        // is first visible.
        onRefreshTop();
    }

    @Override
    protected void loadData() {
        // The location refresh is asynchronous and not awaited, so the request and the distance
        // step in `showTask` do not wait for it.
        LocationHelper.getInstance().refreshLocationAsync();
        getPresenter().loadTaskByCustomer(getLifecycleOwner(), this::showTask);
    }

    private void showTask(List<TaskDetailsBean> list) {
        if (list != null) {
            for (TaskDetailsBean item : list) {
                // `countDistance` fills the `distance` field that the sort below compares;
                // `Double.compare` orders ascending, so 0.8 comes before 2.5.
                item.countDistance();
            }
            // Sorted by distance, nearest first.
            Collections.sort(list, (o1, o2) -> Double.compare(o1.distance, o2.distance));
        }

        List<RecyclerDataHolder> holders = new ArrayList<>();
        if (list != null) {
            for (TaskDetailsBean baseTaskBean : list) {
                // Every row is forced to style 1 and visit state 2 regardless of the loaded
                // values, so `TaskDetailsDataHolder` renders them alike.
                baseTaskBean.style = 1;
                baseTaskBean.setVisitTaskState(2);
                holders.add(new TaskDetailsDataHolder(baseTaskBean, this));
            }
        }
        // The holder list replaces the adapter's contents; a null list leaves it empty.
        mAdapter.setDataHolders(holders);
        changeNum();
        checkPageData(list);
    }

    /**
     * 更新数量
     */
    private void changeNum() {
        // `postValue` delivers asynchronously on the main thread; the value is the adapter's item
        // count, one per detail row.
        LiveDataEventBus.with("visit_task_customer_num", Integer.class).postValue(mAdapter.getItemCount());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.visit_plan_task_by_customer_fragment;
    }

    @Override
    public void onItemClick(int type, int position, TaskDetailsBean data) {
        // Type -2 removes the row locally without refetching, tells the task-state lists to reload
        // via "2", and re-posts the smaller count.
        if (type == -2) {
            mAdapter.removeDataHolder(position);
            LiveDataEventHelper.notifyTaskPlanChange("2");
            changeNum();
        }
    }
}
