/*
 * Connects CostAgreementActivity's view fields and click handlers to the views of its layout, and
 * undoes that on unbind. The constructor looks up each required view, assigns it to the activity
 * and attaches debounced click listeners to the scan and add-goods views. It keeps those two views
 * in fields so that unbind can detach their listeners after nulling the activity's fields. unbind
 * may run only once.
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

public class CostAgreementActivity_ViewBinding implements Unbinder {
  private CostAgreementActivity target;

  /**
   * Kept so unbind can remove the scan-code click listener.
   */
  private View view7f0904d4;

  private View view7f090084;

  public CostAgreementActivity_ViewBinding(CostAgreementActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public CostAgreementActivity_ViewBinding(final CostAgreementActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the source, naming the quoted field in its
    // message.
    target.backUp = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.goodsSearch = Utils.findRequiredViewAsType(source, R.id.et_goods_search, "field 'goodsSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.scan_code_bar, "field 'scanCodeBar' and method 'scanCodeBar'");
    target.scanCodeBar = Utils.castView(view, R.id.scan_code_bar, "field 'scanCodeBar'", ImageView.class);
    view7f0904d4 = view;
    // The debounced listener drops repeat taps that arrive before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanCodeBar();
      }
    });
    target.rlBottom = Utils.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom'");
    target.imgState = Utils.findRequiredViewAsType(source, R.id.id_img_state, "field 'imgState'", ImageView.class);
    target.llTotal = Utils.findRequiredViewAsType(source, R.id.ll_total, "field 'llTotal'", LinearLayout.class);
    target.tvReject = Utils.findRequiredViewAsType(source, R.id.tv_reject, "field 'tvReject'", TextView.class);
    view = Utils.findRequiredView(source, R.id.b_add_goods, "method 'addGoods'");
    view7f090084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addGoods();
      }
    });
  }

  @Override
  public void unbind() {
    CostAgreementActivity target = this.target;
    // A second call fails here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backUp = null;
    target.listView = null;
    target.goodsSearch = null;
    target.scanCodeBar = null;
    target.rlBottom = null;
    target.imgState = null;
    target.llTotal = null;
    target.tvReject = null;

    view7f0904d4.setOnClickListener(null);
    view7f0904d4 = null;
    view7f090084.setOnClickListener(null);
    view7f090084 = null;
  }
}
