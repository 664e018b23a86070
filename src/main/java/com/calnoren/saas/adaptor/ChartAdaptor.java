/*
 * Adapter that renders one chart per ChartConfig. Each row's layout comes from the config. The
 * chart logic comes from a ChartService looked up by the config's number in ChartServiceCache, and
 * that service is wired to the row's chart view and asked to draw its data.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.github.mikephil.charting.charts.Chart;
import com.calnoren.saas.R;
import com.calnoren.saas.chart.ChartService;
import com.calnoren.saas.chart.ChartServiceCache;
import com.calnoren.saas.pojo.ChartConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartAdaptor extends BaseAdapter {

    private List<ChartConfig> dataList;
    private Context context;

    public List<ChartConfig> getDataList() {
        return dataList;
    }

    public void setDataList(List<ChartConfig> dataList) {
        this.dataList = dataList;
    }

    public ChartAdaptor(Context context, List<ChartConfig> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    Map<String, View> convertViews = new HashMap<>();

    @Override
    public int getCount() {

        if (dataList == null) {
            return 0;
        }

        return dataList.size();
    }

    @Override
    public ChartConfig getItem(int position) {
        if (dataList == null) {
            return null;
        }

        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is ignored, so each call inflates a fresh layout and redraws its chart.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChartConfig item = getItem(position);

        View view = LayoutInflater.from(context).inflate(item.getLayoutId(), parent, false);

        // A config whose number has no cached service gets its bare layout with an undrawn chart.
        ChartService cs = ChartServiceCache.getServiceMap().get(item.getNo());
        if(cs == null){
            return view;
        }
        // Order matters here. The context and the chart must be set before initChart, and
        // initChart runs before refreshData fills the view. The layout must contain R.id.chart as
        // a Chart.
        cs.setContext(context);
        cs.setChart((Chart) view.findViewById(R.id.chart));
        cs.initChart();
        cs.refreshData(view);
        return view;
    }
}
