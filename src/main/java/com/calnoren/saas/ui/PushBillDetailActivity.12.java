package com.calnoren.saas.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.bill.pushbill.PushBillContract;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.AddGoodsDialog;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import java.util.List;

public class PushBillDetailActivity extends BaseActivity implements PushBillContract.View, View.OnClickListener {
    @BindView(R.id.et_goods_search)
    EditText goodsSearch;
    TextView tvSelectck;
    private List<SaleBillDetail> listSaleBillDetails;
    private AlertDialog alertDialog;
    private int billType = Constants.BillType.PUSH.getValue();

    /**
     * Validates the quantities and prices entered in the add-goods dialog, adds one bill detail
     * for each filled-in row and then refreshes the bill.
     */
    public boolean doAddGood(final AddGoodsDialog addGoodsDialog, Goods goods, int goodType) {

        final String maxNum = addGoodsDialog.getEtMaxNum().getText().toString();//主数量
        final String maxPrice = addGoodsDialog.getEtMaxPrice().getText().toString();//主单价
        final String minNum = addGoodsDialog.getEtMinNum().getText().toString();
        final String minPrice = addGoodsDialog.getEtMinPrice().getText().toString();
        final String givedNum = addGoodsDialog.getEtGivedNum().getText().toString();//主赠品
        final String givedNum2 = addGoodsDialog.getEtGivedNum2().getText().toString();
        final String midNum = addGoodsDialog.getEtMidNum().getText().toString();
        final String midPrice = addGoodsDialog.getEtMidPrice().getText().toString();//中单价
        final String midgivedNum = addGoodsDialog.getEtMidgivedNum().getText().toString();//中赠品
        final String midRemark = addGoodsDialog.getEtMidRemark().getText().toString();
        final String midgivedRemark = addGoodsDialog.getEtMidgivedRemark().getText().toString();
        final String pkgSubAmount = addGoodsDialog.getEtPkgSubAmount().getText().toString();
        final String midSubAmount = addGoodsDialog.getEtMidSubAmount().getText().toString();
        final String baseSubAmount = addGoodsDialog.getEtBaseSubAmount().getText().toString();
        SaleBillDetail.GoodState goodState = addGoodsDialog.getGoodState();
        // 选择仓库
        String warehouseId = null;
        if (tvSelectck.getTag() != null) {
            warehouseId = tvSelectck.getTag().toString();
        }

        // Gift quantities count here too, so a submission holding only gifts passes. Prices are
        // not part of this check.
        boolean bAllEmpty = StringUtils.isEmpty(maxNum) && StringUtils.isEmpty(minNum) && StringUtils.isEmpty(givedNum) && StringUtils.isEmpty(givedNum2) && StringUtils.isEmpty(midNum) && StringUtils.isEmpty(midgivedNum);
        if (bAllEmpty) {
            showToast(R.string.msg_input_once);
            return false;
        }
        // An entered quantity must not parse to zero. An empty field is allowed and simply
        // produces no row.
        if (StringUtils.isNotEmpty(maxNum) && 0 == Utils.parseDouble(maxNum)) {
            showToast(R.string.msg_input_not_zero);
            return false;
        }
        // Each sold unit needs a price whenever its quantity is filled. Later lines call
        // Double.parseDouble on maxPrice, midPrice and minPrice, which throws on an empty string,
        // so these three checks must stay ahead of row building.
        if (StringUtils.isEmpty(maxPrice) && StringUtils.isNotEmpty(maxNum)) {
            showToast(R.string.msg_input_price_not_zero);
            return false;
        }

        if (StringUtils.isNotEmpty(midNum) && 0 == Utils.parseDouble(midNum)) {
            showToast(R.string.msg_input_not_zero);
            return false;
        }
        if (StringUtils.isEmpty(midPrice) && StringUtils.isNotEmpty(midNum)) {
            showToast(R.string.msg_input_price_not_zero);
            return false;
        }
        if (StringUtils.isNotEmpty(minNum) && 0 == Utils.parseDouble(minNum)) {
            showToast(R.string.msg_input_not_zero);
            return false;
        }
        if (StringUtils.isEmpty(minPrice) && StringUtils.isNotEmpty(minNum)) {
            showToast(R.string.msg_input_price_not_zero);
            return false;
        }
        // Gift quantities get the same non-zero rule but need no price check, because gift rows
        // always carry a real price of 0.0.
        if (StringUtils.isNotEmpty(givedNum) && 0 == Utils.parseDouble(givedNum)) {
            showToast(R.string.msg_input_not_zero);
            return false;
        }
        if (StringUtils.isNotEmpty(midgivedNum) && 0 == Utils.parseDouble(midgivedNum)) {
            showToast(R.string.msg_input_not_zero);
            return false;
        }
        if (StringUtils.isNotEmpty(givedNum2) && 0 == Utils.parseDouble(givedNum2)) {
            showToast(R.string.msg_input_not_zero);
            return false;
        }

        //生产日期
        String productionDateStr = null;
        String productionDateValue = null;//返回服务器的生产日期字段
        // The date is read and checked only when this bill type and the goods' date state call for
        // it. Otherwise productionDateValue stays null on every row.
        if (SaleBillService.getInstance().hasProductDateStatus(billType, goods.getProductionDateState())) {
            productionDateStr = BillService.getPD_DATEFORMAT(Utils.getPD_literal2valueNoStrip(addGoodsDialog.getEtProductDate().getText().toString()));
            int productDateStatus = SaleBillService.getInstance().getProductDateStatus(billType, goods.getProductionDateState());
            // An entered date is always validated. When the status is 2, validation runs even if
            // the field is empty, so an empty date is rejected in that case.
            if ((StringUtils.isNotEmpty(productionDateStr) || productDateStatus == 2) && !SaleBillService.getInstance().validateInputProductDate(productionDateStr)) {
                Toast.makeText(this, R.string.msg_inputproductdate_error, Toast.LENGTH_SHORT).show();
                return false;
            }
            //返回给服务器的生产日期字段
            productionDateValue = Utils.parseDateFormat(productionDateStr, "yyyyMMdd");
            productionDateValue = Utils.parseDate(productionDateValue, "yyyy-MM-dd");

        }
        // Goods of type 1 force the dialog into back mode. This makes the pre-order quantity check
        // below apply, and countPreOrderAmount run at the end.
        if (goodType == 1) {
            addGoodsDialog.setIsBack(1);
        }

        if (addGoodsDialog.getIsBack() == 1) {
            //判断是否可销量
            Double leftQuantity = addGoodsDialog.getLeftPreOrderQuantity();

            // Sold quantities are summed in base units before being compared with what is left on
            // the pre-order. A null unit factor counts as 1. Example: 2 packages at factor 12, 1
            // middle unit at factor 6 and 3 base units give 24 + 6 + 3 = 33. Gift quantities are
            // not counted.
            Double quantity = 0.0;

            if (StringUtils.isNotEmpty(maxNum)) {
                Double maxNumD = Utils.parseDouble(maxNum);
                if (goods.getUnitFactor() == null) {
                    quantity += maxNumD;
                } else {
                    quantity += maxNumD * goods.getUnitFactor();
                }
            }
            if (StringUtils.isNotEmpty(minNum)) {
                Double minNumD = Utils.parseDouble(minNum);
                quantity += minNumD;
            }

            if (StringUtils.isNotEmpty(midNum)) {
                Double midNumD = Utils.parseDouble(midNum);
                if (goods.getMidUnitFactor() == null) {
                    quantity += midNumD;
                } else {
                    quantity += midNumD * goods.getMidUnitFactor();
                }
            }

            // The check is a strict greater-than, so a quantity exactly equal to the remainder is
            // accepted.
            if (quantity > leftQuantity) {
                Toast.makeText(this, R.string.msg_preorderstock_error, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            //验证售价不低于最低售价
            if (goodState==SaleBillDetail.GoodState.SALE&&(isLowerThanCheapestPrice(goods, "M", midPrice) || isLowerThanCheapestPrice(goods, "B", minPrice) || isLowerThanCheapestPrice(goods, "P", maxPrice))) {
                // On failure all three price fields are overwritten with the value from
                // getAndCompareCheapestPriceStr, so the user can see the adjusted prices and
                // submit again. Nothing is added in this case.
                addGoodsDialog.getEtMidPrice().setText(getAndCompareCheapestPriceStr(goods, "M", midPrice));
                addGoodsDialog.getEtMinPrice().setText(getAndCompareCheapestPriceStr(goods, "B", minPrice));
                addGoodsDialog.getEtMaxPrice().setText(getAndCompareCheapestPriceStr(goods, "P", maxPrice));

                Toast.makeText(this, R.string.msg_validate_cheapest_price, Toast.LENGTH_SHORT).show();
                return false;
            }
        }


        /// 最终提交处理
        if (StringUtils.isNotEmpty(maxNum)) {
            // Package-unit sale row. Its current unit and factor are the goods' package unit and
            // unit factor.
            SaleBillDetail saleBillDetail = new SaleBillDetail();
            saleBillDetail.setGoodState(goodState.getValue(),billType);
            saleBillDetail.setProductionDate(productionDateValue);
            saleBillDetail.setProductionDateState(goods.getProductionDateState());
            saleBillDetail.setGoodsId(goods.getId());
            saleBillDetail.setGoodsName(goods.getName());
            saleBillDetail.setQuantity(Utils.parseDouble(maxNum));


            saleBillDetail.setCurrUnitName(goods.getPkgUnitName());
            saleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            saleBillDetail.setBaseUnitName(goods.getBaseUnitName());

            // 判断规格是否显示
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                saleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                saleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                saleBillDetail.setSpecifyDateOpt(null);
                saleBillDetail.setSpecifyDateValue(null);
                saleBillDetail.setAcceptAdjust(null);
            }

            saleBillDetail.setTempRealPrice(Utils.parseDouble(minPrice));
            saleBillDetail.setPkgWholesale(goods.getPkgWholesale());
            saleBillDetail.setBaseWholesale(goods.getBaseWholesale());
            // This parse cannot fail on an empty string, because the price check above guarantees
            // maxPrice is filled whenever maxNum is.
            saleBillDetail.setRealPrice(Double.parseDouble(maxPrice));// 只有售卖的是填写单价
            saleBillDetail.setOrigPrice(addGoodsDialog.getMaxPriceByGetPrice());// 原始售价
            // For type 1 goods the original price is set equal to the real price. The discount
            // computed below then compares two equal prices.
            if (goodType == 1) {
                saleBillDetail.setOrigPrice(saleBillDetail.getRealPrice());
            }
            saleBillDetail.setBarcode(goods.getBaseBarcode());
            saleBillDetail.setCurrUnitFactor(goods.getUnitFactor());
            saleBillDetail.setUnitFactor(goods.getUnitFactor());
            saleBillDetail.setRemark(addGoodsDialog.getMaxRemark().getText().toString());
            saleBillDetail.setBaseBarcode(goods.getBaseBarcode());
            saleBillDetail.setPkgBarcode(goods.getPkgBarcode());
            saleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            saleBillDetail.setCurrUnitId(goods.getPkgUnitId());

            saleBillDetail.setSubAmount(Utils.parseDouble(pkgSubAmount));
            saleBillDetail.setCostPrice(goods.getCostPrice());

            //设置口味字段
            saleBillDetail.setGoodsTasteDetail(addGoodsDialog.getPkgList());
            //设置折扣
            saleBillDetail.setDiscount(CommonService.getDiscount(saleBillDetail.getOrigPrice(), saleBillDetail.getRealPrice()));

            if (goodType == 1) {
                saleBillDetail.setIsBack(1);
                saleBillDetail.setPreOrderBillId(goods.getPreOrderBillId());
                saleBillDetail.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                saleBillDetail.setPreOrderBillNo(goods.getPreOrderBillNo());
            } else {
                saleBillDetail.setIsBack(0);
                saleBillDetail.setPreOrderBillId(null);
                saleBillDetail.setPreOrderBillDetailId(null);
                saleBillDetail.setPreOrderBillNo(null);
            }

            // 设置选中的仓库id
            if (warehouseId != null && !warehouseId.equals("")) {
                saleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(saleBillDetail);
            goToButtom();

            insertOrReplaceSaleBillDetail(saleBillDetail);
        }
        // Middle-unit sale row. It uses the goods' middle unit id, name and factor as its current
        // unit.
        if (StringUtils.isNotEmpty(midNum)) {
            SaleBillDetail saleBillDetailMid = new SaleBillDetail();
            saleBillDetailMid.setGoodState(goodState.getValue(),billType);
            saleBillDetailMid.setProductionDateState(goods.getProductionDateState());

            saleBillDetailMid.setGoodsId(goods.getId());
            saleBillDetailMid.setGoodsName(goods.getName());
            saleBillDetailMid.setBarcode(goods.getBaseBarcode());

            // 单位
            saleBillDetailMid.setPkgUnitName(goods.getPkgUnitName());
            saleBillDetailMid.setBaseUnitName(goods.getBaseUnitName());
            saleBillDetailMid.setProductionDate(productionDateValue);
            saleBillDetailMid.setRemark(midRemark);

            // 判断规格是否显示
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetailMid.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                saleBillDetailMid.setSpecifyDateValue(goods.getSpecifyDateValue());
                saleBillDetailMid.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                saleBillDetailMid.setSpecifyDateOpt(null);
                saleBillDetailMid.setSpecifyDateValue(null);
                saleBillDetailMid.setAcceptAdjust(null);
            }

            saleBillDetailMid.setQuantity(Utils.parseDouble(midNum));
            saleBillDetailMid.setCurrUnitId(goods.getMidUnitId());
            saleBillDetailMid.setCurrUnitName(goods.getMidUnitName());
            saleBillDetailMid.setCurrUnitFactor(goods.getMidUnitFactor());

            saleBillDetailMid.setCurrUnitFactorName(goods.getUnitFactorName());
            saleBillDetailMid.setRealPrice(Double.parseDouble(midPrice));

            saleBillDetailMid.setOrigPrice(addGoodsDialog.getMidPriceByGetPrice());
            if (goodType == 1) {
                saleBillDetailMid.setOrigPrice(saleBillDetailMid.getRealPrice());
            }
            saleBillDetailMid.setSubAmount(Utils.parseDouble(midSubAmount));
            saleBillDetailMid.setCostPrice(goods.getCostPrice());
            //设置口味字段
            saleBillDetailMid.setGoodsTasteDetail(addGoodsDialog.getMidList());
            //设置折扣
            saleBillDetailMid.setDiscount(CommonService.getDiscount(saleBillDetailMid.getOrigPrice(), saleBillDetailMid.getRealPrice()));

            if (goodType == 1) {
                saleBillDetailMid.setIsBack(1);
                saleBillDetailMid.setPreOrderBillId(goods.getPreOrderBillId());
                saleBillDetailMid.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                saleBillDetailMid.setPreOrderBillNo(goods.getPreOrderBillNo());
            } else {
                saleBillDetailMid.setIsBack(0);
                saleBillDetailMid.setPreOrderBillId(null);
                saleBillDetailMid.setPreOrderBillDetailId(null);
                saleBillDetailMid.setPreOrderBillNo(null);
            }

            // 设置选中仓库id
            if (warehouseId != null && !warehouseId.equals("")) {
                saleBillDetailMid.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(saleBillDetailMid);

            goToButtom();
            insertOrReplaceSaleBillDetail(saleBillDetailMid);
        }

        // Base-unit sale row. Its current unit factor is fixed at 1.00 because quantities are
        // already in base units.
        if (StringUtils.isNotEmpty(minNum)) {
            SaleBillDetail saleBillDetailMin = new SaleBillDetail();

            saleBillDetailMin.setGoodState(goodState.getValue(),billType);
            saleBillDetailMin.setProductionDate(productionDateValue);
            saleBillDetailMin.setProductionDateState(goods.getProductionDateState());
            saleBillDetailMin.setGoodsId(goods.getId());
            saleBillDetailMin.setGoodsName(goods.getName());

            saleBillDetailMin.setQuantity(Utils.parseDouble(minNum));


            // 改单位
            saleBillDetailMin.setPkgUnitName(goods.getPkgUnitName());
            saleBillDetailMin.setBaseUnitName(goods.getBaseUnitName());

            // 判断规格是否显示
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetailMin.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                saleBillDetailMin.setSpecifyDateValue(goods.getSpecifyDateValue());
                saleBillDetailMin.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                saleBillDetailMin.setSpecifyDateOpt(null);
                saleBillDetailMin.setSpecifyDateValue(null);
                saleBillDetailMin.setAcceptAdjust(null);
            }

            saleBillDetailMin.setTempRealPrice(Utils.parseDouble(maxPrice));
            saleBillDetailMin.setPkgWholesale(goods.getPkgWholesale());
            saleBillDetailMin.setBaseWholesale(goods.getBaseWholesale());
            saleBillDetailMin.setBarcode(goods.getBaseBarcode());
            saleBillDetailMin.setUnitFactor(goods.getUnitFactor());
            saleBillDetailMin.setRemark(addGoodsDialog.getMinRemark().getText().toString());
            saleBillDetailMin.setBaseBarcode(goods.getBaseBarcode());
            saleBillDetailMin.setPkgBarcode(goods.getPkgBarcode());
            saleBillDetailMin.setCurrUnitFactor(1.00);
            saleBillDetailMin.setCurrUnitName(goods.getBaseUnitName());
            saleBillDetailMin.setCurrUnitFactorName(goods.getUnitFactorName());
            saleBillDetailMin.setCurrUnitId(goods.getBaseUnitId());
            saleBillDetailMin.setRealPrice(Double.parseDouble(minPrice));
            saleBillDetailMin.setOrigPrice(addGoodsDialog.getMinPriceByGetPrice());
            if (goodType == 1) {
                saleBillDetailMin.setOrigPrice(saleBillDetailMin.getRealPrice());
            }
            saleBillDetailMin.setSubAmount(Utils.parseDouble(String.valueOf(baseSubAmount)));
            saleBillDetailMin.setCostPrice(goods.getCostPrice());
            //设置口味字段
            saleBillDetailMin.setGoodsTasteDetail(addGoodsDialog.getBaseList());
            //设置折扣
            saleBillDetailMin.setDiscount(CommonService.getDiscount(saleBillDetailMin.getOrigPrice(), saleBillDetailMin.getRealPrice()));

            if (goodType == 1) {
                saleBillDetailMin.setIsBack(1);
                saleBillDetailMin.setPreOrderBillId(goods.getPreOrderBillId());
                saleBillDetailMin.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                saleBillDetailMin.setPreOrderBillNo(goods.getPreOrderBillNo());
            } else {
                saleBillDetailMin.setIsBack(0);
                saleBillDetailMin.setPreOrderBillId(null);
                saleBillDetailMin.setPreOrderBillDetailId(null);
                saleBillDetailMin.setPreOrderBillNo(null);
            }

            // 设置选中仓库id
            if (warehouseId != null && !warehouseId.equals("")) {
                saleBillDetailMin.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(saleBillDetailMin);

            goToButtom();
            insertOrReplaceSaleBillDetail(saleBillDetailMin);

        }

        // Package-unit gift row. The real price, subtotal and wholesale prices are forced to 0.0.
        // The original price keeps the package wholesale price unless the goods are type 1.
        if (StringUtils.isNotEmpty(givedNum2)) {
            SaleBillDetail billDetail2 = new SaleBillDetail();

            billDetail2.setGoodState(goodState.getValue(),billType);
            billDetail2.setProductionDate(productionDateValue);
            billDetail2.setProductionDateState(goods.getProductionDateState());
            billDetail2.setGoodsId(goods.getId());
            billDetail2.setGoodsName(goods.getName());

            billDetail2.setQuantity(Utils.parseDouble(givedNum2));

            billDetail2.setCurrUnitName(goods.getPkgUnitName());
            billDetail2.setPkgUnitName(goods.getPkgUnitName());
            billDetail2.setBaseUnitName(goods.getBaseUnitName());
            //赠品 价格部分
            billDetail2.setTempRealPrice(0.0);
            // 包装件批发价、基本单位批发价
            billDetail2.setPkgWholesale(0.0);
            billDetail2.setBaseWholesale(0.0);
            // 判断规格是否显示
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                billDetail2.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                billDetail2.setSpecifyDateValue(goods.getSpecifyDateValue());
                billDetail2.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                billDetail2.setSpecifyDateOpt(null);
                billDetail2.setSpecifyDateValue(null);
                billDetail2.setAcceptAdjust(null);
            }

            billDetail2.setUnitFactor(goods.getUnitFactor());

            billDetail2.setBarcode(goods.getBaseBarcode());
            billDetail2.setRemark(addGoodsDialog.getGiveRemark2().getText().toString());
            billDetail2.setBaseBarcode(goods.getBaseBarcode());
            billDetail2.setPkgBarcode(goods.getPkgBarcode());


            billDetail2.setRealPrice(0.0);
            billDetail2.setOrigPrice(goods.getPkgWholesale());
            if (goodType == 1) {
                billDetail2.setOrigPrice(billDetail2.getRealPrice());
            }
            billDetail2.setCurrUnitFactor(goods.getUnitFactor());

            billDetail2.setCurrUnitFactorName(goods.getUnitFactorName());
            billDetail2.setCurrUnitId(goods.getPkgUnitId());
            billDetail2.setSubAmount(0.0);
            billDetail2.setCostPrice(goods.getCostPrice());
            //设置口味字段
            billDetail2.setGoodsTasteDetail(addGoodsDialog.getPkgGivedList());

            if (goodType == 1) {

                billDetail2.setPreOrderBillId(goods.getPreOrderBillId());
                billDetail2.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                billDetail2.setPreOrderBillNo(goods.getPreOrderBillNo());
            } else {
                billDetail2.setPreOrderBillId(null);
                billDetail2.setPreOrderBillDetailId(null);
                billDetail2.setPreOrderBillNo(null);
            }

            // 设置选中仓库id
            if (warehouseId != null && !warehouseId.equals("")) {
                billDetail2.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(billDetail2);

            goToButtom();
            insertOrReplaceSaleBillDetail(billDetail2);
        }
    // Middle-unit gift row. The original price is the middle wholesale price, and is 0.0 for type
    // 1 goods.
    if (StringUtils.isNotEmpty(midgivedNum)) {
        SaleBillDetail saleBillDetailMidGived = new SaleBillDetail();

        saleBillDetailMidGived.setGoodState(goodState.getValue(),billType);
        saleBillDetailMidGived.setProductionDate(productionDateValue);
        saleBillDetailMidGived.setProductionDateState(goods.getProductionDateState());
        saleBillDetailMidGived.setGoodsId(goods.getId());
        saleBillDetailMidGived.setGoodsName(goods.getName());
        //赠中数量
        saleBillDetailMidGived.setCurrUnitName(goods.getPkgUnitName());
        saleBillDetailMidGived.setCurrUnitName(goods.getMidUnitName());
        saleBillDetailMidGived.setPkgUnitName(goods.getPkgUnitName());
        saleBillDetailMidGived.setBaseUnitName(goods.getBaseUnitName());

        saleBillDetailMidGived.setBarcode(goods.getBaseBarcode());

        // 判断规格是否显示
        if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
            saleBillDetailMidGived.setSpecifyDateOpt(goods.getSpecifyDateOpt());
            saleBillDetailMidGived.setSpecifyDateValue(goods.getSpecifyDateValue());
            saleBillDetailMidGived.setAcceptAdjust(goods.getAcceptAdjust());
        } else {
            saleBillDetailMidGived.setSpecifyDateOpt(null);
            saleBillDetailMidGived.setSpecifyDateValue(null);
            saleBillDetailMidGived.setAcceptAdjust(null);
        }

        saleBillDetailMidGived.setQuantity(Utils.parseDouble(midgivedNum));

        //赠品 价格部分
        saleBillDetailMidGived.setRealPrice(0.0);
        saleBillDetailMidGived.setOrigPrice(goods.getMidWholesale());
        if (goodType == 1) {
            saleBillDetailMidGived.setOrigPrice(saleBillDetailMidGived.getRealPrice());
        }
        saleBillDetailMidGived.setRemark(midgivedRemark);

        saleBillDetailMidGived.setCurrUnitId(goods.getMidUnitId());
        saleBillDetailMidGived.setCurrUnitFactor(goods.getMidUnitFactor());
        saleBillDetailMidGived.setCurrUnitFactorName(goods.getUnitFactorName());
        saleBillDetailMidGived.setSubAmount(0.0);
        saleBillDetailMidGived.setCostPrice(goods.getCostPrice());
        //设置口味字段
        saleBillDetailMidGived.setGoodsTasteDetail(addGoodsDialog.getMidGivedList());


        if (goodType == 1) {
            saleBillDetailMidGived.setPreOrderBillId(goods.getPreOrderBillId());
            saleBillDetailMidGived.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
            saleBillDetailMidGived.setPreOrderBillNo(goods.getPreOrderBillNo());
        } else {
            saleBillDetailMidGived.setPreOrderBillId(null);
            saleBillDetailMidGived.setPreOrderBillDetailId(null);
            saleBillDetailMidGived.setPreOrderBillNo(null);
        }

        // 设置选中仓库id
        if (warehouseId != null && !warehouseId.equals("")) {
            saleBillDetailMidGived.setWarehouseId(Long.valueOf(warehouseId));
        }

        listSaleBillDetails.add(saleBillDetailMidGived);

        goToButtom();
        insertOrReplaceSaleBillDetail(saleBillDetailMidGived);
    }
    // Base-unit gift row. Its current unit factor is fixed at 1.00, and the original price is the
    // base wholesale price unless the goods are type 1.
    if (StringUtils.isNotEmpty(givedNum)) {
        SaleBillDetail saleBillDetailGived = new SaleBillDetail();

        saleBillDetailGived.setGoodState(goodState.getValue(),billType);
        saleBillDetailGived.setProductionDate(productionDateValue);
        saleBillDetailGived.setProductionDateState(goods.getProductionDateState());
        saleBillDetailGived.setGoodsId(goods.getId());
        saleBillDetailGived.setGoodsName(goods.getName());

        saleBillDetailGived.setQuantity(Utils.parseDouble(givedNum));

        saleBillDetailGived.setCurrUnitName(goods.getBaseUnitName());
        saleBillDetailGived.setPkgUnitName(goods.getPkgUnitName());
        saleBillDetailGived.setBaseUnitName(goods.getBaseUnitName());

        //赠品 价格部分
        saleBillDetailGived.setTempRealPrice(0.0);
        //这里是赠品，所以real_price赋值为0.0
        saleBillDetailGived.setRealPrice(0.0);
        saleBillDetailGived.setOrigPrice(goods.getBaseWholesale());
        if (goodType == 1) {
            saleBillDetailGived.setOrigPrice(saleBillDetailGived.getRealPrice());
        }
        saleBillDetailGived.setPkgWholesale(0.0);
        saleBillDetailGived.setBaseWholesale(0.0);

        saleBillDetailGived.setBarcode(goods.getBaseBarcode());
        saleBillDetailGived.setCurrUnitFactor(1.00);

        // 判断规格是否显示
        if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
            saleBillDetailGived.setSpecifyDateOpt(goods.getSpecifyDateOpt());
            saleBillDetailGived.setSpecifyDateValue(goods.getSpecifyDateValue());
            saleBillDetailGived.setAcceptAdjust(goods.getAcceptAdjust());
        } else {
            saleBillDetailGived.setSpecifyDateOpt(null);
            saleBillDetailGived.setSpecifyDateValue(null);
            saleBillDetailGived.setAcceptAdjust(null);
        }

        saleBillDetailGived.setUnitFactor(goods.getUnitFactor());
        saleBillDetailGived.setRemark(addGoodsDialog.getGiveRemark().getText().toString());
        saleBillDetailGived.setBaseBarcode(goods.getBaseBarcode());
        saleBillDetailGived.setPkgBarcode(goods.getPkgBarcode());
        saleBillDetailGived.setCurrUnitFactorName(goods.getUnitFactorName());
        //单位相关信息

        saleBillDetailGived.setCurrUnitId(goods.getBaseUnitId());
        saleBillDetailGived.setSubAmount(0.0);
        saleBillDetailGived.setCostPrice(goods.getCostPrice());
        //设置口味字段
        saleBillDetailGived.setGoodsTasteDetail(addGoodsDialog.getBaseGivedList());

        if (goodType == 1) {
            saleBillDetailGived.setPreOrderBillId(goods.getPreOrderBillId());
            saleBillDetailGived.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
            saleBillDetailGived.setPreOrderBillNo(goods.getPreOrderBillNo());
        } else {
            saleBillDetailGived.setPreOrderBillId(null);
            saleBillDetailGived.setPreOrderBillDetailId(null);
            saleBillDetailGived.setPreOrderBillNo(null);
        }

        // 设置选中仓库id
        if (warehouseId != null && !warehouseId.equals("")) {
            saleBillDetailGived.setWarehouseId(Long.valueOf(warehouseId));
        }
        listSaleBillDetails.add(saleBillDetailGived);

        goToButtom();
        insertOrReplaceSaleBillDetail(saleBillDetailGived);
    }


    // The pre-order remainder is recomputed before the total amount, and only in back mode.
    if (addGoodsDialog.getIsBack() == 1) {
        //订货销售 重新计算订货剩余数量
        countPreOrderAmount();
    }

    // 重算总金额
    countAmmount();

    // The dialog closes only after every row has been added. An earlier return false keeps it open
    // with the user's input intact.
    alertDialog.dismiss();
    //保存当前页面状态
    insertOrReplaceSaleBill();
    goodsSearch.setText("");
    doLoadTotalquantity();
    return true;
}

}
