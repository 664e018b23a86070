package com.almevio.library.app.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 宿主 Fragment：按 getViewDelegateClass() 创建视图代理，并把生命周期转发给它
 */
public abstract class BaseDelegateFragment extends Fragment {

    private IViewDelegate mDelegate;
    private boolean mFirstVisibleDone = false;

    protected abstract Class<? extends IViewDelegate> getViewDelegateClass();

    public IViewDelegate getViewDelegate() {
        return mDelegate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mDelegate = getViewDelegateClass().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("create view delegate failed: " + getViewDelegateClass(), e);
        }
        mDelegate.attach(this);
        mDelegate.onCreate(savedInstanceState, getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mDelegate.onCreateView(inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        mDelegate.onResume();
        checkFirstVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkFirstVisible();
        }
    }

    private void checkFirstVisible() {
        if (!mFirstVisibleDone && isResumed() && !isHidden()) {
            mFirstVisibleDone = true;
            mDelegate.onFragmentFirstVisible();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mDelegate.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }
}
