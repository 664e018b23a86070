/*
 * DialogFragment base that shows a layout from getLayoutResourceId in a title-less window with a
 * transparent background. onCreateView inflates it and wires the navigation bar views when the
 * layout contains navbar_title_text. Both the bar's back button and the hardware back key go
 * through onBackListener and then dismiss. It then calls initData, initView, initViewData and
 * initListener in that order. The host Activity recorded in onAttach gates toasts and the lazily
 * created loading dialog, which are skipped once it is finishing, and getView caches child views
 * by id.
 */
package com.calnoren.saas.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.view.LoadingDialog;

/**
 * 基本DialogFragment
 */
public abstract class IBaseFragmentDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set from getContext in onCreateView, so it is null before the view is created.
     */
    protected Context mContext;

    /**
     * 导航条 title
     */
    protected TextView titleTv;
    /**
     * 右按键,纯文本
     */
    protected TextView rightBtn;
    /**
     * 图标类型右按键
     */
    protected ImageButton rightMore;
    /**
     * 返回按键
     */
    protected View backUp;
    /**
     * 导航条
     */
    protected View lt_title;

    /*
     * UI Porgress dialog
     */
    protected LoadingDialog loadingDialog;

    /**
     * Host recorded on attach; onAttachToContext casts the context, so the host must be an
     * Activity.
     */
    protected Activity mActivity;

    /**
     * Created in onCreate, which runs before onCreateView, so getView is usable from initView on.
     */
    private SparseArray<View> mViews;
    private View mConvertView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViews = new SparseArray<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Limited to versions below API 23; on newer versions onAttach(Context) records the host.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Deprecated in API 23
            onAttachToContext(activity);
        }
    }

    protected void onAttachToContext(Context context) {
        this.mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getDialog is non-null only when the fragment is shown as a dialog, and the title feature
        // must be requested before the window content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mConvertView = inflater.inflate(getLayoutResourceId(), container);
        mContext = getContext();

        // The title text marks a layout with a navigation bar; such a layout must also contain
        // navbar_back_btn, since its listener is set without a null check.
        if (mConvertView.findViewById(R.id.navbar_title_text) != null) {

            titleTv = mConvertView.findViewById(R.id.navbar_title_text);
            rightBtn = mConvertView.findViewById(R.id.navbar_right_btn);
            rightMore = mConvertView.findViewById(R.id.navbar_right_more);

            /*
             * 返回键
             */
            backUp = mConvertView.findViewById(R.id.navbar_back_btn);
            backUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackListener();
                    dismiss();
                }
            });
        }

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back runs the same path as the bar's back button, the menu key is consumed and
                // does nothing, and other keys return false so the dialog handles them.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackListener();
                    dismiss();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // initData gets the saved state before any view setup, initView receives the inflated
        // root, and listeners are attached last, once views and their data exist.
        initData(savedInstanceState);
        initView(mConvertView);
        initViewData();
        initListener();

        return mConvertView;
    }

    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 初始化 View
     *
     * @param targetView 目标view
     */
    protected abstract void initView(View targetView);

    /**
     * 初始化view 数据 view
     */
    protected abstract void initViewData();

    /**
     * 初始化监听器
     */
    protected abstract void initListener();

    /**
     * onclick listen
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 获取Layout ResourceId
     *
     * @return
     */
    protected abstract int getLayoutResourceId();

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // A missing id stores null and is searched again on the next call; the cast is unchecked,
        // so a wrong type fails where the result is assigned.
        return (T) view;
    }

    /**
     * 收起软件盘
     *
     * @param context
     * @param v
     */
    protected void hideKeyboard(Context context, View v) {
        // Failures, such as a null view, are swallowed.
        try {
            ((InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    v.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * 用字符串资源 设置导航title
     *
     * @param resid
     */
    protected void setNavTitle(int resid) {
        // The navigation bar setters do nothing when the layout has no navigation bar.
        if (titleTv != null) {
            this.titleTv.setText(getString(resid));
        }
    }

    protected void setRightMore(int resid) {
        if (rightMore != null) {
            this.rightMore.setBackgroundResource(resid);
        }
    }

    /**
     * 设置右按键text
     *
     * @param resid
     */
    protected void setRightBtnText(int resid) {
        if (rightBtn != null) {
            this.rightBtn.setText(getString(resid));
        }
    }

    protected void setRightBtnText(String text) {
        if (rightBtn != null) {
            this.rightBtn.setText(text);
        }
    }

    /**
     * 设置导航title
     *
     * @param text
     */
    protected void setNavTitle(String text) {
        if (titleTv != null) {
            this.titleTv.setText(text);
        }
    }

    protected void setNavTitle(Spanned text) {
        if (titleTv != null) {
            this.titleTv.setText(text);
        }
    }

    /**
     * 点击导航条左按键 事件
     */
    protected void onBackListener() {

    }

    /**
     * 短暂显示toast
     *
     * @param text
     */
    public void showToast(String text) {
        // Skips null, empty and any casing of "null"; whether the toast appears still depends on
        // the Activity check in doShowToast.
        if (StringUtils.isNotEmpty(text) && !text.toLowerCase().equals("null")) {
            doShowToast(text);
        }
    }

    /**
     * 显示长toast
     *
     * @param text
     */
    public void showToastForLong(String text) {
        if (StringUtils.isNotEmpty(text) && !text.toLowerCase().equals("null")) {
            // Unlike showToast, this uses getContext and does not check whether the Activity is
            // finishing.
            Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 短暂显示Toast
     *
     * @param textId
     */
    public void showToast(int textId) {
        // Resource text is shown without the empty or "null" filter.
        String text = getString(textId);
        doShowToast(text);
    }

    private void doShowToast(@NonNull String text) {
        // No toast is shown while detached or while the Activity is finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化进度条提示框
     */
    private void initProgressDialog() {
        if (mContext != null) {
            loadingDialog = new LoadingDialog(mContext);
        }
    }

    /**
     * 显示载入提示框
     */
    public void showProgressDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {
            // Created on first use from mContext, so before onCreateView has run nothing is shown.
            if (loadingDialog == null) {
                initProgressDialog();
            }
            // The isShowing check means repeated calls show the dialog only once.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * 隐藏载入提示框
     */
    public void dismissProgressDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {
            // Dismisses only while the Activity is alive; once it is finishing, the call does
            // nothing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
