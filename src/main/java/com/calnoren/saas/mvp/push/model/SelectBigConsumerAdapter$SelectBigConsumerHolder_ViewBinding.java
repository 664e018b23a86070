/*
 * Looks up the name text and check box in a SelectBigConsumerAdapter row view and assigns them to
 * the holder's fields; unbind clears them once.
 */
package com.calnoren.saas.mvp.push.model;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class SelectBigConsumerAdapter$SelectBigConsumerHolder_ViewBinding implements Unbinder {
  private SelectBigConsumerAdapter.SelectBigConsumerHolder target;

  public SelectBigConsumerAdapter$SelectBigConsumerHolder_ViewBinding(
      SelectBigConsumerAdapter.SelectBigConsumerHolder target, View source) {
    this.target = target;

    target.mTypeName = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'mTypeName'", TextView.class);
    target.mChooseImg = Utils.findRequiredViewAsType(source, R.id.choose_visit, "field 'mChooseImg'", CheckBox.class);
  }

  @Override
  public void unbind() {
    SelectBigConsumerAdapter.SelectBigConsumerHolder target = this.target;
    // A second unbind call fails here, because the first call already set the stored target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTypeName = null;
    target.mChooseImg = null;
  }
}
