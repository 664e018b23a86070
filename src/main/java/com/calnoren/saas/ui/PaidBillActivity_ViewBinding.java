package com.calnoren.saas.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.flexbox.FlexboxLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class PaidBillActivity_ViewBinding implements Unbinder {
  private PaidBillActivity target;

  private View view_navbar_right_btn;
  private View view_ll_sele_worker;
  private View view_navbar_back_btn;
  private View view_pay_method_btn;
  private View view_ll_sele_customer;
  private View view_tv_time_start;
  private View view_tv_time_end;

  @UiThread
  public PaidBillActivity_ViewBinding(PaidBillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaidBillActivity_ViewBinding(final PaidBillActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.navbar_right_btn, "field 'rightBtn' and method 'submit'");
    target.rightBtn = Utils.castView(view, R.id.navbar_right_btn, "field 'rightBtn'", TextView.class);
    view_navbar_right_btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sele_worker, "field 'selectWorkerLayout' and method 'selectWorker'");
    target.selectWorkerLayout = Utils.castView(view, R.id.ll_sele_worker, "field 'selectWorkerLayout'", RelativeLayout.class);
    view_ll_sele_worker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectWorker();
      }
    });
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp' and method 'backUp'");
    target.backUp = view;
    view_navbar_back_btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_method_btn, "field 'mPayMethodBtn' and method 'showPayMethod'");
    target.mPayMethodBtn = Utils.castView(view, R.id.pay_method_btn, "field 'mPayMethodBtn'", TextView.class);
    view_pay_method_btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPayMethod();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sele_customer, "method 'selectCoustom'");
    view_ll_sele_customer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCoustom();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time_start, "field 'timeStart' and method 'onBillTimeStartClick'");
    target.timeStart = Utils.castView(view, R.id.tv_time_start, "field 'timeStart'", TextView.class);
    view_tv_time_start = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBillTimeStartClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time_end, "field 'timeEnd' and method 'onBillTimeEndClick'");
    target.timeEnd = Utils.castView(view, R.id.tv_time_end, "field 'timeEnd'", TextView.class);
    view_tv_time_end = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBillTimeEndClick();
      }
    });
    target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRlRoot'", RelativeLayout.class);
    target.rightMore = Utils.findRequiredViewAsType(source, R.id.navbar_right_more, "field 'rightMore'", ImageButton.class);
    target.seCustomer = Utils.findRequiredViewAsType(source, R.id.tv_customer, "field 'seCustomer'", TextView.class);
    target.selectTimeParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_sele_time_layout, "field 'selectTimeParentLayout'", RelativeLayout.class);
    target.selectWorkerParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_sele_worker_layout, "field 'selectWorkerParentLayout'", LinearLayout.class);
    target.selectTimeLayout = Utils.findRequiredViewAsType(source, R.id.ll_sele_time, "field 'selectTimeLayout'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.salebilldate = Utils.findRequiredViewAsType(source, R.id.tv_salebilldate, "field 'salebilldate'", TextView.class);
    target.salebillid = Utils.findRequiredViewAsType(source, R.id.tv_salebillid, "field 'salebillid'", TextView.class);
    target.tvTotalDebt = Utils.findRequiredViewAsType(source, R.id.tv_totalDebt, "field 'tvTotalDebt'", TextView.class);
    target.tvThisReceived = Utils.findRequiredViewAsType(source, R.id.tv_thisReceived, "field 'tvThisReceived'", TextView.class);
    target.tvThisRealReceived = Utils.findRequiredViewAsType(source, R.id.tv_thisRealReceived, "field 'tvThisRealReceived'", TextView.class);
    target.tvThisDiscount = Utils.findRequiredViewAsType(source, R.id.tv_thisDiscount, "field 'tvThisDiscount'", TextView.class);
    target.mClearTimeImg = Utils.findRequiredViewAsType(source, R.id.delete_time, "field 'mClearTimeImg'", ImageView.class);
    target.tv_worker = Utils.findRequiredViewAsType(source, R.id.tv_worker, "field 'tv_worker'", TextView.class);
    target.mLabelCusTv = Utils.findRequiredViewAsType(source, R.id.tv_kh, "field 'mLabelCusTv'", TextView.class);
    target.mPayMethodLayout = Utils.findRequiredViewAsType(source, R.id.pay_method_layout, "field 'mPayMethodLayout'", FlexboxLayout.class);
    target.imgState = Utils.findRequiredViewAsType(source, R.id.id_img_state, "field 'imgState'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaidBillActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlRoot = null;
    target.backUp = null;
    target.rightBtn = null;
    target.rightMore = null;
    target.seCustomer = null;
    target.selectTimeParentLayout = null;
    target.selectWorkerParentLayout = null;
    target.selectWorkerLayout = null;
    target.selectTimeLayout = null;
    target.timeStart = null;
    target.timeEnd = null;
    target.listView = null;
    target.salebilldate = null;
    target.salebillid = null;
    target.tvTotalDebt = null;
    target.tvThisReceived = null;
    target.tvThisRealReceived = null;
    target.tvThisDiscount = null;
    target.mClearTimeImg = null;
    target.tv_worker = null;
    target.mLabelCusTv = null;
    target.mPayMethodBtn = null;
    target.mPayMethodLayout = null;
    target.imgState = null;

    view_navbar_right_btn.setOnClickListener(null);
    view_navbar_right_btn = null;
    view_ll_sele_worker.setOnClickListener(null);
    view_ll_sele_worker = null;
    view_navbar_back_btn.setOnClickListener(null);
    view_navbar_back_btn = null;
    view_pay_method_btn.setOnClickListener(null);
    view_pay_method_btn = null;
    view_ll_sele_customer.setOnClickListener(null);
    view_ll_sele_customer = null;
    view_tv_time_start.setOnClickListener(null);
    view_tv_time_start = null;
    view_tv_time_end.setOnClickListener(null);
    view_tv_time_end = null;
  }
}
