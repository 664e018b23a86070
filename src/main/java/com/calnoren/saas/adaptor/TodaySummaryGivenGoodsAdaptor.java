/*
 * Lists goods given away today, one string map per row with "goodsName" or "typeName", "quantity"
 * and "subAmount". getView inflates list_todaysummary_salegoods_item for new rows, caches four
 * TextViews in a ViewHolder tag, and on every bind picks which of the two name views is visible.
 * The quantity is shown as given, while the sub-amount goes through Utils.formatMoney.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;

import java.util.List;
import java.util.Map;

public class TodaySummaryGivenGoodsAdaptor extends BaseAdapter
{

    private Context context = null;

    /**
     * The maps are read only by the keys used in getView; a missing key gives null from Map.get.
     */
    private List<Map<String, String>> dataList;

    Map<String, String> dataObject;

    public List<Map<String, String>> getDataMap()
    {
        return dataList;
    }

    public void setDataList(List<Map<String, String>> dataList)
    {
        this.dataList = dataList;
    }

    public TodaySummaryGivenGoodsAdaptor(Context context, List<Map<String, String>> dataList)
    {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount()
    {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Map<String, String> getItem(int position)
    {
        // No bounds check here: a position past the end throws from List.get, and a null list
        // yields a null map, which getView then dereferences.
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (null == convertView)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_todaysummary_salegoods_item, parent, false);
            viewHolder.tvGoodsName = (TextView)convertView.findViewById(R.id.tvGoodsName);
            viewHolder.tvTypeName = (TextView)convertView.findViewById(R.id.tvTypeName);
            viewHolder.tvQuantity = (TextView)convertView.findViewById(R.id.tvQuantity);
            viewHolder.tvAmount = (TextView)convertView.findViewById(R.id.tvAmount);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        dataObject = getItem(position);
        
        // Only one label is shown: the goods name when it is non-empty, otherwise the type name.
        // The hidden view is cleared and set to GONE, so it takes no space and a recycled row
        // never keeps the other label from its previous item. A map holding both keys shows only
        // the goods name.
        if(StringUtils.isNotEmpty(dataObject.get("goodsName"))){
        	viewHolder.tvGoodsName.setText(dataObject.get("goodsName"));
        	viewHolder.tvGoodsName.setVisibility(View.VISIBLE);
        	viewHolder.tvTypeName.setText("");
        	viewHolder.tvTypeName.setVisibility(View.GONE);
        	
        }else{
        	 viewHolder.tvTypeName.setText(dataObject.get("typeName"));
        	 viewHolder.tvTypeName.setVisibility(View.VISIBLE);
        	 viewHolder.tvGoodsName.setText("");
        	 viewHolder.tvGoodsName.setVisibility(View.GONE);
        }
       
        viewHolder.tvQuantity.setText(dataObject.get("quantity"));

        // Only the amount is formatted; the quantity above is displayed exactly as stored in the
        // map.
        viewHolder.tvAmount.setText(Utils.formatMoney(dataObject.get("subAmount")));
        return convertView;
    }

    private class ViewHolder
    {
        TextView tvGoodsName;
        
        TextView tvTypeName;

        TextView tvQuantity;

        TextView tvAmount;
    }

}
