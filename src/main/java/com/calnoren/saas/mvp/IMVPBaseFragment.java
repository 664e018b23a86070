/*
 * Base fragment for MVP screens. onCreateView inflates the subclass layout, binds ButterKnife
 * fields, creates the presenter and attaches this fragment to it as the view. It then runs
 * initData, initView, initViewData and initListener in that order, so later steps can rely on
 * earlier ones. getView caches looked-up views by id, and onDestroy detaches the presenter.
 */
package com.calnoren.saas.mvp;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.calnoren.saas.base.BaseFragment;

public abstract class IMVPBaseFragment<V, P extends IMVPBasePresenter<V>> extends BaseFragment{

    protected P mPresenter;

    protected Bundle argsBundle;
    protected Gson gson;
    protected Bundle savedInstanceState;

    private View rootView;
    private SparseArray<View> mViews = new SparseArray<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and not attached; the returned view is what the fragment
        // shows.
        rootView = inflater.inflate(getLayoutResourceId(), null, false);
        // The cache is emptied because a new view tree is inflated on each call, and old entries
        // would point into the previous tree.
        mViews.clear();
        ButterKnife.bind(this, rootView);
        argsBundle = getArguments();
        mPresenter = createPresenter();//view 绑定presenter
        // The subclass must implement V; the cast is unchecked, so a mismatch surfaces only when
        // the presenter calls a V method.
        mPresenter.attachView((V) this);
        gson = new Gson();
        initData();
        initView();
        initViewData();
        initListener();
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A null entry reads as a miss, so an id that is not found is looked up again on every
        // call.
        if (view == null) {
            view = rootView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    protected abstract int getLayoutResourceId();

    protected abstract P createPresenter();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initViewData();

    protected abstract void initListener();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached in onDestroy, not when only the view is destroyed.
        mPresenter.detachView();
    }

}
