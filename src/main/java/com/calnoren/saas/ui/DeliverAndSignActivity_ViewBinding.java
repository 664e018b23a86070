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

public class DeliverAndSignActivity_ViewBinding implements Unbinder {
  private DeliverAndSignActivity target;

  @UiThread
  public DeliverAndSignActivity_ViewBinding(DeliverAndSignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeliverAndSignActivity_ViewBinding(final DeliverAndSignActivity target, View source) {
    this.target = target;

    target.navbarRightMore = Utils.findRequiredViewAsType(source, R.id.navbar_right_more, "field 'navbarRightMore'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliverAndSignActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navbarRightMore = null;
    target.viewPager = null;
    target.tabLayout = null;
  }
}
