/*
 * Binds one visit task (TaskBean) to a list row. The row shows the start date as month and day,
 * the start–end period, and the name and remark for boss tasks, plus a cancel-status line when an
 * expiration time exists. Clicks are reported through the optional RecyclerCallBack with a code: 1
 * when the row is expanded or collapsed, 2 when the add area is tapped, and -1 after
 * TaskPlanViewModel confirms a cancellation. setData must assign mData before any click can act,
 * so every listener returns early while mData is null.
 */
package com.calnoren.saas.mvp.visitplan.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.almevio.adapter.RecyclerCallBack;
import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.adapter.RecyclerViewHolder;
import com.almevio.library.view.sheet.DialogChooseView;
import com.calnoren.saas.R;
import com.calnoren.saas.config.Constant;
import com.calnoren.saas.mvp.visitplan.AddCustomerActivity;
import com.calnoren.saas.mvp.visitplan.bean.TaskBean;
import com.calnoren.saas.mvp.visitplan.viewmodel.TaskPlanViewModel;

import java.util.Calendar;
import java.util.Date;

/**
 * 任务资料提供者
 */
public class TaskDataHolder extends RecyclerDataHolder<TaskBean> {
    /**
     * May be null. Every use below checks it first, so the row works without a listener, only
     * without notifications.
     */
    private RecyclerCallBack<TaskBean> callBack;

    public TaskDataHolder(TaskBean data, RecyclerCallBack<TaskBean> callBack) {
        super(data);
        this.callBack = callBack;
    }

    @Override
    protected int getId() {
        // Returns -1 when no bean is bound, otherwise the task's own id.
        return null == getData() ? -1 : getData().getId();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder viewHolder, TaskBean data) {
        ((ViewHolder) viewHolder).setData(data);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.visit_plan_vh_item_task;
    }

    private class ViewHolder extends RecyclerViewHolder {
        private View iv_close;
        private View ll_1;
        private TextView tv_time;
        private TextView tv_task_name;
        private TextView tv_task_type;
        private ImageView iv_arrow;
        private TextView tv_task_time;
        private TextView tv_cancel_time;
        private TextView tv_task_remark;
        private TextView tv_cancel_type;
        private View rl_bg;
        private View fl_add;
        private TaskBean mData;

        private ViewHolder(View itemView) {
            super(itemView);
            //取消按钮
            iv_close = itemView.findViewById(R.id.iv_close);
            //取消状态和时间父布局
            ll_1 = itemView.findViewById(R.id.ll_1);
            //开始时间
            tv_time = itemView.findViewById(R.id.tv_time);
            //任务名
            tv_task_name = itemView.findViewById(R.id.tv_task_name);
            //任务类型
            tv_task_type = itemView.findViewById(R.id.tv_task_type);
            //任务开始 结束时间
            tv_task_time = itemView.findViewById(R.id.tv_task_time);
            //取消任务的时间
            tv_cancel_time = itemView.findViewById(R.id.tv_cancel_time);
            //老板任务的备注
            tv_task_remark = itemView.findViewById(R.id.tv_task_remark);
            //任务取消的方式
            tv_cancel_type = itemView.findViewById(R.id.tv_cancel_type);
            rl_bg = itemView.findViewById(R.id.rl_bg);
            fl_add = itemView.findViewById(R.id.fl_add);
            // Sends code 2 with a null item before opening AddCustomerActivity for the bound task.
            // The cast requires the holder's context to be an Activity.
            fl_add.setOnClickListener(v -> {
                if (mData == null) {
                    return;
                }
                if (callBack != null) {
                    callBack.onItemClick(2, getAdapterPosition(), null);//新增 底部点击
                }
                AddCustomerActivity.open((Activity) mContext, mData);
            });
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
            // Toggles expansion on the bean itself, so the state stays with the task when rows are
            // recycled.
            rl_bg.setOnClickListener((v) -> {//展开合拢事件
                if (mData == null) {
                    return;
                }
                // Only the flag changes here. The arrow icon and fl_add are refreshed by
                // updateOpState, which runs only from setData, so the row redraws on the next bind
                // after code 1 is sent.
                mData.isOpen = !mData.isOpen;
                if (callBack != null) {
                    callBack.onItemClick(1, getAdapterPosition(), mData);
                }
            });
            iv_close.setOnClickListener(v -> {
                if (mData == null) {
                    return;
                }
                // The same condition decides whether iv_close and fl_add are shown, so the dialog
                // can only open on rows where cancelling is offered.
                if (!mData.isBossTask() && mData.isSupportCancel()) {
                    new DialogChooseView().setMessage("是否确定取消拜访任务?").setPosListener(v1 -> {
                        cancelTask();
                    }).showFast(mContext);
                }
            });
        }


        private void setData(TaskBean data) {
            this.mData = data;
            // The name is shown only for boss tasks that have a non-empty name. Self tasks never
            // show it.
            if (TextUtils.isEmpty(data.getName()) || !data.isBossTask()) {
                tv_task_name.setVisibility(View.GONE);
            } else {
                tv_task_name.setVisibility(View.VISIBLE);
                tv_task_name.setText(data.getName());
            }
            // uiBgColor reads mData for the self-task branch, so mData has to be assigned before
            // this call, as it is just above.
            uiBgColor(data.isBossTask());
            // Start and end strings are parsed with format_2 and rendered again in format_3 for
            // the period line. startTime only uses the parsed start date.
            Date date = TimeUtils.string2Date(data.getStartTime(), Constant.TimeFormat.format_2);
            Date date1 = TimeUtils.string2Date(data.getEndTime(), Constant.TimeFormat.format_2);
            startTime(date);
            final String s = TimeUtils.millis2String(date.getTime(), Constant.TimeFormat.format_3);
            String e = TimeUtils.millis2String(date1.getTime(), Constant.TimeFormat.format_3);
            // SpanUtils styles the most recently appended text, so the label "时间：" stays plain
            // while the "start至end" part is coloured and bold.
            SpanUtils spanUtils = new SpanUtils().append("时间：").append(s + "至" + e).setForegroundColor(getColorByResId(R.color.color_81858F)).setBold();
            tv_task_time.setText(spanUtils.create());
            // The remark line exists only for boss tasks. For self tasks it is hidden, not
            // cleared.
            if (data.isBossTask()) {
                spanUtils = new SpanUtils().append("备注：");
                spanUtils.append(data.getRemark()).setForegroundColor(getColorByResId(R.color.color_81858F)).setBold();
                tv_task_remark.setText(spanUtils.create());
                tv_task_remark.setVisibility(View.VISIBLE);
            } else {
                tv_task_remark.setVisibility(View.GONE);
            }
            // Runs after mData is set because it reads the isOpen flag and the cancel rules from
            // the bound bean.
            updateOpState();
            // The cancel-status block appears only when an expiration time is present. State 3
            // gets the manual-end label and state 4 the cancelled label. Other states set no label
            // text, but the time is still shown.
            if (TextUtils.isEmpty(data.getExpirationTime())) {
                ll_1.setVisibility(View.GONE);
            } else {
                ll_1.setVisibility(View.VISIBLE);
                if (data.getState() == 3) {
                    tv_cancel_type.setText("手动结束");
                } else if (data.getState() == 4) {
                    tv_cancel_type.setText("已取消");
                }
                tv_cancel_time.setText("时间:" + data.getExpirationTime());
            }
        }

        /**
         * When expanded, shows arrow_up and shows fl_add only for cancellable self tasks. When
         * collapsed, always hides fl_add and shows arrow_down.
         */
        private void updateOpState() {
            if (mData.isOpen) {
                iv_arrow.setImageResource(R.drawable.arrow_up);
                if (!mData.isBossTask() && mData.isSupportCancel()) {
                    fl_add.setVisibility(View.VISIBLE);
                } else {
                    fl_add.setVisibility(View.GONE);
                }
            } else {
                fl_add.setVisibility(View.GONE);
                iv_arrow.setImageResource(R.drawable.arrow_down);
            }
        }

        /**
         * A null date clears the text. Otherwise month and day are zero-padded to two digits.
         * Calendar.MONTH counts from 0, so a date of 5 March gives month 2+1=3 and the text
         * "03月\n05日".
         */
        private void startTime(Date date) {
            if (null == date) {
                tv_time.setText("");
                return;
            }
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            final int month = c.get(Calendar.MONTH) + 1;
            final int day = c.get(Calendar.DAY_OF_MONTH);
            String monthText = String.valueOf(month);
            String dayText = String.valueOf(day);
            if (month < 10) {
                monthText = "0" + monthText;
            }
            if (day < 10) {
                dayText = "0" + dayText;
            }
            tv_time.setText(monthText + "月\n" + dayText + "日");
        }


        /**
         * Both branches use the same row background and differ in the date oval, the tag style and
         * text, and the close button. Boss tasks never show the close button. Self tasks show it
         * only when the task supports cancelling.
         */
        private void uiBgColor(boolean isBossTask) {
            if (isBossTask) {
                iv_close.setVisibility(View.GONE);
                rl_bg.setBackgroundResource(R.drawable.visit_task_type_boss);
                tv_time.setBackgroundResource(R.drawable.visit_plan_shape_oval_1);
                tv_task_type.setBackgroundResource(R.drawable.visit_plan_shape_state_2);
                tv_task_type.setTextColor(getColorByResId(R.color.visit_p_color2));
                tv_task_type.setText(R.string.visit_plan_task_type_boss);
            } else {

                if (mData.isSupportCancel()) {
                    iv_close.setVisibility(View.VISIBLE);
                } else {
                    iv_close.setVisibility(View.GONE);
                }
                tv_task_type.setBackgroundResource(R.drawable.visit_plan_shape_state_4);
                tv_task_type.setTextColor(getColorByResId(R.color.visit_p_color4));
                tv_task_type.setText(R.string.visit_plan_task_type_self);
                rl_bg.setBackgroundResource(R.drawable.visit_task_type_boss);
                tv_time.setBackgroundResource(R.drawable.visit_plan_shape_oval_2);
            }
        }

        /**
         * A null response is ignored. Otherwise the server's info message is always toasted, and
         * code -1 is sent only when the result is true and a callback exists.
         */
        private void cancelTask() {
            TaskPlanViewModel.cancelTask(mData, rsp -> {
                if (null == rsp) {
                    return;
                }
                ToastUtils.showShort(rsp.getInfo());
                if (rsp.isResult() && callBack != null) {
                    // The position is read when the response arrives, not when the dialog was
                    // confirmed.
                    callBack.onItemClick(-1, getAdapterPosition(), null);
                }
            });
        }
    }
}
