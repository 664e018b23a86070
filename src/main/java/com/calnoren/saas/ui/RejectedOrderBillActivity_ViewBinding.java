/*
 * Wires RejectedOrderBillActivity to its layout: the constructor looks up each required view under
 * the source view, stores it in the activity's fields, and attaches debounced click listeners that
 * call scanCodeBar, addGoods and submit on the activity. The three clicked views are also kept in
 * this object's own fields so unbind can detach their listeners later. unbind may run only once
 * after construction; it nulls the activity's view fields and the kept click views, and a second
 * call throws.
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

public class RejectedOrderBillActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value marks the bindings as already cleared, which is the check
     * unbind uses to reject a second call.
     */
    private RejectedOrderBillActivity target;

    /**
     * Kept only so unbind can remove the listeners set in the constructor; for addGoods and submit
     * these fields are the only reference, since the activity has no field for those views.
     */
    private View scanCodeBarView_view793;
    private View addGoodsView_view2d2;
    private View submitView_view7a9;

    /**
     * Uses the window's decor view as the search root, so every id must already be present in the
     * activity's content, which means setContentView has to run before binding.
     */
    public RejectedOrderBillActivity_ViewBinding(RejectedOrderBillActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RejectedOrderBillActivity_ViewBinding(final RejectedOrderBillActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, so a layout lacking any of these ids fails
        // here instead of leaving a null field; the quoted text names the field in that error.
        target.backUp = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp'");
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
        target.goodsSearch = Utils.findRequiredViewAsType(source, R.id.et_goods_search, "field 'goodsSearch'", EditText.class);
        // The scan view is looked up once as a plain View so the same instance can be cast for the
        // field and also carry the click listener.
        view = Utils.findRequiredView(source, R.id.scan_code_bar, "field 'scanCodeBar' and method 'scanCodeBar'");
        target.scanCodeBar = Utils.castView(view, R.id.scan_code_bar, "field 'scanCodeBar'", ImageView.class);
        scanCodeBarView_view793 = view;
        // DebouncingOnClickListener forwards clicks to doClick and drops rapid repeated clicks
        // before the activity method runs.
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
        // This button gets only a click handler and no activity field, so the lookup message names
        // just the method.
        view = Utils.findRequiredView(source, R.id.b_add_goods, "method 'addGoods'");
        addGoodsView_view2d2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addGoods();
            }
        });
        view = Utils.findRequiredView(source, R.id.navbar_right_btn, "method 'submit'");
        submitView_view7a9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
    }

    @Override
    public void unbind() {
        RejectedOrderBillActivity target = this.target;
        // Reading target into a local and nulling the field first makes any later unbind fail fast
        // instead of touching views a second time.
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

        // Clearing the listeners drops the anonymous handlers, which capture the activity, from
        // the view hierarchy.
        scanCodeBarView_view793.setOnClickListener(null);
        scanCodeBarView_view793 = null;
        addGoodsView_view2d2.setOnClickListener(null);
        addGoodsView_view2d2 = null;
        submitView_view7a9.setOnClickListener(null);
        submitView_view7a9 = null;
    }
}
