package com.calnoren.saas.ui;
import android.content.DialogInterface;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.KeyboardUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.MoveBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.mvp.OnIBaseTextWatcher;
import com.calnoren.saas.mvp.OnIViewClickCallBackListener;
import com.calnoren.saas.mvp.bill.bar.ChooseGoodsDateBar;
import com.calnoren.saas.mvp.dialogs.SpecifProductDateDialogHelper;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.MoveBill;
import com.calnoren.saas.pojo.server.MoveBillDetail;
import com.calnoren.saas.service.MoveBillService;
import com.calnoren.saas.service.SaleBillService;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 移库单
 */

public class MoveBillActivity extends BaseActivity {
    private int billType = Constants.BillType.MOVE.getValue();

    private MoveBillAdaptor adapter;

    private MoveBill moveBill;
    List<MoveBillDetail> moveBillDetailList = new ArrayList<MoveBillDetail>(); // 移库单详单

    /// 统计控件
    private LinearLayout ll_Availablestock;
    private TextView tvOutstockTip;

    private ScrollView svContent;

    /*** 新增商品 ***/
    private GoodsDao goodsDao;

    /*** 编辑商品 ***/
    private AlertDialog.Builder moveDetailDialogBuilder;
    private AlertDialog alertDialog;
    private View moveDetailDialogView;
    private LinearLayout llProductDate;
    private ChooseGoodsDateBar bar_choose_good_date;
    LinearLayout llProductdateStock;
    TextView tvProductdateStockNum;
    TextView tvProductdateStockText;
    TextView tv_productdate_stock_tip;

    private MoveBillDetail modifyMoveBillDetail;
    private Goods modifyGoods = null;
    private String selectedCurrentName;
    private String selectedCurrUnitId = null;
    private Double selectedCurrUnitFactor = null;
    boolean hasProductDate;
    double minNumSum = 0.0;
    boolean overStockTag = false;
    boolean overStockForProdDateTag = false;
    List<StockInfo> stockForProductDateMod = null;
    double stockNumForProductDate = 0.0;

    private void setScrollOnTouch() {
        svContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击内容区域隐藏键盘
                KeyBoardUtils.closeKeybord(svContent, MoveBillActivity.this);
                return false;
            }
        });
    }

    /*** 编辑商品相关控件 ***/


    private EditText etQuantity;
    private TextView tvUnifactorLable;

    /**
     * Opens the full-screen edit dialog for one detail line. The builder, the inflated view and
     * the dialog are created once and reused, so each call re-binds the views and listeners on the
     * same view. The dialog is shown before the view lookups are done. A null detail, or goods
     * that cannot be loaded, opens nothing.
     */
    private void showModifyMoveBillDetailDialog(final MoveBillDetail moveDetail) {
        if (moveDetail == null) {
            return;
        }
        initUnApproveDetailS();
        Goods goods = goodsDao.load(moveDetail.getGoodsId());
        if (goods == null) {
            return;
        }
        // The current detail, goods and unit are stored in fields so that isOverStock and
        // getQuantityByBaseUnit, which take no detail argument, can read them.
        modifyMoveBillDetail = moveDetail;
        modifyGoods = goods;
        selectedCurrUnitId = moveDetail.getCurrUnitId(); // 默认选择上次使用的单位
        selectedCurrUnitFactor = getSelectedUnitFactor(goods, selectedCurrUnitId);
        if (moveDetailDialogBuilder == null) {
            moveDetailDialogBuilder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        }
        if (moveDetailDialogView == null) {
            moveDetailDialogView = LayoutInflater.from(MoveBillActivity.this).inflate(R.layout.dialog_movebill_modify_goods, null);
        }
        moveDetailDialogBuilder.setView(moveDetailDialogView); // 绑定视图
        if (alertDialog == null) {
            alertDialog = moveDetailDialogBuilder.create();
        }
        alertDialog.show();
        // Both listeners are attached after show() has been called, so onShow only runs from the
        // second opening onward. Every dismiss resets the unapproved-detail state.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                initUnApproveDetailS();
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                initUnApproveDetailS();
            }
        });

        final Spinner spCurrUnitName = (Spinner) moveDetailDialogView.findViewById(R.id.tv_dia_movebill_currUnitName);
        this.etQuantity = (EditText) moveDetailDialogView.findViewById(R.id.et_dia_movebill_quantity);
        this.tvUnifactorLable = (TextView) moveDetailDialogView.findViewById(R.id.tv_unifactorLable);
        this.ll_Availablestock = (LinearLayout) moveDetailDialogView.findViewById(R.id.ll_v3);
        this.tvOutstockTip = (TextView) moveDetailDialogView.findViewById(R.id.tv_stock_tip);
        this.llProductDate = (LinearLayout) moveDetailDialogView.findViewById(R.id.ll_productdate);
        this.bar_choose_good_date = (ChooseGoodsDateBar) moveDetailDialogView.findViewById(R.id.bar_choose_good_date);
        llProductdateStock = (LinearLayout) moveDetailDialogView.findViewById(R.id.ll_productdate_stock);
        tvProductdateStockNum = (TextView) moveDetailDialogView.findViewById(R.id.tv_productdate_stock_num);
        tvProductdateStockText = (TextView) moveDetailDialogView.findViewById(R.id.tv_productdate_stock_text);
        tv_productdate_stock_tip = (TextView) moveDetailDialogView.findViewById(R.id.tv_productdate_stock_tip);
        TextView tvDelete = (TextView) moveDetailDialogView.findViewById(R.id.tv_delete);
        TextView  bSubmit = (TextView) moveDetailDialogView.findViewById(R.id.b_submit);

        initViewForMod(moveDetail);
        if (moveDetail.getQuantity() != null)
            this.etQuantity.setText(Utils.formatQuantity(moveDetail.getQuantity()));  // 数量
        KeyboardUtils.hideSoftInput(MoveBillActivity.this);
            doInitProductDate(moveDetail.getProductionDateState(), moveDetail.getProductionDate());
            setProductDate(moveDetail);

        tvDelete.setOnClickListener(new View.OnClickListener() {  // 删除
            @Override
            public void onClick(View v) {
                doDelGood(moveDetail);
            }
        });
        minNumSum = MoveBillService.getInstance().getTakeupPDStock(modifyGoods);
        selectedCurrentName = moveDetail.getCurrUnitName(); // 默认选择上次使用的单位
        final List<String> spinnerList = new ArrayList<String>();

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(MoveBillActivity.this,
                android.R.layout.simple_spinner_item, spinnerList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCurrUnitName.setAdapter(spinnerAdapter);
        // goods was already checked for null above, so only the else branch runs. The spinner
        // order is always package, then mid, then base, with absent units left out.
        if (goods == null) {
            if (StringUtils.isNotEmpty(selectedCurrentName))
                spinnerList.add(selectedCurrentName);
        } else {
            if (StringUtils.isNotEmpty(goods.getPkgUnitId())) {
                spinnerList.add(goods.getPkgUnitName()); // 大包装
            }
            if (StringUtils.isNotEmpty(goods.getMidUnitId())) {
                spinnerList.add(goods.getMidUnitName()); // 中单位
            }
            if (StringUtils.isNotEmpty(goods.getBaseUnitId())) {
                spinnerList.add(goods.getBaseUnitName()); // 小单位
            }
        }
        spinnerAdapter.notifyDataSetChanged();
        int spinnerSize = spinnerList.size(); // 记录下单位个数
        String currUnitId = moveDetail.getCurrUnitId();
        if (StringUtils.isEmpty(currUnitId)) {
            if (spinnerSize > 0)
                spCurrUnitName.setSelection(0, true); // 默认选择第一个大包装
        } else {
            if (goods == null) {
                if (spinnerSize > 0)
                    spCurrUnitName.setSelection(0, true); // 默认选择第一个大包装
            } else {
                // The spinner index is mapped back from the stored unit id. With two units the
                // second slot holds whichever of mid or base exists. With one unit it is always
                // index 0.
                if (spinnerSize == 1) {
                    spCurrUnitName.setSelection(0, true);
                } else if (spinnerSize == 2) {
                    if (currUnitId.equals(goods.getPkgUnitId())) {
                        spCurrUnitName.setSelection(0, true);
                    } else if (currUnitId.equals(goods.getBaseUnitId())) {
                        spCurrUnitName.setSelection(1, true);
                    } else if (currUnitId.equals(goods.getMidUnitId())) {
                        spCurrUnitName.setSelection(1, true);
                    }
                } else if (spinnerSize == 3) {
                    if (currUnitId.equals(goods.getPkgUnitId())) {
                        spCurrUnitName.setSelection(0, true);
                    } else if (currUnitId.equals(goods.getBaseUnitId())) {
                        spCurrUnitName.setSelection(2, true);
                    } else if (currUnitId.equals(goods.getMidUnitId())) {
                        spCurrUnitName.setSelection(1, true);
                    }
                }
            }
        }
        SpecifProductDateDialogHelper helper = new SpecifProductDateDialogHelper();
        // Dereferences goods directly, so this line relies on the earlier null return.
        helper.createSpecifProductDateDailog(billType, getOutWarehouseId() + "", MoveBillActivity.this, moveDetail.getSpecifyDateOpt(), moveDetail.getSpecifyDateValue(), moveDetail.getAcceptAdjust(), goods.getId(), moveDetailDialogView, new OnIViewClickCallBackListener() {
            @Override
            public void onIViewClick(int type, Object... local) {
            }
        });
        // The listener captures the unit count, so spinner positions keep the meaning they had
        // when the list was built: 0 is package, 1 is mid with three units, and the last slot is
        // base.
        final int finalSpinnerSize = spinnerSize;
        spCurrUnitName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long parentId) {
                if (finalSpinnerSize == 1) {
                    if (position == 0) {
                        selectedCurrUnitId = goods.getBaseUnitId();
                    }
                } else if (finalSpinnerSize == 2) {
                    if (position == 0) { // 默认选择位置为0的大包装
                        selectedCurrUnitId = goods.getPkgUnitId();
                    } else {
                        if (position == 1)
                            selectedCurrUnitId = goods.getBaseUnitId();
                    }
                } else if (finalSpinnerSize == 3) {
                    if (position == 0) { // 默认选择位置为0的大包装
                        selectedCurrUnitId = goods.getPkgUnitId();
                    } else if (position == 1) {
                        selectedCurrUnitId = goods.getMidUnitId();
                    } else if (position == 2) {
                        selectedCurrUnitId = goods.getBaseUnitId();
                    }
                }
                // The factor is recomputed before re-validating the quantity, because the stock
                // check depends on the unit factor.
                selectedCurrUnitFactor = getSelectedUnitFactor(goods, selectedCurrUnitId);
                handleUnitNumTextChanged(etQuantity, moveDetail);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isValidQuantiy(etQuantity.getText().toString())) {
                    showToast("输入数量不合法，请修改");
                    return;
                }

                if (moveDetailDialogView != null) {
                    TextView tvAcceptAdjust = (TextView) moveDetailDialogView.findViewById(R.id.tv_specify_date);
                    // Each tag is read only when its guard tag is non-null. sprot is guarded by
                    // the acceptAdjust tag, not by the specifyDateValue tag it reads.
                    String sprot = (String) (tvAcceptAdjust.getTag(R.id.TAG_acceptAdjust) == null ? null : tvAcceptAdjust.getTag(R.id.TAG_specifyDateValue));
                    String date = (String) (tvAcceptAdjust.getTag(R.id.TAG_specifyDateOpt) == null ? null : tvAcceptAdjust.getTag(R.id.TAG_specifyDateOpt));
                    Integer accept = (Integer) (tvAcceptAdjust.getTag(R.id.TAG_acceptAdjust) == null ? null : tvAcceptAdjust.getTag(R.id.TAG_acceptAdjust));

                    moveDetail.setAcceptAdjust(accept);
                    moveDetail.setSpecifyDateValue(sprot);
                    moveDetail.setSpecifyDateOpt(date);
                }

                // The unit fields are written onto the detail before doModGood, because doModGood
                // computes the wholesale amount from the unit price set here.
                getSelectItemResult(spCurrUnitName, goods, finalSpinnerSize, moveDetail, etQuantity);
                doModGood(moveDetail, etQuantity, spCurrUnitName);
            }
        });
        this.tvOutstockTip.setVisibility(View.GONE);
        this.etQuantity.setSelectAllOnFocus(true);
        this.etQuantity.requestFocus();
        this.etQuantity.selectAll(); // 选择所有字符

        updateWarehouse(moveBill);
        getStockQuantityForOneGoodMod(moveDetailDialogView, moveDetail);
        // The quantity watcher is attached only when a network is available. Offline, stock is not
        // re-checked while typing. Because the dialog view is reused, each opening adds another
        // watcher.
        if (Utils.checkNetWork(MainApplication.getContext())) {
            etQuantity.addTextChangedListener(new OnIBaseTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    handleUnitNumTextChanged(etQuantity, moveDetail);
                }
            });
        }
        svContent = (ScrollView) moveDetailDialogView.findViewById(R.id.sv_content);
        setScrollOnTouch();
    }

    /**
     * Maps a unit id to its factor in base units by the id's first letter: "B" gives 1.0, "P" the
     * goods' unit factor, "M" the mid unit factor. An empty id, an unknown prefix or a null factor
     * on the goods all give 0.0, so callers must not divide by the result. For example, a package
     * id with unit factor 12 returns 12.0.
     */
    private double getSelectedUnitFactor(Goods goods, String unitId) {
        Log.i("MoveBillActivity", "getSelectedUnitFactor currUnitId = " + unitId);
        if (StringUtils.isEmpty(unitId))
            return 0.0;
        Double factor = 0.0;
        if (unitId.startsWith("B")) { // 如果是小包装
            factor = 1.0;
        } else if (unitId.startsWith("P")) {
            // 如果是大包装，取大包装规格
            if (goods.getUnitFactor() != null) {
                factor = goods.getUnitFactor();
            }
        } else if (unitId.startsWith("M")) {
            if (goods.getMidUnitFactor() != null) {
                factor = goods.getMidUnitFactor();
            }
        }
        Log.i("MoveBillActivity", "getSelectedUnitFactor ret = " + factor);
        return factor;
    }

    /**
     * Copies the chosen unit's id, name, factor and price onto the detail, then recomputes the
     * wholesale amount. The factor stays 1.0 for the base unit. A position that does not match the
     * unit count leaves the id, name and price null.
     */
    private void getSelectItemResult(Spinner spCurrUnitName, Goods goods, int finalSpinnerSize, MoveBillDetail moveDetail, EditText etQuantity) {
        int selectSpinerItem = spCurrUnitName.getSelectedItemPosition();
        selectedCurrentName = (String) spCurrUnitName.getItemAtPosition(selectSpinerItem);

        String currUnitId = null;
        Double currUnitFactor = 1.0;
        String currUnitName = null;
        Double currWholesale = null;
        if (goods != null) {
            if (finalSpinnerSize == 1) { // 如果是1个单位只有小单位
                if (selectSpinerItem == 0) {
                    currUnitId = goods.getBaseUnitId();
                    currUnitName = goods.getBaseUnitName();
                    currWholesale = goods.getBaseWholesale();
                }
            } else if (finalSpinnerSize == 2) { // 如果是2个单位，包含大包装
                if (selectSpinerItem == 0) { // 大包装
                    currUnitId = goods.getPkgUnitId();
                    currUnitName = goods.getPkgUnitName();
                    currUnitFactor = goods.getUnitFactor();
                    currWholesale = goods.getPkgWholesale();
                } else if (selectSpinerItem == 1) { // 小包装
                    currUnitId = goods.getBaseUnitId();
                    currUnitName = goods.getBaseUnitName();
                    currWholesale = goods.getBaseWholesale();
                }
            } else if (finalSpinnerSize == 3) {
                if (selectSpinerItem == 0) { // 大包装
                    currUnitId = goods.getPkgUnitId();
                    currUnitName = goods.getPkgUnitName();
                    currUnitFactor = goods.getUnitFactor();
                    currWholesale = goods.getPkgWholesale();
                } else if (selectSpinerItem == 1) { // 中包装
                    currUnitId = goods.getMidUnitId();
                    currUnitName = goods.getMidUnitName();
                    currUnitFactor = goods.getMidUnitFactor();
                    currWholesale = goods.getMidWholesale();
                } else if (selectSpinerItem == 2) { // 小包装
                    currUnitId = goods.getBaseUnitId();
                    currUnitName = goods.getBaseUnitName();
                    currWholesale = goods.getBaseWholesale();
                }
            }
            moveDetail.setCurrUnitId(currUnitId);
            moveDetail.setCurrUnitFactor(currUnitFactor);
            moveDetail.setCurrUnitName(currUnitName);
            moveDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            moveDetail.setCurrWholesale(currWholesale);

            if (moveDetail.getCurrWholesale() != null) {
                // The amount is the price times the quantity, rounded half-up to 2 places. For
                // example, 3.335 × 2 = 6.67. The quantity here is the one stored before this edit.
                // doModGood recomputes it after the new quantity is set.
                BigDecimal wholesaleAmount = Utils.toBigDecimal(moveDetail.getCurrWholesale()).multiply(Utils.toBigDecimal(moveDetail.getQuantity()));
                moveDetail.setWholesaleAmount(wholesaleAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            } else {
                moveDetail.setWholesaleAmount(null);
            }
        }
        // Stock is re-validated only while the available-stock row is shown.
        if (moveDetailDialogView.findViewById(R.id.ll_v3).getVisibility() == View.VISIBLE) {
            handleUnitNumTextChanged(etQuantity, moveDetail);
        }
    }

    private void initViewForMod( final MoveBillDetail moveDetail) {
        if (moveDetailDialogView == null || alertDialog == null || moveDetail == null)
            return;
        TextView tvGoodTitle = (TextView) moveDetailDialogView.findViewById(R.id.tv_goodtitle); //商品名称
        TextView tvNavbarTitle = (TextView) moveDetailDialogView.findViewById(R.id.navbar_title_text);
        TextView navbarBackBtn = (TextView) moveDetailDialogView.findViewById(R.id.navbar_back_btn);
        Long goodsId = moveDetail.getGoodsId();
        Goods goods = goodsDao.load(goodsId);
        String unifactorLable = MoveBillService.getInstance().getUnifactorLable(goods);
        tvUnifactorLable.setText(unifactorLable);
        tvNavbarTitle.setText(getString(R.string.lable_modmovebill_title));//修改移库单
        tvGoodTitle.setText(moveDetail.getGoodsName()); // 获取商品名称
        navbarBackBtn.setVisibility(View.VISIBLE);
        navbarBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Decides whether the quantity in the edit box exceeds the out-warehouse stock. The result
     * rests on flags and cached stock that other steps fill in, so those must be refreshed before
     * this is called.
     */
    private boolean isOverStock(EditText etMovebillQuantity) {
        boolean isInCloud = MoveBillService.isCloudWarehouse(getInWarehouseId());
        // Moving into a cloud warehouse from a non-cloud warehouse is never over stock for goods
        // whose stock is not counted.
        if ((isInCloud && !MoveBillService.isCloudWarehouse(getOutWarehouseId()))) {
            if (!SaleBillService.getInstance().isCountStock(modifyGoods.getId())) {
                return false;
            }
        }
        // The quantity is checked against stock only when the out-warehouse passes this
        // isNegativeStock test. For any other warehouse this method returns false.
        if (MoveBillService.getInstance().isNegativeStock(getOutWarehouseId())) {

            if (hasProductDate) {
                // The entered quantity is converted to base units before the compare, so 2
                // packages of factor 12 (24) is checked against a production-date stock of 20 and
                // is over.
                if (etMovebillQuantity != null && getQuantityByBaseUnit(etMovebillQuantity) > stockNumForProductDate) {
                    return true;
                }
                // No stock rows loaded for the production date count as over stock, not as
                // unlimited.
                if (stockForProductDateMod == null || stockForProductDateMod.isEmpty()) {
                    return true;
                } else {
                    return overStockForProdDateTag;
                }
            } else {
                // Double.MAX_VALUE in stockOutNum marks stock that has not been resolved, and it
                // is treated as over stock. Any other value defers to overStockTag.
                if (stockOutNum.doubleValue() != Double.MAX_VALUE) {
                    return overStockTag;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Converts the typed quantity to base units using the currently selected unit. If there is no
     * detail, no goods or no unit selected, the raw number is returned unchanged. Text that cannot
     * be parsed falls to whatever Utils.parseDouble returns.
     */
    private double getQuantityByBaseUnit(EditText etMovebillQuantity) {
        double quantity = Utils.parseDouble(etMovebillQuantity.getText().toString());
        double basicQuantity = quantity;
        if (modifyMoveBillDetail != null && modifyGoods != null && !StringUtils.isEmpty(selectedCurrUnitId)) {
            basicQuantity = Utils.toBaseUnitQuantityByUnitId(selectedCurrUnitId, quantity, modifyGoods.getUnitFactor(), modifyGoods.getMidUnitFactor());
        }
        return basicQuantity;
    }

    /**
     * Saves the edited line. If validation fails or the production date input is invalid, it
     * returns with the dialog still open and nothing changed.
     */
    private void doModGood(MoveBillDetail moveBillDetail, EditText etDiaMovebillQuantity, Spinner tvDiaMovebillCurrUnitName) {
        if (!validateModifyGoods(moveDetailDialogView)) {
            return;
        }
        String prodTime = null;
        boolean isInSpotsStatus = MoveBillService.getInstance().hasProductDateStatus(moveBillDetail.getProductionDateState());
        if (isInSpotsStatus) {
            if (bar_choose_good_date.inputTimeIsOk()) {
                prodTime = bar_choose_good_date.getInputTimeByDate();
            } else {
                return;
            }
        }
        // This sets the production date to null when the goods have no production-date state,
        // clearing any earlier value.
        moveBillDetail.setProductionDate(prodTime);
        // new Double throws on text that cannot be parsed. The submit handler checks
        // isValidQuantiy before calling this.
        moveBillDetail.setQuantity(new Double(etDiaMovebillQuantity.getText().toString()));
        moveBillDetail.setCurrUnitName(tvDiaMovebillCurrUnitName.getSelectedItem().toString());
        if (moveBillDetail.getCurrWholesale() != null) {
            BigDecimal wholesaleAmount = Utils.toBigDecimal(moveBillDetail.getCurrWholesale()).multiply(Utils.toBigDecimal(moveBillDetail.getQuantity()));
            moveBillDetail.setWholesaleAmount(wholesaleAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        } else {
            moveBillDetail.setWholesaleAmount(null);
        }
        // The order here matters: persist the line, refresh the list, re-check stock, and re-total
        // before closing.
        insertOrReplaceMoveBillDetail(moveBillDetail);
        adapter.notifyDataSetChanged();
        preCheckStock();
        doLoadTotalquantity();
        alertDialog.dismiss();
    }

    /**
     * Removes the line from both the in-memory list and storage, then refreshes the list, stock
     * and totals. The line is removed from the list by equals.
     */
    private void doDelGood(final MoveBillDetail moveBillDetail) {
        moveBillDetailList.remove(moveBillDetail);
        deleteMoveBillDetail(moveBillDetail);
        adapter.notifyDataSetChanged();
        preCheckStock();
        doLoadTotalquantity();
        alertDialog.dismiss();
    }

    /**
     * This cache is read by isOverStock, where Double.MAX_VALUE means the stock is unknown.
     */
    private Double stockOutNum = 0.0; // 检查的临时缓存

}
