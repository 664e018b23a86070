/*
 * Binds RestPasswordActivity's fields to views found under the given root and routes clicks on the
 * back, get-code and submit buttons to backUp, getvercode and submit through debounced listeners.
 * The three clicked views are also kept here so unbind, which may run only once, can detach their
 * listeners after nulling the activity's fields.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class RestPasswordActivity_ViewBinding implements Unbinder {
    private RestPasswordActivity target;

    private View backUpView_view1fc;
    private View getVercodeView_view9c0;
    private View submitView_view752;

    public RestPasswordActivity_ViewBinding(RestPasswordActivity target) {
        // Uses the window decor view as root, so the layout must already be set on the activity.
        this(target, target.getWindow().getDecorView());
    }

    public RestPasswordActivity_ViewBinding(final RestPasswordActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the backUp field and its click handler; a missing id throws with
        // this description.
        view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp' and method 'backUp'");
        target.backUp = view;
        backUpView_view1fc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backUp();
            }
        });
        target.username = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'username'", EditText.class);
        target.vercode = Utils.findRequiredViewAsType(source, R.id.et_vercode, "field 'vercode'", EditText.class);
        target.newPassword = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'newPassword'", EditText.class);
        target.confPpassword = Utils.findRequiredViewAsType(source, R.id.et_conf_password, "field 'confPpassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.b_getvercode, "field 'btnGetCode' and method 'getvercode'");
        // castView throws if the found view is not a Button, matching the field's declared type.
        target.btnGetCode = Utils.castView(view, R.id.b_getvercode, "field 'btnGetCode'", Button.class);
        getVercodeView_view9c0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getvercode();
            }
        });
        // Submit gets only a click handler and no activity field, so submitView_view752 is the
        // only reference to it.
        view = Utils.findRequiredView(source, R.id.b_submit, "method 'submit'");
        submitView_view752 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
    }

    @Override
    public void unbind() {
        RestPasswordActivity target = this.target;
        // A second unbind throws here because target is nulled just below on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backUp = null;
        target.username = null;
        target.vercode = null;
        target.newPassword = null;
        target.confPpassword = null;
        target.btnGetCode = null;

        // Removing the handlers drops the anonymous listeners, which capture the activity, from
        // the views.
        backUpView_view1fc.setOnClickListener(null);
        backUpView_view1fc = null;
        getVercodeView_view9c0.setOnClickListener(null);
        getVercodeView_view9c0 = null;
        submitView_view752.setOnClickListener(null);
        submitView_view752 = null;
    }
}
