/*
 * Looks up the name, address, last-sale amount, three counter blocks, delete button and row
 * container in a SetBigConsumerAdapter row and assigns them to the holder; unbind clears all eight
 * fields once.
 */
package com.calnoren.saas.mvp.push.model;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class SetBigConsumerAdapter$SelectBigConsumerHolder_ViewBinding implements Unbinder {
  private SetBigConsumerAdapter.SelectBigConsumerHolder target;

  public SetBigConsumerAdapter$SelectBigConsumerHolder_ViewBinding(SetBigConsumerAdapter.SelectBigConsumerHolder target,
      View source) {
    this.target = target;

    target.mConsumerTxt = Utils.findRequiredViewAsType(source, R.id.consumer_title_txt, "field 'mConsumerTxt'", TextView.class);
    target.mConsumerAddressTxt = Utils.findRequiredViewAsType(source, R.id.consumer_address_txt, "field 'mConsumerAddressTxt'", TextView.class);
    target.mLastSaleAmount = Utils.findRequiredViewAsType(source, R.id.last_sale_amount, "field 'mLastSaleAmount'", TextView.class);
    // Each of the three counter blocks must hold day_txt and detail_txt children, which the
    // adapter looks up itself when binding.
    target.firstLayout = Utils.findRequiredViewAsType(source, R.id.first_item, "field 'firstLayout'", LinearLayout.class);
    target.secondLayout = Utils.findRequiredViewAsType(source, R.id.second_item, "field 'secondLayout'", LinearLayout.class);
    target.thirdLayout = Utils.findRequiredViewAsType(source, R.id.third_item, "field 'thirdLayout'", LinearLayout.class);
    target.mDeleteItem = Utils.findRequiredViewAsType(source, R.id.delete_item, "field 'mDeleteItem'", TextView.class);
    // This is the view whose background alternates by row position in the adapter.
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SetBigConsumerAdapter.SelectBigConsumerHolder target = this.target;
    // Unbinding twice throws, because the first call already nulled the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConsumerTxt = null;
    target.mConsumerAddressTxt = null;
    target.mLastSaleAmount = null;
    target.firstLayout = null;
    target.secondLayout = null;
    target.thirdLayout = null;
    target.mDeleteItem = null;
    target.itemLayout = null;
  }
}
