/*
 * Binds a TodaySummaryHandDetailActivity to its inflated layout. The constructor looks up each
 * required view by id under a root view and stores it in the activity's fields. Five of the views
 * also get debounced click listeners, and each listener forwards to the activity's single
 * onClick(View). Those five views are kept here as well, so that unbind can detach their
 * listeners. Call unbind at most once after construction, because a second call throws
 * IllegalStateException.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class TodaySummaryHandDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null, and that null is also how
   * unbind recognises a second call.
   */
  private TodaySummaryHandDetailActivity target;

  /**
   * Holds the views that got a click listener, so unbind can remove the listeners. Three of these
   * views (navbar_right_more, navbar_back_btn, ll_sele_saleman) are never assigned to any activity
   * field.
   */
  private View layoutSelectAllView;

  private View btnSubmitView;

  private View navbarRightMoreView;

  private View navbarBackBtnView;

  private View llSeleSalemanView;

  public TodaySummaryHandDetailActivity_ViewBinding(TodaySummaryHandDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public TodaySummaryHandDetailActivity_ViewBinding(final TodaySummaryHandDetailActivity target,
      View source) {
    this.target = target;

    target.layout_btm_submit = Utils.findRequiredView(source, R.id.layout_btm_submit, "field 'layout_btm_submit'");
    // findRequiredView fails with an exception naming the field if the id is not in the layout.
    // The same view object is stored in the activity field and also gets the click handler.
    View view = Utils.findRequiredView(source, R.id.layout_select_all, "field 'layout_select_all' and method 'onClick'");
    target.layout_select_all = view;
    layoutSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layout_top_consumer = Utils.findRequiredView(source, R.id.layout_top_consumer, "field 'layout_top_consumer'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'");
    // castView checks that the view found for btn_submit is a TextView before storing it in the
    // typed field.
    target.btn_submit = Utils.castView(view, R.id.btn_submit, "field 'btn_submit'", TextView.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_customer = Utils.findRequiredViewAsType(source, R.id.tv_customer, "field 'tv_customer'", TextView.class);
    target.tv_all_delivery_amount = Utils.findRequiredViewAsType(source, R.id.tv_all_delivery_amount, "field 'tv_all_delivery_amount'", TextView.class);
    target.iv_select_all = Utils.findRequiredViewAsType(source, R.id.iv_select_all, "field 'iv_select_all'", ImageView.class);
    // Used only for its click handler; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.navbar_right_more, "method 'onClick'");
    navbarRightMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "method 'onClick'");
    navbarBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sele_saleman, "method 'onClick'");
    llSeleSalemanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TodaySummaryHandDetailActivity target = this.target;
    // Clearing target first makes any later call fail here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_btm_submit = null;
    target.layout_select_all = null;
    target.layout_top_consumer = null;
    target.listView = null;
    target.btn_submit = null;
    target.tv_customer = null;
    target.tv_all_delivery_amount = null;
    target.iv_select_all = null;

    // Removing each listener drops the anonymous listener objects, which hold a reference to the
    // activity.
    layoutSelectAllView.setOnClickListener(null);
    layoutSelectAllView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    navbarRightMoreView.setOnClickListener(null);
    navbarRightMoreView = null;
    navbarBackBtnView.setOnClickListener(null);
    navbarBackBtnView = null;
    llSeleSalemanView.setOnClickListener(null);
    llSeleSalemanView = null;
  }
}
