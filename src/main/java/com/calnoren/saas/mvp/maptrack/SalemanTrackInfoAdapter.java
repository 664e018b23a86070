/*
 * Binds the visit-detail card for one store point on the salesman track map: customer name,
 * contacts, address, sign-in exception text, visit time range, last-visit text and four money
 * totals. The customer-dependent fields are filled only when the point has consumer info. The left
 * and right arrows and the more-visits control are bound for every non-null point. Clicks on those
 * three controls go to one shared listener with the clicked view and the position, so the receiver
 * tells them apart by view.
 */
package com.calnoren.saas.mvp.maptrack;

import android.content.Context;
import android.view.View;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.IBaseRecylerViewAdapter;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.pojo.RouteStorePoint;

import java.util.List;

public class SalemanTrackInfoAdapter extends IBaseRecylerViewAdapter<RouteStorePoint> {
    private OnIViewClickListener onIViewClickListener;

    public void setOnIViewClickListener(OnIViewClickListener onIViewClickListener) {
        this.onIViewClickListener = onIViewClickListener;
    }

    public SalemanTrackInfoAdapter(Context mContext, int mLayoutId, List<RouteStorePoint> mDatas) {
        super(mContext, mLayoutId, mDatas);
    }

    @Override
    public void onBindViewHolder(IBaseRecylerViewHolder holder, int position) {
        RouteStorePoint mRouteStorePoint = mDatas.get(position);
        if (mRouteStorePoint == null)
            return;

        // Either part may be null: consumer info gates the whole text block, and the visit record
        // gates the time range, the exception distance and the last-visit date.
        RouteStorePoint.ConsumerInfo consumerInfo = mRouteStorePoint.getConsumerInfo();
        RouteStorePoint.VisitRecord visitRecord = mRouteStorePoint.getVisitRecord();

        if(consumerInfo != null) {
            holder.setText(R.id.tv_name, consumerInfo.getName());
            holder.setText(R.id.tv_contact_name, consumerInfo.getContactName());
            holder.setText(R.id.tv_contact_phone, consumerInfo.getContactTel());
            // With a point exception the text is set and layout_sign_excep is shown, like the
            // other two branches set its visibility.
            if (mRouteStorePoint.isHasPointException()) {
                // The no-signal case takes priority over a sign-in distance exception.
                holder.getView(R.id.layout_sign_excep).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_signInExcep, "无信号签到");
            } else if (mRouteStorePoint.getHasSignInException() && visitRecord!=null) {
                holder.getView(R.id.layout_sign_excep).setVisibility(View.VISIBLE);
                if (visitRecord.getSignInDistance() == null)
                    holder.setText(R.id.tv_signInExcep, "未获取到距离");
                else
                    holder.setText(R.id.tv_signInExcep, String.format(mContext.getString(R.string.msg_map_4), String.valueOf(visitRecord.getSignInDistance())));
            }else
                holder.getView(R.id.layout_sign_excep).setVisibility(View.GONE);

            holder.setText(R.id.tv_address, consumerInfo.getAddress());
            // With no visit record the range text is cleared, so a recycled row shows no stale
            // times.
            if (visitRecord != null) {
                String signInTime = visitRecord.getSignInTime();
                String signOutTime = visitRecord.getSignOutTime();
                String signInTime_str = "";
                String signOutTime_str = "";
                Long signInTime_long = 0L;
                Long signOutTime_long = 0L;
                // A missing time stays at 0, and with either sign time missing the minutes and
                // seconds are shown as 0.
                if (StringUtils.isNotEmpty(signInTime)) {
                    signInTime_str = Utils.parseDate(Utils.parseStr(signInTime), "HH:mm:ss");
                    signInTime_long = Utils.parseStr(signInTime).getTime();
                }
                if (StringUtils.isNotEmpty(signOutTime)) {
                    signOutTime_str = Utils.parseDate(Utils.parseStr(signOutTime), "HH:mm:ss");
                    signOutTime_long = Utils.parseStr(signOutTime).getTime();
                }
                // Example: 10:00:00 to 10:12:40 is 760,000 ms, so minute is 12 and second is 760 %
                // 60 = 40; msg_map_6 gets in-time, out-time, minutes and seconds.
                long duration = (signInTime_long > 0 && signOutTime_long > 0) ? signOutTime_long - signInTime_long : 0;
                long second = duration / 1000 % 60;
                long minute = duration / 1000 / 60;
                holder.setText(R.id.tc_visit_range, String.format(mContext.getString(R.string.msg_map_6), signInTime_str, signOutTime_str, String.valueOf(minute),String.valueOf(second)));
            } else
                holder.setText(R.id.tc_visit_range, "");


            // Visited points get a fixed label. Other points show msg_map_5 with the last visit
            // date, re-parsed by parseStr2 and shown as yy-MM-dd, or the raw value when it is
            // empty or null.
            if (mRouteStorePoint.getVisited()) {
                holder.setText(R.id.tv_visit_type, "当日已拜访");

            } else {
                if (visitRecord != null) {
                    String lastVisitDate = visitRecord.getLastVisitDate();
                    String lastVisitDate_ = lastVisitDate;
                    if (StringUtils.isNotEmpty(lastVisitDate))
                        lastVisitDate_ = Utils.parseDate(Utils.parseStr2(lastVisitDate), "yy-MM-dd");
                    holder.setText(R.id.tv_visit_type, String.format(mContext.getString(R.string.msg_map_5), lastVisitDate_));
                } else {
                    holder.setText(R.id.tv_visit_type, "");
                }
            }

            // INVISIBLE keeps the space of the content and the visit type while the never-visit
            // text is shown; the else branch undoes all three so recycled rows recover.
            if (mRouteStorePoint.isNeverVisitData()) {
                holder.getView(R.id.never_visit_txt).setVisibility(View.VISIBLE);
                holder.getView(R.id.content).setVisibility(View.INVISIBLE);
                holder.getView(R.id.tv_visit_type).setVisibility(View.INVISIBLE);
                holder.setText(R.id.never_visit_txt, mContext.getString(R.string.never_visit_history));
            } else {
                holder.getView(R.id.content).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_visit_type).setVisibility(View.VISIBLE);
                holder.getView(R.id.never_visit_txt).setVisibility(View.GONE);
            }
            // Each of the four totals is formatted through msg_map_7, with a null amount shown as
            // "0".
            holder.setText(R.id.tv_saleorder_amount, String.format(mContext.getString(R.string.msg_map_7), mRouteStorePoint.getSaleOrderTotalAmount() == null ? "0" : mRouteStorePoint.getSaleOrderTotalAmount().toString()));
            holder.setText(R.id.tv_sale_amount, String.format(mContext.getString(R.string.msg_map_7), mRouteStorePoint.getSaleTotalAmount() == null ? "0" : mRouteStorePoint.getSaleTotalAmount().toString()));
            holder.setText(R.id.tv_returnorder_amount, String.format(mContext.getString(R.string.msg_map_7), mRouteStorePoint.getRejectedOrderTotalAmount() == null ? "0" : mRouteStorePoint.getRejectedOrderTotalAmount().toString()));
            holder.setText(R.id.tv_return_amount, String.format(mContext.getString(R.string.msg_map_7), mRouteStorePoint.getRejectedTotalAmount() == null ? "0" : mRouteStorePoint.getRejectedTotalAmount().toString()));
        }

        final View leftArrow = holder.getView(R.id.layout_left);
        final View rightArrow = holder.getView(R.id.layout_right);
        final View layout_visit_more = holder.getView(R.id.layout_visit_more);

        // The more-visits control needs at least two child visits; the null check keeps size()
        // from being called on a missing list.
        if (mRouteStorePoint.getChildList() != null && !mRouteStorePoint.getChildList().isEmpty() && mRouteStorePoint.getChildList().size()>1) {
            layout_visit_more.setVisibility(View.VISIBLE);
        } else
            layout_visit_more.setVisibility(View.GONE);
        // Hidden arrows use INVISIBLE, so they keep their space and the card layout does not
        // shift.
        if (mRouteStorePoint.isHideLeftArrow())
            leftArrow.setVisibility(View.INVISIBLE);
        else
            leftArrow.setVisibility(View.VISIBLE);
        if (mRouteStorePoint.isHideRightArrow())
            rightArrow.setVisibility(View.INVISIBLE);
        else
            rightArrow.setVisibility(View.VISIBLE);
        // Listeners are set again on every bind and capture the position current at bind time;
        // with no listener registered, taps are ignored.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIViewClickListener != null)
                    onIViewClickListener.onIViewClick(leftArrow, position);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIViewClickListener != null)
                    onIViewClickListener.onIViewClick(rightArrow, position);
            }
        });
        layout_visit_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIViewClickListener != null)
                    onIViewClickListener.onIViewClick(layout_visit_more, position);
            }
        });
    }
}
