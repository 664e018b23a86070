/*
 * Shows a goods item's warehouse stock on a bill line (available, actual and production-date
 * batch) and flags when the quantity entered on that line exceeds it. bindWareHouseAndStock must
 * run first: it sets mHasInit, stores the goods, bill type and total stock, fills the labels and
 * picks which rows are visible. updateChooseGoodDateStock and updateInputStock do nothing before
 * that call. Both feed checkInputNumIsOk, which compares the entered base-unit quantity with the
 * date stock when one is set, and otherwise with the total available stock. It toggles the tip
 * views and sets mIsOverStock, which isOverStock later reports with a toast.
 */
package com.calnoren.saas.mvp.bill.bar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.almevio.library.app.BaseBar;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;

public class ChoseGoodsStockBar extends BaseBar {

    private View ll_stock;
    private TextView tv_warehouse_stock;
    private TextView tv_stock_tip;

    private View ll_stock_real;
    private TextView tv_warehouse_stock_real;
    private TextView tv_stock_real_tip;

    private View ll_stock_date;
    private TextView tv_warehouse_stock_date;
    private TextView tv_stock_date_tip;

    //本行已录入的商品数量(基本单位)
    private double mInputNum;

    //商品数量(总库存)
    private StockInfo mTotalStock;

    //对应选择日期商品的数量(某天的生产日期库存)
    private StockInfo mDateStock;

    private Long mWareHouseId;//仓库Id

    private int mBillType;//单据类型

    private Goods mGoods;

    public ChoseGoodsStockBar(Context context) {
        super(context);
    }

    public ChoseGoodsStockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Guards updateChooseGoodDateStock and updateInputStock so they are ignored until
     * bindWareHouseAndStock has run.
     */
    private boolean mHasInit = false;

    @Override
    protected void initParams() {
        ll_stock = findViewById(R.id.ll_stock);
        tv_warehouse_stock = findViewById(R.id.tv_warehouse_stock);
        tv_stock_tip = findViewById(R.id.tv_stock_tip);

        ll_stock_real = findViewById(R.id.ll_stock_real);
        tv_warehouse_stock_real = findViewById(R.id.tv_warehouse_stock_real);
        tv_stock_real_tip = findViewById(R.id.tv_stock_real_tip);

        ll_stock_date = findViewById(R.id.ll_stock_date);
        tv_warehouse_stock_date = findViewById(R.id.tv_warehouse_stock_date);
        tv_stock_date_tip = findViewById(R.id.tv_stock_date_tip);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bill_choose_good_stock_info_bar;
    }

    public void bindWareHouseAndStock(Goods goods, int billType, Long wareHouseId, StockInfo mWareHouseStock) {
        mHasInit = true;
        this.mGoods = goods;
        this.mWareHouseId = wareHouseId;
        this.mBillType = billType;

        CommonService commonService = CommonService.getInstance();
        Warehouse warehouse = commonService.getWarehouse(wareHouseId, billType);
        // The name keeps a trailing space as a prefix for the labels, or is empty when no
        // warehouse is found.
        String name = warehouse != null ? warehouse.getName() + " " : "";
        // A null stock leaves mTotalStock and both labels as they were, and this method never
        // calls checkInputNumIsOk.
        if (mWareHouseStock != null) {
            this.mTotalStock = mWareHouseStock;
            if (TextUtils.isEmpty(mWareHouseStock.getDisplayQuantity())) {
                tv_warehouse_stock.setText(name + "可用库存:" + 0);
                tv_warehouse_stock_real.setText(name + "实际库存:" + 0);
            } else {
                tv_warehouse_stock.setText(name + "可用库存:" + mWareHouseStock.getAvailableQuantityStr());
                tv_warehouse_stock_real.setText(name + "实际库存:" + mWareHouseStock.getDisplayQuantity());
            }
        }

        SaleBillService saleBillService = SaleBillService.getInstance();
        // Runs after the quantities are written, so "***" replaces them even when a stock was
        // passed in.
        boolean isHideStockNum = saleBillService.isHideStockNum(wareHouseId);
        if (isHideStockNum) {
            tv_warehouse_stock.setText(name + "可用库存:***");
            tv_warehouse_stock_real.setText(name + "实际库存:***");
        }

        // Goods that are not stock-counted hide both rows. Otherwise the actual row always shows,
        // and the available row shows only on reserve-stock bills.
        boolean countCurrentGoodsStock = saleBillService.isCountStock(goods.getId());
        if (!countCurrentGoodsStock) {
            ll_stock_real.setVisibility(View.GONE);
            ll_stock.setVisibility(View.GONE);
        } else {
            //预留库存的单据显示实际库存和可用库存
            if (SaleBillService.isReserveStock(billType)) {
                ll_stock_real.setVisibility(View.VISIBLE);
                ll_stock.setVisibility(View.VISIBLE);
            } else {
                //其他单据显示实际库存
                ll_stock_real.setVisibility(View.VISIBLE);
                ll_stock.setVisibility(View.GONE);
            }
        }

        //此单据的商品，按口味进行库存计算
        boolean countCurrentGoodsStockByTaste = saleBillService.isCountStockByTaste(goods.getId());
        if (!countCurrentGoodsStockByTaste) {
            mIsCountStockByTaste = false;
        } else {
            //如果按当前口味计算库存，暂时不需要生产日期库存
            ll_stock_date.setVisibility(View.GONE);
            mIsCountStockByTaste = true;
        }

    }

    public void updateChooseGoodDateStock(StockInfo stockInfo) {
        if (!mHasInit)
            return;

        //开启虚拟生产日期时不做日期库存控制
        if (SaleBillService.isOpenBillVirtualDate()) {
            mDateStock = null;
            checkInputNumIsOk();
            return;
        }

        mDateStock = stockInfo;

        checkInputNumIsOk();

        // The check has already run against this batch. A null batch leaves the fallback to total
        // stock from that check.
        if (stockInfo == null) {
            return;
        }

        String productionDate = stockInfo.getDisplayProductionDate();
        // A batch with no production date becomes the total stock, and the input is then checked
        // against its available quantity.
        if (TextUtils.isEmpty(productionDate)) {
            //没有生产日期时，按总库存比较
            mDateStock = null;
            mTotalStock = stockInfo;
            checkInputNumIsOk();
            return;
        }

        // Both the dashed and compact forms of the epoch date are shown as the no-production-date
        // label.
        if ("1970-01-01".equals(productionDate) || "19700101".equals(productionDate)) {
            productionDate = "无生产日期";
        }
        // An empty display quantity shows as 0 after the batch label.
        String stockCount = TextUtils.isEmpty(stockInfo.getDisplayQuantity()) ? productionDate + "批次:" + 0 : productionDate + "批次:" + stockInfo.getDisplayQuantity();

        //如果是按当前口味计算库存的，则不显示批次库存
        if (!mIsCountStockByTaste) {
            ll_stock_date.setVisibility(View.VISIBLE);
            tv_warehouse_stock_date.setText(stockCount);
        }
    }

    /**
     * 可用库存，输入框总数，已输入数量
     */
    private void checkInputNumIsOk() {
        // Every check starts from not-over with all tips hidden, so an earlier result never
        // lingers.
        tv_stock_tip.setVisibility(INVISIBLE);
        tv_stock_real_tip.setVisibility(INVISIBLE);
        tv_stock_date_tip.setVisibility(INVISIBLE);
        mIsOverStock = false;

        //比较对应商品日期库存总数
        if (mDateStock == null) {
            // The batch row is hidden whenever there is no date stock, including after the
            // virtual-date and no-date fallbacks.
            ll_stock_date.setVisibility(View.GONE);

            //比较总库存
            double totalStock = mTotalStock != null ? mTotalStock.getAvailableQuantity() : 0;
            double result = Utils.subtract(totalStock, mInputNum);
            if (result < 0) {
                tv_stock_tip.setVisibility(VISIBLE);
                tv_stock_real_tip.setVisibility(VISIBLE);

                mIsOverStock = true;
            }
            return;
        }

        // Equal is allowed. Example: batch quantity 3, input 3 gives 0, which is not over. Only
        // the batch tip is shown.
        double result = Utils.subtract(mDateStock.getQuantity(), mInputNum);
        if (result < 0) {
            tv_stock_date_tip.setVisibility(VISIBLE);
            mIsOverStock = true;
            return;
        }

    }

    public void updateInputStock(double num, String unitId) {
        if (!mHasInit)
            return;

        if (mGoods == null)
            return;

        // The entered number is converted to the base unit from its unit id, using the goods' unit
        // and middle-unit factors, before the recheck.
        mInputNum = Utils.toBaseUnitQuantityByUnitId(unitId, num, mGoods.getUnitFactor(), mGoods.getMidUnitFactor());

        checkInputNumIsOk();
    }

    /**
     * 当前库存是否超出，true为超出
     */
    private boolean mIsOverStock = false;

    /**
     * 是否按口味商品计算库存
     */
    private boolean mIsCountStockByTaste = false;

    /**
     * Only reads the flag from the last check. Each call while over shows a toast, chosen by
     * whether this bill type and the goods' production-date state require a production date.
     */
    public boolean isOverStock() {
        if (mIsOverStock) {
            boolean mustInputPD = BillService.getInstance().isSaleBillMustInputPD(mBillType, mGoods.getProductionDateState());
            if (mustInputPD) {
                ToastUtils.showShort(R.string.msg_costgreement_overproductwarestock);
            } else {
                ToastUtils.showShort(R.string.msg_overstock_addgood);
            }
        }

        return mIsOverStock;
    }
}
