/*
 * Connects SelectSupplierActivity's views to its fields and click methods. It finds the back
 * button, list and search field by id, and routes back and submit clicks to backup() and submit()
 * through debouncing listeners. The one-argument constructor uses the window's decor view as the
 * lookup root. unbind clears the fields and listeners and may run only once; a second call throws
 * IllegalStateException.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class SelectSupplierActivity_ViewBinding implements Unbinder {
    private SelectSupplierActivity target;

    /**
     * Kept so unbind can detach the click listeners.
     */
    private View view7f0b0085;
    private View view7f0b0197;

    public SelectSupplierActivity_ViewBinding(SelectSupplierActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SelectSupplierActivity_ViewBinding(final SelectSupplierActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method in the error raised when the id is
        // missing from the layout.
        view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp' and method 'backup'");
        target.backUp = view;
        view7f0b0085 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backup();
            }
        });
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
        target.searchText = Utils.findRequiredViewAsType(source, R.id.et_seach_sj, "field 'searchText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.b_submit, "method 'submit'");
        view7f0b0197 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
    }

    @Override
    public void unbind() {
        SelectSupplierActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backUp = null;
        target.listView = null;
        target.searchText = null;

        view7f0b0085.setOnClickListener(null);
        view7f0b0085 = null;
        view7f0b0197.setOnClickListener(null);
        view7f0b0197 = null;
    }
}
