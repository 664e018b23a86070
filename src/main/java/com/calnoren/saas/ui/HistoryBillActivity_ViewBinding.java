package com.calnoren.saas.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class HistoryBillActivity_ViewBinding implements Unbinder {
  private HistoryBillActivity target;

  @UiThread
  public HistoryBillActivity_ViewBinding(HistoryBillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryBillActivity_ViewBinding(final HistoryBillActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.navbarRightBtn = Utils.findRequiredViewAsType(source, R.id.navbar_right_btn, "field 'navbarRightBtn'", TextView.class);
    target.navbarRightMore = Utils.findRequiredViewAsType(source, R.id.navbar_right_more, "field 'navbarRightMore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryBillActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.navbarRightBtn = null;
    target.navbarRightMore = null;
  }
}
