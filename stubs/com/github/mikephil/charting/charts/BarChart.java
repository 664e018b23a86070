/*
 * Stand-in for MPAndroidChart (v2.2 API; no registry here serves it): a bar chart. Each x value gets
 * a slot shared by the data sets' bars (stacked entries are drawn as segments), with the value
 * labels from the data sets' formatters.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** The middle of the bar of data set k at x-index i, along the x values' direction. */
    private float barCenter(IBarDataSet set, int k, int xIndex) {
        float used = mSlot * (1f - set.getBarSpace());
        float width = used / mData.getDataSetCount();
        float offset = -used / 2f + width * (k + 0.5f);
        return indexPos(xIndex) + (isHorizontal() ? -offset : offset);
    }

    private float barWidth(IBarDataSet set) {
        return mSlot * (1f - set.getBarSpace()) / mData.getDataSetCount();
    }

    private void drawBar(Canvas canvas, float center, float width, float from, float to, int color) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        float a = valuePos(from);
        float b = valuePos(to);
        if (isHorizontal()) {
            canvas.drawRect(Math.min(a, b), center - width / 2f, Math.max(a, b), center + width / 2f, mPaint);
        } else {
            canvas.drawRect(center - width / 2f, Math.min(a, b), center + width / 2f, Math.max(a, b), mPaint);
        }
    }

    private boolean isHighlighted(int xIndex, int dataSetIndex) {
        Highlight[] highs = getHighlighted();
        if (highs != null) {
            for (Highlight h : highs) {
                if (h.getXIndex() == xIndex && h.getDataSetIndex() == dataSetIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float base = Math.max(mYMin, Math.min(0f, mYMax));
        float maxIndex = mData.getXValCount() * mPhaseX;
        boolean values = valuesShown();
        for (int k = 0; k < mData.getDataSetCount(); k++) {
            IBarDataSet set = mData.getDataSetByIndex(k);
            float width = barWidth(set);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getYVals().get(j);
                if (e.getXIndex() >= maxIndex) {
                    continue;
                }
                float center = barCenter(set, k, e.getXIndex());
                if (mDrawBarShadow) {
                    drawBar(canvas, center, width, mYMin, mYMax, Color.rgb(215, 215, 215));
                }
                float[] vals = e.getVals();
                if (vals == null) {
                    drawBar(canvas, center, width, base, base + (e.getVal() - base) * mPhaseY, set.getColor(j));
                } else {
                    float pos = 0f;
                    float neg = 0f;
                    for (int s = 0; s < vals.length; s++) {
                        float from = vals[s] >= 0 ? pos : neg;
                        float to = from + vals[s];
                        if (vals[s] >= 0) {
                            pos = to;
                        } else {
                            neg = to;
                        }
                        drawBar(canvas, center, width, from * mPhaseY, to * mPhaseY, set.getColor(s));
                    }
                }
                if (set.isHighlightEnabled() && isHighlighted(e.getXIndex(), k)) {
                    int c = set.getHighLightColor();
                    drawBar(canvas, center, width, base, base + (e.getVal() - base) * mPhaseY,
                            Color.argb(set.getHighLightAlpha(), Color.red(c), Color.green(c), Color.blue(c)));
                }
                if (values && set.isDrawValuesEnabled()) {
                    drawValue(canvas, formatValue(set, e, k), center, e.getVal() * mPhaseY, set.getValueTextSize(), set.getValueTextColor());
                }
            }
        }
    }

    private void drawValue(Canvas canvas, String text, float center, float val, float sizeDp, int color) {
        mTextPaint.setTextSize(dp(sizeDp));
        mTextPaint.setColor(color);
        float off = dp(4.5f);
        boolean outward = mDrawValueAboveBar == (val >= 0);
        float p = valuePos(val);
        if (isHorizontal()) {
            mTextPaint.setTextAlign(outward ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(text, p + (outward ? off : -off), center + mTextPaint.getTextSize() / 3f, mTextPaint);
        } else {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, center, outward ? p - off : p + off + mTextPaint.getTextSize(), mTextPaint);
        }
    }

    @Override
    protected int dataSetIndexAt(float fractionOfSlot) {
        int n = mData.getDataSetCount();
        IBarDataSet set = mData.getDataSetByIndex(0);
        float space = set == null ? 0f : set.getBarSpace() / 2f;
        int k = (int) ((fractionOfSlot - space) / Math.max(1f - 2f * space, 0.01f) * n);
        return Math.max(0, Math.min(n - 1, isHorizontal() ? n - 1 - k : k));
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        IBarDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());
        float center = barCenter(set, highlight.getDataSetIndex(), e.getXIndex());
        float p = valuePos(e.getVal() * mPhaseY);
        return isHorizontal() ? new float[]{p, center} : new float[]{center, p};
    }
}
