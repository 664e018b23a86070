/*
 * Base for the app's screens: onCreate gives each instance a random upper-case page id, starts an
 * AppLifecycleProxy, optionally inflates and binds the layout, and then looks up the shared
 * nav-bar views, which stay null when the layout lacks them. The page name set through
 * setmNameForMobclickAgent is reported to AppEventManager on the first onStart, on every onResume
 * and on every onPause, always with the same parameter map. One LoadingDialog per activity is
 * created lazily and reused by every show/hide method, including the LoadingView ones. The camera
 * manager is opt-in and gets state and results forwarded only after initAppCameraManager has run.
 */
package com.calnoren.saas.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.almevio.library.app.common.LoadingView;
import com.calnoren.common.base.AppLifecycleProxy;
import com.calnoren.common.statistics.AppEventManager;
import com.calnoren.common.utils.CommonUtil;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.camera.AppCameraManager;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * activity的基类
 */
public abstract class BaseActivity extends AppCompatActivity implements LoadingView {

    /**
     * Per instance, so it holds the simple name of the concrete subclass, not of BaseActivity.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Assigned in onCreate after the content view is set, so it is null before that point.
     */
    protected BaseActivity mContext;

    /**
     * Found by fixed nav-bar ids in onCreate; each is null when the layout has no such view, which
     * is why every setter below checks for null first.
     */
    protected TextView titleTv;
    protected TextView rightBtn;
    protected ImageButton rightMore;
    protected View backUp;

    private LoadingDialog loadingDialog;

    /**
     * Stays empty unless a subclass sets it; to be part of the page-create event it must be set
     * before the first onStart.
     */
    private String mNameForMobclickAgent = "";// 页面统计名称

    /**
     * Null until initAppCameraManager runs; every lifecycle forward below checks for null.
     */
    protected AppCameraManager mAppCamera;

    /**
     * Kept so that a later call to initAppCameraManager can restore camera state saved before the
     * activity was recreated; null on a fresh launch.
     */
    private Bundle mSavedState;

    private AppLifecycleProxy mLife;

    /**
     * Shared by the create, start and end page events, so all of them carry the same pId.
     */
    private final Map<String, Object> eventParams = new HashMap<>();

    /**
     * Lets the page-create event fire only once per instance, so returning from the background
     * does not report it again.
     */
    private boolean isFirstStart = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name is still empty here unless a subclass set it before calling super.onCreate.
        Log.e(getClass().getName(), "onCreate " + mNameForMobclickAgent);

        mSavedState = savedInstanceState;
        // A new id for each instance, so an activity recreated after a configuration change
        // reports a different pId.
        String pId = CommonUtil.getRandomUUID().toUpperCase();
        eventParams.put("pId", pId);
        mLife = new AppLifecycleProxy(this);
        mLife.onCreate(savedInstanceState);

        // A return of 0 skips both setContentView and ButterKnife binding; such subclasses must
        // set their content themselves.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            ButterKnife.bind(this);
        }
        mContext = this;

        // These lookups run even without a content view, and then all return null; they are not
        // repeated when a subclass sets content later.
        titleTv = (TextView) findViewById(R.id.navbar_title_text);
        rightBtn = (TextView) findViewById(R.id.navbar_right_btn);
        rightMore = (ImageButton) findViewById(R.id.navbar_right_more);
        backUp = findViewById(R.id.navbar_back_btn);
    }

    /**
     * 如果需要使用拍照功能，请手动调用此方法初始化拍照控制类
     * 并在 onSaveInstanceState 中调用{@link  AppCameraManager#onSaveInstanceState(Bundle)},
     * 和onActivityResult中调用{@link AppCameraManager#onActivityResult(int, int, Intent)}
     */
    protected void initAppCameraManager() {
        // Must be called after onCreate so that mSavedState is filled; a null bundle is passed
        // through as is on a fresh start.
        mAppCamera = new AppCameraManager(this);
        // 默认压缩图片
        mAppCamera.setNeedCompress(true);
        mAppCamera.onRestoreInstanceState(mSavedState);
    }

    protected void setNavTitle(int resId) {
        if (titleTv != null) {
            titleTv.setText(getString(resId));
        }
    }

    /**
     * Returns an empty string instead of null when the layout has no title view.
     */
    protected String getNavTitle() {
        if (titleTv != null) {
            return titleTv.getText().toString();
        } else {
            return "";
        }
    }

    protected void setRightMore(int resId) {
        if (rightMore != null) {
            rightMore.setBackgroundResource(resId);
        }
    }

    protected void setRightBtnText(int resId) {
        if (rightBtn != null) {
            rightBtn.setText(getString(resId));
        }
    }

    protected void setRightBtnText(String text) {
        if (rightBtn != null) {
            rightBtn.setText(text);
        }
    }

    protected void setNavTitle(CharSequence text) {
        if (titleTv != null) {
            titleTv.setText(text);
        }
    }

    protected void setNavTitle(Spanned text) {
        if (titleTv != null) {
            titleTv.setText(text);
        }
    }

    /**
     * 布局资源id，返回0时不设置内容视图
     */
    protected int getLayoutId() {
        // Default of 0 means no content view is set by onCreate.
        return 0;
    }

    protected void setmNameForMobclickAgent(String mNameForMobclickAgent) {
        this.mNameForMobclickAgent = mNameForMobclickAgent;
    }

    public void goActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
    }

    public void showToast(String msg) {
        showToast(msg, false);
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(int resId, boolean isLong) {
        showToast(getString(resId), isLong);
    }

    public void showToast(String msg, boolean isLong) {
        // Empty messages and the text "null" in any letter case are dropped, so a message made by
        // converting a null reference to a string is never shown.
        if (StringUtils.isNotEmpty(msg) && !msg.toLowerCase().equals("null")) {
            if (isLong) {
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showProgressDialog(int resId) {
        // Only positive ids are looked up; 0 or a negative id shows nothing.
        if (resId > 0) {
            showProgressDialog(getString(resId));
        }
    }

    public void showProgressDialog() {
        showProgressDialog(R.string.text_wating);
    }

    public void showProgressDialog(String content) {
        // No dialog is shown once the activity is finishing.
        if (this.isFinishing()) return;
        // The dialog is created on first use and kept; when it is already showing, only its text
        // changes, so repeated calls never stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setLoading(content);
    }

    /**
     * 加载提示 对话框
     *
     * @param content    提示文字
     * @param cancelable true--响应物理返回键    false--不响应物理返回键
     */
    public void showProgressDialog(String content, boolean cancelable) {
        if (this.isFinishing()) return;
        // The cancelable flag is applied only when the dialog is first created; if another
        // overload created it earlier, the value passed here has no effect.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(cancelable);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.setLoading(content);
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The LoadingView calls map directly onto the progress-dialog methods; showProgressLoading
     * behaves the same as showLoading with a message and flag.
     */
    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void showLoading(String message) {
        showProgressDialog(message);
    }

    @Override
    public void showLoading(String message, boolean canCancel) {
        showProgressDialog(message, canCancel);
    }

    @Override
    public void showProgressLoading(String message, boolean canCancel) {
        showProgressDialog(message, canCancel);
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Camera state is written only when the camera manager has been created.
        if (mAppCamera != null) {
            mAppCamera.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // If the subclass created the camera manager in onCreate, it was already restored from the
        // same bundle there, so this applies the same state again.
        if (mAppCamera != null) {
            mAppCamera.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded; the camera manager decides which results it handles.
        if (mAppCamera != null) {
            mAppCamera.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // The transition is set right after the start call; a subclass turns it off through
        // needDefaultAnim.
        if (needDefaultAnim())
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        if (needDefaultAnim())
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the opposite push-right pair, so closing mirrors the opening animation.
        if (needDefaultAnim())
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 是否开启默认动画
     * <p>
     * 默认开启推出进入动画
     */
    protected boolean needDefaultAnim() {
        // Return false in a subclass to keep the system transitions.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(getClass().getName(), "onDestroy " + mNameForMobclickAgent);
        // The loading dialog is dismissed here so it does not outlive the activity's window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (mLife != null) {
            mLife.onDestroy();
        }
    }

    protected void finishThis() {
        // Goes through finish, so the closing animation rule applies here as well.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isFirstStart) {
            isFirstStart = false;
            Log.e(getClass().getName(), "onCreate " + mNameForMobclickAgent);
            AppEventManager.onPageCreate(mNameForMobclickAgent, eventParams);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(getClass().getName(), "onResume " + mNameForMobclickAgent);
        // Each start is paired with the end reported in onPause, using the same name and pId.
        AppEventManager.onPageStart(mNameForMobclickAgent, eventParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(getClass().getName(), "onPause " + mNameForMobclickAgent);
        AppEventManager.onPageEnd(mNameForMobclickAgent, eventParams);
    }

    /**
     * 事件时长统计
     */
    protected void UMonEventValue(String eventid, int value) {
        EventTrackHelper.trackDuration(eventid, value);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideKeyboard() {
        // Hides the keyboard only when some view has focus, because the window token is taken from
        // that view.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        if (imm != null && currentFocus != null) {
            imm.hideSoftInputFromWindow(
                    currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /***
     * ====开启地址定位图标功能页面 重写该方法
     */
    public void requestLocation() {
    }

    /**
     * fromwhere is ignored; every call ends in the no-argument overload that subclasses override.
     */
    public void requestLocation(int fromwhere) {
        requestLocation();
    }

    /**
     * 状态栏透明化
     */
    protected void transparentStatusBar() {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
        Window window = getWindow();
        //系统状态栏透明
        window.addFlags(WindowManager.LayoutParams
                .FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //保留状态栏字体颜色
            int l = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // Keeps only the light-status-bar bit of the current flags, so dark icons stay dark;
            // e.g. current flags holding that bit give STABLE|FULLSCREEN|LIGHT_STATUS_BAR.
            int vis = window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(l | vis);
        } else {
            // Below API 23 there is no light-status-bar flag to keep, so only the layout flags are
            // set.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // With the fullscreen layout flags set, content draws under this transparent bar.
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 操作信息输出
     *
     * @param info 输出内容
     */
    public void printOpLog(String info) {
        Log.i(getClass().getSimpleName(), info);
    }

}
