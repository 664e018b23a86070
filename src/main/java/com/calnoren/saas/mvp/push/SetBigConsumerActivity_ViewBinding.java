/*
 * Binds SetBigConsumerActivity's views and click handlers in the form of a ButterKnife binding.
 * The constructor looks up each required view by ID in the source view, casts it into the
 * activity's field, and attaches a DebouncingOnClickListener that forwards to the matching
 * handler. The keepBigConsumer view gets only a listener, with no field. The view references kept
 * here let unbind remove those listeners later.
 */
package com.calnoren.saas.mvp.push;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;
import com.calnoren.saas.view.SlideRecyclerView;

/**
 * 设置大客户
 */
public class SetBigConsumerActivity_ViewBinding implements Unbinder {
    private SetBigConsumerActivity target;
    private View mBackBtnView;
    private View mAddConsumerView;
    private View mKeepConsumerView;

    public SetBigConsumerActivity_ViewBinding(SetBigConsumerActivity target) {
        // Binding against the window's decor view means the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public SetBigConsumerActivity_ViewBinding(final SetBigConsumerActivity finder_push, View source) {
        this.target = finder_push;

        View view;
        // Each required lookup fails when the ID is missing or the view has another type, and the
        // description string names the field or method in that error.
        finder_push.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.big_consumer_list, "field 'mRecyclerView'", SlideRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'mBackView' and method 'onBackClick'");
        finder_push.mBackView = Utils.castView(view, R.id.navbar_back_btn, "field 'mBackView'", TextView.class);
        mBackBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                finder_push.onBackClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.add_consumer, "field 'mAddConsumer' and method 'onAddConsumerClick'");
        finder_push.mAddConsumer = Utils.castView(view, R.id.add_consumer, "field 'mAddConsumer'", TextView.class);
        mAddConsumerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                finder_push.onAddConsumerClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.keepBigConsumer, "method 'onKeepConsumerClick'");
        mKeepConsumerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                finder_push.onKeepConsumerClick();
            }
        });

    }


    @Override
    public void unbind() {
        // Unbinding works once only: target is cleared first, so a second call throws instead of
        // clearing the fields again.
        SetBigConsumerActivity finder_push = this.target;
        if (finder_push == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The fields are nulled and the listeners removed so that the views no longer reach the
        // activity after unbinding.
        finder_push.mRecyclerView = null;
        finder_push.mBackView = null;
        finder_push.mAddConsumer = null;

        mBackBtnView.setOnClickListener(null);
        mBackBtnView = null;
        mAddConsumerView.setOnClickListener(null);
        mAddConsumerView = null;
        mKeepConsumerView.setOnClickListener(null);
        mKeepConsumerView = null;
    }
}
