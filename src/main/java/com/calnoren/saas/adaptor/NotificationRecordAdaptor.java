/*
 * Lists notification records in a ListView with title, receive time and shortened content. Each
 * row's views are cached in a holder kept on the row's tag. Records in state 0 are drawn bold.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.NotificationRecord;

import java.util.List;

public class NotificationRecordAdaptor extends BaseAdapter {

	private Context context;
	private List<NotificationRecord> dataList;

	public List<NotificationRecord> getDataList() {
		return dataList;
	}

	public void setDataList(List<NotificationRecord> dataList) {
		this.dataList = dataList;
	}


	public NotificationRecordAdaptor(Context context, List<NotificationRecord> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public NotificationRecord getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	ViewHolder viewHolder = null;
	NotificationRecord record;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.notification_record_item, parent, false);
			viewHolder.title = (TextView)convertView.findViewById(R.id.tv_title);
			viewHolder.time = (TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.content = (TextView)convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		record = getItem(position);
		viewHolder.title.setText(record.getTitle());
		viewHolder.time.setText(Utils.parseDate(record.getReceiverTime(), "yyyy-MM-dd HH:mm:ss"));
		String content = record.getContent();
		// Content longer than 20 characters is cut to its first 20 plus "...", so a 25-character
		// text shows 23 characters; content must not be null.
		if(content.length()>20){
			viewHolder.content.setText(content.substring(0, 20)+"...");
		}else{
			viewHolder.content.setText(content);
		}
		
		// State 0 sets bold and any other state clears it, which is needed because recycled rows
		// keep the paint settings of the record they showed before.
		if(record.getState() == 0) {
			viewHolder.title.getPaint().setFakeBoldText(true);
			viewHolder.content.getPaint().setFakeBoldText(true);
		} else {
			viewHolder.title.getPaint().setFakeBoldText(false);
			viewHolder.content.getPaint().setFakeBoldText(false);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView time;
		TextView content;
	}

}
