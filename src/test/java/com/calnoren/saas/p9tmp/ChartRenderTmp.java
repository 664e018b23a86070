package com.calnoren.saas.p9tmp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.*;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartRenderTmp {
    private void save(View v, String name) throws Exception {
        v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 600, 400);
        Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        v.draw(c);
        try (FileOutputStream o = new FileOutputStream(new File("/tmp/p9/" + name + ".png"))) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test
    public void render() throws Exception {
        List<String> x = Arrays.asList("张三", "李四四四四四", "王五", "赵六", "钱七", "孙八");
        ArrayList<BarEntry> be = new ArrayList<>();
        float[] v = {1200f, 800f, 450.5f, 300f, 90f, 2100f};
        for (int i = 0; i < v.length; i++) be.add(new BarEntry(v[i], i, x.get(i)));
        BarDataSet bs = new BarDataSet(be, "销售额"); bs.setColor(Color.parseColor("#02A5E6")); bs.setBarSpacePercent(40f);
        ArrayList<IBarDataSet> sets = new ArrayList<>(); sets.add(bs);
        BarData bd = new BarData(x, sets); bd.setValueTextSize(10f);
        BarChart bar = new BarChart(RuntimeEnvironment.getApplication());
        bar.setDescription(""); bar.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM); bar.getAxisRight().setEnabled(false);
        bar.setData(bd); bar.setVisibleXRangeMaximum(4.7f);
        bar.highlightValues(new Highlight[]{new Highlight(1, 0)});
        save(bar, "bar");
        HorizontalBarChart h = new HorizontalBarChart(RuntimeEnvironment.getApplication());
        h.setDescription(""); h.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM); h.getAxisLeft().setAxisMinValue(0f); h.getAxisRight().setAxisMinValue(0f);
        BarDataSet hs = new BarDataSet(new ArrayList<>(be), ""); hs.setColor(Color.parseColor("#01903A")); hs.setBarSpacePercent(80f);
        h.setData(new BarData(x, hs));
        save(h, "hbar");
        ArrayList<Entry> le = new ArrayList<>();
        for (int i = 0; i < v.length; i++) le.add(new Entry(v[i], i));
        LineDataSet ls = new LineDataSet(le, "销售额"); ls.setColor(Color.BLUE); ls.setCircleColor(Color.BLUE);
        ArrayList<ILineDataSet> lsets = new ArrayList<>(); lsets.add(ls);
        LineChart line = new LineChart(RuntimeEnvironment.getApplication()); line.setDescription("");
        line.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM); line.getAxisRight().setEnabled(false);
        line.setData(new LineData(x, lsets));
        save(line, "line");
        PieChart pie = new PieChart(RuntimeEnvironment.getApplication());
        ArrayList<Entry> pe = new ArrayList<>(); pe.add(new Entry(60f, 0)); pe.add(new Entry(40f, 1));
        PieDataSet ps = new PieDataSet(pe, ""); ps.setColors(Arrays.asList(Color.parseColor("#02A5E6"), Color.parseColor("#FF8B02")));
        pie.setDescription(""); pie.setHoleRadius(60); pie.setRotationAngle(0);
        SpannableString s = new SpannableString("今日销售额\n1,234.00");
        s.setSpan(new RelativeSizeSpan(1.8f), 0, 5, 0); s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8B02")), 5, s.length(), 0);
        pie.setCenterText(s);
        pie.setData(new PieData(Arrays.asList("已拜访", "未拜访"), ps));
        save(pie, "pie");
        PieChart empty = new PieChart(RuntimeEnvironment.getApplication()); empty.setNoDataText("暂无数据");
        save(empty, "empty");
    }
}
