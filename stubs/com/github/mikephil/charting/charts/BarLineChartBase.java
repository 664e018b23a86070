/*
 * Stand-in for MPAndroidChart (v2.2 API; no registry here serves it): the base of the charts with an
 * x axis and two y axes. It works out the value range and the label positions, draws the grid,
 * axes and labels (through the axes' formatters), lets the data be dragged sideways when more
 * x values are set than fit (setVisibleXRangeMaximum) and highlights the value tapped. Zooming is
 * not drawn: the scale and pinch settings are kept only.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected int mMaxVisibleCount = 100;
    protected boolean mDrawGridBackground = true;
    protected boolean mDrawBorders;
    protected boolean mDragEnabled = true;
    protected boolean mScaleEnabled = true;
    protected boolean mPinchZoomEnabled;
    protected boolean mAutoScaleMinMaxEnabled;
    protected boolean mHighlightPerDragEnabled = true;
    protected float mDragDecelerationFrictionCoef = 0.9f;
    protected float mVisibleXRangeMaximum = Float.MAX_VALUE;

    /** How far the x values are dragged, in px. */
    protected float mScroll;
    /** Worked out at each draw: the plot area, the width of one x value and the value range. */
    protected final RectF mContent = new RectF();
    protected float mSlot;
    protected float mYMin;
    protected float mYMax;
    private float mInterval;

    private float mLastX, mLastY, mDownX, mDownY;
    private boolean mDragging;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setData(T data) {
        mScroll = 0f;
        super.setData(data);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Values are drawn only while fewer entries than this are shown. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    /** When on, the value range is worked out from the x values in view only. */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    public boolean isAutoScaleMinMaxEnabled() {
        return mAutoScaleMinMaxEnabled;
    }

    /** When dragging is off, a drag moves the highlight. */
    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float newValue) {
        mDragDecelerationFrictionCoef = newValue;
    }

    /** At most this many x values are shown at once; the rest are reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    protected boolean isHorizontal() {
        return false;
    }

    /** The position, along the x values' direction, of the middle of x-index i. */
    protected float indexPos(float i) {
        return isHorizontal() ? mContent.bottom + mScroll - (i + 0.5f) * mSlot
                : mContent.left - mScroll + (i + 0.5f) * mSlot;
    }

    /** The position, along the values' direction, of value v. */
    protected float valuePos(float v) {
        float f = (v - mYMin) / (mYMax - mYMin);
        return isHorizontal() ? mContent.left + f * mContent.width() : mContent.bottom - f * mContent.height();
    }

    private float categoryLength() {
        return isHorizontal() ? mContent.height() : mContent.width();
    }

    private float maxScroll() {
        return Math.max(0f, mData.getXValCount() * mSlot - categoryLength());
    }

    /** Works out mYMin, mYMax and the label interval from the entries (and the axis minimum). */
    private void computeRange() {
        int first = 0;
        int last = Integer.MAX_VALUE;
        if (mAutoScaleMinMaxEnabled && mSlot > 0) {
            first = (int) (mScroll / mSlot);
            last = (int) Math.ceil((mScroll + categoryLength()) / mSlot);
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                if (e.getXIndex() < first || e.getXIndex() > last) {
                    continue;
                }
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (min > max) {
            min = 0f;
            max = 0f;
        }
        YAxis axis = mAxisLeft.isAxisMinCustom() || !mAxisRight.isAxisMinCustom() ? mAxisLeft : mAxisRight;
        boolean customMin = axis.isAxisMinCustom();
        // the range starts at zero, as MPAndroidChart's axes do by default
        min = customMin ? axis.getAxisMinValue() : Math.min(0f, min);
        max = Math.max(0f, max);
        float range = max - min;
        if (range <= 0f) {
            range = 1f;
        }
        max += range * 0.1f;
        if (!customMin && min < 0f) {
            min -= range * 0.1f;
        }
        double raw = (max - min) / axis.getLabelCount();
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        double interval = (n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * magnitude;
        if (axis.isGranularityEnabled() && interval < 1) {
            interval = 1;
        }
        mInterval = (float) interval;
        mYMax = (float) (Math.ceil(max / interval) * interval);
        mYMin = customMin ? min : (float) (Math.floor(min / interval) * interval);
        if (mYMax <= mYMin) {
            mYMax = mYMin + mInterval;
        }
    }

    private List<Float> yLabelValues() {
        List<Float> values = new ArrayList<Float>();
        double first = Math.ceil(mYMin / mInterval) * mInterval;
        for (int i = 0; first + i * (double) mInterval <= mYMax + mInterval * 0.001; i++) {
            values.add((float) (first + i * (double) mInterval));
        }
        return values;
    }

    private String xLabel(int i) {
        String original = mData.getXVals().get(i);
        XAxisValueFormatter f = mXAxis.getValueFormatter();
        return f == null ? original : f.getXValue(original, i, mViewPortHandler);
    }

    private float textHeight(float sizeDp) {
        mTextPaint.setTextSize(dp(sizeDp));
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float maxWidth(List<String> labels, float sizeDp) {
        mTextPaint.setTextSize(dp(sizeDp));
        float w = 0f;
        for (String l : labels) {
            w = Math.max(w, mTextPaint.measureText(l == null ? "" : l));
        }
        return w;
    }

    private boolean showsLabels(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeRange();
        List<Float> yValues = yLabelValues();
        List<String> leftLabels = new ArrayList<String>();
        List<String> rightLabels = new ArrayList<String>();
        for (Float v : yValues) {
            leftLabels.add(mAxisLeft.getFormattedLabel(v));
            rightLabels.add(mAxisRight.getFormattedLabel(v));
        }
        List<String> xLabels = new ArrayList<String>();
        for (int i = 0; i < mData.getXValCount(); i++) {
            xLabels.add(xLabel(i));
        }
        boolean xLabelsShown = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        RectF area = mViewPortHandler.getContentRect();
        float pad = dp(5f);
        float gap = dp(3f);
        if (isHorizontal()) {
            float xw = xLabelsShown ? maxWidth(xLabels, mXAxis.getTextSize()) + gap : 0f;
            // room for half of the outermost value label beyond the plot's right edge
            float half = Math.max(showsLabels(mAxisLeft) ? maxWidth(leftLabels, mAxisLeft.getTextSize()) : 0f,
                    showsLabels(mAxisRight) ? maxWidth(rightLabels, mAxisRight.getTextSize()) : 0f) / 2f;
            mContent.set(area.left + pad + (xBottom ? xw : 0f),
                    area.top + pad + (showsLabels(mAxisLeft) ? textHeight(mAxisLeft.getTextSize()) + gap : 0f),
                    area.right - pad - (xBottom ? half : xw + half),
                    area.bottom - pad - (showsLabels(mAxisRight) ? textHeight(mAxisRight.getTextSize()) + gap : 0f));
        } else {
            float xh = xLabelsShown ? textHeight(mXAxis.getTextSize()) + gap : 0f;
            mContent.set(area.left + pad + (showsLabels(mAxisLeft) ? maxWidth(leftLabels, mAxisLeft.getTextSize()) + gap : 0f),
                    area.top + pad + (xBottom ? 0f : xh) + (showsLabels(mAxisLeft) || showsLabels(mAxisRight)
                            ? textHeight(Math.max(mAxisLeft.getTextSize(), mAxisRight.getTextSize())) / 2f : 0f),
                    area.right - pad - (showsLabels(mAxisRight) ? maxWidth(rightLabels, mAxisRight.getTextSize()) + gap : 0f),
                    area.bottom - pad - (xBottom ? xh : 0f));
        }
        area.set(mContent);
        float visible = Math.max(1f, Math.min(mData.getXValCount(), mVisibleXRangeMaximum));
        mSlot = categoryLength() / visible;
        mScroll = Math.max(0f, Math.min(mScroll, maxScroll()));

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        if (mDrawBorders) {
            mPaint.setColor(Color.BLACK);
            mPaint.setStrokeWidth(dp(1f));
            canvas.drawRect(mContent, mPaint);
        }
        YAxis gridAxis = mAxisLeft.isEnabled() ? mAxisLeft : mAxisRight;
        if (gridAxis.isEnabled() && gridAxis.isDrawGridLinesEnabled()) {
            setLinePaint(gridAxis.getGridColor(), gridAxis.getGridLineWidth(), gridAxis);
            for (Float v : yValues) {
                line(canvas, v, true);
            }
            mPaint.setPathEffect(null);
        }
        canvas.save();
        clipToCategories(canvas);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            setLinePaint(mXAxis.getGridColor(), mXAxis.getGridLineWidth(), mXAxis);
            for (int i = 0; i < mData.getXValCount(); i++) {
                line(canvas, i, false);
            }
            mPaint.setPathEffect(null);
        }
        drawData(canvas);
        canvas.restore();
        drawAxisLines(canvas, xBottom);

        if (showsLabels(mAxisLeft)) {
            drawYLabels(canvas, mAxisLeft, yValues, leftLabels);
        }
        if (showsLabels(mAxisRight)) {
            drawYLabels(canvas, mAxisRight, yValues, rightLabels);
        }
        if (xLabelsShown) {
            drawXLabels(canvas, xLabels, xBottom);
        }
        drawMarkers(canvas);
    }

    private void clipToCategories(Canvas canvas) {
        if (isHorizontal()) {
            canvas.clipRect(0f, mContent.top, getWidth(), mContent.bottom);
        } else {
            canvas.clipRect(mContent.left, 0f, mContent.right, getHeight());
        }
    }

    private void setLinePaint(int color, float widthDp, com.github.mikephil.charting.components.AxisBase axis) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(dp(widthDp));
        mPaint.setPathEffect(axis.getGridDashPathEffect());
    }

    /** A grid line across the plot: at a value, or at the middle of an x-index. */
    private void line(Canvas canvas, float at, boolean value) {
        float p = value ? valuePos(at) : indexPos(at);
        if (value != isHorizontal()) {
            canvas.drawLine(mContent.left, p, mContent.right, p, mPaint);
        } else {
            canvas.drawLine(p, mContent.top, p, mContent.bottom, mPaint);
        }
    }

    private void drawAxisLines(Canvas canvas, boolean xBottom) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        RectF c = mContent;
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            if (isHorizontal()) {
                float x = xBottom ? c.left : c.right;
                canvas.drawLine(x, c.top, x, c.bottom, mPaint);
            } else {
                float y = xBottom ? c.bottom : c.top;
                canvas.drawLine(c.left, y, c.right, y, mPaint);
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mPaint.setColor(mAxisLeft.getAxisLineColor());
            if (isHorizontal()) {
                canvas.drawLine(c.left, c.top, c.right, c.top, mPaint);
            } else {
                canvas.drawLine(c.left, c.top, c.left, c.bottom, mPaint);
            }
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            mPaint.setColor(mAxisRight.getAxisLineColor());
            if (isHorizontal()) {
                canvas.drawLine(c.left, c.bottom, c.right, c.bottom, mPaint);
            } else {
                canvas.drawLine(c.right, c.top, c.right, c.bottom, mPaint);
            }
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, List<Float> values, List<String> labels) {
        float h = textHeight(axis.getTextSize());
        mTextPaint.setColor(axis.getTextColor());
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float gap = dp(3f);
        for (int i = 0; i < values.size(); i++) {
            float p = valuePos(values.get(i));
            if (isHorizontal()) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(labels.get(i), p, left ? mContent.top - gap - mTextPaint.descent() : mContent.bottom + gap + h, mTextPaint);
            } else {
                mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(labels.get(i), left ? mContent.left - gap : mContent.right + gap, p + h / 3f, mTextPaint);
            }
        }
    }

    private void drawXLabels(Canvas canvas, List<String> labels, boolean xBottom) {
        float h = textHeight(mXAxis.getTextSize());
        mTextPaint.setColor(mXAxis.getTextColor());
        float gap = dp(3f);
        float size = (isHorizontal() ? h : maxWidth(labels, mXAxis.getTextSize()))
                + mXAxis.getSpaceBetweenLabels() * mTextPaint.measureText("A");
        int modulus = Math.max(1, (int) Math.ceil(size / Math.max(mSlot, 1f)));
        canvas.save();
        clipToCategories(canvas);
        for (int i = 0; i < labels.size(); i += modulus) {
            float p = indexPos(i);
            String label = labels.get(i) == null ? "" : labels.get(i);
            if (isHorizontal()) {
                mTextPaint.setTextAlign(xBottom ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(label, xBottom ? mContent.left - gap : mContent.right + gap, p + h / 3f, mTextPaint);
            } else {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, p, xBottom ? mContent.bottom + gap + h - mTextPaint.descent() : mContent.top - gap - mTextPaint.descent(), mTextPaint);
            }
        }
        canvas.restore();
    }

    /** Draws the entries (and their value labels) of every data set. */
    protected abstract void drawData(Canvas canvas);

    /** Whether value labels are drawn: only while fewer entries than the maximum are in view. */
    protected boolean valuesShown() {
        float inView = Math.min(mData.getXValCount(), categoryLength() / Math.max(mSlot, 1f)) * mData.getDataSetCount();
        return inView < mMaxVisibleCount;
    }

    /** The data set index under a point, for charts that share an x slot between data sets. */
    protected int dataSetIndexAt(float fractionOfSlot) {
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !hasEntries()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging && mDragEnabled) {
                    mScroll += isHorizontal() ? event.getY() - mLastY : mLastX - event.getX();
                    mScroll = Math.max(0f, Math.min(mScroll, maxScroll()));
                    invalidate();
                } else if (mDragging && mHighlightPerDragEnabled) {
                    highlightAt(event.getX(), event.getY(), false);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging && mHighLightPerTapEnabled) {
                    highlightAt(event.getX(), event.getY(), true);
                }
                if (!mDragging) {
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Highlights the entry under a point (a second tap on it takes the highlight away). */
    private void highlightAt(float x, float y, boolean toggle) {
        if (mSlot <= 0f) {
            return;
        }
        float slots = isHorizontal() ? (mContent.bottom + mScroll - y) / mSlot : (x - mContent.left + mScroll) / mSlot;
        int xIndex = (int) Math.floor(slots);
        int dataSetIndex = dataSetIndexAt(slots - xIndex);
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(dataSetIndex);
        Highlight h = null;
        if (slots >= 0 && set != null && set.isHighlightEnabled() && set.getEntryForXIndex(xIndex) != null) {
            h = new Highlight(xIndex, dataSetIndex);
        }
        Highlight[] current = getHighlighted();
        if (toggle && h != null && current != null && current[0].getXIndex() == xIndex
                && current[0].getDataSetIndex() == dataSetIndex) {
            h = null;
        }
        highlightValues(h == null ? null : new Highlight[]{h});
    }
}
