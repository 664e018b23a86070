/*
 * Connects SaleBillActivity's view fields to the views with matching ids under a root view, and
 * hooks three views to activity methods: the scan icon to scanCodeBar, the add-goods button to
 * addGoods and the right nav button to submit. The one-argument constructor uses the window's
 * decor view as root, so the activity's content view has to be set before it is called. unbind
 * reverses all of this and can run only once per instance.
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

public class SaleBillActivity_ViewBinding implements Unbinder {
  private SaleBillActivity target;

  /**
   * Views that received click listeners are kept in these fields so unbind can detach the
   * listeners; the other views are only stored on the target.
   */
  private View view7f0903df;

  private View view7f090084;

  private View view7f0904d4;

  public SaleBillActivity_ViewBinding(SaleBillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SaleBillActivity_ViewBinding(final SaleBillActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field when the id is missing
    // under the root, and the typed variants also fail when the view is not of the given class.
    target.backUp = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.goodsSearch = Utils.findRequiredViewAsType(source, R.id.et_goods_search, "field 'goodsSearch'", EditText.class);
    // The scan icon is looked up once and used both as the scanCodeBar field, after a type check
    // by castView, and as the click target.
    view = Utils.findRequiredView(source, R.id.scan_code_bar, "field 'scanCodeBar' and method 'scanCodeBar'");
    target.scanCodeBar = Utils.castView(view, R.id.scan_code_bar, "field 'scanCodeBar'", ImageView.class);
    view7f0904d4 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a fast double tap reaches
    // scanCodeBar only once.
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
    target.labelCoupon = Utils.findRequiredViewAsType(source, R.id.label_coupon, "field 'labelCoupon'", TextView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
    target.labelRedEnvelope = Utils.findRequiredViewAsType(source, R.id.label_red_envelope, "field 'labelRedEnvelope'", TextView.class);
    target.tvRedEnvelope = Utils.findRequiredViewAsType(source, R.id.tv_red_envelope, "field 'tvRedEnvelope'", TextView.class);
    target.qk = Utils.findRequiredViewAsType(source, R.id.tv_qk, "field 'qk'", TextView.class);
    target.qkTv = Utils.findRequiredViewAsType(source, R.id.qk_tv, "field 'qkTv'", TextView.class);
    target.yh = Utils.findRequiredViewAsType(source, R.id.tv_yh, "field 'yh'", TextView.class);
    target.yhTv = Utils.findRequiredViewAsType(source, R.id.yh_tv, "field 'yhTv'", TextView.class);
    target.heji = Utils.findRequiredViewAsType(source, R.id.tv_heji, "field 'heji'", TextView.class);
    target.hh = Utils.findRequiredViewAsType(source, R.id.tv_hh, "field 'hh'", TextView.class);
    target.hhTv = Utils.findRequiredViewAsType(source, R.id.hh_tv, "field 'hhTv'", TextView.class);
    target.rlBottom = Utils.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
    target.mTryImg = Utils.findRequiredViewAsType(source, R.id.try_voice_img, "field 'mTryImg'", ImageView.class);
    target.imgState = Utils.findRequiredViewAsType(source, R.id.id_img_state, "field 'imgState'", ImageView.class);
    target.navbar_left_btn = Utils.findRequiredViewAsType(source, R.id.navbar_left_btn, "field 'navbar_left_btn'", TextView.class);
    target.llTotal = Utils.findRequiredViewAsType(source, R.id.ll_total, "field 'llTotal'", LinearLayout.class);
    target.speech_btn = Utils.findRequiredViewAsType(source, R.id.speech_btn, "field 'speech_btn'", ImageView.class);
    // The add-goods and submit views are looked up only to attach their listeners; the activity
    // gets no field for them.
    view = Utils.findRequiredView(source, R.id.b_add_goods, "method 'addGoods'");
    view7f090084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addGoods();
      }
    });
    view = Utils.findRequiredView(source, R.id.navbar_right_btn, "method 'submit'");
    view7f0903df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    SaleBillActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so this binding counts as unbound from this
    // point on.
    this.target = null;

    target.backUp = null;
    target.listView = null;
    target.goodsSearch = null;
    target.scanCodeBar = null;
    target.xianjin = null;
    target.xianjinTv = null;
    target.tvPay2Lable = null;
    target.tvPay2Num = null;
    target.labelCoupon = null;
    target.tvCoupon = null;
    target.labelRedEnvelope = null;
    target.tvRedEnvelope = null;
    target.qk = null;
    target.qkTv = null;
    target.yh = null;
    target.yhTv = null;
    target.heji = null;
    target.hh = null;
    target.hhTv = null;
    target.rlBottom = null;
    target.mTryImg = null;
    target.imgState = null;
    target.navbar_left_btn = null;
    target.llTotal = null;
    target.speech_btn = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    view7f0904d4.setOnClickListener(null);
    view7f0904d4 = null;
    view7f090084.setOnClickListener(null);
    view7f090084 = null;
    view7f0903df.setOnClickListener(null);
    view7f0903df = null;
  }
}
