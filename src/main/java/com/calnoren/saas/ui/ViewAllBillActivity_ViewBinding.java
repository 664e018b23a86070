package com.calnoren.saas.ui;

import android.view.View;
import android.widget.ImageView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class ViewAllBillActivity_ViewBinding implements Unbinder {
  private ViewAllBillActivity target;

  @UiThread
  public ViewAllBillActivity_ViewBinding(ViewAllBillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewAllBillActivity_ViewBinding(final ViewAllBillActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.backUp = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp'");
    target.navbarRightMore = Utils.findRequiredViewAsType(source, R.id.navbar_right_more, "field 'navbarRightMore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewAllBillActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.backUp = null;
    target.navbarRightMore = null;
  }
}
