/*
 * Shows customers by the number of days since they were last visited, as a horizontal bar chart in
 * a list header above a paged list. getServerData posts an offset and a row count along with the
 * filter values, and parseRusult turns the reply into rows. On the first page the rows redraw the
 * chart through refreshData and replace the list; later pages only append to the list. A pull from
 * the top reloads from offset zero, while a pull from the bottom or reaching the list's end asks
 * for the next pageSize rows after currentPagNo. initView must run before initChart, because the
 * chart lives in the header that initView inflates.
 */
package com.calnoren.saas.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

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
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.VisitCustomerActiveAnalysisAdaptor;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.formatter.CustomValueFormatter;
import com.calnoren.saas.commons.formatter.NumberYAxisValueFormatter;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.ChartActiveVo;
import com.calnoren.saas.report.BaseReportActivity;
import com.calnoren.saas.report.ReportFilterActivity;
import com.calnoren.saas.view.SwipyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * @Function 统计客户活跃度页面
 *
 */
public class VisitCustomerActiveAnalysisActivity extends BaseReportActivity implements SwipyListView.OnScrollEndInterface {

	private static final String TAG = "VisitCustomerActiveAnalysisActivity";
	@BindView(R.id.listView)
	SwipyListView listView;

	@BindView(R.id.swip_refreshlayout)
	SwipyRefreshLayout swipyrefreshlayout;

	private VisitCustomerActiveAnalysisAdaptor adapter;

	private HorizontalBarChart chart;

	/**
	 * The adapter reads this same list, so getServerData changes it in place and then notifies the
	 * adapter.
	 */
	private List<ChartActiveVo> dataList;

	// 每页显示条数
	private int pageSize = 10;
	// 当前分页的偏移量
	private int currentPagNo = 0;

	@BindView(R.id.navbar_right_more)
	View navbar_right_more;

	@BindView(R.id.navbar_back_btn)
	View backUp;

	public enum SearchType {
		DAY("day"), WEEKDAY("week"), MONTH("month");

		private String type;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		SearchType(String type) {
			this.type = type;
		}
	}

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			return false;
		}
	});

	/**
	 * The layout is set before super.onCreate and bound after it. initView, initChart and the
	 * first load must then run in that order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setmNameForMobclickAgent(getString(R.string.text_consumer_visits));
		setContentView(R.layout.activity_visit_customer_active_analysis);
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		initView();
		initChart();
		getServerData(0);
	}

	/**
	 * Reloads from offset zero, which also rebuilds the chart and replaces the list.
	 */
	@Override
	protected void loadReportData() {
		getServerData(0);
	}

	private void initView() {
		setNavTitle(R.string.text_consumer_visits);
		setRightMore(R.drawable.icon_item_salesman_topbar);
		backUp.setVisibility(View.VISIBLE);
		navbar_right_more.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent and added as a list header, so the chart scrolls with the rows.
		// The chart field is valid only from here on.
		View headView = inflater.inflate(R.layout.list_visit_customer_active_analysis_item_header, null);
		chart = (HorizontalBarChart) headView.findViewById(R.id.chart);
		headView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		listView.addHeaderView(headView);

		dataList = new ArrayList<>();
		adapter = new VisitCustomerActiveAnalysisAdaptor(this, dataList);
		listView.setAdapter(adapter);
		listView.setOnEnd(this);
		swipyrefreshlayout.setColorSchemeResources(R.color.pub_refresh_color);
		swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// A top pull restarts at offset zero; any other direction asks for the next block.
				// For example, currentPagNo 10 with pageSize 10 requests offset 20.
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					getServerData(0);
				} else {
					getServerData(currentPagNo + pageSize);
				}
			}
		});
		// The two filter values are combined with a bitwise OR and passed as one flag value.
		createMoreMenu(ReportFilterActivity.ReportFilter.CONSUMER.getValue() | ReportFilterActivity.ReportFilter.UNVISITDAYS.getValue());
	}

	@Override
	public void onClick(View v) {

		// Only the more button is handled here; any other click does nothing.
		if (v.getId() == R.id.navbar_right_more) {
			goToFilterActivity();
		}
	}

	@OnClick(R.id.navbar_back_btn)
	public void back() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}

	/**
	 * Touch, drag and scaling are all turned off, so the chart is for display only. Both value
	 * axes are pinned to start at zero.
	 */
	private void initChart() {
		chart.setNoDataText(getString(R.string.text_chart_nodata));
		// 触摸
		chart.setTouchEnabled(false);
		chart.setDrawGridBackground(false);
		// 扩大和缩小
		chart.setDragEnabled(false);
		chart.setScaleEnabled(false);

		chart.setPinchZoom(false);
		chart.setDrawBarShadow(false);
		chart.setDrawValueAboveBar(true);

		chart.setDescription("");

		// if more than 60 entries are displayed in the chart, no values will be
		// drawn
		chart.setMaxVisibleValueCount(60);

		Legend mLegend = chart.getLegend();

		mLegend.setEnabled(false);

		chart.setPadding(0, 0, 5, 0);

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawAxisLine(true);
		xAxis.setDrawGridLines(false);
		xAxis.setGridLineWidth(0.3f);

		YAxis axisLeft = chart.getAxisLeft();
		axisLeft.setValueFormatter(new NumberYAxisValueFormatter());
		axisLeft.setDrawAxisLine(false);
		axisLeft.setDrawGridLines(true);
		axisLeft.setGridLineWidth(1.0f);
		axisLeft.setAxisMinValue(0f);
		YAxis axisRight = chart.getAxisRight();
		axisRight.setValueFormatter(new NumberYAxisValueFormatter());
		axisRight.setDrawAxisLine(false);
		axisRight.setDrawGridLines(false);
		axisRight.setAxisMinValue(0f);

	}

	/**
	 * Requires a rows array, and each row must have consumerName and unvisitdays. A missing key
	 * throws a JSONException that drops the whole page, and onResponse only logs it. An empty
	 * array gives an empty list.
	 */
	private List<ChartActiveVo> parseRusult(JSONObject obj) throws Exception {
		JSONArray jsonArray = obj.getJSONArray("rows");
		List<ChartActiveVo> list = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			ChartActiveVo chartTotalVo = new ChartActiveVo();
			JSONObject jsonObject = (JSONObject) jsonArray.get(i);
			chartTotalVo.setConsumerName(jsonObject.getString("consumerName"));
			chartTotalVo.setUnvisitdays(jsonObject.getLong("unvisitdays"));
			list.add(chartTotalVo);

		}
		return list;
	}

	/**
	 * pageNo is the row offset sent as "offsets", and pageSize is sent as "tops". With no network
	 * the method returns before changing currentPagNo, so the offset stays where it was.
	 */
	private void getServerData(final int pageNo) {
		// With no network the spinner is stopped here, since no request is sent and so onAfter
		// will not run.
		if (!Utils.checkNetWork(VisitCustomerActiveAnalysisActivity.this)) {
			showToast(R.string.msg_net_iserr);
			swipyrefreshlayout.setRefreshing(false);
			return;
		}
		// Set before the request is sent, so the next-page offset is based on the requested offset
		// whether or not the response succeeds.
		currentPagNo = pageNo;
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("offsets", pageNo);
		params.put("tops", pageSize);
		addFilterParams(params);
		HttpUtils.postNew(Api.ACTION.GETCONSUMERACTIVE, params, new AbstractResult(VisitCustomerActiveAnalysisActivity.this) {

			@Override
			public void onBefore(Request request) {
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
				try {
					// If retData is not a JSONObject, the cast throws a ClassCastException, which
					// the catch below logs like a parse error.
					JSONObject array = (JSONObject) result.getRetData();
					List<ChartActiveVo> temp = parseRusult(array);
					if (temp != null && temp.size() > 0) {
						// The chart is built only from the first page, so rows appended later show
						// in the list but not in the chart. The list is cleared only after parsing
						// succeeds, so a failed reload keeps the old rows.
						if (pageNo == 0) {
							refreshData(temp);
							dataList.clear();
						}
						dataList.addAll(temp);
					} else {
						// An empty first page clears both the chart and the list; an empty later
						// page changes nothing.
						if (pageNo == 0) {
							chart.clear();
							dataList.clear();
						}
					}
					if (pageNo == 0) {
						chart.animateX(2000); // 立即执行的动画,x轴
					}
				} catch (Exception e) {
					Log.e(TAG, "error = " + e.getMessage());
				} finally {
					// Runs after success and after a logged failure alike, so the list redraws
					// once per response.
					adapter.notifyDataSetChanged();
				}
			}
		}, null, false, null);
	}

	private void refreshData(List<ChartActiveVo> datas) {
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		ArrayList<String> xVals = new ArrayList<String>();
		// 倒序填充,名称超过4个字截断
		for (int i = datas.size() - 1, j = 0; i >= 0; i--, j++) {
			// With rows A, B, C, i runs from 2 down to 0 while j runs from 0 up to 2, so C takes x
			// index 0 and A takes index 2. A name such as ABCDEF becomes ABCD...
			String name = datas.get(i).getConsumerName();
			if (name.length() > 4) {
				xVals.add(name.substring(0, 4) + "...");
			} else {
				xVals.add(name);
			}

			// The long day count becomes the bar's value, and j becomes its x index, matching the
			// label added just above.
			yVals1.add(new BarEntry(Float.valueOf(datas.get(i).getUnvisitdays()), j));
		}
		BarDataSet set1;
		set1 = new BarDataSet(yVals1, "");
		set1.setColor(Color.parseColor("#02A5E6"));
		set1.setHighLightColor(Color.parseColor("#02A5E6"));
		set1.setBarSpacePercent(80f);

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		data.setValueTextSize(10f);
		data.setValueFormatter(new CustomValueFormatter());
		chart.setData(data);
		chart.animateY(2000);
	}

	/**
	 * Registered through setOnEnd in initView. It shows the spinner and loads the block after
	 * currentPagNo, so an offset of 20 becomes 30.
	 */
	@Override
	public void onEnd() {
		swipyrefreshlayout.setRefreshing(true);
		getServerData(currentPagNo + pageSize);
	}

}
