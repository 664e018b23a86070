/*
 * Finds the account title and amount TextViews by id and assigns them to the balance view holder,
 * throwing if either is missing or is not a TextView. unbind clears both fields and the stored
 * target. It throws IllegalStateException when called a second time.
 */
package com.calnoren.saas.mvp.visit.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class PreRecBalanceHolder$PreRecBalanceViewHolder_ViewBinding implements Unbinder {

    public PreRecBalanceHolder$PreRecBalanceViewHolder_ViewBinding(
            final PreRecBalanceHolder.PreRecBalanceViewHolder target, View source) {
        this.target = target;
        target.mTitleTv = Utils.findRequiredViewAsType(
                source, R.id.account_title_tv, "field 'mTitleTv'", TextView.class);
        target.mAmountTv = Utils.findRequiredViewAsType(
                source, R.id.amount_tv, "field 'mAmountTv'", TextView.class);
    }

    @Override
    public void unbind() {
        PreRecBalanceHolder.PreRecBalanceViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitleTv = null;
        target.mAmountTv = null;
    }

    private PreRecBalanceHolder.PreRecBalanceViewHolder target;
}
