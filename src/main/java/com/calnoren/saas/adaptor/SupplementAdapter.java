/*
 * Lists string labels and shows a selected marker on the one whose 1-based position equals the
 * fast-move bill type held in AppCache. Items come from the array handed to the ArrayAdapter
 * constructor, which is also kept as a String array for getCount and getItem. Each getView call
 * looks the row views up again instead of caching them in the view's tag.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;

public class SupplementAdapter extends ArrayAdapter
{

    ViewHolder viewHolder;

    private Context mContext = null;
    
    private String[] mItems = null;
  
    public SupplementAdapter(Context context, int textViewResourceId,
            Object[] objects) {
        super(context,textViewResourceId,objects);
        // The array must really be a String[]; a plain Object[] passed here fails the cast with
        // ClassCastException at construction.
        mItems = (String[])objects;
        this.mContext = context;
    }

    @Override
    public int getCount()
    {
        return mItems == null ? 0 : mItems.length;
    }

    @Override
    public String getItem(int position)
    {
        return mItems == null ? null : mItems[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh holder per call, never stored as a tag, so the findViewById lookups below run on
        // every bind, recycled or not.
        viewHolder = new ViewHolder();
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_supplement_item, parent, false);
        }
        viewHolder.tvLabel = (TextView)convertView.findViewById(R.id.tv_label);
        viewHolder.ivSelected = (ImageView)convertView.findViewById(R.id.iv_selected);
        viewHolder.llSelect = (LinearLayout)convertView.findViewById(R.id.ll_select);
        String label = getItem(position);
        viewHolder.tvLabel.setText(label);
        // Positions are 0-based while the stored type is 1-based text: row 0 is marked when the
        // cached value is "1", row 2 when it is "3". INVISIBLE (not GONE) keeps the marker's space
        // so labels line up across rows.
        if (AppCache.getFastMoveBillType().equals(String.valueOf(position + 1)))
        {
            viewHolder.ivSelected.setVisibility(View.VISIBLE);
        } else
        {
            viewHolder.ivSelected.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ViewHolder
    {
           TextView tvLabel;
        ImageView ivSelected;
        LinearLayout llSelect;
    }

}
