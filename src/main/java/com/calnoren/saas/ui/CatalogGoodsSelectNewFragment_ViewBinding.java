/*
 * Connects a CatalogGoodsSelectNewFragment to the views under source. The constructor finds each
 * required view by id and assigns it to the fragment's fields. Five views get debouncing click
 * listeners, and every one of them calls the fragment's onClick(View), which must branch on the
 * view passed in. The same five views are kept in fields here so that unbind can remove their
 * listeners. unbind is valid exactly once after construction; it nulls the fragment's bound fields
 * and this object's references.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;
import com.calnoren.saas.view.SwipyListView;

public class CatalogGoodsSelectNewFragment_ViewBinding implements Unbinder {
  private CatalogGoodsSelectNewFragment target;

  /**
   * Stored only for unbind; views bound without a listener, such as lv_goods, need no reference
   * here.
   */
  private View bSubmitView;

  private View layoutZengView;

  private View layoutDinghuoView;

  private View navbarBackBtnView;

  private View layoutSearchView;

  public CatalogGoodsSelectNewFragment_ViewBinding(final CatalogGoodsSelectNewFragment target,
      View source) {
    this.target = target;

    target.ll_branch = Utils.findRequiredViewAsType(source, R.id.ll_branch, "field 'll_branch'", LinearLayout.class);
    target.lv_goods = Utils.findRequiredViewAsType(source, R.id.lv_goods, "field 'lv_goods'", SwipyListView.class);
    View view;
    // The view is looked up once and then cast to TextView, so a b_submit of another type fails
    // with an error naming field 'b_submit'.
    view = Utils.findRequiredView(source, R.id.b_submit, "field 'b_submit' and method 'onClick'");
    target.b_submit = Utils.castView(view, R.id.b_submit, "field 'b_submit'", TextView.class);
    bSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_zeng, "field 'layout_zeng' and method 'onClick'");
    // layout_zeng and layout_dinghuo are stored as plain View, so any view type under those ids is
    // accepted.
    target.layout_zeng = view;
    layoutZengView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_dinghuo, "field 'layout_dinghuo' and method 'onClick'");
    target.layout_dinghuo = view;
    layoutDinghuoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_bottom = Utils.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'");
    // navbar_back_btn and layout_search are wired for clicks only and never copied into the
    // fragment.
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "method 'onClick'");
    navbarBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_search, "method 'onClick'");
    layoutSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CatalogGoodsSelectNewFragment target = this.target;
    // Calling unbind twice throws, because target is set to null just below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_branch = null;
    target.lv_goods = null;
    target.b_submit = null;
    target.layout_zeng = null;
    target.layout_dinghuo = null;
    target.rl_bottom = null;

    bSubmitView.setOnClickListener(null);
    bSubmitView = null;
    layoutZengView.setOnClickListener(null);
    layoutZengView = null;
    layoutDinghuoView.setOnClickListener(null);
    layoutDinghuoView = null;
    navbarBackBtnView.setOnClickListener(null);
    navbarBackBtnView = null;
    layoutSearchView.setOnClickListener(null);
    layoutSearchView = null;
  }
}
