/*
 * Binds the footer TextView of a PaidOrderListFragment under Butterknife's Unbinder contract: the
 * constructor looks up footTotalAmount in the given view and fails if it is missing, and unbind
 * clears both references.
 */
package com.calnoren.saas.billsummary;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class PaidOrderListFragment_ViewBinding implements Unbinder {
    private PaidOrderListFragment target;

    public PaidOrderListFragment_ViewBinding(PaidOrderListFragment target, View source) {
        this.target = target;

        target.mFootTotalTxt = Utils.findRequiredViewAsType(source, R.id.footTotalAmount, "field 'mFootTotalTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        PaidOrderListFragment target = this.target;
        if (target != null) {
            this.target = null;

            target.mFootTotalTxt = null;
            return;
        }
        // A second call to unbind finds target already null and throws.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
