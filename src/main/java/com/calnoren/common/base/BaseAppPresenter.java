/*
 * Adds a view reference, loading signals and toasts to the library presenter; loading is shown and
 * hidden by sending action states 2 and 3 through sendActionState.
 */
package com.calnoren.common.base;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.almevio.library.domain.BasePresenter;
import com.calnoren.common.R;

/**
 * @describe 扩增Presenter-处理Toast和Loading等逻辑
 */
public class BaseAppPresenter<V extends BaseAppView, M extends BaseAppModel> extends BasePresenter<M> {

    /**
     * One Gson instance is shared by every presenter subclass.
     */
    protected static final Gson mGson = new Gson();

    protected V mView;

    /**
     * Package-private, so only code in this package sets the view; mView stays null until then.
     */
    void attachView(V view) {
        mView = view;
    }

    //2：显示加载
    public void showLoading() {
        sendActionState(2);
    }

    public void showLoading(String message) {
        sendActionState(2, message);
    }

    //3：隐藏加载
    public void hideLoading() {
        sendActionState(3);
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void showNetworkErrorToast() {
        ToastUtils.showShort(R.string.toast_network_error);
    }

    public void showNetworkUnavailableToast() {
        ToastUtils.showShort(R.string.toast_network_unavailable);
    }

    @Override
    protected Class<M> getModelClass() {
        return null;
    }
}
