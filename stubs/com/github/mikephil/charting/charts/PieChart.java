/*
 * Stand-in for MPAndroidChart (v2.2 API; no registry here serves it): a pie chart, a slice per entry
 * of its data set in the share of the total, with an optional hole, a centre text (may be styled
 * with spans), slice labels from the x values and value labels from the data set's formatter.
 * Turning the pie by touch is not drawn: the rotation setting is kept only.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    /** In px; 0 means 12dp. */
    private float mCenterTextSize;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mDrawSliceText = true;
    private final RectF mCircle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** The hole's radius in percent of the pie's. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextSizePixels(float sizePixels) {
        mCenterTextSize = sizePixels;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** Whether each slice shows its x value. */
    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        IPieDataSet set = mData.getDataSet();
        for (int j = 0; j < set.getEntryCount(); j++) {
            labels.add(xLabel(set.getYVals().get(j)));
            colors.add(set.getColor(j));
        }
    }

    private String xLabel(Entry e) {
        List<String> xVals = mData.getXVals();
        return e.getXIndex() >= 0 && e.getXIndex() < xVals.size() ? xVals.get(e.getXIndex()) : "";
    }

    private float radius() {
        return mCircle.width() / 2f;
    }

    private float total(IPieDataSet set) {
        float total = 0f;
        for (Entry e : set.getYVals()) {
            total += Math.abs(e.getVal());
        }
        return total;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        RectF area = mViewPortHandler.getContentRect();
        float d = Math.max(0f, Math.min(area.width(), area.height()) - dp(10f));
        mCircle.set(area.centerX() - d / 2f, area.centerY() - d / 2f, area.centerX() + d / 2f, area.centerY() + d / 2f);
        IPieDataSet set = mData.getDataSet();
        float total = total(set);
        float angle = mRotationAngle;
        float[] middles = new float[set.getEntryCount()];
        mPaint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < set.getEntryCount(); j++) {
            float sweep = total == 0f ? 0f : Math.abs(set.getYVals().get(j).getVal()) / total * 360f * mPhaseY;
            mPaint.setColor(set.getColor(j));
            canvas.drawArc(mCircle, angle, sweep, true, mPaint);
            middles[j] = angle + sweep / 2f;
            angle += sweep;
        }
        float holeRadius = radius() * mHoleRadiusPercent / 100f;
        if (mDrawHole) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(mCircle.centerX(), mCircle.centerY(), holeRadius, mPaint);
        }
        if (mDrawSliceText || set.isDrawValuesEnabled()) {
            float r = mDrawHole ? (radius() + holeRadius) / 2f : radius() * 0.7f;
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getYVals().get(j);
                double rad = Math.toRadians(middles[j]);
                float x = mCircle.centerX() + (float) (r * Math.cos(rad));
                float y = mCircle.centerY() + (float) (r * Math.sin(rad));
                if (mDrawSliceText) {
                    canvas.drawText(xLabel(e), x, y, mTextPaint);
                    y += mTextPaint.getTextSize();
                }
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(formatValue(set, e, 0), x, y, mTextPaint);
                }
            }
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(mCenterTextSize > 0f ? mCenterTextSize : dp(12f));
            paint.setColor(Color.BLACK);
            int width = Math.max(1, (int) ((mDrawHole ? holeRadius : radius()) * 2f * 0.8f));
            StaticLayout layout = StaticLayout.Builder.obtain(mCenterText, 0, mCenterText.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate(mCircle.centerX() - width / 2f, mCircle.centerY() - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
        drawMarkers(canvas);
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        IPieDataSet set = mData.getDataSet();
        float total = total(set);
        float angle = mRotationAngle;
        for (Entry s : set.getYVals()) {
            float sweep = total == 0f ? 0f : Math.abs(s.getVal()) / total * 360f * mPhaseY;
            if (s == e) {
                angle += sweep / 2f;
                break;
            }
            angle += sweep;
        }
        double rad = Math.toRadians(angle);
        return new float[]{mCircle.centerX() + (float) (radius() * 0.7f * Math.cos(rad)),
                mCircle.centerY() + (float) (radius() * 0.7f * Math.sin(rad))};
    }
}
