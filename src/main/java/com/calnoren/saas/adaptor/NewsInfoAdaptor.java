/*
 * Shows news entries with a thumbnail, title, short text and update time in a ListView, keeping
 * the list ordered by NewsInfo's natural ordering. setDataList sorts the given list in place, and
 * addDataList merges new entries while skipping ones already held. getView caches each row's views
 * in a holder stored on the row's tag and reuses it for recycled rows.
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
import com.calnoren.saas.commons.image.ImageHelper;
import com.calnoren.saas.pojo.server.NewsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsInfoAdaptor extends BaseAdapter {
    
    private Context context;
    
    private List<NewsInfo> dataList;
    
    
    public NewsInfoAdaptor(Context context) {
        super();
        this.context = context;
    }

    public NewsInfoAdaptor(Context context, List<NewsInfo> dataList) {
    	super();
        this.context = context;
        this.dataList = dataList;
    }

    public void setDataList(List<NewsInfo> data) {
    	this.dataList = data;
    	// Sorts the caller's list in place; a null list throws here.
    	Collections.sort(dataList);
    }
    
    public void addDataList(List<NewsInfo> data) {
    	if(this.dataList == null) {
    		this.dataList = new ArrayList<NewsInfo>();
    	}
    	
    	if(data == null) {
    		data = new ArrayList<NewsInfo>();
    	}
    	
    	// Removes from the caller's list every entry equal to one already held, so duplicates are
    	// dropped by equals; note that this modifies the caller's list.
    	data.removeAll(this.dataList);
    	// The new entries are put at the front, but the sort that follows decides the final order.
    	this.dataList.addAll(0, data);
        Collections.sort(dataList);
        
    }
    
    public List<NewsInfo> getDataList() {
    	
    	if(dataList == null) {
    		dataList = new ArrayList<NewsInfo>();
    	}
        return dataList;
    }
    
    @Override
    public int getCount() {
        return this.dataList == null ? 0 : this.dataList.size();
    }

    @Override
    public NewsInfo getItem(int position) {
        return this.dataList == null ? null : this.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	ViewHolder holder = null;
    	View view = null;
    	if(convertView == null) {
        	holder = new ViewHolder();
        	view = LayoutInflater.from(context).inflate(R.layout.list_newsinfo_item, parent, false);
        	holder.minImg =(ImageView)view.findViewById(R.id.iv_minimg);
        	holder.title =(TextView)view.findViewById(R.id.tv_title);
        	holder.shortContent =(TextView)view.findViewById(R.id.tv_shortcontent);
        	holder.chartTime =(TextView)view.findViewById(R.id.chart_time);
        	view.setTag(holder);
        	
    	} else {
    		holder = (ViewHolder) convertView.getTag();
    		view = convertView;
    	}
    	
    	NewsInfo vo = getItem(position);
        ImageHelper.loadImage(holder.minImg, vo.getMinImg(), R.drawable.pub_imageload_bg);
        holder.title.setText(vo.getTitle());
        holder.shortContent.setText(vo.getShrotContent());
        if (StringUtils.isNotEmpty(vo.getUpdateTime())) {
        	// Parses "yyyy-MM-dd HH:mm:ss" and shows it as month, day and time, using the Chinese
        	// 月/日 markers; an empty value clears the text.
        	holder.chartTime.setText(Utils.parseDate(Utils.parseDateFormat(vo.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm"));
        } else {
        	holder.chartTime.setText("");
        }
        
    	return view;
    }

    private class ViewHolder {
        
    	ImageView minImg;
    	TextView title;
    	TextView shortContent;
    	TextView chartTime;

    }
}
