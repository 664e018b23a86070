/*
 * Binds the views of a NearCustomerListActivity to its fields and click methods, and undoes that
 * binding. Each constructor looks up every view by id under a root view, writes the found views
 * into the activity's fields, and attaches debounced click listeners that call the activity's
 * methods. Clicked views are also kept in this object so that unbind() can detach their listeners
 * and clear every reference.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.calnoren.saas.R;
import com.calnoren.saas.view.SwipyListView;

public class NearCustomerListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a null value marks the binding as already cleared.
   */
  private NearCustomerListActivity target;

  /**
   * Each of these four fields keeps a view that has a click listener, so unbind() can remove that
   * listener later.
   */
  private View view7f090481;

  private View view7f0903dd;

  private View view7f0900af;

  private View view7f0900ac;

  public NearCustomerListActivity_ViewBinding(NearCustomerListActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found
    // by id.
    this(target, target.getWindow().getDecorView());
  }

  public NearCustomerListActivity_ViewBinding(final NearCustomerListActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", SwipyListView.class);
    target.swipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swipyrefreshlayout, "field 'swipyrefreshlayout'", SwipyRefreshLayout.class);
    View view;
    // A single lookup fills the refreshBtn field and also receives the refreshGps click listener;
    // a missing view or a view of the wrong type fails here.
    target.refreshBtn = Utils.castView(view = Utils.findRequiredView(source, R.id.refresh_gps, "field 'refreshBtn' and method 'refreshGps'"), R.id.refresh_gps, "field 'refreshBtn'", ImageButton.class);
    view7f090481 = view;
    // DebouncingOnClickListener only calls doClick for the first of several clicks that arrive in
    // quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshGps();
      }
    });
    target.bottomLayout = Utils.findRequiredView(source, R.id.rl_bottom, "field 'bottomLayout'");
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "method 'goBack'");
    view7f0903dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_other, "method 'toOtherCustom'");
    view7f0900af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toOtherCustom();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_addcustomer, "method 'toAddCustomer'");
    view7f0900ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAddCustomer();
      }
    });
  }

  @Override
  public void unbind() {
    NearCustomerListActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.swipyrefreshlayout = null;
    target.refreshBtn = null;
    target.bottomLayout = null;

    // The listeners are removed because each one holds the activity; a view that outlives the
    // binding would otherwise keep the activity in memory.
    view7f090481.setOnClickListener(null);
    view7f090481 = null;
    view7f0903dd.setOnClickListener(null);
    view7f0903dd = null;
    view7f0900af.setOnClickListener(null);
    view7f0900af = null;
    view7f0900ac.setOnClickListener(null);
    view7f0900ac = null;
  }
}
