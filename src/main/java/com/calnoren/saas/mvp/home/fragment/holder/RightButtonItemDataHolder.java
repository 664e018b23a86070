/*
 * Shows a home-menu row that holds two menu entries side by side, a left one and a right one, and
 * opens an entry's target screen when its cell is tapped. The data holder keeps both beans and, on
 * bind, hands them to its view holder. The view holder finds the views and attaches click
 * listeners once, when it is created. setData then fills the cells and swaps the beans those
 * listeners read. A right bean with id -1 hides the second cell, so a row can hold a single entry.
 */
package com.calnoren.saas.mvp.home.fragment.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.adapter.RecyclerViewHolder;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.right.RightBean;

/**
 * 普通菜单行
 */

public class RightButtonItemDataHolder extends RecyclerDataHolder<RightBean>
{
    /**
     * The left bean is also given to the base class as this holder's data; the right bean is kept
     * only here, so both fields are needed to bind the row.
     */
    private RightBean mLeft;
    private RightBean mRight;
    public RightButtonItemDataHolder(RightBean dataLeft, RightBean dataRight)
    {
        super(dataLeft);
        mLeft = dataLeft;
        mRight = dataRight;

    }

    @Override
    protected int getId()
    {
        // The id comes only from the left bean, so the right entry has no effect on it.
        return mLeft.getId();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType)
    {
        return new ViewHolder(itemView);
    }


    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder holder, RightBean data)
    {
        // The data argument is not used; the row is always bound from the two beans stored in this
        // holder.
        ViewHolder menuViewHolder = (ViewHolder) holder;
        menuViewHolder.setData(mLeft, mRight);
    }

    @Override
    protected int getItemViewLayoutId()
    {
        return R.layout.home_all_right_vh_item;
    }


    private static class ViewHolder extends RecyclerViewHolder
    {
        /**
         * setData replaces these on every bind, and the listeners made in the constructor read
         * them when clicked, so a recycled view always acts on the beans it was bound to last.
         */
        private RightBean mLeft;
        private RightBean mRight;
        private ImageView iv_rights01;
        private TextView tv_rights01;
        private ImageView iv_rights02;
        private TextView tv_rights02;
        private View ll_rights02;

        private TextView tv_rights01_num;
        private TextView tv_rights02_num;

        ViewHolder(View view)
        {
            super(view);
            View ll_rights01 = view.findViewById(R.id.ll_rights01);
            ll_rights02 = view.findViewById(R.id.ll_rights02);

            iv_rights01 = (ImageView) view.findViewById(R.id.iv_rights01);
            iv_rights02 = (ImageView) view.findViewById(R.id.iv_rights02);
            tv_rights01 = (TextView) view.findViewById(R.id.tv_rights01);
            tv_rights02 = (TextView) view.findViewById(R.id.tv_rights02);
            tv_rights01_num = (TextView) view.findViewById(R.id.tv_rights01_num);
            tv_rights02_num = (TextView) view.findViewById(R.id.tv_rights02_num);

            // Does nothing until setData has run, because mLeft starts null. On a tap it starts
            // the target screen through the bean's proxy, with the context cast to Activity, and
            // logs the default event with the entry's localized name.
            ll_rights01.setOnClickListener(v -> {
                if (mLeft != null){
                    mLeft.getProxy().goStart(mContext, mLeft.getTargetActivity(), (Activity)mContext);
                    EventTrackHelper.trackDefaultEvent("k_rate_all", mContext.getString(mLeft.getNameId()));

                }
            });

            ll_rights02.setOnClickListener(v -> {
                if (mRight != null){
                    mRight.getProxy().goStart(mContext, mRight.getTargetActivity(), (Activity)mContext);
                    EventTrackHelper.trackDefaultEvent("k_rate_all", mContext.getString(mRight.getNameId()));
                }
            });

        }

        public void setData(RightBean dataLeft, RightBean dataRight){
            mLeft = dataLeft;
            mRight = dataRight;
            // dataRight must be non-null, because getId is called on it without a check; -1
            // collapses the second cell with GONE.
            if (dataRight.getId() == -1){
                ll_rights02.setVisibility(View.GONE);
            }else {
                ll_rights02.setVisibility(View.VISIBLE);
            }

            iv_rights01.setImageResource(dataLeft.getIcon());
            tv_rights01.setText(dataLeft.getNameId());

            // The badge is set in both branches because views are recycled, and a badge left
            // visible by an earlier bean must be hidden again.
            if (dataLeft.isHotFun()) {
                tv_rights01_num.setVisibility(View.VISIBLE);
            }else{
                tv_rights01_num.setVisibility(View.GONE);
            }

            // When the right cell is hidden, its icon, text and badge are left as they were, since
            // they cannot be seen.
            if (dataRight.getId() != -1) {
                iv_rights02.setImageResource(dataRight.getIcon());
                tv_rights02.setText(dataRight.getNameId());
                if (dataRight.isHotFun()) {
                    tv_rights02_num.setVisibility(View.VISIBLE);
                }else{
                    tv_rights02_num.setVisibility(View.GONE);
                }
            }
        }
    }
}
