/*
 * Binds ChangePasswordActivity's fields and click handlers. The one-argument constructor uses the
 * window's decor view as the root. The two-argument constructor finds the back button, the three
 * password inputs and the submit button, and sends their clicks to backUp() and submit(). unbind
 * clears the fields and listeners and may run only once.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  private View navbarBackBtnView;

  private View bSubmitView;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // The decor view spans the whole window, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    // The same view serves as the backUp field and as the source of backUp() calls.
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp' and method 'backUp'");
    target.backUp = view;
    navbarBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backUp();
      }
    });
    target.orgassword = Utils.findRequiredViewAsType(source, R.id.et_org_password, "field 'orgassword'", EditText.class);
    target.newpassword = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'newpassword'", EditText.class);
    target.confpassword = Utils.findRequiredViewAsType(source, R.id.et_conf_password, "field 'confpassword'", EditText.class);
    // The submit button is bound only for its click; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.b_submit, "method 'submit'");
    bSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // Throws on a second call, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backUp = null;
    target.orgassword = null;
    target.newpassword = null;
    target.confpassword = null;

    navbarBackBtnView.setOnClickListener(null);
    navbarBackBtnView = null;
    bSubmitView.setOnClickListener(null);
    bSubmitView = null;
  }
}
