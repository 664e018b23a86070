/*
 * Connects the goods-record screen's layout to ViewGoodsFilesActivity. The constructor looks up
 * each required view by id, stores it in the activity's fields, and attaches click or focus
 * listeners that forward to the activity's handler methods. Views that carry a listener are also
 * kept in this object's own fields, so unbind can clear the activity's references and then detach
 * exactly those listeners. The constructor needs the activity's layout to be in place already, and
 * unbind may succeed only once per binding.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

/**
 * Implements Unbinder so whoever holds this object can release every binding through one unbind
 * call.
 */
public class ViewGoodsFilesActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; unbind sets it to null, and that null is how a second unbind call is
     * detected.
     */
    private ViewGoodsFilesActivity target;

    /**
     * These fields are kept only so unbind can remove the listener set on each view. The
     * activity's own field may point to the same view, or, for save and scanBaseCode, there is no
     * activity field at all.
     */
    private View backUpView;
    private View selectBrandView;
    private View baseUnitView;
    private View pkgUintView;
    private View selectTypeView;
    private View etNameView;
    private View etShortNameView;
    private View etArticleNumberView;
    private View llMidunitView;
    private View ivPkgcodeView;
    private View ivMidcodeView;
    private View saveView;
    private View scanBaseCodeView;

    /**
     * Uses the window's decor view as the search root, so every id below is looked up through the
     * whole window hierarchy. The window's content must already be set before this runs.
     */
    public ViewGoodsFilesActivity_ViewBinding(ViewGoodsFilesActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * If the source tree lacks any id below, findRequiredView or findRequiredViewAsType throws,
     * and the quoted text names the field or method. A view of the wrong class makes the cast
     * throw instead. Fields assigned before the throw stay assigned.
     */
    public ViewGoodsFilesActivity_ViewBinding(final ViewGoodsFilesActivity target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a listener, because the listener is
        // attached after the field is assigned.
        View view;
        view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backUp' and method 'goBack'");
        target.backUp = view;
        backUpView = view;
        // DebouncingOnClickListener ignores a click that arrives before the main thread has run
        // the re-enable it posted after the previous click. That flag is shared by all such
        // listeners, so two buttons tapped together fire only one handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_selectbrand, "field 'selectBrand' and method 'selectBrand'");
        target.selectBrand = view;
        selectBrandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectBrand();
            }
        });
        // Fields without a handler need only a typed lookup, so no View copy is kept for them.
        target.tvSelectBrand = Utils.findRequiredViewAsType(source, R.id.tv_selectbrand, "field 'tvSelectBrand'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_baseunit, "field 'baseUnit' and method 'selectBaseUnit'");
        target.baseUnit = view;
        baseUnitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectBaseUnit();
            }
        });
        target.tvBaseUnit = Utils.findRequiredViewAsType(source, R.id.tv_baseunit, "field 'tvBaseUnit'", TextView.class);
        // The field name pkgUint must match the activity's declared field exactly, while the
        // lookup id is ll_pkgunit.
        view = Utils.findRequiredView(source, R.id.ll_pkgunit, "field 'pkgUint' and method 'selectPkgUnit'");
        target.pkgUint = view;
        pkgUintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectPkgUnit();
            }
        });
        target.tvPkgUnit = Utils.findRequiredViewAsType(source, R.id.tv_pkgunit, "field 'tvPkgUnit'", TextView.class);
        target.tvBaseUnit2 = Utils.findRequiredViewAsType(source, R.id.tv_baseunit2, "field 'tvBaseUnit2'", TextView.class);
        target.tvBasePrice = Utils.findRequiredViewAsType(source, R.id.tv_baseprice, "field 'tvBasePrice'", TextView.class);
        target.tvPkgPrice = Utils.findRequiredViewAsType(source, R.id.tv_pkgprice, "field 'tvPkgPrice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_selecttype, "field 'selectType' and method 'selectType'");
        target.selectType = view;
        selectTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectType();
            }
        });
        target.tvSelectType = Utils.findRequiredViewAsType(source, R.id.tv_selecttype, "field 'tvSelectType'", TextView.class);
        target.tv_base_jinjia = Utils.findRequiredViewAsType(source, R.id.tv_base_jinjia, "field 'tv_base_jinjia'", TextView.class);
        target.tv_big_jinjia = Utils.findRequiredViewAsType(source, R.id.tv_big_jinjia, "field 'tv_big_jinjia'", TextView.class);
        target.tv_middle_jinjia = Utils.findRequiredViewAsType(source, R.id.tv_middle_jinjia, "field 'tv_middle_jinjia'", TextView.class);
        // Looked up without a type, so these three fields receive a plain View.
        target.lly_base_jinjia = Utils.findRequiredView(source, R.id.lly_base_jinjia, "field 'lly_base_jinjia'");
        target.lly_big_jinjia = Utils.findRequiredView(source, R.id.lly_big_jinjia, "field 'lly_big_jinjia'");
        target.lly_middle_jinjia = Utils.findRequiredView(source, R.id.lly_middle_jinjia, "field 'lly_middle_jinjia'");
        // For fields with a listener, the view is found once as a View and then cast with
        // castView, which throws if it is not an EditText.
        view = Utils.findRequiredView(source, R.id.et_name, "field 'etName' and method 'onChange'");
        target.etName = Utils.castView(view, R.id.et_name, "field 'etName'", EditText.class);
        etNameView = view;
        // The listener ignores whether focus was gained or lost, so onChange runs on both
        // transitions and receives the field itself.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                // castParam turns the listener's View argument into the EditText that onChange
                // expects. It fails with the given method and parameter names if the types
                // disagree.
                target.onChange(Utils.<EditText>castParam(p0, "onFocusChange", 0, "onChange", 0, EditText.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.et_shortname, "field 'etShortName' and method 'onChange'");
        target.etShortName = Utils.castView(view, R.id.et_shortname, "field 'etShortName'", EditText.class);
        etShortNameView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onChange(Utils.<EditText>castParam(p0, "onFocusChange", 0, "onChange", 0, EditText.class));
            }
        });
        target.etBasePrice = Utils.findRequiredViewAsType(source, R.id.et_baseprice, "field 'etBasePrice'", EditText.class);
        // The lookup id tv_basecode is stored in etBaseCode, so the layout must declare that id as
        // an EditText.
        target.etBaseCode = Utils.findRequiredViewAsType(source, R.id.tv_basecode, "field 'etBaseCode'", EditText.class);
        target.etUnitFactor = Utils.findRequiredViewAsType(source, R.id.et_unitfactor, "field 'etUnitFactor'", EditText.class);
        target.etPkgPrice = Utils.findRequiredViewAsType(source, R.id.et_pkgprice, "field 'etPkgPrice'", EditText.class);
        target.etPkgCode = Utils.findRequiredViewAsType(source, R.id.tv_pkgcode, "field 'etPkgCode'", EditText.class);
        target.ly_root = Utils.findRequiredView(source, R.id.ly_root, "field 'ly_root'");
        view = Utils.findRequiredView(source, R.id.et_articleNumber, "field 'etArticleNumber' and method 'onChange'");
        target.etArticleNumber = Utils.castView(view, R.id.et_articleNumber, "field 'etArticleNumber'", EditText.class);
        etArticleNumberView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onChange(Utils.<EditText>castParam(p0, "onFocusChange", 0, "onChange", 0, EditText.class));
            }
        });
        target.llSpecificationsShow = Utils.findRequiredViewAsType(source, R.id.ll_specificationsshow, "field 'llSpecificationsShow'", LinearLayout.class);
        target.llSpecifications = Utils.findRequiredViewAsType(source, R.id.ll_specifications, "field 'llSpecifications'", LinearLayout.class);
        target.etMidCode = Utils.findRequiredViewAsType(source, R.id.et_midcode, "field 'etMidCode'", EditText.class);
        target.etMidprice = Utils.findRequiredViewAsType(source, R.id.et_midprice, "field 'etMidprice'", EditText.class);
        target.tvMidprice = Utils.findRequiredViewAsType(source, R.id.tv_midprice, "field 'tvMidprice'", TextView.class);
        target.tvMidbaseunit = Utils.findRequiredViewAsType(source, R.id.tv_midbaseunit, "field 'tvMidbaseunit'", TextView.class);
        target.etMidunitfactor = Utils.findRequiredViewAsType(source, R.id.et_midunitfactor, "field 'etMidunitfactor'", EditText.class);
        target.tvMidunit = Utils.findRequiredViewAsType(source, R.id.tv_midunit, "field 'tvMidunit'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_midunit, "field 'llMidunit' and method 'selectMidUnit'");
        target.llMidunit = Utils.castView(view, R.id.ll_midunit, "field 'llMidunit'", LinearLayout.class);
        llMidunitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectMidUnit();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_pkgcode, "field 'ivPkgcode' and method 'scanPkgCode'");
        target.ivPkgcode = Utils.castView(view, R.id.iv_pkgcode, "field 'ivPkgcode'", ImageView.class);
        ivPkgcodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.scanPkgCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_midcode, "field 'ivMidcode' and method 'scanMidCode'");
        target.ivMidcode = Utils.castView(view, R.id.iv_midcode, "field 'ivMidcode'", ImageView.class);
        ivMidcodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.scanMidCode();
            }
        });
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
        // Only a handler is bound here, because the activity has no field for this view. The View
        // is kept solely so unbind can detach it; the same holds for scanBaseCode below.
        view = Utils.findRequiredView(source, R.id.navbar_right_btn, "method 'save'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_basecode1, "method 'scanBaseCode'");
        scanBaseCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.scanBaseCode();
            }
        });
    }

    /**
     * First clears the activity's view fields, then removes every listener this binding attached
     * and drops its own view references. After that, the activity and these views no longer refer
     * to each other through this object.
     */
    @Override
    public void unbind() {
        ViewGoodsFilesActivity target = this.target;
        // A second call finds target null and throws instead of passing silently, so unbind must
        // be called exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so even if a later step throws, the binding already counts as
        // released.
        this.target = null;

        target.backUp = null;
        target.selectBrand = null;
        target.tvSelectBrand = null;
        target.baseUnit = null;
        target.tvBaseUnit = null;
        target.pkgUint = null;
        target.tvPkgUnit = null;
        target.tvBaseUnit2 = null;
        target.tvBasePrice = null;
        target.tvPkgPrice = null;
        target.selectType = null;
        target.tvSelectType = null;
        target.tv_base_jinjia = null;
        target.tv_big_jinjia = null;
        target.tv_middle_jinjia = null;
        target.lly_base_jinjia = null;
        target.lly_big_jinjia = null;
        target.lly_middle_jinjia = null;
        target.etName = null;
        target.etShortName = null;
        target.etBasePrice = null;
        target.etBaseCode = null;
        target.etUnitFactor = null;
        target.etPkgPrice = null;
        target.etPkgCode = null;
        target.ly_root = null;
        target.etArticleNumber = null;
        target.llSpecificationsShow = null;
        target.llSpecifications = null;
        target.etMidCode = null;
        target.etMidprice = null;
        target.tvMidprice = null;
        target.tvMidbaseunit = null;
        target.etMidunitfactor = null;
        target.tvMidunit = null;
        target.llMidunit = null;
        target.ivPkgcode = null;
        target.ivMidcode = null;
        target.scrollView = null;

        // Listeners are cleared through the stored views, not the activity's fields, which are
        // already null at this point.
        backUpView.setOnClickListener(null);
        backUpView = null;
        selectBrandView.setOnClickListener(null);
        selectBrandView = null;
        baseUnitView.setOnClickListener(null);
        baseUnitView = null;
        pkgUintView.setOnClickListener(null);
        pkgUintView = null;
        selectTypeView.setOnClickListener(null);
        selectTypeView = null;
        // Focus listeners are removed with setOnFocusChangeListener, matching how they were
        // attached; clearing the click listener instead would leave them in place.
        etNameView.setOnFocusChangeListener(null);
        etNameView = null;
        etShortNameView.setOnFocusChangeListener(null);
        etShortNameView = null;
        etArticleNumberView.setOnFocusChangeListener(null);
        etArticleNumberView = null;
        llMidunitView.setOnClickListener(null);
        llMidunitView = null;
        ivPkgcodeView.setOnClickListener(null);
        ivPkgcodeView = null;
        ivMidcodeView.setOnClickListener(null);
        ivMidcodeView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        scanBaseCodeView.setOnClickListener(null);
        scanBaseCodeView = null;
    }
}
