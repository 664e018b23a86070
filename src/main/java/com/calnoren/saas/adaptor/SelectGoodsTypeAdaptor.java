/*
 * Adapts a flat list of goods-type tree nodes, showing each node's text with a size and left
 * indent that depend on its depth. Depth is read from the node's typeChain extra and counted as
 * the number of pipe separators, so deeper types appear smaller and further to the right. Rows
 * reuse a single cached text view through the holder tag.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.pojo.server.TreeNode;

import java.util.List;

public class SelectGoodsTypeAdaptor extends BaseAdapter {
	private Context context;

	private List<TreeNode> dataList;
	private List<TreeNode> goodsTypesLevel1;

	public List<TreeNode> getGoodsTypesLevel1() {
		return goodsTypesLevel1;
	}

	public void setGoodsTypesLevel1(List<TreeNode> goodsTypesLevel1) {
		this.goodsTypesLevel1 = goodsTypesLevel1;
	}

	ViewHolder viewHolder;

	TreeNode goodsType;

	public List<TreeNode> getDataList() {
		return dataList;
	}

	public void setDataList(List<TreeNode> dataList) {
		this.dataList = dataList;
	}

	public SelectGoodsTypeAdaptor(Context context, List<TreeNode> goodsTypesLevel1,
			List<TreeNode> datalist) {
		this.context = context;
		this.goodsTypesLevel1 = goodsTypesLevel1;
		this.dataList = datalist;
	}

	@Override
	public int getCount() {
		if (dataList == null)
			return 0;
		else
			return dataList.size();
	}

	@Override
	public TreeNode getItem(int location) {
		if (dataList == null)
			return null;
		else
			return dataList.get(location);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_goodstype_item, parent, false);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		goodsType = getItem(position);
		// getExtra must return a map for every node; typeChain is the only key read here.
		String typeChain = goodsType.getExtra().get("typeChain");
		// An empty chain, or a height other than 2, 3 or 4, sets nothing. The recycled text view
		// then keeps the text, size and padding of the row it last showed.
		if(StringUtils.isNotEmpty(typeChain)){					
			// depth of the type in the chain decides text size and indent
			int height = typeChain.split("\\|").length-1;
			// Example: a chain "a|b|c" splits into three parts, giving height 2: 18sp text with
			// 40px of left padding. Each deeper level shrinks the text by 2sp and adds 40px. split
			// drops trailing empty parts, so a trailing pipe adds no level.
			if(height == 2){
				viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				viewHolder.name.setText(goodsType.getText());
				viewHolder.name.setPadding(40, 0, 0, 0);
			}
			else if(height == 3){
				viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				viewHolder.name.setText(goodsType.getText());
				viewHolder.name.setPadding(80, 0, 0, 0);
			}
			else if (height ==4){
				viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				viewHolder.name.setText(goodsType.getText());
				viewHolder.name.setPadding(120, 0, 0, 0);
			}
		}
		
		return convertView;
	}

	private class ViewHolder {
		TextView name;
	}
}
