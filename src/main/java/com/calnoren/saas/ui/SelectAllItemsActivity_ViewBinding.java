package com.calnoren.saas.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class SelectAllItemsActivity_ViewBinding implements Unbinder {
  private SelectAllItemsActivity target;

  private View view7f0903dd;

  public SelectAllItemsActivity_ViewBinding(SelectAllItemsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectAllItemsActivity_ViewBinding(final SelectAllItemsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp' and method 'backUp'");
    target.backUp = view;
    view7f0903dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backUp();
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    SelectAllItemsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backUp = null;
    target.listView = null;

    view7f0903dd.setOnClickListener(null);
    view7f0903dd = null;
  }
}
