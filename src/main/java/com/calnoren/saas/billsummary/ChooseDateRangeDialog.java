/*
 * A date range dialog whose start and end fields each open a date picker and whose query button
 * hands both picked dates to OnDateChooseCallback and closes. Picked dates arrive as strings in a
 * handler message, are kept in mStartDate and mEndDate, and are echoed into the matching text
 * view. A date that was never picked stays null and is passed on as null.
 */
package com.calnoren.saas.billsummary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.ui.ViewAllBillActivity;

public class ChooseDateRangeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView mStartDateTxt;
    private TextView mEndDateTxt;
    private Button mQueryBtn;

    /**
     * Both start as null and are set only by picker results; they keep their values across
     * repeated shows of the same dialog.
     */
    private String mStartDate;
    private String mEndDate;

    private OnDateChooseCallback mDateChooseCallback;

    public ChooseDateRangeDialog(Context context) {
        super(context);
        mContext = context;
        setDialogTheme();
        initDialog();
    }

    private void initDialog() {
        setContentView(R.layout.dialog_choose_date_range);
        mStartDateTxt = findViewById(R.id.tv_startdate);
        mEndDateTxt = findViewById(R.id.tv_enddate);
        mQueryBtn = findViewById(R.id.btn_query);

        mStartDateTxt.setOnClickListener(this);
        mEndDateTxt.setOnClickListener(this);
        mQueryBtn.setOnClickListener(this);
    }

    private void setDialogTheme() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        DisplayMetrics defaultInfo = getContext().getResources().getDisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 85% of the screen width, truncated to int; the height wraps the content.
        params.width = (int)(defaultInfo.widthPixels * 0.85f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_startdate){
            // The date type tells the shared picker handler which field to fill.
            doShowDatePickerDialog(ViewAllBillActivity.DateType.OTHER_START.getType());
        } else if(view.getId() == R.id.tv_enddate){
            doShowDatePickerDialog(ViewAllBillActivity.DateType.OTHER_END.getType());
        } else if (view.getId() == R.id.btn_query){
            // Either date may still be null here, and the two are passed in the order they were
            // picked, with no comparison between them.
            if (mDateChooseCallback != null)
                mDateChooseCallback.onDateChoose(mStartDate, mEndDate);
            dismiss();
        }
    }

    private void doShowDatePickerDialog(final int dateType) {
        ViewUtils.showDatePickerDialog(mContext, new MyHandler() {
            @Override
            public void onHandleMessage(Message message) {
                // what == 1: a date was picked
                if (message.what == 1) {

                    // The picked date is carried in message.obj as a String, in whatever format
                    // the picker produces.
                    String dateStr = (String) message.obj;
                    // Any type other than OTHER_START, including OTHER_END, writes the end date.
                    if (dateType == ViewAllBillActivity.DateType.OTHER_START.getType()) {
                        mStartDate = dateStr;
                        mStartDateTxt.setText(mStartDate);
                    } else {
                        mEndDate = dateStr;
                        mEndDateTxt.setText(mEndDate);
                    }
                }
            }
        });
    }

    public void setDateChooseCallback(OnDateChooseCallback dateChooseCallback) {
        mDateChooseCallback = dateChooseCallback;
    }

    public interface OnDateChooseCallback{
        void onDateChoose(String startDate, String endDate);
    }
}
