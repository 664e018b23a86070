/*
 * Binds CustomerFilesActivity's filter bar, search box, worker picker, refresh button and counters
 * with ButterKnife and routes their events to the activity. The area, time, worker and refresh
 * views call selectArea, selectTime, selectWorker and refreshGps on click through
 * DebouncingOnClickListener. The search icon calls onSearch on click, and the customer EditText
 * calls onSearch on focus changes. Each view with a listener is kept in a field so unbind can
 * remove that listener after nulling the activity's view fields, and a second unbind throws.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.calnoren.saas.R;

public class CustomerFilesActivity_ViewBinding implements Unbinder {
  private CustomerFilesActivity target;

  private View selectAreaView;
  private View selectTimeView;
  private View tvCustomerView;
  private View refreshBtnView;
  private View selectWorkerView;
  private View searchButtonView;

  public CustomerFilesActivity_ViewBinding(CustomerFilesActivity target) {
    // Uses the activity's decor view as the root, so its layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public CustomerFilesActivity_ViewBinding(final CustomerFilesActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_selectarea, "field 'selectArea' and method 'selectArea'");
    // The area and time selectors are stored as plain View with no cast, so any view type under
    // those ids is accepted.
    target.selectArea = view;
    selectAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectArea();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_selecttime, "field 'selectTime' and method 'selectTime'");
    target.selectTime = view;
    selectTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTime();
      }
    });
    target.tv_total_count = Utils.findRequiredViewAsType(source, R.id.tv_total_count, "field 'tv_total_count'", TextView.class);
    target.tvSelectArea = Utils.findRequiredViewAsType(source, R.id.tv_selectarea, "field 'tvSelectArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_customer, "field 'tvCustomer' and method 'onSearch'");
    target.tvCustomer = Utils.castView(view, R.id.tv_customer, "field 'tvCustomer'", EditText.class);
    tvCustomerView = view;
    // onSearch runs both when the field gains focus and when it loses focus, because the boolean
    // focus flag is not checked.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onSearch();
      }
    });
    target.tvSelectTime = Utils.findRequiredViewAsType(source, R.id.tv_selecttime, "field 'tvSelectTime'", TextView.class);
    target.swipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swipyrefreshlayout, "field 'swipyrefreshlayout'", SwipyRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.refresh_gps, "field 'refreshBtn' and method 'refreshGps'");
    // castView requires an ImageButton at refresh_gps and fails with the field description if
    // another type is found.
    target.refreshBtn = Utils.castView(view, R.id.refresh_gps, "field 'refreshBtn'", ImageButton.class);
    refreshBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshGps();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_worker, "field 'selectWorker' and method 'selectWorker'");
    target.selectWorker = Utils.castView(view, R.id.ll_select_worker, "field 'selectWorker'", LinearLayout.class);
    selectWorkerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectWorker();
      }
    });
    target.mWorkerTxt = Utils.findRequiredViewAsType(source, R.id.tv_select_worker, "field 'mWorkerTxt'", TextView.class);
    target.mSelectCustomer = Utils.findRequiredViewAsType(source, R.id.ll_sele_coustom, "field 'mSelectCustomer'", LinearLayout.class);
    // The search icon is bound only for its click and gets no activity field. unbind therefore
    // only removes its listener.
    view = Utils.findRequiredView(source, R.id.iv_searchButton, "method 'onSearch'");
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
  }

  @Override
  public void unbind() {
    CustomerFilesActivity target = this.target;
    // target is read into a local and cleared before anything else, so this guard rejects every
    // later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectArea = null;
    target.selectTime = null;
    target.tv_total_count = null;
    target.tvSelectArea = null;
    target.tvCustomer = null;
    target.tvSelectTime = null;
    target.swipyrefreshlayout = null;
    target.refreshBtn = null;
    target.selectWorker = null;
    target.mWorkerTxt = null;
    target.mSelectCustomer = null;

    selectAreaView.setOnClickListener(null);
    selectAreaView = null;
    selectTimeView.setOnClickListener(null);
    selectTimeView = null;
    // The customer field carries a focus listener rather than a click listener, so it is cleared
    // through setOnFocusChangeListener.
    tvCustomerView.setOnFocusChangeListener(null);
    tvCustomerView = null;
    refreshBtnView.setOnClickListener(null);
    refreshBtnView = null;
    selectWorkerView.setOnClickListener(null);
    selectWorkerView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
  }
}
