/*
 * Binds CodePayListFragment's two labels and wires taps on the customer and salesman rows to
 * selectCus and selectEmp. Taps go through a debouncing listener. unbind clears the fields and
 * listeners and can succeed only once.
 */
package com.calnoren.saas.mvp.codepay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class CodePayListFragment_ViewBinding implements Unbinder {
  private CodePayListFragment target;

  private View customerLlView;

  private View empLlView;

  public CodePayListFragment_ViewBinding(final CodePayListFragment target, View source) {
    this.target = target;

    View view;
    // findRequired lookups throw if the view is missing or has the wrong type, naming the field or
    // method in the message.
    target.customerTv = Utils.findRequiredViewAsType(source, R.id.customer_tv, "field 'customerTv'", TextView.class);
    target.emnameTv = Utils.findRequiredViewAsType(source, R.id.emp_tv, "field 'emnameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.customer_ll, "method 'selectCus'");
    customerLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCus();
      }
    });
    view = Utils.findRequiredView(source, R.id.emp_ll, "method 'selectEmp'");
    empLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectEmp();
      }
    });
  }

  @Override
  public void unbind() {
    CodePayListFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated unbind is detected by the check above.
    this.target = null;

    target.customerTv = null;
    target.emnameTv = null;

    customerLlView.setOnClickListener(null);
    customerLlView = null;
    empLlView.setOnClickListener(null);
    empLlView = null;
  }
}
