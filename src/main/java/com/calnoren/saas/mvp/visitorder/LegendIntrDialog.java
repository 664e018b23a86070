/*
 * Shows a legend dialog anchored to the bottom-left, with one row that toggles the no-recent-visit
 * display and reports each change to an OnShowUnvisitCustomerListener. The host sets the starting
 * state with setShowNoRecentVisit before the view is built. initView paints the row text black
 * when the display is on and gray when it is off, and the click handler keeps the color, the flag
 * and the listener call in step. A floating hint is shown for three seconds on each opening until
 * one such timer has fired in the process.
 */
package com.calnoren.saas.mvp.visitorder;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.mvp.IBaseFragmentDialog;

public class LegendIntrDialog extends IBaseFragmentDialog
{
    private LinearLayout llNoRecentVisit;
    private TextView tvFloatHint;
    private TextView tvNoRecentVisit;

    /**
     * Static, so it is shared by every instance: once any dialog's timer fires, later dialogs
     * start with the hint hidden.
     */
    private static boolean showHint = true;  //是否展示无最近拜访客户提示
    /**
     * initView reads this for the starting color, so it must be set before the dialog's view is
     * created; the click handler flips it afterwards.
     */
    private boolean showNoRecentVisit;   //是否显示无最近拜访客户
    private OnShowUnvisitCustomerListener mOnShowUnvisitCustomerListener;

    public void setOnShowUnvisitCustomerListener(OnShowUnvisitCustomerListener onShowUnvisitCustomerListener)
    {
        this.mOnShowUnvisitCustomerListener = onShowUnvisitCustomerListener;
    }

    public boolean isShowNoRecentVisit()
    {
        return showNoRecentVisit;
    }

    public void setShowNoRecentVisit(boolean showNoRecentVisit)
    {
        this.showNoRecentVisit = showNoRecentVisit;
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.dialog_legend;
    }

    @Override
    protected void initData(Bundle arguments)
    {

    }

    @Override
    public void onStart()
    {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(true);

        Window window = getDialog().getWindow();

        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        DisplayMetrics outMetrics = new DisplayMetrics();

        // Without an activity the method returns here, leaving gravity, size and dim amount at
        // their defaults. The outside-touch cancel and the transparent background set above still
        // apply.
        if (mActivity == null) {
            return;
        }
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        // Anchors the window to the bottom-left corner, sizes it to its content and dims what lies
        // behind it by 0.35.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.LEFT | Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        attributes.dimAmount = 0.35f;
        window.setAttributes(attributes);

    }

    @Override
    protected void initView(View view)
    {
        setNavTitle("图例说明");

        llNoRecentVisit = (LinearLayout) view.findViewById(R.id.ll_no_recent_visit);
        tvFloatHint = (TextView) view.findViewById(R.id.tv_float_hint);
        tvNoRecentVisit = (TextView) view.findViewById(R.id.tv_no_recent_visit);
        if (showNoRecentVisit)
        {
            tvNoRecentVisit.setTextColor(Color.BLACK);
        }
        else
        {
            tvNoRecentVisit.setTextColor(Color.GRAY);
        }

        //首次进入展示该提示框3秒钟
        if (showHint)
        {
            tvFloatHint.setVisibility(View.VISIBLE);
            // Hiding the hint and clearing the static flag happen together after 3000 ms.
            tvFloatHint.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    tvFloatHint.setVisibility(View.GONE);
                    showHint = false;
                }
            }, 3000);
        }
        else
        {
            tvFloatHint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViewData()
    {
        // backUp is not declared in this class, so it comes from IBaseFragmentDialog; it is hidden
        // for this dialog.
        backUp.setVisibility(View.GONE);
    }

    @Override
    protected void initListener()
    {
        llNoRecentVisit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener receives the new state, which is the opposite of the flag before
                // the flip. With no listener set, only the color and the flag change.
                if (showNoRecentVisit)   //如果之前已经展示，点击相当于隐藏
                {
                    if (mOnShowUnvisitCustomerListener != null)
                    {
                        mOnShowUnvisitCustomerListener.onShowUnvisitCustomer(false);
                    }
                    tvNoRecentVisit.setTextColor(Color.GRAY);

                }
                else
                {
                    if (mOnShowUnvisitCustomerListener != null)
                    {
                        mOnShowUnvisitCustomerListener.onShowUnvisitCustomer(true);
                    }
                    tvNoRecentVisit.setTextColor(Color.BLACK);

                }
                // The flip comes last so that both branches above test the state from before the
                // click.
                showNoRecentVisit = !showNoRecentVisit;
            }
        });
    }


}
