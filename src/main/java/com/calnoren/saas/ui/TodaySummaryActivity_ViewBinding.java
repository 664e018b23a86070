/*
 * Connects a TodaySummaryActivity to the views of its layout. The constructor looks up each
 * required view and assigns nineteen of them to the activity's fields. It also attaches a click
 * listener to fourteen views, and each listener forwards the click to the activity's onClick.
 * Views that carry a listener are also kept in fields of this object so unbind can detach them
 * later. unbind clears the activity's view fields and every listener, and it may run only once; a
 * second call throws.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class TodaySummaryActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. A null value marks the bindings as already cleared.
   */
  private TodaySummaryActivity target;

  /**
   * One field per view that got a click listener, kept only so unbind can remove that listener and
   * drop the reference.
   */
  private View view7f09063a;

  private View view7f0900b3;

  private View view7f0902e1;

  private View view7f0902de;

  private View view7f0902e6;

  private View view7f0902db;

  private View view7f0902e3;

  private View view7f0902df;

  private View view7f0902dc;

  private View view7f090283;

  private View view7f090282;

  private View view7f090346;

  private View view7f0903dd;

  private View view7f09028a;

  /**
   * Uses the window's decor view as the root to search, so the activity's content view must
   * already be set when this runs.
   */
  public TodaySummaryActivity_ViewBinding(TodaySummaryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: if a view id is absent under source, findRequiredView throws. The
   * description string names the field or method in that error.
   */
  public TodaySummaryActivity_ViewBinding(final TodaySummaryActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up once, cast to TextView and stored, and then the same view gets a
    // listener. The view variable carries it between these two steps.
    target.tv_date_type_select = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_date_type_select, "field 'tv_date_type_select' and method 'onClick'"), R.id.tv_date_type_select, "field 'tv_date_type_select'", TextView.class);
    view7f09063a = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has just handled, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Plain fields without click handling are looked up and type-checked in a single call.
    target.tv_all_delivery_amount = Utils.findRequiredViewAsType(source, R.id.tv_all_delivery_amount, "field 'tv_all_delivery_amount'", TextView.class);
    target.tv_customer = Utils.findRequiredViewAsType(source, R.id.tv_customer, "field 'tv_customer'", TextView.class);
    // layout_btm_submit is stored as a plain View with no cast.
    target.layout_btm_submit = Utils.findRequiredView(source, R.id.layout_btm_submit, "field 'layout_btm_submit'");
    target.btn_submit = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'"), R.id.btn_submit, "field 'btn_submit'", TextView.class);
    view7f0900b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The seven deal and undeal pairs are plain TextViews with no listeners.
    target.tv_sale_deal = Utils.findRequiredViewAsType(source, R.id.tv_sale_deal, "field 'tv_sale_deal'", TextView.class);
    target.tv_sale_undeal = Utils.findRequiredViewAsType(source, R.id.tv_sale_undeal, "field 'tv_sale_undeal'", TextView.class);
    target.tv_return_deal = Utils.findRequiredViewAsType(source, R.id.tv_return_deal, "field 'tv_return_deal'", TextView.class);
    target.tv_return_undeal = Utils.findRequiredViewAsType(source, R.id.tv_return_undeal, "field 'tv_return_undeal'", TextView.class);
    target.tv_debt_deal = Utils.findRequiredViewAsType(source, R.id.tv_debt_deal, "field 'tv_debt_deal'", TextView.class);
    target.tv_debt_undeal = Utils.findRequiredViewAsType(source, R.id.tv_debt_undeal, "field 'tv_debt_undeal'", TextView.class);
    target.tv_paidform_deal = Utils.findRequiredViewAsType(source, R.id.tv_paidform_deal, "field 'tv_paidform_deal'", TextView.class);
    target.tv_paidform_undeal = Utils.findRequiredViewAsType(source, R.id.tv_paidform_undeal, "field 'tv_paidform_undeal'", TextView.class);
    target.tv_orderpay_deal = Utils.findRequiredViewAsType(source, R.id.tv_orderpay_deal, "field 'tv_orderpay_deal'", TextView.class);
    target.tv_orderpay_undeal = Utils.findRequiredViewAsType(source, R.id.tv_orderpay_undeal, "field 'tv_orderpay_undeal'", TextView.class);
    target.tv_expend_deal = Utils.findRequiredViewAsType(source, R.id.tv_expend_deal, "field 'tv_expend_deal'", TextView.class);
    target.tv_expend_undeal = Utils.findRequiredViewAsType(source, R.id.tv_expend_undeal, "field 'tv_expend_undeal'", TextView.class);
    target.tv_total_deal = Utils.findRequiredViewAsType(source, R.id.tv_total_deal, "field 'tv_total_deal'", TextView.class);
    target.tv_total_undeal = Utils.findRequiredViewAsType(source, R.id.tv_total_undeal, "field 'tv_total_undeal'", TextView.class);
    // From here on the views are only click targets: no activity field receives them, only a
    // forwarding listener.
    view = Utils.findRequiredView(source, R.id.llSQAmount, "method 'onClick'");
    view7f0902e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llReadyCollectAmount, "method 'onClick'");
    view7f0902de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_PreoderGoods, "method 'onClick'");
    view7f0902e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCostPay, "method 'onClick'");
    view7f0902db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSaleGoods, "method 'onClick'");
    view7f0902e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llReturnGoods, "method 'onClick'");
    view7f0902df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llGivenGoods, "method 'onClick'");
    view7f0902dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_print, "method 'onClick'");
    view7f090283 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_history_recoder, "method 'onClick'");
    view7f090282 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sele_saleman, "method 'onClick'");
    view7f090346 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back button also goes to the shared onClick, which must tell all these views apart by
    // their id.
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "method 'onClick'");
    view7f0903dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_Return_SaleCollect, "method 'onClick'");
    view7f09028a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TodaySummaryActivity target = this.target;
    // Clearing target first means a repeated unbind fails with this exception instead of touching
    // the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the activity's own view fields are nulled here; the fourteen listener views are handled
    // below.
    target.tv_date_type_select = null;
    target.tv_all_delivery_amount = null;
    target.tv_customer = null;
    target.layout_btm_submit = null;
    target.btn_submit = null;
    target.tv_sale_deal = null;
    target.tv_sale_undeal = null;
    target.tv_return_deal = null;
    target.tv_return_undeal = null;
    target.tv_debt_deal = null;
    target.tv_debt_undeal = null;
    target.tv_paidform_deal = null;
    target.tv_paidform_undeal = null;
    target.tv_orderpay_deal = null;
    target.tv_orderpay_undeal = null;
    target.tv_expend_deal = null;
    target.tv_expend_undeal = null;
    target.tv_total_deal = null;
    target.tv_total_undeal = null;

    // Each listener is removed before its reference is dropped, so these views no longer call back
    // into the activity.
    view7f09063a.setOnClickListener(null);
    view7f09063a = null;
    view7f0900b3.setOnClickListener(null);
    view7f0900b3 = null;
    view7f0902e1.setOnClickListener(null);
    view7f0902e1 = null;
    view7f0902de.setOnClickListener(null);
    view7f0902de = null;
    view7f0902e6.setOnClickListener(null);
    view7f0902e6 = null;
    view7f0902db.setOnClickListener(null);
    view7f0902db = null;
    view7f0902e3.setOnClickListener(null);
    view7f0902e3 = null;
    view7f0902df.setOnClickListener(null);
    view7f0902df = null;
    view7f0902dc.setOnClickListener(null);
    view7f0902dc = null;
    view7f090283.setOnClickListener(null);
    view7f090283 = null;
    view7f090282.setOnClickListener(null);
    view7f090282 = null;
    view7f090346.setOnClickListener(null);
    view7f090346 = null;
    view7f0903dd.setOnClickListener(null);
    view7f0903dd = null;
    view7f09028a.setOnClickListener(null);
    view7f09028a = null;
  }
}
