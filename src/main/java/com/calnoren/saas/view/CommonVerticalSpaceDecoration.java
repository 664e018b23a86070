/*
 * Adds spacing around each RecyclerView item: the horizontal space on both sides, and the vertical
 * space either above or below the item depending on isSpaceInTop. When lastSpace is positive, the
 * item at the adapter's last position gets that amount added to its bottom offset, so the list can
 * end with a larger gap.
 */
package com.calnoren.saas.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CommonVerticalSpaceDecoration extends RecyclerView.ItemDecoration {

    int verticalSpace;
    int horizontalSpace;
    int lastSpace;
    boolean isSpaceInTop;

    public CommonVerticalSpaceDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    public int getLastSpace() {
        return lastSpace;
    }

    public void setLastSpace(int lastSpace) {
        this.lastSpace = lastSpace;
    }


    public boolean isSpaceInTop() {
        return isSpaceInTop;
    }

    public void setSpaceInTop(boolean spaceInTop) {
        isSpaceInTop = spaceInTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The private getters turn negative spacing values into 0, so these offsets are never
        // negative.
        outRect.set(getHorizontalSpace(), getTopSpace(), getHorizontalSpace(), getBottomSpace());

        if (lastSpace > 0) {
            int itemCount = parent.getAdapter().getItemCount();
            // The extra space is added to the normal bottom offset; e.g. verticalSpace 10 and
            // lastSpace 20 give a bottom of 30 when isSpaceInTop is false, or 20 when it is true.
            if (parent.getChildAdapterPosition(view) == itemCount - 1) {
                outRect.set(getHorizontalSpace(), getTopSpace(), getHorizontalSpace(), getBottomSpace() + lastSpace);
            }
        }
    }


    private int getHorizontalSpace() {
        if (horizontalSpace > 0) {
            return horizontalSpace;
        }
        return 0;
    }

    private int getVerticalSpace() {
        if (verticalSpace > 0) {
            return verticalSpace;
        }
        return 0;
    }

    private int getTopSpace() {
        if (isSpaceInTop) {
            return getVerticalSpace();
        }
        return 0;
    }

    private int getBottomSpace() {
        if (isSpaceInTop) {
            return 0;
        }
        return getVerticalSpace();
    }
}
