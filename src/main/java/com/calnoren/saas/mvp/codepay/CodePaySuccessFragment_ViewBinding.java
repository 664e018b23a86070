/*
 * Connects the seven text-view fields of CodePaySuccessFragment to the views with matching ids in
 * a given root view, and disconnects them again. The constructor looks each one up as a required
 * TextView and assigns it. unbind nulls the same fields and the stored target, so a second call to
 * unbind throws IllegalStateException.
 */
package com.calnoren.saas.mvp.codepay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class CodePaySuccessFragment_ViewBinding implements Unbinder {
  private CodePaySuccessFragment target;

  public CodePaySuccessFragment_ViewBinding(CodePaySuccessFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or the
    // view found is not a TextView.
    target.cusnameTv = Utils.findRequiredViewAsType(source, R.id.cusname_tv, "field 'cusnameTv'", TextView.class);
    target.emnameTv = Utils.findRequiredViewAsType(source, R.id.empname_tv, "field 'emnameTv'", TextView.class);
    target.actmoney_tv = Utils.findRequiredViewAsType(source, R.id.actmoney_tv, "field 'actmoney_tv'", TextView.class);
    target.paymoney_tv = Utils.findRequiredViewAsType(source, R.id.paymoney_tv, "field 'paymoney_tv'", TextView.class);
    target.paytype_tv = Utils.findRequiredViewAsType(source, R.id.paytype_tv, "field 'paytype_tv'", TextView.class);
    target.receivedtime_tv = Utils.findRequiredViewAsType(source, R.id.receivedtime_tv, "field 'receivedtime_tv'", TextView.class);
    target.rate_tv = Utils.findRequiredViewAsType(source, R.id.rate_tv, "field 'rate_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    CodePaySuccessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cusnameTv = null;
    target.emnameTv = null;
    target.actmoney_tv = null;
    target.paymoney_tv = null;
    target.paytype_tv = null;
    target.receivedtime_tv = null;
    target.rate_tv = null;
  }
}
