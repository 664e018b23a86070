package com.calnoren.saas.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class PresentGoodsFragment_ViewBinding implements Unbinder {
  private PresentGoodsFragment target;

  private View view_sureButton;
  private View view_btn_search;

  @UiThread
  public PresentGoodsFragment_ViewBinding(final PresentGoodsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sureButton, "method 'submit'");
    view_sureButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'search'");
    view_btn_search = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.backUp = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp'");
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.navbar_title_text, "field 'titleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PresentGoodsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.etSearch = null;
    target.backUp = null;
    target.titleTv = null;

    view_sureButton.setOnClickListener(null);
    view_sureButton = null;
    view_btn_search.setOnClickListener(null);
    view_btn_search = null;
  }
}
