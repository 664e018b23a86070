/*
 * A filter dialog that lets the user pick one bill state from up to five labelled rows and reports
 * it through OnBillStateCallback on confirm. The constructor sets the window style, inflates the
 * layout and, by page type, fills the row labels, showing either three or five rows with the last
 * "all" row highlighted. Each row click repaints the selection through updateUi and stores a state
 * code string in mBillState, where null stands for all; confirm hands mBillState to the callback.
 * setLastSelect has to be called before show so that show can restore an earlier choice.
 */
package com.calnoren.saas.billsummary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;

public class ChooseBillStateDialog extends Dialog implements View.OnClickListener {

    /**
     * Page type value compared against Constants.BillType to choose both the row labels and the
     * state codes that clicks store.
     */
    private int mPageType;
    private Context mContext;
    private TextView mStateTxt1;
    private TextView mStateTxt2;
    private TextView mStateTxt3;
    private TextView mStateTxt4;
    private TextView mStateTxt5;
    private TextView mCancelTxt;
    private TextView mConfirmTxt;
    private ImageView mStateSelectImg1;
    private ImageView mStateSelectImg2;
    private ImageView mStateSelectImg3;
    private ImageView mStateSelectImg4;
    private ImageView mStateSelectImg5;
    private LinearLayout mLineLayout2;

    private OnBillStateCallback mBillStateCallback;
    /**
     * Pending selection as a numeric string, or null for all; it is kept through cancel and
     * dismiss, so reopening the same dialog restores it in show.
     */
    private String mBillState = null;

    public ChooseBillStateDialog(Context context, int pageType) {
        super(context);
        mContext = context;
        mPageType = pageType;
        // Window features must be requested before setContentView, so the theme is applied before
        // initDialog inflates the layout.
        setDialogTheme();
        initDialog();
    }

    private void initDialog() {
        setContentView(R.layout.dialog_choose_bill_state);
        mStateTxt1 = findViewById(R.id.state_1_txt);
        mStateTxt2 = findViewById(R.id.state_2_txt);
        mStateTxt3 = findViewById(R.id.state_3_txt);
        mStateTxt4 = findViewById(R.id.state_4_txt);
        mStateTxt5 = findViewById(R.id.state_5_txt);
        mStateSelectImg1 = findViewById(R.id.state_1_img);
        mStateSelectImg2 = findViewById(R.id.state_2_img);
        mStateSelectImg3 = findViewById(R.id.state_3_img);
        mStateSelectImg4 = findViewById(R.id.state_4_img);
        mStateSelectImg5 = findViewById(R.id.state_5_img);
        mLineLayout2 = findViewById(R.id.line_layout_2);
        mCancelTxt = findViewById(R.id.cancel_txt);
        mConfirmTxt = findViewById(R.id.confirm_txt);
        mStateTxt1.setOnClickListener(this);
        mStateTxt2.setOnClickListener(this);
        mStateTxt3.setOnClickListener(this);
        mStateTxt4.setOnClickListener(this);
        mStateTxt5.setOnClickListener(this);
        mCancelTxt.setOnClickListener(this);
        mConfirmTxt.setOnClickListener(this);

        // Cost-agree and pre-order pages use five rows; inventory and every other type use three,
        // with rows 4 and 5 and the second line layout hidden.
        if(mPageType == Constants.BillType.COST_AGREE.getValue()){
            initItemWithCostAgree();
        } else if (mPageType == Constants.BillType.INVENTORY.getValue()){
            initItemsWithInventory();
        } else if (mPageType == Constants.BillType.PRE_ORDER.getValue()){
            initItemsWithPreOrder();
        } else {
            initCommonItems();
        }
    }

    private void initItemWithCostAgree() {
        mLineLayout2.setVisibility(View.VISIBLE);
        mStateTxt1.setText("未审核");
        mStateTxt2.setText("已审核");
        mStateTxt3.setText("已终止");
        mStateTxt4.setText("驳回");
        mStateTxt5.setText("全部");

        // Marks the fifth row as the starting selection, matching a null mBillState, which means
        // all.
        mStateTxt5.setBackgroundResource(R.drawable.shape_bg_filter_selected);
        mStateTxt5.setTextColor(ContextCompat.getColor(mContext, R.color.blueStatus));
        mStateSelectImg5.setVisibility(View.VISIBLE);
    }

    private void initItemsWithInventory() {
        mLineLayout2.setVisibility(View.GONE);
        mStateTxt1.setText("盘点中");
        mStateTxt2.setText("盘点结束");
        mStateTxt3.setText("全部");
        // Hidden rows cannot be clicked, so on this page type onClick only ever receives rows 1 to
        // 3.
        mStateTxt4.setVisibility(View.GONE);
        mStateTxt5.setVisibility(View.GONE);

        mStateTxt3.setBackgroundResource(R.drawable.shape_bg_filter_selected);
        mStateTxt3.setTextColor(ContextCompat.getColor(mContext, R.color.blueStatus));

        mStateSelectImg3.setVisibility(View.VISIBLE);
        mStateSelectImg4.setVisibility(View.GONE);
        mStateSelectImg5.setVisibility(View.GONE);
    }

    private void initItemsWithPreOrder() {
        mLineLayout2.setVisibility(View.VISIBLE);
        mStateTxt1.setText("未审核");
        mStateTxt2.setText("已审核");
        mStateTxt3.setText("已终止");
        mStateTxt4.setText("终止单");
        mStateTxt5.setText("全部");

        mStateTxt5.setBackgroundResource(R.drawable.shape_bg_filter_selected);
        mStateTxt5.setTextColor(ContextCompat.getColor(mContext, R.color.blueStatus));
        mStateSelectImg5.setVisibility(View.VISIBLE);
    }

    private void initCommonItems(){
        mLineLayout2.setVisibility(View.GONE);
        mStateTxt1.setText("未审核");
        mStateTxt2.setText("已审核");
        mStateTxt3.setText("全部");
        mStateTxt4.setVisibility(View.GONE);
        mStateTxt5.setVisibility(View.GONE);

        mStateTxt3.setBackgroundResource(R.drawable.shape_bg_filter_selected);
        mStateTxt3.setTextColor(ContextCompat.getColor(mContext, R.color.blueStatus));

        mStateSelectImg3.setVisibility(View.VISIBLE);
        mStateSelectImg4.setVisibility(View.GONE);
        mStateSelectImg5.setVisibility(View.GONE);
    }

    /**
     * Only stores the value; the UI changes on the next show. The string must be null or parse as
     * an int from 0 to 4.
     */
    public void setLastSelect(String billState) {
        mBillState = billState;
    }

    @Override
    public void show() {
        super.show();
        // With null, the highlight set during construction or by the last click stays as it is.
        if (mBillState == null) return;
        // The stored code doubles as the row index: for example "2" on a cost-agree page
        // highlights the third row. A non-numeric string makes Integer.parseInt throw
        // NumberFormatException.
        updateUi(Integer.parseInt(mBillState));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.state_1_txt){
            updateUi(0);
            mBillState = "0";
        } else if (v.getId() == R.id.state_2_txt){
            updateUi(1);
            mBillState = "1";
        } else if (v.getId() == R.id.state_3_txt){
            // Row 3 is a real state (code "2") on five-row pages but the all row on three-row
            // pages, where null is stored.
            updateUi(2);
            if (mPageType == Constants.BillType.COST_AGREE.getValue()){
                mBillState = "2";
            } else if(mPageType == Constants.BillType.INVENTORY.getValue()){
                mBillState = null;
            } else if (mPageType == Constants.BillType.PRE_ORDER.getValue()){
                mBillState = "2";
            } else {
                mBillState = null;
            }

        } else if (v.getId() == R.id.state_4_txt){
            // Only the two five-row page types set a code here; for any other type mBillState
            // keeps its previous value.
            updateUi(3);
            if (mPageType == Constants.BillType.COST_AGREE.getValue()){
                mBillState = "3";
            } else if (mPageType == Constants.BillType.PRE_ORDER.getValue()){
                mBillState = "3";
            }
        } else if (v.getId() == R.id.state_5_txt){
            updateUi(4);
            if (mPageType == Constants.BillType.COST_AGREE.getValue()){
                mBillState = null;
            } else if (mPageType == Constants.BillType.PRE_ORDER.getValue()){
                mBillState = null;
            }
        } else if (v.getId() == R.id.cancel_txt){
            // Cancel closes without calling back, but a row clicked before it has already changed
            // mBillState.
            dismiss();
        } else if (v.getId() == R.id.confirm_txt){
            // The callback may receive null, meaning no state filter.
            if (mBillStateCallback != null)
                mBillStateCallback.onBillStateChoose(mBillState);
            dismiss();
        }
    }

    /**
     * Paints one of the five rows as selected through its background, text color and check image;
     * a value outside 0 to 4 leaves all five unselected.
     */
    private void updateUi(int which){
        mStateTxt1.setBackgroundResource(which == 0 ? R.drawable.shape_bg_filter_selected : R.drawable.shape_bg_filter_normal);
        mStateTxt2.setBackgroundResource(which == 1 ? R.drawable.shape_bg_filter_selected : R.drawable.shape_bg_filter_normal);
        mStateTxt3.setBackgroundResource(which == 2 ? R.drawable.shape_bg_filter_selected : R.drawable.shape_bg_filter_normal);
        mStateTxt4.setBackgroundResource(which == 3 ? R.drawable.shape_bg_filter_selected : R.drawable.shape_bg_filter_normal);
        mStateTxt5.setBackgroundResource(which == 4 ? R.drawable.shape_bg_filter_selected : R.drawable.shape_bg_filter_normal);

        mStateTxt1.setTextColor(ContextCompat.getColor(mContext, which == 0 ? R.color.blueStatus : R.color.text_color_dark));
        mStateTxt2.setTextColor(ContextCompat.getColor(mContext, which == 1 ? R.color.blueStatus : R.color.text_color_dark));
        mStateTxt3.setTextColor(ContextCompat.getColor(mContext, which == 2 ? R.color.blueStatus : R.color.text_color_dark));
        mStateTxt4.setTextColor(ContextCompat.getColor(mContext, which == 3 ? R.color.blueStatus : R.color.text_color_dark));
        mStateTxt5.setTextColor(ContextCompat.getColor(mContext, which == 4 ? R.color.blueStatus : R.color.text_color_dark));

        mStateSelectImg1.setVisibility(which == 0 ? View.VISIBLE : View.GONE);
        mStateSelectImg2.setVisibility(which == 1 ? View.VISIBLE : View.GONE);
        mStateSelectImg3.setVisibility(which == 2 ? View.VISIBLE : View.GONE);
        mStateSelectImg4.setVisibility(which == 3 ? View.VISIBLE : View.GONE);
        mStateSelectImg5.setVisibility(which == 4 ? View.VISIBLE : View.GONE);
    }

    private void setDialogTheme() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show, with dimming behind
        // and a tap outside cancelling.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sizes the window once attached to 85% of the screen width: on a 1080-pixel wide screen
        // (int)(1080 * 0.85f) gives 918 pixels, while the height wraps the content.
        DisplayMetrics defaultInfo = getContext().getResources().getDisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int)(defaultInfo.widthPixels * 0.85f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public void setBillStateCallback(OnBillStateCallback callback){
        this.mBillStateCallback = callback;
    }

    /**
     * Receives the confirmed state code string, or null for all.
     */
    public interface OnBillStateCallback{
        void onBillStateChoose(String billState);
    }
}
