/*
 * Finds the activity's total-amount TextView by id and stores it in mSunmAmountTv. The
 * one-argument constructor searches from the window's decor view. unbind clears the field and the
 * stored target, and throws IllegalStateException on a second call.
 */
package com.calnoren.saas.mvp.visit.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class PreRecBalanceDetailActivity_ViewBinding implements Unbinder {

    public PreRecBalanceDetailActivity_ViewBinding(PreRecBalanceDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PreRecBalanceDetailActivity_ViewBinding(PreRecBalanceDetailActivity target,
                                                   View source) {
        this.target = target;
        target.mSunmAmountTv = Utils.findRequiredViewAsType(
                source, R.id.sum_amount_tv, "field 'mSunmAmountTv'", TextView.class);
    }

    @Override
    public void unbind() {
        PreRecBalanceDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a repeated unbind hits the null check instead of
        // clearing the field again.
        this.target = null;

        target.mSunmAmountTv = null;
    }

    private PreRecBalanceDetailActivity target;
}
