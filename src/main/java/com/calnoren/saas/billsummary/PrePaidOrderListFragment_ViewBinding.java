/*
 * Binds the footer TextView of a PrePaidOrderListFragment using Butterknife: the constructor finds
 * footTotalAmount in the given view, failing if it is absent, and unbind clears the target and the
 * field.
 */
package com.calnoren.saas.billsummary;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class PrePaidOrderListFragment_ViewBinding implements Unbinder {
    private PrePaidOrderListFragment target;

    public PrePaidOrderListFragment_ViewBinding(PrePaidOrderListFragment target, View source) {
        this.target = target;

        target.mFootTotalTxt = Utils.findRequiredViewAsType(source, R.id.footTotalAmount, "field 'mFootTotalTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        PrePaidOrderListFragment target = this.target;
        if (target != null) {
            this.target = null;

            target.mFootTotalTxt = null;
            return;
        }
        // Reached only when unbind runs again after the target was already cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
