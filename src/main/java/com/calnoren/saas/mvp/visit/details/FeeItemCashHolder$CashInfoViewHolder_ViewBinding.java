/*
 * Looks up the month and remaining-amount TextViews of a FeeItemCashHolder row by id and assigns
 * them to the view holder. unbind nulls both fields again.
 */
package com.calnoren.saas.mvp.visit.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class FeeItemCashHolder$CashInfoViewHolder_ViewBinding implements Unbinder {
  private FeeItemCashHolder.CashInfoViewHolder target;

  public FeeItemCashHolder$CashInfoViewHolder_ViewBinding(FeeItemCashHolder.CashInfoViewHolder target,
      View source) {
    this.target = target;

    target.mMonthTv = Utils.findRequiredViewAsType(source, R.id.month_tv, "field 'mMonthTv'", TextView.class);
    target.mAmountLeftTv = Utils.findRequiredViewAsType(source, R.id.left_amount_tv, "field 'mAmountLeftTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FeeItemCashHolder.CashInfoViewHolder target = this.target;
    // The target is set to null before the fields are cleared, so a second unbind call throws here
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMonthTv = null;
    target.mAmountLeftTv = null;
  }
}
