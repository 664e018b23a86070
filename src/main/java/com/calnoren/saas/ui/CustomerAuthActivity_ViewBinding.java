/*
 * Binds CustomerAuthActivity's views and clicks with ButterKnife. The constructor finds each
 * required view under the source view, casts it into the activity's field, and routes back, agree
 * and deny clicks to onViewClicked through DebouncingOnClickListener. The three clickable views
 * are kept so that unbind can detach their listeners after nulling the activity's fields.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class CustomerAuthActivity_ViewBinding implements Unbinder {
  private CustomerAuthActivity target;

  private View navbarBackBtnView;
  private View tvAgreeView;
  private View tvDenyView;

  public CustomerAuthActivity_ViewBinding(CustomerAuthActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public CustomerAuthActivity_ViewBinding(final CustomerAuthActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method, and it is used in the error when the id
    // cannot be found.
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'mNavbarBackBtn' and method 'onViewClicked'");
    target.mNavbarBackBtn = Utils.castView(view, R.id.navbar_back_btn, "field 'mNavbarBackBtn'", TextView.class);
    navbarBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mNavbarTitleText = Utils.findRequiredViewAsType(source, R.id.navbar_title_text, "field 'mNavbarTitleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_agree, "field 'mTvAgree' and method 'onViewClicked'");
    target.mTvAgree = Utils.castView(view, R.id.tv_agree, "field 'mTvAgree'", TextView.class);
    tvAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_deny, "field 'mTvDeny' and method 'onViewClicked'");
    target.mTvDeny = Utils.castView(view, R.id.tv_deny, "field 'mTvDeny'", TextView.class);
    tvDenyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mShopList = Utils.findRequiredViewAsType(source, R.id.shop_list, "field 'mShopList'", ListView.class);
  }

  @Override
  public void unbind() {
    CustomerAuthActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavbarBackBtn = null;
    target.mNavbarTitleText = null;
    target.mTvAgree = null;
    target.mTvDeny = null;
    target.mShopList = null;

    navbarBackBtnView.setOnClickListener(null);
    navbarBackBtnView = null;
    tvAgreeView.setOnClickListener(null);
    tvAgreeView = null;
    tvDenyView.setOnClickListener(null);
    tvDenyView = null;
  }
}
