/*
 * Builds a title-less dialog from the dialog_confirm_with_checkbox layout with a message, a
 * checkbox row with tip text, and cancel and confirm buttons. Because init looks up every view
 * during construction, callers can use the setters right after creating it. The stored listeners
 * are invoked from onClick with TYPE_NEGATIVE or TYPE_POSITIVE, and then the dialog dismisses
 * itself. When the dialog is attached to the window, it is widened to the full screen width and
 * given a transparent background, so the layout's own background shows.
 */
package com.calnoren.saas.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.calnoren.saas.R;

public class ConfirmAndCheckDialog extends Dialog implements View.OnClickListener {

    /**
     * These are the values passed as which to OnClickListener, telling the listener which button
     * was tapped.
     */
    public static final int TYPE_NEGATIVE = 0;
    public static final int TYPE_POSITIVE = 1;

    TextView mMsgView;
    LinearLayout checkLayout;
    CheckBox checkBox;
    TextView cancelView;
    TextView confirmView;
    TextView checkTipTxt;

    private OnClickListener mPositiveListener;
    private OnClickListener mNegativeListener;

    public ConfirmAndCheckDialog(Context context) {
        super(context);
        init();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        WindowManager.LayoutParams params =
                getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth();
        getWindow().setAttributes(params);
        //透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(0x0000000));
    }

    private void init() {
        // A window feature must be requested before setContentView, because Android throws if a
        // feature is requested after content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_with_checkbox);
        mMsgView = (TextView) findViewById(R.id.message_txt);
        checkLayout = (LinearLayout) findViewById(R.id.check_layout);
        checkBox = (CheckBox) findViewById(R.id.share_order_check);
        cancelView = (TextView) findViewById(R.id.action_cancel_txt);
        confirmView = (TextView) findViewById(R.id.action_confirm_txt);
        checkTipTxt = (TextView) findViewById(R.id.share_order_tip);
        // Only the two buttons are routed through onClick; the checkbox reports through
        // setOnCheckChangeListener instead.
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.action_cancel_txt == id) {
            if (mNegativeListener != null) {
                mNegativeListener.onClick(this, ConfirmAndCheckDialog.TYPE_NEGATIVE);
            }
            // The dialog dismisses whether or not a listener is set, and only after the listener
            // has run.
            this.dismiss();
        } else if (R.id.action_confirm_txt == id) {
            if (mPositiveListener != null) {
                mPositiveListener.onClick(this, ConfirmAndCheckDialog.TYPE_POSITIVE);
            }
            this.dismiss();
        }
    }

    public void setOnCheckChangeListener(CompoundButton.OnCheckedChangeListener listener){
        checkBox.setOnCheckedChangeListener(listener);
    }

    public void setMessage(String msg) {
        mMsgView.setText(msg);
    }

    /**
     * Until showCheckBox or hideCheckBox is called, the checkbox row keeps whatever visibility the
     * layout declares.
     */
    public void showCheckBox() {
        checkLayout.setVisibility(View.VISIBLE);
    }

    public void hideCheckBox(){
        checkLayout.setVisibility(View.GONE);
    }

    public void setCheckText(String tip){
        checkTipTxt.setText(tip);
    }

    public void setNegativeButton(String cancelTxt, OnClickListener listener) {
        cancelView.setText(cancelTxt);
        mNegativeListener = listener;
    }

    public void setPositiveButton(String confirmTxt, OnClickListener listener) {
        confirmView.setText(confirmTxt);
        mPositiveListener = listener;
    }

    public void setNegativeTxtColor(int color){
        cancelView.setTextColor(color);
    }

    public void setPositiveTxtColor(int color){
        confirmView.setTextColor(color);
    }
    public void setChecked(boolean checked){
        checkBox.setChecked(checked);
    }

    /**
     * Inside a Dialog subclass, this nested interface shadows DialogInterface.OnClickListener, so
     * the listeners receive this dialog type.
     */
    public interface OnClickListener {
        void onClick(ConfirmAndCheckDialog dialog, int which);
    }
}
