package com.calnoren.saas.ui;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.MoveBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.mvp.bill.bar.ChooseGoodsDateBar;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.MoveBill;
import com.calnoren.saas.pojo.server.MoveBillDetail;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.MoveBillService;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.service.StoreService;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoveBillActivity extends BaseActivity {

    private MoveBillAdaptor adapter;
    private ChooseGoodsDateBar bar_choose_good_date;

    boolean hasProductDate;
    private LinearLayout llProductDate;
    private GoodsDao goodsDao;
    private MoveBill moveBill;
    private LinearLayout llStock;
    private TextView tv_inStockNum;
    private TextView tv_outStockNum;
    private LinearLayout ll_Availablestock;
    private TextView tv_inAvailablestockNum;
    private TextView tv_inStockName;
    private TextView tv_outAvailablestockNum;
    TextView tv_productdate_stock_tip, tvProductdateStockNum, tvProductdateStockText;
    private TextView tv_inAvailablestockName;
    private TextView tv_outStockName;
    private StoreService storeService;
    List<MoveBillDetail> moveBillDetailList = new ArrayList<>();
    private int billType = Constants.BillType.MOVE.getValue();
    double minNumSum = 0.0;// 选中货物的最小单位数
    double stockNumForProductDate = 0.0;// 选中批次的库存

    private void setProductDate(MoveBillDetail moveBillDetail) {

        // Date checking is enabled and the date source is hidden before binding, so the bar shows
        // the detail's own production date.
        if (hasProductDate) {
            llProductDate.setVisibility(View.VISIBLE);
            bar_choose_good_date.setBillType(billType);
            bar_choose_good_date.setIsNeedCheckInputTime(true);// 开启日期校验
            modifyGoods.setDisPlayProductDate(moveBillDetail.getProductionDate());
            modifyGoods.isNeedShowDateSource = false;
            bar_choose_good_date.bindGoodsData(modifyGoods, null, 0, 0);

        } else {
            llProductDate.setVisibility(View.GONE);
        }
    }

    private void updateStockInfo(StockInfo stock) {
        // A date of 1970-01-01 is shown with the generic batch label rather than as a date.
        String productDate = stock.getDisplayProductionDate();
        if ("1970-01-01".equals(productDate)) {
            productDate = getString(R.string.lable_productdate_item);
        }
        tvProductdateStockText.setText(productDate + "批次：");
        // Reset to "0" first. The call below writes the real figure for the newly chosen batch.
        tvProductdateStockNum.setText("0");
        // Must be stored before the recheck, which compares the entered quantity against this
        // value.
        stockNumForProductDate = stock.getQuantity();
        // 数据有变化
        handleUnitNumTextChanged(etQuantity, modifyMoveBillDetail);
    }

    private void setStockName(boolean isStockTo) {
        String inWarehouseName = getInWarehouseName();
        String outWarehouseName = getOutWarehouseName();
        if (isStockTo) {

            tv_inAvailablestockName.setText(getString(R.string.label_inwarestore_hint) + inWarehouseName
                    + getString(R.string.text_reversestock) + " : ");
            tv_inStockName.setText(getString(R.string.label_inwarestore_hint) + inWarehouseName
                    + getString(R.string.text_realstock) + " : ");

        } else {
            tv_outAvailablestockName.setText(getString(R.string.label_outwarestore_hint) + outWarehouseName
                    + getString(R.string.text_reversestock) + " : ");
            tv_outStockName.setText(getString(R.string.label_outwarestore_hint) + outWarehouseName
                    + getString(R.string.text_realstock) + " : ");
        }
        // 库存的隐藏处理
        if (SaleBillService.isReserveStock(Constants.BillType.MOVE.getValue())) {
            llStock.setVisibility(View.VISIBLE);
            ll_Availablestock.setVisibility(View.VISIBLE);
        } else {
            llStock.setVisibility(View.VISIBLE);
            ll_Availablestock.setVisibility(View.GONE);
        }

        // The batch stock row only applies to goods with production dates.
        if (hasProductDate) {
            llProductdateStock.setVisibility(View.VISIBLE);
        } else {
            llProductdateStock.setVisibility(View.GONE);
        }
    }

    /**
     * 设置库存错误信息
     *
     * @param isStockTo
     */
    private void setStockInfoOnError(boolean isStockTo) {
        if (isStockTo) {
            tv_inAvailablestockNum.setText(getString(R.string.msg_get_stock_failed));
            tv_inStockNum.setText(getString(R.string.msg_get_stock_failed));
        } else {
            tv_outAvailablestockNum.setText(getString(R.string.msg_get_stock_failed));
            tv_outStockNum.setText(getString(R.string.msg_get_stock_failed));
        }

        // The batch field shares the error text whichever warehouse failed.
        if (hasProductDate) {
            tvProductdateStockNum.setText(getString(R.string.msg_get_stock_failed));
        }
    }

    /**
     * 库存的显示
     *
     * @param isStockTo
     * @param quantityServer
     * @param realQuantityServer
     * @param quantityLocal
     * @param goods
     */
    private void setStockNum(boolean isStockTo, double quantityServer, double realQuantityServer, double quantityLocal,
            Goods goods) {

        // 可用库存
        Double AvilableStock = Utils.subtract(quantityServer, quantityLocal);
        // 当前明细的基本单位数量
        double currentBillDetailNum = Utils.toBaseUnitQuantityByUnitId(modifyMoveBillDetail.getCurrUnitId(),
                modifyMoveBillDetail.getQuantity(), modifyGoods.getUnitFactor(), modifyGoods.getMidUnitFactor());
        // 实际库存
        Double RealStock = Utils.subtract(realQuantityServer, quantityLocal);
        // For the out warehouse, the edited detail's own quantity is added back, since
        // quantityLocal already includes it. Example: server 100, local 30 including this detail's
        // 10, so 100 - 30 + 10 = 80 is shown as available.
        if (!isStockTo) {
            AvilableStock = Utils.addTwoDouble(AvilableStock, currentBillDetailNum);
            RealStock = Utils.addTwoDouble(RealStock, currentBillDetailNum);
        }

        // 服务器获取的可用库存
        String serverStockStr = Utils.parseQuantityWithUnit(Double.valueOf(quantityServer), goods.getUnitFactor(),
                goods.getMidUnitFactor(), goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());
        // 服务器获取的实际库存
        String realtserverStockStr = Utils.parseQuantityWithUnit(Double.valueOf(realQuantityServer), goods.getUnitFactor(),
                goods.getMidUnitFactor(), goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());

        // 本地可用库存
        String localStock = Utils.parseQuantityWithUnit(AvilableStock, goods.getUnitFactor(), goods.getMidUnitFactor(),
                goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());

        // 本地库存
        String localRestock = Utils.parseQuantityWithUnit(RealStock, goods.getUnitFactor(), goods.getMidUnitFactor(),
                goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());

        // The in warehouse shows the server figures unchanged, and the out warehouse shows the
        // locally adjusted ones.
        if (isStockTo) {

            tv_inAvailablestockNum.setText(serverStockStr);
            tv_inStockNum.setText(realtserverStockStr);

        } else {

            tv_outAvailablestockNum.setText(localStock);
            tv_outStockNum.setText(localRestock);
        }

        // Called last so that "***" masking overrides the numbers just written.
        setStockNumWithStar();
    }

    private TextView tvOutstockTip;
    private List<StockInfo> dialogShowStockList;
    private EditText etQuantity;
    private TextView tvSelectwarein;
    private TextView tvSelectwareout;

    /**
     * 处理查询到的库存数据
     */
    private void handleGetStockMod(boolean isStockTo, Map<String, Object> stockData) {
        // Returns quietly when no detail is being edited, for example if a result arrives after
        // the edit has ended.
        if (modifyMoveBillDetail == null) {
            return;
        }
        // The casts require "availableQuantity" and "quantity" to be present as Double values. A
        // missing key fails on unboxing.
        double quantityServer = (double) stockData.get("availableQuantity");
        double realQuantityServer = (double) stockData.get("quantity");

        // 获取商品的名字规格等信息
        Long goodsID = modifyMoveBillDetail.getGoodsId();
        Goods goods = goodsDao.load(goodsID);
        setStockNum(isStockTo, quantityServer, realQuantityServer, minNumSum, goods);
        // 设置库存区域
        if (!isStockTo) {
            this.stockOutNum = quantityServer;
            List<StockInfo> stockList = (List<StockInfo>) stockData.get("stockList");
            StockInfo stockTotal = (StockInfo) stockData.get("stockTotal");
            // The same list backs both the batch dialog and the per-date check, so the adjustment
            // on the next line affects both.
            dialogShowStockList = stockForProductDateMod = stockList;
            double currentBillDetailNum = Utils.toBaseUnitQuantityByUnitId(modifyMoveBillDetail.getCurrUnitId(), modifyMoveBillDetail.getQuantity(), modifyGoods.getUnitFactor(), modifyGoods.getMidUnitFactor());
            // Adjusts the batch list by the edited detail's own base quantity for its production
            // date, so that detail is not counted against its own batch.
            BillService.getInstance().updatePDStockListByReduceTakeupForMove(dialogShowStockList, modifyGoods, currentBillDetailNum, modifyMoveBillDetail.getProductionDate());
            bar_choose_good_date.bindStockInfoWithOperator(false, dialogShowStockList, stockTotal, (stock, dateType) -> updateStockInfo(stock));
        }

    }

    private TextView tv_outAvailablestockName;
    private MoveBillDetail modifyMoveBillDetail;


    /***
     * 设置调入、调出仓库，并查询该商品在两个仓库的库存
     */
    private void getStockQuantityForOneGoodMod(View affInlcudeView, MoveBillDetail modifyMoveBillDetail) {
        String warehouseInId = String.valueOf(getInWarehouseId());
        String warehouseOutId = String.valueOf(getOutWarehouseId());

        // 库存显示控件
        tv_inStockName = (TextView) affInlcudeView.findViewById(R.id.tv_realinstock_name);
        tv_outStockName = (TextView) affInlcudeView.findViewById(R.id.tv_realoutstock_name);
        tv_inStockNum = (TextView) affInlcudeView.findViewById(R.id.tv_realinstock_num);
        tv_outStockNum = (TextView) affInlcudeView.findViewById(R.id.tv_realoutstock_num);
        tv_inAvailablestockName = (TextView) affInlcudeView.findViewById(R.id.tv_instock_name);
        tv_inAvailablestockNum = (TextView) affInlcudeView.findViewById(R.id.tv_instock_num);
        ll_Availablestock = (LinearLayout) affInlcudeView.findViewById(R.id.ll_v3);
        llStock = (LinearLayout) affInlcudeView.findViewById(R.id.ll_stock);
        tv_outAvailablestockName = (TextView) affInlcudeView.findViewById(R.id.tv_outstock_name);
        tv_outAvailablestockNum = (TextView) affInlcudeView.findViewById(R.id.tv_outstock_num);

        String goodsId = null;
        if (modifyMoveBillDetail.getGoodsId() != null) {
            goodsId = String.valueOf(modifyMoveBillDetail.getGoodsId());
        }

        // 刷新仓库id
        modifyMoveBillDetail.setInWarehouseId(Utils.parseLong(warehouseInId));
        modifyMoveBillDetail.setOutWarehouseId(Utils.parseLong(warehouseOutId));

        setStockName(true);
        setStockName(false);

        // 查询调入、调出仓库的库存
        MoveBillService.getInstance().getStockQuantityByOne(warehouseInId, goodsId, getInStockQuantityHandler);
        MoveBillService.getInstance().getStockQuantityByOne(warehouseOutId, goodsId, getOutStockQuantityHandler);

        // Runs after the requests start, so the hide check also applies before any result arrives.
        setStockNumWithStar();
    }

    /**
     * 库存信息隐藏的处理
     */
    private void setStockNumWithStar() {
        // Each warehouse is masked separately. Views may still be null if the stock area has not
        // been bound yet.
        if (SaleBillService.getInstance().isHideStockNum(getInWarehouseId())) {
            if (tv_inAvailablestockNum != null) {
                tv_inAvailablestockNum.setText("***");
            }
            if (tv_inStockNum != null) {
                tv_inStockNum.setText("***");
            }
        }
        if (SaleBillService.getInstance().isHideStockNum(getOutWarehouseId())) {
            if (tv_outAvailablestockNum != null) {
                tv_outAvailablestockNum.setText("***");
            }
            if (tv_outStockNum != null) {
                tv_outStockNum.setText("***");
            }
        }
    }

    /**
     * Returns 0 when no warehouse has been selected, meaning the tag is unset.
     */
    private long getInWarehouseId() {
        if (tvSelectwarein != null && tvSelectwarein.getTag() != null) {
            return Utils.parseLong(tvSelectwarein.getTag().toString());
        }
        return 0;
    }

    private long getOutWarehouseId() {
        if (tvSelectwareout != null && tvSelectwareout.getTag() != null) {
            return Utils.parseLong(tvSelectwareout.getTag().toString());
        }
        return 0;
    }

    /**
     * Unlike the id getters, these assume the selector views exist.
     */
    private String getOutWarehouseName() {
        return tvSelectwareout.getText().toString();
    }

    private String getInWarehouseName() {
        return tvSelectwarein.getText().toString();
    }

    private Double selectedCurrUnitFactor = null;
    private Goods modifyGoods = null;
    boolean overStockTag = false;
    private Double stockOutNum = 0.0;//调出库存
    boolean overStockForProdDateTag = false;//按日期批次出库超过库存
    List<StockInfo> stockForProductDateMod = null;//按日期批次出库 库存信息

    /**
     * Rechecks the entered quantity against stock whenever the quantity or the batch changes. It
     * does nothing when the field or the detail is null.
     */
    private void handleUnitNumTextChanged(EditText etDiaMovebillQuantity, MoveBillDetail moveBillDetail) {
        if (null != etDiaMovebillQuantity && moveBillDetail != null) {
            Goods goods = goodsDao.load(moveBillDetail.getGoodsId());
            double quantity = Utils.parseDouble(etDiaMovebillQuantity.getText().toString());
            // Entered quantity in base units. For example, 2 in a unit with factor 12 gives 24.
            // selectedCurrUnitFactor must be set before this runs.
            double baseQuantity = quantity * selectedCurrUnitFactor;
            tvOutstockTip.setVisibility(View.GONE);
            llProductdateStock.setVisibility(View.GONE);
            if (hasProductDate) {
                llProductdateStock.setVisibility(View.VISIBLE);
                // With production dates, the limit is the stock of the selected batch only.
                double stockNumInSpinner = stockNumForProductDate;
                String stock = Utils.parseQuantityWithUnit(Double.valueOf(stockNumInSpinner), goods.getUnitFactor(),
                        goods.getMidUnitFactor(), goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());
                tvProductdateStockNum.setText(stock);

                if (baseQuantity > stockNumInSpinner) {
                    overStockForProdDateTag = true;
                    etDiaMovebillQuantity.setTextColor(Color.parseColor("#e88a1a"));
                    tv_productdate_stock_tip.setText(" " + getString(R.string.msg_stock_not_enough));
                    tv_productdate_stock_tip.setTextColor(Color.parseColor("#e88a1a"));
                } else {
                    overStockForProdDateTag = false;
                    etDiaMovebillQuantity.setTextColor(Color.parseColor("#353535"));
                    tv_productdate_stock_tip.setText("");
                }
            } else {
                // Without production dates, the limit is the out warehouse's available stock minus
                // local usage plus this detail's own quantity, the same rule as in setStockNum.
                // Example: 50 - 20 + 5 = 35.
                double stockNumInShow = Utils.subtract(stockOutNum, minNumSum) + Utils.toBaseUnitQuantityByUnitId(moveBillDetail.getCurrUnitId(), moveBillDetail.getQuantity(), goods.getUnitFactor(), goods.getMidUnitFactor());
                String stock = Utils.parseQuantityWithUnit(Double.valueOf(stockNumInShow), goods.getUnitFactor(),
                        goods.getMidUnitFactor(), goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());
                tv_outAvailablestockNum.setText(stock);
                // Any quantity above the limit sets the over-stock flag and highlights the field.
                // Equal to the limit is allowed.
                if (baseQuantity > stockNumInShow) {
                    etDiaMovebillQuantity.setTextColor(Color.parseColor("#e88a1a"));
                    tvOutstockTip.setVisibility(View.VISIBLE);
                    tvOutstockTip.setText(" " + getString(R.string.msg_stock_not_enough));
                    tvOutstockTip.setTextColor(Color.parseColor("#e88a1a"));
                    overStockTag = true;
                } else {
                    etDiaMovebillQuantity.setTextColor(Color.parseColor("#353535"));
                    tvOutstockTip.setVisibility(View.GONE);
                    tvOutstockTip.setText("");
                    overStockTag = false;
                }
            }
            setStockNumWithStar();
        }
    }

    /**
     * 添加商品
     */
    public void addGoods() {

        if (!validateWarehouse()) {
            return;
        }
        processSearch(null);
    }

    LinearLayout llProductdateStock;//按日期批次选择出库库存
    private TextView tvGoodBranchOnStock;//按库存添加时的商品分公司选择

    private void getMoveByStock(final Long wareHouseId) {
        View layout = LayoutInflater.from(this).inflate(R.layout.list_supplement_stock_list, null);
        final EditText etLsPd = (EditText) layout.findViewById(R.id.et_ls_pd);
        final EditText etMtPd = (EditText) layout.findViewById(R.id.et_mt_pd);
        LinearLayout llPd = (LinearLayout) layout.findViewById(R.id.ll_pd);
        Button bt_submit = (Button) layout.findViewById(R.id.bt_submit);
        TextView tvTitle = (TextView) layout.findViewById(R.id.navbar_title_text);
        TextView navbar_back_btn = (TextView) layout.findViewById(R.id.navbar_back_btn);
        LinearLayout llGoodBranch = (LinearLayout) layout.findViewById(R.id.ll_goodBranch);
        tvGoodBranchOnStock = (TextView) layout.findViewById(R.id.tv_goodBranch);
        navbar_back_btn.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.lable_supplementByStock_onMove);
        if (MoveBillService.isAllProductDateStatus()) {
            llPd.setVisibility(View.VISIBLE);
        }

        final AlertDialog dialog = ViewUtils.showDialog(this, "", "", layout, Gravity.TOP, null);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable inputEditText) {
                String inputDate;
                // One watcher serves both date fields. The Editable's identity tells which one
                // changed.
                if (etLsPd.getText() == inputEditText) {
                    inputDate = etLsPd.getText().toString();
                } else {
                    inputDate = etMtPd.getText().toString();
                }

                // Waits until eight characters are typed, so partial dates are neither rejected
                // nor stored.
                if (inputDate.length() < "20000101".length()) {// 输入位数校验
                    return;
                }

                if (!SaleBillService.getInstance().validateInputProductDate(inputDate)) { // 日期格式校验
                    Toast.makeText(MoveBillActivity.this, R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
                    return;
                }

                // Both bounds are stored whenever either field holds a valid date.
                setLessThanDate(etLsPd.getText().toString());
                setGreaterThanDate(etMtPd.getText().toString());

            }
        };

        etLsPd.addTextChangedListener(textWatcher);
        etMtPd.addTextChangedListener(textWatcher);
        bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String lessThanDate = etLsPd.getText().toString();
                String greaterThanDate = etMtPd.getText().toString();
                // Empty date fields are allowed. Only a non-empty, invalid date blocks the submit.
                if ((StringUtils.isNotEmpty(lessThanDate) && !SaleBillService.getInstance()
                        .validateInputProductDate(lessThanDate)) || ((StringUtils.isNotEmpty(greaterThanDate) && !SaleBillService
                        .getInstance().validateInputProductDate(greaterThanDate)))) {
                    Toast.makeText(MoveBillActivity.this, R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
                    return;
                }
                doGetMoveByStock(String.valueOf(wareHouseId));
                dialog.dismiss();
            }
        });

        navbar_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        llGoodBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoveBillActivity.this, BranchSelectActivity.class);
                // Request code 2000 identifies the branch selection result.
                startActivityForResult(intent, 2000);
            }
        });
    }

    /**
     * 从库存中添加调拨商品
     */
    private void doGetMoveByStock(String wareHouseId) {
        String lessThanDate = getLessThanDate();
        String greaterThanDate = getGreaterThanDate();
        String inTypeChains = getInTypeChains();

        storeService.getMoveByStock(String.valueOf(wareHouseId), lessThanDate, greaterThanDate, inTypeChains,
                new CommonHandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Only message 16 carries the goods list. The message cleanup below still
                        // runs for other codes.
                        if (msg.what == 16) {
                            List<MoveBillDetail> goodsStocks = (List<MoveBillDetail>) msg.obj;
                            // An empty result shows a toast naming the out warehouse and adds
                            // nothing.
                            if (goodsStocks == null || goodsStocks.isEmpty()) {
                                String name = getOutWarehouseName();
                                showToast(getString(R.string.msg_noRet_onMoveStock, name));
                                return;
                            }

                            addExistGoodsByStock(goodsStocks);
                        }

                        removeMessages(msg.what, msg.obj);
                        dismissProgressDialog();

                    }
                });
    }

    /**
     * 将库存商品追加到调拨明细中
     */
    private void addExistGoodsByStock(List<MoveBillDetail> goodsStocks) {

        // Each incoming detail gets the bill id, bill number and company id before joining the
        // list, so saved rows point to this bill.
        moveBill = createOneMoveBill();
        for (MoveBillDetail moveBillDetail : goodsStocks) {
            moveBillDetail.setBillId(moveBill.getLid());
            moveBillDetail.setBillNo(moveBill.getBillNo());
            moveBillDetail.setCid(AppCache.getInstance().getUser().getCid());
        }
        moveBillDetailList.addAll(goodsStocks);
        // The whole list is saved, not just the new rows. Totals, the adapter and the stock
        // precheck then follow, in that order.
        insertOrReplaceMoveBillDetail(moveBillDetailList);
        doLoadTotalquantity();
        adapter.setDataList(moveBillDetailList);
        adapter.notifyDataSetChanged();
        preCheckStock();
    }

}
