/*
 * Attaches the channel name text and checkbox of a PushGroupAdapter row holder to views found by
 * resource id, and nulls them on unbind. Because unbind clears target first, calling it twice
 * throws IllegalStateException.
 */
package com.calnoren.saas.mvp.push.model;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class PushGroupAdapter$PushGroupHolder_ViewBinding implements Unbinder {
  private PushGroupAdapter.PushGroupHolder target;

  public PushGroupAdapter$PushGroupHolder_ViewBinding(PushGroupAdapter.PushGroupHolder target, View source) {
    this.target = target;

    target.mTypeName = Utils.findRequiredViewAsType(source, R.id.channel_name_text, "field 'mTypeName'", TextView.class);
    target.mChooseImg = Utils.findRequiredViewAsType(source, R.id.choose_visit, "field 'mChooseImg'", CheckBox.class);
  }

  @Override
  public void unbind() {
    PushGroupAdapter.PushGroupHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTypeName = null;
    target.mChooseImg = null;
  }
}
