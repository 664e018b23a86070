/*
 * Binds four views of SaleManVisitOrderActivity to its fields with Butter Knife and clears them
 * again in unbind. Build it after the layout is set, and call unbind only once.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class SaleManVisitOrderActivity_ViewBinding implements Unbinder {
  private SaleManVisitOrderActivity target;

  /**
   * Looks up views from the window's decor view, so the activity's content must already be set.
   */
  public SaleManVisitOrderActivity_ViewBinding(SaleManVisitOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SaleManVisitOrderActivity_ViewBinding(SaleManVisitOrderActivity target, View source) {
    this.target = target;

    target.lv_visitorder = Utils.findRequiredViewAsType(source, R.id.lv_visitorder, "field 'lv_visitorder'", ListView.class);
    // Here the field names differ from their ids, for example tv_total_time_btm reads
    // R.id.tv_total_time and tv_total_page reads R.id.total_page.
    target.tv_total_time_btm = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tv_total_time_btm'", TextView.class);
    target.tv_amount_btm = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount_btm'", TextView.class);
    target.tv_total_page = Utils.findRequiredViewAsType(source, R.id.total_page, "field 'tv_total_page'", TextView.class);
  }

  @Override
  public void unbind() {
    SaleManVisitOrderActivity target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_visitorder = null;
    target.tv_total_time_btm = null;
    target.tv_amount_btm = null;
    target.tv_total_page = null;
  }
}
