package com.calnoren.saas.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import androidx.core.content.ContextCompat;

import com.calnoren.saas.R;

/**
 * GridView that draws separator lines between cells after the children are drawn.
 */
public class LineGridView extends GridView {
    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int i = 0;
        View localView1 = getChildAt(0);
        if (localView1 == null) {
            return;
        }
        int j = getWidth();
        int k = localView1.getWidth();
        // Column count is derived from the first child's width, e.g. 300 / 100 gives 3 columns; a
        // zero child width would divide by zero.
        int l = j / k;
        int i1 = getChildCount();
        Paint localPaint = new Paint();
        localPaint.setStyle(Paint.Style.STROKE);
        localPaint.setColor(ContextCompat.getColor(getContext(), R.color.line_sp));
        for (int ii = 0; ii < i1; ii++) {
            View cellView = getChildAt(ii);
            int tempI = ii + 1;
            // The last cell in a row gets only a bottom line, no right edge.
            if (tempI % l == 0) {
                float startX = cellView.getLeft();
                float startY = cellView.getBottom();
                float stopX = cellView.getRight();
                float stopY = cellView.getBottom();
                canvas.drawLine(startX, startY, stopX, stopY, localPaint);
            } else if (tempI > i1 - i1 % l) {
                float startX = cellView.getRight();
                float startY = cellView.getTop();
                float stopX = cellView.getRight();
                float stopY = cellView.getBottom();
                canvas.drawLine(startX, startY, stopX, stopY, localPaint);
            } else {
                float startX = cellView.getRight();
                float startY = cellView.getTop();
                float stopX = cellView.getRight();
                float stopY = cellView.getBottom();
                canvas.drawLine(startX, startY, stopX, stopY, localPaint);
                startX = cellView.getLeft();
                startY = cellView.getBottom();
                stopX = cellView.getRight();
                stopY = cellView.getBottom();
                canvas.drawLine(startX, startY, stopX, stopY, localPaint);
            }
        }
        // Fills the empty slots of a partial last row with right edges, stepping one cell width
        // past the last child. Example: 7 cells, 3 columns leaves 2 empty slots, so 2 lines are
        // drawn.
        int tempL = i1 % l;
        if (tempL != 0) {
            for (; ; ) {
                int tempK = l - tempL;
                if (i >= tempK) {
                    break;
                }
                View localView5 = getChildAt(i1 - 1);
                int i5 = localView5.getRight();
                int i6 = localView5.getWidth() * i;
                float f1 = i5 + i6;
                float f2 = localView5.getTop();
                int i7 = localView5.getRight();
                int i8 = localView5.getWidth() * i;
                float f3 = i7 + i8;
                float f4 = localView5.getBottom();
                canvas.drawLine(f1, f2, f3, f4, localPaint);
                i += 1;
            }
        }
    }
}
