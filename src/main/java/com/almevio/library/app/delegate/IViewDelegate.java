package com.almevio.library.app.delegate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 页面视图代理：由 BaseDelegateFragment 创建并转发生命周期，代理负责布局与业务 UI
 */
public interface IViewDelegate {

    /**
     * 绑定宿主 Fragment，先于其它回调调用
     */
    void attach(Fragment fragment);

    /**
     * @param bundleState 宿主 Fragment 的 arguments
     */
    void onCreate(Bundle savedInstanceState, Bundle bundleState);

    View onCreateView(LayoutInflater inflater, ViewGroup container);

    void onResume();

    /**
     * 页面第一次对用户可见时回调一次
     */
    void onFragmentFirstVisible();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);
}
