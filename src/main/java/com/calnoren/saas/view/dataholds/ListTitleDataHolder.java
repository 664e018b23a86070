/*
 * Wraps one ListTitleBean as a RecyclerView row for the holder-based adapter library: the library
 * inflates list_title_item, asks for a ListTitleViewHolder over that view, then hands the bean
 * back on each bind so the holder fills its title and optional subtitle.
 */
package com.calnoren.saas.view.dataholds;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.adapter.RecyclerViewHolder;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.pojo.ListTitleBean;

public class ListTitleDataHolder extends RecyclerDataHolder<ListTitleBean> {

    public ListTitleDataHolder(ListTitleBean data){
        super(data);
    }

    @Override protected RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType) {
        return new ListTitleViewHolder(itemView);
    }

    @Override protected int getItemViewLayoutId() {
        return R.layout.list_title_item;
    }

    @Override protected void onBindViewHolder(int position, RecyclerView.ViewHolder viewHolder, ListTitleBean data) {
        ((ListTitleViewHolder)viewHolder).bindData(data);
    }

    class ListTitleViewHolder extends RecyclerViewHolder {
        TextView titleView;
        TextView subTitleView;
        public ListTitleViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.tv_title_name);
            subTitleView = (TextView) v.findViewById(R.id.tv_sub_title_name);
        }

        public void bindData(ListTitleBean titleBean){
            titleView.setText(titleBean.getTitle());
            // Visibility is set in both branches because a recycled holder keeps whatever state
            // the previous row left, so a hidden subtitle must be shown again when the new bean
            // has one.
            if (StringUtils.isNotEmpty(titleBean.getSubTitle())){
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(titleBean.getSubTitle());
            } else {
                subTitleView.setVisibility(View.GONE);
            }
        }
    }

}
