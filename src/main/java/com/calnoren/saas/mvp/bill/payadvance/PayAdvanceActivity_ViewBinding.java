/*
 * Binds the payment-in-advance activity's widget fields and click handlers to views found under a
 * root view, and undoes that binding in unbind. The constructor looks up each view by resource id,
 * casts it to the widget type the field expects and stores it on the activity. For each of the six
 * clickable views it attaches a debouncing listener that forwards to a handler method on the
 * activity, and keeps the view so the listener can be detached later. unbind works once: it clears
 * the target reference first, so a second call throws IllegalStateException, and afterwards every
 * bound field on the activity is null.
 */
package com.calnoren.saas.mvp.bill.payadvance;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class PayAdvanceActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already released.
   */
  private PayAdvanceActivity target;

  /**
   * Kept only so unbind can remove the listener; the same holds for the other five View fields.
   */
  private View backBtnView;

  private View rightBtnView;

  private View tvPayWayMoreView;

  private View selectCustomerView;

  private View selectPreAmountView;

  private View moreBtnView;

  public PayAdvanceActivity_ViewBinding(PayAdvanceActivity target) {
    // Uses the window's decor view as the search root, so ids are looked up across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  public PayAdvanceActivity_ViewBinding(final PayAdvanceActivity target, View source) {
    this.target = target;

    View view;
    // 返回按钮
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'mBackBtn' and method 'onBackClick'");
    // castView throws if the found view is not a TextView.
    target.mBackBtn = Utils.castView(view, R.id.navbar_back_btn, "field 'mBackBtn'", TextView.class);
    backBtnView = view;
    // Butter Knife's debouncing listener drops further clicks until the main thread has run its
    // next posted task, so a fast double tap calls onBackClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });

    // Stored straight into the field instead of going through the shared local `view`; the effect
    // is the same.
    rightBtnView = Utils.findRequiredView(source, R.id.navbar_right_btn, "field 'mRightBtn' and method 'onRightBtnClick'");
    target.mRightBtn = Utils.castView(rightBtnView, R.id.navbar_right_btn, "field 'mRightBtn'", TextView.class);
    rightBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onRightBtnClick takes no argument, so the clicked view is not passed on, unlike the back
        // button.
        target.onRightBtnClick();
      }
    });

    // findRequiredViewAsType finds and casts in one call; views with no listener need no extra
    // field here.
    target.mBillNo = Utils.findRequiredViewAsType(source, R.id.tv_bill_no, "field 'mBillNo'", TextView.class);

    target.mCreateBillTime = Utils.findRequiredViewAsType(source, R.id.tv_create_bill_time, "field 'mCreateBillTime'", TextView.class);

    //往来单位
    target.seCustomer = Utils.findRequiredViewAsType(source, R.id.seCustomer, "field 'seCustomer'", TextView.class);

    //预收户
    target.prepayAccountName =  Utils.findRequiredViewAsType(source, R.id.sp_prepareAmountName, "field 'prepayAccountName'", TextView.class);

    //实收款
    target.amountCollected = Utils.findRequiredViewAsType(source, R.id.et_amountCollected, "field 'amountCollected'", EditText.class);

    //备注信息
    target.remark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'remark'", EditText.class);

    //其他收款方式
    view = Utils.findRequiredView(source, R.id.tv_pay_way_more, "field 'tvPayWayMore' and method 'onMorePayMethodClick'");
    target.tvPayWayMore = Utils.castView(view, R.id.tv_pay_way_more, "field 'tvPayWayMore'", TextView.class);
    tvPayWayMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMorePayMethodClick(p0);
      }
    });


    //折让
    target.llPayDiscount = Utils.findRequiredViewAsType(source, R.id.ll_pay_discount, "field 'llPayDiscount'", LinearLayout.class);
    target.etPayDiscount = Utils.findRequiredViewAsType(source, R.id.et_pay_discount, "field 'etPayDiscount'", EditText.class);

    //欠款
    target.llPayDebt = Utils.findRequiredViewAsType(source, R.id.ll_pay_debt, "field 'llPayDebt'", LinearLayout.class);
    target.etPayDebt = Utils.findRequiredViewAsType(source, R.id.et_pay_debt, "field 'etPayDebt'", EditText.class);

    //现金
    target.llPayAccountCash = Utils.findRequiredViewAsType(source, R.id.ll_pay_account_cash, "field 'llPayAccountCash'", LinearLayout.class);
    target.tvPayAccountCashName = Utils.findRequiredViewAsType(source, R.id.tv_pay_cash_name, "field 'tvPayAccountCashName'", TextView.class);
    target.etPayCash = Utils.findRequiredViewAsType(source, R.id.et_pay_cash, "field 'etPayCash'", EditText.class);

    //银行卡
    target.llPayAccountBank = Utils.findRequiredViewAsType(source, R.id.ll_pay_account_bank, "field 'llPayAccountBank'", LinearLayout.class);
    target.tvPayAccountBankName = Utils.findRequiredViewAsType(source, R.id.tv_pay_account_bank_name, "field 'tvPayAccountBankName'", TextView.class);
    target.etPayAccountBank = Utils.findRequiredViewAsType(source, R.id.et_pay_account_bank, "field 'etPayAccountBank'", EditText.class);

    //其他
    target.llPayAccountOther = Utils.findRequiredViewAsType(source, R.id.ll_pay_account_other, "field 'llPayAccountOther'", LinearLayout.class);
    target.tvPayAccountOtherName = Utils.findRequiredViewAsType(source, R.id.tv_pay_account_other_name, "field 'tvPayAccountOtherName'", TextView.class);
    target.etPayAccountOther = Utils.findRequiredViewAsType(source, R.id.et_pay_account_other, "field 'etPayAccountOther'", EditText.class);
    target.sign = Utils.findRequiredViewAsType(source, R.id.id_img_sign, "field 'sign'", ImageView.class);
    //客户点击事件
    view = Utils.findRequiredView(source, R.id.ll_selectcustomer, "method 'onSelectCustomerClick'");
    selectCustomerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCustomerClick();
      }
    });

    //预收账户
    view = Utils.findRequiredView(source, R.id.ll_selectpreamount, "method 'onSelectPreAmountClick'");
    selectPreAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectPreAmountClick();
      }
    });

    //更多按钮
    view = Utils.findRequiredView(source, R.id.navbar_right_more, "method 'onMoreBtnClick'");
    moreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreBtnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PayAdvanceActivity target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on views that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mRightBtn = null;

    target.mBillNo = null;
    target.mCreateBillTime = null;
    target.seCustomer = null;
    target.prepayAccountName = null;
    target.amountCollected = null;
    target.remark = null;
    target.tvPayWayMore = null;

    target.llPayDiscount = null;
    target.etPayDiscount = null;
    target.llPayDebt = null;
    target.etPayDebt = null;

    target.llPayAccountCash = null;
    target.tvPayAccountCashName = null;
    target.etPayCash = null;

    target.llPayAccountBank = null;
    target.tvPayAccountBankName = null;
    target.etPayAccountBank = null;

    target.llPayAccountOther = null;
    target.tvPayAccountOtherName = null;
    target.etPayAccountOther = null;

    target.sign = null;

    // The anonymous listeners capture the activity, so removing them stops the views from keeping
    // the activity reachable after unbind.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    tvPayWayMoreView.setOnClickListener(null);
    tvPayWayMoreView = null;
    selectCustomerView.setOnClickListener(null);
    selectCustomerView = null;
    selectPreAmountView.setOnClickListener(null);
    selectPreAmountView = null;
    moreBtnView.setOnClickListener(null);
    moreBtnView = null;
  }
}
