package com.calnoren.saas.ui;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.AddGoodsDialog;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import java.util.List;

public class SaleBillActivity extends BaseActivity  implements View.OnClickListener, SaleBillContract.View, SaleBillContract.IShareView {
    private List<SaleBillDetail> listSaleBillDetails;
    /**
     * The bill type is -1 until it is set. With -1, neither the lowest-price check nor the
     * pre-order amount recount runs.
     */
    private int billType = -1;
    TextView tvSelectck;
    /**
     * Turns the add-goods dialog into up to six bill detail rows for one product: sold quantities
     * in package, mid and base units, then free quantities in the same three units. It returns
     * false with a toast and adds nothing if any check fails. It returns true once the rows are
     * added, saved and the totals recounted.
     */
    public boolean doAddDHGood(final AddGoodsDialog customDialog, final Goods goods, int goodType) {
        printOpLog("添加订货商品->" + goods.getName());
        String maxNum = customDialog.getEtMaxNum().getText().toString();
        String maxPrice = customDialog.getEtMaxPrice().getText().toString();
        String minNum = customDialog.getEtMinNum().getText().toString();
        String minPrice = customDialog.getEtMinPrice().getText().toString();

        String giveNum = customDialog.getEtGivedNum().getText().toString();
        String giveNum2Str = customDialog.getEtGivedNum2().getText().toString();


        String midNum = customDialog.getEtMidNum().getText().toString();
        String midPrice = customDialog.getEtMidPrice().getText().toString();
        String midgivedNumStr = customDialog.getEtMidgivedNum().getText().toString();
        String midRemarkStr = customDialog.getEtMidRemark().getText().toString();
        String midgivedRemarkStr = customDialog.getEtMidgivedRemark().getText().toString();
        String pkgSubAmountStr = customDialog.getEtPkgSubAmount().getText().toString();
        String midSubAmountStr = customDialog.getEtMidSubAmount().getText().toString();
        String baseSubAmountStr = customDialog.getEtBaseSubAmount().getText().toString();
        SaleBillDetail.GoodState goodState = customDialog.getGoodState();
        String WarehouseId = null;
        // The selected warehouse id is kept as the tag of the warehouse text view. When there is
        // no tag, the rows are left without a warehouse id.
        if (tvSelectck.getTag() != null) {
            WarehouseId = tvSelectck.getTag().toString();
        }
        // At least one sold or free quantity must be entered. Prices alone do not count.
        if (StringUtils.isEmpty(maxNum) && StringUtils.isEmpty(minNum) && StringUtils.isEmpty(giveNum) && StringUtils.isEmpty(giveNum2Str)
                && StringUtils.isEmpty(midNum) && StringUtils.isEmpty(midgivedNumStr)) {
            showToast(R.string.msg_input_once);

            return false;
        }
        // A package quantity must be non-zero and needs a package price. This is also what makes
        // the Double.parseDouble of maxPrice further down receive a non-empty string.
        if (StringUtils.isNotEmpty(maxNum)) {
            if (0 == Utils.parseDouble(maxNum)) {
                showToast(R.string.msg_input_not_zero);

                return false;
            }
            if (StringUtils.isEmpty(maxPrice)) {
                showToast(R.string.msg_input_price_not_zero);

                return false;
            }
        }
        // The same rule applies to the mid unit: a non-zero quantity with a price.
        if (StringUtils.isNotEmpty(midNum)) {
            if (0 == Utils.parseDouble(midNum)) {
                showToast(R.string.msg_input_not_zero);

                return false;
            }
            if (StringUtils.isEmpty(midPrice)) {
                showToast(R.string.msg_input_price_not_zero);

                return false;
            }
        }
        // The same rule applies to the base unit: a non-zero quantity with a price.
        if (StringUtils.isNotEmpty(minNum)) {
            if (0 == Utils.parseDouble(minNum)) {
                showToast(R.string.msg_input_not_zero);

                return false;
            }
            if (StringUtils.isEmpty(minPrice)) {
                showToast(R.string.msg_input_price_not_zero);

                return false;
            }
        }
        // Free quantities only need to be non-zero. They take no price, because their rows are
        // priced at 0 below.
        if (StringUtils.isNotEmpty(giveNum) && 0 == Utils.parseDouble(giveNum)) {
            showToast(R.string.msg_input_not_zero);

            return false;
        }
        if (StringUtils.isNotEmpty(midgivedNumStr) && 0 == Utils.parseDouble(midgivedNumStr)) {
            showToast(R.string.msg_input_not_zero);

            return false;
        }
        if (StringUtils.isNotEmpty(giveNum2Str) && 0 == Utils.parseDouble(giveNum2Str)) {
            showToast(R.string.msg_input_not_zero);

            return false;
        }


        String productionDate = "";
        //生产日期验证
        if (goods.isNeedCheckGoodsDate() && SaleBillService.getInstance().hasProductDateStatus(billType , goods.getProductionDateState()) && !isOrderBillAndCloudWareHouse()) {
            String inputProductDate = BillService.getPD_DATEFORMAT(Utils.getPD_literal2valueNoStrip(customDialog.getEtProductDate().getText().toString()));

            // When no date is entered and strict dates are not switched on for all bills, the date
            // checks are skipped. The date is still converted to the same yyyy-MM-dd form.
            if (StringUtils.isNotEmpty(inputProductDate) || SaleBillService.isOpenAllBillStrictDate()) {
                //校验输入的生产日期
                if (!SaleBillService.getInstance().validateInputProductDate(inputProductDate)) {
                    Toast.makeText(SaleBillActivity.this, R.string.msg_inputproductdate_error, Toast.LENGTH_SHORT).show();

                    return false;
                }
                //生产日期大于当前日期提示语
                if (SaleBillService.getInstance().validateInputProductIsAfterToday(inputProductDate)) {
                    Toast.makeText(SaleBillActivity.this, R.string.msg_inputproductdate_error2, Toast.LENGTH_SHORT).show();
                    return false;
                }

                productionDate = Utils.parseDate(Utils.parseDateFormat(inputProductDate, "yyyyMMdd"), "yyyy-MM-dd");
            } else {
                productionDate = Utils.parseDate(Utils.parseDateFormat(inputProductDate, "yyyyMMdd"), "yyyy-MM-dd");
            }
        }
        // goodType 1 sets the dialog's back flag. Everything below reads that flag from the
        // dialog, not from goodType, so the flag must be set before the quantity check.
        if (goodType == 1) {
            customDialog.setIsBack(1);
        }

        //验证数量不超过预订单剩余数量
        Double num = 0.0;
        // Pre-order rows may not exceed the remaining pre-order quantity, counted in base units. A
        // null unit factor counts one to one. For example, 2 packages at factor 12, plus 1 mid at
        // factor 6, plus 3 base is 24 + 6 + 3 = 33. Free quantities are not part of this sum.
        if (customDialog.getIsBack() == 1) {
            if (StringUtils.isNotEmpty(maxNum)) {
                Double tempMax = Utils.parseDouble(maxNum);
                if (goods.getUnitFactor() == null) {
                    num = num + tempMax;
                } else {
                    num = num + tempMax * goods.getUnitFactor();
                }
            }

            if (StringUtils.isNotEmpty(minNum)) {
                Double tempMin = Utils.parseDouble(minNum);
                num = num + tempMin;
            }
            if (StringUtils.isNotEmpty(midNum)) {
                Double tempMid = Utils.parseDouble(midNum);
                if (goods.getMidUnitFactor() == null) {
                    num = num + tempMid;
                } else {
                    num = num + tempMid * goods.getMidUnitFactor();
                }
            }
            if (num > customDialog.getLeftPreOrderQuantity()) {
                Toast.makeText(SaleBillActivity.this, R.string.msg_preorderstock_error, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        //满足最低售价
        else if ((billType == Constants.BillType.NORMAL.getValue()|| billType == Constants.BillType.ORDER.getValue()) && goodState == SaleBillDetail.GoodState.SALE && (isLowerThanCheapestPrice(goods, "M", midPrice)
                || isLowerThanCheapestPrice(goods, "B", minPrice)
                || isLowerThanCheapestPrice(goods, "P", maxPrice))) {
                customDialog.getEtMidPrice().setText(getAndCompareCheapestPriceStr(goods, "M", midPrice));
                customDialog.getEtMinPrice().setText(getAndCompareCheapestPriceStr(goods, "B", minPrice));
                customDialog.getEtMaxPrice().setText(getAndCompareCheapestPriceStr(goods, "P", maxPrice));

                Toast.makeText(this, R.string.msg_validate_cheapest_price, Toast.LENGTH_SHORT).show();
                return false;
        }
        // The rows are built in a fixed order: sold package, mid and base, then free package, mid
        // and base. The detail list and the saved rows follow this order.
        if (StringUtils.isNotEmpty(maxNum)) {
            SaleBillDetail item = new SaleBillDetail();
            item.setCurrUnitId(goods.getPkgUnitId());
            item.setCurrUnitName(goods.getPkgUnitName());
            changeGoodsToSaleBillDetail(goods, item, maxNum, midNum, minNum);
            item.setGoodState(goodState.getValue(), billType);
            item.setProductionDate(productionDate);
            item.setProductionDateState(goods.getProductionDateState());
            item.setGoodsId(goods.getId());
            item.setGoodsName(goods.getName());
            item.setQuantity(Utils.parseDouble(maxNum));
            item.setPkgUnitName(goods.getPkgUnitName());
            item.setBaseUnitName(goods.getBaseUnitName());
            // The specify-date fields are copied from the goods only when this bill type and
            // warehouse show that setting. Otherwise they are cleared so no stale values are kept.
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType , getWarehouseId())) {
                item.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                item.setSpecifyDateValue(goods.getSpecifyDateValue());
                item.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                item.setSpecifyDateOpt(null);
                item.setSpecifyDateValue(null);
                item.setAcceptAdjust(null);
            }
            // On the package row, the temporary real price holds the base-unit price. The
            // base-unit row does the reverse.
            item.setTempRealPrice(Utils.parseDouble(minPrice));
            item.setPkgWholesale(goods.getPkgWholesale());
            item.setBaseWholesale(goods.getBaseWholesale());
            item.setRealPrice(Double.parseDouble(maxPrice));
            // The original price comes from the price the dialog looked up. The discount below is
            // worked out from that price and the real price.
            item.setOrigPrice(customDialog.getMaxPriceByGetPrice());
            // Pre-order rows set the original price equal to the real price, so the discount they
            // carry reflects no markdown.
            if (goodType == 1) {
                item.setOrigPrice(item.getRealPrice());
            }

            item.setBarcode(goods.getBaseBarcode());
            item.setCurrUnitFactor(goods.getUnitFactor());
            item.setUnitFactor(goods.getUnitFactor());
            item.setRemark(customDialog.getMaxRemark().getText().toString());
            item.setBaseBarcode(goods.getBaseBarcode());
            item.setPkgBarcode(goods.getPkgBarcode());
            item.setCurrUnitFactorName(goods.getUnitFactorName());
            item.setSubAmount(Utils.parseDouble(pkgSubAmountStr));//优惠
            item.setCostPrice(goods.getCostPrice());
            item.setGoodsTasteDetail(customDialog.getPkgList());
            item.setDiscount(CommonService.getDiscount(item.getOrigPrice(), item.getRealPrice()));
            // Only pre-order rows keep the pre-order bill id, detail id and number. The other rows
            // clear them and set isBack to 0.
            if (goodType == 1) {
                item.setIsBack(1);
                item.setPreOrderBillId(goods.getPreOrderBillId());
                item.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                item.setPreOrderBillNo(goods.getPreOrderBillNo());
            } else {
                item.setIsBack(0);
                item.setPreOrderBillId(null);
                item.setPreOrderBillDetailId(null);
                item.setPreOrderBillNo(null);
            }
            if (WarehouseId != null && !WarehouseId.equals("")) {
                item.setWarehouseId(Long.valueOf(WarehouseId));
            }
            // The row is added to the in-memory list and saved before the material rows are
            // created. Each material row is sized by the quantity times the unit factor:
            // unitFactor for package, midUnitFactor for mid, and 1.0 for base.
            listSaleBillDetails.add(item);
            insertOrReplaceSaleBillDetail(item);

            createMaterialSaleBillDetail(goods, Utils.parseDouble(maxNum), goods.getUnitFactor(), false);
        }
        if (StringUtils.isNotEmpty(midNum)) {
            SaleBillDetail item = new SaleBillDetail();
            item.setCurrUnitId(goods.getMidUnitId());
            item.setCurrUnitName(goods.getMidUnitName());
            // Each sold row receives all three sold quantities, not just its own.
            changeGoodsToSaleBillDetail(goods, item, maxNum, midNum, minNum);
            item.setGoodState(goodState.getValue(), billType);
            item.setProductionDateState(goods.getProductionDateState());
            item.setGoodsId(goods.getId());
            item.setGoodsName(goods.getName());
            item.setBarcode(goods.getBaseBarcode());
            item.setPkgUnitName(goods.getPkgUnitName());
            item.setBaseUnitName(goods.getBaseUnitName());
            item.setProductionDate(productionDate);
            item.setRemark(midRemarkStr);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType , getWarehouseId())) {
                item.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                item.setSpecifyDateValue(goods.getSpecifyDateValue());
                item.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                item.setSpecifyDateOpt(null);
                item.setSpecifyDateValue(null);
                item.setAcceptAdjust(null);
            }
            item.setQuantity(Utils.parseDouble(midNum));
            item.setCurrUnitFactor(goods.getMidUnitFactor());
            item.setCurrUnitFactorName(goods.getUnitFactorName());
            // midPrice was required non-empty above whenever midNum is set.
            item.setRealPrice(Double.parseDouble(midPrice));
            item.setOrigPrice(customDialog.getMidPriceByGetPrice());
            if (goodType == 1) {
                item.setOrigPrice(item.getRealPrice());
            }
            item.setSubAmount(Utils.parseDouble(midSubAmountStr));//优惠
            item.setCostPrice(goods.getCostPrice());
            item.setGoodsTasteDetail(customDialog.getMidList());
            item.setDiscount(CommonService.getDiscount(item.getOrigPrice(), item.getRealPrice()));
            if (goodType == 1) {
                item.setIsBack(1);
                item.setPreOrderBillId(goods.getPreOrderBillId());
                item.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                item.setPreOrderBillNo(goods.getPreOrderBillNo());
            } else {
                item.setIsBack(0);
                item.setPreOrderBillId(null);
                item.setPreOrderBillDetailId(null);
                item.setPreOrderBillNo(null);
            }
            if (WarehouseId != null && !WarehouseId.equals("")) {
                item.setWarehouseId(Long.valueOf(WarehouseId));
            }
            listSaleBillDetails.add(item);
            insertOrReplaceSaleBillDetail(item);

            createMaterialSaleBillDetail(goods, Utils.parseDouble(midNum), goods.getMidUnitFactor(), false);
        }
        if (StringUtils.isNotEmpty(minNum)) {
            SaleBillDetail item = new SaleBillDetail();
            item.setCurrUnitId(goods.getBaseUnitId());
            item.setCurrUnitName(goods.getBaseUnitName());
            changeGoodsToSaleBillDetail(goods, item, maxNum, midNum, minNum);
            item.setGoodState(goodState.getValue(), billType);
            item.setProductionDate(productionDate);
            item.setProductionDateState(goods.getProductionDateState());
            item.setGoodsId(goods.getId());
            item.setGoodsName(goods.getName());
            item.setQuantity(Utils.parseDouble(minNum));
            item.setPkgUnitName(goods.getPkgUnitName());
            item.setBaseUnitName(goods.getBaseUnitName());
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType , getWarehouseId())) {
                item.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                item.setSpecifyDateValue(goods.getSpecifyDateValue());
                item.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                item.setSpecifyDateOpt(null);
                item.setSpecifyDateValue(null);
                item.setAcceptAdjust(null);
            }
            item.setTempRealPrice(Utils.parseDouble(maxPrice));
            item.setPkgWholesale(goods.getPkgWholesale());
            item.setBaseWholesale(goods.getBaseWholesale());
            item.setBarcode(goods.getBaseBarcode());
            item.setUnitFactor(goods.getUnitFactor());
            item.setRemark(customDialog.getMinRemark().getText().toString());
            item.setBaseBarcode(goods.getBaseBarcode());
            item.setPkgBarcode(goods.getPkgBarcode());
            // The base unit is the reference unit, so its current factor is 1.0.
            item.setCurrUnitFactor(1.0);
            item.setCurrUnitFactorName(goods.getUnitFactorName());
            item.setRealPrice(Double.parseDouble(minPrice));
            item.setOrigPrice(customDialog.getMinPriceByGetPrice());
            if (goodType == 1) {
                item.setOrigPrice(item.getRealPrice());
            }
            item.setSubAmount(Utils.parseDouble(baseSubAmountStr));//优惠
            item.setCostPrice(goods.getCostPrice());
            item.setGoodsTasteDetail(customDialog.getBaseList());
            item.setDiscount(CommonService.getDiscount(item.getOrigPrice(), item.getRealPrice()));
            if (goodType == 1) {
                item.setIsBack(1);
                item.setPreOrderBillId(goods.getPreOrderBillId());
                item.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                item.setPreOrderBillNo(goods.getPreOrderBillNo());
            } else {
                item.setIsBack(0);
                item.setPreOrderBillId(null);
                item.setPreOrderBillDetailId(null);
                item.setPreOrderBillNo(null);
            }
            if (WarehouseId != null && !WarehouseId.equals("")) {
                item.setWarehouseId(Long.valueOf(WarehouseId));
            }
            listSaleBillDetails.add(item);
            insertOrReplaceSaleBillDetail(item);

            createMaterialSaleBillDetail(goods, Utils.parseDouble(minNum), 1.0, false);
        }

        // Free rows have a real price of 0 and a discount amount of 0. Their original price is the
        // wholesale price for their unit. These rows never set a discount or isBack, and they pass
        // the free quantities, not the sold ones, to changeGoodsToSaleBillDetail.
        if (StringUtils.isNotEmpty(giveNum2Str)) {
            SaleBillDetail item = new SaleBillDetail();
            item.setCurrUnitId(goods.getPkgUnitId());
            item.setCurrUnitName(goods.getPkgUnitName());
            changeGoodsToSaleBillDetail(goods, item, midgivedNumStr, giveNum2Str, giveNum);
            item.setGoodState(goodState.getValue(), billType);
            item.setProductionDate(productionDate);
            item.setProductionDateState(goods.getProductionDateState());
            item.setGoodsId(goods.getId());
            item.setGoodsName(goods.getName());
            item.setQuantity(Utils.parseDouble(giveNum2Str));
            item.setPkgUnitName(goods.getPkgUnitName());
            item.setBaseUnitName(goods.getBaseUnitName());

            // Free rows clear the temporary price and both wholesale prices to 0, so they add
            // nothing to the bill amount.
            item.setTempRealPrice(0.00);
            item.setPkgWholesale(0.00);
            item.setBaseWholesale(0.00);

            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType , getWarehouseId())) {
                item.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                item.setSpecifyDateValue(goods.getSpecifyDateValue());
                item.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                item.setSpecifyDateOpt(null);
                item.setSpecifyDateValue(null);
                item.setAcceptAdjust(null);
            }
            item.setUnitFactor(goods.getUnitFactor());
            item.setBarcode(goods.getBaseBarcode());
            item.setRemark(customDialog.getGiveRemark2().getText().toString());
            item.setBaseBarcode(goods.getBaseBarcode());
            item.setPkgBarcode(goods.getPkgBarcode());
            item.setRealPrice(0.00);
            item.setOrigPrice(goods.getPkgWholesale());
            // On pre-order free rows, the original price also becomes 0, matching the real price.
            if (goodType == 1) {
                item.setOrigPrice(item.getRealPrice());
            }
            item.setCurrUnitFactor(goods.getUnitFactor());
            item.setCurrUnitFactorName(goods.getUnitFactorName());
            item.setSubAmount(0.0);//优惠
            item.setCostPrice(goods.getCostPrice());
            item.setGoodsTasteDetail(customDialog.getPkgGivedList());
            if (goodType == 1) {
                item.setPreOrderBillId(goods.getPreOrderBillId());
                item.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                item.setPreOrderBillNo(goods.getPreOrderBillNo());
            } else {
                item.setPreOrderBillId(null);
                item.setPreOrderBillDetailId(null);
                item.setPreOrderBillNo(null);
            }
            if (WarehouseId != null && !WarehouseId.equals("")) {
                item.setWarehouseId(Long.valueOf(WarehouseId));
            }
            listSaleBillDetails.add(item);
            insertOrReplaceSaleBillDetail(item);
            createMaterialSaleBillDetail(goods, Utils.parseDouble(giveNum2Str), goods.getUnitFactor(), false);
        }
        if (StringUtils.isNotEmpty(midgivedNumStr)) {
            SaleBillDetail item = new SaleBillDetail();
            item.setCurrUnitId(goods.getMidUnitId());
            item.setCurrUnitName(goods.getMidUnitName());
            changeGoodsToSaleBillDetail(goods, item, midgivedNumStr, giveNum2Str, giveNum);
            item.setGoodState(goodState.getValue(), billType);
            item.setProductionDate(productionDate);
            item.setProductionDateState(goods.getProductionDateState());
            item.setGoodsId(goods.getId());
            item.setGoodsName(goods.getName());
            item.setPkgUnitName(goods.getPkgUnitName());
            item.setBaseUnitName(goods.getBaseUnitName());
            item.setBarcode(goods.getBaseBarcode());
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType , getWarehouseId())) {
                item.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                item.setSpecifyDateValue(goods.getSpecifyDateValue());
                item.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                item.setSpecifyDateOpt(null);
                item.setSpecifyDateValue(null);
                item.setAcceptAdjust(null);
            }
            item.setQuantity(Utils.parseDouble(midgivedNumStr));
            item.setRealPrice(0.00);
            // The mid free row uses the mid wholesale price as its original price and leaves the
            // package and base wholesale prices unset.
            item.setOrigPrice(goods.getMidWholesale());
            if (goodType == 1) {
                item.setOrigPrice(item.getRealPrice());
            }
            item.setRemark(midgivedRemarkStr);
            item.setCurrUnitFactor(goods.getMidUnitFactor());
            item.setCurrUnitFactorName(goods.getUnitFactorName());
            item.setSubAmount(0.0);//优惠
            item.setCostPrice(goods.getCostPrice());
            item.setGoodsTasteDetail(customDialog.getMidGivedList());
            if (goodType == 1) {
                item.setPreOrderBillId(goods.getPreOrderBillId());
                item.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                item.setPreOrderBillNo(goods.getPreOrderBillNo());
            } else {
                item.setPreOrderBillId(null);
                item.setPreOrderBillDetailId(null);
                item.setPreOrderBillNo(null);
            }
            if (WarehouseId != null && !WarehouseId.equals("")) {
                item.setWarehouseId(Long.valueOf(WarehouseId));
            }
            listSaleBillDetails.add(item);
            insertOrReplaceSaleBillDetail(item);
            createMaterialSaleBillDetail(goods, Utils.parseDouble(midgivedNumStr), goods.getMidUnitFactor(), false);
        }
        if (StringUtils.isNotEmpty(giveNum)) {
            SaleBillDetail item = new SaleBillDetail();
            item.setCurrUnitId(goods.getBaseUnitId());
            item.setCurrUnitName(goods.getBaseUnitName());
            changeGoodsToSaleBillDetail(goods, item, midgivedNumStr, giveNum2Str, giveNum);
            item.setGoodState(goodState.getValue(), billType);
            item.setProductionDate(productionDate);
            item.setProductionDateState(goods.getProductionDateState());
            item.setGoodsId(goods.getId());
            item.setGoodsName(goods.getName());
            item.setQuantity(Utils.parseDouble(giveNum));
            item.setPkgUnitName(goods.getPkgUnitName());
            item.setBaseUnitName(goods.getBaseUnitName());

            item.setTempRealPrice(0.00);
            item.setRealPrice(0.00);
            // The base free row uses the base wholesale price as its original price.
            item.setOrigPrice(goods.getBaseWholesale());
            if (goodType == 1) {
                item.setOrigPrice(item.getRealPrice());
            }
            item.setPkgWholesale(0.00);
            item.setBaseWholesale(0.00);
            item.setBarcode(goods.getBaseBarcode());
            item.setCurrUnitFactor(1.0);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType , getWarehouseId())) {
                item.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                item.setSpecifyDateValue(goods.getSpecifyDateValue());
                item.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                item.setSpecifyDateOpt(null);
                item.setSpecifyDateValue(null);
                item.setAcceptAdjust(null);
            }
            item.setUnitFactor(goods.getUnitFactor());
            item.setRemark(customDialog.getGiveRemark().getText().toString());
            item.setBaseBarcode(goods.getBaseBarcode());
            item.setPkgBarcode(goods.getPkgBarcode());
            item.setCurrUnitFactorName(goods.getUnitFactorName());
            item.setSubAmount(0.0);//优惠
            item.setCostPrice(goods.getCostPrice());
            item.setGoodsTasteDetail(customDialog.getBaseGivedList());
            if (goodType == 1) {
                item.setPreOrderBillId(goods.getPreOrderBillId());
                item.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                item.setPreOrderBillNo(goods.getPreOrderBillNo());

            } else {
                item.setPreOrderBillId(null);
                item.setPreOrderBillDetailId(null);
                item.setPreOrderBillNo(null);
            }
            if (WarehouseId != null && !WarehouseId.equals("")) {
                item.setWarehouseId(Long.valueOf(WarehouseId));
            }
            listSaleBillDetails.add(item);
            insertOrReplaceSaleBillDetail(item);
            createMaterialSaleBillDetail(goods, Utils.parseDouble(giveNum), 1.0, false);
        }
        // This point is reached only after every check has passed, so the totals are recounted
        // only when rows were actually added.
        scrollToBottom();
        // The pre-order amount is recounted only for pre-order additions on NORMAL or ORDER bills.
        if (customDialog.getIsBack() == 1 && (billType == Constants.BillType.NORMAL.getValue() || billType==Constants.BillType.ORDER.getValue())) {
            countPreOrderAmount();
        }
        // The amounts are recounted before the bill is saved, so the saved bill carries the totals
        // that include the new rows.
        countAmmount();
        insertOrReplaceSaleBill();
        clearSearchInput();
        doLoadTotalquantity();

        return true;
    }


}
