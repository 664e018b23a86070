/*
 * Base page delegate that adds a title bar lookup, logging, string lookup and the LoadingView
 * calls, each of which forwards to the loadingView of getActivePresent(). The lifecycle overrides
 * only call the superclass, and loadData is empty, so subclasses that load data override it.
 */
package com.calnoren.common.base.delegate;

import android.content.Intent;
import android.os.Bundle;

import com.almevio.library.app.common.LoadingView;
import com.almevio.library.app.delegate.BaseAppUiDelegate;
import com.almevio.library.utils.Logger;
import com.almevio.library.view.widget.PubTitleView;
import com.calnoren.common.R;

/**
 * @describe 扩增UiDelegate，实现《Loading弹窗逻辑》
 */

public abstract class BaseUiDelegate extends BaseAppUiDelegate implements LoadingView {

    //自定义头部
    protected PubTitleView mTitleView;

    protected void initTitle(String title) {
        // The layout may lack the title view; then mTitleView stays null and no title is set.
        mTitleView = findViewById(R.id.pub_title_view);
        if (mTitleView != null)
            mTitleView.setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void showLoading() {
        getActivePresent().loadingView.showLoading();
    }

    @Override
    public void showLoading(String message) {
        getActivePresent().loadingView.showLoading(message);
    }

    @Override
    public void showLoading(String message, boolean canCancel) {
        getActivePresent().loadingView.showLoading(message, canCancel);
    }

    @Override
    public void showProgressLoading(String message, boolean canCancel) {
        getActivePresent().loadingView.showProgressLoading(message, canCancel);
    }

    @Override
    public void hideLoading() {
        getActivePresent().loadingView.hideLoading();
    }

    public void printLog(String msg){
        // Logged at error level and prefixed with the runtime class name, e.g.
        // OrderDelegate->loaded.
        Logger.e(getClass().getSimpleName() + "->" + msg);
    }

    public String getString(int resId){
        // Uses mContext, so the delegate's context must be set before the call.
        return mContext.getString(resId);
    }

}
