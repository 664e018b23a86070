package com.calnoren.saas.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.calnoren.saas.R;

public class SupplierBrandSaleChartActivity_ViewBinding implements Unbinder {
  private SupplierBrandSaleChartActivity target;

  private View view_navbar_back_btn;

  @UiThread
  public SupplierBrandSaleChartActivity_ViewBinding(SupplierBrandSaleChartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SupplierBrandSaleChartActivity_ViewBinding(final SupplierBrandSaleChartActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp' and method 'back'");
    target.backUp = view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.tvSaleRejectAmount = Utils.findRequiredViewAsType(source, R.id.tv_sale_reject_amount, "field 'tvSaleRejectAmount'", TextView.class);
    target.tvRatio = Utils.findRequiredViewAsType(source, R.id.tv_ratio, "field 'tvRatio'", TextView.class);
    view_navbar_back_btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SupplierBrandSaleChartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backUp = null;
    target.listView = null;
    target.tvAmount = null;
    target.tvSaleRejectAmount = null;
    target.tvRatio = null;

    view_navbar_back_btn.setOnClickListener(null);
    view_navbar_back_btn = null;
  }
}
