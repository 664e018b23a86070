package com.almevio.library.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.almevio.library.app.common.UiActivePresent;

/**
 * Fragment 基类：onCreateView 加载 getLayoutId() 布局，onViewCreated 中调用 initParams(View)；
 * 加载弹窗由 mUiActive 提供
 */
public abstract class BaseFragment extends Fragment {

    protected FragmentActivity mContext;

    protected UiActivePresent mUiActive;

    protected View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mUiActive = new UiActivePresent(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    /**
     * 布局创建完成（子类的 onCreateView 已绑定控件）后再初始化页面
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initParams(view);
    }

    @Override
    public void onDestroy() {
        if (mUiActive != null) {
            mUiActive.loadingView.hideLoading();
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initParams(View rootView);

    /**
     * 页面数据加载，列表页在刷新/分页时回调
     */
    protected void loadData() {
    }

    /**
     * 在本 Fragment 的根布局中查找控件，布局未创建时返回 null
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        if (mRootView == null) return null;
        return (T) mRootView.findViewById(viewId);
    }

    /**
     * 所在 Activity，已不在或正在关闭时为 null
     */
    public FragmentActivity getLifecycleActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    public int getColorByResId(int resId) {
        return ContextCompat.getColor(requireContext(), resId);
    }
}
