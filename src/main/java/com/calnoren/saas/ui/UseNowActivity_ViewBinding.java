/*
 * Connects the trial-account screen's views to UseNowActivity's fields. It routes clicks on the
 * back button, get-code button, agreement row, terms link and submit button to the matching
 * activity methods. Construction finds every view under the given root and throws if one is
 * missing. unbind nulls the fields and detaches all five click listeners, and it can run only
 * once.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class UseNowActivity_ViewBinding implements Unbinder {
    private UseNowActivity target;

    /**
     * One stored reference for each view that gets a click listener. The submit button has no
     * field in the activity, so this reference is the only way unbind can reach it.
     */
    private View view2131297245;
    private View view2131296902;
    private View view2131296390;
    private View view2131298047;
    private View view2131296391;

    public UseNowActivity_ViewBinding(UseNowActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UseNowActivity_ViewBinding(final UseNowActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method involved, so a missing view reports
        // which binding failed.
        view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp' and method 'backUp'");
        target.backUp = view;
        view2131297245 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backUp();
            }
        });
        target.username = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'username'", EditText.class);
        target.vercode = Utils.findRequiredViewAsType(source, R.id.et_vercode, "field 'vercode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.b_getvercode, "field 'btnGetCode' and method 'getvercode'");
        // castView checks that the found view really is a Button before assigning it to the field.
        target.btnGetCode = Utils.castView(view, R.id.b_getvercode, "field 'btnGetCode'", Button.class);
        view2131296390 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getvercode();
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_select_proto, "field 'lay_select_proto' and method 'updateSelectState'");
        target.lay_select_proto = view;
        view2131296902 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.updateSelectState();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_preview_proto, "field 'tv_preview_proto' and method 'previewProtp'");
        target.tv_preview_proto = view;
        view2131298047 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.previewProtp();
            }
        });
        target.iv_state = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'iv_state'", ImageView.class);
        // Bound for its click only; no activity field receives this view.
        view = Utils.findRequiredView(source, R.id.b_submit, "method 'submit'");
        view2131296391 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
    }

    @Override
    public void unbind() {
        UseNowActivity target = this.target;
        // Calling unbind twice throws instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backUp = null;
        target.username = null;
        target.vercode = null;
        target.btnGetCode = null;
        target.lay_select_proto = null;
        target.tv_preview_proto = null;
        target.iv_state = null;

        // Listeners are removed after the fields are nulled, through the references kept in this
        // object.
        view2131297245.setOnClickListener(null);
        view2131297245 = null;
        view2131296390.setOnClickListener(null);
        view2131296390 = null;
        view2131296902.setOnClickListener(null);
        view2131296902 = null;
        view2131298047.setOnClickListener(null);
        view2131298047 = null;
        view2131296391.setOnClickListener(null);
        view2131296391 = null;
    }
}
