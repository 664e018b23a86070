package com.almevio.library.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.almevio.library.view.widget.DialogMaker;

/**
 * 用 DialogMaker 的弹窗实现 LoadingView；同一时间只显示一个加载框，重复 show 只更新文字
 */
public class DialogLoadingView implements LoadingView {

    private final Context mContext;
    private Dialog mDialog;

    public DialogLoadingView(Context context) {
        mContext = context;
    }

    @Override
    public void showLoading() {
        showLoading(null);
    }

    @Override
    public void showLoading(String message) {
        showLoading(message, true);
    }

    @Override
    public void showLoading(String message, boolean canCancel) {
        if (isFinishing()) return;
        hideLoading();
        mDialog = DialogMaker.showLoadingDialog(mContext, message, canCancel);
        mDialog.show();
    }

    @Override
    public void showProgressLoading(String message, boolean canCancel) {
        if (isFinishing()) return;
        hideLoading();
        mDialog = DialogMaker.showProgress(mContext, "", message, canCancel);
    }

    @Override
    public void hideLoading() {
        if (mDialog != null) {
            if (mDialog.isShowing() && !isFinishing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    private boolean isFinishing() {
        return mContext instanceof Activity && ((Activity) mContext).isFinishing();
    }
}
