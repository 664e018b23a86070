/*
 * Binds PicturePreviewActivity's pager, counter text and delete view to its fields and sends
 * clicks on the delete view to onDeleteClick. unbind undoes all of this.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class PicturePreviewActivity_ViewBinding implements Unbinder {
    private PicturePreviewActivity target;

    private View deleteView;

    /**
     * Uses the activity's decor view as the root for every lookup.
     */
    public PicturePreviewActivity_ViewBinding(PicturePreviewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PicturePreviewActivity_ViewBinding(final PicturePreviewActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has the wrong type, and
        // names the field in the message.
        target.picPager = Utils.findRequiredViewAsType(source, R.id.pic_list, "field 'picPager'", ViewPager.class);
        target.mPageText = Utils.findRequiredViewAsType(source, R.id.page_text, "field 'mPageText'", TextView.class);
        View view;
        // One lookup serves both the mDeleteText field and the click handler. The view is kept in
        // deleteView so unbind can remove the listener.
        view = Utils.findRequiredView(source, R.id.delete, "field 'mDeleteText' and method 'onDeleteClick'");
        target.mDeleteText = Utils.castView(view, R.id.delete, "field 'mDeleteText'", TextView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteClick();
            }
        });
    }

    @Override
    public void unbind() {
        PicturePreviewActivity target = this.target;
        if (target == null) {
            // A second unbind call throws instead of clearing the fields again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.picPager = null;
        target.mPageText = null;
        target.mDeleteText = null;

        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
