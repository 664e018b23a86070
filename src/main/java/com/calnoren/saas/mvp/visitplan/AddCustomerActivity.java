/*
 * Lets the user add customers to an existing task plan and saves the plan with them. `open` passes
 * a `TaskBean` under "data" with request code 1. `initParams` collects the consumer ids of details
 * whose state is 0 and hands them, with a title, to a `SelectCustomerFragment` placed in
 * `fl_content`. When the fragment reports a confirmed selection, `onConfirmClick` rebuilds the
 * plan's detail list and sends it through `TaskPlanViewModel`. On success it broadcasts a
 * task-plan change and finishes with `RESULT_OK`, so the caller's `onActivityResult` sees request
 * code 1.
 */
package com.calnoren.saas.mvp.visitplan;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.calnoren.common.base.BaseAppActivity;
import com.calnoren.common.utils.LiveDataEventHelper;
import com.calnoren.saas.R;
import com.calnoren.saas.mvp.choosecustomer.SelectCustomerFragment;
import com.calnoren.saas.mvp.visitplan.bean.TaskBean;
import com.calnoren.saas.mvp.visitplan.bean.TaskDetailsBean;
import com.calnoren.saas.mvp.visitplan.viewmodel.TaskPlanViewModel;
import com.calnoren.saas.pojo.server.Consumer;

import java.util.ArrayList;

public class AddCustomerActivity extends BaseAppActivity
        implements SelectCustomerFragment.OnConfirmListener {
    /**
     * Plan read from the intent in `initParams`; `onConfirmClick` replaces its detail list and
     * sends it back through the view model.
     */
    private TaskBean mData;

    /**
     * Started for a result so the caller can react to `RESULT_OK` under request code 1 after a
     * successful save.
     */
    public static void open(Activity activity, TaskBean data) {
        Intent intent = new Intent(activity, AddCustomerActivity.class);
        intent.putExtra("data", data);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public TaskPlanViewModel getPresenter() {
        // A `ViewModelProvider` on this activity returns the same `TaskPlanViewModel` instance on
        // every call, so creating the provider each time does not create new view models.
        return new ViewModelProvider(this).get(TaskPlanViewModel.class);
    }

    @Override
    protected void initParams() {
        mData = (TaskBean) getIntent().getSerializableExtra("data");

        // `users` stays null when there is no plan or its detail list is empty. Otherwise only
        // details with state 0 contribute, so states 0, 1, 0 give a list of two ids.
        ArrayList<Long> users = null;
        if (mData != null) {
            if (mData.getDetailList() != null && mData.getDetailList().size() > 0) {
                users = new ArrayList<>();
                for (TaskDetailsBean item : mData.getDetailList()) {
                    if (item.getState() == 0) {
                        users.add(Long.valueOf(item.getConsumerId()));
                    }
                }
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // An existing fragment with tag "user" is reused; otherwise a fresh one is created.
        Fragment userFragment = fragmentManager.findFragmentByTag("user");
        SelectCustomerFragment fragment;
        if (userFragment == null) {
            fragment = new SelectCustomerFragment();
        } else {
            fragment = (SelectCustomerFragment) userFragment;
        }
        // Title and ids are set as public fields on the instance rather than as arguments, so they
        // are assigned again each time `initParams` runs.
        fragment.title = "添加客户";
        fragment.users = users;
        // `commitAllowingStateLoss` lets the replace go through even after the activity's state
        // has been saved, at the cost that this transaction may not survive a restore.
        fragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onConfirmClick(ArrayList<Consumer> selectList) {
        // An empty selection only shows a toast and sends nothing.
        if (selectList.size() > 0) {
            ArrayList<TaskDetailsBean> list = new ArrayList<>();
            for (Consumer consumer : selectList) {
                // Each selected `Consumer` becomes a new `TaskDetailsBean`, and the resulting list
                // replaces the plan's whole detail list before the save.
                list.add(new TaskDetailsBean().build(consumer));
            }
                mData.setDetailList(list);
                // A null response is dropped without feedback. A true result broadcasts the change
                // and closes with `RESULT_OK`; otherwise the server's info text is shown and the
                // screen stays open.
                getPresenter().createOrUpdateTaskPlan(mData, this, rsp -> {
                    if (rsp == null) {
                        return;
                    }
                    if (rsp.isResult()) {
                        // Broadcasts a task-plan change event, which the visit-plan list delegates
                        // listen for to reload.
                        LiveDataEventHelper.notifyTaskPlanChangeAll();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showShort(rsp.getInfo());
                    }
                });
        } else {
            ToastUtils.showShort("请选择客户");
        }
    }

    /**
     * Single taps in the picker are ignored here; only the confirm callback saves.
     */
    @Override
    public void onSingleClick(Consumer data) {

    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch hides the soft keyboard before normal dispatch, so tapping anywhere
        // dismisses it.
        KeyboardUtils.hideSoftInput(this);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pub_acitvity_empty;
    }

    @Override
    protected Class getPresenterClass() {
        // No presenter class is given; the view model comes from `getPresenter` instead.
        return null;
    }
}
