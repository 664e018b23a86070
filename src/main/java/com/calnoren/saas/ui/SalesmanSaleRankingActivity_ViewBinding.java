/*
 * Connects the four annotated fields of SalesmanSaleRankingActivity to their views: the
 * constructors look each id up in the given root, by default the window's decor view, and unbind
 * sets those fields back to null. It must be created after the layout is set, since
 * findRequiredViewAsType throws when a view is missing.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.calnoren.saas.R;

public class SalesmanSaleRankingActivity_ViewBinding implements Unbinder {
  private SalesmanSaleRankingActivity target;

  public SalesmanSaleRankingActivity_ViewBinding(SalesmanSaleRankingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SalesmanSaleRankingActivity_ViewBinding(SalesmanSaleRankingActivity target, View source) {
    this.target = target;

    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.tvSaleRejectAmount = Utils.findRequiredViewAsType(source, R.id.tv_sale_reject_amount, "field 'tvSaleRejectAmount'", TextView.class);
    target.tvProfit = Utils.findRequiredViewAsType(source, R.id.tv_profit, "field 'tvProfit'", TextView.class);
    target.swipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swip_refreshlayout, "field 'swipyrefreshlayout'", SwipyRefreshLayout.class);
  }

  /**
   * A second call throws IllegalStateException, because the first call clears target.
   */
  @Override
  public void unbind() {
    SalesmanSaleRankingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAmount = null;
    target.tvSaleRejectAmount = null;
    target.tvProfit = null;
    target.swipyrefreshlayout = null;
  }
}
