/*
 * Binds PrintActivity's annotated fields and handler methods to views under a root view, and later
 * undoes that binding. The constructor looks up each required view, casts it to the field's type,
 * and assigns the activity field. For the four widgets with handlers, it also attaches listeners
 * that forward checked-change, click and touch events to the activity's methods. The views of
 * those four widgets are kept here so unbind can detach their listeners. unbind works once; a
 * second call throws IllegalStateException.
 */
package com.calnoren.saas.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class PrintActivity_ViewBinding implements Unbinder {
    private PrintActivity target;

    private View ckPrintBarcodePicView;
    private View ckPrintBarcodeNoView;
    private View rbBaseBarcodeView;
    private View rbBarcodeView;

    public PrintActivity_ViewBinding(PrintActivity target) {
        // Uses the window's decor view as the root, so every lookup searches the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public PrintActivity_ViewBinding(final PrintActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent; the description string only names the
        // field and methods in that error.
        view = Utils.findRequiredView(source, R.id.ckPrintBarcodePic, "field 'ckPrintBarcodePic', method 'clickSwitch', method 'onCheckClick', and method 'onCheckTouched'");
        target.ckPrintBarcodePic = Utils.castView(view, R.id.ckPrintBarcodePic, "field 'ckPrintBarcodePic'", Switch.class);
        ckPrintBarcodePicView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.clickSwitch();
            }
        });
        // The debouncing listener filters rapid repeated clicks before calling onCheckClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCheckClick();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                // Passes through the activity's return value; since that is false, the switch
                // still handles the touch itself.
                return target.onCheckTouched();
            }
        });
        view = Utils.findRequiredView(source, R.id.ckPrintBarcodeNo, "field 'ckPrintBarcodeNo', method 'clickSwitch', method 'onCheckClick', and method 'onCheckTouched'");
        target.ckPrintBarcodeNo = Utils.castView(view, R.id.ckPrintBarcodeNo, "field 'ckPrintBarcodeNo'", Switch.class);
        ckPrintBarcodeNoView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.clickSwitch();
            }
        });
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCheckClick();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onCheckTouched();
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_baseBarcode, "field 'rbBaseBarcode' and method 'selectBaseBarcode'");
        target.rbBaseBarcode = Utils.castView(view, R.id.rb_baseBarcode, "field 'rbBaseBarcode'", RadioButton.class);
        rbBaseBarcodeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.selectBaseBarcode();
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_barcode, "field 'rbBarcode' and method 'selectBarcode'");
        target.rbBarcode = Utils.castView(view, R.id.rb_barcode, "field 'rbBarcode'", RadioButton.class);
        rbBarcodeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.selectBarcode();
            }
        });
        // These views have no handlers, so they are only assigned and no reference is kept for
        // unbind.
        target.llSelectBarcode = Utils.findRequiredViewAsType(source, R.id.ll_selectBarcode, "field 'llSelectBarcode'", LinearLayout.class);
        target.llPrintOption = Utils.findRequiredView(source, R.id.llPrintOption, "field 'llPrintOption'");
        target.mSwitchPrintMulitProd = Utils.findRequiredViewAsType(source, R.id.switch_print_mulit_prod, "field 'mSwitchPrintMulitProd'", Switch.class);
        target.mSwitchPrintOneTicket = Utils.findRequiredViewAsType(source, R.id.switch_print_one_ticket, "field 'mSwitchPrintOneTicket'", Switch.class);
    }

    @Override
    public void unbind() {
        // The bound activity is read into a local and this.target is cleared; a null target means
        // unbind already ran.
        PrintActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field is nulled, then every listener-bearing view has its checked, click and touch
        // listeners removed. After unbind, the views no longer call into the activity and neither
        // side keeps the other reachable.
        target.ckPrintBarcodePic = null;
        target.ckPrintBarcodeNo = null;
        target.rbBaseBarcode = null;
        target.rbBarcode = null;
        target.llSelectBarcode = null;
        target.llPrintOption = null;
        target.mSwitchPrintMulitProd = null;
        target.mSwitchPrintOneTicket = null;

        ((CompoundButton) ckPrintBarcodePicView).setOnCheckedChangeListener(null);
        ckPrintBarcodePicView.setOnClickListener(null);
        ckPrintBarcodePicView.setOnTouchListener(null);
        ckPrintBarcodePicView = null;
        ((CompoundButton) ckPrintBarcodeNoView).setOnCheckedChangeListener(null);
        ckPrintBarcodeNoView.setOnClickListener(null);
        ckPrintBarcodeNoView.setOnTouchListener(null);
        ckPrintBarcodeNoView = null;
        ((CompoundButton) rbBaseBarcodeView).setOnCheckedChangeListener(null);
        rbBaseBarcodeView = null;
        ((CompoundButton) rbBarcodeView).setOnCheckedChangeListener(null);
        rbBarcodeView = null;
    }
}
