/*
 * Binds the activity's views. Each view is found by id in the given source view, or in the
 * activity's window decor view, and stored in the matching activity field. The back button, the
 * customer text and the search icon get click listeners that call goBack or onSearch. unbind
 * clears those fields and listeners, and a second call throws.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.calnoren.saas.R;
import com.calnoren.saas.view.SwipyListView;

public class ConsumerFinanceActivity_ViewBinding implements Unbinder {
  private ConsumerFinanceActivity target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * activity's fields are nulled.
   */
  private View view7f0903dd;

  private View view7f090637;

  private View view7f090267;

  @UiThread
  public ConsumerFinanceActivity_ViewBinding(ConsumerFinanceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsumerFinanceActivity_ViewBinding(final ConsumerFinanceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp' and method 'goBack'");
    target.backUp = view;
    view7f0903dd = view;
    // DebouncingOnClickListener drops further clicks that arrive before the current one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    // The customer text and the search icon both open the search dialog.
    view = Utils.findRequiredView(source, R.id.tv_customer, "field 'tvSearch' and method 'onSearch'");
    target.tvSearch = Utils.castView(view, R.id.tv_customer, "field 'tvSearch'", TextView.class);
    view7f090637 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_searchButton, "field 'ivSearch' and method 'onSearch'");
    target.ivSearch = Utils.castView(view, R.id.iv_searchButton, "field 'ivSearch'", ImageView.class);
    view7f090267 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", SwipyListView.class);
    target.swipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swipyrefreshlayout, "field 'swipyrefreshlayout'", SwipyRefreshLayout.class);
    target.llDebtTotal = Utils.findRequiredViewAsType(source, R.id.ll_debt_total, "field 'llDebtTotal'", LinearLayout.class);
    target.tvDebtTotal = Utils.findRequiredViewAsType(source, R.id.tv_debt_total, "field 'tvDebtTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsumerFinanceActivity target = this.target;
    // Bindings can be cleared only once; setting target to null marks them as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backUp = null;
    target.tvSearch = null;
    target.ivSearch = null;
    target.listView = null;
    target.swipyrefreshlayout = null;
    target.llDebtTotal = null;
    target.tvDebtTotal = null;

    view7f0903dd.setOnClickListener(null);
    view7f0903dd = null;
    view7f090637.setOnClickListener(null);
    view7f090637 = null;
    view7f090267.setOnClickListener(null);
    view7f090267 = null;
  }
}
