package com.calnoren.saas.ui;

import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class PushBillSummaryActivity_ViewBinding implements Unbinder {
  private PushBillSummaryActivity target;

  @UiThread
  public PushBillSummaryActivity_ViewBinding(PushBillSummaryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PushBillSummaryActivity_ViewBinding(final PushBillSummaryActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.navbarRightMore = Utils.findRequiredViewAsType(source, R.id.navbar_right_filter, "field 'navbarRightMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushBillSummaryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.navbarRightMore = null;
  }
}
