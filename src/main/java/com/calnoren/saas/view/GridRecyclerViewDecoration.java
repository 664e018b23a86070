package com.calnoren.saas.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的格子间距：每格四周各留间距的一半，相邻格子之间正好一个间距（默认 4dp）
 */
public class GridRecyclerViewDecoration extends RecyclerView.ItemDecoration {

    private int mSpacing;

    public GridRecyclerViewDecoration(Context context) {
        mSpacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * @param spacing 格子间距（px）
     */
    public void setSpacingSize(int spacing) {
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = mSpacing / 2;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            outRect.set(half, half, half, half);
        } else {
            outRect.set(0, half, 0, half);
        }
    }
}
