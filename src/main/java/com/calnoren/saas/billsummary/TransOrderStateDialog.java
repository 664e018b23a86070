/*
 * A centered dialog for filtering by transport state. It offers three choices ("off", "on", or
 * null for all) plus cancel and confirm buttons. Tapping a choice only moves the highlight and
 * changes the pending mTransState. The callback gets the value only on confirm; cancel or a tap
 * outside closes the dialog without calling back. Calling setLastSelect before show restores an
 * earlier pick, because show repaints the highlight from mTransState.
 */
package com.calnoren.saas.billsummary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnoren.saas.R;

/**
 * 运输单状态
 */
public class TransOrderStateDialog extends Dialog implements View.OnClickListener {
    public final static String TRANS_STATE_NO = "off";
    public final static String TRANS_STATE_HAS = "on";
    /**
     * "All" is null, so a callback must test for null rather than call equals on the value.
     */
    public final static String TRANS_STATE_ALL = null;
    private Context mContext;
    private TextView mNoTransStateTxt;
    private TextView mHasTransStateTxt;
    private TextView mAllTransStateTxt;
    private ImageView mNoTransSelectImg;
    private ImageView mHasTransSelectImg;
    private ImageView mAllTransSelectImg;

    /**
     * Starts as "all" (null) until setLastSelect or a choice tap changes it.
     */
    private String mTransState = TRANS_STATE_ALL;
    private OnTransStateCallback mTransStateCallback;

    public interface OnTransStateCallback {
        void onTransStateChoose(String transState);
    }

    public TransOrderStateDialog(Context context) {
        super(context);
        mContext = context;
        // The theme is set before initDialog because requestWindowFeature must run before
        // setContentView, or Android throws.
        setDialogTheme();
        initDialog();
    }

    private void initDialog() {
        setContentView(R.layout.dialog_trans_order_state);

        mNoTransStateTxt = (TextView) findViewById(R.id.no_trans_state_txt);
        mHasTransStateTxt = (TextView) findViewById(R.id.has_trans_state_txt);
        mAllTransStateTxt = (TextView) findViewById(R.id.all_trans_state_txt);

        mNoTransSelectImg = (ImageView) findViewById(R.id.no_trans_select_img);
        mHasTransSelectImg = (ImageView) findViewById(R.id.has_trans_select_img);
        mAllTransSelectImg = (ImageView) findViewById(R.id.all_trans_select_img);

        TextView cancelTxt = (TextView) findViewById(R.id.cancel_txt);
        TextView confirmTxt = (TextView) findViewById(R.id.confirm_txt);

        mNoTransStateTxt.setOnClickListener(this);
        mHasTransStateTxt.setOnClickListener(this);
        mAllTransStateTxt.setOnClickListener(this);

        cancelTxt.setOnClickListener(this);
        confirmTxt.setOnClickListener(this);
    }

    /**
     * Not checked: any non-null value other than "off" will highlight the "on" row in show.
     */
    public void setLastSelect(String transState) {
        mTransState = transState;
    }

    @Override
    public void show() {
        super.show();

        // Maps the state to a row index: null gives 2 (all), "off" gives 0, and anything else
        // gives 1.
        if (mTransState == null) {
            updateUi(2);
        } else if (mTransState.equals(TRANS_STATE_NO)) {
            updateUi(0);
        } else {
            updateUi(1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.no_trans_state_txt) {
            updateUi(0);
            mTransState = TRANS_STATE_NO;

        } else if (v.getId() == R.id.has_trans_state_txt) {
            updateUi(1);
            mTransState = TRANS_STATE_HAS;

        } else if (v.getId() == R.id.all_trans_state_txt) {
            updateUi(2);
            mTransState = TRANS_STATE_ALL;

        } else if (v.getId() == R.id.cancel_txt) {
            dismiss();

        } else if (v.getId() == R.id.confirm_txt) {
            // The callback is optional; without one, confirm just closes the dialog.
            if (mTransStateCallback != null) {
                mTransStateCallback.onTransStateChoose(mTransState);
            }
            dismiss();

        }
    }

    /**
     * flag 0, 1 and 2 are the no, has and all rows. The matching row gets the selected background,
     * blue text and a visible tick; the others are reset. Any other flag clears all three.
     */
    private void updateUi(int flag) {
        mNoTransStateTxt.setBackgroundResource((flag == 0) ? R.drawable.shape_bg_filter_selected : R.drawable.shape_bg_filter_normal);
        mHasTransStateTxt.setBackgroundResource((flag == 1) ? R.drawable.shape_bg_filter_selected : R.drawable.shape_bg_filter_normal);
        mAllTransStateTxt.setBackgroundResource((flag == 2) ? R.drawable.shape_bg_filter_selected : R.drawable.shape_bg_filter_normal);

        mNoTransStateTxt.setTextColor((flag == 0) ? ContextCompat.getColor(mContext, R.color.blueStatus) : ContextCompat.getColor(mContext, R.color.text_color_dark));
        mHasTransStateTxt.setTextColor((flag == 1) ? ContextCompat.getColor(mContext, R.color.blueStatus) : ContextCompat.getColor(mContext, R.color.text_color_dark));
        mAllTransStateTxt.setTextColor((flag == 2) ? ContextCompat.getColor(mContext, R.color.blueStatus) : ContextCompat.getColor(mContext, R.color.text_color_dark));

        mNoTransSelectImg.setVisibility((flag == 0) ? View.VISIBLE : View.GONE);
        mHasTransSelectImg.setVisibility((flag == 1) ? View.VISIBLE : View.GONE);
        mAllTransSelectImg.setVisibility((flag == 2) ? View.VISIBLE : View.GONE);
    }

    private void setDialogTheme() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is fully transparent so only the layout's own shapes show, with
        // the dim applied behind the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 85% of the screen, truncated to whole pixels; for example, 1080 px wide gives
        // 918. Height wraps the content.
        lp.width = (int) (dm.widthPixels * 0.85f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Optional; if it is never set, confirm closes the dialog without reporting the choice.
     */
    public void setTransStateCallback(OnTransStateCallback transStateCallback) {
        mTransStateCallback = transStateCallback;
    }
}
