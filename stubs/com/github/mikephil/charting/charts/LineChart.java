/*
 * Stand-in for MPAndroidChart (v2.2 API; no registry here serves it): a line chart, a point per
 * entry in the middle of its x slot, joined by lines (or steps), with circles and value labels.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float maxIndex = mData.getXValCount() * mPhaseX;
        boolean values = valuesShown();
        for (int k = 0; k < mData.getDataSetCount(); k++) {
            ILineDataSet set = mData.getDataSetByIndex(k);
            Path path = new Path();
            boolean first = true;
            float lastY = 0f;
            for (Entry e : set.getYVals()) {
                if (e.getXIndex() > maxIndex) {
                    break;
                }
                float x = indexPos(e.getXIndex());
                float y = valuePos(e.getVal() * mPhaseY);
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    if (set.isDrawSteppedEnabled()) {
                        path.lineTo(x, lastY);
                    }
                    path.lineTo(x, y);
                }
                lastY = y;
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            float r = dp(set.getCircleRadius());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getYVals().get(j);
                if (e.getXIndex() > maxIndex) {
                    break;
                }
                float x = indexPos(e.getXIndex());
                float y = valuePos(e.getVal() * mPhaseY);
                mPaint.setColor(set.getCircleColor(j));
                canvas.drawCircle(x, y, r, mPaint);
                mPaint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(x, y, r / 2f, mPaint);
                if (values && set.isDrawValuesEnabled()) {
                    mTextPaint.setTextSize(dp(set.getValueTextSize()));
                    mTextPaint.setColor(set.getValueTextColor());
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatValue(set, e, k), x, y - r - dp(3f), mTextPaint);
                }
            }
        }
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        return new float[]{indexPos(e.getXIndex()), valuePos(e.getVal() * mPhaseY)};
    }
}
