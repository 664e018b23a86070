/*
 * Binds PreOrderBillActivity's list, search field, total rows and bottom bar to its fields. It
 * also connects three clickable views to handler methods: the scan icon to scanCodeBar, the
 * add-goods button to addGoods and the right-hand navigation button to submit. unbind clears every
 * field and removes those three listeners, and it may be called only once.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class PreOrderBillActivity_ViewBinding implements Unbinder {
  private PreOrderBillActivity target;

  /**
   * These clickable views are kept only so unbind can remove their listeners. addGoodsView and
   * submitView have no matching field in the activity.
   */
  private View scanCodeBarView;
  private View addGoodsView;
  private View submitView;

  public PreOrderBillActivity_ViewBinding(PreOrderBillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PreOrderBillActivity_ViewBinding(final PreOrderBillActivity target, View source) {
    this.target = target;

    // Required lookups throw when the id is not in the layout or, for typed lookups, when the view
    // is of another class. Layout edits must therefore keep these ids.
    target.backUp = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.goodsSearch = Utils.findRequiredViewAsType(source, R.id.et_goods_search, "field 'goodsSearch'", EditText.class);
    View view;
    // The scan icon is both stored in a field and given a click handler, so one lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.scan_code_bar, "field 'scanCodeBar' and method 'scanCodeBar'");
    target.scanCodeBar = Utils.castView(view, R.id.scan_code_bar, "field 'scanCodeBar'", ImageView.class);
    scanCodeBarView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanCodeBar();
      }
    });
    target.xianjin = Utils.findRequiredViewAsType(source, R.id.tv_xianjin, "field 'xianjin'", TextView.class);
    target.xianjinTv = Utils.findRequiredViewAsType(source, R.id.xianjing_tv, "field 'xianjinTv'", TextView.class);
    target.tvPay2Lable = Utils.findRequiredViewAsType(source, R.id.tv_pay2_lable, "field 'tvPay2Lable'", TextView.class);
    target.tvPay2Num = Utils.findRequiredViewAsType(source, R.id.tv_pay2_num, "field 'tvPay2Num'", TextView.class);
    target.qk = Utils.findRequiredViewAsType(source, R.id.tv_qk, "field 'qk'", TextView.class);
    target.qkTv = Utils.findRequiredViewAsType(source, R.id.qk_tv, "field 'qkTv'", TextView.class);
    target.yh = Utils.findRequiredViewAsType(source, R.id.tv_yh, "field 'yh'", TextView.class);
    target.yhTv = Utils.findRequiredViewAsType(source, R.id.yh_tv, "field 'yhTv'", TextView.class);
    target.heji = Utils.findRequiredViewAsType(source, R.id.tv_heji, "field 'heji'", TextView.class);
    target.hh = Utils.findRequiredViewAsType(source, R.id.tv_hh, "field 'hh'", TextView.class);
    target.hhTv = Utils.findRequiredViewAsType(source, R.id.hh_tv, "field 'hhTv'", TextView.class);
    target.rlBottom = Utils.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
    target.imgState = Utils.findRequiredViewAsType(source, R.id.id_img_state, "field 'imgState'", ImageView.class);
    target.llTotal = Utils.findRequiredViewAsType(source, R.id.ll_total, "field 'llTotal'", LinearLayout.class);
    // Only a click handler is bound here. The add-goods view is not exposed to the activity as a
    // field.
    view = Utils.findRequiredView(source, R.id.b_add_goods, "method 'addGoods'");
    addGoodsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addGoods();
      }
    });
    // The right-hand navigation button is wired to submit(). Like the add-goods view, it has no
    // field.
    view = Utils.findRequiredView(source, R.id.navbar_right_btn, "method 'submit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    PreOrderBillActivity target = this.target;
    // A second call throws, so the listeners below are removed exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backUp = null;
    target.listView = null;
    target.goodsSearch = null;
    target.scanCodeBar = null;
    target.xianjin = null;
    target.xianjinTv = null;
    target.tvPay2Lable = null;
    target.tvPay2Num = null;
    target.qk = null;
    target.qkTv = null;
    target.yh = null;
    target.yhTv = null;
    target.heji = null;
    target.hh = null;
    target.hhTv = null;
    target.rlBottom = null;
    target.imgState = null;
    target.llTotal = null;

    // Listeners are cleared so these views no longer hold references to the activity.
    scanCodeBarView.setOnClickListener(null);
    scanCodeBarView = null;
    addGoodsView.setOnClickListener(null);
    addGoodsView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
