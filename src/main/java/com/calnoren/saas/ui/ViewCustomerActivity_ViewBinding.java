/*
 * Connects the customer detail screen's views to ViewCustomerActivity's fields and routes user
 * actions to its methods. Debounced click listeners serve the area, route, group and level rows,
 * the state switch, and the save, positioning and route-guide buttons. Six text fields report to
 * onChange through plain focus listeners. Views bound only to a method, with no field, such as the
 * save button, are reached later through the stored references. unbind can run once; it nulls
 * every field, then removes each listener with the same setter that added it.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class ViewCustomerActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value afterwards marks the binding as spent.
     */
    private ViewCustomerActivity target;

    /**
     * Fifteen stored references, one for each view given a listener, so each can be detached in
     * unbind.
     */
    private View view2131297245;
    private View view2131297105;
    private View view2131297084;
    private View view2131297109;
    private View view2131297103;
    private View view2131296659;
    private View view2131296618;
    private View view2131296604;
    private View view2131296687;
    private View view2131296677;
    private View view2131297625;
    private View view2131296619;
    private View view2131297247;
    private View view2131297069;
    private View view2131296869;

    public ViewCustomerActivity_ViewBinding(ViewCustomerActivity target) {
        // The decor view holds the whole window, so ids are searched across every view in the
        // activity's window.
        this(target, target.getWindow().getDecorView());
    }

    public ViewCustomerActivity_ViewBinding(final ViewCustomerActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp' and method 'goBack'");
        target.backUp = view;
        view2131297245 = view;
        // Every click handler here is debounced, so a rapid second tap on the same view is
        // ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_selectarea, "field 'selectArea' and method 'selectArea'");
        target.selectArea = view;
        view2131297105 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectArea();
            }
        });
        target.tvSelectArea = Utils.findRequiredViewAsType(source, R.id.tv_selectarea, "field 'tvSelectArea'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_route, "field 'llRoute' and method 'selectRoute'");
        // The row is found once as a View for the listener and then cast to LinearLayout for the
        // field; both names refer to the same object.
        target.llRoute = Utils.castView(view, R.id.ll_route, "field 'llRoute'", LinearLayout.class);
        view2131297084 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectRoute();
            }
        });
        target.tvRoute = Utils.findRequiredViewAsType(source, R.id.tv_route, "field 'tvRoute'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_selectgroup, "field 'selectGroup' and method 'selectGroup'");
        target.selectGroup = view;
        view2131297109 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectGroup();
            }
        });
        target.tvSelectGroup = Utils.findRequiredViewAsType(source, R.id.tv_selectgroup, "field 'tvSelectGroup'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_select_level, "field 'selectLevel' and method 'setSelectLevel'");
        target.selectLevel = view;
        view2131297103 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setSelectLevel();
            }
        });
        target.tvSelectLevel = Utils.findRequiredViewAsType(source, R.id.tv_select_level, "field 'tvSelectLevel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.et_name, "field 'etName' and method 'onChange'");
        target.etName = Utils.castView(view, R.id.et_name, "field 'etName'", EditText.class);
        view2131296659 = view;
        // onFocusChange fires both when the field gains focus and when it loses it. The boolean p1
        // is not passed on, so onChange runs in both cases and must tell them apart itself if it
        // needs to.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                // castParam checks that the focused view is an EditText before handing it to
                // onChange; all six focus-listened fields share this one handler.
                target.onChange(Utils.castParam(p0, "onFocusChange", 0, "onChange", 0, EditText.class));
            }
        });
        // Display-only views like this one get a field but no listener and no stored reference.
        target.mIvQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'mIvQrCode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.et_contactname, "field 'etContactName' and method 'onChange'");
        target.etContactName = Utils.castView(view, R.id.et_contactname, "field 'etContactName'", EditText.class);
        view2131296618 = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onChange(Utils.castParam(p0, "onFocusChange", 0, "onChange", 0, EditText.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.et_address, "field 'etAddress' and method 'onChange'");
        target.etAddress = Utils.castView(view, R.id.et_address, "field 'etAddress'", EditText.class);
        view2131296604 = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onChange(Utils.castParam(p0, "onFocusChange", 0, "onChange", 0, EditText.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.et_showRemark, "field 'etShowRemark' and method 'onChange'");
        target.etShowRemark = Utils.castView(view, R.id.et_showRemark, "field 'etShowRemark'", EditText.class);
        view2131296687 = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onChange(Utils.castParam(p0, "onFocusChange", 0, "onChange", 0, EditText.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.et_printRemark, "field 'etPrintRemark' and method 'onChange'");
        target.etPrintRemark = Utils.castView(view, R.id.et_printRemark, "field 'etPrintRemark'", EditText.class);
        view2131296677 = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onChange(Utils.castParam(p0, "onFocusChange", 0, "onChange", 0, EditText.class));
            }
        });
        // These two code fields get no focus listener, so edits to them never reach onChange.
        target.consumerCode = Utils.findRequiredViewAsType(source, R.id.et_consumerCode, "field 'consumerCode'", EditText.class);
        target.consumerlicence = Utils.findRequiredViewAsType(source, R.id.et_consumerlicence, "field 'consumerlicence'", EditText.class);
        view = Utils.findRequiredView(source, R.id.switch_state, "field 'sState' and method 'stateClick'");
        target.sState = Utils.castView(view, R.id.switch_state, "field 'sState'", SwitchCompat.class);
        view2131297625 = view;
        // A click listener rather than a checked-change one, so stateClick runs on taps but not
        // when the code calls setChecked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // stateClick receives the switch itself after castParam confirms it is a
                // SwitchCompat.
                target.stateClick(Utils.castParam(p0, "doClick", 0, "stateClick", 0, SwitchCompat.class));
            }
        });
        target.tvAddrLocation = Utils.findRequiredViewAsType(source, R.id.tv_addrlocation, "field 'tvAddrLocation'", TextView.class);
        view = Utils.findRequiredView(source, R.id.et_contacttel, "field 'contactTel' and method 'onChange'");
        target.contactTel = Utils.castView(view, R.id.et_contacttel, "field 'contactTel'", EditText.class);
        view2131296619 = view;
        // The contact phone field feeds the same onChange handler as the other edited fields.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onChange(Utils.castParam(p0, "onFocusChange", 0, "onChange", 0, EditText.class));
            }
        });
        target.llAddrlocation = Utils.findRequiredViewAsType(source, R.id.ll_addrlocation, "field 'llAddrlocation'", LinearLayout.class);
        // The creation time is bound as an EditText with no listener, so changes to it do not
        // reach onChange.
        target.mCreateTimeTxt = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mCreateTimeTxt'", EditText.class);
        // Save has no field, so view2131297247 is the only reference that lets unbind detach its
        // click listener.
        view = Utils.findRequiredView(source, R.id.navbar_right_btn, "method 'save'");
        view2131297247 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save();
            }
        });
        // The positioning and route-guide views below are likewise bound for clicks only, with no
        // field.
        view = Utils.findRequiredView(source, R.id.ll_positioning, "method 'positioning'");
        view2131297069 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.positioning();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_route_guide, "method 'guideRoute'");
        view2131296869 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.guideRoute();
            }
        });
    }

    @Override
    public void unbind() {
        ViewCustomerActivity target = this.target;
        // A second call throws instead of touching views already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backUp = null;
        target.selectArea = null;
        target.tvSelectArea = null;
        target.llRoute = null;
        target.tvRoute = null;
        target.selectGroup = null;
        target.tvSelectGroup = null;
        target.selectLevel = null;
        target.tvSelectLevel = null;
        target.etName = null;
        target.mIvQrCode = null;
        target.etContactName = null;
        target.etAddress = null;
        target.etShowRemark = null;
        target.etPrintRemark = null;
        target.consumerCode = null;
        target.consumerlicence = null;
        target.sState = null;
        target.tvAddrLocation = null;
        target.contactTel = null;
        target.llAddrlocation = null;
        target.mCreateTimeTxt = null;

        // Listeners are detached only after every field is nulled, through the references held
        // here.
        view2131297245.setOnClickListener(null);
        view2131297245 = null;
        view2131297105.setOnClickListener(null);
        view2131297105 = null;
        view2131297084.setOnClickListener(null);
        view2131297084 = null;
        view2131297109.setOnClickListener(null);
        view2131297109 = null;
        view2131297103.setOnClickListener(null);
        view2131297103 = null;
        // Focus-listened views are cleared with setOnFocusChangeListener(null). Clearing a click
        // listener instead would leave onChange attached.
        view2131296659.setOnFocusChangeListener(null);
        view2131296659 = null;
        view2131296618.setOnFocusChangeListener(null);
        view2131296618 = null;
        view2131296604.setOnFocusChangeListener(null);
        view2131296604 = null;
        view2131296687.setOnFocusChangeListener(null);
        view2131296687 = null;
        view2131296677.setOnFocusChangeListener(null);
        view2131296677 = null;
        view2131297625.setOnClickListener(null);
        view2131297625 = null;
        view2131296619.setOnFocusChangeListener(null);
        view2131296619 = null;
        view2131297247.setOnClickListener(null);
        view2131297247 = null;
        view2131297069.setOnClickListener(null);
        view2131297069 = null;
        view2131296869.setOnClickListener(null);
        view2131296869 = null;
    }
}
