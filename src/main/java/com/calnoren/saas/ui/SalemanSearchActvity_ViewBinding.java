/*
 * Binds SalemanSearchActvity's RecyclerView and ClearEditText fields and its back layout, found in
 * the decor view or a given source view. The back layout gets a debouncing click listener that
 * passes the clicked view to target.onClick, whose switch checks its id.
 */
package com.calnoren.saas.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;
import com.calnoren.saas.view.ClearEditText;

public class SalemanSearchActvity_ViewBinding implements Unbinder {
  private SalemanSearchActvity target;

  private View view2131231033;

  @UiThread
  public SalemanSearchActvity_ViewBinding(SalemanSearchActvity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SalemanSearchActvity_ViewBinding(final SalemanSearchActvity target, View source) {
    this.target = target;

    View view;
    // Both findRequiredViewAsType calls throw if the id is absent or the view has the wrong type,
    // so the layout must contain ry_saleman and et_search_key.
    target.ry_saleman = Utils.findRequiredViewAsType(source, R.id.ry_saleman, "field 'ry_saleman'", RecyclerView.class);
    target.et_search_key = Utils.findRequiredViewAsType(source, R.id.et_search_key, "field 'et_search_key'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'onClick'");
    // The back view is kept so unbind can remove its listener after the target fields are nulled.
    view2131231033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SalemanSearchActvity target = this.target;
    // A repeated unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ry_saleman = null;
    target.et_search_key = null;

    view2131231033.setOnClickListener(null);
    view2131231033 = null;
  }
}
