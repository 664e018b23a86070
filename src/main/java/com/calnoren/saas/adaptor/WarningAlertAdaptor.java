/*
 * Shows warning alerts in ListView rows. Each row gets a title, the alert content, two dates
 * reformatted from their server strings, and an icon chosen by comparing the title with three
 * fixed texts. The data list is held by reference and may be null, in which case getCount reports
 * no rows. getView inflates the row only when no recycled view is given, and keeps the title,
 * date, content and icon views in a ViewHolder stored in the view's tag.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.WarningAlert;

import java.util.List;

public class WarningAlertAdaptor extends BaseAdapter {
    private Context context;
    private List<WarningAlert> dataList;

    public List<WarningAlert> getDataList() {
        return dataList;
    }

    public void setDataList(List<WarningAlert> dataList) {
        this.dataList = dataList;
    }

    ViewHolder viewHolder;
    /**
     * Alert of the row being bound, reassigned on each getView call.
     */
    WarningAlert warningAlert;

    public WarningAlertAdaptor(Context context, List<WarningAlert> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public WarningAlert getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_wanringalert_item, parent, false);

            viewHolder.chartTime = (TextView) convertView.findViewById(R.id.chart_time);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.msgTime = (TextView) convertView.findViewById(R.id.tv_msgtime);
            viewHolder.msgContent = (TextView) convertView.findViewById(R.id.tv_msgcontent);

            viewHolder.alarmImg = (ImageView) convertView.findViewById(R.id.iv_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        warningAlert = getItem(position);

        viewHolder.title.setText(warningAlert.getTitle());
        // Both dates are read with the pattern "yyyy-MM-dd HH:mm:ss" and rewritten by
        // Utils.parseDate. curDate goes to msgTime with a month-day pattern, while recDate goes to
        // chartTime with a pattern that also keeps hours and minutes.
        if (StringUtils.isNotEmpty(warningAlert.getCurDate())) {
            viewHolder.msgTime.setText(Utils.parseDate(Utils.parseDateFormat(warningAlert.getCurDate(), "yyyy-MM-dd HH:mm:ss"), "MM月dd日"));
        } else {
            // An empty or missing date clears the field, since a recycled row would otherwise
            // still show the previous alert's date.
            viewHolder.msgTime.setText("");
        }
        if (StringUtils.isNotEmpty(warningAlert.getRecDate())) {
            viewHolder.chartTime.setText(Utils.parseDate(Utils.parseDateFormat(warningAlert.getRecDate(), "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm"));
        } else {
            viewHolder.chartTime.setText("");
        }

        viewHolder.msgContent.setText(warningAlert.getContent());
        // The constant string is the receiver of equals, so a null title simply matches none of
        // the branches.
        if ("积压商品预警".equals(warningAlert.getTitle())) {
            viewHolder.alarmImg.setImageResource(R.drawable.alarm_icon_01);
        } else if ("缺货商品预警".equals(warningAlert.getTitle())) {
            viewHolder.alarmImg.setImageResource(R.drawable.alarm_icon_02);
        } else if ("客户流失预警".equals(warningAlert.getTitle())) {
            viewHolder.alarmImg.setImageResource(R.drawable.alarm_icon_03);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView msgTime;
        TextView msgContent;
        TextView chartTime;

        ImageView alarmImg;
    }
}
