/*
 * Connects StockListActivity's view fields and click handlers to views found under a given root,
 * and undoes all of it in unbind. The constructor looks up each required view by id, casts it to
 * the field's type, and attaches a debouncing click listener that calls the activity's handler.
 * unbind clears the activity's fields and detaches those listeners. Create it after the activity's
 * layout is set, and call unbind at most once.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.calnoren.saas.R;
import com.calnoren.saas.view.SwipyListView;

public class StockListActivity_ViewBinding implements Unbinder {
  private StockListActivity target;

  /**
   * Each viewXXXX field holds a clicked view only so that unbind can remove its listener; these
   * are not fields of the activity.
   */
  private View view7f0903dd;

  private View view7f090673;

  private View view7f090267;

  private View view7f090359;

  private View view7f0902a8;

  public StockListActivity_ViewBinding(StockListActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public StockListActivity_ViewBinding(final StockListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp' and method 'goBack'");
    target.backUp = view;
    view7f0903dd = view;
    // ButterKnife's DebouncingOnClickListener ignores repeat clicks that come in quick succession,
    // so a fast double tap calls goBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    // The text label and the search icon both route to onSearch, so either view starts the same
    // search.
    view = Utils.findRequiredView(source, R.id.tv_goodsquery, "field 'tvSearch' and method 'onSearch'");
    target.tvSearch = Utils.castView(view, R.id.tv_goodsquery, "field 'tvSearch'", TextView.class);
    view7f090673 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_searchButton, "field 'ivSearch' and method 'onSearch'");
    target.ivSearch = Utils.castView(view, R.id.iv_searchButton, "field 'ivSearch'", ImageView.class);
    view7f090267 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", SwipyListView.class);
    target.swipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swipyrefreshlayout, "field 'swipyrefreshlayout'", SwipyRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_selectwarehouse, "field 'llSelectWareHouse' and method 'selectwarehouse'");
    target.llSelectWareHouse = Utils.castView(view, R.id.ll_selectwarehouse, "field 'llSelectWareHouse'", LinearLayout.class);
    view7f090359 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectwarehouse();
      }
    });
    target.tvSelectWareHouse = Utils.findRequiredViewAsType(source, R.id.tv_selectwarehouse, "field 'tvSelectWareHouse'", TextView.class);
    target.tvBottomCanUseStock = Utils.findRequiredViewAsType(source, R.id.tv_can_use_stock, "field 'tvBottomCanUseStock'", TextView.class);
    target.tvBottomTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_total_count, "field 'tvBottomTotalCount'", TextView.class);
    target.tvBottomTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tvBottomTotalAmount'", TextView.class);
    // layout_print has no field on the activity; it is looked up only to wire its click to
    // scanBarCode.
    view = Utils.findRequiredView(source, R.id.layout_print, "method 'scanBarCode'");
    view7f0902a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanBarCode();
      }
    });
  }

  @Override
  public void unbind() {
    StockListActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backUp = null;
    target.tvSearch = null;
    target.ivSearch = null;
    target.listView = null;
    target.swipyrefreshlayout = null;
    target.llSelectWareHouse = null;
    target.tvSelectWareHouse = null;
    target.tvBottomCanUseStock = null;
    target.tvBottomTotalCount = null;
    target.tvBottomTotalAmount = null;

    // Listeners are removed from the saved views so they stop holding a reference to the activity
    // after unbind.
    view7f0903dd.setOnClickListener(null);
    view7f0903dd = null;
    view7f090673.setOnClickListener(null);
    view7f090673 = null;
    view7f090267.setOnClickListener(null);
    view7f090267 = null;
    view7f090359.setOnClickListener(null);
    view7f090359 = null;
    view7f0902a8.setOnClickListener(null);
    view7f0902a8 = null;
  }
}
