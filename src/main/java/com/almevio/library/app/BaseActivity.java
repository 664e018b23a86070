package com.almevio.library.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.almevio.library.app.common.UiActivePresent;
import com.almevio.library.domain.BasePresenter;

/**
 * Activity 基类：onCreate 中加载 getLayoutId() 布局，再调用 initParams() 初始化页面；
 * 页面的加载弹窗由 mUiActive 提供，Presenter 发出的动作（显示/隐藏加载）在这里处理
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected BaseActivity mContext;

    protected UiActivePresent mUiActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mUiActive = new UiActivePresent(this);
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            observeActionState(presenter);
        }
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initParams();
    }

    @SuppressWarnings("unchecked")
    private void observeActionState(BasePresenter presenter) {
        presenter.getActionState().observe(this, state -> {
            BasePresenter.ActionState actionState = (BasePresenter.ActionState) state;
            if (actionState.state == BasePresenter.ActionState.SHOW_LOADING) {
                mUiActive.loadingView.showLoading(actionState.message);
            } else if (actionState.state == BasePresenter.ActionState.HIDE_LOADING) {
                mUiActive.loadingView.hideLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mUiActive.loadingView.hideLoading();
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initParams();

    /**
     * 页面数据加载，列表页在刷新/分页时回调
     */
    protected void loadData() {
    }

    /**
     * 页面对应的业务层，没有时返回 null
     */
    public BasePresenter getPresenter() {
        return null;
    }

    public int getColorByResId(int resId) {
        return ContextCompat.getColor(this, resId);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
