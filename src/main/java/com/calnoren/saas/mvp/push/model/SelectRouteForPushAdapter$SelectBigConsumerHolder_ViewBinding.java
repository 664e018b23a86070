/*
 * Finds the channel name text, check box and detail text in a SelectRouteForPushAdapter row view
 * and assigns them to the holder; unbind releases them.
 */
package com.calnoren.saas.mvp.push.model;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class SelectRouteForPushAdapter$SelectBigConsumerHolder_ViewBinding implements Unbinder {
  private SelectRouteForPushAdapter.SelectBigConsumerHolder target;

  public SelectRouteForPushAdapter$SelectBigConsumerHolder_ViewBinding(
      SelectRouteForPushAdapter.SelectBigConsumerHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or is of another type, so the row layout must
    // contain all three views.
    target.mTypeName = Utils.findRequiredViewAsType(source, R.id.channel_name_text, "field 'mTypeName'", TextView.class);
    target.mChooseImg = Utils.findRequiredViewAsType(source, R.id.choose_visit, "field 'mChooseImg'", CheckBox.class);
    target.mDetailText = Utils.findRequiredViewAsType(source, R.id.channel_detail_text, "field 'mDetailText'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectRouteForPushAdapter.SelectBigConsumerHolder target = this.target;
    // Guards against a second unbind after the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTypeName = null;
    target.mChooseImg = null;
    target.mDetailText = null;
  }
}
