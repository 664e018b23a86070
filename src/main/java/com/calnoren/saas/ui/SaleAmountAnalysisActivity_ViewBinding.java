package com.calnoren.saas.ui;

import android.view.View;
import android.widget.ListView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.calnoren.saas.R;

public class SaleAmountAnalysisActivity_ViewBinding implements Unbinder {
  private SaleAmountAnalysisActivity target;

  private View view_navbar_back_btn;

  @UiThread
  public SaleAmountAnalysisActivity_ViewBinding(SaleAmountAnalysisActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaleAmountAnalysisActivity_ViewBinding(final SaleAmountAnalysisActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp' and method 'back'");
    target.backUp = view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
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
    SaleAmountAnalysisActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backUp = null;
    target.listView = null;

    view_navbar_back_btn.setOnClickListener(null);
    view_navbar_back_btn = null;
  }
}
