/*
 * Binds a TodaySummaryHandHistoryActivity to its inflated layout. The constructor stores the
 * customer label, the total label and the list in the activity's fields. It attaches debounced
 * click listeners to three other views, and each listener calls the activity's onClick(View).
 * Those three views are kept only so that unbind can detach their listeners. unbind must run at
 * most once, because a second call throws IllegalStateException.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class TodaySummaryHandHistoryActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private TodaySummaryHandHistoryActivity target;

  /**
   * Views that only have click listeners. None of them is assigned to an activity field.
   */
  private View navbarRightBtnView;

  private View llSeleSalemanView;

  private View navbarBackBtnView;

  public TodaySummaryHandHistoryActivity_ViewBinding(TodaySummaryHandHistoryActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public TodaySummaryHandHistoryActivity_ViewBinding(final TodaySummaryHandHistoryActivity target,
      View source) {
    this.target = target;

    // If any id is not in the layout, binding fails with an exception naming the field.
    target.tv_customer = Utils.findRequiredViewAsType(source, R.id.tv_customer, "field 'tv_customer'", TextView.class);
    target.tv_all_delivery_amount = Utils.findRequiredViewAsType(source, R.id.tv_all_delivery_amount, "field 'tv_all_delivery_amount'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    // navbar_right_btn is bound only for its click, which the activity uses to open the date menu.
    View view = Utils.findRequiredView(source, R.id.navbar_right_btn, "method 'onClick'");
    navbarRightBtnView = view;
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
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "method 'onClick'");
    navbarBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TodaySummaryHandHistoryActivity target = this.target;
    // Clearing target first makes a second call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_customer = null;
    target.tv_all_delivery_amount = null;
    target.listView = null;

    // Removing the listeners drops the anonymous listener objects, which reference the activity.
    navbarRightBtnView.setOnClickListener(null);
    navbarRightBtnView = null;
    llSeleSalemanView.setOnClickListener(null);
    llSeleSalemanView = null;
    navbarBackBtnView.setOnClickListener(null);
    navbarBackBtnView = null;
  }
}
