/*
 * Looks up the order number and remark TextViews in the source view and stores them in the title
 * view holder's fields, throwing if either id is missing or is not a TextView. unbind clears both
 * fields and the stored target. A second unbind throws IllegalStateException.
 */
package com.calnoren.saas.mvp.visit.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class OrdersFeeItemTitleHolder$OrderItemTitleViewHolder_ViewBinding implements Unbinder {

    public OrdersFeeItemTitleHolder$OrderItemTitleViewHolder_ViewBinding(
            final OrdersFeeItemTitleHolder.OrderItemTitleViewHolder target, View source) {
        this.target = target;
        target.mOrderNoTv = Utils.findRequiredViewAsType(
                source, R.id.order_no_tv, "field 'mOrderNoTv'", TextView.class);
        target.mRemarkTv = Utils.findRequiredViewAsType(
                source, R.id.remark_tv, "field 'mRemarkTv'", TextView.class);
    }

    @Override
    public void unbind() {
        OrdersFeeItemTitleHolder.OrderItemTitleViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so any repeat call stops at the null check
        // above.
        this.target = null;

        target.mOrderNoTv = null;
        target.mRemarkTv = null;
    }

    private OrdersFeeItemTitleHolder.OrderItemTitleViewHolder target;
}
