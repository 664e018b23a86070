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

public class TodaySummaryHandHistoryDetailActivity_ViewBinding implements Unbinder {
  private TodaySummaryHandHistoryDetailActivity target;

  private View view_navbar_back_up;

  @UiThread
  public TodaySummaryHandHistoryDetailActivity_ViewBinding(TodaySummaryHandHistoryDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TodaySummaryHandHistoryDetailActivity_ViewBinding(final TodaySummaryHandHistoryDetailActivity target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.tv_all_delivery_amount = Utils.findRequiredViewAsType(source, R.id.tv_all_delivery_amount, "field 'tv_all_delivery_amount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.navbar_back_up, "method 'onClick'");
    view_navbar_back_up = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TodaySummaryHandHistoryDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.tv_all_delivery_amount = null;

    view_navbar_back_up.setOnClickListener(null);
    view_navbar_back_up = null;
  }
}
