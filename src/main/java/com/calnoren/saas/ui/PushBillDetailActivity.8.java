package com.calnoren.saas.ui;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.mvp.bill.pushbill.PushBillContract;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.UnitPrice;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CustomDialogSingleton;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.TitlePopup;
import java.util.List;
import java.util.Map;

public class PushBillDetailActivity extends BaseActivity implements View.OnClickListener, PushBillContract.View {

    @BindView(R.id.tv_qk)
    TextView qk;
    @BindView(R.id.tv_xianjin)
    TextView xianjin;
    @BindView(R.id.tv_pay2_num)
    TextView tvPay2Num;
    @BindView(R.id.tv_yh)
    TextView yh;
    @BindView(R.id.tv_heji)
    TextView heji;
    @BindView(R.id.tv_hh)
    TextView hh;
    @BindView(R.id.xianjing_tv)
    TextView xianjinTv;
    @BindView(R.id.tv_pay2_lable)
    TextView tvPay2Lable;
    @BindView(R.id.qk_tv)
    TextView qkTv;
    @BindView(R.id.yh_tv)
    TextView yhTv;
    @BindView(R.id.navbar_back_btn)
    View backUp;
    private ConsumerDao consumerDao;

    private int billType = Constants.BillType.PUSH.getValue();

    private CustomDialogSingleton customDialog3;
    private EditText viewNum3;
    private EditText viewNum4;
    /**
     * 价格
     */
    private EditText etDiaPrice;
    /**
     * 数量
     */
    private EditText etDiaNum;
    private CustomDialogSingleton customDialog4;
    private TextView tvTotalReject;
    private TextView tvTotalSale;
    private SaleBill saleBill;
    TextView seCustomer;
    TextView tvSelectck;
    private Consumer mConsumer;
    private Goods mGoods;
    private OrderGoods mPreOrderStock;
    private SaleBillDetail mSaleBillDetail;
    private String mCurrUnitId;

    private Double maxPriceByGetPrice;
    private Double minPriceByGetPrice;
    private Double midPriceByGetPrice;

    private Double maxPriceByGetRejectPrice;
    private Double minPriceByGetRejectPrice;
    private Double midPriceByGetRejectPrice;
    private Goods modifyGoods;

    private LinearLayout llBilltotal;
    private TitlePopup titlePopup;
    private Gson gson;

    /**
     * 所有明细列表
     */
    private List<SaleBillDetail> listSaleBillDetails;

    /**
     * 选中的单位id
     */
    private String selectedCurrUnitId = null;
    private LinearLayout llSelPrice;

    int goodState = SaleBillDetail.GoodState.SALE.getValue();
    SaleBillDetail saleBillDetailTemp = null;

    private SaleBillService.PayView payView = null;

    private void yh() {
        if (billType == Constants.BillType.NORMAL.getValue()) {
            UMonEventValue("sale_bill_discount", 85);
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            UMonEventValue("return_sale_bill_discount", 75);
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            UMonEventValue("order_bill_discount", 36);
        }
        // The show listener is re-registered on every open, so the discount input is reset each
        // time the dialog appears.
        customDialog3.getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                resetDiscountInput(viewNum3);
            }
        });
        customDialog3.show();
    }

    private List<SaleBillDetail> updateForDrafToPrint() {
        // Draft and server-unapproved bills are printed from a deep copy with HTTP parameters
        // filled in, so the live detail list is not mutated. Other states print the list as it is.
        if (null != saleBill.getState()
                && (saleBill.getState() == Constants.BillState.DRAFT.getValue() || saleBill.getState() == Constants.BillState.SERVER_UNAPPROVE.getValue())) {//未上传先提交

            List<SaleBillDetail> tmpSaleBillDetails = Utils.deepCopy(listSaleBillDetails);
            if (tmpSaleBillDetails != null && !tmpSaleBillDetails.isEmpty()) {
                for (SaleBillDetail saleBillDetail : tmpSaleBillDetails) {
                    updateDetailHttpParams(saleBillDetail);
                }

            }
            return tmpSaleBillDetails;

        } else {
            return listSaleBillDetails;
        }
    }

    /**
     * 点击备注
     */
    private void remark() {
        if (billType == Constants.BillType.NORMAL.getValue()) {
            UMonEventValue("sale_bill_remark", 89);
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            UMonEventValue("return_sale_bill_remark", 79);
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            UMonEventValue("order_bill_remark", 40);
        }
        customDialog4.show();
        // The remark field is refilled from the bill after the dialog is shown. If no bill is
        // loaded, the last typed text is left in place.
        if (null != saleBill) {
            viewNum4.setText(saleBill.getRemark());
        }
    }

    // 初始化控件
    private void initView() {
        setNavTitle(R.string.text_sale_dbills);
        setmNameForMobclickAgent(getNavTitle());
        gson = new Gson();

        titlePopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backUp.setVisibility(View.VISIBLE);
        backUp.setOnClickListener(this);

        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.text_submit);

        rightMore.setVisibility(View.VISIBLE);
        rightMore.setOnClickListener(this);

        // The debt amount and its label start hidden on this screen.
        qk.setVisibility(View.GONE);
        qkTv.setVisibility(View.GONE);
        llBilltotal = (LinearLayout) findViewById(R.id.ll_billtotal);
        tvTotalReject = (TextView) findViewById(R.id.tv_total_reject);
        tvTotalSale = (TextView) findViewById(R.id.tv_total_sale);

        createPayView();
    }

    private void createPayView() {
        payView = new SaleBillService.PayView();

        payView.setDebtMoney(qk);
        payView.setDiscountMoney(yh);
        payView.setPayAMoney(xianjin);
        payView.setPayBMoney(tvPay2Num);
        payView.setSumMoney(heji);
        payView.setPreOrderMoney(hh);

        payView.setPayA_accountName(xianjinTv);
        payView.setPayB_accountName(tvPay2Lable);
        payView.setDebt_lable(qkTv);
        payView.setDiscount_lable(yhTv);
    }

    /**
     * 输入的价格低于最低价时，填入最低价并返回true
     */
    private boolean isLowerThanCheapestPrice(Goods good, SaleBillDetail saleBillDetailTemp) {
        boolean bRet = false;
        Double price = Utils.parseDouble(etDiaPrice.getText().toString());
        String goodUnitID = selectedCurrUnitId;
        if (StringUtils.isNotEmpty(goodUnitID)) {
            // The first letter of the unit id selects the unit kind: P is package, B is base and M
            // is middle. Only a positive price below the cheapest price counts. A zero price, or a
            // unit without a cheapest price, passes.
            if (goodUnitID.startsWith("P")) {
                if (null != good.getPkgCheapest()
                        && price > 0 && price < good.getPkgCheapest()) {
                    bRet = true;
                    // On failure the field is rewritten to the cheapest price, so a second submit
                    // of the same dialog passes this check.
                    etDiaPrice.setText(Utils.formatMoneyByCutZero_4Decimal(good.getPkgCheapest()));
                }
            } else if (goodUnitID.startsWith("B")) {
                if (null != good.getBaseCheapest()
                        && price > 0 && price < good.getBaseCheapest()) {
                    bRet = true;
                    etDiaPrice.setText(Utils.formatMoneyByCutZero_4Decimal(good.getBaseCheapest()));
                }
            } else if (goodUnitID.startsWith("M")) {
                if (null != good.getMidCheapest()
                        && price > 0 && price < good.getMidCheapest()) {
                    bRet = true;
                    etDiaPrice.setText(Utils.formatMoneyByCutZero_4Decimal(good.getMidCheapest()));
                }
            }
        }

        return bRet;
    }

    /**
     * 给定单位的价格是否低于最低价
     */
    private boolean isLowerThanCheapestPrice(Goods good, String currUnitId, String price) {
        Double priceByCompute = Utils.parseDouble(price);
        if (currUnitId.startsWith("P")) {
            return null != good.getPkgCheapest()
                    && priceByCompute > 0 && priceByCompute < good.getPkgCheapest();
        } else if (currUnitId.startsWith("B")) {
            return null != good.getBaseCheapest()
                    && priceByCompute > 0 && priceByCompute < good.getBaseCheapest();
        } else if (currUnitId.startsWith("M")) {
            return null != good.getMidCheapest()
                    && priceByCompute > 0 && priceByCompute < good.getMidCheapest();
        }
        return false;
    }

    /**
     * 可以改价时才显示选价入口
     */
    private void initSelPrice(Goods modifyGoods) {

        // If the price may not be changed, the entry is hidden with INVISIBLE, so it keeps its
        // layout space, and its click handler is removed.
        if (isModPrice(saleBillDetailTemp, modifyGoods)) {
            llSelPrice.setVisibility(View.VISIBLE);
            llSelPrice.setOnClickListener(selPriceListner);
        } else {
            llSelPrice.setVisibility(View.INVISIBLE);
            llSelPrice.setOnClickListener(null);
        }
    }

    /**
     * 根据控件或单据获取当前客户id
     */
    private long getConsumerId() {
        long consumerId;
        if (null != seCustomer.getTag()) {
            consumerId = Utils.parseLong(seCustomer.getTag().toString());
        } else {
            // The customer comes from the widget tag first, then from the bill. It resolves to 0
            // when neither id maps to a stored consumer, and mConsumer is refreshed as a side
            // effect.
            consumerId = (null != saleBill && null != saleBill.getConsumerId()) ? saleBill.getConsumerId() : 0;
        }
        mConsumer = consumerDao.queryById(consumerId);
        if (null != mConsumer && null != mConsumer.getId()) {
            consumerId = mConsumer.getId();
        } else {
            consumerId = 0;
        }
        return consumerId;
    }

    /**
     * 获取正在修改的商品id
     */
    private long getGoodId() {
        long good = (null != modifyGoods && null != modifyGoods.getId()) ? modifyGoods.getId() : 0;
        return good;
    }

    /**
     * 获取选中的单位id
     */
    private String getCurrUnitId() {
        // An empty string is returned instead of null, so callers can call startsWith safely. An
        // empty id matches no unit branch.
        if (StringUtils.isEmpty(selectedCurrUnitId)) {
            return "";
        } else {
            return selectedCurrUnitId;
        }
    }

    /**
     * 获取最新一次操作的价格
     */
    private void getPrice(Goods goods, String currUnitId, SaleBillDetail saleBillDetailTemp, OrderGoods orderGoods) {
        // This requires seCustomer to carry a numeric tag. A null tag or non-numeric text throws
        // here, unlike getConsumerId, which falls back to the bill's customer.
        Long consumerId = Long.valueOf(seCustomer.getTag().toString());
        mConsumer = consumerDao.queryById(consumerId);

        mSaleBillDetail = saleBillDetailTemp;
        mGoods = goods;
        mCurrUnitId = currUnitId;
        mPreOrderStock = orderGoods;
        // A detail in the sale state fetches the sale price, which is then raised to the cheapest
        // price. Any other state fetches the return price, which is kept without a floor.
        if (saleBillDetailTemp.getGoodState() == SaleBillDetail.GoodState.SALE.getValue()) {
            getPriceByReject2Sale();
        } else {
            getPriceBySale2Reject();
        }
    }

    private void getDefaultPrice(final HandlePice handlePice) {
        String priceType = getPriceType();
        int mSaleGoodState = goodState;
        // On a return bill every line is priced as a returned item, whatever the current goodState
        // is.
        if (billType == Constants.BillType.REJECTED.getValue()) {
            mSaleGoodState = SaleBillDetail.GoodState.REJECT.getValue();
        }
        String docType = BillService.getInstance().getDocTypeFromGoodSate(mSaleGoodState);
        // For document type "1", goods whose getDiscount() is false are priced by "pricestructure"
        // instead of the configured price type.
        if ("1".equals(docType)) {
            if (null != modifyGoods && !modifyGoods.getDiscount()) {
                priceType = "pricestructure";
            }
        }
        BillService.getInstance().getPriceForSelectedGoodsMap(Long.valueOf(getConsumerId()), Long.valueOf(getGoodId()), priceType, docType, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                if (msg.what == 6000) {

                    // msg.obj is treated as a map of unit prices. The text field is overwritten
                    // once per entry, so with several entries the last one iterated wins. An empty
                    // map leaves the field unchanged.
                    for (Map.Entry<?, UnitPrice> entry : ((Map<?, UnitPrice>) msg.obj).entrySet()) {
                        UnitPrice selectedGoodUnitPrice = entry.getValue();
                        String curPrice = "";
                        if (getCurrUnitId().startsWith("P")) {
                            curPrice = Utils.formatMoneyByCutZero_4Decimal(selectedGoodUnitPrice.getPkgGoodsPrice());
                        } else if (getCurrUnitId().startsWith("M")) {
                            curPrice = Utils.formatMoneyByCutZero_4Decimal(selectedGoodUnitPrice.getMidGoodsPrice());
                        } else if (getCurrUnitId().startsWith("B")) {
                            curPrice = Utils.formatMoneyByCutZero_4Decimal(selectedGoodUnitPrice.getBaseGoodsPrice());
                        }
                        etDiaPrice.setText(curPrice);
                    }
                }
                // This callback runs on every reply, including ones whose what is not 6000. The
                // follow-up step therefore always runs, and it then works on whatever price is
                // already in the field.
                handlePice.onHandle();
            }
        });
    }

    /**
     * 未开启促销时，销售商品的价格不能为0
     *
     * @param etPrice
     * @return
     */
    private boolean validateExGivedOnMod(EditText etPrice) {
        // The field's blank state maps to -1, so only an explicit zero price is rejected. The
        // check applies only to sale lines while promotions are off.
        if (goodState == SaleBillDetail.GoodState.SALE.getValue()
                && !AppCache.getInstance().getCompanyConfig().isOpenPromotion()) {
            double curPrice;
            if (StringUtils.isNotEmpty(etPrice.getText().toString())) {
                curPrice = Utils.parseDouble(etPrice.getText().toString());
            } else {
                curPrice = -1;
            }
            if (curPrice == 0) {
                return false;
            }
        }
        return true;
    }

    interface HandlePice {
        void onHandle();
    }

    private void getPriceByReject2Sale() {
        initSelPrice(modifyGoods);
        getDefaultPrice(handlePriceByByReject2Sale);

    }

    /**
     * 价格不低于最低价，并记录计算出的价格
     */
    private void doHandlePriceByByReject2Sale() {
        String price = etDiaPrice.getText().toString();
        // The fetched price is raised to the unit's cheapest price before it is recorded. For
        // example, a fetched 8 with a cheapest price of 10 becomes "10".
        etDiaPrice.setText(getCheapestPriceStr(mGoods, mCurrUnitId, price));
        initModifyGoodsPreOrderStock(mPreOrderStock, mGoods, mSaleBillDetail, mCurrUnitId);
        // This must run after the floor is applied, so the cached per-unit price is the floored
        // value shown in the field.
        setPriceByCompute(mCurrUnitId);
    }

    /**
     * The price is cached per unit kind by the unit id's first letter: P goes to max, B goes to
     * min and M goes to mid. An empty field leaves the cache untouched.
     */
    private void setPriceByCompute(String currUnitId) {
        String priceStr = etDiaPrice.getText().toString();
        if (!StringUtils.isEmpty(priceStr)) {
            Double price = Utils.parseDouble(priceStr);
            if (currUnitId.startsWith("P")) {
                maxPriceByGetPrice = price;
            } else if (currUnitId.startsWith("B")) {
                minPriceByGetPrice = price;
            } else if (currUnitId.startsWith("M")) {
                midPriceByGetPrice = price;
            }
        }
    }

    private void setRejectPriceByCompute() {
        String priceStr = etDiaPrice.getText().toString();
        if (!StringUtils.isEmpty(priceStr)) {
            Double price = Utils.parseDouble(priceStr);
            if (mCurrUnitId.startsWith("P")) {
                maxPriceByGetRejectPrice = price;
            } else if (mCurrUnitId.startsWith("B")) {
                minPriceByGetRejectPrice = price;
            } else if (mCurrUnitId.startsWith("M")) {
                midPriceByGetRejectPrice = price;
            }
        }
    }

    private void getPriceBySale2Reject() {
        initSelPrice(modifyGoods);
        getDefaultPrice(handlePriceBySale2Reject);
    }


    private HandlePice handlePriceByByReject2Sale = new HandlePice() {
        @Override
        public void onHandle() {
            doHandlePriceByByReject2Sale();
        }
    };

    private HandlePice handlePriceBySale2Reject = new HandlePice() {
        @Override
        public void onHandle() {
            doHandlePriceBySale2Reject();
        }
    };

    private void doHandlePriceBySale2Reject() {
        setRejectPriceByCompute();
    }

    private void initQuantityView(Long mGoodsId) {
        Long warehouseId = getWarehouseId();
        // Quantity is read-only for cloud taste goods in the chosen warehouse.
        if (SaleBillService.getInstance().isTasteGoodOnCloud(billType, mGoodsId, warehouseId)) {
            disableQuantity();
        } else {
            enableQuantity();
        }
    }

    private void disableQuantity() {
        ViewUtils.setEditTextReadOnly(etDiaNum, true);
    }

    private void enableQuantity() {
        ViewUtils.setEditTextReadOnly(etDiaNum, false);
    }

    /**
     * 该单位的最低价高于给定价格时返回最低价，否则返回给定价格
     *
     * @param good
     * @param currUnitId
     * @param price
     * @return
     */
    private String getCheapestPriceStr(Goods good, String currUnitId, String price) {
        Double result = null;
        if (currUnitId.startsWith("P")) {
            if (null != good.getPkgCheapest()
                    && good.getPkgCheapest() > 0) {
                result = good.getPkgCheapest();
            }
        } else if (currUnitId.startsWith("B")) {
            if (null != good.getBaseCheapest()
                    && good.getBaseCheapest() > 0) {
                result = good.getBaseCheapest();
            }
        } else if (currUnitId.startsWith("M")) {
            if (null != good.getMidCheapest()
                    && good.getMidCheapest() > 0) {
                result = good.getMidCheapest();
            }
        }
        if (StringUtils.isNotEmpty(price) && null != result) {
            // The cheapest price replaces the given price only when it is strictly higher. A
            // cheapest price of 0 or less is ignored. A non-numeric price throws
            // NumberFormatException here.
            if (result - Double.parseDouble(price) > 0) {
                return Utils.formatMoneyByCutZero_4Decimal(result);
            }
        }
        return price;
    }

    private String getAndCompareCheapestPriceStr(Goods good, String currUnitId, String price) {
        String result = price;
        Double priceByCompute = Utils.parseDouble(price);
        if (currUnitId.startsWith("P")) {
            if (null != good.getPkgCheapest()
                    && priceByCompute > 0) {
                // Unlike getCheapestPriceStr, this formats with String.valueOf. A cheapest price
                // of 10 gives "10.0", not "10".
                if (priceByCompute < good.getPkgCheapest())
                    result = String.valueOf(good.getPkgCheapest());
            }
        } else if (currUnitId.startsWith("B")) {
            if (null != good.getBaseCheapest()
                    && priceByCompute > 0) {
                if (priceByCompute < good.getBaseCheapest()) {
                    result = String.valueOf(good.getBaseCheapest());
                }
            }
        } else if (currUnitId.startsWith("M")) {
            if (null != good.getMidCheapest()
                    && priceByCompute > 0) {
                if (priceByCompute < good.getMidCheapest()) {
                    result = String.valueOf(good.getMidCheapest());
                }
            }
        }
        return result;
    }

    /**
     * 修改校正
     */
    private boolean validateMod(SaleBillDetail saleBillDetailTemp, Goods mGoodsTemp) {
        if (StringUtils.isEmpty(etDiaPrice.getText().toString())) {
            showToast(R.string.msg_salebill_dia_price);
            return false;
        } else if (StringUtils.isEmpty(etDiaNum.getText().toString())) {
            showToast(R.string.msg_salebill_dia_num);
            return false;
        } else if (Utils.parseDouble(etDiaNum.getText().toString()) == 0) {
            showToast(R.string.msg_input_not_zero);
            return false;
        }
        Long warehouseId = getWarehouseId();
        // For cloud taste goods in the chosen warehouse, and for goods whose stock is counted by
        // taste, the detail must carry taste entries before it can be saved.
        if (SaleBillService.getInstance().isTasteGoodOnCloud(billType, mGoodsTemp.getId().longValue(), warehouseId)) {
            if (!hasTasteDetails(saleBillDetailTemp)) {
                Toast.makeText(this, getString(R.string.msg_check_cloudtaste), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (SaleBillService.getInstance().isCountStockByTaste(mGoodsTemp.getId())) {
            if (!hasTasteDetails(saleBillDetailTemp)) {
                Toast.makeText(this, getString(R.string.msg_sub_taste_empty), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Pre-order lines are checked against the remaining orderable quantity in base units
        // instead of against the cheapest price. For example, 2 packages with a unit factor of 12
        // gives 24, which is compared with getLeftPreOrderQuantity().
        if (saleBillDetailTemp.isPreOrder()) {
            //预订单的逻辑判断
            Double orderedQuantity = 0.0;
            String count = "";
            if (StringUtils.isNotEmpty(etDiaNum.getText().toString())) {
                count = etDiaNum.getText().toString();
                Double preOrderQuantity = Utils.parseDouble(count);
                String tempCurrUnitId = selectedCurrUnitId;

                // An empty or unrecognised unit id leaves orderedQuantity at 0, so the quota check
                // then passes.
                if (StringUtils.isNotEmpty(tempCurrUnitId)) {
                    if (tempCurrUnitId.startsWith("P")) {
                        orderedQuantity += preOrderQuantity * mGoodsTemp.getUnitFactor();

                    } else if (tempCurrUnitId.startsWith("B")) {
                        orderedQuantity += preOrderQuantity;
                    } else if (tempCurrUnitId.startsWith("M")) {
                        orderedQuantity += preOrderQuantity * mGoodsTemp.getMidUnitFactor();
                    }
                }
            }

            double preOrderLimitBase = getLeftPreOrderQuantity();//剩余可订量
            if (orderedQuantity > preOrderLimitBase) {
                Toast.makeText(this, R.string.msg_preorderstock_error, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            // The cheapest-price check applies only to sale-state lines that are not pre-orders.
            // Return lines may be priced below the cheapest price.
            if (saleBillDetailTemp.getGoodState() == SaleBillDetail.GoodState.SALE.getValue()) {
                if (isLowerThanCheapestPrice(mGoodsTemp, saleBillDetailTemp)) {
                    Toast.makeText(this, R.string.msg_validate_cheapest_price, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    private long getWarehouseId() {
        long warehouseId;
        // With no warehouse widget or tag, warehouse id 0 is passed to the cloud-taste lookups.
        if (tvSelectck != null && tvSelectck.getTag() != null) {
            warehouseId = Utils.parseLong(tvSelectck.getTag().toString());
        } else {
            warehouseId = 0;
        }
        return warehouseId;
    }

}
