/*
 * Connects ProfitAnalysisInMonthActivity's annotated fields to views found under a source view,
 * and makes the back button call back() through a debounced click listener. The one-argument
 * constructor searches the whole window's decor view. unbind clears the fields and removes the
 * listener, and it may be called only once.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.calnoren.saas.R;
import com.calnoren.saas.view.SwipyListView;

public class ProfitAnalysisInMonthActivity_ViewBinding implements Unbinder {
  private ProfitAnalysisInMonthActivity target;

  /**
   * Kept so that unbind can remove the click listener it set on this view.
   */
  private View view7f0903dd;

  public ProfitAnalysisInMonthActivity_ViewBinding(ProfitAnalysisInMonthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfitAnalysisInMonthActivity_ViewBinding(final ProfitAnalysisInMonthActivity target,
      View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException if the layout lacks this id; the description
    // string names the field and method in that message.
    View view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp' and method 'back'");
    target.backUp = view;
    view7f0903dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", SwipyListView.class);
    target.tvProfitAmount = Utils.findRequiredViewAsType(source, R.id.tv_profit_amount, "field 'tvProfitAmount'", TextView.class);
    target.tvProfitQuantity = Utils.findRequiredViewAsType(source, R.id.tv_profit_quantity, "field 'tvProfitQuantity'", TextView.class);
    target.tvSumAmount = Utils.findRequiredViewAsType(source, R.id.tv_sum_amount, "field 'tvSumAmount'", TextView.class);
    target.swipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swip_refreshlayout, "field 'swipyrefreshlayout'", SwipyRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ProfitAnalysisInMonthActivity target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backUp = null;
    target.listView = null;
    target.tvProfitAmount = null;
    target.tvProfitQuantity = null;
    target.tvSumAmount = null;
    target.swipyrefreshlayout = null;

    view7f0903dd.setOnClickListener(null);
    view7f0903dd = null;
  }
}
