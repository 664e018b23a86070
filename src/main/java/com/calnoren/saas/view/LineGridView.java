/*
 * Draws grid lines over a GridView's cells after its children are drawn. The column count is the
 * view width divided by the first child's width. Each cell gets a right-edge line, a bottom-edge
 * line or both, depending on whether it ends a row or sits in a partial last row. Afterwards,
 * vertical lines are drawn in the empty slots to the right of the last cell, so a short last row
 * still shows its column boundaries.
 */
package com.calnoren.saas.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import androidx.core.content.ContextCompat;

import com.calnoren.saas.R;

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
        int slot = 0;
        View firstChild = getChildAt(0);
        if (firstChild == null) {
            return;
        }
        int gridWidth = getWidth();
        int cellWidth = firstChild.getWidth();
        // This is integer division, so any remainder is dropped; e.g. a width of 1080 with cells
        // 360 or 350 wide gives 3 columns either way.
        int columnCount = gridWidth / cellWidth;
        int childCount = getChildCount();
        Paint linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.line_sp));
        for (int index = 0; index < childCount; index++) {
            View cellView = getChildAt(index);
            int cellNumber = index + 1;
            // A cell that ends a row gets only a bottom line, so the grid has no outer right
            // border.
            if (cellNumber % columnCount == 0) {
                float startX = cellView.getLeft();
                float startY = cellView.getBottom();
                float stopX = cellView.getRight();
                float stopY = cellView.getBottom();
                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
            } else if (cellNumber > childCount - childCount % columnCount) {
                float startX = cellView.getRight();
                float startY = cellView.getTop();
                float stopX = cellView.getRight();
                float stopY = cellView.getBottom();
                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
            } else {
                float startX = cellView.getRight();
                float startY = cellView.getTop();
                float stopX = cellView.getRight();
                float stopY = cellView.getBottom();
                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
                startX = cellView.getLeft();
                startY = cellView.getBottom();
                stopX = cellView.getRight();
                stopY = cellView.getBottom();
                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
            }
        }
        int cellsInLastRow = childCount % columnCount;
        if (cellsInLastRow != 0) {
            for (; ; ) {
                int emptySlots = columnCount - cellsInLastRow;
                if (slot >= emptySlots) {
                    break;
                }
                View lastChild = getChildAt(childCount - 1);
                // Each empty slot's line sits one more cell width to the right of the last child's
                // right edge. With 7 children and 3 columns, the 2 empty slots get lines at right
                // and at right + width.
                float startX = lastChild.getRight() + lastChild.getWidth() * slot;
                float startY = lastChild.getTop();
                float stopX = lastChild.getRight() + lastChild.getWidth() * slot;
                float stopY = lastChild.getBottom();
                canvas.drawLine(startX, startY, stopX, stopY, linePaint);
                slot += 1;
            }
        }
    }
}
