/*
 * Visit-plan screen with two radio tabs, by customer and by task, each a cached delegate fragment
 * shown in `fl_content`. `openByTask` opens on the task tab and maps a task state to a tab index;
 * a launch without "type" shows the customer tab. The customer count posted on
 * "visit_task_customer_num" updates the first radio's label. The nested fragment classes bind each
 * tab to its delegate.
 */
package com.calnoren.saas.mvp.visitplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.almevio.library.app.delegate.BaseDelegateFragment;
import com.almevio.library.app.delegate.IViewDelegate;
import com.almevio.library.framework.FragmentCacheManager;
import com.almevio.library.utils.LiveDataEventBus;
import com.calnoren.common.base.BaseAppActivity;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.helper.LocationHelper;

/**
 * 拜访计划
 */
public class VisitPlanActivity extends BaseAppActivity {

    /**
     * Maps state 1 to index 0 and 2 to index 1; any other value, such as 3 or 0, goes to index 2,
     * the ended tab.
     */
    public static void openByTask(Context context, int taskState) {
        Intent intent = new Intent(context, VisitPlanActivity.class);
        intent.putExtra("type", 1);
        if (taskState == 1) {
            intent.putExtra("taskStateIndex", 0);
        } else if (taskState == 2) {
            intent.putExtra("taskStateIndex", 1);
        } else {
            intent.putExtra("taskStateIndex", 2);
        }
        context.startActivity(intent);
    }

    /**
     * Caches fragments keyed by radio button id and swaps the visible one on selection.
     */
    private FragmentCacheManager mManager;
    private RadioButton rb1;
    private RadioButton rb2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LiveDataEventBus.with("visit_task_customer_num", Integer.class)
                .observe(this, data -> {
                    // For example, a count of 5 shows "按客户(5)".
                    rb1.setText("按客户(" + String.valueOf(data) + ")");
                });
    }

    @Override
    protected void initParams() {
        initTitle(getString(R.string.text_visit_plan));
        mTitleView.addRightImageButton(R.drawable.pub_ic_add,
                v -> startActivity(VisitPlanAddActivity.class));

        rb1 = findViewById(R.id.rb_1);
        rb2 = findViewById(R.id.rb_2);
        ((RadioGroup) findViewById(R.id.rb_group))
                .setOnCheckedChangeListener((group, checkedId) -> {
                    // `checkedId` is the radio id, which is the same key registered with the cache
                    // below, so each check shows its matching fragment.
                    mManager.setCurrentFragment(checkedId);
                });
        mManager = new FragmentCacheManager(this, R.id.fl_content);
        mManager.addFragmentToCache(R.id.rb_1, VisitByCustomerFragment.class);
        Bundle bundle = new Bundle();
        // Without `openByTask` the index defaults to 1, so the task tab would open on the
        // in-progress list.
        bundle.putInt("taskStateIndex", getIntent().getIntExtra("taskStateIndex", 1));
        mManager.addFragmentToCache(R.id.rb_2, VisitByTaskFragment.class, bundle);

        // A missing "type" reads as 0 and opens the customer tab. Changing the checked radio may
        // also fire the listener; the explicit `setCurrentFragment` ensures the fragment is
        // selected either way.
        if (getIntent().getIntExtra("type", 0) == 0) {
            rb1.setChecked(true);
            rb2.setChecked(false);
            mManager.setCurrentFragment(R.id.rb_1);
        } else {
            rb1.setChecked(false);
            rb2.setChecked(true);
            mManager.setCurrentFragment(R.id.rb_2);
        }

        // Starts a location refresh so the lists' distance calculations can use an updated
        // location.
        LocationHelper.getInstance().refreshLocationAsync();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.visit_plan_activity;
    }

    @Override
    protected String getPageName() {
        return "任务拜访";
    }

    @Override
    protected Class getPresenterClass() {
        return null;
    }

    /**
     * Each fragment only names its delegate class; the delegate holds the tab's logic.
     */
    public static class VisitByCustomerFragment extends BaseDelegateFragment {
        @Override
        protected Class<? extends IViewDelegate> getViewDelegateClass() {
            return VisitByCustomerDelegate.class;
        }
    }

    public static class VisitByTaskFragment extends BaseDelegateFragment {
        @Override
        protected Class<? extends IViewDelegate> getViewDelegateClass() {
            return VisitByTaskDelegate.class;
        }
    }

    public static class TaskWithTypeFragment extends BaseDelegateFragment {
        /**
         * The state is stored as "task_state", which `VisitByTaskWithTypeDelegate` reads to choose
         * its list and empty view.
         */
        public static TaskWithTypeFragment getInstance(int taskState) {
            TaskWithTypeFragment fragment = new TaskWithTypeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("task_state", taskState);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        protected Class<? extends IViewDelegate> getViewDelegateClass() {
            return VisitByTaskWithTypeDelegate.class;
        }
    }


}
