/*
 * Attaches the type name text and chosen-mark image of a PushBillTypeAdapter row holder to views
 * found by resource id, and nulls both on unbind. unbind clears target first, so a second call
 * throws IllegalStateException.
 */
package com.calnoren.saas.mvp.push.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class PushBillTypeAdapter$VisitResultViewHolder_ViewBinding implements Unbinder {
  private PushBillTypeAdapter.VisitResultViewHolder target;

  public PushBillTypeAdapter$VisitResultViewHolder_ViewBinding(PushBillTypeAdapter.VisitResultViewHolder target,
      View source) {
    this.target = target;

    target.mTypeName = Utils.findRequiredViewAsType(source, R.id.push_bill_type, "field 'mTypeName'", TextView.class);
    target.mChooseImg = Utils.findRequiredViewAsType(source, R.id.choose_img, "field 'mChooseImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    PushBillTypeAdapter.VisitResultViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTypeName = null;
    target.mChooseImg = null;
  }
}
