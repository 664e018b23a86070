package com.calnoren.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 网页加载进度条：setShowProgress 让进度平滑地走到目标值，不会倒退
 */
public class SmoothProgressBar extends ProgressBar {

    private ValueAnimator mAnimator;

    public SmoothProgressBar(Context context) {
        this(context, null);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(100);
    }

    public void setShowProgress(int progress) {
        int target = Math.max(0, Math.min(progress, getMax()));
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (target <= getProgress()) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(getProgress(), target);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(animation -> setProgress((int) animation.getAnimatedValue()));
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
