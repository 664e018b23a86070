/*
 * Connects the views of one consumer list row to the fields of a
 * ConsumerListAdapter.SelectBigConsumerHolder, for ButterKnife.bind when the holder is created.
 * The constructor fills each field from the row view, and unbind later nulls the fields and
 * detaches the holder.
 */
package com.calnoren.saas.mvp.push.model;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class ConsumerListAdapter$SelectBigConsumerHolder_ViewBinding implements Unbinder {
  private ConsumerListAdapter.SelectBigConsumerHolder target;

  public ConsumerListAdapter$SelectBigConsumerHolder_ViewBinding(
      ConsumerListAdapter.SelectBigConsumerHolder target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the field's type. ButterKnife
    // throws if a required view is absent and names the field in its message.
    target.mConsumerTxt = Utils.findRequiredViewAsType(source, R.id.consumer_title_txt, "field 'mConsumerTxt'", TextView.class);
    target.mConsumerAddressTxt = Utils.findRequiredViewAsType(source, R.id.consumer_address_txt, "field 'mConsumerAddressTxt'", TextView.class);
    target.mLastSaleAmount = Utils.findRequiredViewAsType(source, R.id.last_sale_amount, "field 'mLastSaleAmount'", TextView.class);
    target.firstLayout = Utils.findRequiredViewAsType(source, R.id.first_item, "field 'firstLayout'", LinearLayout.class);
    target.secondLayout = Utils.findRequiredViewAsType(source, R.id.second_item, "field 'secondLayout'", LinearLayout.class);
    target.thirdLayout = Utils.findRequiredViewAsType(source, R.id.third_item, "field 'thirdLayout'", LinearLayout.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", LinearLayout.class);
    target.lastWhite = Utils.findRequiredViewAsType(source, R.id.last_white, "field 'lastWhite'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is cleared before the fields, so a second unbind call hits the null check and
    // throws.
    ConsumerListAdapter.SelectBigConsumerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConsumerTxt = null;
    target.mConsumerAddressTxt = null;
    target.mLastSaleAmount = null;
    target.firstLayout = null;
    target.secondLayout = null;
    target.thirdLayout = null;
    target.itemLayout = null;
    target.lastWhite = null;
  }
}
