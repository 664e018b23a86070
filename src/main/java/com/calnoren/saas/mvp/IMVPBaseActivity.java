package com.calnoren.saas.mvp;

import android.os.Bundle;

import com.google.gson.Gson;
import com.calnoren.saas.base.BaseActivity;

/**
 * MVP 页面基类：加载布局并绑定控件后创建 Presenter 并绑定视图，再依次调用
 * initData、initView、initRight、initViewData、initListener
 */
public abstract class IMVPBaseActivity<V, P extends IMVPBasePresenter<V>> extends BaseActivity {

    protected P mPresenter;

    protected Gson gson;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
        initData();
        initView();
        initRight();
        initViewData();
        initListener();
    }

    @Override
    protected int getLayoutId() {
        return getLayoutResourceId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected abstract int getLayoutResourceId();

    protected abstract P createPresenter();

    protected abstract void initData();

    protected abstract void initView();

    /**
     * 标题栏右侧按钮
     */
    protected abstract void initRight();

    protected abstract void initViewData();

    protected abstract void initListener();
}
