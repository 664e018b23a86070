/*
 * Full-screen dialog where the user enters package, middle and base quantities for each flavor
 * variant of one goods item, either the normal or the giveaway variant list. initData reads the
 * arguments, builds the adapter over that variant list and, when stock may be shown, asks the
 * presenter to load variant stock; updateStockQuantity refreshes the list when that reports
 * success. Row edits recompute stock and toggle the over-stock tips. Submit checks stock, copies
 * the working quantities into the Orig snapshot fields and passes the list to the listener. Back
 * copies the snapshots back into the working fields.
 */
package com.calnoren.saas.mvp.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.IBaseFragmentDialog;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.mvp.addgoods.tastegoods.AddGoodsSpecifAdapter;
import com.calnoren.saas.mvp.addgoods.tastegoods.AddGoodsSpecifContract;
import com.calnoren.saas.mvp.addgoods.tastegoods.AddGoodsSpecifPresenterImpl;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AddGoodsSpecifDialog extends IBaseFragmentDialog implements AddGoodsSpecifContract.AddGoodsSpecifView {

    /**
     * One list instance is shared by the adapter, the row handler, the back handler and the submit
     * callback, so edits made by the adapter are seen by all of them.
     */
    private List<Goods> specifGoods;
    private AddGoodsSpecifAdapter specifAdapter;
    /**
     * Stays null only when no arguments are given; getLong returns 0 for a missing key, so with
     * arguments present an absent ID reads as 0.
     */
    private Long orderBillId = null;
    private Long warehouseId = null;//记录当前参数中的仓库ID

    private RecyclerView lv_add_goods_specif;

    private AddGoodsSpecifContract.AddGoodsSpecifPresenter mPresenter;
    private OnIViewClickListener onIViewClickListener;

    private Goods intentGoods;
    /**
     * When true, the giveaway variant list is edited instead of the normal one.
     */
    private boolean isGived = false;

    public static final String INTENTTYPE = "INTENTTYPE";
    public static final String ORDERBILLID = "ORDERBILLID";//订单ID
    public static final String WAREHOUSEID = "WAREHOUSEID";//仓库ID
    public static final String ISGIVE = "ISGIVE";
    public static final String OBJECT = "OBJECT";
    public static final String SPECIF_GOODS_STOCKNUM = "SPECIF_GOODS_STOCKNUM";
    public static final String BILLTYPE = "BILLTYPE";

    /**
     * -1 means the argument was not supplied.
     */
    private int billType = -1;
    private int intentType = -1;
    private LinearLayoutManager linearLayoutManager;

    public void setOnIViewClickListener(OnIViewClickListener onIViewClickListener) {
        this.onIViewClickListener = onIViewClickListener;
    }

    public AddGoodsSpecifDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so it belongs in onCreate and not in the
        // later view hooks.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullscreen);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mPresenter = new AddGoodsSpecifPresenterImpl(this);
        specifGoods = new ArrayList<Goods>();
        Bundle intentBundle = getArguments();

        Map<String, Double> specifGoodsStockNum = null;
        if (intentBundle != null) {
            // Unchecked cast; the value is null when the caller passed no stock map, and it is
            // handed on to loadStockForTaste unchanged.
            specifGoodsStockNum = (Map<String, Double>) intentBundle.getSerializable(SPECIF_GOODS_STOCKNUM);
            intentGoods = (Goods) intentBundle.getSerializable(OBJECT);
            isGived = intentBundle.getBoolean(ISGIVE, false);
            billType = intentBundle.getInt(BILLTYPE, -1);
            intentType = intentBundle.getInt(INTENTTYPE, -1);
            orderBillId = intentBundle.getLong(ORDERBILLID);
            warehouseId = intentBundle.getLong(WAREHOUSEID);
        }

        // Arguments must include OBJECT, because intentGoods is dereferenced here without a null
        // check.
        if (isGived) {
            specifGoods = intentGoods.getSpecifGoodsGive();
        } else {
            specifGoods = intentGoods.getSpecifGoods();
        }
        //更新每个口味商品的库存
        mPresenter.updateAllSpecifGoodsStockNum(specifGoods);
        specifAdapter = new AddGoodsSpecifAdapter(mContext, specifGoods, R.layout.dialog_add_goods_specif_item);
        // All adapter flags depend on warehouseId and billType, so they are set after the
        // arguments have been read.
        specifAdapter.setHideStockNum(SaleBillService.getInstance().isHideStockNum(warehouseId));
        specifAdapter.setGive(isGived);
        specifAdapter.setWarehouseId(warehouseId);
        specifAdapter.setBillType(billType);
        specifAdapter.setShowSecifyDateConfig(SaleBillService.getInstance().isShowSpecifyDateConfig(billType, warehouseId));
        /**
         * 有口味商品，并且拥有权限才能看见对应的口味商品库存。
         */
        //是否有口味商品
        if (specifGoods != null && !specifGoods.isEmpty()) {
            //是否有权限去查看库存
            if (intentGoods.isCal() || SaleBillService.getInstance().isCloudWarehouse(warehouseId)){
                // TreeMap keeps the request keys in sorted order.
                Map<String, Object> searchParams = new TreeMap<String, Object>();
                searchParams.put("warehouseId", warehouseId);
                StringBuffer goodsIds = new StringBuffer();
                StringBuffer displayExpiredGoodsIds = new StringBuffer();
                // Each ID is written with a leading comma, e.g. IDs 5 and 7 give ",5,7", and
                // substring(1) then yields "5,7"; the list is known to be non-empty, so the cut
                // cannot fail.
                for (Goods goods : specifGoods) {
                    goodsIds.append("," + goods.getId());
                    if (goods.isShowProductDate()) {
                        displayExpiredGoodsIds.append("," + goods.getId());
                    }
                }
                searchParams.put("goodsId", goodsIds.substring(1));
                // The virtual-date setting takes priority over the item's displayed production
                // date; if neither applies, no productionDate key is sent.
                if (SaleBillService.isOpenBillVirtualDate()){
                    searchParams.put("productionDate", "19700101");//有虚拟日期，虚拟日期格式为：19700101
                } else if (StringUtils.isNotEmpty(intentGoods.getDisPlayProductDate())){
                    searchParams.put("productionDate", intentGoods.getDisPlayProductDate());//指定日期
                }
                // Rejects 0, which getLong returns for a missing key, as well as -1, so that
                // notSaleOrderIds is only sent for a real order.
                if (this.orderBillId != null && this.orderBillId != 0 && this.orderBillId != -1){
                    searchParams.put("notSaleOrderIds", orderBillId);
                }
                mPresenter.loadStockForTaste(specifGoods, searchParams, billType, intentGoods.getDisPlayProductDate(), specifGoodsStockNum);
            }
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_add_goods_specif_lv;
    }

    @Override
    protected void initView(View view) {
        setNavTitle("输入口味");
        lv_add_goods_specif = (RecyclerView) getView(R.id.lv_add_goods_specif);
    }

    @Override
    protected void initViewData() {
        // Kept in a field so the row handler can find a row's view by its position.
        linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
        lv_add_goods_specif.setLayoutManager(linearLayoutManager);
        lv_add_goods_specif.setAdapter(specifAdapter);
        // initViewData relies on specifAdapter, so initData must have run before it.
        specifAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onBackListener() {
        /**
         * 返回时，将接收的商品还原到初始值，避免数据影响
         */
        for (Goods goods : specifGoods) {
            // Restores from the Orig snapshots, which submit overwrites; after an earlier submit,
            // Back therefore returns to the last submitted quantities rather than the values the
            // dialog first received.
            goods.setPkgQuantity(goods.getOrigPkgQuantity());
            goods.setMidQuantity(goods.getOrigMidQuantity());
            goods.setBaseQuantity(goods.getOrigBaseQuantity());
            goods.setAcceptAdjust(goods.getAcceptAdjustOrig());
            goods.setSpecifyDateOpt(goods.getSpecifyDateOptOrig());
            goods.setSpecifyDateValue(goods.getSpecifyDateValueOrig());
        }
    }

    @Override
    protected void initListener() {
        getView(R.id.b_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both stock checks run only when a listener is set; without one, the quantities
                // are still snapshotted below.
                if (onIViewClickListener != null) {
                    if (!Utils.checkNetWork(mContext) && SaleBillService.getInstance().isCloudWarehouse(warehouseId)) {
                        Toast.makeText(mContext, "离线状态下不可以添加云仓子口味商品", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Applies only to NORMAL and ORDER bills, for an item that is not a return,
                    // has the negative-stock flag and sits in a cloud warehouse; any other case
                    // goes straight to the snapshot.
                    if ((billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue())
                            && !intentGoods.isBack() && intentGoods.isNegativeStock() && SaleBillService.getInstance().isCloudWarehouse(warehouseId)) {//是否是销售类单据所需要进行的库存判断
                        //判断输入数量是否超可用库存
                        for (Goods goods : specifGoods) {
                            // A variant over available stock still passes when its current input
                            // is null or 0, so only variants actually being added block the
                            // submit.
                            if (goods.isOverAvalibleStock() && goods.getCurrInputStockNum() != null && goods.getCurrInputStockNum() != 0) {//超可用库存并且当前数量不为0
                                Toast.makeText(mContext, goods.getSpecifications1() + mContext.getString(R.string.msg_overstock_addgood), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }
                // Records the confirmed quantities as the new baseline for Back.
                for (Goods goods : specifGoods) {
                    goods.setOrigPkgQuantity(goods.getPkgQuantity());
                    goods.setOrigMidQuantity(goods.getMidQuantity());
                    goods.setOrigBaseQuantity(goods.getBaseQuantity());
                    // A variant whose three quantities are all null or 0 has its specify-date
                    // choice cleared and acceptAdjust reset to 1.
                    if ((goods.getPkgQuantity() == null || goods.getPkgQuantity() == 0)
                            && (goods.getMidQuantity() == null || goods.getMidQuantity() == 0)
                            && (goods.getBaseQuantity() == null || goods.getBaseQuantity() == 0)){
                        goods.setSpecifyDateOpt(null);
                        goods.setSpecifyDateValue(null);
                        goods.setAcceptAdjust(1);
                    }
                }
                if (onIViewClickListener != null) {
                    onIViewClickListener.onIViewClick(v, specifGoods);
                }
            }
        });

        specifAdapter.setOnIViewClickListener(new OnIViewClickListener() {
            @Override
            public void onIViewClick(View v, Object... obj) {
                // obj[0] carries the row position; positions at or beyond the list size are
                // ignored.
                int position = (int) obj[0];
                if (position >= specifGoods.size()) {
                    return;
                }
                Goods goods = specifGoods.get(position);
                switch (v.getId()) {
                    case R.id.et_pkgNum:
                    case R.id.et_midNum:
                    case R.id.et_minNum:
                        //退货单不显示库存不足提示
                        if (billType != Constants.BillType.REJECTED_ORDER.getValue() && billType != Constants.BillType.REJECTED.getValue()) {
                            //当件数变化后计算整体数量
                            mPresenter.updateAllSpecifGoodsStockNum(specifGoods);
                            // findViewByPosition gives null when the row is not laid out; the tips
                            // are then left unchanged.
                            View itemView = linearLayoutManager.findViewByPosition(position);
                            if(itemView==null){
                                return;
                            }
                            //超实际结存提示
                            if (goods.isOverRealStock()) {
                                itemView.findViewById(R.id.tv_realstockTip).setVisibility(View.VISIBLE);
                            } else {
                                itemView.findViewById(R.id.tv_realstockTip).setVisibility(View.GONE);
                            }
                            //超可用库存提示
                            if (goods.isOverAvalibleStock()) {
                                itemView.findViewById(R.id.tv_availablestockTip).setVisibility(View.VISIBLE);
                            } else {
                                itemView.findViewById(R.id.tv_availablestockTip).setVisibility(View.GONE);
                            }
                        }
                        break;
                    case R.id.tv_specify_date:
                        hideKeyboard(mContext, v);
                        // Passes the goods, position and adapter out so the listener can set the
                        // date and refresh that row; here, unlike in submit, onIViewClickListener
                        // is used without a null check, so it must be set.
                        onIViewClickListener.onIViewClick(v, goods, position, specifAdapter);
                        break;
                    case R.id.layout_specifydate_clear:
                        hideKeyboard(mContext, v);
                        goods.setSpecifyDateOpt(null);
                        goods.setSpecifyDateValue(null);
                        // Clearing sets acceptAdjust to null, whereas submit resets it to 1 for
                        // rows with zero quantities.
                        goods.setAcceptAdjust(null);
                        specifAdapter.change(position, goods);
                        break;

                }
            }
        });
        getView(R.id.tv_goodtitle).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the touch still reaches normal handling after the keyboard is
                // hidden.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyBoard(v);
                }
                return false;
            }
        });
        getView(R.id.rl_bottom).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyBoard(v);
                }
                return false;
            }
        });

        lv_add_goods_specif.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //开始拖动时
                if (newState==1){
                    hideKeyBoard(recyclerView);
                }
            }
        });
    }

    private void hideKeyBoard(View v) {
        InputMethodManager inputManaget = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly forced open.
        inputManaget.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The loading and tip hooks from the view contract do nothing here.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showTips(String tips) {

    }

    @Override
    public void updateStockQuantity(boolean isSuccess, List<Goods> specifGoodsStock) {
        // On failure the list keeps showing what it had before.
        if (isSuccess) {
            //刷新
            specifAdapter.notifyDataSetChanged();
        }
    }

}
