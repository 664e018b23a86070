package com.almevio.library.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 全屏透明背景的弹窗基类：加载 getLayoutId() 布局后调用 initParams(View)；
 * showFast(Context) 在宿主 Activity 上直接显示
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initParams(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) return;
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        if (isNeedSubNavHeight()) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            height = metrics.heightPixels;
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        int animation = getDialogShowAnimation();
        if (animation != 0) {
            window.setWindowAnimations(animation);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initParams(View rootView);

    /**
     * 弹窗进出动画样式，0 为无
     */
    protected int getDialogShowAnimation() {
        return 0;
    }

    /**
     * 是否去掉底部导航栏高度（只占应用可用高度）
     */
    protected boolean isNeedSubNavHeight() {
        return false;
    }

    /**
     * 在 Activity 上立即显示（允许状态丢失）
     */
    public void showFast(Context context) {
        if (!(context instanceof FragmentActivity)) return;
        FragmentActivity activity = (FragmentActivity) context;
        if (activity.isFinishing()) return;
        FragmentManager manager = activity.getSupportFragmentManager();
        manager.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
    }
}
