/*
 * Binds CostOrderListFragment's footer TextView from a root view and clears it on unbind. The
 * constructor throws through Utils.findRequiredViewAsType if footTotalAmount is missing or is not
 * a TextView, and a second unbind throws IllegalStateException.
 */
package com.calnoren.saas.billsummary;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class CostOrderListFragment_ViewBinding implements Unbinder {
  private CostOrderListFragment target;

  public CostOrderListFragment_ViewBinding(CostOrderListFragment target, View source) {
    this.target = target;

    target.mFootTotalTxt = Utils.findRequiredViewAsType(source, R.id.footTotalAmount, "field 'mFootTotalTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    CostOrderListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind reach the exception above.
    this.target = null;

    target.mFootTotalTxt = null;
  }
}
