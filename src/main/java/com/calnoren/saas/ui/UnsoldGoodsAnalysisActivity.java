/*
 * Reports unsold goods as a paged list, with a horizontal bar chart of package counts in the list
 * header and a footer of totals. onCreate binds the views and then calls initView, which builds
 * the popup, the list and the chart header; initData and initChart both depend on them, so that
 * order must hold. Every load goes through getServerData with a row offset. Offset 0 replaces the
 * rows and footer and redraws the chart, while pulling up or scrolling to the end asks for the
 * next offset and only appends rows. The day/month choice is kept as rightBtn's tag and is sent as
 * the type parameter along with the report filters.
 */
package com.calnoren.saas.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.calnoren.saas.adaptor.UnsoldGoodsAnalysisAdaptor;
import com.calnoren.saas.base.OnItemOnClickListener;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.formatter.CustomValueFormatter;
import com.calnoren.saas.commons.formatter.NumberYAxisValueFormatter;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.ChartVo;
import com.calnoren.saas.report.BaseReportActivity;
import com.calnoren.saas.report.ReportFilterActivity;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.SwipyListView;
import com.calnoren.saas.view.TitleChartPopup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 滞销商品统计
 */

public class UnsoldGoodsAnalysisActivity extends BaseReportActivity implements View.OnClickListener {

	private static final String TAG = "UnsoldGoodsAnalysisActivity";
	@BindView(R.id.navbar_back_btn)
	View backUp;//返回
	HorizontalBarChart chart;
	@BindView(R.id.swip_refreshlayout)
	SwipyRefreshLayout swipyrefreshlayout;
	@BindView(R.id.tv_amount)
	TextView tvAmount; //未售货值

	@BindView(R.id.tv_ratio)
	TextView tvRadio;//占比

	@BindView(R.id.tv_sale_reject_amount)
	TextView tvSaleRejectAmount;//可售货值
	@BindView(R.id.listView)
	SwipyListView listView;
	private TitleChartPopup titlePopup;// 按月统计、按天统计
	private UnsoldGoodsAnalysisAdaptor adapter;

	private List<ChartVo> dataList;// 数据
	/**
	 * currentPagNo holds the offset of the last page that parsed successfully, not a page number.
	 * After loads at 0 and 10 it holds 10, and the next load asks for 20.
	 */
	private int pageSize = 10;// 每页显示的数据量
	private int currentPagNo = 0;// 当前页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setmNameForMobclickAgent(getString(R.string.text_unsalable_inventory_report));
		setContentView(R.layout.activity_unsold_goods_analysis);
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		initView();
		initData();
		initChart();
		refresh();//刷新
		getServerData("", 0);
	}

	/**
	 * getType returns the string that is stored in rightBtn's tag and sent as the request's type
	 * value.
	 */
	public enum SearchType {
		DAY("day"),// 本日
		MONTH("month");// 本月

		SearchType(String type) {
			this.type = type;
		}

		private String type;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

	}

	@Override
	protected void loadReportData() {
		// Always reloads from offset 0, which drops any pages appended earlier.
		getServerData("", 0);
	}

	/**
	 * 刷新
	 */
	private void refresh() {
		swipyrefreshlayout.setColorSchemeResources(R.color.pub_refresh_color);
		swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// A pull from the top restarts at offset 0, which clears the list before the new
				// rows are added.
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					getServerData("", 0);
				} else {
					// A pull from the bottom moves the offset forward by one page, e.g. 0 to 10 to
					// 20; getServerData stores it once the page loads.
					getServerData("", currentPagNo + pageSize);
				}
			}
		});
	}

	private void initData() {
		titlePopup.addAction(new ActionItem(this, getString(R.string.text_chart_today)));
		titlePopup.addAction(new ActionItem(this, getString(R.string.text_chart_month)));
		titlePopup.setItemOnClickListener(new OnItemOnClickListener() {

			@Override
			public void onItemClick(ActionItem item, int position) {
				// Positions follow the order in which the two actions were added: 0 is day and 1
				// is month. Either choice reloads from offset 0, so rows from the old period are
				// dropped.
				if (position == 0) {
					rightBtn.setText(R.string.text_chart_today);
					rightBtn.setTag(SearchType.DAY.getType());

				} else if (1 == position) {
					rightBtn.setText(R.string.text_chart_month);
					rightBtn.setTag(SearchType.MONTH.getType());

				}

				getServerData("",0);
			}
		});
	}

	private void initView() {
		// 标题栏
		setNavTitle(R.string.text_unsalable_inventory_report);
		backUp.setVisibility(View.VISIBLE);
		setRightMore(R.drawable.icon_item_salesman_topbar);
		rightBtn.setBackgroundResource(R.drawable.pub_textview_button_bg);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(R.string.text_chart_today);
		rightBtn.setTag(SearchType.DAY.getType());
		rightBtn.setOnClickListener(this);

		rightMore.setVisibility(View.GONE);
		titlePopup = new TitleChartPopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Reaching the end of the list turns on the spinner itself, unlike a pull gesture, and
		// then loads the next offset. onAfter, or the offline branch of getServerData, turns the
		// spinner off again.
		listView.setOnEnd(new SwipyListView.OnScrollEndInterface() {

			@Override
			public void onEnd() {
				swipyrefreshlayout.setRefreshing(true);
				getServerData("", currentPagNo + pageSize);
			}
		});
		// The chart lives in the list header, so it scrolls with the rows. initChart needs this
		// inflation to have run first.
		View view = LayoutInflater.from(this).inflate(R.layout.list_unsold_goods_header, null);
		chart = (HorizontalBarChart) view.findViewById(R.id.chart);
		view.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
		listView.addHeaderView(view);
		dataList = new ArrayList<>();
		adapter = new UnsoldGoodsAnalysisAdaptor(UnsoldGoodsAnalysisActivity.this, dataList);
		listView.setAdapter(adapter);
		// The three filter values are combined with bitwise OR into one value that selects the
		// goods, catalog and brand filters.
		createMoreMenu(ReportFilterActivity.ReportFilter.GOOD.getValue() | ReportFilterActivity.ReportFilter.GOOD_CATALOG.getValue() | ReportFilterActivity.ReportFilter.BRAND.getValue());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.navbar_back_btn:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);// Activity退出渐现效果
			break;
		case R.id.navbar_right_btn:
			titlePopup.show(v, 10);
			break;
		case R.id.navbar_right_more:
			goToFilterActivity();
			break;
		}
	}

	@OnClick(R.id.navbar_back_btn)
	public void back() {
		UnsoldGoodsAnalysisActivity.this.finish();
		UnsoldGoodsAnalysisActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);// Activity退出渐现效果
	}

	/**
	 * Sets fixed styling only. Data is attached later by refreshData.
	 */
	private void initChart() {

		// 报表初始化 初始化了很多报表样式
		chart.setNoDataText(getString(R.string.text_chart_nodata)); // 没有数据时显示的文字
		chart.setTouchEnabled(false); // 设置是否可以触摸
		chart.setDrawGridBackground(false); // 是否显示表格颜色
		chart.setDragEnabled(false); // 是否可以拖拽
		chart.setScaleEnabled(false); // 是否可以缩放

		chart.setPinchZoom(false); // if disabled, scaling can be done on x-
		// and y-axis separately
		chart.setDrawBarShadow(false);// 阴影 设置是否每个 Bar 柱显示 shadow（阴影）
		chart.setDrawValueAboveBar(true);// 顶部的 boolean 类型 DrawValueAboveBar

		// 描述
		chart.setDescription("");
		// if more than 60 entries are displayed in the chart, no values will be
		// drawn
		chart.setMaxVisibleValueCount(60);
		// 样式
		Legend l = chart.getLegend();// 获取表格的注释

		l.setEnabled(false);// 隐藏图例

		// x轴
		XAxis xAxis = chart.getXAxis(); // 获取 X 轴描述线
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 设置 X 轴的位置
		xAxis.setDrawAxisLine(true); // If true, 在水平轴顶部，就是最粗的一条线
		xAxis.setDrawGridLines(false); // 网格
		xAxis.setGridLineWidth(0.3f);

		// y轴,和 X 轴类似 但是这里有两种描绘
		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setValueFormatter(new NumberYAxisValueFormatter());
		leftAxis.setDrawAxisLine(false);
		leftAxis.setDrawGridLines(true); // 网格
		leftAxis.setGridLineWidth(1f);

		// 描绘 右 轴y
		YAxis rightAxis = chart.getAxisRight();
		// Both axes format values with NumberYAxisValueFormatter, but only the left axis draws
		// grid lines.
		rightAxis.setValueFormatter(new NumberYAxisValueFormatter());
		rightAxis.setDrawAxisLine(false);
		rightAxis.setDrawGridLines(false);

	}

	private void parseRusult(JSONObject json) throws Exception {

		// getJSONArray throws when "rows" is missing, and the exception reaches the catch in
		// onResponse. Rows added before a failing row stay in the list.
		JSONArray rows = json.getJSONArray("rows");

		for (int i = 0; i < rows.length(); i++) {
			ChartVo vo = new ChartVo();
			JSONObject obj = (JSONObject) rows.get(i);
			vo.setName(obj.getString("name"));
			vo.setQuantity(obj.getString("pkgCount"));
			// BigDecimal rewrites the amount in plain notation, e.g. "1.5E+3" becomes "1500". A
			// non-numeric amount throws and stops parsing at that row.
			vo.setAmount(new BigDecimal(obj.getString("amount").toString()).toPlainString());
			vo.setSaleTotalAmount(JsonUtils.getString(obj, "saleTotalAmount", ""));
			vo.setRejectedTotalAmount(JsonUtils.getString(obj, "rejectedTotalAmount", ""));
			dataList.add(vo);
			// The footer is applied once per row, so a response with no rows never updates it. The
			// labels then stay as cleared for offset 0, or as the previous page left them.
			setFoot(json);
		}
	}

	/**
	 * 设置底部汇总
	 */
	private void setFoot(JSONObject result) {
		try {

			// A missing footer leaves the labels unchanged. Any other error, such as a footer that
			// is not an array, is caught and ignored in the same way.
			Object json = JsonUtils.getObject(result, "footer", null);
			if (json == null) {
				return;
			}
			JSONArray array = (JSONArray) json;
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				String amount = JsonUtils.getString(obj, "amount", "");
				String saleTotalAmount = JsonUtils.getString(obj, "saleTotalAmount", "");
				String rejectedTotalAmount = JsonUtils.getString(obj, "rejectedTotalAmount", "");
				String percent = JsonUtils.getString(obj, "percent", "");

//				循环只为了取最后一条数据
				tvSaleRejectAmount.setText(getString(R.string.lable_sale_trend_foot, saleTotalAmount, rejectedTotalAmount));
				tvAmount.setText(amount);
				tvRadio.setText(percent);
			}

		} catch (Exception e) {
		}

	}

	private void getServerData(String dateStart, final int pageNo) {

		// When offline, no request is sent. A toast appears and the spinner stops, so the pull
		// gesture does not hang.
		if (!Utils.checkNetWork(this)) {
			showToast(R.string.msg_net_iserr);
			swipyrefreshlayout.setRefreshing(false);
			return;
		}

		Map<String, Object> params = new TreeMap<>();
		// offsets is the row offset and tops is the page size, so the third page sends offsets 20
		// and tops 10. type is sent only when rightBtn carries a non-empty tag.
		params.put("offsets", pageNo);
		params.put("tops", pageSize);
		params.put("queryText", dateStart);
		if (rightBtn.getTag() != null && StringUtils.isNotEmpty(rightBtn.getTag().toString())) {
			params.put("type", rightBtn.getTag().toString());
		}
		addFilterParams(params);

		HttpUtils.postNew(Api.ACTION.GETREPORTGOODSUNSALEDLIST, params, new AbstractResult(this) {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				showProgressDialog();
			};

			@Override
			public void onAfter() {

				dismissProgressDialog();
				swipyrefreshlayout.setRefreshing(false);
			}

			@Override
			public void onResponse(ResultRsp result){

				try {
					if (dataList == null) {
						dataList = new ArrayList<>();
					}
					// Offset 0 is a fresh query: the rows and the three footer labels are cleared
					// before parsing. Later offsets append to what is already shown.
					if (pageNo == 0) {
						dataList.clear();
						tvSaleRejectAmount.setText("");
						tvAmount.setText("");
						tvRadio.setText("");
					}
					parseRusult((JSONObject) result.getRetData());
					// The offset is stored only after parsing succeeds. A failed page keeps the
					// old offset, so the next scroll asks for the same page again.
					currentPagNo = pageNo;
					if (dataList != null && dataList.size() > 0) {
						ArrayList<ChartVo> chartVos = new ArrayList<>();
						dataList.addAll(chartVos);
						// The chart is rebuilt only for the first page, so appended pages appear
						// in the list but not in the chart. An empty result clears the chart
						// instead.
						if (pageNo == 0) {
							refreshData();
						}

					}else{
						chart.clear();
					}
					chart.animateY(2000);
				} catch (Exception e) {
					Log.e(TAG,"error = "+e.getMessage());
				} finally {
					// Runs even when parsing throws, so the list always shows whatever rows were
					// added.
					adapter.notifyDataSetChanged();
				}

			};
		}, null, false, null);
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		ArrayList<BarEntry> yVals = new ArrayList<>();
		ArrayList<String> xVals = new ArrayList<>();
		// Walks the list backwards while j counts up, so bar indexes are reversed. For rows A, B,
		// C, row C gets index 0 and row A gets index 2.
		for (int i = dataList.size() - 1, j = 0; i >= 0; i--, j++) {

			String xName = dataList.get(i).getName();
			// Names longer than four characters are cut to four characters plus "...", e.g.
			// "ABCDEFG" becomes "ABCD...".
			if (xName.length() > 4) {
				xName = xName.substring(0, 4);
				xName += "...";
			}
			xVals.add(xName);
			// Bar length is the package count. A non-numeric count throws NumberFormatException,
			// which onResponse catches, and the chart is then left without the new data.
			yVals.add(new BarEntry(Float.valueOf(dataList.get(i).getQuantity()), j));
		}
		BarDataSet set1 = new BarDataSet(yVals, "");
		set1.setColor(Color.parseColor("#E94367"));
		set1.setHighLightColor(Color.parseColor("#E94367"));
		set1.setBarSpacePercent(80f);

		ArrayList<IBarDataSet> dataSets = new ArrayList<>();
		dataSets.add(set1);
		BarData data = new BarData(xVals, dataSets);
		data.setValueTextSize(10f);
		data.setValueFormatter(new CustomValueFormatter());
		chart.setData(data);
		chart.animateY(2000);
	}

}
