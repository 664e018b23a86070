/*
 * Lets the user choose a production-date rule for a goods line on an order: on or after a date, on
 * or before a date, or the latest date. The two dated rules also carry an accept-adjustment
 * toggle. initData reads any earlier choice from the arguments, and initViewData turns it into a
 * selected button and the date fields. onClick changes three shared fields, specifyDateOpt,
 * acceptAdjust and specifyDateValue, which updateSelectDateType also reads and resets. Those
 * values go to the listener on confirm with the clicked view, and again on every dismiss with a
 * null view.
 */
package com.calnoren.saas.mvp.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.mvp.IBaseFragmentDialog;
import com.calnoren.saas.mvp.OnIViewClickListener;

import java.util.Date;

/**
 * 
 * 开单--指定生产日期
 * OnIViewClickListener
 * 		not Null  点击查看库存或确定
 * 		Null 关闭
 */
public class AddGoodsSpecifyProductDateDialog extends IBaseFragmentDialog implements View.OnClickListener {

	private TextView	 tv_dayudengyu;			// 大于等于
	private TextView	 tv_xiaoyudengyu;		// 小于等于
	private TextView	 tv_zuixinriqi;			// 取最新日期
	private View		 tv_confirm;			// 确认
	private View		 tv_cancel;				// 取消

	private OnIViewClickListener onIViewClickListener;

	private View		 layout_accept;			// 可接受调剂
	private View		 layout_select_date_1;	// 选择生产日期
	private View		 layout_viewstock;		// 查看库存
	private View		 layout_product_date;	// 只有选择大于等于或小于等于的时候才显示生产日期选择			
	
	/**
	 * Boxed so it can hold null, which marks the latest-date option where adjustment does not
	 * apply; besides null, the dialog itself only ever sets 0 or 1.
	 */
	private Integer		 acceptAdjust;			// 可接受调剂：0不接受，1接受
	private View		 v_point;				// 可接受调剂视图
	/**
	 * Starts false on every open, even when acceptAdjust arrived as 1.
	 */
	private boolean		 isAcceptDiaoji;			// 是否可接受调剂

	/**
	 * Holds one of the three msg_specify_productdate strings; initViewData matches it with
	 * contains, updateSelectDateType with equals.
	 */
	private String		 specifyDateOpt;		// 大于等于/小于等于/最新日期
	private String		 specifyDateValue	= null;	// 生产日期:20180329
	private TextView	 tv_year_1;				// 年份
	private TextView	 tv_month_1;			// 月份
	private TextView	 tv_day_1;				// 天

	private boolean isOpenFromAddGoodsSpecifDialog;//是否是从新建订单中商品编辑对话框中打开
	//为 true 时点击返回键,什么也不做
	public void setOpenFromAddGoodsSpecifDialog(boolean isOpenFromAddGoodsSpecifDialog) {
		this.isOpenFromAddGoodsSpecifDialog = isOpenFromAddGoodsSpecifDialog;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// getArguments must not be null here; getInt always returns a value, so acceptAdjust is
		// non-null after this and is 0 when the key is absent.
		Bundle arguments = getArguments();
		this.acceptAdjust = arguments.getInt("acceptAdjust", 0);
		this.specifyDateOpt = arguments.getString("specifyDateOpt", null);
		this.specifyDateValue = arguments.getString("specifyDateValue", null);
	}

	@Override
	protected void initView(View view) {

		setNavTitle("指定生产日期");

		layout_product_date = getView(R.id.layout_product_date);
		tv_dayudengyu = (TextView)getView(R.id.tv_dayudengyu);
		tv_xiaoyudengyu = (TextView)getView(R.id.tv_xiaoyudengyu);
		tv_zuixinriqi = (TextView)getView(R.id.tv_zuixinriqi);

		tv_confirm = getView(R.id.tv_confirm);
		tv_cancel = getView(R.id.tv_cancel);
		
		layout_accept = getView(R.id.layout_accept);
		layout_select_date_1 = getView(R.id.layout_select_date_1);
		layout_viewstock = getView(R.id.layout_viewstock);
		
		v_point = getView(R.id.v_point);
		
		tv_year_1 = (TextView) getView(R.id.tv_year_1);
		tv_month_1 = (TextView) getView(R.id.tv_month_1);
		tv_day_1 = (TextView) getView(R.id.tv_day_1);
	}

	@Override
	protected void initViewData() {

		backUp.setVisibility(View.GONE);
		
		// Today's date, split on '-', fills year, month and day, so the fields hold three parts
		// even when no date was passed in.
		String[] split = Utils.getTodayDate2().split("-");
		tv_year_1.setText(split[0]);
		tv_month_1.setText(split[1]);
		tv_day_1.setText(split[2]);
		
		// With no earlier option the dialog defaults to on-or-before today; the option is set
		// before updateSelectDateType because that method reads it to show the date row, and the
		// value becomes the joined fields, e.g. 2018, 03, 29 giving 20180329.
		if (StringUtils.isEmpty(specifyDateOpt)) {
			specifyDateOpt = getString(R.string.msg_specify_productdate_2);
			
			updateSelectDateType(tv_xiaoyudengyu);
			
			acceptAdjust = 0;
			specifyDateValue = tv_year_1.getText().toString()
					+ tv_month_1.getText().toString()
					+ tv_day_1.getText().toString();
		} else {
			// 最新日期
			if (specifyDateOpt.contains(getString(R.string.msg_specify_productdate_3))) {
				// Latest date clears both adjustment and date and hides the adjustment row, the
				// same state the tv_zuixinriqi click produces.
				acceptAdjust = null;
				specifyDateValue = null;
				updateSelectDateType(tv_zuixinriqi);
				
				layout_accept.setVisibility(View.GONE);
			} else {
				if (specifyDateOpt
						.contains(getString(R.string.msg_specify_productdate_1))) {
					updateSelectDateType(tv_dayudengyu);
				} else {
					updateSelectDateType(tv_xiaoyudengyu);
				}
				if (acceptAdjust != null && acceptAdjust == 0) {
					v_point.setVisibility(View.GONE);
				} else {
					v_point.setVisibility(View.VISIBLE);
				}
				// Only an eight-character value is split back into the fields, e.g. 20180329 gives
				// 2018, 03 and 29; any other length leaves today's date showing.
				if (StringUtils.isNotEmpty(specifyDateValue) && specifyDateValue.length() == 8) {
					tv_year_1.setText(specifyDateValue.substring(0, 4));
					tv_month_1.setText(specifyDateValue.substring(4, 6));
					tv_day_1.setText(specifyDateValue.substring(6));
				}
			}
		}
	}
	
	@Override
	protected void initListener() {
		tv_dayudengyu.setOnClickListener(this);
		tv_xiaoyudengyu.setOnClickListener(this);
		tv_zuixinriqi.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		layout_accept.setOnClickListener(this);
		layout_viewstock.setOnClickListener(this);
		layout_select_date_1.setOnClickListener(this);
		// Returning true for KEYCODE_BACK consumes the key so it cannot close the dialog; every
		// other key returns false and gets default handling.
		if(isOpenFromAddGoodsSpecifDialog){
			getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_dayudengyu:
				//大于等于
				specifyDateOpt = getString(R.string.msg_specify_productdate_1);
				
				// The option must be assigned before this call, since updateSelectDateType decides
				// date-row visibility and the adjustment reset from specifyDateOpt.
				updateSelectDateType(v);
				
				break;
			case R.id.tv_xiaoyudengyu:
				//小于等于
				specifyDateOpt = getString(R.string.msg_specify_productdate_2);
				
				updateSelectDateType(v);
				
				break;
			case R.id.tv_zuixinriqi:
				//最新日期
				specifyDateOpt = getString(R.string.msg_specify_productdate_3);

				// Nulling acceptAdjust here lets a later switch back to a dated option find the
				// null in updateSelectDateType and reset the adjustment row.
				acceptAdjust = null;
				
				specifyDateValue = null;
				
				updateSelectDateType(v);
				
				layout_accept.setVisibility(View.GONE);
				break;
				
			case R.id.tv_confirm:
				//确定
				if (StringUtils.isEmpty(specifyDateOpt)) {
					showToast(getString(R.string.msg_query_seletate));
					return;
				}
				
				// Rebuilt from the three date fields on every confirm, whichever option is chosen;
				// confirm itself leaves the dialog open.
				specifyDateValue = tv_year_1.getText().toString()
						+ tv_month_1.getText().toString()
						+ tv_day_1.getText().toString();

				if (onIViewClickListener != null) {
					onIViewClickListener.onIViewClick(v, specifyDateOpt, acceptAdjust, specifyDateValue);
				}
				break;
			case R.id.tv_cancel:
				//取消
				dismiss();
				break;
			case R.id.layout_accept:
				//可接调剂
				
				isAcceptDiaoji = !isAcceptDiaoji;
				// The mark and acceptAdjust follow the toggled flag: checked gives 1 with the mark
				// shown, unchecked gives 0 with it hidden.
				if(isAcceptDiaoji){
					v_point.setVisibility(View.VISIBLE);
				}else{
					v_point.setVisibility(View.GONE);
				}
				if (isAcceptDiaoji) {
					acceptAdjust = 1;
				} else {
					acceptAdjust = 0;
				}
				break;
			case R.id.layout_viewstock:
				//查看库存
				if (onIViewClickListener != null) {
					onIViewClickListener.onIViewClick(v);
				}
				break;
			case R.id.layout_select_date_1:
				//手动选择日期
				ViewUtils.showDatePickerDialog(mContext, new MyHandler(){
					@Override
					public void onHandleMessage(Message msg) {
						// A message with what equal to 1 carries the picked date as a yyyy-MM-dd
						// string in obj; any other message is ignored.
						if (msg.what == 1) {
							String datestr = (String) msg.obj;
							if (StringUtils.isNotEmpty(datestr)) {
								Date date = Utils.parseDateFormat(datestr, "yyyy-MM-dd");
								// A date after Utils.getTodayDate() is refused with a toast and
								// the fields keep their old text; otherwise the three picked parts
								// replace them.
								if(Utils.getTodayDate().before(date)){
									showToast(getString(R.string.msg_query_startdate2));
									return;
								}
								String[] split = datestr.split("-");
								tv_year_1.setText(split[0]);
								tv_month_1.setText(split[1]);
								tv_day_1.setText(split[2]);
							}
						}
						
					}
				});
				
				break;
	
			default:
				break;
		}
	}
	/**
	 * 修改选择的日期类型
	 */
	private void updateSelectDateType(View v) {
		// The date row shows only when the option equals the on-or-after or on-or-before string
		// exactly; null or any other value hides it.
		if(StringUtils.isNotEmpty(specifyDateOpt) && (specifyDateOpt.equals(getString(R.string.msg_specify_productdate_1))||specifyDateOpt.equals(getString(R.string.msg_specify_productdate_2)))){
			layout_product_date.setVisibility(View.VISIBLE);
			// Leaving the latest-date option brings the adjustment row back unset, as on a first open:
			// not accepted, its mark hidden.
			if (acceptAdjust == null) {
				acceptAdjust = 0;
				isAcceptDiaoji = false;
				v_point.setVisibility(View.GONE);
				layout_accept.setVisibility(View.VISIBLE);
			}
		}else{
			layout_product_date.setVisibility(View.GONE);
		}
		
		// All three buttons are reset to black text and a gray border first, so afterwards only
		// the one whose id matches v is highlighted, and none if v is another view.
		tv_dayudengyu.setTextColor(ContextCompat.getColor(mContext, R.color.black));
		tv_xiaoyudengyu.setTextColor(ContextCompat.getColor(mContext, R.color.black));
		tv_zuixinriqi.setTextColor(ContextCompat.getColor(mContext, R.color.black));
		
		tv_dayudengyu.setBackgroundResource(R.drawable.shape_roundrect_linegray_bgwhite);
		tv_xiaoyudengyu.setBackgroundResource(R.drawable.shape_roundrect_linegray_bgwhite);
		tv_zuixinriqi.setBackgroundResource(R.drawable.shape_roundrect_linegray_bgwhite);
		
		switch (v.getId()) {
			case R.id.tv_dayudengyu:
				tv_dayudengyu.setTextColor(ContextCompat.getColor(mContext, R.color.color_00B6FF));
				
				tv_dayudengyu.setBackgroundResource(R.drawable.shape_roundrect_lineblue_bgwhite);
				break;
			case R.id.tv_xiaoyudengyu:
				tv_xiaoyudengyu.setTextColor(ContextCompat.getColor(mContext, R.color.color_00B6FF));
				
				tv_xiaoyudengyu.setBackgroundResource(R.drawable.shape_roundrect_lineblue_bgwhite);
				break;
			case R.id.tv_zuixinriqi:
				tv_zuixinriqi.setTextColor(ContextCompat.getColor(mContext, R.color.color_00B6FF));
				
				tv_zuixinriqi.setBackgroundResource(R.drawable.shape_roundrect_lineblue_bgwhite);
				break;
	
			default:
				break;
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.dialog_add_goods_specify_productdate;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Sends the current option, adjustment and date with a null view; after the latest-date
		// option both adjustment and date go out as null.
		if (onIViewClickListener != null) {
			onIViewClickListener.onIViewClick(null, specifyDateOpt, acceptAdjust, specifyDateValue);
		}
	}
	public void setOnIViewClickListener(OnIViewClickListener onIViewClickListener) {
		this.onIViewClickListener = onIViewClickListener;
	}

}
