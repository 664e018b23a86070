/*
 * Base for the chart cards: it holds the context, the chart view, the list adapter to notify and a
 * once-only fetch flag that subclasses set. Subclasses cast getChart to their own chart type, so
 * setChart must receive the matching kind, and a null adapter simply skips notification.
 */
package com.calnoren.saas.chart;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.github.mikephil.charting.charts.Chart;

public abstract class ChartService {
    protected Context context;
    private BaseAdapter mAdapter;
    private Chart chart;
    protected boolean mIsGetedData;

    public ChartService(BaseAdapter adapter) {
        mAdapter = adapter;
        mIsGetedData = false;
    }


    public Chart getChart() {
        return chart;
    }

    public void setChart(Chart chart) {
        this.chart = chart;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public abstract void refreshData(View view);
    public abstract void initChart();
}
