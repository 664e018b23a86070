package com.calnoren.saas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 放在 SwipyRefreshLayout 里的 ListView：滚动停在最后一行时回调 OnScrollEndInterface.onEnd，用于加载下一页
 */
public class SwipyListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnScrollEndInterface {
        void onEnd();
    }

    private OnScrollEndInterface mOnEnd;

    public SwipyListView(Context context) {
        this(context, null);
    }

    public SwipyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public SwipyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
    }

    public void setOnEnd(OnScrollEndInterface onEnd) {
        mOnEnd = onEnd;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mOnEnd != null
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            mOnEnd.onEnd();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
