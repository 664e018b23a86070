/*
 * Shows delivery and sign-off customers, one row per DeliverAndSignEntity, with the name, the
 * phone, the distance, the address and a nested list of that customer's SaleBill entries. The
 * nested bills are rebuilt from fresh views on every bind. Three optional callbacks handle row
 * actions: a tap on the phone sends the contact number, a tap on the navigate icon sends the
 * latitude, longitude and name, and a tap on a bill sends that bill. getData creates an empty list
 * on demand, so the count and item methods never see a null list. setData replaces the list
 * without refreshing, while addData appends and refreshes.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.common.OnNavigateListener;
import com.calnoren.saas.adaptor.common.OnPhoneNumberDialogListener;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.DeliverAndSignEntity;
import com.calnoren.saas.pojo.server.SaleBill;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DeliverAndSignAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * All three listener fields stay null until their setters are called. Each click handler
     * checks for null first, so a missing listener makes the tap do nothing.
     */
    OnCheckSaleBillListener mOnCheckSaleBillListener;
    private LayoutInflater mInflater;
    OnNavigateListener mOnNavigateListener;
    OnPhoneNumberDialogListener mPhoneNumberDialogListener;
    List<DeliverAndSignEntity> mData;

    public DeliverAndSignAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public OnCheckSaleBillListener getOnCheckSaleBillListener() {
        return mOnCheckSaleBillListener;
    }

    public void setOnCheckSaleBillListener(OnCheckSaleBillListener onCheckSaleBillListener) {
        this.mOnCheckSaleBillListener = onCheckSaleBillListener;
    }

    public void setOnNavigateListener(OnNavigateListener onNavigateListener) {
        this.mOnNavigateListener = onNavigateListener;
    }

    public void setPhoneNumberDialogListener(OnPhoneNumberDialogListener phoneNumberDialogListener) {
        this.mPhoneNumberDialogListener = phoneNumberDialogListener;
    }

    /**
     * Stores the caller's list by reference and does not call notifyDataSetChanged, so the caller
     * refreshes the list afterwards.
     */
    public void setData(List<DeliverAndSignEntity> data) {
        mData = data;
    }

    /**
     * Appends to the current list, creating one first if none is set, then refreshes. A list
     * passed to setData must therefore allow additions, or addAll throws
     * UnsupportedOperationException.
     */
    public void addData(List<DeliverAndSignEntity> newData) {
        getData().addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Creates an empty ArrayList on first use when no data is set, so getCount returns 0 instead
     * of failing.
     */
    public List<DeliverAndSignEntity> getData() {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    @Override
    public int getCount() {
        return getData().size();
    }

    @Override
    public Object getItem(int position) {
        // Never returns null for a missing list. A position outside the list throws
        // IndexOutOfBoundsException.
        return getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeliverAndSignViewHolder holder;
        if (convertView == null) {
            holder = new DeliverAndSignViewHolder();
            // The row is inflated with attachToRoot false, because the ListView attaches rows
            // itself.
            convertView = mInflater.inflate(R.layout.list_send_and_sign_item, parent, false);
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_custom_name);
            holder.tvPhone = (TextView)convertView.findViewById(R.id.tv_custom_phone);
            holder.tvDistance = (TextView)convertView.findViewById(R.id.tv_custom_distance);
            holder.tvAddress = (TextView)convertView.findViewById(R.id.tv_custom_address);
            holder.ivNavigate = (ImageView)convertView.findViewById(R.id.iv_navigate);
            holder.llDetails = (LinearLayout)convertView.findViewById(R.id.ll_send_and_sign_detail);
            convertView.setTag(holder);
        } else {
            holder = (DeliverAndSignViewHolder) convertView.getTag();
        }

        // bindData sets the name, address, distance and phone texts.
        holder.bindData(getData().get(position));
        // The click listeners are replaced on every bind because the row view may have served
        // another position. They capture position and read the data when clicked, so they use
        // whatever entry sits at that index at that moment.
        holder.tvPhone.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(mPhoneNumberDialogListener != null){
                    mPhoneNumberDialogListener.onDial(getData().get(position).getContactTel());
                }
            }
        });
        holder.ivNavigate.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(mOnNavigateListener != null){
                    // The navigation callback receives the latitude first, then the longitude,
                    // then the customer name.
                    mOnNavigateListener.onNavigate(getData().get(position).getAddrLat(), getData().get(position).getAddrLng(), getData().get(position).getName());
                }
            }
        });
        List<SaleBill> billList =  getData().get(position).getBillList();
        // A recycled row still holds the previous customer's bill views. Without this clear, bills
        // from earlier positions would pile up under the current customer.
        holder.llDetails.removeAllViews();
        if(billList != null){
            // Each bill gets a newly inflated sub-view, and sub-views are not reused between
            // binds.
            for (final SaleBill item : billList) {
                holder.llDetails.addView(loadSubView(item));
            }
        }

        return convertView;
    }

    /**
     * Inflating with a null root leaves the layout parameters to llDetails when the view is added.
     * The view shows the bill number, the work time after a label, the total amount after a
     * currency sign and the operator name. The amount's colour depends on the bill type.
     */
    View loadSubView(final SaleBill saleBill){
        if(saleBill == null){
            return null;
        }
        View view= mInflater.inflate(R.layout.list_send_and_sign_detail_item, null, false);
        ((TextView)view.findViewById(R.id.tv_trade_code)).setText(saleBill.getBillNo());
        ((TextView)view.findViewById(R.id.tv_trade_time)).setText("交易时间:" + saleBill.getWorkTime());
        ((TextView)view.findViewById(R.id.tv_trade_amount)).setText("¥" + saleBill.getTotalAmount());
        ((TextView)view.findViewById(R.id.tv_name)).setText(saleBill.getWorkOperName());
        // bill types 0 and 2 are shown green, all others as rejected
        if(saleBill.getType() == 0 || saleBill.getType() == 2){
            ((TextView)view.findViewById(R.id.tv_trade_amount)).setTextColor(ContextCompat.getColor(mContext, R.color.green));
        } else {
            ((TextView)view.findViewById(R.id.tv_trade_amount)).setTextColor(ContextCompat.getColor(mContext, R.color.bill_reject));
        }
        // The click captures this specific bill, so the callback gets the bill the sub-view was
        // built for, not one looked up by position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnCheckSaleBillListener != null){
                    mOnCheckSaleBillListener.checkSaleBill(saleBill);
                }
            }
        });
        return view;
    }

    /**
     * An inner, non-static class, so bindData can read mContext from the adapter for the string
     * resources.
     */
    class DeliverAndSignViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvDistance;
        TextView tvAddress;
        ImageView ivNavigate;
        LinearLayout llDetails;

        /**
         * A null entity returns early and leaves the row's previous texts untouched.
         */
        void bindData(DeliverAndSignEntity e){
            if(e == null){
                return;
            }
            tvName.setText(e.getName());
            tvAddress.setText(e.getAddress());

            // Distances above 1000 are divided by 1000, rounded half-up to two places and shown
            // with the km string. For example, 2500 gives 2.50, which doubleValue turns into 2.5.
            // A distance of exactly 1000 falls to the next branch. Zero or negative leaves the
            // empty string, which clears a recycled row.
            String distance = "";
            if(e.getDistance() > 1000){
                BigDecimal bigDecimal = new BigDecimal(e.getDistance() / 1000.0);
                Double d = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                distance = mContext.getString(R.string.text_customer_distance_km, d.toString());
            } else if(e.getDistance() > 0){
                distance = mContext.getString(R.string.text_customer_distance_unit, Utils.cutDecimalTailZero(String.valueOf(e.getDistance())));
            }
            tvDistance.setText(distance);
            tvPhone.setText(e.getContactTel());

        }
    }

    /**
     * Callback that receives the SaleBill whose sub-view was tapped.
     */
    public interface OnCheckSaleBillListener {
        void checkSaleBill(SaleBill saleBill);
    }
}
