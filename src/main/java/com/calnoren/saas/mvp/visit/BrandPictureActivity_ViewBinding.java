/*
 * Looks up the activity's views under a root view, stores them in the activity's fields, and wires
 * five views to their click handlers through ButterKnife's debouncing listener. The clickable
 * views are also kept in fields here so that unbind can detach their listeners. unbind reverses
 * every field assignment and listener.
 */
package com.calnoren.saas.mvp.visit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class BrandPictureActivity_ViewBinding implements Unbinder {
    private BrandPictureActivity target;

    private View menuTextView;
    private View bottomDeleteTxtView;
    private View preBrandTxtView;
    private View nextBrandTxtView;
    private View backBtnView;

    public BrandPictureActivity_ViewBinding(BrandPictureActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public BrandPictureActivity_ViewBinding(final BrandPictureActivity target, View source) {
        this.target = target;

        target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleTxt'", TextView.class);
        // findRequiredView throws, naming the field and method in the message, if the id is
        // missing; castView then checks that the view is a TextView.
        View view = Utils.findRequiredView(source, R.id.menu_text, "field 'mMenuTxt' and method 'onMenuClick'");
        target.mMenuTxt = Utils.castView(view, R.id.menu_text, "field 'mMenuTxt'", TextView.class);
        menuTextView = view;
        // The debouncing listener drops further clicks until the current one has been handled, so
        // a quick double tap does not run onMenuClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuClick();
            }
        });
        target.mBrandPictureRecyclerView = Utils.findRequiredViewAsType(source, R.id.brand_pic_recycler_view,
                "field 'mBrandPictureRecyclerView'", RecyclerView.class);
        target.mChooseBrandLayout = Utils.findRequiredViewAsType(source, R.id.choose_brand_layout,
                "field 'mChooseBrandLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.bottom_delete_txt, "field 'mBottomDeleteTxt' and method 'onBottomDeleteClick'");
        target.mBottomDeleteTxt = Utils.castView(view, R.id.bottom_delete_txt, "field 'mBottomDeleteTxt'", TextView.class);
        bottomDeleteTxtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBottomDeleteClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.pre_brand_txt, "field 'mPreBrandTxt' and method 'onPreBrandClick'");
        target.mPreBrandTxt = Utils.castView(view, R.id.pre_brand_txt, "field 'mPreBrandTxt'", TextView.class);
        preBrandTxtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPreBrandClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.next_brand_txt, "field 'mNextBrandTxt' and method 'onNextBrandClick'");
        target.mNextBrandTxt = Utils.castView(view, R.id.next_brand_txt, "field 'mNextBrandTxt'", TextView.class);
        nextBrandTxtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextBrandClick();
            }
        });
        // The back button has no field; it is bound only for its click.
        view = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackBtnClick'");
        backBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        BrandPictureActivity target = this.target;
        // A second unbind throws, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTxt = null;
        target.mMenuTxt = null;
        target.mBrandPictureRecyclerView = null;
        target.mChooseBrandLayout = null;
        target.mBottomDeleteTxt = null;
        target.mPreBrandTxt = null;
        target.mNextBrandTxt = null;

        // Removing the listeners stops the views from calling back into the released activity.
        menuTextView.setOnClickListener(null);
        menuTextView = null;
        bottomDeleteTxtView.setOnClickListener(null);
        bottomDeleteTxtView = null;
        preBrandTxtView.setOnClickListener(null);
        preBrandTxtView = null;
        nextBrandTxtView.setOnClickListener(null);
        nextBrandTxtView = null;
        backBtnView.setOnClickListener(null);
        backBtnView = null;
    }
}
