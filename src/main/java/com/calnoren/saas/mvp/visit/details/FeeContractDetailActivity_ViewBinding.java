/*
 * Connects FeeContractDetailActivity's total-count field to the TextView with id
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

public class FeeContractDetailActivity_ViewBinding implements Unbinder {
  private FeeContractDetailActivity target;

  public FeeContractDetailActivity_ViewBinding(FeeContractDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeeContractDetailActivity_ViewBinding(FeeContractDetailActivity target, View source) {
    this.target = target;

    target.totalCountTv = Utils.findRequiredViewAsType(source, R.id.sum_order_count_tv, "field 'totalCountTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FeeContractDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalCountTv = null;
  }
}
