/*
 * Binds views from the PushBillDetailActivity layout to the activity's fields and wires two click
 * handlers, then undoes both in unbind. The constructor looks up each view by resource id in the
 * source hierarchy, casting where the field has a specific type. It keeps the two clickable views
 * in fields so unbind can detach their listeners. The binding holds the target until unbind clears
 * it, and a second unbind call throws.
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

public class PushBillDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private PushBillDetailActivity target;

    /**
     * Only views that receive click listeners are kept, so unbind can remove those listeners.
     */
    private View view7f0904d4;
    private View view7f090084;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set or
     * the required lookups below fail.
     */
    public PushBillDetailActivity_ViewBinding(PushBillDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PushBillDetailActivity_ViewBinding(final PushBillDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequired call throws if the id is absent from source; the quoted text names the
        // field or method in that error.
        target.backUp = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp'");
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
        target.goodsSearch = Utils.findRequiredViewAsType(source, R.id.et_goods_search, "field 'goodsSearch'", EditText.class);
        // One lookup serves both the typed field and the click handler; castView checks that the
        // view is an ImageView.
        view = Utils.findRequiredView(source, R.id.scan_code_bar, "field 'scanCodeBar' and method 'scanCodeBar'");
        target.scanCodeBar = Utils.castView(view, R.id.scan_code_bar, "field 'scanCodeBar'", ImageView.class);
        view7f0904d4 = view;
        // The debouncing listener suppresses repeated clicks in quick succession, so rapid taps do
        // not call scanCodeBar several times.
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
        target.navbar_left_btn = Utils.findRequiredViewAsType(source, R.id.navbar_left_btn, "field 'navbar_left_btn'", TextView.class);
        // This view has no field on the activity; it is kept here only so unbind can clear its
        // listener.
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
        PushBillDetailActivity target = this.target;
        // Because the first unbind nulls target, calling unbind a second time fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are reset, so the binding stops referring to the activity.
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
        target.navbar_left_btn = null;

        // The anonymous listeners capture target, so removing them stops the views from keeping
        // the activity reachable.
        view7f0904d4.setOnClickListener(null);
        view7f0904d4 = null;
        view7f090084.setOnClickListener(null);
        view7f090084 = null;
    }
}
