/*
 * Shows a paged list of per-goods sales profit rows, with a horizontal bar chart placed in the
 * list header and totals shown in footer text views. onCreate wires views, the date menu, the
 * chart and the pull-to-refresh listener, then asks for the first rows at offset 0. getServerData
 * builds the request from the row offset, the page size, the date tag stored on rightBtn, a cost
 * type and the base class's date and filter parameters. Its response handler either replaces or
 * extends dataList, which the adapter shares, and rebuilds the chart only for the first page.
 * currentPagNo and the rightBtn tag are the state that every later request reads.
 */
package com.calnoren.saas.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.ProfitAnalysisInMonthAdaptor;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.formatter.CustomValueFormatter;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.server.ProfitInMonth;
import com.calnoren.saas.report.BaseReportActivity;
import com.calnoren.saas.report.ReportFilterActivity;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.SwipyListView;
import com.calnoren.saas.view.TitlePopup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 销售商品月度毛利分析
 * 
 */
public class ProfitAnalysisInMonthActivity extends BaseReportActivity
								implements View.OnClickListener{

	private static final String TAG = "ProfitAnalysisInMonthActivity";

	@BindView(R.id.navbar_back_btn)
	View backUp;
	@BindView(R.id.listView)
	SwipyListView listView;
	@BindView(R.id.tv_profit_amount)
	TextView tvProfitAmount;
	@BindView(R.id.tv_profit_quantity)
	TextView tvProfitQuantity;
	@BindView(R.id.tv_sum_amount)
	TextView tvSumAmount;
	@BindView(R.id.swip_refreshlayout)
	SwipyRefreshLayout swipyrefreshlayout;

	private ProfitAnalysisInMonthAdaptor adapter;	
	/**
	 * Sent as "tops"; it is also the step between offsets, so the offsets run 0, 10, 20 and so on.
	 */
	private int pageSize = 10;
	/**
	 * Holds the row offset of the last request that was sent, not a page index.
	 */
	private int currentPagNo = 0;
	HorizontalBarChart chart;
	private List<ProfitInMonth> dataList; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setmNameForMobclickAgent(getString(R.string.text_saleprofit_rank));
		setContentView(R.layout.activity_profit_month_analysis);
		super.onCreate(savedInstanceState);
		// Binding has to follow setContentView, because the views are looked up in the layout it
		// inflates.
		ButterKnife.bind(this);
		initView();
		initData();
		// initChart needs the chart that initView finds in the list header, and getServerData
		// reads the rightBtn tag that initView sets, so this order is required.
		initChart();
		refresh();
		getServerData(0);
	}

	private void refresh() {
		swipyrefreshlayout.setColorSchemeResources(R.color.pub_refresh_color);
		swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// A top pull reloads from offset 0 and replaces the list; a bottom pull asks for
				// the rows after the current offset.
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					getServerData(0);
				} else {
					// The next offset is passed on and stored by getServerData, so a no-network
					// return leaves the offset as it was.
					getServerData(currentPagNo + pageSize);
				}
			}
		});
	}
	private void initData() {
		// The order in which items are added fixes their positions: handleOnDateItemClick maps
		// positions 0 to 3 to these first four entries.
		addDateMenu(getString(R.string.text_chart_today));
		addDateMenu(getString(R.string.text_chart_yesterday));
		addDateMenu(getString(R.string.text_chart_month));
		addDateMenu(getString(R.string.text_chart_lastmonth));
		addDateMenu(getString(R.string.text_other));
		addDateMenuListener(getDatePopItemListener());
	}
	/**
	 * 菜单的点击事件
	 */
	@Override
	protected void handleOnDateItemClick(ActionItem item, int position) {
		
		// Position 4 ("other"), or any other value, keeps the current button text and tag but
		// still reloads below.
		if (position == 0) {
			rightBtn.setText(getString(R.string.text_chart_today));
			rightBtn.setTag(SearchType.CURRENT_DYA.getType());
		} else if (1 == position) {
			rightBtn.setText(getString(R.string.text_chart_yesterday));
			rightBtn.setTag(SearchType.LAST_DAY.getType());
		} else if (2 == position) {
			rightBtn.setText(R.string.text_chart_month);
			rightBtn.setTag(SearchType.CURRENT_MONTH.getType());
		} else if (3 == position) {
			rightBtn.setText(R.string.text_chart_lastmonth);
			rightBtn.setTag(SearchType.LAST_MONTH.getType());
		}
		
		 getServerData(0);
		
	}

	/**
	 * 附加参数请求
	 */

	@Override
	protected void loadReportData() {
		// Restarting at offset 0 makes the response replace the list instead of appending to it.
		getServerData(0);
	}

	@Override
	protected void handleOnMoreMenuItemClick(ActionItem item, int position) {
	}

	/**
	 * Resets the icon of the three items with these titles to the transparent selected icon and
	 * leaves every other item unchanged; an empty popup is left as it is.
	 */
	private void cancleMenuSelected(TitlePopup menuPopup) {
		int itemCount = menuPopup.getItemCount();
		if (itemCount > 0) {
			for (int i = 0; i < itemCount; i++) {
				ActionItem action = menuPopup.getAction(i);
				if (getString(R.string.text_monthprofit_dsjqpj).equals(action.mTitle)) {
					action.mDrawable = ContextCompat.getDrawable(this, R.drawable.icon_selected_transparent);
				} else if (getString(R.string.text_monthprofit_xzjqpj).equals(action.mTitle)) {
					action.mDrawable = ContextCompat.getDrawable(this, R.drawable.icon_selected_transparent);
				} else if (getString(R.string.text_monthprofit_xzysjj).equals(action.mTitle)) {
					action.mDrawable = ContextCompat.getDrawable(this, R.drawable.icon_selected_transparent);
				}
			}
		}
	}
	private void initView( ) {
		setNavTitle(R.string.text_saleprofit_rank);
		backUp.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.pub_textview_button_bg);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(R.string.text_chart_today);
		rightBtn.setTag(SearchType.CURRENT_DYA.getType());
		setRightMore(R.drawable.icon_item_salesman);
		// The existing layout params are copied so that only the left margin changes; LayoutParams
		// margins are in pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rightBtn.getLayoutParams());
		params.leftMargin = 5;
		rightBtn.setLayoutParams(params);
		rightBtn.setOnClickListener(this);
		rightMore.setVisibility(View.VISIBLE);
		rightMore.setOnClickListener(this);
		listView.setOnEnd(new SwipyListView.OnScrollEndInterface() {

			@Override
			public void onEnd() {
				// The spinner is shown here because this path is not started by a pull gesture;
				// onAfter or the no-network return hides it again.
				swipyrefreshlayout.setRefreshing(true);
				getServerData(currentPagNo + pageSize);
			}
		});
		// The chart is inflated as a list header, so it scrolls with the rows and sits above the
		// adapter's items.
		View view = LayoutInflater.from(this).inflate(R.layout.list_profit_month_item_header, null);
		view.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		chart = view.findViewById(R.id.chart);
		listView.addHeaderView(view);
		// This same list object goes to the adapter, so the later clear and add calls followed by
		// notifyDataSetChanged are what update the rows on screen.
		dataList = new ArrayList<ProfitInMonth>();
		adapter = new ProfitAnalysisInMonthAdaptor(this, dataList);
		listView.setAdapter(adapter);
		// The filter flags are combined with a bitwise OR into one value that tells createMoreMenu
		// which filters to offer.
		createMoreMenu(ReportFilterActivity.ReportFilter.GOOD.getValue()
				| ReportFilterActivity.ReportFilter.GOOD_CATALOG.getValue()
				| ReportFilterActivity.ReportFilter.BRAND.getValue()
				| ReportFilterActivity.ReportFilter.CONSUMER.getValue()
				| ReportFilterActivity.ReportFilter.OTHER_USER.getValue());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navbar_back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
			
		case R.id.navbar_right_btn:
			showDateMenu(v, 10);
			break;

			
		case R.id.navbar_right_more:
			goToFilterActivity();
			break;
			
		default:
			break;
		}
	}
	
	@OnClick(R.id.navbar_back_btn)
	public void back() {
		finish();
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	} 

	public enum SearchType {
		/**
		 * The string of the chosen constant is stored as the rightBtn tag and sent as the "type"
		 * request parameter.
		 */
		CURRENT_DYA("day"), LAST_DAY("yesterday"),CURRENT_MONTH("currentMonth"),LAST_MONTH("lastMonth");
		private String type;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		private SearchType(String type) {
			this.type = type;
		}

	}
	
	private void initChart() {
		chart.setNoDataText(getString(R.string.text_chart_nodata));
		// Touch, drag and scaling are all turned off, so the chart works as a static picture
		// inside the scrolling list.
		chart.setTouchEnabled(false);
		chart.setDrawGridBackground(false);
		chart.setDragEnabled(false);
		chart.setScaleEnabled(false);
		chart.setPinchZoom(false);
		chart.setDrawBarShadow(false);
		chart.setDrawValueAboveBar(false);
		chart.setDescription("");

		// if more than 60 entries are displayed in the chart, no values will be
		// drawn
		chart.setMaxVisibleValueCount(60);

		// hide the legend
		Legend l = chart.getLegend();
		l.setEnabled(false);
		chart.setLeft(0);
		XAxis xl = chart.getXAxis();
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);

		xl.setDrawAxisLine(true);
		xl.setDrawGridLines(false);
		xl.setDrawLabels(true);
		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setDrawAxisLine(false);
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawLabels(false);
		// Both value axes start at zero and have no labels, lines or grid; only the goods names on
		// the bottom x-axis are drawn.
		rightAxis.setAxisMinValue(0f);
		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setDrawLabels(false);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setDrawGridLines(false);
		leftAxis.setAxisMinValue(0f);

	}
	private void parseRusult(JSONObject obj) throws Exception{
		// org.json getString throws if a key is missing. Rows parsed before the bad one stay
		// appended, and the exception goes to onResponse's catch before setFoot runs.
		JSONArray jsonArray  = obj.getJSONArray("rows");
		for(int i=0;i<jsonArray.length();i++){
			ProfitInMonth pm = new ProfitInMonth();
			JSONObject jsonObject = (JSONObject) jsonArray.get(i);
			pm.setName(jsonObject.getString("goodsName"));
			pm.setQuantity(jsonObject.getString("quantityName"));
			pm.setAmount(jsonObject.getString("subAmount"));
			pm.setProfit(jsonObject.getString("profit"));
			dataList.add(pm);
		}
		setFoot(obj);
	}
	/**
	 * The footer is optional. Each footer entry overwrites the same three views, so the last entry
	 * wins, and any exception is swallowed, leaving whatever text was already shown.
	 */
	private void setFoot(JSONObject obj) {
		try {
			Object footer = JsonUtils.getObject(obj, "footer", null);
			if(footer==null){
				return;
			}
			JSONArray jsonArray = (JSONArray) footer;
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				String amountTemString = Utils.toPlanString(JsonUtils.getString(jsonObject, "subAmount", ""));
				String profitAmountTemString = Utils.toPlanString(JsonUtils.getString(jsonObject, "profit", ""));
				String quantityTemString = JsonUtils.getString(jsonObject, "quantityName", "");
				tvProfitAmount.setText(getString(R.string.text_profit_amount,amountTemString));
				tvProfitQuantity.setText(getString(R.string.text_profit_quantity, quantityTemString));
				// An empty profit string clears the total instead of showing a formatted zero.
				if (StringUtils.isNotEmpty(profitAmountTemString)) {
					tvSumAmount.setText(Utils.formatMoneyByCutZero(profitAmountTemString));
				} else {
					tvSumAmount.setText(null);
				}
				
			}
		} catch (Exception e) {
		}

	}
	private void getServerData(final int pageNo) {
		// Without a network connection, this returns before currentPagNo is changed, so the next
		// "load more" asks for the same offset again.
		if (!Utils.checkNetWork(this)) {
			showToast(R.string.msg_net_iserr);
			swipyrefreshlayout.setRefreshing(false);
			return;
		}
		// The offset is stored before the reply arrives, so a later request builds on it even if
		// this one fails.
		currentPagNo = pageNo;
		Map<String, Object> map = new TreeMap<String, Object>();
		map.put("offsets", pageNo);
		map.put("tops", pageSize);
		if (rightBtn.getTag() != null && StringUtils.isNotEmpty(rightBtn.getTag().toString())) {
			map.put("type", rightBtn.getTag().toString());
		}
		// A newly built map never holds costType at this point, so the value 1 is always put in
		// before the base class adds its own parameters.
		if (!map.containsKey("costType")) {
			map.put("costType", String.valueOf(1));
		}
		
		addOtherDateParams(map);
		addFilterParams(map);
		HttpUtils.postNew(Api.ACTION.GETSALEGOODSCOSTPROFIT, map, new AbstractResult(this) {

			@Override
			public void onBefore(Request request) {
				// A progress dialog is shown when the request starts; onAfter hides it and stops
				// the refresh spinner.
				super.onBefore(request);
				showProgressDialog();
			}

			@Override
			public void onAfter() {
				dismissProgressDialog();
				swipyrefreshlayout.setRefreshing(false);
			}

			@Override
			public void onResponse(ResultRsp result) {
					try{
						if (dataList == null) {
							dataList = new ArrayList<>();
						}
						// Offset 0 means a new query, so the old rows are dropped; any other
						// offset appends rows to the list.
						if(pageNo==0){
							dataList.clear();
						}
						 parseRusult((JSONObject) result.getRetData());
						 adapter.notifyDataSetChanged();
						 // An empty result clears the chart. Otherwise only a first-page reply
						 // redraws it, so rows loaded later appear in the list but not in the
						 // chart.
						 if(dataList==null || dataList.size() ==0){
							 chart.clear();
						 }else{
							 if(pageNo==0){
								 refreshData(); 
							 }
							
						 }
						
					}catch (Exception e){
						Log.e(TAG, "error = "+e.getMessage());
						// A failed answer or row leaves dataList cleared or partly filled: the list
						// shows it, and a first page's chart no longer shows the earlier rows.
						adapter.notifyDataSetChanged();
						if(pageNo==0){
							chart.clear();
						}
					}
					
				}	
		}, null, false, null);
	}

	/**
	 * Walks dataList from the last row to the first, so bar index 0 holds the last row. With three
	 * rows A, B, C, the indices 0, 1, 2 hold C, B, A.
	 */
	private void refreshData() {
		ArrayList<BarEntry> yAxise = new ArrayList<>();
		ArrayList<String> xAxis = new ArrayList<>();
		int i = dataList.size()-1;
		int j =0;
		while (i>=0) {
			ProfitInMonth datumBean = dataList.get(i);
			String name = datumBean.getName();
			// Names longer than four characters are cut to four characters plus "...", so
			// "ABCDEFG" becomes "ABCD...". A name of four characters or fewer is kept as it is.
			if(name.length() > 4) {
				xAxis.add(name.substring(0, 4)+"...");
			} else {
				xAxis.add(name);
			}

			 // BigDecimal throws NumberFormatException on a profit string that is not a number;
			 // that exception ends this method and is caught by onResponse, which then clears the
			 // chart.
			 float value = new BigDecimal(datumBean.getProfit()).floatValue();
	            yAxise.add(new BarEntry(value,j));
	            i--;
	            j++;
		}
		int color = Color.parseColor("#01903A");
		BarDataSet mBarDataSet = new BarDataSet(yAxise, "");
		mBarDataSet.setColor(color);
		mBarDataSet.setHighLightColor(color);
		// The 80 percent bar spacing gives thin bars, and bar values are not drawn because drawing
		// values is turned off.
		mBarDataSet.setBarSpacePercent(80f);
		mBarDataSet.setDrawValues(false);
		ArrayList<IBarDataSet> iBarDataSets = new ArrayList<>();
		iBarDataSets.add(mBarDataSet);
		BarData barData = new BarData(xAxis, iBarDataSets);
		barData.setValueTextSize(10f);
		barData.setValueFormatter(new CustomValueFormatter());

		chart.setData(barData);
		chart.animateY(2000);
	}

}
