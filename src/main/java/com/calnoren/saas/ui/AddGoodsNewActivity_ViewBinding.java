package com.calnoren.saas.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class AddGoodsNewActivity_ViewBinding implements Unbinder {
  private AddGoodsNewActivity target;

  private View view_l_close;
  private View view_b_submit;

  @UiThread
  public AddGoodsNewActivity_ViewBinding(AddGoodsNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddGoodsNewActivity_ViewBinding(final AddGoodsNewActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.l_close, "method 'closeSelf'");
    view_l_close = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeSelf();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_submit, "field 'b_submit' and method 'onClick'");
    target.b_submit = Utils.castView(view, R.id.b_submit, "field 'b_submit'", TextView.class);
    view_b_submit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mGoodsRecyclerView = Utils.findRequiredViewAsType(source, R.id.lv_add_goods, "field 'mGoodsRecyclerView'", RecyclerView.class);
    target.mAdsorbHeaderLayout = Utils.findRequiredViewAsType(source, R.id.layout_adsorb_header, "field 'mAdsorbHeaderLayout'", RelativeLayout.class);
    target.mGoodsNameTv = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'mGoodsNameTv'", TextView.class);
    target.mUnitFactorTv = Utils.findRequiredViewAsType(source, R.id.tv_unifactorLable, "field 'mUnitFactorTv'", TextView.class);
    target.mGuidePriceTv = Utils.findRequiredViewAsType(source, R.id.top_guide_price_txt, "field 'mGuidePriceTv'", TextView.class);
    target.mStockNumTv = Utils.findRequiredViewAsType(source, R.id.tv_stock_num, "field 'mStockNumTv'", TextView.class);
    target.mCheckHistoryTv = Utils.findRequiredViewAsType(source, R.id.tv_history_record, "field 'mCheckHistoryTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddGoodsNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoodsRecyclerView = null;
    target.b_submit = null;
    target.mAdsorbHeaderLayout = null;
    target.mGoodsNameTv = null;
    target.mUnitFactorTv = null;
    target.mGuidePriceTv = null;
    target.mStockNumTv = null;
    target.mCheckHistoryTv = null;

    view_l_close.setOnClickListener(null);
    view_l_close = null;
    view_b_submit.setOnClickListener(null);
    view_b_submit = null;
  }
}
