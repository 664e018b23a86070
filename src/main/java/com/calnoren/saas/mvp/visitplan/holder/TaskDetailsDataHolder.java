/*
 * Binds one customer entry of a visit task (TaskDetailsBean) to a row: customer info via
 * CustomerInfoBar, an optional boss/self tag, a visit-state label, a gray overlay for cancelled
 * entries and the cancel time. The bean's style field changes behaviour: 1 shows the tag, and 2
 * hides the close button and ignores row taps. Tapping the close button asks for confirmation,
 * then reports code -2 and asks TaskPlanViewModel to cancel the entry. Tapping the row opens a
 * React Native page through RnPageHelper or shows a toast, depending on the visit record and task
 * state.
 */
package com.calnoren.saas.mvp.visitplan.holder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.almevio.adapter.RecyclerCallBack;
import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.adapter.RecyclerViewHolder;
import com.almevio.library.view.sheet.DialogChooseView;
import com.calnoren.saas.R;
import com.calnoren.saas.RnPageHelper;
import com.calnoren.saas.mvp.visitplan.bar.CustomerInfoBar;
import com.calnoren.saas.mvp.visitplan.bean.TaskDetailsBean;
import com.calnoren.saas.mvp.visitplan.viewmodel.TaskPlanViewModel;

/**
 * 任务子资料提供者
 */
public class TaskDetailsDataHolder extends RecyclerDataHolder<TaskDetailsBean> {
    /**
     * Raw-typed and optional. It is checked for null before use.
     */
    private RecyclerCallBack callBack;

    public TaskDetailsDataHolder(TaskDetailsBean data, RecyclerCallBack callBack) {
        super(data);
        this.callBack = callBack;
    }

    @Override
    protected int getId() {
        // Returns -1 when no bean is bound, otherwise the entry's id.
        return null == getData() ? -1 : getData().getId();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder viewHolder, TaskDetailsBean data) {
        ((ViewHolder) viewHolder).setData(data);
    }


    @Override
    protected int getItemViewLayoutId() {
        return R.layout.visit_plan_vh_item_task_details;
    }

    /**
     * One listener serves both clickable views, and onClick tells them apart by reference.
     */
    private class ViewHolder extends RecyclerViewHolder implements View.OnClickListener {
        private CustomerInfoBar info_bar;
        private View ll_root;
        private View view_bg;
        private View iv_close;
        private TextView tv_task_state;
        private TextView tv_task_type;
        private TextView tv_cancel_time;
        private TaskDetailsBean mData;

        private ViewHolder(View itemView) {
            super(itemView);
            //客户信息
            info_bar = itemView.findViewById(R.id.info_bar);
            ll_root = itemView.findViewById(R.id.ll_root);
            view_bg = itemView.findViewById(R.id.view_bg);
            iv_close = itemView.findViewById(R.id.iv_close);
            tv_task_state = itemView.findViewById(R.id.tv_task_state);
            tv_task_type = itemView.findViewById(R.id.tv_task_type);
            tv_cancel_time = itemView.findViewById(R.id.tv_cancel_time);
            iv_close.setOnClickListener(this);
            ll_root.setOnClickListener(this);
        }

        private void setData(TaskDetailsBean data) {
            this.mData = data;
            // Only style 1 shows the boss/self tag. Any other style hides it.
            if (data.style == 1) {
                tv_task_type.setVisibility(View.VISIBLE);
                if (data.isBossTask()) {
                    tv_task_type.setBackgroundResource(R.drawable.visit_plan_shape_state_2);
                    tv_task_type.setTextColor(getColorByResId(R.color.visit_p_color2));
                    tv_task_type.setText(R.string.visit_plan_task_type_boss);
                } else {
                    tv_task_type.setBackgroundResource(R.drawable.visit_plan_shape_state_4);
                    tv_task_type.setTextColor(getColorByResId(R.color.visit_p_color4));
                    tv_task_type.setText(R.string.visit_plan_task_type_self);
                }
            } else {
                tv_task_type.setVisibility(View.GONE);
            }
            info_bar.bindInfo(data);
            // Example: a self task in state 0 that supports cancelling shows the button with style
            // 1 but hides it with style 2. Boss tasks and states other than 0 never show it.
            boolean visible = !data.isBossTask() && data.getState() == 0 && data.isSupportCancel() && data.style!=2;
            if (visible) {
                iv_close.setVisibility(View.VISIBLE);
            } else {
                iv_close.setVisibility(View.GONE);
            }
            // changeTaskState ends by calling changeGrayState, which reads mData, so mData must be
            // assigned first, as it is at the top of this method.
            changeTaskState(data.getState());
            if (TextUtils.isEmpty(data.getExpirationTime())) {
                tv_cancel_time.setVisibility(View.GONE);
            } else {
                tv_cancel_time.setVisibility(View.VISIBLE);
                tv_cancel_time.setText("取消时间:" + data.getExpirationTime());
            }
        }

        /**
         * States 0, 1 and 2 map to not visited, visited and cancelled, each with its own colour
         * and background. Any other value leaves the label as it was.
         */
        private void changeTaskState(int state) {
            if (state == 0) {//未拜访
                final int colorByResId = getColorByResId(R.color.visit_p_color1);
                tv_task_state.setText("未拜访");
                tv_task_state.setTextColor(colorByResId);
                tv_task_state.setBackgroundResource(R.drawable.visit_plan_shape_state_1);
            } else if (state == 1) {//已拜访
                final int colorByResId = getColorByResId(R.color.visit_p_color2);
                tv_task_state.setText("已拜访");
                tv_task_state.setTextColor(colorByResId);
                tv_task_state.setBackgroundResource(R.drawable.visit_plan_shape_state_2);
            } else if (state == 2) {//已取消
                final int colorByResId = getColorByResId(R.color.visit_p_color3);
                tv_task_state.setText("已取消");
                tv_task_state.setTextColor(colorByResId);
                tv_task_state.setBackgroundResource(R.drawable.visit_plan_shape_state_3);
            }
            changeGrayState();
        }

        /**
         * The gray overlay covers only cancelled entries (state 2).
         */
        private void changeGrayState() {
            if (null == mData) {
                return;
            }
            if (mData.getState() == 2) {
                view_bg.setVisibility(View.VISIBLE);
            } else {
                view_bg.setVisibility(View.GONE);
            }
        }
        @Override
        public void onClick(View v) {
            if (null == mData) {
                return;
            }
            if (v == iv_close) {
                // Only the boss check is repeated here. The other conditions are already enforced
                // by hiding the button in setData.
                if (!mData.isBossTask()) {
                    new DialogChooseView().setMessage("是否确定取消拜访该客户?").setPosListener(v1 -> cancelTaskCustomer()).showFast(mContext);
                }
            } else if (v == ll_root) {
                if (mData.style == 2) {//点击无效
                    return;
                }
                // An existing visit record (id above 0) opens the detail page, and the record id
                // is passed as a string under "detailsId".
                if (mData.getVisitRecordId() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("consumerName", mData.getConsumerName());
                    bundle.putString("detailsId", mData.getVisitRecordId() + "");
                    RnPageHelper.jumpRnPage(mContext, "VisitDetailPage", bundle);
                } else {
                    // Without a record, the visit page opens only for an unvisited entry (state 0)
                    // whose task state is 2. It receives the customer id as a long and this
                    // entry's id as "visitTaskId".
                    if (mData.getState() == 0 &&
                            mData.getVisitTaskState() == 2) {//跳转拜访
                        Bundle bundle = new Bundle();
                        bundle.putString("consumerName", mData.getConsumerName());
                        bundle.putLong("consumerId", mData.getConsumerId());
                        bundle.putInt("visitTaskId", mData.getId());
                        RnPageHelper.jumpRnPage(mContext, "VisitPage", bundle);
                    } else {
                        // Task states 3 and 4 toast "ended", 1 toasts "not started", and any other
                        // value is shown as a raw number.
                        if (mData.getVisitTaskState() == 3 ||
                                mData.getVisitTaskState() == 4) {
                            ToastUtils.showShort("任务已结束");
                        } else if (mData.getVisitTaskState() == 1) {
                            ToastUtils.showShort("任务未开始");
                        } else {
                            ToastUtils.showShort("任务状态:" + mData.getVisitTaskState());
                        }
                    }
                }
            }
        }


        /**
         * Code -2 is sent before the cancel request starts, so the listener is notified whether or
         * not the request succeeds.
         */
        private void cancelTaskCustomer() {
            if (callBack != null) {
                callBack.onItemClick(-2, getAdapterPosition(), null);
            }
            TaskPlanViewModel.cancelTaskDetails(mData, rsp -> {

            });
        }


    }
}
