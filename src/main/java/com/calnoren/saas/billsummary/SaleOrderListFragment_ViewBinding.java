/*
 * Connects SaleOrderListFragment's footer TextView to the view tree and clears it again. The
 * lookup of footTotalAmount fails if the view is missing or is not a TextView. A second unbind
 * throws, because target is nulled on the first.
 */
package com.calnoren.saas.billsummary;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class SaleOrderListFragment_ViewBinding implements Unbinder {
  private SaleOrderListFragment target;

  public SaleOrderListFragment_ViewBinding(SaleOrderListFragment target,
      View source) {
    this.target = target;

    target.mFootTotalTxt = Utils.findRequiredViewAsType(source, R.id.footTotalAmount, "field 'mFootTotalTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    SaleOrderListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFootTotalTxt = null;
  }
}
