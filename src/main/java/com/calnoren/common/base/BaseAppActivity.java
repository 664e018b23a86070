/*
 * Base activity that ties an optional presenter, page tracking, operator logging and view binding
 * into the Android lifecycle. A subclass opts into a presenter by overriding getPresenterClass;
 * the presenter is fetched from a ViewModelProvider and attached before super.onCreate. Create,
 * pause, resume and destroy are each written through printOpLog. Page start and end events go to
 * AppEventManager with a random pId chosen per instance. Loading and toast calls forward to the
 * inherited loading view, and transitions slide unless needDefaultAnim returns false.
 */
package com.calnoren.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.almevio.library.app.BaseActivity;
import com.almevio.library.app.common.LoadingView;
import com.almevio.library.view.widget.PubTitleView;
import com.calnoren.common.R;
import com.calnoren.common.app.AppCommonManager;
import com.calnoren.common.statistics.AppEventManager;
import com.calnoren.common.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * App项目业务 基类Activity 父类
 */
public abstract class BaseAppActivity<P extends BaseAppPresenter> extends BaseActivity implements LoadingView, BaseAppView {

    /**
     * Reused for every page event of this instance and carries the pId set in onCreate, so the
     * start and end events of each resume/pause cycle share one id.
     */
    private final Map<String, Object> eventParams = new HashMap<>();
    protected P mPresenter;
    protected PubTitleView mTitleView;

    private AppLifecycleProxy mLife;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter must exist before super.onCreate calls initParams.
        if (getPresenterClass() != null) {
            // ViewModelProvider returns the same presenter across configuration changes such as
            // rotation, and attachView then binds it to the current activity instance.
            mPresenter = new ViewModelProvider(this).get(getPresenterClass());
            mPresenter.attachView(this);
        }
        super.onCreate(savedInstanceState);
        // The proxy logs a recovery when savedInstanceState is non-null, that is, when the
        // activity is recreated.
        mLife = new AppLifecycleProxy(this);
        mLife.onCreate(savedInstanceState);
        printOpLog("onCreate");
        // An upper-cased random UUID string identifies this page instance in every event sent with
        // eventParams.
        eventParams.put("pId", CommonUtil.getRandomUUID().toUpperCase());
        AppEventManager.onPageCreate(getPageName(), eventParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        printOpLog("onPause");
        // Pairs with onPageStart in onResume, so each resume/pause cycle reports one start and one
        // end.
        AppEventManager.onPageEnd(getPageName(), eventParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        printOpLog("onResume");
        AppEventManager.onPageStart(getPageName(), eventParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        printOpLog("onDestroy");
        if (mLife != null) {
            mLife.onDestroy();
        }

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binds ButterKnife right after inflation, so a subclass that sets its layout by resource
        // id gets its annotated views injected.
        ButterKnife.bind(this);
    }


    @Override
    public P getPresenter() {

        // 约定的界面类返回 业务对象都为 P，
        // 当界面不继承 Presenter 类 时
        // 返回为空
        if (this.getPresenterClass() == null) return null;

        return mPresenter;
    }

    /**
     * The default null skips presenter creation in onCreate and makes getPresenter return null.
     */
    protected Class<P> getPresenterClass() {
        return null;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (needDefaultAnim()) {
            // Called after the start so the slide animation applies to the transition just begun;
            // finish does the same with the right-hand pair.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        if (needDefaultAnim()) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        }
    }

    /**
     * Return false to keep the system's default transitions both when starting activities and when
     * finishing.
     */
    protected boolean needDefaultAnim() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        if (needDefaultAnim()) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

        }
    }

    /***---------------------- loading/refresh del with ui ---------------------**/
    @Override
    public void showLoading() {
        // mUiActive comes from the inherited BaseActivity; these loading methods only forward to
        // its loading view.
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

    /**
     * The showLoadingView and finishLoadingView variants map onto showLoading and hideLoading with
     * the same arguments.
     */
    @Override
    public void showLoadingView() {
        showLoading();
    }

    @Override
    public void showLoadingView(String info) {
        showLoading(info);
    }

    @Override
    public void showLoadingView(String info, boolean cancle) {
        showLoading(info, cancle);
    }

    @Override
    public void finishLoadingView() {
        hideLoading();
    }

    public void showToast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_LONG).show();
    }

    public void showToast(int str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    // =====================begin title===============================

    protected View getTitleButton(String text) {
        // Builds a white-text rounded title-bar button with a 14dp right margin, 6dp horizontal
        // and 7dp vertical padding, and 15sp text. dp2px scales by screen density, for example
        // 14dp becomes 28px at density 2.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = SizeUtils.dp2px(14);
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(SizeUtils.dp2px(6), SizeUtils.dp2px(7), SizeUtils.dp2px(6), SizeUtils.dp2px(7));
        textView.setTextColor(getColorByResId(R.color.white));
        textView.setBackgroundResource(R.drawable.pub_blue_title_button_corner);
        textView.setTextSize(15);
        textView.setLayoutParams(params);
        return textView;
    }

    protected void initTitle(String title) {
        // If the layout has no pub_title_view, the title is skipped and mTitleView stays null.
        mTitleView = findViewById(R.id.pub_title_view);
        if (mTitleView != null) {
            mTitleView.setTitle(title);
        }
    }

    public void printOpLog(String content) {
        // Tags each line with the concrete subclass name, not BaseAppActivity.
        AppCommonManager.writeToDisk(getClass().getSimpleName(), content);
    }

    // =====================end title============================

    protected String getPageName() {
        // This empty default is passed to every AppEventManager call unless a subclass overrides
        // it.
        return "";
    }
}
