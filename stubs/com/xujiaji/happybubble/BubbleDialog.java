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

    public enum Position { LEFT, TOP, RIGHT, BOTTOM }

    private BubbleLayout mBubbleLayout;
    private View mContentView;
    private View mClickedView;
    private Position mPosition = Position.TOP;
    private int mOffsetX;
    private int mOffsetY;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBubbleLayout = new BubbleLayout(context);
    }

    /**
     * Position.TOP shows the bubble above the clicked view, BOTTOM below it, and so on.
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

    public <T extends BubbleDialog> T setOffsetX(int offsetX) {
        mOffsetX = offsetX;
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
        switch (mPosition) {
            case TOP:
                // the bubble is above the view, so its arrow points down
                mBubbleLayout.setLook(BubbleLayout.Look.BOTTOM);
                break;
            case BOTTOM:
                mBubbleLayout.setLook(BubbleLayout.Look.TOP);
                break;
            case LEFT:
                mBubbleLayout.setLook(BubbleLayout.Look.RIGHT);
                break;
            case RIGHT:
                mBubbleLayout.setLook(BubbleLayout.Look.LEFT);
                break;
        }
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
                int centerX = location[0] + mClickedView.getWidth() / 2;
                int centerY = location[1] + mClickedView.getHeight() / 2;
                switch (mPosition) {
                    case TOP:
                        params.x = centerX - bubbleW / 2;
                        params.y = location[1] - bubbleH;
                        break;
                    case BOTTOM:
                        params.x = centerX - bubbleW / 2;
                        params.y = location[1] + mClickedView.getHeight();
                        break;
                    case LEFT:
                        params.x = location[0] - bubbleW;
                        params.y = centerY - bubbleH / 2;
                        break;
                    case RIGHT:
                        params.x = location[0] + mClickedView.getWidth();
                        params.y = centerY - bubbleH / 2;
                        break;
                }
                params.x = Math.max(0, params.x + mOffsetX);
                params.y = Math.max(0, params.y + mOffsetY);
            }
            window.setAttributes(params);
        }
        super.show();
    }
}
