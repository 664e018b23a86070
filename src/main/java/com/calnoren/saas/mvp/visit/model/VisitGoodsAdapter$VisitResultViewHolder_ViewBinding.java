/*
 * Binds VisitResultViewHolder's two TextView fields to the tv_goods_name and tv_delete views of
 * the row, and nulls them again on unbind.
 */
package com.calnoren.saas.mvp.visit.model;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class VisitGoodsAdapter$VisitResultViewHolder_ViewBinding implements Unbinder {
  private VisitGoodsAdapter.VisitResultViewHolder target;

  public VisitGoodsAdapter$VisitResultViewHolder_ViewBinding(
      VisitGoodsAdapter.VisitResultViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when a view is absent, so the row layout must contain both ids.
    target.mGoodsNameText = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'mGoodsNameText'", TextView.class);
    target.mDeleteText = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mDeleteText'", TextView.class);
  }

  @Override
  public void unbind() {
    VisitGoodsAdapter.VisitResultViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoodsNameText = null;
    target.mDeleteText = null;
  }
}
