/*
 * Lists the task plans of one state ("task_state" 1, 2 or 3) as expandable rows. Loading waits
 * until the tab is first visible. `showTask` then rebuilds all holders: one `TaskDataHolder` per
 * task, plus one `TaskDetailsDataHolder` per detail for tasks whose id is in `mOpenTask`. Expand
 * and collapse clicks update `mOpenTask` and rebuild from the cached `mAllTask` without a network
 * call. Delete clicks record the scroll position and broadcast a change, and the position is
 * restored after the next `showTask`. States 1 and 2 post their task counts for the tab titles in
 * `VisitByTaskDelegate`.
 */
package com.calnoren.saas.mvp.visitplan;

import android.os.Bundle;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.SizeUtils;
import com.almevio.adapter.RecyclerCallBack;
import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.library.utils.LiveDataEventBus;
import com.calnoren.common.base.RefreshType;
import com.calnoren.common.base.delegate.BaseUiListDelegate;
import com.calnoren.common.utils.LiveDataEventHelper;
import com.calnoren.saas.R;
import com.calnoren.saas.mvp.visitplan.bean.TaskBean;
import com.calnoren.saas.mvp.visitplan.bean.TaskDetailsBean;
import com.calnoren.saas.mvp.visitplan.holder.TaskDataHolder;
import com.calnoren.saas.mvp.visitplan.holder.TaskDetailsDataHolder;
import com.calnoren.saas.mvp.visitplan.viewmodel.TaskPlanViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 按任务
 */
public class VisitByTaskWithTypeDelegate extends BaseUiListDelegate
        implements RecyclerCallBack<TaskBean> {
    /**
     * 1 not started, 2 in progress, 3 ended; `getInt` yields 0 when the extra is missing.
     */
    private int mTaskState = 0;
    /**
     * Ensures the automatic first load happens on the first visibility only.
     */
    private boolean mIsFirstLoad = true;
    /**
     * Keyed by task id and kept across reloads, so a task stays expanded when fresh beans arrive
     * from the server.
     */
    private ArrayMap<Integer, TaskBean> mOpenTask = new ArrayMap<>();
    /**
     * Last loaded list, reused when expanding or collapsing so no request is needed.
     */
    private List<TaskBean> mAllTask;
    /**
     * A value above 0 is scrolled to after the next `showTask` and then cleared; 0 and -1 leave
     * the scroll alone.
     */
    private int mLastPosition = 0;
    private LinearLayoutManager mManager;

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle bundleState) {
        super.onCreate(savedInstanceState, bundleState);

        if (mIntentExtras != null) {
            mTaskState = mIntentExtras.getInt("task_state");
        }

        LiveDataEventHelper.registerTaskPlanChangeEvent(getLifecycleOwner(), msg -> {
            // Reloads on "2", which the customer list sends after a removal, and on "3".
            if ("2".equals(msg) || "3".equals(msg)) {
                onRefreshTop();
            }
        });
    }

    @Override
    public TaskPlanViewModel getPresenter() {
        return new ViewModelProvider(getFragment()).get(TaskPlanViewModel.class);
    }

    @Override
    protected void initParams(View layoutView) {
        initRefreshRecyclerView();
        initSwipeRefreshLayout(RefreshType.TOP);
        mManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mManager);
        // Without an item animator, replacing the holder list on each toggle does not animate
        // changed rows.
        mRecyclerView.setItemAnimator(null);
        // The ended state gets its own empty text and, below, no create button, since only states
        // 1 and 2 add it.
        if (mTaskState == 3) {
            initEmptyView(R.drawable.visit_plan_task_empty, "暂无拜访计划");
        } else {
            initEmptyView(R.drawable.visit_plan_task_empty,
                    "打算去哪里拜访？\n把计划拜访的客户记录下来吧");
        }

        if (mTaskState == 2 || mTaskState == 1) {
            TextView btnAdd = new TextView(getActivity());
            btnAdd.setText("自己创建");
            btnAdd.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(110), SizeUtils.dp2px(36));
            layoutParams.topMargin = SizeUtils.dp2px(26);
            layoutParams.bottomMargin = SizeUtils.dp2px(50);
            btnAdd.setLayoutParams(layoutParams);
            btnAdd.setBackgroundResource(R.drawable.pub_blue_button_corner);
            btnAdd.setTextColor(getColorByResId(R.color.white));
            btnAdd.setOnClickListener(view -> VisitPlanAddActivity.open(getActivity()));
            mEmptyView.addEmptyView(btnAdd);
        }
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        // The state selects which plans the view model fetches.
        getPresenter().loadTaskByType(mTaskState, getLifecycleOwner(), this::showTask);
    }

    @Override
    public void onFragmentFirstVisible() {
        // In a `ViewPager` each tab fetches only when first shown; the flag stops later visibility
        // from refetching.
        if (mIsFirstLoad) {
            mIsFirstLoad = false;
            onRefreshTop();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pub_refresh_recycler_view;
    }

    private boolean getLastOpen(TaskBean task) {
        // Open state comes from the map rather than the bean, so newly loaded beans inherit it.
        return mOpenTask.containsKey(task.getId());
    }

    private void showTask(List<TaskBean> list) {
        mAllTask = list;
        List<RecyclerDataHolder> holders = new ArrayList<>();
        for (TaskBean taskBean : list) {
            boolean isOpen = getLastOpen(taskBean);
            taskBean.isOpen = isOpen;
            holders.add(new TaskDataHolder(taskBean, this));
            // Details are built only for expanded tasks. Each copies its parent's type and state
            // and computes its distance before getting a holder.
            if (taskBean.getDetailList() != null && isOpen) {
                for (TaskDetailsBean baseTaskBean : taskBean.getDetailList()) {
                    baseTaskBean.setVisitTaskType(taskBean.getType());
                    baseTaskBean.setVisitTaskState(taskBean.getState());
                    baseTaskBean.countDistance();
                    holders.add(new TaskDetailsDataHolder(baseTaskBean, this));
                }
            }
        }
        mAdapter.setDataHolders(holders);
        checkPageData(list);
        // The count is of tasks, not rows. For example, 3 tasks with one expanded holding 5
        // details give 8 holders but post 3.
        changeTaskNum(list.size());

        // The saved position is used once and reset, so later reloads do not jump.
        if (mLastPosition > 0) {
            mRecyclerView.scrollToPosition(mLastPosition);
            mLastPosition = 0;
        }
    }

    private void changeTaskNum(int num) {
        // Only states 1 and 2 post a count; the ended tab's title has none.
        if (mTaskState == 1) {
            LiveDataEventBus.with("visit_task_state_1_num", Integer.class).postValue(num);
        }

        if (mTaskState == 2) {
            LiveDataEventBus.with("visit_task_state_2_num", Integer.class).postValue(num);
        }
    }


    @Override
    public void onItemClick(int type, int position, TaskBean data) {
        if (type == -1 || type == -2) {
            // Remembers the first visible row so the reload caused by the broadcast can scroll
            // back near it.
            mLastPosition = mManager.findFirstVisibleItemPosition();
            //删除后要通知下任务数量的变化
            LiveDataEventHelper.notifyTaskPlanChangeAll();
        } else if (type == 1) {
            //展开或者关闭
            mLastPosition = -1;
            // The map is synced to `data.isOpen` as it stands when the callback runs; -1 above
            // means the rebuild does not scroll.
            if (data != null) {
                if (data.isOpen) {
                    mOpenTask.put(data.getId(), data);
                } else {
                    mOpenTask.remove(data.getId());
                }
            }
            // Rebuilds from the cached list only, applying the new open set.
            showTask(mAllTask);
        } else if (type == 2) {
            // Type 2 only records the position for a later reload to restore.
            mLastPosition = mManager.findFirstVisibleItemPosition();
        }
    }
}
