/*
 * Connects the two tab TextViews of GoodsSaleHistoryActivity to its fields and sends their clicks
 * to saleHistory and saleOrderHistory. The constructor finds each view under the source view,
 * failing if one is missing. It keeps each view so that unbind can later remove the click
 * listeners and clear the fields.
 */
package com.calnoren.saas.mvp.bill.goodsalehistory;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class GoodsSaleHistoryActivity_ViewBinding implements Unbinder {
  private GoodsSaleHistoryActivity target;

  private View saleHistoryView;
  private View saleOrderHistoryView;

  public GoodsSaleHistoryActivity_ViewBinding(GoodsSaleHistoryActivity target) {
    // When only the activity is given, the views are looked up under its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public GoodsSaleHistoryActivity_ViewBinding(final GoodsSaleHistoryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_good_sale_history, "field 'tv_good_sale_history' and method 'saleHistory'");
    target.tv_good_sale_history = Utils.castView(view, R.id.tv_good_sale_history, "field 'tv_good_sale_history'", TextView.class);
    saleHistoryView = view;
    // DebouncingOnClickListener ignores clicks that come right after one was handled, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saleHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_good_sale_order_history, "field 'tv_good_sale_order_history' and method 'saleOrderHistory'");
    target.tv_good_sale_order_history = Utils.castView(view, R.id.tv_good_sale_order_history, "field 'tv_good_sale_order_history'", TextView.class);
    saleOrderHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saleOrderHistory();
      }
    });
  }

  @Override
  public void unbind() {
    GoodsSaleHistoryActivity target = this.target;
    // unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_good_sale_history = null;
    target.tv_good_sale_order_history = null;

    saleHistoryView.setOnClickListener(null);
    saleHistoryView = null;
    saleOrderHistoryView.setOnClickListener(null);
    saleOrderHistoryView = null;
  }
}
