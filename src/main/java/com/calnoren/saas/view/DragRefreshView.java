/*
 * Wraps SwipyRefreshLayout with a flag: while setIsDrag(true) is in effect, the layout never
 * intercepts touch events, so its children receive the whole gesture. When the flag is cleared,
 * the parent's normal interception applies.
 */
package com.calnoren.saas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class DragRefreshView extends SwipyRefreshLayout {

	public DragRefreshView(Context context) {
		super(context);
	}

	public DragRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean mIsDrag = false;

	public void setIsDrag(boolean isDrag) {
		this.mIsDrag = isDrag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mIsDrag) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);

	}
}
