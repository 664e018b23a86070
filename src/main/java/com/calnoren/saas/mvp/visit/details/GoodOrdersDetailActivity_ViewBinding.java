/*
 * Connects GoodOrdersDetailActivity's order-count field to the TextView with id
 * sum_order_count_tv, searching the window's decor view when only the activity is given. unbind
 * nulls the target before clearing the field, so a second unbind call throws
 * IllegalStateException.
 */
package com.calnoren.saas.mvp.visit.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class GoodOrdersDetailActivity_ViewBinding implements Unbinder {
  private GoodOrdersDetailActivity target;

  public GoodOrdersDetailActivity_ViewBinding(GoodOrdersDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GoodOrdersDetailActivity_ViewBinding(GoodOrdersDetailActivity target, View source) {
    this.target = target;

    target.mOrdersCountTv = Utils.findRequiredViewAsType(source, R.id.sum_order_count_tv, "field 'mOrdersCountTv'", TextView.class);
  }

  @Override
  public void unbind() {
    GoodOrdersDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrdersCountTv = null;
  }
}
