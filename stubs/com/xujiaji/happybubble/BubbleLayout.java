/* Stand-in for the happybubble library (com.xujiaji:happybubble, not served): a rounded bubble with a pointing arrow. */
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    public enum Look { TOP, BOTTOM }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private Look mLook = Look.BOTTOM;
    private int mLookWidth;
    private int mLookLength;
    private int mRadius;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        mLookWidth = (int) (13 * density);
        mLookLength = (int) (12 * density);
        mRadius = (int) (8 * density);
        mPaint.setColor(0xFFFFFFFF);
        applyPadding();
    }

    public void setBubbleColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setLookWidth(int lookWidth) {
        mLookWidth = lookWidth;
        invalidate();
    }

    public void setLookLength(int lookLength) {
        mLookLength = lookLength;
        applyPadding();
    }

    public void setLook(Look look) {
        mLook = look;
        applyPadding();
    }

    private void applyPadding() {
        setPadding(0, mLook == Look.TOP ? mLookLength : 0, 0, mLook == Look.BOTTOM ? mLookLength : 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        RectF body = new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        canvas.drawRoundRect(body, mRadius, mRadius, mPaint);
        mPath.reset();
        float half = mLookWidth / 2f;
        switch (mLook) {
            case TOP:
                mPath.moveTo(w / 2f - half, body.top);
                mPath.lineTo(w / 2f, 0);
                mPath.lineTo(w / 2f + half, body.top);
                break;
            case BOTTOM:
                mPath.moveTo(w / 2f - half, body.bottom);
                mPath.lineTo(w / 2f, h);
                mPath.lineTo(w / 2f + half, body.bottom);
                break;
        }
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }
}
