/*
 * Base dialog that adds toast helpers; every overload ends in the two-argument showToast, which
 * drops empty text and the literal word null before choosing a short or long toast.
 */
package com.calnoren.common.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.blankj.utilcode.util.ToastUtils;
import com.calnoren.common.utils.StringUtils;

/**
 * This class is used to encapsulate Toast methods.
 * 项目中所有Dialog 继承BaseDialog ， Toast以及后继扩展，在此类实现
 */

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void showToast(String content){
        showToast(content, false);
    }

    /**
     * Resource overloads resolve the text through the dialog's context, so the id must be a string
     * resource.
     */
    public void showToast(int resId){
        showToast(getContext().getString(resId), false);
    }

    public void showToast(int resId, boolean showLong){
        showToast(getContext().getString(resId), showLong);
    }

    public void showToast (String content, boolean showLong){
        // Case is ignored, so "Null" or "NULL" also shows nothing.
        if(StringUtils.isNotEmpty(content) && !content.toLowerCase().equals("null")){
            if(showLong) {
                ToastUtils.showLong(content);
            }else {
                ToastUtils.showShort(content);
            }
        }
    }
}
