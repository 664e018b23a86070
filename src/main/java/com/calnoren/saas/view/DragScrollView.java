/*
 * Extends NestedScrollView so that, while setmIsDrag(true) is in effect, it never intercepts
 * touches and a child view keeps the gesture; otherwise NestedScrollView decides as usual.
 */
package com.calnoren.saas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class DragScrollView extends NestedScrollView {

    public DragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean mIsDrag = false;

    public void setmIsDrag(boolean isDrage) {
        this.mIsDrag = isDrage;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mIsDrag) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
