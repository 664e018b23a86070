/*
 * RecyclerView adapter for cloud-warehouse bills. Each row shows bill fields and a selection
 * checkbox. The list is created lazily by getData and replaced with setData or extended with
 * addData, and both notify the view. Row taps and checkbox changes go to the optional
 * OnItemClickListener. Bulk helpers mark or clear the selected flag on every selectable bill, and
 * they read back the selected ids.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.pojo.server.CloudBill;

import java.util.ArrayList;
import java.util.List;

public class CloudAdapter extends RecyclerView.Adapter<CloudAdapter.CloudBillViewHolder> {
    /**
     * Optional. While it is null, checkbox changes and track taps are not reported, and row taps
     * do not toggle the checkbox.
     */
    OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Never read directly elsewhere; getData creates it on first use.
     */
    private List<CloudBill> mData;

    public CloudAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    public void setData(List<CloudBill> data) {
        // The caller's list is kept by reference, not copied, so later changes to it affect the
        // adapter.
        mData = (null == data) ? new ArrayList<CloudBill>() : data;
        notifyDataSetChanged();
    }

    public void addData(List<CloudBill> data) {
        // A null or empty batch is ignored and does not trigger a redraw.
        if (null != data && false == data.isEmpty()) {
            this.getData().addAll(data);
            notifyDataSetChanged();
        }
    }

    public List<CloudBill> getData() {
        if (null == mData) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    @Override
    public CloudBillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout_* attributes from item_cloud_bill
        // are not applied.
        CloudBillViewHolder holder = new CloudBillViewHolder(mInflater.inflate(R.layout.item_cloud_bill,null,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final CloudBillViewHolder holder, final int position) {
        final CloudBill cloudBill = getData().get(position);
        if (cloudBill == null) {
            return;
        }
        // The old listener is removed first. Otherwise setChecked inside bindData would fire the
        // listener left by this holder's previous row, with that row's position.
        holder.mCbSelected.setOnCheckedChangeListener(null);
        holder.bindData(cloudBill);
        // Only reports the change with the position captured at bind time. This listener does not
        // update the bill's own selected flag.
        holder.mCbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemSelected(position, isChecked);
                }
            }
        });
        // A row tap flips the checkbox against the bill's stored flag. That fires the checkbox
        // listener above, so a tap and a direct check follow the same path. Rows that cannot be
        // selected ignore taps.
        holder.mRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cloudBill.isCanSelected()){
                    if (null != mOnItemClickListener) {
                        boolean selected = !cloudBill.isSelected();
                        holder.mCbSelected.setChecked(selected);
                    }
                }
            }
        });
        holder.mTvTrackBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onBillTrack(cloudBill);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    public static class CloudBillViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_selected)
        CheckBox mCbSelected;
        @BindView(R.id.rl_root)
        RelativeLayout mRlRoot;
        @BindView(R.id.tv_bill_no)
        TextView mTvBillNo;
        @BindView(R.id.tv_bill_type)
        TextView mTvBillType;
        @BindView(R.id.tv_bill_amount)
        TextView mTvBillAmount;
        @BindView(R.id.tv_pay_state)
        TextView mTvPayState;
        @BindView(R.id.tv_cloud_remark)
        TextView mTvCloudRemark;
        @BindView(R.id.divider)
        View mDivider;
        @BindView(R.id.tv_bill_deal_date)
        TextView mTvBillDealDate;
        @BindView(R.id.tv_send_cloud_date)
        TextView mTvSendCloudDate;
        @BindView(R.id.tv_customer)
        TextView mTvCustomer;
        @BindView(R.id.tv_salesman)
        TextView mTvSalesman;
        @BindView(R.id.tv_delivery_method)
        TextView mTvDeliveryMethod;
        @BindView(R.id.tv_remark)
        TextView mTvRemark;
        @BindView(R.id.tv_track_bill)
        TextView mTvTrackBill;

        public CloudBillViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Rows that cannot be selected have their checkbox disabled, unchecked and hidden.
         * INVISIBLE keeps the checkbox's space, so rows stay aligned.
         */
        public void bindData(final CloudBill cloudBill) {
            if (null == cloudBill) {
                return;
            }
            if(!cloudBill.isCanSelected()){
                mCbSelected.setEnabled(false);
                mCbSelected.setChecked(false);
                mCbSelected.setVisibility( View.INVISIBLE);
            }else{
                mCbSelected.setVisibility( View.VISIBLE);
                mCbSelected.setEnabled(true);
                mCbSelected.setChecked(cloudBill.isSelected());
            }
            mTvBillNo.setText(cloudBill.getBillNo());
            mTvBillAmount.setText("￥" + cloudBill.getTotalAmount());
            mTvBillDealDate.setText("交易日期:" + cloudBill.getWorkTime());
            mTvCustomer.setText("客户:" + cloudBill.getConsumerName());
            if(StringUtils.isNotEmpty(cloudBill.getMpSyncTime())){
                mTvSendCloudDate.setText("发送云仓日期:" + cloudBill.getMpSyncTime());
            }else{
                mTvSendCloudDate.setText("发送云仓日期:");
            }

            mTvSalesman.setText("业务员:" + cloudBill.getWorkOperName());
            // Only type 2 shows self-delivery. Type 4, any other value and null all show cloud
            // delivery.
            if(cloudBill.getDeliveryType() != null){
                if (cloudBill.getDeliveryType() == 2) {
                    mTvDeliveryMethod.setText("配送方式:自配");
                } else if (cloudBill.getDeliveryType() == 4) {
                    mTvDeliveryMethod.setText("配送方式:云配");
                } else {
                    mTvDeliveryMethod.setText("配送方式:云配");
                }
            }else{
                mTvDeliveryMethod.setText("配送方式:云配");
            }


            // A null or empty remark shows an "(empty)" placeholder in place of a blank.
            if (StringUtils.isEmpty(cloudBill.getRemark())) {
                mTvRemark.setText("备注:(空)");
            } else {
                mTvRemark.setText("备注:" + cloudBill.getRemark());
            }
            mTvPayState.setText(cloudBill.getStateString());
            mTvCloudRemark.setText(cloudBill.getMpRemark());
            // mpState 0 or -1 colours the pay state gray. Any other value, or null, colours it
            // yellow.
            if(cloudBill.getMpState() != null){
                if(cloudBill.getMpState() == 0 || cloudBill.getMpState() == -1){
                    mTvPayState.setTextColor(MainApplication.getContext().getResources().getColor(R.color.gray));
                }else{
                    mTvPayState.setTextColor(MainApplication.getContext().getResources().getColor(R.color.yellow));
                }
            }else{
                mTvPayState.setTextColor(MainApplication.getContext().getResources().getColor(R.color.yellow));
            }
        }
    }


    public interface OnItemClickListener {
        void onItemSelected(final int position, boolean isSelected);
        void onBillTrack(final CloudBill cloudBill);
    }


    /**
     * Skips bills that cannot be selected. The checkbox listener is not called, because
     * notifyDataSetChanged rebinds rows after the listener has been removed.
     */
    public void setAllSeleted() {
        for (CloudBill cloudBill :getData()){
            if(cloudBill.isCanSelected()){
                cloudBill.setSelected(true);
            }
        }
        notifyDataSetChanged();

    }

    public void cancelAllSelected() {
        for (CloudBill cloudBill :getData()){
            if(cloudBill.isCanSelected()){
                cloudBill.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Collects every bill whose flag is set, in list order. It does not check isCanSelected, so a
     * bill flagged elsewhere is included.
     */
    public List<String> getSelectedIds() {
        List<String> ids = new ArrayList<>();
        for (CloudBill cloudBill :getData()){
            if(cloudBill.isSelected()){
                ids.add(String.valueOf(cloudBill.getId()));
            }
        }
        return ids;
    }

    public boolean hasSelected() {
        for (CloudBill cloudBill :getData()){
            if(cloudBill.isSelected()){
                return true;
            }
        }

        return false;
    }

    /**
     * True if at least one bill can be selected, and false for an empty list. For example, bills
     * flagged {false, true, false} give true.
     */
    public boolean canAllSelected() {
        boolean canALL = false;
        for (CloudBill cloudBill :getData()){
            if(cloudBill.isCanSelected()){
                canALL=true;
            }
        }
        return canALL;
    }
}
