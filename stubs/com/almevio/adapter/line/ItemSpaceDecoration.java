/* Stand-in for the com.almevio.adapter RecyclerView adapter library (outside code, not served): a list of data holders, each inflating and binding its own row. */
package com.almevio.adapter.line;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leaves a gap of the given dp below every row except the last. */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int mSpaceDp;

    public ItemSpaceDecoration(int spaceDp) {
        mSpaceDp = spaceDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int space = (int) (mSpaceDp * view.getResources().getDisplayMetrics().density);
        outRect.set(0, 0, 0, position >= 0 && position < count - 1 ? space : 0);
    }
}
