/*
 * Bridges a View click to BoardItem.onClick with the Activity given at construction; when the item
 * is null, clicks are ignored.
 */
package com.calnoren.saas.mvp.visit.model;

import android.app.Activity;
import android.view.View;

public class BoardItemOnclickListener implements View.OnClickListener {
    private BoardItem mBoardItem;
    private Activity mActivity;

    public BoardItemOnclickListener(BoardItem boardItem, Activity acticity) {
        mBoardItem = boardItem;
        mActivity = acticity;
    }

    @Override public void onClick(View view) {
        if (mBoardItem == null) {
            return;
        }
        mBoardItem.onClick(mActivity);
    }
}
