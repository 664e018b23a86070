package com.calnoren.saas.view.draggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可拖动排序的宫格：startDrag 进入编辑并拖起一格，手指抬起时把它移到所在位置
 * （交给实现 DragAdapterInterface 的 Adapter 重排）；编辑状态下点任一格结束编辑
 */
public class DragGridView extends GridView {

    private DragCallback mDragCallback;
    private boolean mIsEdit = false;
    private boolean mIsDragging = false;
    private int mDragPosition = INVALID_POSITION;
    private View mDragView;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDragCallback(DragCallback dragCallback) {
        mDragCallback = dragCallback;
    }

    public boolean isEdit() {
        return mIsEdit;
    }

    /**
     * 编辑状态下的点击：结束编辑
     */
    public void clicked(int position) {
        mIsEdit = false;
    }

    /**
     * 拖起 position 这一格
     */
    public void startDrag(int position) {
        if (position == INVALID_POSITION || position >= getCount()) return;
        mIsEdit = true;
        mIsDragging = true;
        mDragPosition = position;
        mDragView = getChildAt(position - getFirstVisiblePosition());
        if (mDragView != null) {
            mDragView.setAlpha(0.5f);
        }
        if (mDragCallback != null) {
            mDragCallback.startDrag(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIsDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragView != null) {
                    mDragView.setTranslationX(ev.getX() - mDragView.getLeft() - mDragView.getWidth() / 2f);
                    mDragView.setTranslationY(ev.getY() - mDragView.getTop() - mDragView.getHeight() / 2f);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                endDrag(ev.getAction() == MotionEvent.ACTION_UP ? target : INVALID_POSITION);
                break;
        }
        return true;
    }

    private void endDrag(int target) {
        int from = mDragPosition;
        mIsDragging = false;
        mDragPosition = INVALID_POSITION;
        if (mDragView != null) {
            mDragView.setAlpha(1f);
            mDragView.setTranslationX(0);
            mDragView.setTranslationY(0);
            mDragView = null;
        }
        ListAdapter adapter = getAdapter();
        if (target != INVALID_POSITION && target != from && adapter instanceof DragAdapterInterface) {
            ((DragAdapterInterface) adapter).reOrder(from, target);
        }
        if (mDragCallback != null) {
            mDragCallback.endDrag(target);
        }
    }
}
