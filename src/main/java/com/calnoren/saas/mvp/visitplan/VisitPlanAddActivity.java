/*
 * Lets the user pick a task day, which defaults to tomorrow, then loads any task that already
 * exists for that day through TaskPlanViewModel and lists its customers as display-only rows. One
 * cached TaskBean, mCreateTask, is shared by every step: setChooseTime fills in its name and its
 * start and end times, checkTaskByTime copies in the existing task's id and customer list or
 * clears them, and the "add customer" title button passes that same object to AddCustomerActivity.
 * initParams must run before any day is chosen, because it sets mTodayTime, which setChooseTime
 * checks against. When an activity started from here returns RESULT_OK, this screen closes.
 */
package com.calnoren.saas.mvp.visitplan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.almevio.adapter.RecyclerCallBack;
import com.almevio.library.view.sheet.DialogTimeChooseView;
import com.calnoren.common.base.BaseAppListActivity;
import com.calnoren.common.base.RefreshType;
import com.calnoren.saas.R;
import com.calnoren.saas.config.Constant;
import com.calnoren.saas.mvp.visitplan.bean.TaskBean;
import com.calnoren.saas.mvp.visitplan.bean.TaskDetailsBean;
import com.calnoren.saas.mvp.visitplan.holder.TaskDetailsDataHolder;
import com.calnoren.saas.mvp.visitplan.viewmodel.TaskPlanViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 拜访计划-添加&更新任务界面
 */
public class VisitPlanAddActivity extends BaseAppListActivity implements RecyclerCallBack<TaskDetailsBean> {

    /**
     * 任务时间
     */
    @BindView(R.id.tv_time)
    TextView tv_time;

    /**
     * 任务客户数量
     */
    @BindView(R.id.tv_num)
    TextView tv_num;

    /**
     * Holds the last accepted day in format_1. It stays null until setChooseTime accepts a day,
     * and loadData does nothing while it is null.
     */
    private String mSelectTime;//当前选择时间
    /**
     * This one instance is edited in place and handed to AddCustomerActivity. An id of 0 means no
     * task exists yet for the chosen day.
     */
    private TaskBean mCreateTask = new TaskBean();//(添加/改)任务数据用于缓存
    /**
     * Captured once in initParams. Later choices are compared with this moment, not with a fresh
     * clock reading.
     */
    private Date mTodayTime;//当前时间

    @Override
    protected void initParams() {
        initTitle("任务");
        initRefreshRecyclerView();
        initSwipeRefreshLayout(RefreshType.TOP);
        initEmptyView(R.drawable.visit_plan_task_user, "暂无任务客户，快去添加吧~");
        mEmptyView.setVisibility(View.VISIBLE);
        //添加客户
        LinearLayout rightLayout = (LinearLayout) mTitleView.findViewById(R.id.pub_title_right);
        View add = getTitleButton("添加客户");
        // Passing mCreateTask lets added customers build on the id and detail list loaded for the
        // day currently chosen.
        add.setOnClickListener(v -> AddCustomerActivity.open(VisitPlanAddActivity.this, mCreateTask));
        rightLayout.addView(add);
        //选择时间
        findViewById(R.id.ll_choose_time).setOnClickListener(v -> {
            DialogTimeChooseView.Builder builder = new DialogTimeChooseView.Builder();
            // The dialog opens on the day currently shown, not on today.
            builder.setCurrentTime(tv_time.getText().toString());
            builder.setListener((day, result) -> setChooseTime(result));
            builder.showFast(mContext);
        });
        //显示默认时间：明天
        Calendar calendar = Calendar.getInstance();
        // The current moment is read before one day is added, so mTodayTime stays "now" while the
        // default becomes tomorrow. For example, at noon on day D the default becomes D+1.
        mTodayTime = calendar.getTime();
        calendar.add(Calendar.DATE, 1);//明天
        setChooseTime(Constant.TimeFormat.format_1.format(calendar.getTime()));
    }

    @Override
    public TaskPlanViewModel getPresenter() {
        return new ViewModelProvider(this).get(TaskPlanViewModel.class);
    }

    @Override
    public void loadData() {
        if (mSelectTime != null) {
            // The refresh indicator is hidden at once, and the pull only reruns the lookup for the
            // chosen day.
            hideRefreshWidget();
            //按当前选择时间重新获取任务数据
            checkTaskByTime(mSelectTime);
        }
    }

    /**
     * 设置选择时间/默认时间
     *
     * @param chooseTime：选择的日期
     */
    private void setChooseTime(String chooseTime) {
        if (TextUtils.isEmpty(chooseTime)) return;
        //取当天结束时间
        Date chooseDate = TimeUtils.string2Date(chooseTime + " 23:59:59", Constant.TimeFormat.format_4);
        // Input that cannot be parsed is ignored, and the previous selection stays in place.
        if (chooseDate == null) return;
        if (chooseDate.before(mTodayTime)) {
            ToastUtils.showShort("任务时间不能早于当前时间");
        } else {
            String time = Constant.TimeFormat.format_1.format(chooseDate.getTime());
            mCreateTask.setName("任务" + Constant.TimeFormat.format_5.format(chooseDate.getTime()));
            mSelectTime = time;
            tv_time.setText(mSelectTime);
            // The time window is stored before the lookup, so mCreateTask carries it even when no
            // task exists for that day.
            recordTime(time);
            checkTaskByTime(time);
        }
    }

    private void recordTime(String time) {
        // The window covers the whole day: a day T becomes "T 00:00" to "T 23:59".
        String startTime = time + " 00:00";
        String endTime = time + " 23:59";
        mCreateTask.setStartTime(startTime);
        mCreateTask.setEndTime(endTime);
    }

    //--------------------------------------------拜访任务------------------------------------------

    /**
     * @param time：一般是默认时间
     */
    private void checkTaskByTime(String time) {
        // The lookup is asynchronous, so mCreateTask and the list are only updated when the
        // callback runs.
        getPresenter().loadTaskByTime(time, this, tasks -> {
            //已存在任务
            if (tasks != null && tasks.size() > 0) {
                // When several tasks come back, only the first is shown and adopted.
                TaskBean task = tasks.get(0);
                //存储已有任务数据，用于创建任务
                mCreateTask.setDetailList(task.getDetailList());
                mCreateTask.setId(task.getId());
                //展示已存在的客户
                showTaskCustomer(task);
            } else {
                //1>是否存在任务:无
                showTaskCustomer(null);
                //2>是否创建任务:无
                mCreateTask.setDetailList(null);
                // Clearing the id and the list keeps the previous day's task data from carrying
                // over into a new task.
                mCreateTask.setId(0);
            }
        });
    }

    /**
     * @param task:一般是当前日期的任务(可能为Null)
     */
    private void showTaskCustomer(TaskBean task) {
        // A null task leaves detailList null, so no holders are built and the counter shows 0.
        ArrayList<TaskDetailsBean> detailList = task != null ? task.getDetailList() : null;
        //1>计算距离并排序
        if (detailList != null) {
            for (TaskDetailsBean info : detailList) {
                // Each row's distance is computed before sorting and before the bar displays it.
                info.countDistance();//计算与自己的距离
            }
            TaskPlanViewModel.sortTaskByState(detailList);//排序
        }
        //2>任务展示样式
        List dataHolders = new ArrayList<>();
        if (detailList != null) {
            for (TaskDetailsBean info : detailList) {
                //样式2：无拜访入口，仅用于展示列表
                info.style = 2;
                //任务状态
                info.setVisitTaskState(task.getState());
                // The parent's state and type are copied onto each row, so row-level isBossTask
                // and isSupportCancel reflect the task. Here task is non-null, because detailList
                // came from it.
                info.setVisitTaskType(task.getType());
                TaskDetailsDataHolder holder = new TaskDetailsDataHolder(info, this);
                dataHolders.add(holder);
            }
        }
        mAdapter.setDataHolders(dataHolders);
        //展示无数据:图标、提示，添加按钮
        checkPageData(detailList);
        //任务客户
        tv_num.setText("任务客户(" + dataHolders.size() + ")");
    }

    //-----------------------------------------事件委托---------------------------------------------

    @Override
    public void onItemClick(int itemViewType, int position, TaskDetailsBean task) {
        switch (itemViewType) {
            // An item click with view type -2 reruns the top refresh, which reloads the chosen
            // day's task.
            case -2:
                onRefreshTop();
                break;
        }
    }

    //-------------------------------------------Activity---------------------------------------------

    public static void open(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, VisitPlanAddActivity.class);
        // The request code is 2, but onActivityResult does not check it.
        baseActivity.startActivityForResult(intent, 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.visit_plan_add_activity;
    }


    @Override
    protected String getPageName() {
        return "创建任务拜访";
    }

    @Override
    protected Class getPresenterClass() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result of RESULT_OK closes this screen, whatever its request code.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
