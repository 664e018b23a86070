/*
 * Progress dialog with a custom layout whose progress view background is a frame animation and
 * whose message text can be changed. The views are found in onCreate, which the dialog runs on its
 * first show. The animation is started after a show and stopped on dismiss. show does nothing for
 * a missing context or a finishing activity.
 */
package com.calnoren.saas.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.calnoren.saas.R;

public class LoadingDialog extends ProgressDialog {
    private Context mContext;
    private AnimationDrawable animationDrawable;
    private TextView customFrameMsg;

    public LoadingDialog(Context context) {
        super(context, R.style.loaddingStyleTheme);
        mContext = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_processdialog);
        // The progress view's background must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) findViewById(R.id.progress).getBackground();
        customFrameMsg = (TextView) findViewById(R.id.customFrameMsg);

        setCanceledOnTouchOutside(false);


    }

    public void setLoading(String string) {
        // customFrameMsg is set only in onCreate, so a message set before the first show is
        // ignored.
        if (customFrameMsg != null) {
            customFrameMsg.setText(string);
        }
    }

    public void setLoading(int res) {
        if (customFrameMsg != null) {
            customFrameMsg.setText(res);
        }
    }

    public static LoadingDialog getDialog(Context mContext) {
        LoadingDialog dialog = new LoadingDialog(mContext);
        return dialog;
    }

    @Override
    public void show() {
        // Skips showing when there is no context or the owning activity is finishing; exceptions
        // from the window are caught and printed.
        if (mContext == null) {
            return;
        }
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        try {
            if (!isShowing()) {
                super.show();
                // super.show has run onCreate by now, so the animation reference is set on the
                // first show.
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Only a showing dialog is dismissed, and its animation is stopped so it does not keep
        // running while hidden.
        if (isShowing()) {
            super.dismiss();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }

        }

    }
}
