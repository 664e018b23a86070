/*
 * Adapts a mixed list of promotions and cost agreements for picking individual lines inside them.
 * Each row shows the group's type label and name, then one child view per sub goods, present or
 * cost detail. setValue builds each child and tags it with a type, 0 for promotion lines and 1 for
 * cost details, plus an id. Clicking a child toggles the key type + "-" + id in the selection map
 * and redraws the list. getRealSelecteds resolves those keys back into objects: whole promotions
 * for type 0 and single cost details for type 1.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.BaseSelectGoods;
import com.calnoren.saas.pojo.server.CostAgreement;
import com.calnoren.saas.pojo.server.CostAgreementDetail;
import com.calnoren.saas.pojo.server.GoodsPresent;
import com.calnoren.saas.pojo.server.PromotionGoods;
import com.calnoren.saas.pojo.server.SubGoods;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SelectPresentGoodsAdaptor extends BaseAdapter {
	private Context context;

	private List<BaseSelectGoods> dataList;

	ViewHolder viewHolder;
	/*(key: type + "-" + id, value: unused)*/
	private LinkedHashMap<String, Object> selecteds; 

	/**
	 * Filled by findSelectObjects each time getRealSelecteds runs, so a list given to
	 * setRealSelecteds is replaced on the next read.
	 */
	private List<Object> realSelecteds ;
	
	BaseSelectGoods goods;
	
	public LinkedHashMap<String, Object> getSelecteds() {
		return selecteds;
	}

	public void setSelecteds(LinkedHashMap<String, Object> selecteds) {
		this.selecteds = selecteds;
	}

	public List<BaseSelectGoods> getDataList() {
		return dataList;
	}

	public void setDataList(List<BaseSelectGoods> dataList) {
		this.dataList = dataList;
	}

	public SelectPresentGoodsAdaptor(Context context, List<BaseSelectGoods> datalist) {
		this.context = context;
		this.dataList = datalist;
		// Starts empty so the first draw can test keys without a null check. setSelecteds may swap
		// in a caller's map, which clicks then change directly.
		selecteds = new LinkedHashMap<String, Object>();
	}

	@Override
	public int getCount() {
		if(dataList == null)
			return 0;
		else
			return dataList.size();
	}

	@Override
	public BaseSelectGoods getItem(int location) {
		if(dataList == null)
			return null;
		else
			return dataList.get(location);

	}
	
	public List<Object> getRealSelecteds() {
		findSelectObjects();
		return realSelecteds;
	}

	public void setRealSelecteds(List<Object> realSelecteds) {
		this.realSelecteds = realSelecteds;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the frame layout and caches its views in a holder tag. A recycled row
		// reuses them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_present_goods_item_frame, parent, false);
			
			viewHolder.tvType = (TextView) convertView.findViewById(R.id.tvType);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.llContainer = (LinearLayout) convertView.findViewById(R.id.llContainer);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Long key = (long) position;
		
		this.goods = getItem(position);
		// Children are rebuilt on every draw, because a recycled row still holds the child views
		// of the group it showed before.
		viewHolder.llContainer.removeAllViews();
		// Matching is by exact class, so a subclass of either type falls through both branches. It
		// gets an empty container and keeps the recycled row's type and name text.
		if(goods.getClass().equals(PromotionGoods.class)){
			PromotionGoods tempGoods = (PromotionGoods)goods;
			viewHolder.tvType.setText(R.string.msg_present);
			viewHolder.tvName.setText(tempGoods.getName());
			
			List<SubGoods> subGoodsList = tempGoods.getGoodsList();
			if(subGoodsList != null && subGoodsList.size() > 0){
				
				View viewChild = null;
				SubGoods tempSub = null;
				String tempQuantity = "";
				// Each sub goods becomes a type-0 child keyed by its promotion id, with its sale
				// price in the price column.
				for (int i = 0; i < subGoodsList.size(); i++) {
					tempSub = subGoodsList.get(i);
					tempQuantity = Utils.formatQuantity(tempSub.getQuantity()) + tempSub.getCurrUnitName();
					viewChild = setValue(0, tempSub.getPromotionId(), tempSub.getGoodsName(), tempQuantity, Utils.formatMoneyByCutZero_4Decimal(tempSub.getSalePrice()), "");
					viewHolder.llContainer.addView(viewChild);
				}
			}
			List<GoodsPresent> goodsPresentsList = tempGoods.getGoodsPresentsList();
			if(goodsPresentsList != null && goodsPresentsList.size() > 0){
				
				View viewChild = null;
				GoodsPresent tempPresent = null;
				String tempQuantity = "";
				// Presents also use type 0 with the promotion id, so a present and a sub goods
				// with the same promotion id share one key and toggle together. Their price column
				// holds the present label instead of a price.
				for (int i = 0; i < goodsPresentsList.size(); i++) {
					tempPresent = goodsPresentsList.get(i);
					tempQuantity = Utils.formatQuantity(tempPresent.getQuantity()) + tempPresent.getCurrUnitName();
					viewChild = setValue(0, tempPresent.getPromotionId(), tempPresent.getGoodsName(),tempQuantity,  context.getString(R.string.msg_present_single), "");
					viewHolder.llContainer.addView(viewChild);
				}
			}
		}else if(goods.getClass().equals(CostAgreement.class)){
			CostAgreement tempCost = (CostAgreement)goods;
			viewHolder.tvType.setText(R.string.msg_cost);
			viewHolder.tvName.setText(tempCost.getCostTypeName());
			
			List<CostAgreementDetail> detailList = tempCost.getDetails();
			if(detailList != null && detailList.size() > 0){
				
				View viewChild = null;
				CostAgreementDetail tempDetail = null;
				String tempQuantity = "";
				String tempMonth = "";
				for (int i = 0; i < detailList.size(); i++) {
					tempDetail = detailList.get(i);
					tempQuantity = tempDetail.getLeftQuantityStr();
					// Example: a month of 3 puts "3" plus the month label in the price column,
					// while 0 or less leaves it empty. The occupied quantity is passed in both
					// cases.
					if(tempDetail.getMonth().intValue() > 0){
						tempMonth = tempDetail.getMonth().toString() + context.getString(R.string.text_sale_trend_chart_type_month);
						viewChild = setValue(1, tempDetail.getLid(), tempDetail.getGoodsName(), tempQuantity, tempMonth,tempDetail.getOccupiedQuantity());
					}else{
						viewChild = setValue(1, tempDetail.getLid(), tempDetail.getGoodsName(), tempQuantity, "",tempDetail.getOccupiedQuantity());
					}
					viewHolder.llContainer.addView(viewChild);
				}
			}
		}
			
		return convertView;
	}

	/**
	 * Inflates one child row, records its type and id in view tags, and shows the check mark when
	 * the key type + "-" + id is in selecteds. Example: a cost detail with lid 42 has key "1-42".
	 * One click stores it with a null value and a second click removes it. notifyDataSetChanged
	 * then redraws every row, which rebuilds each child from the updated map.
	 */
	private View setValue(int type,Long selectedType, String name,String quantity, String price,String occupiedQuantity){
		View view = LayoutInflater.from(context).inflate(R.layout.list_present_goods_item, null);
		view.setBackgroundResource(R.color.light_yellow);
		view.setTag(R.id.SELE_TYPE,type);
		view.setTag(R.id.SELECTED_TYPE, selectedType);
		
		TextView tvName = (TextView)view.findViewById(R.id.tv_name);
		TextView tvQuantity = (TextView)view.findViewById(R.id.tv_quantity);
		TextView tvOccupy = (TextView)view.findViewById(R.id.tv_order_occupy);
		TextView tvPrice = (TextView)view.findViewById(R.id.tv_price);
		ImageView ivSelected = (ImageView)view.findViewById(R.id.iv_selected);
		
		tvName.setText(name);
		tvQuantity.setText(quantity);
		tvPrice.setText(price);
		
		if(selecteds.containsKey(String.valueOf(type) + "-" + selectedType) ){
			ivSelected.setVisibility(View.VISIBLE);
		}else{
			ivSelected.setVisibility(View.INVISIBLE);
		}
		
		// The occupy line is hidden with GONE rather than INVISIBLE, so promotion children, which
		// pass an empty string, leave no space for it.
		if(StringUtils.isNotEmpty(occupiedQuantity)){
			tvOccupy.setText(context.getString(R.string.order_occupy, occupiedQuantity));
			tvOccupy.setVisibility(View.VISIBLE);
		}else{
			tvOccupy.setVisibility(View.GONE);
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int tempType = (Integer)v.getTag(R.id.SELE_TYPE);
				Long tempSelectedType = (Long)v.getTag(R.id.SELECTED_TYPE);
				if(selecteds.containsKey(String.valueOf(tempType) + "-" + tempSelectedType)){
					selecteds.remove(String.valueOf(tempType) + "-" + tempSelectedType);
				}else{
					selecteds.put(String.valueOf(tempType) + "-" + tempSelectedType,null);
				}
				notifyDataSetChanged();
			}
		});
		
		return view;
	}
	
	/**
	 * Turns each selection key back into a data object, in the map's insertion order, so results
	 * follow the order of clicks. A type-0 key adds the whole PromotionGoods whose sub goods list
	 * holds that id; only sub goods are searched, not presents. A type-1 key adds the single
	 * CostAgreementDetail whose lid matches. A key whose id no longer appears in dataList adds
	 * nothing. Two type-0 keys that point into the same promotion add that promotion twice.
	 */
	private void findSelectObjects(){
		realSelecteds = new ArrayList<Object>();
		
		Object[] keys = selecteds.keySet().toArray();
		for(Object key: keys){
			// Example: "0-17" splits into type 0 and id 17.
			String[] keyStrs = ((String)key).split("-");
			int type = Integer.parseInt(keyStrs[0]);
			Long selectedType = Long.parseLong(keyStrs[1]);
			
			boolean isFound = false;
			// isFound ends the scan over groups once any group matched; the inner break only
			// leaves the child loop.
			for(int i=0; i<dataList.size() && !isFound; i++){
				if(type == 0 && dataList.get(i).getClass().equals(PromotionGoods.class)){
					PromotionGoods tempGoods =  (PromotionGoods)dataList.get(i);
					List<SubGoods> subGoodsList = tempGoods.getGoodsList();
					if(subGoodsList != null){
						for(int j=0; j<subGoodsList.size(); j++){
							if(subGoodsList.get(j).getPromotionId().equals(selectedType)){
								realSelecteds.add(tempGoods);
								isFound = true;
								break;
							}
						}
					}
				}else if(type == 1 && dataList.get(i).getClass().equals(CostAgreement.class)){
					CostAgreement tempChild = (CostAgreement)dataList.get(i);
					List<CostAgreementDetail> detailList = tempChild.getDetails();
					if(detailList != null){
						for(int j=0; j<detailList.size(); j++){
							if(detailList.get(j).getLid().equals(selectedType)){
								realSelecteds.add(detailList.get(j));
								isFound = true;
								break;
							}
						}
					}
				}
			}
		}
	}

	private class ViewHolder {
		TextView tvType;
		TextView tvName;
		LinearLayout llContainer;
	}
}
