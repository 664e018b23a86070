/*
 * Hosts three tabs of task plans, for states 1, 2 and 3, in a `ViewPager` tied to a `TabLayout`.
 * The counts for states 1 and 2 arrive on the bus keys that `VisitByTaskWithTypeDelegate` posts.
 * Each arrival rebuilds the shared title list and notifies the adapter so the tab labels refresh.
 * The tab opened first is taken from "taskStateIndex" in `bundleState`, which `VisitPlanActivity`
 * supplies.
 */
package com.calnoren.saas.mvp.visitplan;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.almevio.library.utils.LiveDataEventBus;
import com.almevio.library.utils.simple.SimpleViewPagerFragmentAdapter;
import com.calnoren.common.base.delegate.BaseUiDelegate;
import com.calnoren.saas.R;

import java.util.ArrayList;
import java.util.List;

public class VisitByTaskDelegate extends BaseUiDelegate {
    private ViewPager view_pager;
    private TabLayout tab_layout;
    /**
     * Tab index 0 to 2; it stays 0 when `bundleState` is null or lacks the key.
     */
    private int mDefaultIndex = 0;
    /**
     * This same list object is handed to the adapter, so `updateTitle` changes it in place instead
     * of replacing it.
     */
    private List<String> mTitle;
    private SimpleViewPagerFragmentAdapter adapter;

    /**
     * Counts last posted for states 1 and 2, shown in the first two tab titles.
     */
    private int mState1Num;
    private int mState2Num;
    private int mState3Num;

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle bundleState) {
        super.onCreate(savedInstanceState, bundleState);


        if (bundleState != null) {
            mDefaultIndex = bundleState.getInt("taskStateIndex", 0);
        }

        LiveDataEventBus.with("visit_task_state_1_num", Integer.class)
                .observe(getLifecycleOwner(), data -> {
                    // A null value keeps the previous count, but titles are still rebuilt and the
                    // adapter notified.
                    if (data != null) {
                        mState1Num = data;
                    }
                    updateTitle();
                    // After `setupWithViewPager`, `TabLayout` repopulates its tabs from the
                    // adapter's page titles when the adapter reports a data change.
                    adapter.notifyDataSetChanged();
                });

        LiveDataEventBus.with("visit_task_state_2_num", Integer.class)
                .observe(getLifecycleOwner(), data -> {
                    if (data != null) {
                        mState2Num = data;
                    }
                    updateTitle();
                    adapter.notifyDataSetChanged();
                });
    }

    @Override
    protected void initParams(View layoutView) {
        tab_layout = (TabLayout) layoutView.findViewById(R.id.tab_layout);
        view_pager = (ViewPager) layoutView.findViewById(R.id.view_pager);
        tab_layout.setupWithViewPager(view_pager);

        mTitle = new ArrayList<>();
        // Titles start at the current counts, which are 0 until the first bus value arrives.
        updateTitle();

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(VisitPlanActivity.TaskWithTypeFragment.getInstance(1));
        fragments.add(VisitPlanActivity.TaskWithTypeFragment.getInstance(2));
        fragments.add(VisitPlanActivity.TaskWithTypeFragment.getInstance(3));
        // Tab order 1, 2, 3 must match the indexes 0, 1, 2 from VisitPlanActivity.openByTask.
        // A hosting fragment keeps the tab fragments in its own child manager, so they are
        // restored together with it.
        Object owner = getLifecycleOwner();
        adapter = new SimpleViewPagerFragmentAdapter(owner instanceof Fragment
                ? ((Fragment) owner).getChildFragmentManager()
                : getActivity().getSupportFragmentManager(), fragments, mTitle);
        view_pager.setAdapter(adapter);
        // Opens the chosen tab directly, without the smooth-scroll animation.
        view_pager.setCurrentItem(mDefaultIndex, false);
    }

    private void updateTitle() {
        mTitle.clear();
        // For example, a count of 4 gives "未开始(4)"; the third tab never shows a count.
        mTitle.add("未开始(" + mState1Num + ")");
        mTitle.add("进行中(" + mState2Num + ")");
        mTitle.add("已结束");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.visit_plan_task_fragment;
    }
}
