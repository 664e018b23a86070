/*
 * Wires QcloginSureActivity's login button. The view with R.id.login_loginbutton, found in the
 * decor view or a given source view, gets a debouncing click listener that calls target.login(),
 * and unbind removes that listener.
 */
package com.calnoren.saas.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class QcloginSureActivity_ViewBinding implements Unbinder {
  private QcloginSureActivity target;

  /**
   * Kept so unbind can detach the button's listener.
   */
  private View view2131231080;

  @UiThread
  public QcloginSureActivity_ViewBinding(QcloginSureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QcloginSureActivity_ViewBinding(final QcloginSureActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_loginbutton, "method 'login'");
    view2131231080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QcloginSureActivity target = this.target;
    // Throws on a second unbind; target is nulled before the listener is removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131231080.setOnClickListener(null);
    view2131231080 = null;
  }
}
