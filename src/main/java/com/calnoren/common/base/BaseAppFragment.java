/*
 * Base fragment that writes create and destroy through AppCommonManager and reports page start and
 * end to MobclickAgent, keyed by the fragment's full class name. It binds ButterKnife to the view
 * the superclass inflates and forwards loading calls to the inherited loading view. Unlike
 * BaseAppActivity, it has no presenter and no AppEventManager tracking.
 */
package com.calnoren.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.almevio.library.app.BaseFragment;
import com.almevio.library.app.common.LoadingView;
import com.almevio.library.view.widget.PubTitleView;
import com.umeng.analytics.MobclickAgent;
import com.calnoren.common.R;
import com.calnoren.common.app.AppCommonManager;

public abstract class BaseAppFragment extends BaseFragment implements LoadingView {

    protected PubTitleView mTitleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        printOpLog("onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The full class name, package included, is the page key, so onPageStart and onPageEnd
        // match for the same fragment class.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        printOpLog("onDestroy");
    }

    @Override
    public void showLoading() {
        mUiActive.loadingView.showLoading();
    }

    @Override
    public void showLoading(String loadingInfo) {
        mUiActive.loadingView.showLoading(loadingInfo);
    }

    @Override
    public void showLoading(String loadingInfo, boolean isCancel) {
        mUiActive.loadingView.showLoading(loadingInfo, isCancel);
    }

    @Override
    public void showProgressLoading(String loadingInfo, boolean isCancel) {
        mUiActive.loadingView.showProgressLoading(loadingInfo, isCancel);
    }

    @Override
    public void hideLoading() {
        mUiActive.loadingView.hideLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds to the view the superclass returned, since a fragment's fields resolve within its
        // own view hierarchy and not the activity's.
        ButterKnife.bind(this,view);
        return view;
    }

    // 初始化 标题
    protected void initTitle(String title) {
        // Uses the inherited findViewById; a layout without the title view leaves mTitleView null.
        mTitleView = findViewById(R.id.pub_title_view);
        if (mTitleView != null) {
            mTitleView.setTitle(title);
        }
    }

    public void showToast(int str) {
        // Resolves the string resource first; unlike the activity versions, these toasts use the
        // short duration.
        Toast.makeText(getContext(), getString(str), Toast.LENGTH_SHORT).show();
    }

    public void showToast(String str) {
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }

    public void printOpLog(String opLog) {
        AppCommonManager.writeToDisk(getClass().getSimpleName(), opLog);
    }

}
