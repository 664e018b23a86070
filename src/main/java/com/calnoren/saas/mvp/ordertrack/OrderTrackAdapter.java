/*
 * Binds one order-tracking timeline row per TrackItem, choosing styling, a type label and a
 * clickable link area from the item's code string. Clicks post an OrderTrackEvent on the default
 * EventBus, carrying ids taken from the whole OrderTrack given through setOrderTrack, so a
 * subscriber can open pictures or a linked bill. Each bind first resets the shared views, because
 * holders are recycled. The code branches then run in sequence, so a later branch for the same
 * code overrides an earlier one.
 */
package com.calnoren.saas.mvp.ordertrack;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.mvp.IBaseRecylerViewAdapter;
import com.calnoren.saas.mvp.event.OrderTrackEvent;
import com.calnoren.saas.pojo.OrderTrack;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderTrackAdapter extends IBaseRecylerViewAdapter<OrderTrack.TrackItem>{

	/**
	 * Parent track shared by all rows; it is read at bind time for bill numbers and at click time
	 * for ids, so it must be set before rows with codes 20070, 10090, 10040 or 20060 bind.
	 */
	private OrderTrack mOrderTrack;
	
	public void setOrderTrack(OrderTrack mOrderTrack) {
		this.mOrderTrack = mOrderTrack;
	}

	public OrderTrackAdapter(Context context, int resoureLayoutId, List<OrderTrack.TrackItem> datas) {
		super(context, resoureLayoutId, datas);
	}

	@Override
	public void onBindViewHolder(IBaseRecylerViewHolder holder, int position) {
		
		// A null entry returns at once, leaving the holder showing whatever it bound last.
		OrderTrack.TrackItem mTrackItem = mDatas.get(position);
		if(mTrackItem == null) 
			return;
		
		TextView tv_order_track_state = (TextView) holder.getView(R.id.tv_order_track_state);
		TextView tv_date = (TextView) holder.getView(R.id.tv_date);
		TextView tv_time = (TextView) holder.getView(R.id.tv_time);
		TextView tv_order_track_amount = (TextView) holder.getView(R.id.tv_order_track_amount);
		TextView tv_view_type = (TextView) holder.getView(R.id.tv_view_type);
		TextView tv_billno = (TextView) holder.getView(R.id.tv_billno);
		View layout_view_images = holder.getView(R.id.layout_view_images);
		View v_point_state = holder.getView(R.id.v_point_state);
		View layout_view_order = holder.getView(R.id.layout_view_order);
		
		// Gray colors, the gray dot and size 16 are restored because a recycled holder may still
		// carry the blue, larger styling applied for code 10100.
		tv_order_track_state.setTextColor(ContextCompat.getColor(mContext, R.color.text_deep_gray_font));
		tv_date.setTextColor(ContextCompat.getColor(mContext, R.color.text_deep_gray_font));
		tv_time.setTextColor(ContextCompat.getColor(mContext, R.color.text_deep_gray_font));
		v_point_state.setBackgroundResource(R.drawable.shape_round_bggray2);
		layout_view_order.setVisibility(View.VISIBLE);
		tv_order_track_state.setTextSize(16);
		
		// Both link areas are hidden and their listeners dropped, so a recycled row cannot open
		// the previous item's pictures or bill.
		layout_view_order.setVisibility(View.GONE);
		layout_view_images.setVisibility(View.GONE);
		layout_view_order.setOnClickListener(null);
		layout_view_images.setOnClickListener(null);
		
		// Semicolons are stripped before display: "12.5;" shows as "12.5", while ";;" becomes
		// empty and hides the amount view.
		String mark = "";
		if(!StringUtils.isEmpty(mTrackItem.getMark())){
			mark = mTrackItem.getMark().replaceAll(";", "");
		}
		boolean isMark = StringUtils.isEmpty(mark);
		if(!isMark) {
			tv_order_track_amount.setVisibility(View.VISIBLE);
			tv_order_track_amount.setText(mark);
		}else {
			tv_order_track_amount.setVisibility(View.GONE);
		}
		
		tv_order_track_state.setText(mTrackItem.getCodeName());
		
		// 时间为"日期 时间"格式时分两行显示
		String createTime = mTrackItem.getCreateTime();
		if(StringUtils.isNotEmpty(createTime)) {
			// Only a value that splits into exactly two parts goes on two lines: "A B" shows A and
			// B. Values such as "A B C", "A " or one with no space show whole on the date line.
			if(!createTime.contains(" ") || createTime.split(" ").length != 2) {
				tv_date.setText(createTime);
				tv_date.setVisibility(View.VISIBLE);
				tv_time.setVisibility(View.GONE);
			}else {
				tv_date.setText(createTime.split(" ")[0]);
				tv_time.setText(createTime.split(" ")[1]);
				tv_date.setVisibility(View.VISIBLE);
				tv_time.setVisibility(View.VISIBLE);
			}
		}else {
			// A null or empty time shows the fixed error text on the date line and hides the time
			// line.
			tv_date.setText("时间格式错误");
			tv_date.setVisibility(View.VISIBLE);
			tv_time.setVisibility(View.GONE);
		}
		
		// 按节点编码设置关联单据和图片入口
		String code = mTrackItem.getCode();
		// The code must be non-null, since equals on null throws. Codes not listed here leave the
		// type label with the text from a previous bind.
		if(code.equals("10040") || code.equals("20060")) {
			tv_view_type.setText(R.string.order_track_type2);
		}
		
		if(code.equals("10090")) {
			tv_view_type.setText(R.string.order_track_type1);
		}
		
		if(code.equals("20070")) {
			tv_view_type.setText(R.string.order_track_type3);
		}
		
		// Picture entry for these four codes; a click posts type 1 with the bill id and no bill
		// number.
		if(code.equals("20040") || code.equals("10060")
				|| code.equals("10064") || code.equals("20044")) {
			layout_view_images.setVisibility(View.VISIBLE);
			layout_view_images.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new OrderTrackEvent(1, mOrderTrack.getBillId(), null));
				}
			});
		}else {
			layout_view_images.setVisibility(View.GONE);
		}
		
		// Highlighted node: larger blue text, a blue dot and no link areas. Its code matches none
		// of the later branches, so nothing overrides it.
		if(code.equals("10100")) {
			tv_order_track_state.setTextSize(18);
			tv_order_track_state.setTextColor(ContextCompat.getColor(mContext, R.color.fontBlue2));
			tv_date.setTextColor(ContextCompat.getColor(mContext, R.color.fontBlue2));
			tv_time.setTextColor(ContextCompat.getColor(mContext, R.color.fontBlue2));
			v_point_state.setBackgroundResource(R.drawable.shape_round_bgblue2);
			layout_view_order.setVisibility(View.GONE);
			layout_view_images.setVisibility(View.GONE);
		}
		
		// Linked-bill area for 20070; a click posts type 4 with the TH bill id and number, both
		// read from mOrderTrack at click time.
		if(code.equals("20070")) {
			layout_view_images.setVisibility(View.GONE);
			layout_view_order.setVisibility(View.VISIBLE);
			tv_billno.setText(mOrderTrack.getTHBillNo());
			layout_view_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new OrderTrackEvent(4, mOrderTrack.getTHBillId(), mOrderTrack.getTHBillNo()));
				}
			});
		}
		
		// Same pattern for 10090, posting type 3 with the XS bill id and number.
		if(code.equals("10090")) {
			layout_view_images.setVisibility(View.GONE);
			layout_view_order.setVisibility(View.VISIBLE);
			tv_billno.setText(mOrderTrack.getXSBillNo());
			layout_view_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new OrderTrackEvent(3, mOrderTrack.getXSBillId(), mOrderTrack.getXSBillNo()));
				}
			});
		}
		
		if(code.equals("10080")) {
			layout_view_order.setVisibility(View.GONE);
			layout_view_images.setVisibility(View.GONE);
		}
		
		// Repeats the picture setup from the earlier four-code branch, so the outcome for 10064 is
		// unchanged.
		if(code.equals("10064")) {
			layout_view_order.setVisibility(View.GONE);
			layout_view_images.setVisibility(View.VISIBLE);
			layout_view_images.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new OrderTrackEvent(1, mOrderTrack.getBillId(), null));
				}
			});
		}
		
		if(code.equals("10060")) {
			layout_view_order.setVisibility(View.GONE);
			layout_view_images.setVisibility(View.VISIBLE);
			layout_view_images.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new OrderTrackEvent(1, mOrderTrack.getBillId(), null));
				}
			});
		}

		if(code.equals("10050")) {
			layout_view_order.setVisibility(View.GONE);
			layout_view_images.setVisibility(View.GONE);
		}
		
		// For 10040 and 20060, a click posts type 2 with the DB bill id and number; the label was
		// already set near the top.
		if(code.equals("10040") || code.equals("20060")) {
			layout_view_order.setVisibility(View.VISIBLE);
			tv_billno.setText(mOrderTrack.getDBBillNo());
			layout_view_images.setVisibility(View.GONE);
			layout_view_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new OrderTrackEvent(2, mOrderTrack.getDBBillId(), mOrderTrack.getDBBillNo()));
				}
			});
		}
		
		if(code.equals("10020")) {
			layout_view_order.setVisibility(View.GONE);
			layout_view_images.setVisibility(View.GONE);
		}
		
		if(code.equals("10010")) {
			layout_view_order.setVisibility(View.GONE);
			layout_view_images.setVisibility(View.GONE);
		}
	}
}
