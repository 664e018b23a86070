/*
 * Lists move-type labels with a checkbox each and records the ticked ones as codes in a
 * caller-supplied list. getView tags each checkbox with its position and attaches one shared
 * listener. The listener turns positions 0, 1 and 2 into codes "1", "2" and "3", adding a code on
 * check and removing it on uncheck. The caller reads the codes through getTypes.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoren.saas.R;

import java.util.List;

/**
 * 调拨类型的Adapter
 */
public class MoveRejectAdapter extends ArrayAdapter {

    private String[] mItems = null;
    private Context mContext = null;
    private List<String> types=null;
	// 多选按钮的状态变化
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int tag = (Integer) buttonView.getTag();
			switch (tag) {
			case 0:
				if(buttonView.isChecked()){
				    types.add("1");

                }
				else{
				    // List.remove takes out only the first matching code, so a code added twice
				    // needs two unchecks to disappear.
				    types.remove("1");

                }
				break;
			case 1:
                if(buttonView.isChecked()){
                    types.add("2");

                }
                else{
                    types.remove("2");

                }
				break;
			case 2:
                if(buttonView.isChecked()){
                    types.add("3");

                }
                else{
                    types.remove("3");

                }
				break;
			}
		}

	};
    public MoveRejectAdapter(Context context, int resource, Object[] objects) {
    	
    	super(context, resource, objects);

    	// The array passed in must really be a String[] at runtime, or this cast throws.
    	mItems = (String[]) objects;
        mContext = context;

    	
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.length;
    }

    @Override
    public String getItem(int position) {
        return mItems == null ? null : mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    ViewHolder viewHolder = null;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = new ViewHolder();
        View view = null;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_movereject_item, parent, false);
        } else {
            view = convertView;
        }
        
        viewHolder.tvLabel = (TextView)view.findViewById(R.id.tv_label);
        viewHolder.ckSelected = (CheckBox)view.findViewById(R.id.ck_selected);
        viewHolder.llSelect = (LinearLayout) view.findViewById(R.id.ll_select);

        String item = getItem(position);
        viewHolder.tvLabel.setText(item);
        // The listener reads this position back to pick the code.
        viewHolder.ckSelected.setTag(position); // 设置Tag
        viewHolder.ckSelected.setOnCheckedChangeListener(onCheckedChangeListener);
        
        return view;
    }
    private class ViewHolder {
        
        TextView tvLabel;
        CheckBox ckSelected;
        LinearLayout llSelect;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }
}
