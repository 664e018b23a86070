/*
 * Wires the three views and the back-button click of SelectAgreementActivity, and releases them
 * again in unbind.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class SelectAgreementActivity_ViewBinding implements Unbinder {
    private SelectAgreementActivity target;

    private View viewNavbarBackBtn;

    public SelectAgreementActivity_ViewBinding(SelectAgreementActivity target) {
        // Uses the window's decor view as the root, so lookups search the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public SelectAgreementActivity_ViewBinding(final SelectAgreementActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, naming the field and method in the
        // message.
        view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp' and method 'backup'");
        target.backUp = view;
        viewNavbarBackBtn = view;
        // DebouncingOnClickListener drops rapid repeat clicks before calling backup.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backup();
            }
        });
        target.mNoDataText = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'mNoDataText'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        SelectAgreementActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backUp = null;
        target.mNoDataText = null;
        target.listView = null;

        // Detaching the listener drops the view's reference to the activity held by the anonymous
        // listener.
        viewNavbarBackBtn.setOnClickListener(null);
        viewNavbarBackBtn = null;
    }
}
