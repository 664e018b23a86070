package com.almevio.library.app.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.almevio.library.app.common.UiActivePresent;
import com.almevio.library.domain.BasePresenter;

/**
 * 视图代理基类：加载 getLayoutId() 布局后调用 initParams(View)，
 * 生命周期跟随宿主 Fragment
 */
public abstract class BaseAppUiDelegate implements IViewDelegate {

    protected Context mContext;
    /**
     * 宿主 Fragment 的 arguments
     */
    protected Bundle mIntentExtras;

    private Fragment mFragment;
    private UiActivePresent mActivePresent;
    private View mLayoutView;

    @Override
    public void attach(Fragment fragment) {
        mFragment = fragment;
        mContext = fragment.getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle bundleState) {
        mIntentExtras = bundleState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        mLayoutView = inflater.inflate(getLayoutId(), container, false);
        initParams(mLayoutView);
        return mLayoutView;
    }

    protected abstract int getLayoutId();

    protected abstract void initParams(View layoutView);

    /**
     * 数据加载，列表代理在刷新/分页时回调
     */
    protected void loadData() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onFragmentFirstVisible() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (mActivePresent != null) {
            mActivePresent.loadingView.hideLoading();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * 代理对应的业务层，没有时返回 null
     */
    public BasePresenter getPresenter() {
        return null;
    }

    public UiActivePresent getActivePresent() {
        if (mActivePresent == null) {
            mActivePresent = new UiActivePresent(mContext);
        }
        return mActivePresent;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        if (mLayoutView == null) return null;
        return (T) mLayoutView.findViewById(viewId);
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public FragmentActivity getActivity() {
        return mFragment.getActivity();
    }

    public LifecycleOwner getLifecycleOwner() {
        return mFragment;
    }

    public int getColorByResId(int resId) {
        return ContextCompat.getColor(mContext, resId);
    }
}
