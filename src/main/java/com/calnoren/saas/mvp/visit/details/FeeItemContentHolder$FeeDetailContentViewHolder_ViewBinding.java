/*
 * Finds the goods-name, month, remaining-count and valid-count TextViews of a FeeItemContentHolder
 * row by id and stores them on the view holder. unbind drops the target first, then nulls all four
 * fields, and throws IllegalStateException if the bindings were already cleared.
 */
package com.calnoren.saas.mvp.visit.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class FeeItemContentHolder$FeeDetailContentViewHolder_ViewBinding implements Unbinder {
  private FeeItemContentHolder.FeeDetailContentViewHolder target;

  public FeeItemContentHolder$FeeDetailContentViewHolder_ViewBinding(
      FeeItemContentHolder.FeeDetailContentViewHolder target, View source) {
    this.target = target;

    // Each lookup fails when its id is absent from the row layout or the view found is not a
    // TextView.
    target.mGoodsNameTv = Utils.findRequiredViewAsType(source, R.id.goods_name_tv, "field 'mGoodsNameTv'", TextView.class);
    target.mMonthTv = Utils.findRequiredViewAsType(source, R.id.month_tv, "field 'mMonthTv'", TextView.class);
    target.mLeftCountTv = Utils.findRequiredViewAsType(source, R.id.left_count_tv, "field 'mLeftCountTv'", TextView.class);
    target.mValidCountTv = Utils.findRequiredViewAsType(source, R.id.valid_count_tv, "field 'mValidCountTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FeeItemContentHolder.FeeDetailContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoodsNameTv = null;
    target.mMonthTv = null;
    target.mLeftCountTv = null;
    target.mValidCountTv = null;
  }
}
