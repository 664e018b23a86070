/*
 * Looks up four TextViews by id and assigns them to the content view holder: goods name, left
 * count, valid count and price. Each lookup throws if its view is missing or is not a TextView.
 * unbind nulls all four fields and the stored target, and throws IllegalStateException if it is
 * called a second time.
 */
package com.calnoren.saas.mvp.visit.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class OrdersItemContentHolder$OrderDetailContentViewHolder_ViewBinding implements Unbinder {

    public OrdersItemContentHolder$OrderDetailContentViewHolder_ViewBinding(
            final OrdersItemContentHolder.OrderDetailContentViewHolder target, View source) {
        this.target = target;
        target.mGoodsNameTv = Utils.findRequiredViewAsType(
                source, R.id.goods_name_tv, "field 'mGoodsNameTv'", TextView.class);
        target.mLeftCountTv = Utils.findRequiredViewAsType(
                source, R.id.left_count_tv, "field 'mLeftCountTv'", TextView.class);
        target.mValidCountTv = Utils.findRequiredViewAsType(
                source, R.id.valid_count_tv, "field 'mValidCountTv'", TextView.class);
        target.mPriceTv = Utils.findRequiredViewAsType(
                source, R.id.price_of_bag_tv, "field 'mPriceTv'", TextView.class);
    }

    @Override
    public void unbind() {
        OrdersItemContentHolder.OrderDetailContentViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before the fields means a second unbind fails at the null check
        // rather than running again.
        this.target = null;

        target.mGoodsNameTv = null;
        target.mLeftCountTv = null;
        target.mValidCountTv = null;
        target.mPriceTv = null;
    }

    private OrdersItemContentHolder.OrderDetailContentViewHolder target;
}
