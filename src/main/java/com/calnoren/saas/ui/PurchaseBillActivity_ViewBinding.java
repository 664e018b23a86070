/*
 * Binds PurchaseBillActivity's fields to views found under a source view. The one-argument
 * constructor searches the activity window's decor view, and each lookup throws
 * IllegalStateException if its id is missing, or if the view does not have the type requested.
 * Unlike the profit activity's binding, it sets no listeners, so unbind only sets the fields back
 * to null.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class PurchaseBillActivity_ViewBinding implements Unbinder {
  private PurchaseBillActivity target;

  public PurchaseBillActivity_ViewBinding(PurchaseBillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PurchaseBillActivity_ViewBinding(PurchaseBillActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.pb_listView, "field 'listView'", ListView.class);
    target.goodsSearch = Utils.findRequiredViewAsType(source, R.id.et_goods_search, "field 'goodsSearch'", EditText.class);
    // These fields are bound with findRequiredView, without a type check, so they get whatever
    // View has the id. The other fields are checked and cast to the class given.
    target.b_add_goods = Utils.findRequiredView(source, R.id.b_add_goods, "field 'b_add_goods'");
    target.scan_code_bar = Utils.findRequiredView(source, R.id.scan_code_bar, "field 'scan_code_bar'");
    target.imgState = Utils.findRequiredViewAsType(source, R.id.id_img_state, "field 'imgState'", ImageView.class);
    target.rl_bottom = Utils.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'");
    target.xianjin = Utils.findRequiredViewAsType(source, R.id.tv_xianjin, "field 'xianjin'", TextView.class);
    target.xianjinTv = Utils.findRequiredViewAsType(source, R.id.xianjing_tv, "field 'xianjinTv'", TextView.class);
    target.tvPay2Lable = Utils.findRequiredViewAsType(source, R.id.tv_pay2_lable, "field 'tvPay2Lable'", TextView.class);
    target.tvPay2Num = Utils.findRequiredViewAsType(source, R.id.tv_pay2_num, "field 'tvPay2Num'", TextView.class);
    target.qk = Utils.findRequiredViewAsType(source, R.id.tv_qk, "field 'qk'", TextView.class);
    target.qkTv = Utils.findRequiredViewAsType(source, R.id.qk_tv, "field 'qkTv'", TextView.class);
    target.yh = Utils.findRequiredViewAsType(source, R.id.tv_yh, "field 'yh'", TextView.class);
    target.yhTv = Utils.findRequiredViewAsType(source, R.id.yh_tv, "field 'yhTv'", TextView.class);
    target.heji = Utils.findRequiredViewAsType(source, R.id.tv_heji, "field 'heji'", TextView.class);
  }

  @Override
  public void unbind() {
    PurchaseBillActivity target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a failure in the null assignments below still leaves the binding
    // marked as used.
    this.target = null;

    target.listView = null;
    target.goodsSearch = null;
    target.b_add_goods = null;
    target.scan_code_bar = null;
    target.imgState = null;
    target.rl_bottom = null;
    target.xianjin = null;
    target.xianjinTv = null;
    target.tvPay2Lable = null;
    target.tvPay2Num = null;
    target.qk = null;
    target.qkTv = null;
    target.yh = null;
    target.yhTv = null;
    target.heji = null;
  }
}
