/*
 * Shows a per-goods sales summary for a date range and an optional salesman, and can print it. The
 * static getIntent packs the range, date type and salesman into extras, and onCreate reads them
 * back. initView sets up the list, its header and the print popup. loadDetailsForSaleGoods then
 * sends one request, and its handler fills the list, the total label and the remark label.
 * Printing reads the rows back from the adaptor and the two labels, packs them into JSON inside
 * mIntent, and calls startPrint; initCurrentObject returns that Intent, which stays null until
 * print has run once.
 */
package com.calnoren.saas.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.TodaySummarySaleGoodsAdaptor;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.TitlePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TodaySummarySaleGoodsActivity extends BasePrintActivity implements View.OnClickListener {

	private static final String TAG = "TodaySummarySaleGoods";
	TodaySummarySaleGoodsAdaptor adaptor;
	List<Map<String, String>> dataList;
	Gson gson = new Gson();
	ListView listView;
	TextView tvAllAmount;
	TextView tvRemark;
	private Intent mIntent;
	private TitlePopup titlePopup;

	private String mDateStart = "";
	private String mDateEnd = "";
	private String mDateType = "";
	private Salesman mSalesman = null;

	/**
	 * The extra keys match the strings onCreate reads. The salesman travels as a Serializable and
	 * may be null; then mSalesman stays null and the request leaves out workOperId.
	 */
	public static Intent getIntent(Context context, String dateStart, String dateEnd, String dateType, Salesman salesman) {
		Intent intent = new Intent(context, TodaySummarySaleGoodsActivity.class);
		intent.setPackage("com.calnoren.saas");
		intent.putExtra("DATE_START", dateStart);
		intent.putExtra("DATE_END", dateEnd);
		intent.putExtra("DATE_TYPE", dateType);
		intent.putExtra("WORK_SALESMAN", salesman);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setmNameForMobclickAgent(getString(R.string.label_salegoods));
		this.setContentView(R.layout.activity_todaysummary_salegoods_list);
		super.onCreate(savedInstanceState);

		// A failure while reading extras is only logged. Fields read before the failure keep their
		// values and the rest keep their defaults.
		try {
			Intent intent = getIntent();
			if (intent != null) {
				mDateStart = intent.getStringExtra("DATE_START");
				mDateEnd = intent.getStringExtra("DATE_END");
				mDateType = intent.getStringExtra("DATE_TYPE");
				if (intent.getSerializableExtra("WORK_SALESMAN") != null) {
					mSalesman = (Salesman) intent.getSerializableExtra("WORK_SALESMAN");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "onCreate error e " + e.getMessage());
		}

		initView();
		loadDetailsForSaleGoods();
	}

	private void initView() {

		setNavTitle(R.string.label_salegoods);

		backUp.setVisibility(View.VISIBLE);
		backUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishThis();
			}
		});

		rightMore.setOnClickListener(this);
		rightMore.setVisibility(View.VISIBLE);

		tvAllAmount = (TextView) findViewById(R.id.tvAllAmount);
		tvRemark = (TextView) findViewById(R.id.tvRemark);

		// The adaptor is built on the same list object as the field, and updateList later updates
		// it through setDataList.
		View view = LayoutInflater.from(this).inflate(R.layout.list_todaysummary_salegoods_header, null);

		dataList = new ArrayList<>();
		listView = (ListView) findViewById(R.id.listView);
		listView.addHeaderView(view);
		adaptor = new TodaySummarySaleGoodsAdaptor(this, dataList);
		listView.setAdapter(adaptor);

		titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titlePopup.addAction(new ActionItem(this, getString(R.string.text_print), R.drawable.icon_item_print));
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

			@Override
			public void onItemClick(ActionItem item, int position) {
				print();
			}
		});
	}

	private void loadDetailsForSaleGoods() {
		showProgressDialog();
		// dateType is always put, even when it is null, while the salesman id and each date are
		// added only when non-empty. For example, with no salesman and only a start date, the
		// request carries dateStart and dateType.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("dateType", this.mDateType);
		if (this.mSalesman != null && StringUtils.isNotEmpty(this.mSalesman.getId())) {
			params.put("workOperId", this.mSalesman.getId());
		}
		if (StringUtils.isNotEmpty(this.mDateStart)) {
			params.put("dateStart", this.mDateStart);
		}
		if (StringUtils.isNotEmpty(this.mDateEnd)) {
			params.put("dateEnd", this.mDateEnd);
		}

		CommonService.getInstance().getTodaySummaryDetails(params, new CommonHandler(3) {

			@Override
			public void handleMessage(Message msg) {
				// 7: success, 8: no data, Integer.MIN_VALUE: network error
				switch (msg.what) {
				case 7:
					// Code 7 carries the rows in obj and the two label strings in the message data
					// under "totle" and "summary".
					if(msg.obj !=null){
						updateList((List<Map<String, String>>) msg.obj, msg.getData().getString("totle"), msg.getData().getString("summary"));
					}else{
						showToast(getNoDataTip());
						// Code 7 can arrive without a list; leaving the switch still drops queued
						// copies and closes the dialog.
						break;
					}
					
					break;
				case Integer.MIN_VALUE:
					showToast(R.string.msg_net_iserr);
					break;
				case 8:
					showToast(getNoDataTip());
					break;
				}

				// This runs after every code, including unknown ones, so the dialog opened before
				// the request is closed here.
				removeMessages(msg.what, msg.obj);
				dismissProgressDialog();
			}
		}, "XSSP");
	}

	/**
	 * The parameter shadows the field of the same name. A non-empty list is regrouped by
	 * getSummaryDetailListByTypeName before display. An empty one only shows a toast, and the
	 * earlier rows stay. The labels are set in both cases, so a total can appear with no rows.
	 */
	private void updateList(List<Map<String, String>> dataList, String totle, String summary) {

		if (dataList != null && !dataList.isEmpty()) {
			List<Map<String, String>> temDataList = CommonService.getInstance().getSummaryDetailListByTypeName(dataList);
			adaptor.setDataList(temDataList);
			adaptor.notifyDataSetChanged();
		} else {
			showToast(getNoDataTip());
		}
		tvAllAmount.setText(totle);
		tvRemark.setText(summary);
	}

	@Override
	protected Object initCurrentObject() {
		return mIntent;
	}

	private void print() {
		// The bill type goes into the inherited field and into the extras. The salesman name and
		// phone are added only when a salesman was passed in.
		billType = 111;
		mIntent = new Intent();
		mIntent.putExtra("billType", 111);
		if (mSalesman != null) {
			mIntent.putExtra("workOperName", mSalesman.getName());
			mIntent.putExtra("workOperPhone", mSalesman.getPhone());
		}
		mIntent.putExtra("json", getSaleGoodsJson());
		mIntent.putExtra("billTypeForPrint", Constants.BillTypeForPrint.TODAY_SUMMARY_SALEGOODS.getValue());
		startPrint();
	}

	/**
	 * Returns an empty string when there is no adaptor, no rows or an empty total label, so the
	 * print extra is "" in those cases. Otherwise it serializes one object whose three keys hold
	 * the rows, the total and the remark.
	 */
	private String getSaleGoodsJson() {

		if (adaptor == null) {
			return "";
		}
		List<Map<String, String>> dataMap = adaptor.getDataMap();
		String str = "";
		String totle = tvAllAmount.getText().toString();
		String summary = tvRemark.getText().toString();

		if (dataMap == null || dataMap.isEmpty() || !StringUtils.isNotEmpty(totle)) {
			return str;
		}
		Map<String, Object> jsonData = new HashMap<>();
		jsonData.put("detailsForSaleGoods", dataMap);
		jsonData.put("totleForSaleGoods", totle);
		jsonData.put("summaryForSaleGoods", summary);
		str = gson.toJson(jsonData);
		return str;
	}

	private String getNoDataTip() {
		String title = getResources().getString(R.string.label_salegoods);
		return String.format(getResources().getString(R.string.lable_no_data), title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navbar_right_more:
			titlePopup.show(v, 10);
			break;
		default:
			break;
		}
	}

}
