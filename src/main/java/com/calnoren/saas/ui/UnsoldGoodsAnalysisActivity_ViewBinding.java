/*
 * Binds the unsold-goods analysis screen's views to its activity's fields and wires the navigation
 * back button to the activity's back method. The one-argument constructor looks everything up
 * under the window's decor view. unbind reverses this by nulling the fields and detaching the
 * click listener, and it may run only once per binding.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.calnoren.saas.R;
import com.calnoren.saas.view.SwipyListView;

public class UnsoldGoodsAnalysisActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value marks the binding as already cleared.
     */
    private UnsoldGoodsAnalysisActivity target;

    /**
     * Kept apart from target.backUp so unbind can still detach the listener after the activity's
     * field has been nulled.
     */
    private View view2131297245;

    public UnsoldGoodsAnalysisActivity_ViewBinding(UnsoldGoodsAnalysisActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UnsoldGoodsAnalysisActivity_ViewBinding(final UnsoldGoodsAnalysisActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp' and method 'back'");
        target.backUp = view;
        view2131297245 = view;
        // The debouncing listener ignores rapid repeat clicks, so a double tap does not run back()
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        // Each required lookup throws if the id is missing from the layout or the view has another
        // type, so a layout change fails here and not at first use.
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", SwipyListView.class);
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
        target.tvSaleRejectAmount = Utils.findRequiredViewAsType(source, R.id.tv_sale_reject_amount, "field 'tvSaleRejectAmount'", TextView.class);
        target.tvRadio = Utils.findRequiredViewAsType(source, R.id.tv_ratio, "field 'tvRadio'", TextView.class);
        target.swipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swip_refreshlayout, "field 'swipyrefreshlayout'", SwipyRefreshLayout.class);
    }

    @Override
    public void unbind() {
        UnsoldGoodsAnalysisActivity target = this.target;
        // A second unbind call fails at once instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backUp = null;
        target.listView = null;
        target.tvAmount = null;
        target.tvSaleRejectAmount = null;
        target.tvRadio = null;
        target.swipyrefreshlayout = null;

        view2131297245.setOnClickListener(null);
        view2131297245 = null;
    }
}
