package com.calnoren.saas.ui;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.bill.pushbill.PushBillContract;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import java.util.ArrayList;
import java.util.List;

/** 输入框+推单列表模式 */
public class PushBillDetailActivity extends BaseActivity
        implements View.OnClickListener, PushBillContract.View {

    private List<SaleBillDetail> listSaleBillDetails;

    @BindView(R.id.et_goods_search)
    EditText goodsSearch;
    TextView tvSelectck;
    /** 用于标识推单界面或订单界面的billType */
    private int billType = Constants.BillType.PUSH.getValue();

    /**
     * Adds one bill detail row for each unit (pkg, mid, base) that has a non-null quantity, then
     * one row for each gift unit with a non-null gift quantity. A quantity of zero still produces
     * a row, because only null is checked. The rows are appended in a fixed order: pkg, mid, base,
     * then gift pkg, gift mid, gift base. The method always returns true.
     */
    public boolean doAddGoodNew(Goods goods) {

        Double pkgQuantity = goods.getPkgQuantity();
        Double baseQuantity = goods.getBaseQuantity();
        Double midQuantity = goods.getMidQuantity();
        Double pkgRealPrice = goods.getPkgRealPrice();
        Double midRealPrice = goods.getMidRealPrice();
        Double baseRealPrice = goods.getBaseRealPrice();
        Double baseGiveQuantity = goods.getBaseGiveQuantity();
        Double midGiveQuantity = goods.getMidGiveQuantity();
        Double pkgGiveQuantity = goods.getPkgGiveQuantity();
        // 明细行小计
        Double pkgAmount = Utils.multiply(pkgQuantity, pkgRealPrice);
        Double midAmount = Utils.multiply(midQuantity, midRealPrice);
        Double baseAmount = Utils.multiply(baseQuantity, baseRealPrice);

        // One state, taken from goods.isBack(), is shared by every row this call creates. Paid
        // rows and gift rows therefore never differ in state.
        SaleBillDetail.GoodState state;
        if (goods.isBack()) {
            state = SaleBillDetail.GoodState.REJECT;
        } else {
            state = SaleBillDetail.GoodState.SALE;
        }
        // The warehouse id is read once from the selector's tag and reused for all rows. If the
        // tag is null or empty, no row gets a warehouse id.
        String warehouseId = null;
        if (tvSelectck.getTag() != null) {
            warehouseId = tvSelectck.getTag().toString();
        }
        ArrayList<GoodsTasteDetail> pkgTasteDetailList = new ArrayList<>();
        ArrayList<GoodsTasteDetail> midTasteDetailList = new ArrayList<>();
        ArrayList<GoodsTasteDetail> baseTasteDetailList = new ArrayList<>();
        // The taste and specification split is collected once per unit here. Each list is then
        // attached only to the row of the matching unit.
        updateGoodsTasteDetail(
                goods.getSpecifGoods(), pkgTasteDetailList, midTasteDetailList, baseTasteDetailList);

        ArrayList<GoodsTasteDetail> pkgTasteDetailGiveList = new ArrayList<>();
        ArrayList<GoodsTasteDetail> midTasteDetailGiveList = new ArrayList<>();
        ArrayList<GoodsTasteDetail> baseTasteDetailGiveList = new ArrayList<>();
        // Gift rows get their own taste lists, built from the gift specifications. Paid taste
        // quantities and gift taste quantities are never mixed.
        updateGoodsTasteDetail(
                goods.getSpecifGoodsGive(),
                pkgTasteDetailGiveList,
                midTasteDetailGiveList,
                baseTasteDetailGiveList);
        // Every row of this goods item shares the same production date.
        String productionDate = getGoodsProductionDate(goods);

        // 判断主单位是否有数据
        if (pkgQuantity != null) {
            // 生成pkg数据
            SaleBillDetail saleBillDetail = new SaleBillDetail();
            // The state is passed with billType, so the stored value depends on whether this
            // screen is a push bill or an order.
            saleBillDetail.setGoodState(state.getValue(), billType);
            saleBillDetail.setProductionDate(productionDate);
            saleBillDetail.setProductionDateState(goods.getProductionDateState());
            saleBillDetail.setGoodsId(goods.getId());
            saleBillDetail.setGoodsName(goods.getName());
            saleBillDetail.setQuantity(pkgQuantity);

            saleBillDetail.setCurrUnitName(goods.getPkgUnitName());
            saleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            saleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            saleBillDetail.setRealPrice(pkgRealPrice);
            // The specify-date options are copied only when the config allows them for this bill
            // type and warehouse. Otherwise they are cleared to null, so stale values from the
            // goods are never stored. The check is repeated for each row.
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                saleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                saleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                saleBillDetail.setSpecifyDateOpt(null);
                saleBillDetail.setSpecifyDateValue(null);
                saleBillDetail.setAcceptAdjust(null);
            }
            // The temp real price of the pkg row holds the base real price. The base row does the
            // reverse and holds the pkg real price.
            saleBillDetail.setTempRealPrice(baseRealPrice);
            saleBillDetail.setPkgWholesale(goods.getPkgWholesale());
            saleBillDetail.setBaseWholesale(goods.getBaseWholesale());
            // When the variable-price reference setting is 1, the original price is the goods'
            // original pkg price. Otherwise it is the pkg wholesale price. The discount below is
            // computed against whichever one is chosen here.
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail.setOrigPrice(goods.getPkgOrigPrice());
            } else {
                saleBillDetail.setOrigPrice(goods.getPkgWholesale());
            }
            saleBillDetail.setBarcode(goods.getBaseBarcode());
            // The pkg unit converts to base units by the goods' unit factor.
            saleBillDetail.setCurrUnitFactor(goods.getUnitFactor());
            saleBillDetail.setUnitFactor(goods.getUnitFactor());
            saleBillDetail.setRemark(goods.getPkgRemark());
            saleBillDetail.setBaseBarcode(goods.getBaseBarcode());
            saleBillDetail.setPkgBarcode(goods.getPkgBarcode());
            saleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            saleBillDetail.setIsBack(0);
            saleBillDetail.setCurrUnitId(goods.getPkgUnitId());
            saleBillDetail.setSubAmount(pkgAmount);
            saleBillDetail.setCostPrice(goods.getCostPrice());
            saleBillDetail.setGoodsTasteDetail(pkgTasteDetailList);
            // 根据原价和实价计算折扣
            saleBillDetail.setDiscount(
                    CommonService.getDiscount(saleBillDetail.getOrigPrice(), saleBillDetail.getRealPrice()));
            // 设置商品所在仓库
            if (warehouseId != null && !warehouseId.equals("")) {
                // Long.valueOf throws NumberFormatException if the tag text is not a number.
                saleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }

            // The row is added to the in-memory list first, then the view scrolls to the bottom,
            // and then the row is persisted. The list and the stored rows grow together, one row
            // at a time.
            listSaleBillDetails.add(saleBillDetail);
            goToButtom();
            insertOrReplaceSaleBillDetail(saleBillDetail);

            // The material rows are created with the quantity and this unit's factor, so they
            // scale the quantity into base units.
            createMaterialSaleBillDetail(goods, pkgQuantity, goods.getUnitFactor());

        }

        // The mid row uses the mid unit factor and the mid prices. Its original price follows the
        // same variable-price reference rule as the pkg row.
        if (midQuantity != null) {
            SaleBillDetail saleBillDetail = new SaleBillDetail();

            saleBillDetail.setGoodState(state.getValue(), billType);
            saleBillDetail.setProductionDateState(goods.getProductionDateState());
            saleBillDetail.setGoodsId(goods.getId());
            saleBillDetail.setGoodsName(goods.getName());
            saleBillDetail.setBarcode(goods.getBaseBarcode());
            saleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            saleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            saleBillDetail.setProductionDate(productionDate);
            saleBillDetail.setIsBack(0);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                saleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                saleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                saleBillDetail.setSpecifyDateOpt(null);
                saleBillDetail.setSpecifyDateValue(null);
                saleBillDetail.setAcceptAdjust(null);
            }
            saleBillDetail.setRemark(goods.getMidRemark());
            saleBillDetail.setQuantity(midQuantity);
            saleBillDetail.setCurrUnitId(goods.getMidUnitId());
            saleBillDetail.setCurrUnitName(goods.getMidUnitName());
            // The current unit factor here is the mid factor, not the pkg unit factor.
            saleBillDetail.setCurrUnitFactor(goods.getMidUnitFactor());
            saleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            saleBillDetail.setRealPrice(midRealPrice);
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail.setOrigPrice(goods.getMidOrigPrice());
            } else {
                saleBillDetail.setOrigPrice(goods.getMidWholesale());
            }

            saleBillDetail.setSubAmount(midAmount);
            saleBillDetail.setCostPrice(goods.getCostPrice());
            saleBillDetail.setGoodsTasteDetail(midTasteDetailList);
            // 根据原价和实价计算折扣
            saleBillDetail.setDiscount(
                    CommonService.getDiscount(saleBillDetail.getOrigPrice(), saleBillDetail.getRealPrice()));
            // 设置商品所在仓库
            if (warehouseId != null && !warehouseId.equals("")) {
                saleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(saleBillDetail);
            goToButtom();
            insertOrReplaceSaleBillDetail(saleBillDetail);
            createMaterialSaleBillDetail(goods, midQuantity, goods.getMidUnitFactor());
        }
        // The base row always has a current unit factor of 1, because the base unit is the
        // reference unit.
        if (baseQuantity != null) {
            SaleBillDetail saleBillDetail = new SaleBillDetail();
            saleBillDetail.setGoodState(state.getValue(), billType);
            saleBillDetail.setProductionDate(productionDate);
            saleBillDetail.setProductionDateState(goods.getProductionDateState());
            saleBillDetail.setGoodsId(goods.getId());
            saleBillDetail.setGoodsName(goods.getName());
            saleBillDetail.setQuantity(baseQuantity);

            saleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            saleBillDetail.setBaseUnitName(goods.getBaseUnitName());

            saleBillDetail.setTempRealPrice(pkgRealPrice);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                saleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                saleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                saleBillDetail.setSpecifyDateOpt(null);
                saleBillDetail.setSpecifyDateValue(null);
                saleBillDetail.setAcceptAdjust(null);
            }
            saleBillDetail.setPkgWholesale(goods.getPkgWholesale());
            saleBillDetail.setBaseWholesale(goods.getBaseWholesale());
            saleBillDetail.setBarcode(goods.getBaseBarcode());
            saleBillDetail.setUnitFactor(goods.getUnitFactor());
            saleBillDetail.setRemark(goods.getBaseRemark());
            saleBillDetail.setBaseBarcode(goods.getBaseBarcode());
            saleBillDetail.setPkgBarcode(goods.getPkgBarcode());
            saleBillDetail.setCurrUnitFactor(1d);
            saleBillDetail.setCurrUnitName(goods.getBaseUnitName());
            saleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            saleBillDetail.setCurrUnitId(goods.getBaseUnitId());
            saleBillDetail.setRealPrice(baseRealPrice);
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail.setOrigPrice(goods.getBaseOrigPrice());
            } else {
                saleBillDetail.setOrigPrice(goods.getBaseWholesale());
            }
            saleBillDetail.setIsBack(0);

            saleBillDetail.setSubAmount(baseAmount);
            saleBillDetail.setCostPrice(goods.getCostPrice());
            saleBillDetail.setGoodsTasteDetail(baseTasteDetailList);
            // 根据原价和实价计算折扣
            saleBillDetail.setDiscount(
                    CommonService.getDiscount(saleBillDetail.getOrigPrice(), saleBillDetail.getRealPrice()));
            // 设置商品所在仓库
            if (warehouseId != null && !warehouseId.equals("")) {
                saleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(saleBillDetail);
            goToButtom();
            insertOrReplaceSaleBillDetail(saleBillDetail);
            createMaterialSaleBillDetail(goods, baseQuantity, 1d);
        }
        // Gift rows are stored at zero real price, zero temp price and zero subtotal. The pkg and
        // base wholesale prices are also zero on gift pkg and gift base rows. The original price
        // is still set by the variable-price rule, but no discount is computed for gift rows.
        if (pkgGiveQuantity != null) {
            SaleBillDetail saleBillDetail = new SaleBillDetail();

            saleBillDetail.setGoodState(state.getValue(), billType);
            saleBillDetail.setProductionDate(productionDate);
            saleBillDetail.setProductionDateState(goods.getProductionDateState());
            saleBillDetail.setGoodsId(goods.getId());
            saleBillDetail.setGoodsName(goods.getName());
            saleBillDetail.setQuantity(pkgGiveQuantity);

            saleBillDetail.setCurrUnitName(goods.getPkgUnitName());
            saleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            saleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            saleBillDetail.setTempRealPrice(0d);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                saleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                saleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                saleBillDetail.setSpecifyDateOpt(null);
                saleBillDetail.setSpecifyDateValue(null);
                saleBillDetail.setAcceptAdjust(null);
            }
            saleBillDetail.setPkgWholesale(0d);
            saleBillDetail.setBaseWholesale(0d);
            saleBillDetail.setUnitFactor(goods.getUnitFactor());
            saleBillDetail.setBarcode(goods.getBaseBarcode());
            saleBillDetail.setRemark(goods.getGiveRemark());
            saleBillDetail.setBaseBarcode(goods.getBaseBarcode());
            saleBillDetail.setPkgBarcode(goods.getPkgBarcode());
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail.setOrigPrice(goods.getPkgOrigPrice());
            } else {
                saleBillDetail.setOrigPrice(goods.getPkgWholesale());
            }
            saleBillDetail.setRealPrice(0d);
            saleBillDetail.setCurrUnitFactor(goods.getUnitFactor());
            saleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            saleBillDetail.setCurrUnitId(goods.getPkgUnitId());

            // A gift row adds nothing to the amount, even though its quantity is recorded.
            saleBillDetail.setSubAmount(0d);
            saleBillDetail.setCostPrice(goods.getCostPrice());
            saleBillDetail.setGoodsTasteDetail(pkgTasteDetailGiveList);
            // 设置商品所在仓库
            if (warehouseId != null && !warehouseId.equals("")) {
                saleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(saleBillDetail);
            goToButtom();
            insertOrReplaceSaleBillDetail(saleBillDetail);
            // Gift quantities still create material rows, scaled by the same unit factor as the
            // paid pkg row.
            createMaterialSaleBillDetail(goods, pkgGiveQuantity, goods.getUnitFactor());

        }
        // The gift mid row uses the mid unit id and the mid unit factor. Like the other gift rows,
        // it has zero price and zero subtotal.
        if (midGiveQuantity != null) {
            SaleBillDetail saleBillDetail = new SaleBillDetail();
            saleBillDetail.setGoodState(state.getValue(), billType);

            saleBillDetail.setProductionDate(productionDate);
            saleBillDetail.setProductionDateState(goods.getProductionDateState());
            saleBillDetail.setGoodsId(goods.getId());
            saleBillDetail.setGoodsName(goods.getName());

            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                saleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                saleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                saleBillDetail.setSpecifyDateOpt(null);
                saleBillDetail.setSpecifyDateValue(null);
                saleBillDetail.setAcceptAdjust(null);
            }
            saleBillDetail.setCurrUnitName(goods.getPkgUnitName());
            saleBillDetail.setCurrUnitName(goods.getMidUnitName());
            saleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            saleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            saleBillDetail.setRealPrice(0d);
            saleBillDetail.setBarcode(goods.getBaseBarcode());
            saleBillDetail.setQuantity(midGiveQuantity);
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail.setOrigPrice(goods.getMidOrigPrice());
            } else {
                saleBillDetail.setOrigPrice(goods.getMidWholesale());
            }

            saleBillDetail.setRemark(goods.getGiveRemark());
            saleBillDetail.setCurrUnitId(goods.getMidUnitId());
            saleBillDetail.setCurrUnitFactor(goods.getMidUnitFactor());
            saleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());

            saleBillDetail.setSubAmount(0d);
            saleBillDetail.setCostPrice(goods.getCostPrice());
            saleBillDetail.setGoodsTasteDetail(midTasteDetailGiveList);
            // 设置商品所在仓库
            if (warehouseId != null && !warehouseId.equals("")) {
                saleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(saleBillDetail);
            goToButtom();
            insertOrReplaceSaleBillDetail(saleBillDetail);
            createMaterialSaleBillDetail(goods, midGiveQuantity, goods.getMidUnitFactor());

        }
        // The gift base row has a current unit factor of 1, matching the paid base row.
        if (baseGiveQuantity != null) {
            SaleBillDetail saleBillDetail = new SaleBillDetail();
            saleBillDetail.setGoodState(state.getValue(), billType);
            saleBillDetail.setProductionDate(productionDate);
            saleBillDetail.setProductionDateState(goods.getProductionDateState());
            saleBillDetail.setGoodsId(goods.getId());
            saleBillDetail.setGoodsName(goods.getName());
            saleBillDetail.setQuantity(baseGiveQuantity);
            saleBillDetail.setCurrUnitName(goods.getBaseUnitName());
            saleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            saleBillDetail.setBaseUnitName(goods.getBaseUnitName());

            saleBillDetail.setRealPrice(0d);
            saleBillDetail.setTempRealPrice(0d);
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail.setOrigPrice(goods.getBaseOrigPrice());
            } else {
                saleBillDetail.setOrigPrice(goods.getBaseWholesale());
            }
            saleBillDetail.setPkgWholesale(0d);
            saleBillDetail.setBaseWholesale(0d);
            saleBillDetail.setBarcode(goods.getBaseBarcode());
            saleBillDetail.setCurrUnitFactor(1d);
            saleBillDetail.setUnitFactor(goods.getUnitFactor());
            saleBillDetail.setRemark(goods.getGiveRemark());
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                saleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                saleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                saleBillDetail.setSpecifyDateOpt(null);
                saleBillDetail.setSpecifyDateValue(null);
                saleBillDetail.setAcceptAdjust(null);
            }
            saleBillDetail.setBaseBarcode(goods.getBaseBarcode());
            saleBillDetail.setPkgBarcode(goods.getPkgBarcode());
            saleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            saleBillDetail.setCurrUnitId(goods.getBaseUnitId());

            saleBillDetail.setSubAmount(0d);
            saleBillDetail.setCostPrice(goods.getCostPrice());
            saleBillDetail.setGoodsTasteDetail(baseTasteDetailGiveList);
            // 设置商品所在仓库
            if (warehouseId != null && !warehouseId.equals("")) {
                saleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(saleBillDetail);
            goToButtom();
            insertOrReplaceSaleBillDetail(saleBillDetail);
            createMaterialSaleBillDetail(goods, baseGiveQuantity, 1d);
        }

        // Totals are recalculated only after every row for this goods item has been added. That
        // way the bill amount covers all of them at once.
        countAmmount();

        // The bill header is saved after its detail rows, so it reflects the recalculated totals.
        insertOrReplaceSaleBill();
        // The search box is cleared so the next goods item can be entered.
        goodsSearch.setText("");
        doLoadTotalquantity();
        return true;
    }

    /**
     * Sorts each specification entry's pkg, mid and base quantities into the three given lists.
     * One entry can add a detail to one, two or all three lists. If the source list is null,
     * nothing is added and the lists keep whatever they already held. Null entries are skipped.
     */
    private void updateGoodsTasteDetail(
            List<Goods> specifGoods,
            List<GoodsTasteDetail> pkgTasteDetailList,
            List<GoodsTasteDetail> midTasteDetailList,
            List<GoodsTasteDetail> baseTasteDetailList) {

        if (specifGoods == null) {
            return;
        }

        for (Goods goods : specifGoods) {

            if (goods == null) {
                continue;
            }

            // Unlike the detail rows above, a zero quantity is skipped here. A taste detail is
            // never recorded with zero units.
            if (goods.getPkgQuantity() != null && goods.getPkgQuantity().doubleValue() != 0) {
                // pkg
                GoodsTasteDetail pkgDetail = new GoodsTasteDetail();
                pkgDetail.setId(goods.getId());
                pkgDetail.setNum(goods.getPkgQuantity());
                // The original number starts equal to the number, so later adjustments can be
                // compared against the quantity that was first entered.
                pkgDetail.setOrigNum(goods.getPkgQuantity());
                pkgDetail.setName(goods.getName());
                pkgDetail.setTaste(goods.getSpecifications1());
                // The barcode is always the entry's base barcode, whatever the unit.
                pkgDetail.setBarcode(goods.getBaseBarcode());
                pkgDetail.setAcceptAdjust(goods.getAcceptAdjust());
                pkgDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                pkgDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                pkgTasteDetailList.add(pkgDetail);
            }

            if (goods.getMidQuantity() != null && goods.getMidQuantity().doubleValue() != 0) {
                // mid
                GoodsTasteDetail midDetail = new GoodsTasteDetail();
                midDetail.setId(goods.getId());
                midDetail.setNum(goods.getMidQuantity());
                midDetail.setOrigNum(goods.getMidQuantity());
                midDetail.setName(goods.getName());
                midDetail.setTaste(goods.getSpecifications1());
                midDetail.setBarcode(goods.getBaseBarcode());
                midDetail.setAcceptAdjust(goods.getAcceptAdjust());
                midDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                midDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                midTasteDetailList.add(midDetail);
            }

            if (goods.getBaseQuantity() != null && goods.getBaseQuantity().doubleValue() != 0) {
                // base
                GoodsTasteDetail baseDetail = new GoodsTasteDetail();
                baseDetail.setId(goods.getId());
                baseDetail.setNum(goods.getBaseQuantity());
                baseDetail.setOrigNum(goods.getBaseQuantity());
                baseDetail.setName(goods.getName());
                baseDetail.setTaste(goods.getSpecifications1());
                baseDetail.setBarcode(goods.getBaseBarcode());
                baseDetail.setAcceptAdjust(goods.getAcceptAdjust());
                baseDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                baseDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                baseTasteDetailList.add(baseDetail);
            }
        }
    }
}
