/*
 * Binds the activity's views and click handlers by resource id. The two-argument constructor
 * assigns the back button, list, search box and both filter labels to the activity's fields, and
 * attaches debouncing click listeners that call onBackPressed, selectArea and selectRoute. The
 * clickable views are kept in fields so unbind can detach their listeners, and unbind also nulls
 * the activity's bound fields.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class SelectCustomerForPushActivity_ViewBinding implements Unbinder {
  private SelectCustomerForPushActivity target;

  private View navbarBackBtnView;

  private View llSelectAreaView;

  private View llSeleRouteView;

  public SelectCustomerForPushActivity_ViewBinding(SelectCustomerForPushActivity target) {
    // Looks views up under the activity window's decor view, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SelectCustomerForPushActivity_ViewBinding(final SelectCustomerForPushActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field and method that need this id, and it appears in the
    // error when the layout lacks the view.
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp' and method 'onBackPressed'");
    target.backUp = view;
    navbarBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.et_seach_sj, "field 'searchText'", EditText.class);
    target.tvSelectArea = Utils.findRequiredViewAsType(source, R.id.tv_selectarea, "field 'tvSelectArea'", TextView.class);
    target.tv_sele_route = Utils.findRequiredViewAsType(source, R.id.tv_sele_route, "field 'tv_sele_route'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_selectarea, "method 'selectArea'");
    llSelectAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectArea();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sele_route, "method 'selectRoute'");
    llSeleRouteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectRoute();
      }
    });
  }

  @Override
  public void unbind() {
    SelectCustomerForPushActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backUp = null;
    target.listView = null;
    target.searchText = null;
    target.tvSelectArea = null;
    target.tv_sele_route = null;

    // Listeners are removed from the kept views so they no longer call back into the activity
    // after unbinding.
    navbarBackBtnView.setOnClickListener(null);
    navbarBackBtnView = null;
    llSelectAreaView.setOnClickListener(null);
    llSelectAreaView = null;
    llSeleRouteView.setOnClickListener(null);
    llSeleRouteView = null;
  }
}
