/*
 * Drives the payment-code screen inside CodePayActivity. User taps are handed to the host
 * activity, and the host pushes data back through the public setters. The mode returned by the
 * host's initData picks which rows are shown. Showing the fragment calls the host's startLoop and
 * hiding it calls cleanLoop, so the two calls follow the fragment's visibility.
 */
package com.calnoren.saas.mvp.codepay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoren.common.base.BaseAppFragment;
import com.calnoren.saas.R;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.TitlePopup;

public class CodePayFragment extends BaseAppFragment implements View.OnClickListener {
    /**
     * These views are looked up in initParams; until then they are null, which is why the setters
     * below check for null.
     */
    private TextView cusnameTv, emnameTv, tv_pay_account, tv_bill_num;
    private TitlePopup titlePopup;
    private ImageView codeImg;
    /**
     * Mode returned by CodePayActivity.initData; only 0 and 1 change the layout, and any other
     * value leaves the layout's default visibilities.
     */
    private int mType;

    @Override
    protected void initParams(View containerView) {
        ((TextView) findViewById(R.id.navbar_title_text)).setText("收钱码");
        findViewById(R.id.navbar_right_more).setVisibility(View.VISIBLE);
        findViewById(R.id.navbar_right_more).setOnClickListener(this);
        tv_pay_account = findViewById(R.id.tv_pay_account);
        tv_bill_num = findViewById(R.id.tv_bill_num);
        cusnameTv = findViewById(R.id.cusname_tv);
        emnameTv = findViewById(R.id.emname_tv);
        codeImg = findViewById(R.id.code_img);
        // The popup sizes itself to its content and holds the single action added on the next
        // line.
        titlePopup = new TitlePopup(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopup.addAction(new ActionItem(getContext(), "收款明细", R.drawable.zhangdan));
        // The item is matched by its title text, so the string checked here must stay identical to
        // the one passed to ActionItem above.
        titlePopup.setItemOnClickListener((item, position) -> {
            if (item.mTitle.equals("收款明细")) {
                // After opening the list screen, the host's cleanLoop is called, the same call
                // made when this fragment is hidden.
                startActivity(new Intent(getContext(), CodePayListActivity.class));
                ((CodePayActivity) getActivity()).cleanLoop();
            }
        });
        // Casts the host to CodePayActivity; any other host throws ClassCastException here and in
        // every other cast in this class.
        mType = ((CodePayActivity) getActivity()).initData();
        // Mode 0: the customer and salesman rows are tappable with their required markers shown,
        // and the bill row is hidden.
        if (mType == 0) {
            findViewById(R.id.selectCus_ll).setOnClickListener(this);
            findViewById(R.id.selectEm_ll).setOnClickListener(this);
            findViewById(R.id.ll_pay_bill).setVisibility(View.GONE);
            findViewById(R.id.customer_must).setVisibility(View.VISIBLE);
            findViewById(R.id.employee_must).setVisibility(View.VISIBLE);
        } else if (mType == 1) {
            findViewById(R.id.ll_pay_bill).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_arrow_1).setVisibility(View.GONE);
            findViewById(R.id.iv_arrow_2).setVisibility(View.GONE);
            findViewById(R.id.customer_must).setVisibility(View.GONE);
            findViewById(R.id.employee_must).setVisibility(View.GONE);
        }

        findViewById(R.id.navbar_back_btn).setOnClickListener(this);
        findViewById(R.id.tv_change_pay_account).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_code_pay;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_back_btn:
                getActivity().finish();
                break;
            case R.id.navbar_right_more:
                titlePopup.show(v, 10);
                break;
            case R.id.selectCus_ll:
                ((CodePayActivity) getActivity()).showSelectCustomer();
                break;
            case R.id.selectEm_ll:
                ((CodePayActivity) getActivity()).selectEmployee();
                break;
            case R.id.tv_change_pay_account:
                ((CodePayActivity) getActivity()).showChangeAccount();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, any customer already chosen on the host is re-applied before the
        // loop restarts; on hiding, the loop is stopped.
        if (!hidden) {
            if (((CodePayActivity) getActivity()).getConsumer() != null) {
                setCustomer(((CodePayActivity) getActivity()).getConsumer());
            }
            ((CodePayActivity) getActivity()).startLoop();
        } else {
            ((CodePayActivity) getActivity()).cleanLoop();
        }
    }

    //设置当前收款账户
    public void setPayAccount(CodePayAccount account) {
        // Calls made before initParams has run are dropped instead of throwing.
        if (tv_pay_account == null) {
            return;
        }
        tv_pay_account.setText(account.getShowName());
    }

    //获取收款账户失败
    public void setPayAccountError() {
        if (tv_pay_account == null) {
            return;
        }
        tv_pay_account.setText("获取收款账户失败,点击更换重新获取");
    }

    //单据支付信息
    public void setBillInfo(String money) {
        if (tv_bill_num == null) {
            return;
        }
        // Null and empty amounts both clear the bill text.
        if (!TextUtils.isEmpty(money)) {
            tv_bill_num.setText(money);
        } else {
            tv_bill_num.setText("");
        }
    }

    /**
     * Dereferences the argument without a check; onHiddenChanged only calls it after confirming
     * the host's consumer is non-null.
     */
    public void setCustomer(Consumer cusNmae) {
        cusnameTv.setText(cusNmae.getName());
    }

    public void setEmpName(Salesman emName) {
        // A null salesman puts the placeholder prompt back.
        if (emName != null) {
            emnameTv.setText(emName.getName());
        } else {
            emnameTv.setText("请选择业务员");
        }
    }

    public void showScanCode(Bitmap bitmap) {
        // A null bitmap keeps the current image, and nothing is drawn once the fragment is
        // detached.
        if (bitmap == null) return;
        if (getActivity() != null) {
            codeImg.setImageBitmap(bitmap);
        }
    }

}
