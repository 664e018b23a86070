/* Stand-in for the happybubble library (com.xujiaji:happybubble, not served): a dialog shown as a bubble next to the clicked view. */
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {

    public enum Position { TOP, BOTTOM }

    private BubbleLayout mBubbleLayout;
    private View mContentView;
    private View mClickedView;
    private Position mPosition = Position.TOP;
    private int mOffsetY;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBubbleLayout = new BubbleLayout(context);
    }

    /**
     * Position.TOP shows the bubble above the clicked view, BOTTOM below it.
     */
    public <T extends BubbleDialog> T setPosition(Position... positions) {
        if (positions != null && positions.length > 0) {
            mPosition = positions[0];
        }
        return self();
    }

    public <T extends BubbleDialog> T addContentView(View view) {
        mContentView = view;
        return self();
    }

    public <T extends BubbleDialog> T setBubbleLayout(BubbleLayout bubbleLayout) {
        mBubbleLayout = bubbleLayout;
        return self();
    }

    public <T extends BubbleDialog> T setClickedView(View view) {
        mClickedView = view;
        return self();
    }

    public <T extends BubbleDialog> T setOffsetY(int offsetY) {
        mOffsetY = offsetY;
        return self();
    }

    @SuppressWarnings("unchecked")
    private <T extends BubbleDialog> T self() {
        return (T) this;
    }

    @Override
    public void show() {
        if (mBubbleLayout.getParent() == null) {
            if (mContentView != null && mContentView.getParent() == null) {
                mBubbleLayout.addView(mContentView);
            }
            setContentView(mBubbleLayout);
        }
        // above the view the arrow points down, below it up
        mBubbleLayout.setLook(mPosition == Position.TOP ? BubbleLayout.Look.BOTTOM : BubbleLayout.Look.TOP);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            if (mClickedView != null) {
                int[] location = new int[2];
                mClickedView.getLocationOnScreen(location);
                mBubbleLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int bubbleW = mBubbleLayout.getMeasuredWidth();
                int bubbleH = mBubbleLayout.getMeasuredHeight();
                params.x = Math.max(0, location[0] + mClickedView.getWidth() / 2 - bubbleW / 2);
                params.y = Math.max(0, (mPosition == Position.TOP ? location[1] - bubbleH
                        : location[1] + mClickedView.getHeight()) + mOffsetY);
            }
            window.setAttributes(params);
        }
        super.show();
    }
}
