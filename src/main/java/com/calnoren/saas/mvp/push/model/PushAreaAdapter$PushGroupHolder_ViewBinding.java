/*
 * Attaches the name text, checkbox and detail text of a PushAreaAdapter row holder to views found
 * by resource id in the row, and nulls them again on unbind. unbind clears target before touching
 * the fields, so calling it a second time throws IllegalStateException.
 */
package com.calnoren.saas.mvp.push.model;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class PushAreaAdapter$PushGroupHolder_ViewBinding implements Unbinder {
  private PushAreaAdapter.PushGroupHolder target;

  public PushAreaAdapter$PushGroupHolder_ViewBinding(PushAreaAdapter.PushGroupHolder target, View source) {
    this.target = target;

    target.mTypeName = Utils.findRequiredViewAsType(source, R.id.channel_name_text, "field 'mTypeName'", TextView.class);
    target.mChooseImg = Utils.findRequiredViewAsType(source, R.id.choose_visit, "field 'mChooseImg'", CheckBox.class);
    target.mDetailText = Utils.findRequiredViewAsType(source, R.id.channel_detail_text, "field 'mDetailText'", TextView.class);
  }

  @Override
  public void unbind() {
    PushAreaAdapter.PushGroupHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the holder drop its references to the row's views.
    target.mTypeName = null;
    target.mChooseImg = null;
    target.mDetailText = null;
  }
}
