/*
 * Binds one goods-edit form to a Goods record. The form has three unit sections (base, middle and
 * package), and each holds a wholesale price, a purchase price and a barcode. The constructor
 * finds the views, fills them from the Goods and only then attaches listeners, so the initial
 * setText calls run before any watcher exists. A shared TextWatcher rolls back rejected
 * keystrokes, focus changes drive price derivation through CommonService, and the barcode icons
 * start a scanner whose result comes back through setBarCode. checkGood validates the form, and
 * getmGoods writes it back into the Goods instance given to the constructor.
 */
package com.calnoren.saas.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.calnoren.common.ui.ScanQRPage;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.goodfiles.ViewGoodsFilesInterface;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.service.CommonService;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Acts as the focus listener for all six price EditTexts (three trade and three purchase), so
 * onFocusChange receives events from each of them.
 */
public class ModifyGoodsItemHelper implements View.OnFocusChangeListener {

    private static final String TAG = "ModifyGoodsItemHelper";

    /**
     * Bound used by checkGood in both directions. Prices are compared through longValue, so the
     * fraction is dropped first: 99999999.99 becomes 99999999 and passes, while 100000000 is
     * rejected.
     */
    private static final double MAX_PRICE = 9.999999999E07;

    /**
     * Host view: it supplies the unit names, decides through isNeedCompute whether a focused field
     * is auto-filled, and is told which helper started a barcode scan.
     */
    ViewGoodsFilesInterface mViewGoodFiles;
    Context mContext;
    /**
     * The record shown in the form; getmGoods mutates this same instance and returns it.
     */
    Goods mGoods;
    /**
     * Views of the base section. The pkg and mid groups below mirror this set and are looked up
     * with the same ids, each scoped to its own section layout in init.
     */
    EditText baseTradePrice = null;
    TextView baseTradePriceUnit = null;
    EditText baseJinJiaEdit = null;
    /**
     * Looked up as lly_base_jinjia; setGoodInfo hides it with GONE when the goods reports
     * isCalStockByTast.
     */
    LinearLayout basePriceLayout = null;
    /**
     * Looked up as base_jinjia_layout; init hides it with INVISIBLE when the company config's base
     * purchase right is 0.
     */
    LinearLayout baseJinjiaLayout = null;
    TextView baseJinPriceUnit = null;
    EditText baseBarCode = null;
    ImageView baseCodeImg = null;

    EditText pkgTradePrice = null;
    TextView pkgTradePriceUnit = null;
    EditText pkgJinJiaEdit = null;
    LinearLayout pkgPriceLayout = null;
    LinearLayout pkgJinjiaLayout = null;
    TextView pkgJinPriceUnit = null;
    EditText pkgBarCode = null;
    ImageView pkgCodeImg = null;

    EditText midTradePrice = null;
    TextView midTradePriceUnit = null;
    EditText midJinJiaEdit = null;
    LinearLayout midPriceLayout = null;
    LinearLayout midJinjiaLayout = null;
    TextView midJinPriceUnit = null;
    EditText midBarCode = null;
    ImageView midCodeImg = null;

    /**
     * Scan button for the base barcode. The helper registers itself with the host before scanning,
     * so the later activity result can be routed back to this instance. Request code 10001 is the
     * code setBarCode maps to baseBarCode.
     */
    private View.OnClickListener baseOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Refused without a base unit name; checkGood would reject a base barcode without one
            // anyway.
            if (StringUtils.isEmpty(mViewGoodFiles.getBaseUnit())) {
                showToast(mContext.getString(R.string.msg_goods_dia_baseunit));
                return;
            }
            mViewGoodFiles.setCurrModifyGoodsHelper(ModifyGoodsItemHelper.this);
            // Without camera permission, only the permission request with code 1010 is issued; the
            // scanner is not started in this branch.
            if (ActivityCompat.checkSelfPermission(
                    mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) mContext,
                        new String[]{Manifest.permission.CAMERA}, 1010);
            } else {
                ((Activity) mContext).startActivityForResult(new Intent(mContext, ScanQRPage.class), 10001);
            }
        }
    };

    /**
     * Same flow as the base listener, but gated on the package unit name; request code 10002 sends
     * the result to pkgBarCode.
     */
    private View.OnClickListener pkgOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (StringUtils.isEmpty(mViewGoodFiles.getPkgUnit())) {
                showToast(mContext.getString(R.string.msg_goods_dia_pkgeunit));
                return;
            }
            mViewGoodFiles.setCurrModifyGoodsHelper(ModifyGoodsItemHelper.this);
            if (ActivityCompat.checkSelfPermission(
                    mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) mContext,
                        new String[]{Manifest.permission.CAMERA}, 1010);
            } else {
                ((Activity) mContext).startActivityForResult(new Intent(mContext, ScanQRPage.class), 10002);
            }
        }
    };

    /**
     * Same flow again, gated on the middle unit name; request code 10003 sends the result to
     * midBarCode.
     */
    private View.OnClickListener midOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (StringUtils.isEmpty(mViewGoodFiles.getMidUnit())) {
                showToast(mContext.getString(R.string.msg_goods_dia_mideunit));
                return;
            }
            mViewGoodFiles.setCurrModifyGoodsHelper(ModifyGoodsItemHelper.this);
            if (ActivityCompat.checkSelfPermission(
                    mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) mContext,
                        new String[]{Manifest.permission.CAMERA}, 1010);
            } else {
                ((Activity) mContext).startActivityForResult(new Intent(mContext, ScanQRPage.class), 10003);
            }
        }
    };

    /**
     * One watcher instance is shared by the three trade-price fields, both factor fields and the
     * three purchase-price fields. It computes nothing itself; it only rolls back text that
     * Utils.isValidQuantiy refuses.
     */
    private TextWatcher priceComputeWatcher = new TextWatcher() {
        // Text of the field as it was before the current edit, kept so afterTextChanged can put it
        // back.
        String txt = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            txt = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Detaching every registration first keeps the s.clear() and s.append() below from
            // re-entering this watcher. The trade-price watchers are re-attached afterwards even
            // when addListener had left them off because price-rate config is disabled.
            removeComputeListenerOnPurchase();
            removeComputeListener();
            // Empty text is always accepted. If a field held "12" and the new text fails the
            // check, the buffer is cleared and "12" is appended back.
            if (StringUtils.isNotEmpty(s.toString())) {
                if (!Utils.isValidQuantiy(s.toString())) {
                    s.clear();
                    s.append(txt);
                }
            }
            addComputeListener();
            addComputeListenerOnPurchase();
        }
    };

    /**
     * The two factor EditTexts belong to the caller's layout, not to rootView; this helper only
     * attaches the shared watcher to them. With a null goods, setGoodInfo returns before
     * addListener, so no watcher or focus listener is ever attached.
     */
    public ModifyGoodsItemHelper(Context context, Goods goods, ViewGoodsFilesInterface myInterface, View rootView,
                                 EditText midunitEdit, EditText unitfactorEdit) {
        this.mViewGoodFiles = myInterface;
        this.mContext = context;
        this.mGoods = goods;
        init(rootView, midunitEdit, unitfactorEdit);
        setGoodInfo(goods);
    }

    /**
     * Returns early on a null root and leaves every view field null. Methods that read the views
     * need a non-null root.
     */
    private void init(View rootView, EditText midUnitEdit, EditText unitFactorEdit) {
        if (rootView == null) {
            return;
        }
        this.etMidunitfactor = midUnitEdit;
        this.etUnitFactor = unitFactorEdit;

        // All three section layouts reuse the same child ids, so each lookup is scoped to its
        // section layout. A rootView-wide findViewById would only return the first match.
        LinearLayout baseLayout = (LinearLayout) rootView.findViewById(R.id.base_layout);
        baseTradePrice = (EditText) baseLayout.findViewById(R.id.tv_base_pifa);
        baseTradePriceUnit = (TextView) baseLayout.findViewById(R.id.tv_trade_price);
        basePriceLayout = (LinearLayout) baseLayout.findViewById(R.id.lly_base_jinjia);
        baseJinjiaLayout = (LinearLayout) baseLayout.findViewById(R.id.base_jinjia_layout);
        baseJinJiaEdit = (EditText) baseLayout.findViewById(R.id.tv_base_jinjia);
        baseJinPriceUnit = (TextView) baseLayout.findViewById(R.id.tv_jin_price);
        baseBarCode = (EditText) baseLayout.findViewById(R.id.tv_basecode);
        baseCodeImg = (ImageView) baseLayout.findViewById(R.id.iv_basecode);
        baseCodeImg.setOnClickListener(baseOnClickListener);

        LinearLayout pkgLayout = (LinearLayout) rootView.findViewById(R.id.pkg_layout);
        pkgTradePrice = (EditText) pkgLayout.findViewById(R.id.tv_base_pifa);
        pkgTradePriceUnit = (TextView) pkgLayout.findViewById(R.id.tv_trade_price);
        pkgPriceLayout = (LinearLayout) pkgLayout.findViewById(R.id.lly_base_jinjia);
        pkgJinjiaLayout = (LinearLayout) pkgLayout.findViewById(R.id.base_jinjia_layout);
        pkgJinJiaEdit = (EditText) pkgLayout.findViewById(R.id.tv_base_jinjia);
        pkgJinPriceUnit = (TextView) pkgLayout.findViewById(R.id.tv_jin_price);
        pkgBarCode = (EditText) pkgLayout.findViewById(R.id.tv_basecode);
        pkgCodeImg = (ImageView) pkgLayout.findViewById(R.id.iv_basecode);
        pkgCodeImg.setOnClickListener(pkgOnClickListener);

        LinearLayout midLayout = (LinearLayout) rootView.findViewById(R.id.mid_layout);
        midTradePrice = (EditText) midLayout.findViewById(R.id.tv_base_pifa);
        midTradePriceUnit = (TextView) midLayout.findViewById(R.id.tv_trade_price);
        midPriceLayout = (LinearLayout) midLayout.findViewById(R.id.lly_base_jinjia);
        midJinjiaLayout = (LinearLayout) midLayout.findViewById(R.id.base_jinjia_layout);
        midJinJiaEdit = (EditText) midLayout.findViewById(R.id.tv_base_jinjia);
        midJinPriceUnit = (TextView) midLayout.findViewById(R.id.tv_jin_price);
        midBarCode = (EditText) midLayout.findViewById(R.id.tv_basecode);
        midCodeImg = (ImageView) midLayout.findViewById(R.id.iv_basecode);
        midCodeImg.setOnClickListener(midOnClickListener);


        // Barcodes are capped at 32 characters. setFilters replaces any filters the layout itself
        // declared.
        baseBarCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        pkgBarCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        midBarCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

        // A base purchase right of 0 makes the purchase rows of all three sections INVISIBLE,
        // which keeps their space in the layout; any other value shows them.
        if (AppCache.getInstance().getCompanyConfig().getBasepurchaseright() == 0) {
            baseJinjiaLayout.setVisibility(View.INVISIBLE);
            pkgJinjiaLayout.setVisibility(View.INVISIBLE);
            midJinjiaLayout.setVisibility(View.INVISIBLE);
        } else {
            baseJinjiaLayout.setVisibility(View.VISIBLE);
            pkgJinjiaLayout.setVisibility(View.VISIBLE);
            midJinjiaLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Values that are null, or that Utils.isZero accepts, leave their field empty instead of
     * showing zero. Purchase prices are written with String.valueOf, so a stored 12.5 shows as
     * "12.5", while wholesale prices go through Utils.formatDouble. Listeners are attached only at
     * the end, so none of these setText calls reach the watcher.
     */
    private void setGoodInfo(Goods goods) {
        if (goods == null) {
            return;
        }
        // Uses GONE rather than INVISIBLE, so the hidden rows also give up their layout space.
        if (goods.isCalStockByTast()) {
            basePriceLayout.setVisibility(View.GONE);
            pkgPriceLayout.setVisibility(View.GONE);
            midPriceLayout.setVisibility(View.GONE);
        } else {
            basePriceLayout.setVisibility(View.VISIBLE);
            pkgPriceLayout.setVisibility(View.VISIBLE);
            midPriceLayout.setVisibility(View.VISIBLE);
        }
        if (goods.getBasePurchase() != null && !Utils.isZero(goods.getBasePurchase())) {
            baseJinJiaEdit.setText(String.valueOf(goods.getBasePurchase()));
        }
        if (goods.getPkgPurchase() != null && !Utils.isZero(goods.getPkgPurchase())) {
            pkgJinJiaEdit.setText(String.valueOf(goods.getPkgPurchase()));
        }
        if (goods.getMidPurchase() != null && !Utils.isZero(goods.getMidPurchase())) {
            midJinJiaEdit.setText(String.valueOf(goods.getMidPurchase()));
        }
        if (StringUtils.isNotEmpty(goods.getBaseBarcode())) {
            baseBarCode.setText(goods.getBaseBarcode());
        }
        if (StringUtils.isNotEmpty(goods.getPkgBarcode())) {
            pkgBarCode.setText(goods.getPkgBarcode());
        }
        if (StringUtils.isNotEmpty(goods.getMidBarcode())) {
            midBarCode.setText(goods.getMidBarcode());
        }

        if (goods.getPkgWholesale() != null && !Utils.isZero(goods.getPkgWholesale())) {
            pkgTradePrice.setText(Utils.formatDouble(goods.getPkgWholesale()));
        }
        if (goods.getBaseWholesale() != null && !Utils.isZero(goods.getBaseWholesale())) {
            baseTradePrice.setText(Utils.formatDouble(goods.getBaseWholesale()));
        }
        if (goods.getMidWholesale() != null && !Utils.isZero(goods.getMidWholesale())) {
            midTradePrice.setText(Utils.formatDouble(goods.getMidWholesale()));
        }
        setBaseUnit(goods.getBaseUnitName());
        setPkgUnit(goods.getPkgUnitName());
        setMidUnit(goods.getMidUnitName());
        addListener();
    }




    /**
     * Caller-owned factor inputs taken from the constructor. In every CommonService call below,
     * etMidunitfactor feeds the middle factor and etUnitFactor the package factor.
     */
    EditText etMidunitfactor;
    EditText etUnitFactor;

    //根据输入的方式动态计算出价格
    private void computePriceInUnifactor(Editable v) {
        // Called only on focus loss, with the field's Editable. The branch is chosen by identity
        // (==) against each field's getText(), which works because an EditText hands out its own
        // backing buffer. All eight values are read up front, so each CommonService call sees the
        // whole form, including the field just edited.
        Double basePrice = CommonService.getPrice(baseTradePrice.getText().toString());
        Double midPrice = CommonService.getPrice(midTradePrice.getText().toString());
        Double pkgPrice = CommonService.getPrice(pkgTradePrice.getText().toString());
        Double midUnifactor = CommonService.getUnifactor(etMidunitfactor.getText().toString());
        Double pkgUnifactor = CommonService.getUnifactor(etUnitFactor.getText().toString());
        Double basePurchase = CommonService.getPrice(baseJinJiaEdit.getText().toString());
        Double midPurchase = CommonService.getPrice(midJinJiaEdit.getText().toString());
        Double pkgPurchase = CommonService.getPrice(pkgJinJiaEdit.getText().toString());
        // Trade-price edits propagate only while CommonService.isPrePriceRateConfig is true;
        // otherwise a trade-price field matches no branch and nothing changes. Purchase-price
        // edits further down propagate regardless of that config. The input type tells setPrice
        // which field to leave alone: BASE_PRICE keeps the typed base price and rewrites middle
        // and package.
        if (v == baseTradePrice.getText() && CommonService.isPrePriceRateConfig()) {
            CommonService.ValueInputType valueInputType = CommonService.ValueInputType.BASE_PRICE;
            setPrice(valueInputType, CommonService.computePriceInUnifactor(valueInputType, basePrice, midPrice, pkgPrice, midUnifactor, pkgUnifactor));
        } else if (v == midTradePrice.getText() && CommonService.isPrePriceRateConfig()) {
            CommonService.ValueInputType valueInputType = CommonService.ValueInputType.MID_PRICE;
            setPrice(valueInputType, CommonService.computePriceInUnifactor(valueInputType, basePrice, midPrice, pkgPrice, midUnifactor, pkgUnifactor));
        } else if (v == pkgTradePrice.getText() && CommonService.isPrePriceRateConfig()) {
            CommonService.ValueInputType valueInputType = CommonService.ValueInputType.PAKAGE_PRICE;
            setPrice(valueInputType, CommonService.computePriceInUnifactor(valueInputType, basePrice, midPrice, pkgPrice, midUnifactor, pkgUnifactor));
        } else if (v == etMidunitfactor.getText()) {
            if (!CommonService.isValidUnifactor(pkgUnifactor, midUnifactor)) {
                showToast(mContext.getString(R.string.error_goods_unitfactor));
                return;
            }
            CommonService.ValueInputType valueInputType = CommonService.ValueInputType.MID_UNIT;
            setPrice(valueInputType, CommonService.computePriceInUnifactor(valueInputType, basePrice, midPrice, pkgPrice, midUnifactor, pkgUnifactor));
            // Because the same factor type is used for the purchase row, all three purchase fields
            // are rewritten as well.
            setPurchasePrice(valueInputType, CommonService.computePriceInUnifactor(valueInputType, basePurchase, midPurchase, pkgPurchase, midUnifactor, pkgUnifactor));

        } else if (v == etUnitFactor.getText()) {
            if (!CommonService.isValidUnifactor(pkgUnifactor, midUnifactor)) {
                showToast(mContext.getString(R.string.error_goods_unitfactor));
                return;
            }
            CommonService.ValueInputType valueInputType = CommonService.ValueInputType.PAKAGE_UNIT;
            setPrice(valueInputType, CommonService.computePriceInUnifactor(valueInputType, basePrice, midPrice, pkgPrice, midUnifactor, pkgUnifactor));
            setPurchasePrice(valueInputType, CommonService.computePriceInUnifactor(valueInputType, basePurchase, midPurchase, pkgPurchase, midUnifactor, pkgUnifactor));
        } else if (v == baseJinJiaEdit.getText()) {
            CommonService.ValueInputType valueInputType = CommonService.ValueInputType.BASE_PRICE;
            setPurchasePrice(valueInputType, CommonService.computePriceInUnifactor(valueInputType, basePurchase, midPurchase, pkgPurchase, midUnifactor, pkgUnifactor));
        } else if (v == midJinJiaEdit.getText()) {
            CommonService.ValueInputType valueInputType = CommonService.ValueInputType.MID_PRICE;
            setPurchasePrice(valueInputType, CommonService.computePriceInUnifactor(valueInputType, basePurchase, midPurchase, pkgPurchase, midUnifactor, pkgUnifactor));
        } else if (v == pkgJinJiaEdit.getText()) {
            CommonService.ValueInputType valueInputType = CommonService.ValueInputType.PAKAGE_PRICE;
            setPurchasePrice(valueInputType, CommonService.computePriceInUnifactor(valueInputType, basePurchase, midPurchase, pkgPurchase, midUnifactor, pkgUnifactor));
        }
    }

    /**
     * Writes computed trade prices from the map and skips the field matching valueInputType, so
     * the user's own input is not overwritten. MID_UNIT and PAKAGE_UNIT match none of the fields,
     * so all three are rewritten. A null or empty map changes nothing. The watchers are detached
     * around the writes and re-attached afterwards, even if they were not attached before.
     */
    private void setPrice(CommonService.ValueInputType valueInputType, Map<CommonService.ValueInputType, Double> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        removeComputeListener();
        if (valueInputType != CommonService.ValueInputType.BASE_PRICE) {
            CommonService.setPriceMayNull(baseTradePrice, map.get(CommonService.ValueInputType.BASE_PRICE));
        }
        if (valueInputType != CommonService.ValueInputType.MID_PRICE) {
            CommonService.setPriceMayNull(midTradePrice, map.get(CommonService.ValueInputType.MID_PRICE));
        }
        if (valueInputType != CommonService.ValueInputType.PAKAGE_PRICE) {
            CommonService.setPriceMayNull(pkgTradePrice, map.get(CommonService.ValueInputType.PAKAGE_PRICE));
        }
        addComputeListener();
    }

    /**
     * Removes only the trade-price watchers; the focus listeners stay in place.
     */
    private void removeComputeListener() {
        baseTradePrice.removeTextChangedListener(priceComputeWatcher);
        midTradePrice.removeTextChangedListener(priceComputeWatcher);
        pkgTradePrice.removeTextChangedListener(priceComputeWatcher);
    }

    /**
     * Attaches the shared watcher to both factor fields and the three purchase fields. Only the
     * purchase fields get this helper as their focus listener; the factor fields get none here.
     */
    private void addComputeListenerOnPurchase() {
        etUnitFactor.addTextChangedListener(priceComputeWatcher);
        etMidunitfactor.addTextChangedListener(priceComputeWatcher);
        baseJinJiaEdit.addTextChangedListener(priceComputeWatcher);
        midJinJiaEdit.addTextChangedListener(priceComputeWatcher);
        pkgJinJiaEdit.addTextChangedListener(priceComputeWatcher);
        baseJinJiaEdit.setOnFocusChangeListener(this);
        midJinJiaEdit.setOnFocusChangeListener(this);
        pkgJinJiaEdit.setOnFocusChangeListener(this);
    }

    /**
     * Counterpart of addComputeListenerOnPurchase; the focus listeners stay set.
     */
    private void removeComputeListenerOnPurchase() {
        etUnitFactor.removeTextChangedListener(priceComputeWatcher);
        etMidunitfactor.removeTextChangedListener(priceComputeWatcher);
        baseJinJiaEdit.removeTextChangedListener(priceComputeWatcher);
        midJinJiaEdit.removeTextChangedListener(priceComputeWatcher);
        pkgJinJiaEdit.removeTextChangedListener(priceComputeWatcher);
    }

    private void addComputeListener() {
        baseTradePrice.addTextChangedListener(priceComputeWatcher);
        midTradePrice.addTextChangedListener(priceComputeWatcher);
        pkgTradePrice.addTextChangedListener(priceComputeWatcher);
        baseTradePrice.setOnFocusChangeListener(this);
        midTradePrice.setOnFocusChangeListener(this);
        pkgTradePrice.setOnFocusChangeListener(this);
    }

    /**
     * Same pattern as setPrice, applied to the purchase-price row and its own watcher set.
     */
    private void setPurchasePrice(CommonService.ValueInputType valueInputType, Map<CommonService.ValueInputType, Double> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        removeComputeListenerOnPurchase();
        if (valueInputType != CommonService.ValueInputType.BASE_PRICE) {
            CommonService.setPriceMayNull(baseJinJiaEdit, map.get(CommonService.ValueInputType.BASE_PRICE));
        }
        if (valueInputType != CommonService.ValueInputType.MID_PRICE) {
            CommonService.setPriceMayNull(midJinJiaEdit, map.get(CommonService.ValueInputType.MID_PRICE));
        }
        if (valueInputType != CommonService.ValueInputType.PAKAGE_PRICE) {
            CommonService.setPriceMayNull(pkgJinJiaEdit, map.get(CommonService.ValueInputType.PAKAGE_PRICE));
        }
        addComputeListenerOnPurchase();
    }


    /**
     * The trade-price watcher is attached only when price-rate config is on; otherwise those
     * fields get focus handling alone. The purchase and factor watchers are attached in both
     * cases.
     */
    private void addListener() {
        if (CommonService.isPrePriceRateConfig()) {
            addComputeListener();
        } else {
            baseTradePrice.setOnFocusChangeListener(this);
            midTradePrice.setOnFocusChangeListener(this);
            pkgTradePrice.setOnFocusChangeListener(this);
        }
        addComputeListenerOnPurchase();
    }

    /**
     * Gaining focus records the view and may auto-fill it through computePrice. Losing focus
     * pushes the field's final value to its siblings through computePriceInUnifactor.
     * computePriceInUnifactor has no other caller in this class, so sibling fields change only on
     * focus loss, never on each keystroke.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            currFocusView = v;
            computePrice(v);
        } else {
            // getEditableText is passed because computePriceInUnifactor identifies fields by the
            // identity of their Editable.
            if (v instanceof TextView) {
                computePriceInUnifactor(((TextView) v).getEditableText());
            }

        }

    }

    //当前focus的对象
    private View currFocusView;

    /**
     * The last view that gained focus through this listener, or null before any did. It is not
     * cleared on focus loss, so it may name a field that no longer has focus.
     */
    public View getCurrFocusView() {
        return currFocusView;
    }

    //计算价格
    private void computePrice(View v) {
        // Collects the three trade prices and both factors as strings and lets the host pick a
        // mode. -1 does nothing. 1 and 2 fill only an empty target field that has just gained
        // focus. Any other value runs autoCompute whatever field was focused, including the
        // purchase fields, which share this listener.
        String basePrice = null, pkgPrice = null, midPrice = null;
        String unitFactorStr = null;
        String midunitStr = null;
        if (baseTradePrice.getText() != null) {
            basePrice = baseTradePrice.getText().toString();
        }
        if (pkgTradePrice.getText() != null) {
            pkgPrice = pkgTradePrice.getText().toString();
        }
        if (midTradePrice.getText() != null) {
            midPrice = midTradePrice.getText().toString();
        }
        if (etUnitFactor.getText() != null) {
            unitFactorStr = etUnitFactor.getText().toString();
        }
        if (etMidunitfactor.getText() != null) {
            midunitStr = etMidunitfactor.getText().toString();
        }
        int isNeedCompute = mViewGoodFiles.isNeedCompute(unitFactorStr, midunitStr, basePrice, pkgPrice, midPrice);
        if (-1 == isNeedCompute) {
            return;
        } else if (1 == isNeedCompute) {
            //包数单位，中包单位，大包价格,中包价格
            if (v == pkgTradePrice) {//如果大包拿到了焦点
                // Only an empty field is filled, so a price the user already typed is never
                // replaced when the field gains focus.
                if (StringUtils.isEmpty(pkgPrice)) {
                    autoCompute(basePrice, pkgPrice, unitFactorStr, midunitStr, midPrice, isNeedCompute);
                }
            } else if (v == midTradePrice) {//如果中包拿到了焦点
                if (StringUtils.isEmpty(midPrice)) {
                    autoCompute(basePrice, pkgPrice, unitFactorStr, midunitStr, midPrice, isNeedCompute);
                }
            }

        } else if (2 == isNeedCompute) {
            //包数单位，大包价格,小包价格
            if (v == baseTradePrice) {//如果小包拿到了焦点
                if (StringUtils.isEmpty(basePrice)) {
                    autoCompute(basePrice, pkgPrice, unitFactorStr, midunitStr, midPrice, isNeedCompute);
                }
            }

        } else {
            autoCompute(basePrice, pkgPrice, unitFactorStr, midunitStr, midPrice, isNeedCompute);
        }
    }

    //价格自动计算
    public void autoCompute(String strbasePrice, String strpkgPrice, String strunitFactor,
                            String strMidunit, String strMidPrice, int isNeedCompute) {
        // Any exception below leaves the corresponding variable null, and only the non-null
        // results are written back.
        BigDecimal pkgprice = null, baseprice = null, midprice = null;
        try {
            // Mode 2 derives base = package / factor, rounded half-even to two places: package
            // "12" with factor "5" gives 2.40.
            if (2 == isNeedCompute) {
                baseprice = new BigDecimal(strpkgPrice).divide(new BigDecimal(strunitFactor), 2, BigDecimal.ROUND_HALF_EVEN);
            } else if (1 == isNeedCompute) {
                // Mode 1 sets package = base × factor only when package is empty, and always sets
                // middle = base × middle factor. Base "2", factor "12" and middle factor "6" give
                // 24 and 12. Focusing the empty package field therefore also rewrites the middle
                // field.
                if (StringUtils.isEmpty(strpkgPrice)) {
                    pkgprice = new BigDecimal(strbasePrice).multiply(new BigDecimal(strunitFactor));
                }
                midprice = new BigDecimal(strbasePrice).multiply(new BigDecimal(strMidunit));
            } else {
                // Any other mode parses all three prices and writes them back, reformatting each
                // through Utils.formatDouble.
                baseprice = new BigDecimal(strbasePrice);
                pkgprice = new BigDecimal(strpkgPrice);
                midprice = new BigDecimal(strMidPrice);
            }
        } catch (Exception e) {
            // Empty, null or non-numeric text, or division by a zero factor, ends up here. Values
            // assigned before the failure are still written below: in mode 1 a bad middle factor
            // still leaves the computed package price.
            Log.e(TAG, "error = " + e.getMessage());
        }
        // These setText calls run whatever watcher is attached to the field, just as typed input
        // would.
        if (pkgprice != null) {
            pkgTradePrice.setText(Utils.formatDouble(pkgprice.doubleValue()));
        }
        if (baseprice != null) {
            baseTradePrice.setText(Utils.formatDouble(baseprice.doubleValue()));
        }
        if (midprice != null) {
            midTradePrice.setText(Utils.formatDouble(midprice.doubleValue()));
        }
    }

    private void showToast(String confirm) {
        Toast.makeText(mContext, confirm, Toast.LENGTH_SHORT).show();
    }


    /**
     * Checks in a fixed order and stops at the first problem, showing its toast and returning
     * false. The order is: base trade price, then the three purchase prices, then package and
     * middle trade prices, then purchase prices and barcodes against their unit names. A non-empty
     * trade price whose unit-name TextView is empty is rejected.
     */
    public boolean checkGood(TextView textViewBaseName,
                             TextView textViewPkgName, TextView textViewMidName) {
        if (StringUtils.isNotEmpty(baseTradePrice.getText()) && StringUtils.isEmpty(textViewBaseName.getText())) {
            showToast(mContext.getString(R.string.error_goods_unit, "小包", "小包"));
            return false;
        }
        if (StringUtils.isNotEmpty(baseTradePrice.getText())) {
            // Utils.isNumber is checked first, so Double.parseDouble is only reached for text it
            // accepts.
            if(!Utils.isNumber(baseTradePrice.getText().toString())){
                showToast("请输入合法的小单位价格");
                return false;
            }
            Double price = Double.parseDouble(baseTradePrice.getText().toString());
            if (price.longValue() > MAX_PRICE) {
                showToast("小单位价格不能大于99999999.99");
                return false;
            }else if (price.longValue() < - MAX_PRICE) {
                showToast("小单位价格不能小于-99999999.99");
                return false;
            }
        }
        // A purchase field is flagged as invalid only when it holds non-empty text that
        // Utils.isNumber refuses. The range check uses the same truncated comparison as the trade
        // prices.
        if(Utils.isNumber(baseJinJiaEdit.getText().toString())) {
            Double price = Double.parseDouble(baseJinJiaEdit.getText().toString());
            if (price.longValue() > MAX_PRICE) {
                showToast("小包进价不能大于99999999.99");
                return false;
            }else if (price.longValue() < - MAX_PRICE) {
                showToast("小包进价不能小于-99999999.99");
                return false;
            }
        }else if (StringUtils.isNotEmpty(baseJinJiaEdit.getText().toString())) {
            showToast("请输入合法的小包进价");
            return false;
        }

        if(Utils.isNumber(midJinJiaEdit.getText().toString())) {
            Double price = Double.parseDouble(midJinJiaEdit.getText().toString());
            if (price.longValue() > MAX_PRICE) {
                showToast("中包进价不能大于99999999.99");
                return false;
            }else if (price.longValue() < - MAX_PRICE) {
                showToast("中包进价不能小于-99999999.99");
                return false;
            }
        }else if (StringUtils.isNotEmpty(midJinJiaEdit.getText().toString())) {
            showToast("请输入合法的中包进价");
            return false;
        }


        if (Utils.isNumber(pkgJinJiaEdit.getText().toString())) {
            Double price = Double.parseDouble(pkgJinJiaEdit.getText().toString());
            if (price.longValue() > MAX_PRICE) {
                showToast("大包进价不能大于99999999.99");
                return false;
            }else if (price.longValue() < - MAX_PRICE) {
                showToast("大包进价不能小于-99999999.99");
                return false;
            }
        }else if (StringUtils.isNotEmpty(pkgJinJiaEdit.getText().toString())) {
            showToast("请输入合法的大包进价");
            return false;
        }

        if (StringUtils.isNotEmpty(pkgTradePrice.getText()) && StringUtils.isEmpty(textViewPkgName.getText())) {
            showToast(mContext.getString(R.string.error_goods_unit, "大包", "大包"));
            return false;
        }

        if(StringUtils.isNotEmpty(pkgTradePrice.getText())){
            if(!Utils.isNumber(pkgTradePrice.getText().toString())){
                showToast("请输入合法的大单位价格");
                return false;
            }
            Double price = Double.parseDouble(pkgTradePrice.getText().toString());
            if (price.longValue() > MAX_PRICE) {
                showToast("大单位价格不能大于99999999.99");
                return false;
            }else if (price.longValue() < - MAX_PRICE) {
                showToast("大单位价格不能小于-99999999.99");
                return false;
            }
        }

        if (StringUtils.isNotEmpty(midTradePrice.getText()) && StringUtils.isEmpty(textViewMidName.getText())) {
            showToast(mContext.getString(R.string.error_goods_unit, "中包", "中包"));
            return false;
        }

        if(StringUtils.isNotEmpty(midTradePrice.getText())){
            if(!Utils.isNumber(midTradePrice.getText().toString())){
                showToast("请输入合法的中单位价格");
                return false;
            }
            Double price = Double.parseDouble(midTradePrice.getText().toString());
            if (price.longValue() > MAX_PRICE) {
                showToast("中单位价格不能大于99999999.99");
                return false;
            }else if (price.longValue() < - MAX_PRICE) {
                showToast("中单位价格不能小于-99999999.99");
                return false;
            }
        }

        // Purchase prices and barcodes also need a unit name for their section. These checks come
        // after all numeric checks, so a malformed number is reported before a missing unit.
        if (StringUtils.isNotEmpty(baseJinJiaEdit.getText()) && StringUtils.isEmpty(textViewBaseName.getText())) {
            showToast(mContext.getString(R.string.error_goods_jinjia, "小包", "小包"));
            return false;
        }

        if (StringUtils.isNotEmpty(midJinJiaEdit.getText()) && StringUtils.isEmpty(textViewMidName.getText())) {
            showToast(mContext.getString(R.string.error_goods_jinjia, "中包", "中包"));
            return false;
        }

        if (StringUtils.isNotEmpty(pkgJinJiaEdit.getText()) && StringUtils.isEmpty(textViewPkgName.getText())) {
            showToast(mContext.getString(R.string.error_goods_jinjia, "大包", "大包"));
            return false;
        }

        if (StringUtils.isNotEmpty(baseBarCode.getText().toString()) && StringUtils.isEmpty(textViewBaseName.getText())) {
            showToast(mContext.getString(R.string.error_goods_barcode, mContext.getString(R.string.base)));
            return false;
        }
        if (StringUtils.isNotEmpty(pkgBarCode.getText().toString()) && StringUtils.isEmpty(textViewPkgName.getText())) {
            showToast(mContext.getString(R.string.error_goods_barcode, mContext.getString(R.string.package_good)));
            return false;
        }

        if (StringUtils.isNotEmpty(midBarCode.getText().toString()) && StringUtils.isEmpty(textViewMidName.getText())) {
            showToast(mContext.getString(R.string.error_goods_barcode, mContext.getString(R.string.middle_good)));
            return false;
        }
        return true;
    }


    /**
     * Copies the form into mGoods and returns that same instance. Package and middle wholesale
     * prices are set to null when their unit name is empty, but the base price is kept regardless
     * of its name. Barcodes and purchase prices are saved whenever their field is non-empty.
     * Purchase prices go through Double.parseDouble, which throws NumberFormatException on
     * non-numeric text, so this relies on checkGood having passed.
     */
    public Goods getmGoods(TextView textViewBaseName, TextView textViewPkgName, TextView textViewMidName) {
        if (StringUtils.isNotEmpty(pkgTradePrice.getText()) && StringUtils.isNotEmpty(textViewPkgName.getText())) {
            mGoods.setPkgWholesale(Utils.parseDouble(pkgTradePrice.getText().toString()));
        } else {
            mGoods.setPkgWholesale(null);
        }
        if (StringUtils.isNotEmpty(baseTradePrice.getText())) {
            mGoods.setBaseWholesale(Utils.parseDouble(baseTradePrice.getText().toString()));
        } else {
            mGoods.setBaseWholesale(null);
        }

        if (StringUtils.isNotEmpty(midTradePrice.getText()) && StringUtils.isNotEmpty(textViewMidName.getText())) {
            mGoods.setMidWholesale(Utils.parseDouble(midTradePrice.getText().toString()));
        } else {
            mGoods.setMidWholesale(null);
        }
        if (StringUtils.isNotEmpty(pkgBarCode.getText())) {
            mGoods.setPkgBarcode(pkgBarCode.getText().toString());
        } else {
            mGoods.setPkgBarcode(null);
        }

        if (StringUtils.isNotEmpty(midBarCode.getText())) {
            mGoods.setMidBarcode(midBarCode.getText().toString());
        } else {
            mGoods.setMidBarcode(null);
        }

        if (StringUtils.isNotEmpty(baseBarCode.getText())) {
            mGoods.setBaseBarcode(baseBarCode.getText().toString());
        } else {
            mGoods.setBaseBarcode(null);
        }

        if (StringUtils.isNotEmpty(baseJinJiaEdit.getText())) {
            mGoods.setBasePurchase(Double.parseDouble(baseJinJiaEdit.getText().toString()));
        } else {
            mGoods.setBasePurchase(null);
        }
        if (StringUtils.isNotEmpty(pkgJinJiaEdit.getText())) {
            mGoods.setPkgPurchase(Double.parseDouble(pkgJinJiaEdit.getText().toString()));
        } else {
            mGoods.setPkgPurchase(null);
        }
        if (StringUtils.isNotEmpty(midJinJiaEdit.getText())) {
            mGoods.setMidPurchase(Double.parseDouble(midJinJiaEdit.getText().toString()));
        } else {
            mGoods.setMidPurchase(null);
        }
        return mGoods;
    }

    /**
     * Routes a scan result to the barcode field for the request code its click listener used:
     * 10001 is base, 10002 package and 10003 middle; any other code is only logged. setText
     * applies the 32-character LengthFilter set in init, so longer codes are cut.
     */
    public void setBarCode(int requestCode, String code) {
        if (requestCode == 10001) {
            baseBarCode.setText(code);
        } else if (requestCode == 10003) {
            midBarCode.setText(code);
        } else if (requestCode == 10002) {
            pkgBarCode.setText(code);
        } else {
            Log.e(TAG, "error");
        }
    }

    /**
     * Both base labels show the text_goods_priceunit string followed by the unit name. With no
     * name, they fall back to the text_yuan string alone.
     */
    public void setBaseUnit(String dictkey) {
        if(StringUtils.isNotEmpty(dictkey)){
            baseTradePriceUnit.setText(mContext.getString(R.string.text_goods_priceunit) + dictkey);
            baseJinPriceUnit.setText(mContext.getString(R.string.text_goods_priceunit) + dictkey);
        }else {
            baseTradePriceUnit.setText(mContext.getString(R.string.text_yuan ));
            baseJinPriceUnit.setText(mContext.getString(R.string.text_yuan));
        }

    }

    /**
     * Same labelling rule as setBaseUnit, applied to the package section's two labels.
     */
    public void setPkgUnit(String dictkey) {
        if(StringUtils.isNotEmpty(dictkey)){
            pkgTradePriceUnit.setText(mContext.getString(R.string.text_goods_priceunit) + dictkey);
            pkgJinPriceUnit.setText(mContext.getString(R.string.text_goods_priceunit) + dictkey);
        }else {
            pkgTradePriceUnit.setText(mContext.getString(R.string.text_yuan));
            pkgJinPriceUnit.setText(mContext.getString(R.string.text_yuan));
        }


    }

    /**
     * Same labelling rule as setBaseUnit, applied to the middle section's two labels.
     */
    public void setMidUnit(String dictkey) {
        if(StringUtils.isNotEmpty(dictkey)){
            midTradePriceUnit.setText(mContext.getString(R.string.text_goods_priceunit) + dictkey);
            midJinPriceUnit.setText(mContext.getString(R.string.text_goods_priceunit) + dictkey);
        }else {
            midTradePriceUnit.setText(mContext.getString(R.string.text_yuan ));
            midJinPriceUnit.setText(mContext.getString(R.string.text_yuan));
        }
    }
}
