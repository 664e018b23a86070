package com.calnoren.saas.ui;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.mvp.bill.pushbill.PushBillContract;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.BaseSelectGoods;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.AddOrModForCostAgreementDetail;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.ModGoodForBillHelper;
import com.calnoren.saas.service.PriceCountWatcher;
import com.calnoren.saas.service.SaleBillService;
import java.util.ArrayList;
import java.util.List;

public class PushBillDetailActivity extends BaseActivity implements View.OnClickListener , PushBillContract.View{

    private int billType = Constants.BillType.PUSH.getValue();
    private int intentType = -1;

    private AlertDialog.Builder builder;
    private View dialogView;
    private EditText etDiaPrice;
    private LinearLayout llSelPrice;
    private EditText etDiaNum;
    private EditText etSubAmount;
    private TextView tvUnifactorLable;
    private TextView tvRemark;          //点击用来选择
    private EditText eTremark;          //显示选择到的内容 可以编辑显示
    private ScrollView svContent;
    private TextView tvStockNum;
    private TextView tvAvailableStockNum;
    private TextView tvStockTip;
    private TextView tvRealStockTip;
    private LinearLayout view6;
    private AlertDialog alertDialog;
    private TextView tvPreOrderStockNumText;

    ImageView ivProductDate;
    EditText etProductDate;
    LinearLayout llProductdateStock;
    TextView tvProductdateStockNum;
    TextView tvProductdateStockText;
    TextView tvProductdateStockTip;
    TextView tvSelectck;
    LinearLayout llProductDate;



    private List<SaleBillDetail> listSaleBillDetails;

    private Goods modifyGoods;

    private Spinner spinner;
    @BindView(R.id.listView)
    ListView listView;
    private List<String> dataList;
    private ArrayAdapter<String> arrAdapter;
    private SaleBillAdaptor adapter;

    private SaleBill saleBill;

    private List<BaseSelectGoods> presentGoods;
    private boolean isSupportModify = true;  // 默认状态 存在可修改
    private int curModifyPosition = -1;

    String[] items = {"特价", "打折", "陈列", "其它"};

    private OrderGoods mPreOrderStock;

    private GoodsDao goodsDao;
    private String selectedCurrUnitId = null;
    int goodState = SaleBillDetail.GoodState.SALE.getValue();  //默认是销售

    SaleBillDetail saleBillDetailTemp = null;  //记录当前选中的item对象
    private List<StockInfo> dialogShowStockList = null;

    /**
     * Builds the modify-goods dialog once and wires the list's click and long-press handlers.
     * These fields are reused for every edited row, so each open overwrites the previous row's
     * state.
     */
    private void initModifyGoodsDialog() {

        builder = new AlertDialog.Builder(this,
                R.style.DialogFullscreen);// 创建一个窗口

        LayoutInflater inflater = LayoutInflater.from(this);
        dialogView = inflater
                .inflate(R.layout.dialog_salebill_modify_goods, null);

        // The remark choices are replaced from BillService before the picker below reads them. Any
        // click therefore uses this array, not the field's initial values.
        items = BillService.getInstance().getGoodRemark();

        spinner = (Spinner) dialogView.findViewById(R.id.spinner);
        etDiaPrice = (EditText) dialogView.findViewById(R.id.et_dia_price);
        llSelPrice = (LinearLayout) dialogView.findViewById(R.id.ll_selprice);
        etDiaNum = (EditText) dialogView.findViewById(R.id.et_dia_num);
        ViewUtils.setQuantityRange(etDiaNum);
        etSubAmount = (EditText) dialogView.findViewById(R.id.et_subAmount);

        tvUnifactorLable = (TextView) dialogView
                .findViewById(R.id.tv_unifactorLable);
        eTremark = (EditText) dialogView.findViewById(R.id.et_remark);
        // 设置长度限制5 位
        eTremark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        tvRemark = (TextView) dialogView.findViewById(R.id.tv_remark);
        tvAvailableStockNum = (TextView) dialogView
                .findViewById(R.id.tv_stock_num);
        tvStockTip = (TextView) dialogView.findViewById(R.id.tv_stock_tip);
        tvRealStockTip = (TextView) dialogView
                .findViewById(R.id.tv_real_stock_tip);
        tvStockNum = (TextView) dialogView.findViewById(R.id.tv_real_stock_num);

        llProductDate = (LinearLayout) dialogView.findViewById(R.id.ll_productdate);
        etProductDate = (EditText) dialogView.findViewById(R.id.et_productdate);
        ivProductDate = (ImageView) dialogView.findViewById(R.id.iv_productdate);
        llProductdateStock = (LinearLayout) dialogView
                .findViewById(R.id.ll_productdate_stock);
        tvProductdateStockNum = (TextView) dialogView
                .findViewById(R.id.tv_productdate_stock_num);
        tvProductdateStockText = (TextView) dialogView
                .findViewById(R.id.tv_productdate_stock_text);
        tvProductdateStockTip = (TextView) dialogView
                .findViewById(R.id.tv_productdate_stock_tip);
        view6 = (LinearLayout) dialogView.findViewById(R.id.ll_v6);
        tvPreOrderStockNumText = (TextView) dialogView
                .findViewById(R.id.tv_preorderstock_num);

        dataList = new ArrayList<String>();

        // 数组适配器 将可选内容与ArrayAdapter连接起来
        arrAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, dataList);

        // 设置下拉列表的风格
        arrAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 将adapter 添加到spinner中
        spinner.setAdapter(arrAdapter);
        addListenerOnMod();
        // One watcher is shared by price, quantity and subtotal, so editing any of the three
        // recalculates the others.
        PriceCountWatcher watcher = new PriceCountWatcher(etDiaPrice, etDiaNum,
                etSubAmount);
        etDiaPrice.addTextChangedListener(watcher);

        etDiaNum.addTextChangedListener(watcher);
        etSubAmount.addTextChangedListener(watcher);

        tvRemark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                new AlertDialog.Builder(PushBillDetailActivity.this)
                        .setTitle(R.string.text_select)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String text = items[which];
                                // Choosing "其它" hides the picker label and switches to free-text
                                // entry. This relies on the remark list containing that exact
                                // string.
                                if ("其它".equals(text)) {
                                    v.setVisibility(View.GONE);
                                    eTremark.setText("");
                                    eTremark.setVisibility(View.VISIBLE);
                                    eTremark.requestFocus();

                                } else {
                                    ((TextView) v).setText(text);
                                    eTremark.setText(text);
                                }
                            }
                        }).setNegativeButton(R.string.text_cancel, null).show();
            }
        });

        // Touching the bottom area hides the keyboard. Returning false lets the touch still reach
        // the views beneath it.
        dialogView.findViewById(R.id.rl_bottom).setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        return false;
                    }
                });


        builder.setView(dialogView);

        // The detail list is created empty here and the adapter holds the same instance, so later
        // changes to the list show after notifyDataSetChanged.
        listSaleBillDetails = new ArrayList<SaleBillDetail>();

        adapter = new SaleBillAdaptor(this, listSaleBillDetails);
        adapter.setBillType(billType);
        adapter.setIntentType(Constants.IntentType.BillSummary.getValue());

        listView.setAdapter(adapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list header, so item positions are shifted by one relative to
                // listSaleBillDetails.
                if (position == 0) {
                    return false;
                }
                int pos = position - 1;
                // After the one-position shift, pos equal to the list size is the row past the
                // last detail, so it has no detail to act on.
                if (pos == listSaleBillDetails.size()) {

                    return false;
                }

                saleBillDetailTemp = listSaleBillDetails.get(pos);
                // An attachment number of null, 0 or -1 marks a plain detail line. The long press
                // is consumed and nothing happens, so only attached (promotion-linked) lines get
                // the delete dialog.
                if (saleBillDetailTemp.getDetailAttachmentNum() == null || saleBillDetailTemp.getDetailAttachmentNum() == 0 || saleBillDetailTemp.getDetailAttachmentNum() == -1) {
                    return true;
                }
                if (!isSupportModify) {
                    return true;
                }

                showDelSalebillDetailDialogForLongPress(saleBillDetailTemp, saleBillDetailTemp.getDetailAttachmentNum());


                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                if (!isSupportModify) {
                    return;
                }
                if (position == 0) {
                    return;
                }

                final int pos = position - 1;

                if (pos == listSaleBillDetails.size()) {
                    return;
                }


                // The state is reset before curModifyPosition and saleBillDetailTemp are replaced
                // by the tapped row.
                initUnApproveDetailS();

                curModifyPosition = pos;


                saleBillDetailTemp = listSaleBillDetails.get(pos);

                // The same null/0/-1 rule as the long press. Attached lines open the
                // cost-agreement modify dialog instead of the normal edit dialog, then return
                // before any of the unit setup below.
                if (saleBillDetailTemp.getDetailAttachmentNum() != null && saleBillDetailTemp.getDetailAttachmentNum() != 0 && saleBillDetailTemp.getDetailAttachmentNum() != -1) {
                    if (isBillSummary()) {
                        // In bill-summary mode the check takes the whole detail; otherwise it
                        // takes only the attachment number. The createModDialog calls differ only
                        // in their first flag.
                        boolean isProduce= SaleBillService.getInstance().isContactSalePromotionDetail(saleBillDetailTemp);
                        if(isProduce){
                            AlertDialog alertDialog = null;
                            // If the warehouse selector has no tag, warehouseId stays null and
                            // Long.valueOf throws. The catch below logs the error and no dialog is
                            // shown.
                            try {
                                String warehouseId = null;
                                if (tvSelectck.getTag() != null) {
                                    warehouseId = tvSelectck.getTag().toString();
                                }
                                alertDialog = AddOrModForCostAgreementDetail.getInstance(PushBillDetailActivity.this).createModDialog(true, saleBillDetailTemp, Long.valueOf(warehouseId), presentGoods, billType,saleBill.getOrderBillId(), intentType);
                                // Showing a dialog on a finishing activity would fail, so show is
                                // skipped in that case.
                                if (alertDialog != null && !isFinishing()) {
                                    alertDialog.show();
                                }
                            } catch (Exception e) {
                                Log.e("PushBillDetailActivity", "error = " + e.getMessage());
                            }
                        }else {
                            showToast(R.string.msg_sele_salebill_unupdate);
                        }

                    } else {
                        boolean isProduce= SaleBillService.getInstance().isContactSalePromotionDetail(saleBillDetailTemp.getDetailAttachmentNum());
                        if(isProduce){
                            AlertDialog alertDialog = null;
                            try {
                                String warehouseId = null;
                                if (tvSelectck.getTag() != null) {
                                    warehouseId = tvSelectck.getTag().toString();
                                }
                                alertDialog = AddOrModForCostAgreementDetail.getInstance(PushBillDetailActivity.this).createModDialog(false, saleBillDetailTemp, Long.valueOf(warehouseId), presentGoods, billType,saleBill.getOrderBillId(), intentType);
                                if (alertDialog != null && !isFinishing()) {
                                    alertDialog.show();
                                }
                            } catch (Exception e) {
                                Log.e("PushBillDetailActivity", "error = " + e.getMessage());
                            }
                        }else {
                            showToast(R.string.msg_sele_salebill_unupdate);
                        }

                    }
                    return;
                }

                // goodState is kept in a field so the product-date picker wired at the end of
                // setup sees the state of the row being edited.
                goodState = saleBillDetailTemp.getGoodState();

                // A detail whose goods are no longer in the local database cannot be edited, so
                // the user is offered deletion instead.
                modifyGoods = goodsDao.load(saleBillDetailTemp.getGoodsId());
                if (modifyGoods == null) {
                    showDelSalebillDetailDialog();

                    return;
                }

                // The pre-order ids are copied onto the loaded goods before the pre-order stock
                // lookup, so the lookup works against this detail's pre-order.
                modifyGoods.setPreOrderBillId(saleBillDetailTemp.getPreOrderBillId());
                modifyGoods.setPreOrderBillDetailId(saleBillDetailTemp.getPreOrderBillDetailId());
                modifyGoods.setPreOrderBillNo(saleBillDetailTemp.getPreOrderBillNo());
                final OrderGoods preStock = getGoodsPreOrderStock(modifyGoods);
                mPreOrderStock = preStock;

                final ModGoodForBillHelper helper = new ModGoodForBillHelper(
                        PushBillDetailActivity.this, billType,
                        getWarehouseId());

                // 初始化弹出框中的公共的一些对象
                initViewForModDailog(saleBillDetailTemp, modifyGoods, preStock, helper);
                helper.setCurrUnitName(saleBillDetailTemp.getCurrUnitName());
                initSpecifForModDialog(saleBillDetailTemp, etDiaNum, dialogView, helper);
                doInitProductDate(saleBillDetailTemp);  //产品批号
                setProductDate(saleBillDetailTemp);
                // 非预约商品聚焦价格输入框，预约商品聚焦数量输入框
                if (!isPreOrder(preStock)) {
                    KeyBoardUtils.openKeybord(etDiaPrice, PushBillDetailActivity.this);
                } else {
                    KeyBoardUtils.openKeybord(etDiaNum, PushBillDetailActivity.this);
                }
                initModifyGoodsPreOrderStock(preStock, modifyGoods, saleBillDetailTemp);// 初始化预约库存信息

                // The unit list is rebuilt in the fixed order package, middle, base, skipping
                // empty names. The spinner index therefore depends on which units exist: with two
                // units, index 1 is whichever of middle or base is present.
                dataList.clear();
                if (StringUtils.isNotEmpty(modifyGoods.getPkgUnitName())) {
                    dataList.add(modifyGoods.getPkgUnitName());
                }
                if (StringUtils.isNotEmpty(modifyGoods.getMidUnitName())) {
                    dataList.add(modifyGoods.getMidUnitName());
                }
                if (StringUtils.isNotEmpty(modifyGoods.getBaseUnitName())) {
                    dataList.add(modifyGoods.getBaseUnitName());
                }

                arrAdapter.notifyDataSetChanged();
                final int size = dataList.size();

                selectedCurrUnitId = saleBillDetailTemp.getCurrUnitId();
                // With no current unit recorded, the first listed unit is selected.
                if (StringUtils.isEmpty(selectedCurrUnitId)) {
                    if (size > 0) {
                        spinner.setSelection(0, true);
                    }
                } else {
                    // For a single unit, index 0 is the only choice. For two or three units, the
                    // current unit id is matched against the package, middle and base ids. If none
                    // match, the spinner keeps its previous selection.
                    if (size == 1) {
                        spinner.setSelection(0, true);
                    } else if (size == 2) {
                        if (selectedCurrUnitId
                                .equals(modifyGoods.getPkgUnitId())) {
                            spinner.setSelection(0, true);
                        } else if (selectedCurrUnitId
                                .equals(modifyGoods.getBaseUnitId())) {
                            spinner.setSelection(1, true);
                        } else if (selectedCurrUnitId.equals(modifyGoods
                                .getMidUnitId())) {
                            spinner.setSelection(1, true);
                        }
                    } else if (size == 3) {
                        if (selectedCurrUnitId
                                .equals(modifyGoods.getPkgUnitId())) {
                            spinner.setSelection(0, true);
                        } else if (selectedCurrUnitId.equals(modifyGoods
                                .getBaseUnitId())) {
                            spinner.setSelection(2, true);
                        } else if (selectedCurrUnitId.equals(modifyGoods
                                .getMidUnitId())) {
                            spinner.setSelection(1, true);
                        }
                    }
                }

                // The tag holds the unit last applied. onItemSelected compares against it so the
                // price is reloaded only when the unit actually changes, including the selection
                // event fired while setting up.
                spinner.setTag(saleBillDetailTemp.getCurrUnitId());
                initSelPrice(modifyGoods);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        String strCurrUnitId = selectedCurrUnitId;
                        String currUnitName = (String) spinner
                                .getItemAtPosition(position);
                        // This mapping must mirror the order dataList was filled in. A single unit
                        // is always treated as the base unit, even if that name came from the
                        // package or middle slot.
                        if (size == 1) {
                            if (position == 0) {
                                strCurrUnitId = modifyGoods.getBaseUnitId();
                            }
                        } else if (size == 2) {
                            if (position == 0) {
                                strCurrUnitId = modifyGoods.getPkgUnitId();
                            } else if (position == 1) {
                                strCurrUnitId = modifyGoods.getBaseUnitId();
                            }
                        } else if (size == 3) {
                            if (position == 0) {
                                strCurrUnitId = modifyGoods.getPkgUnitId();
                            } else if (position == 1) {
                                strCurrUnitId = modifyGoods.getMidUnitId();
                            } else if (position == 2) {
                                strCurrUnitId = modifyGoods.getBaseUnitId();
                            }
                        }

                        // 重新初始化商品单位大小改变规格展示
                        selectedCurrUnitId = strCurrUnitId;
                        String currUnitName1 = getCurrUnitName(
                                strCurrUnitId, modifyGoods);
                        helper.setCurrUnitName(currUnitName1);

                        initSpecifForModDialog(saleBillDetailTemp, etDiaNum,
                                dialogView, helper);

                        // getPrice runs before the tag is updated at the end of this method, so
                        // the comparison sees the previous unit.
                        if (!spinner.getTag().equals(strCurrUnitId)) {
                            getPrice(modifyGoods, strCurrUnitId,
                                    saleBillDetailTemp, preStock);
                        }
                        // 当商品状态不为销售的时候数量不变
                        if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.SALE
                                .getValue()) {
                            handleUnitNumTextChanged(etDiaNum, saleBillDetailTemp, modifyGoods);
                        }
                        spinner.setTag(strCurrUnitId);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


                // A new dismiss listener is set on every open. It replaces the previous one, so
                // the reset runs once per dismissal.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        initUnApproveDetailS();
                    }
                });
                alertDialog.show();
                // The list highlights the row being edited.
                adapter.setSelectItem(pos);
                adapter.notifyDataSetChanged();
            }
        });

        // The dialog is created once and reused for every row. The item click handler only runs
        // after this point, so alertDialog is already set when it is used there.
        alertDialog = builder.create();

        ivProductDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives the fields as they are at click time, so it acts on the row
                // most recently opened.
                doShowSelectProductDateDialog(dialogShowStockList, alertDialog, null, goodState, saleBillDetailTemp, modifyGoods);  //点击右边修改
            }
        });
        svContent = (ScrollView) dialogView.findViewById(R.id.sv_content);
        setScrollOnTouch();
    }

}
