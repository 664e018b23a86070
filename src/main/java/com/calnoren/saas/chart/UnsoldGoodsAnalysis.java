/*
 * Shows unsold goods as a horizontal bar chart of quantities inside an adapter row.
 * refreshData(View) stores the row view and calls getServerData. On first use, getServerData posts
 * a monthly request with tops 10; parseRusult copies the rows into dataList in server order, and
 * refreshData(List) draws them. Once the network check passes, mIsGetedData makes later calls
 * redraw from dataList instead of fetching. initChart anchors both value axes at zero and turns
 * touch, drag and scaling off.
 */
package com.calnoren.saas.chart;

import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.formatter.CustomValueFormatter;
import com.calnoren.saas.commons.formatter.NumberYAxisValueFormatter;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.ChartVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  未售出商品分析
 */

public class UnsoldGoodsAnalysis extends ChartService {

	private final static String TAG = "UnsoldGoodsAnalysis";

	View convertView;

	List<ChartVo> dataList;

	public UnsoldGoodsAnalysis(BaseAdapter adapter) {
		super(adapter);
	}

	public PieChart getPieChart() {
		return (PieChart) super.getChart();
	}


	public void setConvertView(View convertView) {
		this.convertView = convertView;
	}


	public HorizontalBarChart getHorizontalBarChartChart() {
		return (HorizontalBarChart) super.getChart();
	}

	@Override
	public void initChart() {
		// Casts the chart held by ChartService, so the row must hold a HorizontalBarChart or this
		// throws ClassCastException.
		HorizontalBarChart chart = getHorizontalBarChartChart();
		chart.setNoDataText(getContext().getResources().getString(R.string.text_chart_nodata));
		chart.setTouchEnabled(false);  //设置是否可以触摸
		chart.setDrawGridBackground(false);
		chart.setDragEnabled(false);// 是否可以拖拽
		chart.setScaleEnabled(false);// 是否可以缩放

		chart.setPinchZoom(false);
		chart.setDrawBarShadow(false);
		chart.setDrawValueAboveBar(true);
		chart.setDescription("");
		// 如果60个条目显示在图表中，将不会有任何值
		chart.setMaxVisibleValueCount(60);

		chart.getLegend().setEnabled(false);   //不显示图例

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawAxisLine(true);
		xAxis.setDrawGridLines(false);
		xAxis.setGridLineWidth(0.3f);

		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setValueFormatter(new NumberYAxisValueFormatter());
		leftAxis.setDrawAxisLine(false);
		leftAxis.setDrawGridLines(true);
		leftAxis.setGridLineWidth(1f);
		// The zero minimum makes bar length proportional to the quantity.
		leftAxis.setAxisMinValue(0f);


		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setValueFormatter(new NumberYAxisValueFormatter());
		rightAxis.setDrawAxisLine(false);
		rightAxis.setDrawGridLines(false);
		rightAxis.setAxisMinValue(0f);

	}

	private void parseRusult(JSONObject jsonObject) throws Exception {


		JSONArray jsonArray = jsonObject.getJSONArray("rows");

		// The list is reused: it is cleared and refilled with no sorting, so the bars follow the
		// server's row order.
		if (dataList == null) {
			dataList = new ArrayList<ChartVo>();
		} else {
			dataList.clear();
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			ChartVo vo = new ChartVo();
			JSONObject obj = (JSONObject) jsonArray.get(i);
			vo.setName(obj.getString("name"));
			// The bar value later comes from count, which is stored as quantity.
			vo.setQuantity(obj.getString("count"));
			vo.setAmount(obj.getString("amount"));
			dataList.add(vo);
		}

	}



	/**
	 * The first call fetches. Later calls only redraw the cached rows. The flag is set after the
	 * network check, so an offline call does not count as done.
	 */
	private synchronized void getServerData(final String month) {
		if (mIsGetedData) {
			if (dataList != null && dataList.size() > 0) {
				refreshData(dataList);
			}
			return;
		}

		if (!Utils.checkNetWork(getContext())) {
			return;
		}

		// The flag is set before posting, so a failed parse is not retried by later calls.
		mIsGetedData = true;
		Map<String, Object> params = new TreeMap<>();
		params.put("queryText", month);
		params.put("type", "month");
		params.put("offsets", 0);
		params.put("tops", 10);
		HttpUtils.postNew(Api.ACTION.GETREPORTGOODSUNSALEDLIST, params, new AbstractResult(getContext()) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onResponse(final ResultRsp obj) {
				try {

					// A result that is not a JSONObject, or a missing "rows", "name", "count" or
					// "amount" key, throws and is only logged.
					parseRusult( (JSONObject) obj.getRetData());
					if (dataList != null && dataList.size() > 0) {
						refreshData(dataList);
						notifyDataSetChanged();
					}
				} catch (Exception e) {
					Log.e(TAG, "error = " + e.getMessage());
				}
			}

			@Override
			public void onAfter() {
			}
		}, null, false, null);

	}





	@Override
	public void refreshData(View view) {
		setConvertView(view);
		getServerData("");
	}

	/**
	 * Walks the list from last to first while j counts up, so rows A, B, C get labels C, B, A at
	 * indices 0, 1, 2, and the first server row takes the highest index.
	 */
	public void refreshData(List<ChartVo> chartVoList) {
		HorizontalBarChart chart = getHorizontalBarChartChart();

		// 准备数据点
		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		ArrayList<String> xVals = new ArrayList<>();
		for (int i = chartVoList.size() - 1, j = 0; i >= 0; i--, j++) {
			String name = chartVoList.get(i).getName();
			// Names over four characters are cut to four plus "...", so "Notebook" becomes
			// "Note...".
			if (name.length() > 4) {
				xVals.add(name.substring(0, 4) + "...");
			} else {
				xVals.add(name);
			}
			// A non-numeric count throws NumberFormatException, which is caught only when this is
			// called from onResponse, not from the cached branch of getServerData.
			entries.add(new BarEntry(Float.valueOf(chartVoList.get(i).getQuantity()), j));
		}

		// The legend is disabled in initChart, so the empty label is never shown.
		BarDataSet set = new BarDataSet(entries, "");
		set.setColor(Color.parseColor("#E94367"));
		set.setHighLightColor(Color.parseColor("#E94367"));
		set.setBarSpacePercent(80f);

		ArrayList<IBarDataSet> setList = new ArrayList<IBarDataSet>();
		setList.add(set);

		BarData data = new BarData(xVals, setList);
		data.setValueTextSize(10f);
		data.setValueFormatter(new CustomValueFormatter());
		chart.setData(data);
		// The two-second animation replays on every draw, cached redraws included.
		chart.animateY(2000);
	}
}
