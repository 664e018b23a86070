/*
 * Shows a dialog pinned to the bottom of the screen at full width, into which callers place their
 * own payment-option views in three separate lists. Callers can also set a summary label and text,
 * and they get callbacks when the submit button or the bottom area is clicked. The constructor
 * inflates the layout and wires those two clicks at once, so the add and update methods work right
 * after construction. Window gravity, width and background are applied only when the dialog is
 * attached to a window.
 */
package com.calnoren.saas.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnoren.saas.R;

public class CommonPayMethodDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    LinearLayout mPayLayout;
    LinearLayout mDefaultPayLayout;
    LinearLayout mPrePayLayout;
    TextView mSummaryLabelTv;
    TextView mSummaryTxt;
    TextView mSubmitBtn;
    RelativeLayout mMorePayLayout;

    /**
     * May stay null; onClick checks it before each callback, so clicks do nothing until
     * setActionListener is called.
     */
    private OnActionClickListener mListener;

    public CommonPayMethodDialog(Context context) {
        super(context);
        this.mContext = context;
        initDialog();
    }

    private void initDialog() {
        // The title feature must be dropped before the content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.common_pay_method_dialog);
        mSubmitBtn = (TextView) findViewById(R.id.submit_btn);
        mSummaryLabelTv = (TextView) findViewById(R.id.summary_label_tv);
        mSummaryTxt = (TextView) findViewById(R.id.tv_pay_sum);
        mDefaultPayLayout = (LinearLayout) findViewById(R.id.ll_defaultpay_list);
        mPayLayout = (LinearLayout) findViewById(R.id.ll_pay_list);
        mPrePayLayout = (LinearLayout) findViewById(R.id.ll_prepay_list);
        mMorePayLayout = (RelativeLayout) findViewById(R.id.rl_bottom);

        mSubmitBtn.setOnClickListener(this);
        mMorePayLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The view id picks the callback: submit_btn leads to onCompletedAction and rl_bottom to
        // onMorePayAction, while any other id is ignored.
        switch (v.getId()) {
            case R.id.submit_btn:
                if (this.mListener != null) {
                    this.mListener.onCompletedAction(this);
                }
                break;
            case R.id.rl_bottom:
                if (this.mListener != null) {
                    this.mListener.onMorePayAction(this);
                }
                break;
        }
    }

    /**
     * These settings need the live window, so they run on attach rather than in the constructor;
     * zero decor padding lets the MATCH_PARENT width reach both screen edges.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度填满屏幕
        dialogWindow.setAttributes(lp);
        dialogWindow.getDecorView().setBackgroundColor(Color.WHITE);
    }

    public void setActionListener(OnActionClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Views are appended in call order, and a view that already has a parent makes addView throw
     * IllegalStateException.
     */
    public void addDefaultPayView(View view) {
        mDefaultPayLayout.addView(view);
    }

    public void addPayView(View view) {
        mPayLayout.addView(view);
    }

    public void addPrePayView(View payview) {
        mPrePayLayout.addView(payview);
    }

    public void updateSummaryLabel(String txt) {
        mSummaryLabelTv.setText(txt);
    }

    public void updateSummaryContent(String summaryContent) {
        mSummaryTxt.setText(summaryContent);
    }

    public void setCompleteBtnEnable(boolean enable) {

        // A disabled view does not perform clicks, so onCompletedAction cannot fire while this is
        // false.
        mSubmitBtn.setEnabled(enable);
    }

    /**
     * Each callback gets the dialog itself, so one listener can serve several dialogs and act on
     * the one that fired.
     */
    public interface OnActionClickListener{
        void onCompletedAction(CommonPayMethodDialog dialog);
        void onMorePayAction(CommonPayMethodDialog dialog);
    }
}
