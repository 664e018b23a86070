package com.calnoren.saas.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的格子间距：四周各留 4dp 的一半，相邻格子之间共 4dp
 */
public class GridRecyclerViewDecoration extends RecyclerView.ItemDecoration {

    private final int mHalfSpace;

    public GridRecyclerViewDecoration(Context context) {
        mHalfSpace = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            outRect.set(mHalfSpace, mHalfSpace, mHalfSpace, mHalfSpace);
        } else {
            outRect.set(0, mHalfSpace, 0, mHalfSpace);
        }
    }
}
