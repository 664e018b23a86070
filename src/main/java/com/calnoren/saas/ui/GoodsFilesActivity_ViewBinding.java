/*
 * Creates the bindings between GoodsFilesActivity's fields and handlers and the views of its
 * layout, and removes them on unbind. The constructor looks up each required view by id, assigns
 * the brand row, the brand label, the search box and the refresh layout to the activity, and
 * attaches listeners. Clicks on the brand row go to selectBrand, clicks on the search icon and
 * focus changes of the search box go to onSearch, and clicks on the barcode icon go to
 * scanBarCode. Each view with a listener is kept privately so unbind can detach it, and a second
 * unbind throws.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.calnoren.saas.R;

public class GoodsFilesActivity_ViewBinding implements Unbinder {
  private GoodsFilesActivity target;

  private View view7f090352;

  private View view7f090267;

  private View view7f090669;

  private View view7f09023b;

  public GoodsFilesActivity_ViewBinding(GoodsFilesActivity target) {
    // The activity's decor view is the search root, so its layout must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public GoodsFilesActivity_ViewBinding(final GoodsFilesActivity target, View source) {
    this.target = target;

    View view;
    // The brand row is stored as a field and also used as a click source, so it is kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.ll_selectbrand, "field 'selectBrand' and method 'selectBrand'");
    target.selectBrand = view;
    view7f090352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBrand();
      }
    });
    target.tvSelectBrand = Utils.findRequiredViewAsType(source, R.id.tv_selectbrand, "field 'tvSelectBrand'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_goods, "field 'tvGoods' and method 'onSearch'");
    target.tvGoods = Utils.castView(view, R.id.tv_goods, "field 'tvGoods'", EditText.class);
    view7f090669 = view;
    // This listener is not debounced and runs on both focus gain and focus loss, so each focus
    // move on the search box reloads page 1.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onSearch();
      }
    });
    target.swipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swipyrefreshlayout, "field 'swipyrefreshlayout'", SwipyRefreshLayout.class);
    // The search icon and barcode icon have no matching fields, so the private view references
    // exist only so unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.iv_searchButton, "method 'onSearch'");
    view7f090267 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_barcode, "method 'scanBarCode'");
    view7f09023b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanBarCode();
      }
    });
  }

  @Override
  public void unbind() {
    GoodsFilesActivity target = this.target;
    // Once target is null, a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectBrand = null;
    target.tvSelectBrand = null;
    target.tvGoods = null;
    target.swipyrefreshlayout = null;

    view7f090352.setOnClickListener(null);
    view7f090352 = null;
    // Clearing the focus listener keeps a stray focus change after unbind from calling onSearch on
    // the activity.
    view7f090669.setOnFocusChangeListener(null);
    view7f090669 = null;
    view7f090267.setOnClickListener(null);
    view7f090267 = null;
    view7f09023b.setOnClickListener(null);
    view7f09023b = null;
  }
}
