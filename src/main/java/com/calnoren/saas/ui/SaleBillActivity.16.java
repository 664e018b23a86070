package com.calnoren.saas.ui;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.pojo.server.GoodsEx;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.AddGoodsDialog;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import java.util.List;

public class SaleBillActivity extends BaseActivity implements
        View.OnClickListener, SaleBillContract.View, SaleBillContract.IShareView {

    /**
     * Validates one goods entry from the add-goods dialog and, if it passes, appends one bill
     * detail line for the unit or gift slot picked by goodsEx.getSize(), saves it, and recomputes
     * the bill totals. Returns false, after showing a message, as soon as any check fails; no
     * detail is added in that case.
     */
    public boolean doAddDHGood(AddGoodsDialog dialog, GoodsEx goodsEx, int other) {

        printOpLog("添加订货商品,口味->" + goodsEx.getName());

        String maxNumStr = dialog.getEtMaxNum().getText().toString();
        String maxPriceStr = dialog.getEtMaxPrice().getText().toString();

        String midNumStr = dialog.getEtMidNum().getText().toString();
        String midPriceStr = dialog.getEtMidPrice().getText().toString();

        String minNumStr = dialog.getEtMinNum().getText().toString();

        String minPriceStr = dialog.getEtMinPrice().getText().toString();

        String givedNumStr = dialog.getEtGivedNum().getText().toString();
        String midGivedNumStr = dialog.getEtMidgivedNum().getText().toString();
        String givedNum2Str = dialog.getEtGivedNum2().getText().toString();
        String midRemark = dialog.getEtMidRemark().getText().toString();
        String midGivedRemark = dialog.getEtMidgivedRemark().getText().toString();
        SaleBillDetail.GoodState goodState = dialog.getGoodState();
        String strWarehouseId = null;
        if (tvSelectck.getTag() != null) {
            strWarehouseId = tvSelectck.getTag().toString();
        }
        // At least one quantity field, priced or gift, must be non-empty. Price fields alone do
        // not count as input.
        if (StringUtils.isEmpty(maxNumStr) && StringUtils.isEmpty(minNumStr)
                && StringUtils.isEmpty(givedNumStr) && StringUtils.isEmpty(givedNum2Str)
                && StringUtils.isEmpty(midNumStr) && StringUtils.isEmpty(midGivedNumStr)) {
            showToast(R.string.msg_input_once);
            return false;
        }

        // A non-empty quantity may not parse to zero. Its matching price only has to be non-empty,
        // so a price of 0 is accepted. The same pattern repeats for the middle and small units.
        if (StringUtils.isNotEmpty(maxNumStr)) {
            if (0.0 == Utils.parseDouble(maxNumStr)) {
                showToast(R.string.msg_input_not_zero);
                return false;
            }
            if (StringUtils.isEmpty(maxPriceStr)) {
                showToast(R.string.msg_input_price_not_zero);
                return false;
            }
        }
        if (StringUtils.isNotEmpty(midNumStr)) {
            if (0.0 == Utils.parseDouble(midNumStr)) {
                showToast(R.string.msg_input_not_zero);
                return false;
            }
            if (StringUtils.isEmpty(midPriceStr)) {
                showToast(R.string.msg_input_price_not_zero);
                return false;
            }
        }
        if (StringUtils.isNotEmpty(minNumStr)) {
            if (0.0 == Utils.parseDouble(minNumStr)) {
                showToast(R.string.msg_input_not_zero);
                return false;
            }
            if (StringUtils.isEmpty(minPriceStr)) {
                showToast(R.string.msg_input_price_not_zero);
                return false;
            }
        }
        // Gift quantities only need to be non-zero. They have no price field, because gift lines
        // are always written with zero prices.
        if (StringUtils.isNotEmpty(givedNumStr)) {
            if (0.0 == Utils.parseDouble(givedNumStr)) {
                showToast(R.string.msg_input_not_zero);
                return false;
            }
        }
        if (StringUtils.isNotEmpty(midGivedNumStr)) {
            if (0.0 == Utils.parseDouble(midGivedNumStr)) {
                showToast(R.string.msg_input_not_zero);
                return false;
            }
        }
        if (StringUtils.isNotEmpty(givedNum2Str)) {
            if (0.0 == Utils.parseDouble(givedNum2Str)) {
                showToast(R.string.msg_input_not_zero);
                return false;
            }
        }

        String productDate = null;
        // A production date is handled only when this bill type and the goods' date state call for
        // one. Otherwise productDate stays null on every detail.
        if (SaleBillService.getInstance().hasProductDateStatus(billType, goodsEx.getProductionDateState())) {
            productDate = BillService.getPD_DATEFORMAT(Utils.getPD_literal2valueNoStrip(dialog.getEtProductDate().getText().toString()));
            //填写了生产日期或需严格校验时，才校验输入格式
            if (StringUtils.isNotEmpty(productDate) || SaleBillService.getInstance().hasStrictProductDateStatus(billType, goodsEx.getProductionDateState())) {
                if (!SaleBillService.getInstance().validateInputProductDate(productDate)) {
                    Toast.makeText(this, R.string.msg_inputproductdate_error, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            productDate = Utils.parseDate(Utils.parseDateFormat(productDate, "yyyyMMdd"), "yyyy-MM-dd");
        }
        Double inPreOrderQuantity = 0.0;//输入的预订单数量
        // isBack is forced to 1 here, so the pre-order quantity check below always runs. Every
        // non-gift detail also copies this 1. The pre-order amount recount at the end depends on
        // the same flag.
        dialog.setIsBack(1);
        if (dialog.getIsBack() == 1) {
            if (StringUtils.isNotEmpty(maxNumStr)) {
                Double tempMaxQuantity = Utils.parseDouble(maxNumStr);

                // A null unit factor counts each large unit as one base unit.
                if (goodsEx.getUnitFactor() == null) {
                    inPreOrderQuantity += tempMaxQuantity;
                } else {
                    inPreOrderQuantity += tempMaxQuantity * goodsEx.getUnitFactor();
                }

            }
            if (StringUtils.isNotEmpty(minNumStr)) {
                Double tempMinQuantity = Utils.parseDouble(minNumStr);
                inPreOrderQuantity += tempMinQuantity;
            }
            if (StringUtils.isNotEmpty(midNumStr)) {
                Double tempMidQuantity = Utils.parseDouble(midNumStr);
                // A null middle factor likewise counts each middle unit as one base unit.
                if (goodsEx.getMidUnitFactor() == null) {
                    inPreOrderQuantity += tempMidQuantity;
                } else {
                    inPreOrderQuantity += tempMidQuantity * goodsEx.getMidUnitFactor();
                }
            }

            // Every entered quantity is converted to base units before this comparison. For
            // example, 2 large at unit factor 12, plus 1 middle at factor 6, plus 3 small gives 24
            // + 6 + 3 = 33. The entry is rejected if 33 exceeds the remaining pre-order quantity.
            // Gift quantities are never counted here.
            if (inPreOrderQuantity > dialog.getLeftPreOrderQuantity()) {//输入商品的预订单数量 > 剩余预订单数量
                Toast.makeText(this, R.string.msg_preorderstock_error, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        Log.d("add Goods other = " + other);
        if (goodsEx != null)
            Log.d("SaleBillActivity", "add Goods goodsEx = " + goodsEx.getSize());

        // The returned goods record is not used.
        goodsDao.getGoodsById(String.valueOf(goodsEx.getId()));
        //大单位
        if (goodsEx.getSize() == 2) {
            SaleBillDetail detail = new SaleBillDetail();
            detail.setGuidePrice(goodsEx.getGuidePrice());
            detail.setGoodState(Integer.valueOf(goodState.getValue()), billType);
            detail.setProductionDate(productDate);
            detail.setProductionDateState(goodsEx.getProductionDateState());
            detail.setGoodsId(goodsEx.getId());
            detail.setGoodsName(goodsEx.getName());
            detail.setQuantity(goodsEx.getQuanlity());
            detail.setCurrUnitName(goodsEx.getPkgUnitName());
            detail.setPkgUnitName(goodsEx.getPkgUnitName());
            detail.setBaseUnitName(goodsEx.getBaseUnitName());
            // Double.parseDouble is used on the price, which validation guarantees is non-empty
            // when the large quantity was entered. The small price goes through Utils.parseDouble
            // instead and is kept only as the temporary price.
            detail.setRealPrice(Double.parseDouble(maxPriceStr));
            detail.setTempRealPrice(Utils.parseDouble(minPriceStr));
            detail.setPkgWholesale(goodsEx.getPkgWholesale());
            detail.setBaseWholesale(goodsEx.getBaseWholesale());
            // Specify-date options are copied only when the bill type and warehouse show that
            // setting. Otherwise they are cleared to null, so stale values from the goods never
            // reach the detail.
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                detail.setSpecifyDateOpt(goodsEx.getSpecifyDateOpt());
                detail.setSpecifyDateValue(goodsEx.getSpecifyDateValue());
                detail.setAcceptAdjust(goodsEx.getAcceptAdjust());
            } else {
                detail.setSpecifyDateOpt(null);
                detail.setSpecifyDateValue(null);
                detail.setAcceptAdjust(null);
            }
            // The original price equals the real price, so the discount computed below reflects no
            // markdown at entry time.
            detail.setOrigPrice(detail.getRealPrice());
            detail.setBarcode(goodsEx.getBaseBarcode());
            detail.setCurrUnitFactor(goodsEx.getUnitFactor());
            detail.setUnitFactor(goodsEx.getUnitFactor());

            detail.setRemark(dialog.getMaxRemark().getText().toString());
            detail.setBaseBarcode(goodsEx.getBaseBarcode());
            detail.setPkgBarcode(goodsEx.getPkgBarcode());
            detail.setCurrUnitFactorName(goodsEx.getUnitFactorName());
            detail.setIsBack(dialog.getIsBack());
            detail.setCurrUnitId(goodsEx.getPkgUnitId());
            // The subtotal is quantity times real price. For example, 3 at 10.5 gives 31.5.
            detail.setSubAmount(Utils.multiply(detail.getQuantity(),
                    detail.getRealPrice()));
            detail.setCostPrice(goodsEx.getCostPrice());
            detail.setDiscount(CommonService.getDiscount(detail.getOrigPrice(),
                    detail.getRealPrice()));
            detail.setPreOrderBillId(goodsEx.getPreOrderBillId());
            detail.setPreOrderBillDetailId(goodsEx.getPreOrderBillDetailId());
            detail.setPreOrderBillNo(goodsEx.getPreOrderBillNo());
            // The warehouse id comes from the tag of the selected warehouse view, read at the
            // start of this method.
            detail.setWarehouseId(Long.valueOf(strWarehouseId));
            listSaleBillDetails.add(detail);
            // The detail is added to the in-memory list and persisted in the same step, so both
            // hold the same lines.
            insertOrReplaceSaleBillDetail(detail);

            // The material detail is created with the same quantity and with the unit factor of
            // the line's unit.
            createMaterialSaleBillDetail(goodsEx, goodsEx.getQuanlity(),
                    goodsEx.getUnitFactor(), false);
        }
        //中单位
        if (goodsEx.getSize() == 1) {
            SaleBillDetail detail = new SaleBillDetail();
            detail.setGuidePrice(goodsEx.getGuidePrice());
            detail.setGoodState(Integer.valueOf(goodState.getValue()), billType);
            detail.setProductionDateState(goodsEx.getProductionDateState());
            detail.setGoodsId(goodsEx.getId());
            detail.setGoodsName(goodsEx.getName());
            detail.setBarcode(goodsEx.getBaseBarcode());
            detail.setPkgUnitName(goodsEx.getPkgUnitName());
            detail.setBaseUnitName(goodsEx.getBaseUnitName());
            detail.setProductionDate(productDate);
            detail.setIsBack(dialog.getIsBack());
            detail.setRemark(midRemark);
            detail.setQuantity(goodsEx.getQuanlity());
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                detail.setSpecifyDateOpt(goodsEx.getSpecifyDateOpt());
                detail.setSpecifyDateValue(goodsEx.getSpecifyDateValue());
                detail.setAcceptAdjust(goodsEx.getAcceptAdjust());
            } else {
                detail.setSpecifyDateOpt(null);
                detail.setSpecifyDateValue(null);
                detail.setAcceptAdjust(null);
            }
            // The middle-unit line takes its id, name and factor from the middle unit, while the
            // package and base names are kept for reference.
            detail.setCurrUnitId(goodsEx.getMidUnitId());
            detail.setCurrUnitName(goodsEx.getMidUnitName());
            detail.setCurrUnitFactor(goodsEx.getMidUnitFactor());
            detail.setCurrUnitFactorName(goodsEx.getUnitFactorName());
            detail.setRealPrice(Double.parseDouble(midPriceStr));
            detail.setOrigPrice(detail.getRealPrice());
            detail.setSubAmount(Utils.multiply(detail.getQuantity(),
                    detail.getRealPrice()));
            detail.setCostPrice(goodsEx.getCostPrice());
            detail.setDiscount(CommonService.getDiscount(detail.getOrigPrice(),
                    detail.getRealPrice()));
            detail.setPreOrderBillId(goodsEx.getPreOrderBillId());
            detail.setPreOrderBillDetailId(goodsEx.getPreOrderBillDetailId());
            detail.setPreOrderBillNo(goodsEx.getPreOrderBillNo());
            detail.setWarehouseId(Long.valueOf(strWarehouseId));
            listSaleBillDetails.add(detail);

            insertOrReplaceSaleBillDetail(detail);
            createMaterialSaleBillDetail(goodsEx, goodsEx.getQuanlity(),
                    goodsEx.getMidUnitFactor(), false);
        }
        //小单位
        if (goodsEx.getSize() == 0) {
            SaleBillDetail detail = new SaleBillDetail();
            detail.setGuidePrice(goodsEx.getGuidePrice());
            detail.setGoodState(Integer.valueOf(goodState.getValue()), billType);
            detail.setProductionDate(productDate);
            detail.setProductionDateState(goodsEx.getProductionDateState());
            detail.setGoodsId(goodsEx.getId());
            detail.setGoodsName(goodsEx.getName());
            detail.setQuantity(goodsEx.getQuanlity());
            detail.setPkgUnitName(goodsEx.getPkgUnitName());
            detail.setBaseUnitName(goodsEx.getBaseUnitName());
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                detail.setSpecifyDateOpt(goodsEx.getSpecifyDateOpt());
                detail.setSpecifyDateValue(goodsEx.getSpecifyDateValue());
                detail.setAcceptAdjust(goodsEx.getAcceptAdjust());
            } else {
                detail.setSpecifyDateOpt(null);
                detail.setSpecifyDateValue(null);
                detail.setAcceptAdjust(null);
            }
            // The large price field is stored as the temporary price on the small line.
            detail.setTempRealPrice(Utils.parseDouble(maxPriceStr));
            detail.setPkgWholesale(goodsEx.getPkgWholesale());
            detail.setBaseWholesale(goodsEx.getBaseWholesale());
            detail.setBarcode(goodsEx.getBaseBarcode());
            detail.setUnitFactor(goodsEx.getUnitFactor());

            detail.setRemark(dialog.getMinRemark().getText().toString());
            detail.setBaseBarcode(goodsEx.getBaseBarcode());
            detail.setPkgBarcode(goodsEx.getPkgBarcode());
            // The small unit is the base unit, so its factor is fixed at 1.0.
            detail.setCurrUnitFactor(1.0);
            detail.setCurrUnitName(goodsEx.getBaseUnitName());
            detail.setCurrUnitFactorName(goodsEx.getUnitFactorName());
            detail.setCurrUnitId(goodsEx.getBaseUnitId());
            detail.setRealPrice(Double.parseDouble(minPriceStr));
            detail.setOrigPrice(detail.getRealPrice());
            detail.setIsBack(dialog.getIsBack());
            detail.setSubAmount(Utils.multiply(detail.getQuantity(),
                    detail.getRealPrice()));
            detail.setCostPrice(goodsEx.getCostPrice());
            detail.setDiscount(CommonService.getDiscount(detail.getOrigPrice(),
                    detail.getRealPrice()));
            detail.setPreOrderBillId(goodsEx.getPreOrderBillId());
            detail.setPreOrderBillDetailId(goodsEx.getPreOrderBillDetailId());
            detail.setPreOrderBillNo(goodsEx.getPreOrderBillNo());
            detail.setWarehouseId(Long.valueOf(strWarehouseId));
            listSaleBillDetails.add(detail);
            insertOrReplaceSaleBillDetail(detail);
            createMaterialSaleBillDetail(goodsEx, goodsEx.getQuanlity(),
                    1.0, false);
        }
        //大包赠送
        if (goodsEx.getSize() == 5) {
            SaleBillDetail detail = new SaleBillDetail();
            detail.setGuidePrice(goodsEx.getGuidePrice());
            detail.setGoodState(Integer.valueOf(goodState.getValue()), billType);
            detail.setProductionDate(productDate);
            detail.setProductionDateState(goodsEx.getProductionDateState());
            detail.setGoodsId(goodsEx.getId());
            detail.setGoodsName(goodsEx.getName());
            detail.setQuantity(goodsEx.getQuanlity());
            detail.setCurrUnitName(goodsEx.getPkgUnitName());
            detail.setPkgUnitName(goodsEx.getPkgUnitName());
            detail.setBaseUnitName(goodsEx.getBaseUnitName());
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                detail.setSpecifyDateOpt(goodsEx.getSpecifyDateOpt());
                detail.setSpecifyDateValue(goodsEx.getSpecifyDateValue());
                detail.setAcceptAdjust(goodsEx.getAcceptAdjust());
            } else {
                detail.setSpecifyDateOpt(null);
                detail.setSpecifyDateValue(null);
                detail.setAcceptAdjust(null);
            }
            // Gift lines are never marked as returns. They carry zero prices, a zero subtotal and
            // no pre-order bill links, so they do not draw on the pre-order amount.
            detail.setIsBack(0);
            detail.setTempRealPrice(0.0);
            detail.setPkgWholesale(0.0);
            detail.setBaseWholesale(0.0);
            detail.setUnitFactor(goodsEx.getUnitFactor());
            detail.setBarcode(goodsEx.getBaseBarcode());
            detail.setRemark(dialog.getGiveRemark2().getText().toString());
            detail.setBaseBarcode(goodsEx.getBaseBarcode());
            detail.setPkgBarcode(goodsEx.getPkgBarcode());
            detail.setRealPrice(0.0);
            detail.setOrigPrice(0.0);
            detail.setCurrUnitFactor(goodsEx.getUnitFactor());
            detail.setCurrUnitFactorName(goodsEx.getUnitFactorName());
            detail.setCurrUnitId(goodsEx.getPkgUnitId());
            detail.setSubAmount(0.0);
            detail.setCostPrice(goodsEx.getCostPrice());
            detail.setPreOrderBillId(null);
            detail.setPreOrderBillDetailId(null);
            detail.setPreOrderBillNo(null);
            detail.setWarehouseId(Long.valueOf(strWarehouseId));
            listSaleBillDetails.add(detail);
            insertOrReplaceSaleBillDetail(detail);
            createMaterialSaleBillDetail(goodsEx, goodsEx.getQuanlity(),
                    goodsEx.getUnitFactor(), false);
        }
        //中包赠送
        if (goodsEx.getSize() == 4) {
            SaleBillDetail detail = new SaleBillDetail();
            detail.setGuidePrice(goodsEx.getGuidePrice());
            detail.setGoodState(Integer.valueOf(goodState.getValue()), billType);
            detail.setProductionDate(productDate);
            detail.setProductionDateState(goodsEx.getProductionDateState());
            detail.setGoodsId(goodsEx.getId());
            detail.setGoodsName(goodsEx.getName());
            detail.setIsBack(0);
            // The middle unit name set on the next line replaces this value.
            detail.setCurrUnitName(goodsEx.getPkgUnitName());
            detail.setCurrUnitName(goodsEx.getMidUnitName());
            detail.setPkgUnitName(goodsEx.getPkgUnitName());
            detail.setBaseUnitName(goodsEx.getBaseUnitName());
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                detail.setSpecifyDateOpt(goodsEx.getSpecifyDateOpt());
                detail.setSpecifyDateValue(goodsEx.getSpecifyDateValue());
                detail.setAcceptAdjust(goodsEx.getAcceptAdjust());
            } else {
                detail.setSpecifyDateOpt(null);
                detail.setSpecifyDateValue(null);
                detail.setAcceptAdjust(null);
            }
            detail.setRealPrice(0.0);
            detail.setOrigPrice(0.0);
            detail.setBarcode(goodsEx.getBaseBarcode());
            detail.setQuantity(goodsEx.getQuanlity());
            detail.setRemark(midGivedRemark);
            detail.setCurrUnitId(goodsEx.getMidUnitId());
            detail.setCurrUnitFactor(goodsEx.getMidUnitFactor());
            detail.setCurrUnitFactorName(goodsEx.getUnitFactorName());
            detail.setSubAmount(0.0);
            detail.setCostPrice(goodsEx.getCostPrice());
            detail.setPreOrderBillId(null);
            detail.setPreOrderBillDetailId(null);
            detail.setPreOrderBillNo(null);
            detail.setWarehouseId(Long.valueOf(strWarehouseId));
            listSaleBillDetails.add(detail);

            insertOrReplaceSaleBillDetail(detail);
            createMaterialSaleBillDetail(goodsEx, goodsEx.getQuanlity(),
                    goodsEx.getMidUnitFactor(), false);
        }
        //小包赠送
        if (goodsEx.getSize() == 3) {
            SaleBillDetail detail = new SaleBillDetail();
            detail.setGuidePrice(goodsEx.getGuidePrice());
            detail.setGoodState(Integer.valueOf(goodState.getValue()), billType);
            detail.setProductionDate(productDate);
            detail.setProductionDateState(goodsEx.getProductionDateState());
            detail.setGoodsId(goodsEx.getId());
            detail.setGoodsName(goodsEx.getName());
            detail.setQuantity(goodsEx.getQuanlity());
            detail.setCurrUnitName(goodsEx.getBaseUnitName());
            detail.setPkgUnitName(goodsEx.getPkgUnitName());
            detail.setBaseUnitName(goodsEx.getBaseUnitName());
            detail.setTempRealPrice(0.0);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                detail.setSpecifyDateOpt(goodsEx.getSpecifyDateOpt());
                detail.setSpecifyDateValue(goodsEx.getSpecifyDateValue());
                detail.setAcceptAdjust(goodsEx.getAcceptAdjust());
            } else {
                detail.setSpecifyDateOpt(null);
                detail.setSpecifyDateValue(null);
                detail.setAcceptAdjust(null);
            }
            detail.setIsBack(0);
            detail.setRealPrice(0.0);
            detail.setOrigPrice(0.0);
            detail.setPkgWholesale(0.0);
            detail.setBaseWholesale(0.0);
            detail.setBarcode(goodsEx.getBaseBarcode());
            // Small gifts use the base unit, so the factor is 1.0. The goods unit factor is still
            // kept in unitFactor.
            detail.setCurrUnitFactor(1.0);
            detail.setUnitFactor(goodsEx.getUnitFactor());
            detail.setRemark(dialog.getGiveRemark().getText().toString());
            detail.setBaseBarcode(goodsEx.getBaseBarcode());
            detail.setPkgBarcode(goodsEx.getPkgBarcode());
            detail.setCurrUnitFactorName(goodsEx.getUnitFactorName());
            detail.setCurrUnitId(goodsEx.getBaseUnitId());
            detail.setSubAmount(0.0);
            detail.setCostPrice(goodsEx.getCostPrice());
            detail.setPreOrderBillId(null);
            detail.setPreOrderBillDetailId(null);
            detail.setPreOrderBillNo(null);
            detail.setWarehouseId(Long.valueOf(strWarehouseId));
            listSaleBillDetails.add(detail);
            insertOrReplaceSaleBillDetail(detail);
            createMaterialSaleBillDetail(goodsEx, goodsEx.getQuanlity(),
                    1.0, false);
        }
        // The list is scrolled to the bottom so the appended line is visible.
        scrollToBottom();


        // The pre-order amount is recounted only for returned lines on normal or order bills, and
        // before the bill totals are recounted.
        if (dialog.getIsBack() == 1 && (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue())) {
            countPreOrderAmount();
        }
        // The totals are recomputed before the bill is saved, so the stored bill includes the new
        // detail.
        countAmmount();
        insertOrReplaceSaleBill();
        clearSearchInput();
        doLoadTotalquantity();
        return true;
    }

    private List<SaleBillDetail> listSaleBillDetails;
    private GoodsDao goodsDao;

    private int billType = -1;
    TextView tvSelectck;

}
