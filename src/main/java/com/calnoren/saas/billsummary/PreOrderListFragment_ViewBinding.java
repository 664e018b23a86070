/*
 * Binds the footer TextView of a PreOrderListFragment through Butterknife: the constructor
 * requires footTotalAmount to be present in the source view and casts it, and unbind drops both
 * the view and the target.
 */
package com.calnoren.saas.billsummary;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class PreOrderListFragment_ViewBinding implements Unbinder {
    private PreOrderListFragment target;

    public PreOrderListFragment_ViewBinding(PreOrderListFragment target, View source) {
        this.target = target;

        target.mFootTotalTxt = Utils.findRequiredViewAsType(source, R.id.footTotalAmount, "field 'mFootTotalTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        PreOrderListFragment target = this.target;
        if (target != null) {
            this.target = null;

            target.mFootTotalTxt = null;
            return;
        }
        // unbind is single-use; calling it again after the target was cleared throws.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
