/*
 * Binds a list of salesman visit records to list rows. Each row shows the customer name, the
 * sign-in time and visit duration, the order and sale amounts with their sum, an optional remark,
 * the visit images and a task-type tag. A row is inflated only when no recycled view is passed in,
 * and a ViewHolder kept as the view's tag lets later binds reset field values without new lookups.
 * Clicks on a row, or on one of its images, go to the single ImageListOnClickListener set through
 * setImageListOnClickListener; while none is set, clicks do nothing.
 */
package com.calnoren.saas.mvp.visitorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.SalesManVisitOrder;
import com.calnoren.saas.view.VisitRecordImageRecyclerView;

import java.util.List;

public class SaleManVisitOrderAdapter extends BaseAdapter {
    /**
     * Backing list shared with the caller; a null list makes getCount report zero rows.
     */
    private List<SalesManVisitOrder> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Receives both row clicks and image clicks; it is read when the click happens, so a listener
     * set after binding still takes effect.
     */
    private ImageListOnClickListener mListOnClickListener;

    public SaleManVisitOrderAdapter(Context context, List<SalesManVisitOrder> data) {
        mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its child views are looked up once; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_salesman_visit_new, parent, false);
            holder.rootLayout = convertView.findViewById(R.id.root_layout);
            holder.consumerNameTxt = convertView.findViewById(R.id.consumer_name_txt);
            holder.amountLayout = convertView.findViewById(R.id.amount_layout);
            holder.tipsTxt = convertView.findViewById(R.id.tv_tips);
            holder.moneyTxt = convertView.findViewById(R.id.tv_money);
            holder.saleRejectAmount = convertView.findViewById(R.id.tv_sale_reject_amount);
            holder.totalTimeTxt = convertView.findViewById(R.id.tv_total_time);
            holder.noticeTxt = convertView.findViewById(R.id.notice);
            holder.imgRecyclerView = convertView.findViewById(R.id.img_recyc);
            holder.recordTypeTxt = convertView.findViewById(R.id.tv_record_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SalesManVisitOrder item = mData.get(position);

        // A null entry returns the inflated or recycled view without binding any field.
        if (item == null) {
            return convertView;
        }

        Double origin = item.getOrderBillAmount();
        Double money = item.getSaleBillAmount();
        holder.consumerNameTxt.setText(item.getConsumerName());
        // The sign-in time is turned into a string and then formatted as "yyyy-MM-dd HH:mm", which
        // fills the stay_time text together with the visit duration.
        String startTime = Utils.parseStr(item.getSigninTime());
        startTime = Utils.parseDate(startTime, "yyyy-MM-dd HH:mm");
        holder.totalTimeTxt.setText(mContext.getResources().getString(R.string.stay_time, startTime, item.getVisitDuration()));

        // The total is shown only when at least one amount is present; otherwise moneyTxt is
        // cleared.
        if (origin != null || money != null) {
            // Sums the order and sale amounts, so an order of 12.5 and a sale of 7.5 give a total
            // of 20, which is then formatted for money_str.
            double total = Utils.addTwoDouble(origin, money);
            holder.moneyTxt.setText(mContext.getResources().getString(R.string.money_str, Utils.formatDoubleByPlan(total)));
        } else {
            holder.moneyTxt.setText("");
        }
        String originStr = origin != null ? Utils.formatDoubleByPlan(origin) : null;
        String moneyStr = money != null ? Utils.formatDoubleByPlan(money) : null;
        holder.saleRejectAmount.setText(mContext.getResources().getString(R.string.order_sale_amount, originStr, moneyStr));

        // Visibility is set in both branches because a recycled row may still show the previous
        // item's remark.
        if (StringUtils.isNotEmpty(item.getRemark())) {
            holder.noticeTxt.setVisibility(View.VISIBLE);
            holder.noticeTxt.setText(item.getRemark());
        } else {
            holder.noticeTxt.setVisibility(View.GONE);
        }
        // The image list and both click handlers are rebound on every call, so a recycled row
        // reports the item it now shows rather than the one it was created for.
        holder.imgRecyclerView.setData(item.getUrlList());
        holder.imgRecyclerView.setOnImgClickListener(new VisitRecordImageRecyclerView.OnImgItemClickListener() {
            @Override
            public void onImgItemClick(int position, OriginalAndThumbnailDTO url) {
                if (mListOnClickListener != null){
                    mListOnClickListener.onImageItemClick(item, position);
                }
            }
        });
        holder.rootLayout .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListOnClickListener!=null){
                    mListOnClickListener.onItemClick(item,position);
                }
            }
        });
        // Task type 1 shows the boss tag on a blue background and type 2 the self tag on orange;
        // any other value hides the tag, which also clears a tag left from a recycled row.
        if (item.getTaskType() == 1) {
            holder.recordTypeTxt.setText(R.string.visit_plan_task_type_boss);
            holder.recordTypeTxt.setBackgroundResource(R.drawable.shape_tag_bg_blue);
            holder.recordTypeTxt.setVisibility(View.VISIBLE);
        } else if (item.getTaskType() == 2) {
            holder.recordTypeTxt.setText(R.string.visit_plan_task_type_self);
            holder.recordTypeTxt.setBackgroundResource(R.drawable.shape_tag_bg_orange);
            holder.recordTypeTxt.setVisibility(View.VISIBLE);
        } else {
            holder.recordTypeTxt.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setImageListOnClickListener(ImageListOnClickListener listener) {
        this.mListOnClickListener = listener;
    }

    /**
     * Caches a row's child views so that rebinding a recycled row needs no new findViewById calls.
     */
    class ViewHolder {
        LinearLayout rootLayout;
        TextView consumerNameTxt;
        TextView totalTimeTxt;
        TextView moneyTxt;
        TextView saleRejectAmount;
        LinearLayout amountLayout;
        TextView tipsTxt;
        TextView noticeTxt;
        VisitRecordImageRecyclerView imgRecyclerView;
        TextView recordTypeTxt;
    }

    /**
     * onImageItemClick gets the record and the index of the tapped image; onItemClick gets the
     * record and its row position in the list.
     */
    public interface ImageListOnClickListener {
        void onImageItemClick(SalesManVisitOrder records, int position);
        void onItemClick(SalesManVisitOrder records, int position);
    }
}
