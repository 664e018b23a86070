/*
 * Fills each row of the current-day visit list with one visit's sign-in time, sign-out time and
 * length in minutes. A row whose item or visit record is null returns before any text is set. Each
 * time is parsed from its string, shown with the pattern HH:mm:ss and turned into epoch
 * milliseconds for the duration.
 */
package com.calnoren.saas.mvp.maptrack;

import android.content.Context;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.IBaseRecylerViewAdapter;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.pojo.RouteStorePoint;

import java.util.List;

/*当日拜访*/
public class CurrentDayVisitRecordAdapter extends IBaseRecylerViewAdapter<RouteStorePoint.ChildItem> {
    private OnIViewClickListener onIViewClickListener;

    public CurrentDayVisitRecordAdapter(Context mContext, int mLayoutId, List<RouteStorePoint.ChildItem> mDatas) {
        super(mContext, mLayoutId, mDatas);
    }

    public void setOnIViewClickListener(OnIViewClickListener onIViewClickListener) {
        this.onIViewClickListener = onIViewClickListener;
    }

    @Override
    public void onBindViewHolder(IBaseRecylerViewHolder holder, int position) {

        RouteStorePoint.ChildItem childItem = mDatas.get(position);
        if (childItem == null)
            return;
        RouteStorePoint.VisitRecord visitRecord = childItem.getVisitRecord();
        if (visitRecord == null)
            return;
        String signInTime = visitRecord.getSignInTime();
        String signOutTime = visitRecord.getSignOutTime();
        String signInTime_str = "";
        String signOutTime_str = "";
        // A missing time stays at 0; while no sign-out time exists yet the duration shown is 0.
        Long signInTime_long = 0L;
        Long signOutTime_long = 0L;
        if (StringUtils.isNotEmpty(signInTime)) {
            // Each time string is parsed twice through Utils.parseStr, once for display and once
            // for milliseconds.
            signInTime_str = Utils.parseDate(Utils.parseStr(signInTime), "HH:mm:ss");
            signInTime_long = Utils.parseStr(signInTime).getTime();
        }
        if (StringUtils.isNotEmpty(signOutTime)) {
            signOutTime_str = Utils.parseDate(Utils.parseStr(signOutTime), "HH:mm:ss");
            signOutTime_long = Utils.parseStr(signOutTime).getTime();
        }
        // Example: sign-in 09:00:00 and sign-out 09:45:30 give 2,730,000 ms; integer division
        // keeps whole minutes, so the row shows 45.
        long duration = signOutTime_long > 0 ? signOutTime_long - signInTime_long : 0L;
        long second = duration / 1000L % 60;
        long minute = duration / 1000L / 60;
        // msg_map_12 receives three values in order: sign-in text, sign-out text and minutes; a
        // missing time shows as an empty string.
        holder.setText(R.id.tc_visit_range, String.format(mContext.getString(R.string.msg_map_12), signInTime_str, signOutTime_str, String.valueOf(minute)));
    }
}
