package com.calnoren.saas.ui;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.bill.InterfaceSaleBillPresenter;
import com.calnoren.saas.mvp.bill.rejectOrderbill.RejectOrderBillContract;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.pojo.server.UnitPrice;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RejectedOrderBillActivity extends BaseActivity implements View.OnClickListener, RejectOrderBillContract.View {

    private SaleBillAdaptor adapter;

    /**
     * 当前单据的所有商品明细
     */
    private List<SaleBillDetail> listSaleBillDetails;

    private int billType = Constants.BillType.REJECTED_ORDER.getValue();

    /**
     * 物料商品id
     */
    private List<Long> materialGoodIds = new ArrayList<>();

    /* ------------------------------------------------------------ 工具方法
     * ----------------------------------------------------------- */

    private SaleBillDetail createSaleBillDetailForMaterial(Goods good) {
        final SaleBillDetail saleBillDetail = new SaleBillDetail();
        saleBillDetail.isNewAdd = true;
        saleBillDetail.setCurrUnitId(good.getBaseUnitId());
        saleBillDetail.setCurrUnitName(good.getBaseUnitName());
        // Base quantity is passed here and again set by setQuantity below, so both paths end with
        // the same count.
        changeGoodsToSaleBillDetail(good, saleBillDetail, null, null, good.getBaseQuantity());
        // The goods state follows the goods' back flag, yet the row's own back flag is always set
        // to 0 further down.
        saleBillDetail.setGoodState(
                (good.isBack() ? SaleBillDetail.GoodState.REJECT : SaleBillDetail.GoodState.SALE).getValue(), billType);
        saleBillDetail.setProductionDateState(good.getProductionDateState());
        saleBillDetail.setGoodsId(good.getId());
        saleBillDetail.setGoodsName(good.getName());
        saleBillDetail.setQuantity(good.getBaseQuantity());
        saleBillDetail.setPkgUnitName(good.getPkgUnitName());
        saleBillDetail.setBaseUnitName(good.getBaseUnitName());
        saleBillDetail.setPkgWholesale(good.getPkgWholesale());
        saleBillDetail.setBaseWholesale(good.getBaseWholesale());
        saleBillDetail.setBarcode(good.getBaseBarcode());
        saleBillDetail.setUnitFactor(good.getUnitFactor());
        saleBillDetail.setRemark(good.getBaseRemark());

        saleBillDetail.setBaseBarcode(good.getBaseBarcode());
        saleBillDetail.setPkgBarcode(good.getPkgBarcode());

        // 默认使用基本单位的价格
        saleBillDetail.setCurrUnitFactor(1.0);
        saleBillDetail.setCurrUnitFactorName(good.getUnitFactorName());
        saleBillDetail.setRealPrice(good.getBaseRealPrice());
        saleBillDetail.setOrigPrice(good.getBaseOrigPrice());
        saleBillDetail.setIsBack(0);
        saleBillDetail.setMaterial(true);
        // Subtotal is base quantity times base real price, for example 3 × 2.5 = 7.5; with no real
        // price it stays null.
        saleBillDetail.setSubAmount(
                good.getBaseRealPrice() == null ? null : Utils.multiply(good.getBaseQuantity(), good.getBaseRealPrice()));
        saleBillDetail.setCostPrice(good.getCostPrice());
        saleBillDetail.setGoodsTasteDetail(new ArrayList<>());
        saleBillDetail.setDiscount(CommonService.getDiscount(saleBillDetail.getOrigPrice(), saleBillDetail.getRealPrice()));
        saleBillDetail.setWarehouseId(getWarehouseId());
        listSaleBillDetails.add(saleBillDetail);
        insertOrReplaceSaleBillDetail(saleBillDetail);
        return saleBillDetail;
    }

    /**
     * Gives null unless this bill type keeps production dates and the goods show a date. The text
     * "无生产日期" maps to "1970-01-01"; any other text is read as yyyyMMdd and written as yyyy-MM-dd,
     * for example 20240105 becomes 2024-01-05.
     */
    private String getGoodsProductionDate(Goods good) {
        return SaleBillService.getInstance().hasProductDateStatus(billType, good.getProductionDateState())
                && StringUtils.isNotEmpty(good.getDisPlayProductDate()) ? good.getDisPlayProductDate().equals("无生产日期") ?
                "1970-01-01" : Utils.parseDate(Utils.parseDateFormat(good.getDisPlayProductDate(), "yyyyMMdd"), "yyyy-MM-dd")
                : null;
    }

    /**
     * Does nothing when no material goods ids are queued; prices come from an online lookup keyed
     * by customer, price type and the document type mapped from this bill's type.
     */
    private void doLoadMaterialGoodsPrice() {
        if (materialGoodIds != null && !materialGoodIds.isEmpty()) {
            final BillService inst = BillService.getInstance();
            inst.getPriceForSelectedGoodsMapOnLine(getConsumerId(), materialGoodIds, getPriceType(),
                    inst.getDocTypeFromBillType(billType),
                    new CommonHandler() {

                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Only a message with what 6000 is treated as a price result; its obj
                            // is read as a map from goods id, as a string, to unit price.
                            if (msg.what == 6000) {
                                Map<String, UnitPrice> priceMap = (Map) msg.obj;
                                for (SaleBillDetail saleBillDetail : listSaleBillDetails) {
                                    // Only material rows are repriced; ordinary goods rows keep
                                    // their prices.
                                    if (!saleBillDetail.isMaterial()) continue;
                                    if (priceMap.containsKey(String.valueOf(saleBillDetail.getGoodsId()))) {
                                        Double baseGoodsPriceLatest = null;
                                        Double baseGuidePrice = null;
                                        UnitPrice unitPrice = priceMap.get(String.valueOf(saleBillDetail.getGoodsId()));
                                        if (unitPrice != null) {
                                            // The prefix of the current unit id picks the price
                                            // column: "B" base, "P" package, "M" middle. Any other
                                            // prefix leaves both prices null, so the row ends up
                                            // with no price.
                                            if (saleBillDetail.getCurrUnitId().startsWith("B")) {
                                                baseGoodsPriceLatest = unitPrice.getBaseGoodsPrice();
                                                baseGuidePrice = unitPrice.getBaseGuidePrice();
                                            } else if (saleBillDetail.getCurrUnitId().startsWith("P")) {
                                                baseGoodsPriceLatest = unitPrice.getPkgGoodsPrice();
                                                baseGuidePrice = unitPrice.getPkgGuidePrice();
                                            } else if (saleBillDetail.getCurrUnitId().startsWith("M")) {
                                                baseGoodsPriceLatest = unitPrice.getMidGoodsPrice();
                                                baseGuidePrice = unitPrice.getMidGuidePrice();
                                            }
                                        }
                                        // Subtotal stays null when no price was found, so a
                                        // missing price clears the subtotal instead of leaving the
                                        // old one.
                                        Double subAmount = null;
                                        if (baseGoodsPriceLatest != null) {
                                            subAmount =
                                                    Utils.multiply(baseGoodsPriceLatest, saleBillDetail.getQuantity());
                                        }
                                        // Original and real price are set to the same value, so
                                        // the discount rate worked out next compares equal prices.
                                        saleBillDetail.setOrigPrice(baseGoodsPriceLatest);
                                        saleBillDetail.setRealPrice(baseGoodsPriceLatest);
                                        saleBillDetail.setGuidePrice(baseGuidePrice);
                                        saleBillDetail.setPriceDiscountRate();
                                        saleBillDetail.setSubAmount(subAmount);
                                        insertOrReplaceSaleBillDetail(saleBillDetail);
                                    }
                                    // These refresh steps run once per row of the bill, not once
                                    // after the loop, so an empty bill never refreshes or saves
                                    // the totals.
                                    adapter.notifyDataSetChanged();
                                    // 更新金额
                                    countAmmount();
                                    insertOrReplaceSaleBill();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * This screen does not take goods through this path; it always returns false.
     */
    @Override
    public boolean doAddGood(SalePromotionDetail salePromotionDetail, Goods good, Double goodCount,
                             String bachId,
                             String goodUnitType,
                             Double origPrice,
                             Double realPrice) {
        return false;
    }

    @Override
    public boolean doAddGood(SalePromotionDetail salePromotionDetail, Goods good, Double goodCount,
                             String bachId,
                             String productionDate, String goodUnitType,
                             Double origPrice,
                             Double realPrice) {
        return false;
    }

    @Override
    public boolean doAddSalePromotionDetail(SalePromotionDetail salePromotionDetail) {
        return false;
    }

    @Override
    public boolean doAddGood(SalePromotionDetail salePromotionDetail, Goods good, Double goodCount, String bachId,
                             String productionDate, String goodUnitType,
                             Double origPrice, Double realPrice, List<GoodsTasteDetail> tasteDetailNames) {
        return false;
    }

    @Override
    public boolean doAddGoodAfter(AlertDialog create) {
        return false;
    }

    @Override
    public void startNewActivity(int actionId, Object data) {

    }

    @Override
    public void startNewActivityForResult(Object intent) {

    }

    /**
     * Returns null, so callers must not rely on a presenter from this screen.
     */
    @Override
    public InterfaceSaleBillPresenter getmPresenter() {
        return null;
    }

    @Override
    public void updateProductionDateOnAddPromotion() {

    }

    @Override
    public void setProductionDateOnAddPromotion(String productionDate) {
    }

    @Override
    public void showTips(String msg) {

    }

    interface HandlePice {
        void onHandle();
    }
}
