/*
 * Shows the outcome of a code payment: when the view is first set up, and again each time the
 * fragment becomes visible, it reads the pay result, consumer and employee from the hosting
 * CodePayActivity and fills the bound text views. initParams also wires up the navbar title, the
 * back button and a "more" popup. That popup has one entry, which opens CodePayListActivity. The
 * received date shown is one day after the pay date taken from the result's pay time.
 */
package com.calnoren.saas.mvp.codepay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevio.library.app.BaseFragment;
import com.calnoren.saas.R;
import com.calnoren.saas.pojo.PayResult;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.TitlePopup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CodePaySuccessFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.cusname_tv)
    TextView cusnameTv;
    @BindView(R.id.empname_tv)
    TextView emnameTv;
    @BindView(R.id.actmoney_tv)
    TextView actmoney_tv;
    @BindView(R.id.paymoney_tv)
    TextView paymoney_tv;
    @BindView(R.id.paytype_tv)
    TextView paytype_tv;
    @BindView(R.id.receivedtime_tv)
    TextView receivedtime_tv;
    @BindView(R.id.rate_tv)
    TextView rate_tv;
    /**
     * Built in initParams with a single action; onClick anchors it to the tapped more button.
     */
    private TitlePopup titlePopup;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_code_pay_success;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fills the @BindView fields from the inflated view; they stay null until this runs, so
        // showInfo relies on it having happened first.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initParams(View view) {
        TextView nav_title = (TextView) findViewById(R.id.navbar_title_text);

        nav_title.setText("收款结果");
        findViewById(R.id.navbar_right_more).setVisibility(View.VISIBLE);
        findViewById(R.id.navbar_right_more).setOnClickListener(this);
        findViewById(R.id.navbar_back_btn).setOnClickListener(this);
        titlePopup = new TitlePopup(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopup.addAction(new ActionItem(getContext(), "收款明细", R.drawable.zhangdan));

        titlePopup.setItemOnClickListener((item, position) -> {
            // The tapped entry is recognised by its title text, so this string must match the one
            // given to the ActionItem above.
            if (item.mTitle.equals("收款明细")) {
                Intent intent = new Intent(getContext(), CodePayListActivity.class);
                getActivity().startActivity(intent);
            }
        });
        showInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible, so a result changed in the activity
        // while it was hidden appears when it is shown again.
        if (!hidden) {
            showInfo();
        }
    }

    private void showInfo() {
        try {
            // Assumes the host is CodePayActivity; any other activity makes the cast throw
            // ClassCastException, which the catch below does not handle.
            PayResult result = ((CodePayActivity) getActivity()).getPayResult();
            cusnameTv.setText(((CodePayActivity) getActivity()).getConsumer().getName());
            emnameTv.setText(((CodePayActivity) getActivity()).getEmployee().getName());
            // The fee rate is written without exponent via toPlainString and given a percent sign
            // before it is inserted into the pay_success_rate string.
            rate_tv.setText(getResources().getString(R.string.pay_success_rate,
                    result.getRecfeeAmtRate().toPlainString() + "%"));
            actmoney_tv.setText(result.getAmt().toPlainString());
            paymoney_tv.setText("" + result.getAmt().toPlainString());
            // Only the exact value "WECHAT" maps to the WeChat label; any other pay type,
            // including a different letter case, shows the Alipay label.
            paytype_tv.setText(result.getPayType().equals("WECHAT") ? "微信" : "支付宝");

            // The first eight characters of the pay time are read as yyyyMMdd; a pay time shorter
            // than eight characters throws StringIndexOutOfBoundsException, which is not caught
            // here.
            String pattern = result.getPayTime().substring(0, 8);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(pattern));
            // 到账日期为支付日期的次日
            calendar.add(Calendar.DAY_OF_MONTH, +1);
            // Calendar rolls over month and year ends, so a pay date on the last day of December
            // gives the first of January of the next year.
            Date date = calendar.getTime();
            receivedtime_tv.setText(format.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_right_more:
                // Opens the popup anchored to the tapped more button, passing 10 through to
                // TitlePopup.show as is.
                titlePopup.show(v, 10);
                break;
            case R.id.navbar_back_btn:
                getActivity().finish();
                break;
        }
    }

}
