/*
 * Looks up the view with id swip_refreshlayout under the given root and assigns it to the
 * activity's swipyrefreshlayout field. The one-argument constructor uses the activity window's
 * decor view as that root.
 */
package com.calnoren.saas.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.calnoren.saas.R;

public class ConsumerSaleamountActivity_ViewBinding implements Unbinder {

    public ConsumerSaleamountActivity_ViewBinding(ConsumerSaleamountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    private ConsumerSaleamountActivity target;

    public ConsumerSaleamountActivity_ViewBinding(ConsumerSaleamountActivity target, View source) {
        this.target = target;

        target.swipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swip_refreshlayout, "field 'swipyrefreshlayout'", SwipyRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ConsumerSaleamountActivity target = this.target;
        // unbind clears the field and the stored target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.swipyrefreshlayout = null;
    }
}
