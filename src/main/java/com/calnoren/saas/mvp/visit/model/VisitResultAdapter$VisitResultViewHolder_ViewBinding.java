/*
 * Binds the row container, label and arrow of a visit result item into its holder by id, and
 * clears all three on unbind. The constructor fills the fields from source. unbind() nulls them
 * along with the stored target, so a second call throws IllegalStateException.
 */
package com.calnoren.saas.mvp.visit.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class VisitResultAdapter$VisitResultViewHolder_ViewBinding implements Unbinder {
  private VisitResultAdapter.VisitResultViewHolder target;

  @UiThread
  public VisitResultAdapter$VisitResultViewHolder_ViewBinding(
      VisitResultAdapter.VisitResultViewHolder target, View source) {
    this.target = target;

    // Each id must be present in source with the stated view type, or the lookup throws with the
    // field name in the message.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'mLayout'", RelativeLayout.class);
    target.mItemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'mItemText'", TextView.class);
    target.mArrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'mArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitResultAdapter.VisitResultViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mItemText = null;
    target.mArrow = null;
  }
}
