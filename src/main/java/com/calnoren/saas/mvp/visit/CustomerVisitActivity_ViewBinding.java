/*
 * Binds the customer-visit activity's views and click handlers to a given root view, and undoes
 * that binding once. The constructor looks up each required id, checks its type, assigns it to the
 * activity's field and, for six views, attaches a debouncing listener that calls an activity
 * method. unbind clears the stored target first, then nulls those fields, then detaches the
 * listeners through the views kept for that purpose.
 */
package com.calnoren.saas.mvp.visit;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class CustomerVisitActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. A null here marks the binding as already cleared.
     */
    private CustomerVisitActivity target;

    /**
     * Only views that have click listeners are kept, so unbind can detach them. Views bound to
     * fields alone need no handle here.
     */
    private View remarkView;
    private View headPicLayoutView;
    private View addStorePicView;
    private View signInLayoutView;
    private View signOutLayoutView;
    private View navbarBackBtnView;

    /**
     * The window's decor view is the root, so any id in the activity's content can be found.
     */
    public CustomerVisitActivity_ViewBinding(CustomerVisitActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CustomerVisitActivity_ViewBinding(final CustomerVisitActivity target, View source) {
        this.target = target;

        // findRequiredView throws when the id is missing. The quoted description goes into that
        // exception so it names the field or method that failed.
        target.mContentView = Utils.findRequiredView(source, R.id.content_view, "field 'mContentView'");
        View mRemarkView = Utils.findRequiredView(source, R.id.tv_remark, "field 'mRemarkEdit' and method 'onAddRemarkClick'");
        // castView checks the view's class and throws with the same kind of description when it is
        // not a TextView.
        target.mRemarkEdit = Utils.castView(mRemarkView, R.id.tv_remark, "field 'mRemarkEdit'", TextView.class);
        remarkView = mRemarkView;
        // The debounce gate in this listener is static and reopens on a later main-thread post. A
        // quick double tap, or a tap on another bound view in the same moment, triggers only one
        // handler.
        mRemarkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddRemarkClick();
            }
        });
        // findRequiredViewAsType combines the lookup and the checked cast for fields that have no
        // click method.
        target.mNoRemarkText = Utils.findRequiredViewAsType(source, R.id.no_remark_txt, "field 'mNoRemarkText'", TextView.class);
        target.mCustomerNameText = Utils.findRequiredViewAsType(source, R.id.customer_name, "field 'mCustomerNameText'", TextView.class);
        target.mBtnViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mBtnViewPager'", ViewPager.class);
        target.visitBtnLayout = Utils.findRequiredViewAsType(source, R.id.visit_btn_layout, "field 'visitBtnLayout'", LinearLayout.class);

        View mHeadPicLayout = Utils.findRequiredView(source, R.id.head_pic_layout, "field 'mHeadPicLayout' and method 'onHeadPicClick'");
        target.mHeadPicLayout = Utils.castView(mHeadPicLayout, R.id.head_pic_layout, "field 'mHeadPicLayout'", LinearLayout.class);
        headPicLayoutView = mHeadPicLayout;
        mHeadPicLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHeadPicClick();
            }
        });
        target.mHeadImage = Utils.findRequiredViewAsType(source, R.id.head_img_pic, "field 'mHeadImage'", ImageView.class);
        target.mTakePic = Utils.findRequiredViewAsType(source, R.id.take_pic, "field 'mTakePic'", TextView.class);
        // tv_history_record and scrollview are bound as plain View, so no cast is checked for
        // them.
        target.tv_history_record = Utils.findRequiredView(source, R.id.tv_history_record, "field 'tv_history_record'");

        View mAddStorePic = Utils.findRequiredView(source, R.id.add_store_pic, "field 'addStorePic' and method 'onAddPicClick'");
        target.addStorePic = Utils.castView(mAddStorePic, R.id.add_store_pic, "field 'addStorePic'", ImageView.class);
        addStorePicView = mAddStorePic;
        mAddStorePic.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddPicClick();
            }
        });
        target.scrollview = Utils.findRequiredView(source, R.id.nested_scrollView, "field 'scrollview'");
        target.mNoPicText = Utils.findRequiredViewAsType(source, R.id.no_pic_txt, "field 'mNoPicText'", TextView.class);
        target.mStorePicLayout = Utils.findRequiredViewAsType(source, R.id.store_pic_layout, "field 'mStorePicLayout'", LinearLayout.class);
        target.mVisitResultTxt = Utils.findRequiredViewAsType(source, R.id.no_visit_result, "field 'mVisitResultTxt'", TextView.class);

        target.mGroupPickCountTxt = Utils.findRequiredViewAsType(source, R.id.group_pic_count_txt, "field 'mGroupPickCountTxt'", TextView.class);

        target.mNormaPicRecyclerView = Utils.findRequiredViewAsType(source, R.id.pic_list, "field 'mNormaPicRecyclerView'",
                RecyclerView.class);
        target.mGroupPicRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_pic_recycler_view, "field 'mGroupPicRecyclerView'",
                RecyclerView.class);

        target.mVisitResultList = Utils.findRequiredViewAsType(source, R.id.visit_result_list, "field 'mVisitResultList'", RecyclerView.class);

        // The visit_layout id feeds the mSignInLayout field and the onSignInClick handler.
        View mSignInLayout = Utils.findRequiredView(source, R.id.visit_layout, "field 'mSignInLayout' and method 'onSignInClick'");
        target.mSignInLayout = Utils.castView(mSignInLayout, R.id.visit_layout, "field 'mSignInLayout'", LinearLayout.class);
        signInLayoutView = mSignInLayout;
        mSignInLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignInClick();
            }
        });
        target.mSignInText = Utils.findRequiredViewAsType(source, R.id.sign_in_txt, "field 'mSignInText'", TextView.class);
        target.mSignInDateText = Utils.findRequiredViewAsType(source, R.id.visit_date, "field 'mSignInDateText'", TextView.class);
        View mSignOutLayout = Utils.findRequiredView(source, R.id.sign_out_layout, "field 'mSignOutLayout' and method 'onSignOutClick'");
        target.mSignOutLayout = Utils.castView(mSignOutLayout, R.id.sign_out_layout, "field 'mSignOutLayout'", LinearLayout.class);
        signOutLayoutView = mSignOutLayout;
        mSignOutLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignOutClick();
            }
        });
        target.mSignOutText = Utils.findRequiredViewAsType(source, R.id.sign_out_txt, "field 'mSignOutText'", TextView.class);
        target.mSignOutDateText = Utils.findRequiredViewAsType(source, R.id.sign_out_date, "field 'mSignOutDateText'", TextView.class);
        target.mSignOutManText = Utils.findRequiredViewAsType(source, R.id.tv_signout_man, "field 'mSignOutManText'", TextView.class);

        // The back button has no activity field. Only navbarBackBtnView holds it, for unbind.
        View mNavbarBackBtn = Utils.findRequiredView(source, R.id.navbar_back_btn, "method 'goBack'");
        navbarBackBtnView = mNavbarBackBtn;
        mNavbarBackBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack();
            }
        });
    }

    @Override
    public void unbind() {
        CustomerVisitActivity target = this.target;
        // A second unbind throws instead of failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so even an unbind that fails part-way counts as
        // done.
        this.target = null;

        // Every field set in the constructor is nulled, so the activity holds no views after this.
        // Any field added to the constructor must also be cleared here.
        target.mContentView = null;
        target.mRemarkEdit = null;
        target.mNoRemarkText = null;
        target.mCustomerNameText = null;
        target.mBtnViewPager = null;
        target.visitBtnLayout = null;
        target.mHeadPicLayout = null;

        target.mHeadImage = null;
        target.mTakePic = null;
        target.tv_history_record = null;
        target.addStorePic = null;
        target.scrollview = null;
        target.mNoPicText = null;
        target.mStorePicLayout = null;
        target.mVisitResultTxt = null;
        target.mGroupPickCountTxt = null;
        target.mNormaPicRecyclerView = null;
        target.mGroupPicRecyclerView = null;
        target.mVisitResultList = null;
        target.mSignInLayout = null;
        target.mSignInText = null;
        target.mSignInDateText = null;
        target.mSignOutLayout = null;
        target.mSignOutText = null;
        target.mSignOutDateText = null;
        target.mSignOutManText = null;

        // Each anonymous listener captures target, so removing it stops the views from holding the
        // activity.
        remarkView.setOnClickListener(null);
        remarkView = null;
        headPicLayoutView.setOnClickListener(null);
        headPicLayoutView = null;
        addStorePicView.setOnClickListener(null);
        addStorePicView = null;
        signInLayoutView.setOnClickListener(null);
        signInLayoutView = null;
        signOutLayoutView.setOnClickListener(null);
        signOutLayoutView = null;
        navbarBackBtnView.setOnClickListener(null);
        navbarBackBtnView = null;
    }
}
