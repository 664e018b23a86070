/*
 * Connects SelectCustomerFragment to its inflated layout. The constructor assigns the search box,
 * the area, channel and route labels, the confirm button and the second row to the fragment's
 * fields. It also attaches click handlers for confirm, area, channel and route. unbind reverses
 * this by nulling the fields and detaching the listeners from the kept views.
 */
package com.calnoren.saas.mvp.choosecustomer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;
import com.calnoren.saas.view.EditTextWithDelay;

public class SelectCustomerFragment_ViewBinding implements Unbinder {
    private SelectCustomerFragment target;

    private View view2131231399;

    private View view2131231072;

    private View view2131231062;

    private View view2131231071;

    /**
     * The source is the fragment's root view. Every lookup is required and fails immediately, with
     * the quoted name, if the id is absent from that layout.
     */
    public SelectCustomerFragment_ViewBinding(final SelectCustomerFragment target, View source) {
        this.target = target;

        View view;
        target.tvCustomer = Utils.findRequiredViewAsType(source, R.id.tv_customer, "field 'tvCustomer'", EditTextWithDelay.class);
        target.tvSelectArea = Utils.findRequiredViewAsType(source, R.id.tv_selectarea, "field 'tvSelectArea'", TextView.class);
        target.tv_select_channel = Utils.findRequiredViewAsType(source, R.id.tv_selecttime, "field 'tv_select_channel'", TextView.class);
        target.tv_select_worker = Utils.findRequiredViewAsType(source, R.id.tv_select_worker, "field 'tv_select_worker'", TextView.class);
        // tv_confirm is both a bound field and a click target, so the same view is cast into the
        // field and also given the listener.
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tv_confirm' and method 'onConfirmClick'");
        target.tv_confirm = Utils.castView(view, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
        view2131231399 = view;
        // Debounced, so a burst of taps on confirm reaches onConfirmClick at most once per
        // debounce window, on top of the fragment's own double-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClick();
            }
        });
        target.second_ll = Utils.findRequiredViewAsType(source, R.id.second_ll, "field 'second_ll'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_selectarea, "method 'onAreaClick'");
        view2131231072 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAreaClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_channel1, "method 'onChannelClick'");
        view2131231062 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChannelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_route, "method 'onWorkClick'");
        view2131231071 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWorkClick();
            }
        });
    }

    /**
     * May be called only once; the second call throws because target is already null.
     */
    @Override
    public void unbind() {
        SelectCustomerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCustomer = null;
        target.tvSelectArea = null;
        target.tv_select_channel = null;
        target.tv_select_worker = null;
        target.tv_confirm = null;
        target.second_ll = null;

        // Detaching each listener stops the views from keeping the fragment reachable after
        // unbinding.
        view2131231399.setOnClickListener(null);
        view2131231399 = null;
        view2131231072.setOnClickListener(null);
        view2131231072 = null;
        view2131231062.setOnClickListener(null);
        view2131231062 = null;
        view2131231071.setOnClickListener(null);
        view2131231071 = null;
    }
}
