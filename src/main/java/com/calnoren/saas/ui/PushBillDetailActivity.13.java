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
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.bill.pushbill.PushBillContract;
import com.calnoren.saas.pojo.server.GoodsEx;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.AddGoodsDialog;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import java.util.List;

/**
 * Screen for entering the detail lines of a push bill. It is both the click listener and the view
 * side of PushBillContract.
 */
public class PushBillDetailActivity extends BaseActivity implements
        View.OnClickListener, PushBillContract.View {

    @BindView(R.id.et_goods_search)
    EditText goodsSearch;
    TextView tvSelectck;

    /**
     * Lines shown on the bill. doAddGood appends to it and saves each new line right after adding
     * it.
     */
    private List<SaleBillDetail> listSaleBillDetails;
    /**
     * Fixed to the PUSH bill type. It is passed to every SaleBillService check below, so
     * product-date and specify-date rules are always those of a push bill.
     */
    private int billType = Constants.BillType.PUSH.getValue();
    private AlertDialog alertDialog;

    /**
     * 添加商品明细
     */
    public boolean doAddGood(AddGoodsDialog addGoodsDialog, GoodsEx selectedGoodEx, int other) {
        String maxNum = addGoodsDialog.getEtMaxNum().getText().toString();
        String maxPrice = addGoodsDialog.getEtMaxPrice().getText().toString();
        String minNum = addGoodsDialog.getEtMinNum().getText().toString();
        String minPrice = addGoodsDialog.getEtMinPrice().getText().toString();
        String giveNum = addGoodsDialog.getEtGivedNum().getText().toString();
        String giveNum2 = addGoodsDialog.getEtGivedNum2().getText().toString();
        String midNum = addGoodsDialog.getEtMidNum().getText().toString();
        String midPrice = addGoodsDialog.getEtMidPrice().getText().toString();
        String midGiveNum = addGoodsDialog.getEtMidgivedNum().getText().toString();
        String midRemark = addGoodsDialog.getEtMidRemark().getText().toString();
        String midGiveRemark = addGoodsDialog.getEtMidgivedRemark().getText().toString();
        addGoodsDialog.getEtPkgSubAmount().getText().toString();
        addGoodsDialog.getEtMidSubAmount().getText().toString();
        addGoodsDialog.getEtBaseSubAmount().getText().toString();
        SaleBillDetail.GoodState goodState = addGoodsDialog.getGoodState();
        String defaultWareHouseId = tvSelectck.getTag() != null ? tvSelectck.getTag().toString() : null;

        // At least one quantity field must be filled, either a sale or a gift quantity. Otherwise
        // the dialog stays open and nothing is added.
        if (StringUtils.isEmpty(maxNum) && StringUtils.isEmpty(minNum) && StringUtils.isEmpty
                (giveNum) && StringUtils.isEmpty(giveNum2)
                && StringUtils.isEmpty(midNum) && StringUtils.isEmpty(midGiveNum)) {
            showToast(R.string.msg_input_once);
            return false;
        }
        // A quantity that is typed must not be zero, and a sale quantity also needs a price typed
        // in its unit. Gift quantities need only the non-zero check.
        if (StringUtils.isNotEmpty(maxNum)){
            if(0.0==Utils.parseDouble(maxNum)){
                showToast(R.string.msg_input_not_zero);
                return false;
            }
            if (StringUtils.isEmpty(maxPrice)) {
                showToast(R.string.msg_input_price_not_zero);
                return false;
            }
        }
        if (StringUtils.isNotEmpty(midNum)){
            if(0.0==Utils.parseDouble(midNum)){
                showToast(R.string.msg_input_not_zero);
                return false;
            }
            if (StringUtils.isEmpty(midPrice)) {
                showToast(R.string.msg_input_price_not_zero);
                return false;
            }
        }
        if (StringUtils.isNotEmpty(minNum)){
            if(0.0==Utils.parseDouble(minNum)){
                showToast(R.string.msg_input_not_zero);
                return false;
            }
            if (StringUtils.isEmpty(minPrice)) {
                showToast(R.string.msg_input_price_not_zero);
                return false;
            }
        }
        if (StringUtils.isNotEmpty(giveNum)){
            if(0.0==Utils.parseDouble(giveNum)){
                showToast(R.string.msg_input_not_zero);
                return false;
            }
        }
        if (StringUtils.isNotEmpty(midGiveNum)){
            if(0.0==Utils.parseDouble(midGiveNum)){
                showToast(R.string.msg_input_not_zero);
                return false;
            }
        }
        if (StringUtils.isNotEmpty(giveNum2)){
            if(0.0==Utils.parseDouble(giveNum2)){
                showToast(R.string.msg_input_not_zero);
                return false;
            }
        }
        // Stays null when this goods has no production-date handling for this bill type. In that
        // case every new line gets a null production date.
        String pd_DATEFORMAT = null;
        if (SaleBillService.getInstance().hasProductDateStatus(billType, selectedGoodEx.getProductionDateState())) {
            String pd_literal = addGoodsDialog.getEtProductDate().getText().toString();
            pd_literal = Utils.getPD_literal2valueNoStrip(pd_literal);
            pd_DATEFORMAT = BillService.getPD_DATEFORMAT(pd_literal);
            int status = SaleBillService.getInstance().getProductDateStatus(billType, selectedGoodEx.getProductionDateState());
            // The date is validated when one was typed, or when the status is 2 even if the field
            // is blank.
            if (StringUtils.isNotEmpty(pd_DATEFORMAT) || status == 2) {
                if (!SaleBillService.getInstance().validateInputProductDate(pd_DATEFORMAT)) {
                    Toast.makeText(this, R.string.msg_inputproductdate_error, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            // The date is entered and checked as yyyyMMdd, then stored on the line as yyyy-MM-dd.
            pd_DATEFORMAT = Utils.parseDate(Utils.parseDateFormat(pd_DATEFORMAT, "yyyyMMdd"),
                    "yyyy-MM-dd");
        }

        // 本次录入数量（折算为基本单位），不能超过预订单剩余数量
        Double preOrderStock = 0d;

        // isBack is forced to 1 just before this test, so the pre-order quantity check always
        // runs, and countPreOrderAmount is always called at the end.
        addGoodsDialog.setIsBack(1);
        if (addGoodsDialog.getIsBack() == 1) {
            if (StringUtils.isNotEmpty(maxNum)) {
                Double _num = Utils.parseDouble(maxNum);
                // With no unitFactor, the pieces quantity is counted one to one, as if it were
                // base units.
                if (selectedGoodEx.getUnitFactor() == null) {
                    preOrderStock += _num;
                } else {
                    preOrderStock += _num * selectedGoodEx.getUnitFactor();
                }
            }
            if (StringUtils.isNotEmpty(minNum)) {
                Double _num = Utils.parseDouble(minNum);
                preOrderStock += _num;
            }
            if (StringUtils.isNotEmpty(midNum)) {
                Double _num = Utils.parseDouble(midNum);
                // With no midUnitFactor, the mid quantity is likewise counted one to one.
                if (selectedGoodEx.getMidUnitFactor() == null) {
                    preOrderStock += _num;
                } else {
                    preOrderStock += _num * selectedGoodEx.getMidUnitFactor();
                }
            }
            // Only the piece, mid and base quantities are counted. The gift quantities (giveNum,
            // giveNum2, midGiveNum) are not held against the remaining pre-order quantity.
            if (preOrderStock > addGoodsDialog.getLeftPreOrderQuantity()) {
                Toast.makeText(this, R.string.msg_preorderstock_error, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Each branch below handles one getSize() value and builds exactly one line: 0 is base, 1
        // is mid, 2 is pieces, 3 is gift base, 4 is gift mid, 5 is gift pieces. The value is read
        // once per branch, so at most one branch matches.
        if (selectedGoodEx.getSize() == 2) {
            // 有件规格
            SaleBillDetail saleBillDetail3 = new SaleBillDetail();
            saleBillDetail3.setGoodState(goodState.getValue(), billType);
            saleBillDetail3.setProductionDate(pd_DATEFORMAT);
            saleBillDetail3.setProductionDateState(selectedGoodEx.getProductionDateState());
            saleBillDetail3.setGoodsId(selectedGoodEx.getId());
            saleBillDetail3.setGoodsName(selectedGoodEx.getName());
            // The line quantity comes from selectedGoodEx.getQuanlity(), not from the dialog text
            // fields. The dialog fields are used only for the checks above.
            saleBillDetail3.setQuantity(selectedGoodEx.getQuanlity());
            saleBillDetail3.setCurrUnitName(selectedGoodEx.getPkgUnitName());// 带出件的单位
            saleBillDetail3.setPkgUnitName(selectedGoodEx.getPkgUnitName());
            saleBillDetail3.setBaseUnitName(selectedGoodEx.getBaseUnitName());
            // The real price comes from the pieces price field. The base price field is kept as
            // the temporary price.
            saleBillDetail3.setRealPrice(Double.parseDouble(maxPrice));
            saleBillDetail3.setTempRealPrice(Utils.parseDouble(minPrice));
            saleBillDetail3.setPkgWholesale(selectedGoodEx.getPkgWholesale());
            saleBillDetail3.setBaseWholesale(selectedGoodEx.getBaseWholesale());
            // 指定日期设置
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail3.setSpecifyDateOpt(selectedGoodEx.getSpecifyDateOpt());
                saleBillDetail3.setSpecifyDateValue(selectedGoodEx.getSpecifyDateValue());
                saleBillDetail3.setAcceptAdjust(selectedGoodEx.getAcceptAdjust());
            } else {
                saleBillDetail3.setSpecifyDateOpt(null);
                saleBillDetail3.setSpecifyDateValue(null);
                saleBillDetail3.setAcceptAdjust(null);
            }

            // When the company's variable price reference is 1, the original price is the unit's
            // original price. Otherwise it is the unit's wholesale price. The discount below is
            // computed from this value.
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail3.setOrigPrice(selectedGoodEx.getPkgOrigPrice());// 件
            } else {
                saleBillDetail3.setOrigPrice(selectedGoodEx.getPkgWholesale());
            }

            saleBillDetail3.setBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail3.setCurrUnitFactor(selectedGoodEx.getUnitFactor());
            saleBillDetail3.setUnitFactor(selectedGoodEx.getUnitFactor());
            saleBillDetail3.setRemark(addGoodsDialog.getMaxRemark().getText().toString());
            saleBillDetail3.setBaseBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail3.setPkgBarcode(selectedGoodEx.getPkgBarcode());
            saleBillDetail3.setCurrUnitFactorName(selectedGoodEx.getUnitFactorName());
            saleBillDetail3.setIsBack(addGoodsDialog.getIsBack());
            saleBillDetail3.setCurrUnitId(selectedGoodEx.getPkgUnitId());
            // The subtotal is quantity × real price. For example, 5 × 3.5 gives 17.5.
            saleBillDetail3.setSubAmount(Utils.multiply(saleBillDetail3.getQuantity(),saleBillDetail3.getRealPrice()));
            saleBillDetail3.setCostPrice(selectedGoodEx.getCostPrice());
            // The discount compares the original price with the price actually charged.
            saleBillDetail3.setDiscount(CommonService.getDiscount(saleBillDetail3.getOrigPrice(), saleBillDetail3.getRealPrice()));
            //预销售单下推详情字段
            saleBillDetail3.setPreOrderBillId(selectedGoodEx.getPreOrderBillId());
            saleBillDetail3.setPreOrderBillDetailId(selectedGoodEx.getPreOrderBillDetailId());
            saleBillDetail3.setPreOrderBillNo(selectedGoodEx.getPreOrderBillNo());

            // The warehouse comes from the tag on tvSelectck that was read at the start of the
            // method.
            saleBillDetail3.setWarehouseId(Long.valueOf(defaultWareHouseId));
            listSaleBillDetails.add(saleBillDetail3);
            // The line is added to the list and the view scrolls before the line is saved.
            goToButtom(); // 滑动到最底部
            insertOrReplaceSaleBillDetail(saleBillDetail3);
        }
        if (selectedGoodEx.getSize() == 1) {
            // 有中规格
            SaleBillDetail saleBillDetail2 = new SaleBillDetail();
            saleBillDetail2.setGoodState(goodState.getValue(), billType);
            saleBillDetail2.setProductionDateState(selectedGoodEx.getProductionDateState());
            saleBillDetail2.setGoodsId(selectedGoodEx.getId());
            saleBillDetail2.setGoodsName(selectedGoodEx.getName());
            saleBillDetail2.setBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail2.setPkgUnitName(selectedGoodEx.getPkgUnitName());
            saleBillDetail2.setBaseUnitName(selectedGoodEx.getBaseUnitName());
            saleBillDetail2.setProductionDate(pd_DATEFORMAT);
            saleBillDetail2.setIsBack(addGoodsDialog.getIsBack());
            saleBillDetail2.setRemark(midRemark);
            saleBillDetail2.setQuantity(selectedGoodEx.getQuanlity());
            // 指定日期设置
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail2.setSpecifyDateOpt(selectedGoodEx.getSpecifyDateOpt());
                saleBillDetail2.setSpecifyDateValue(selectedGoodEx.getSpecifyDateValue());
                saleBillDetail2.setAcceptAdjust(selectedGoodEx.getAcceptAdjust());
            } else {
                saleBillDetail2.setSpecifyDateOpt(null);
                saleBillDetail2.setSpecifyDateValue(null);
                saleBillDetail2.setAcceptAdjust(null);
            }
            saleBillDetail2.setCurrUnitId(selectedGoodEx.getMidUnitId());
            saleBillDetail2.setCurrUnitName(selectedGoodEx.getMidUnitName());
            saleBillDetail2.setCurrUnitFactor(selectedGoodEx.getMidUnitFactor());
            // The mid line uses the goods' unit factor name, the same as the other units.
            saleBillDetail2.setCurrUnitFactorName(selectedGoodEx.getUnitFactorName());
            saleBillDetail2.setRealPrice(Double.parseDouble(midPrice));
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail2.setOrigPrice(selectedGoodEx.getMidOrigPrice());// 中
            } else {
                saleBillDetail2.setOrigPrice(selectedGoodEx.getMidWholesale());
            }
            saleBillDetail2.setSubAmount(Utils.multiply(saleBillDetail2.getQuantity(), saleBillDetail2.getRealPrice()));
            saleBillDetail2.setCostPrice(selectedGoodEx.getCostPrice());
            saleBillDetail2.setDiscount(CommonService.getDiscount(saleBillDetail2.getOrigPrice(), saleBillDetail2.getRealPrice()));
            //预销售单下推详情字段
            saleBillDetail2.setPreOrderBillId(selectedGoodEx.getPreOrderBillId());
            saleBillDetail2.setPreOrderBillDetailId(selectedGoodEx.getPreOrderBillDetailId());
            saleBillDetail2.setPreOrderBillNo(selectedGoodEx.getPreOrderBillNo());

            saleBillDetail2.setWarehouseId(Long.valueOf(defaultWareHouseId));
            listSaleBillDetails.add(saleBillDetail2);
            goToButtom(); // 滑动到最底部
            insertOrReplaceSaleBillDetail(saleBillDetail2);
        }
        if (selectedGoodEx.getSize() == 0) {
            SaleBillDetail saleBillDetail = new SaleBillDetail();
            saleBillDetail.setGoodState(goodState.getValue(), billType);
            saleBillDetail.setProductionDate(pd_DATEFORMAT);
            saleBillDetail.setProductionDateState(selectedGoodEx.getProductionDateState());
            saleBillDetail.setGoodsId(selectedGoodEx.getId());
            saleBillDetail.setGoodsName(selectedGoodEx.getName());
            saleBillDetail.setQuantity(selectedGoodEx.getQuanlity());
            saleBillDetail.setPkgUnitName(selectedGoodEx.getPkgUnitName());
            saleBillDetail.setBaseUnitName(selectedGoodEx.getBaseUnitName());
            // 指定日期设置
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail.setSpecifyDateOpt(selectedGoodEx.getSpecifyDateOpt());
                saleBillDetail.setSpecifyDateValue(selectedGoodEx.getSpecifyDateValue());
                saleBillDetail.setAcceptAdjust(selectedGoodEx.getAcceptAdjust());
            } else {
                saleBillDetail.setSpecifyDateOpt(null);
                saleBillDetail.setSpecifyDateValue(null);
                saleBillDetail.setAcceptAdjust(null);
            }
            saleBillDetail.setTempRealPrice(Utils.parseDouble(maxPrice));
            saleBillDetail.setPkgWholesale(selectedGoodEx.getPkgWholesale());
            saleBillDetail.setBaseWholesale(selectedGoodEx.getBaseWholesale());
            saleBillDetail.setBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail.setUnitFactor(selectedGoodEx.getUnitFactor());
            saleBillDetail.setRemark(addGoodsDialog.getMinRemark().getText().toString());
            saleBillDetail.setBaseBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail.setPkgBarcode(selectedGoodEx.getPkgBarcode());
            // A base unit always has a current factor of 1.0.
            saleBillDetail.setCurrUnitFactor(1.0);
            saleBillDetail.setCurrUnitName(selectedGoodEx.getBaseUnitName());// 带出的基本单位
            saleBillDetail.setCurrUnitFactorName(selectedGoodEx.getUnitFactorName());
            saleBillDetail.setCurrUnitId(selectedGoodEx.getBaseUnitId());
            saleBillDetail.setRealPrice(Double.parseDouble(minPrice));
            if(AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1){
                saleBillDetail.setOrigPrice(selectedGoodEx.getBaseOrigPrice());// 基
            }else{
                saleBillDetail.setOrigPrice(selectedGoodEx.getBaseWholesale());
            }
            saleBillDetail.setIsBack(addGoodsDialog.getIsBack());
            saleBillDetail.setSubAmount(Utils.multiply(saleBillDetail.getQuantity(),saleBillDetail.getRealPrice()));
            saleBillDetail.setCostPrice(selectedGoodEx.getCostPrice());
            saleBillDetail.setDiscount(CommonService.getDiscount(saleBillDetail.getOrigPrice(), saleBillDetail.getRealPrice()));
            //预销售单下推详情字段
            saleBillDetail.setPreOrderBillId(selectedGoodEx.getPreOrderBillId());
            saleBillDetail.setPreOrderBillDetailId(selectedGoodEx.getPreOrderBillDetailId());
            saleBillDetail.setPreOrderBillNo(selectedGoodEx.getPreOrderBillNo());
            saleBillDetail.setWarehouseId(Long.valueOf(defaultWareHouseId));
            listSaleBillDetails.add(saleBillDetail);
            goToButtom(); // 滑动到最底部
            insertOrReplaceSaleBillDetail(saleBillDetail);
        }

        if (selectedGoodEx.getSize() == 5) {
            // 请客（件）
            SaleBillDetail saleBillDetail6 = new SaleBillDetail();
            saleBillDetail6.setGoodState(goodState.getValue(), billType);
            saleBillDetail6.setProductionDate(pd_DATEFORMAT);
            saleBillDetail6.setProductionDateState(selectedGoodEx.getProductionDateState());
            saleBillDetail6.setGoodsId(selectedGoodEx.getId());
            saleBillDetail6.setGoodsName(selectedGoodEx.getName());
            saleBillDetail6.setQuantity(selectedGoodEx.getQuanlity());
            saleBillDetail6.setCurrUnitName(selectedGoodEx.getPkgUnitName());
            saleBillDetail6.setPkgUnitName(selectedGoodEx.getPkgUnitName());
            saleBillDetail6.setBaseUnitName(selectedGoodEx.getBaseUnitName());
            // 指定日期设置
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail6.setSpecifyDateOpt(selectedGoodEx.getSpecifyDateOpt());
                saleBillDetail6.setSpecifyDateValue(selectedGoodEx.getSpecifyDateValue());
                saleBillDetail6.setAcceptAdjust(selectedGoodEx.getAcceptAdjust());
            } else {
                saleBillDetail6.setSpecifyDateOpt(null);
                saleBillDetail6.setSpecifyDateValue(null);
                saleBillDetail6.setAcceptAdjust(null);
            }
            // Gift lines are free. Their real price, temporary price, wholesale prices and
            // subtotal are all 0.
            saleBillDetail6.setTempRealPrice(0.0);
            saleBillDetail6.setPkgWholesale(0.0);
            saleBillDetail6.setBaseWholesale(0.0);
            saleBillDetail6.setUnitFactor(selectedGoodEx.getUnitFactor());
            saleBillDetail6.setBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail6.setRemark(addGoodsDialog.getGiveRemark2().getText().toString());
            saleBillDetail6.setBaseBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail6.setPkgBarcode(selectedGoodEx.getPkgBarcode());
            saleBillDetail6.setRealPrice(0.0);

            // The original price is still filled on gift lines, so the line keeps a reference
            // value even though nothing is charged.
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail6.setOrigPrice(selectedGoodEx.getPkgOrigPrice());// 件
            } else {
                saleBillDetail6.setOrigPrice(selectedGoodEx.getPkgWholesale());
            }

            saleBillDetail6.setCurrUnitFactor(selectedGoodEx.getUnitFactor());
            saleBillDetail6.setCurrUnitFactorName(selectedGoodEx.getUnitFactorName());
            saleBillDetail6.setCurrUnitId(selectedGoodEx.getPkgUnitId());
            saleBillDetail6.setSubAmount(0.0); // 0
            saleBillDetail6.setCostPrice(selectedGoodEx.getCostPrice());
            //预销售单下推详情字段
            saleBillDetail6.setPreOrderBillId(selectedGoodEx.getPreOrderBillId());
            saleBillDetail6.setPreOrderBillDetailId(selectedGoodEx.getPreOrderBillDetailId());
            saleBillDetail6.setPreOrderBillNo(selectedGoodEx.getPreOrderBillNo());

            saleBillDetail6.setWarehouseId(Long.valueOf(defaultWareHouseId));
            listSaleBillDetails.add(saleBillDetail6);
            goToButtom(); // 滑动到最底部
            insertOrReplaceSaleBillDetail(saleBillDetail6);
        }

        if (selectedGoodEx.getSize() == 4) {
            // 请客（中）
            SaleBillDetail saleBillDetail5 = new SaleBillDetail();
            saleBillDetail5.setGoodState(goodState.getValue(), billType);
            saleBillDetail5.setProductionDate(pd_DATEFORMAT);
            saleBillDetail5.setProductionDateState(selectedGoodEx.getProductionDateState());
            saleBillDetail5.setGoodsId(selectedGoodEx.getId());
            saleBillDetail5.setGoodsName(selectedGoodEx.getName());
            saleBillDetail5.setCurrUnitName(selectedGoodEx.getPkgUnitName());
            // This replaces the pieces name set on the line above, so a gift mid line ends up
            // showing the mid unit name.
            saleBillDetail5.setCurrUnitName(selectedGoodEx.getMidUnitName());
            saleBillDetail5.setPkgUnitName(selectedGoodEx.getPkgUnitName());
            saleBillDetail5.setBaseUnitName(selectedGoodEx.getBaseUnitName());
            // 指定日期设置
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail5.setSpecifyDateOpt(selectedGoodEx.getSpecifyDateOpt());
                saleBillDetail5.setSpecifyDateValue(selectedGoodEx.getSpecifyDateValue());
                saleBillDetail5.setAcceptAdjust(selectedGoodEx.getAcceptAdjust());
            } else {
                saleBillDetail5.setSpecifyDateOpt(null);
                saleBillDetail5.setSpecifyDateValue(null);
                saleBillDetail5.setAcceptAdjust(null);
            }
            saleBillDetail5.setRealPrice(0.0);
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail5.setOrigPrice(selectedGoodEx.getMidOrigPrice());// 中
            } else {
                saleBillDetail5.setOrigPrice(selectedGoodEx.getMidWholesale());
            }
            saleBillDetail5.setBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail5.setQuantity(selectedGoodEx.getQuanlity());
            saleBillDetail5.setRemark(midGiveRemark);
            saleBillDetail5.setCurrUnitId(selectedGoodEx.getMidUnitId());
            saleBillDetail5.setCurrUnitFactor(selectedGoodEx.getMidUnitFactor());
            saleBillDetail5.setCurrUnitFactorName(selectedGoodEx.getUnitFactorName());
            saleBillDetail5.setSubAmount(0.0); // 0
            saleBillDetail5.setCostPrice(selectedGoodEx.getCostPrice());
            //预销售单下推详情字段
            saleBillDetail5.setPreOrderBillId(selectedGoodEx.getPreOrderBillId());
            saleBillDetail5.setPreOrderBillDetailId(selectedGoodEx.getPreOrderBillDetailId());
            saleBillDetail5.setPreOrderBillNo(selectedGoodEx.getPreOrderBillNo());

            saleBillDetail5.setWarehouseId(Long.valueOf(defaultWareHouseId));
            listSaleBillDetails.add(saleBillDetail5);
            goToButtom(); // 滑动到最底部
            insertOrReplaceSaleBillDetail(saleBillDetail5);
        }
        if (selectedGoodEx.getSize() == 3) {
            // 请客基本
            SaleBillDetail saleBillDetail4 = new SaleBillDetail();
            saleBillDetail4.setGoodState(goodState.getValue(), billType);
            saleBillDetail4.setProductionDate(pd_DATEFORMAT);
            saleBillDetail4.setProductionDateState(selectedGoodEx.getProductionDateState());
            saleBillDetail4.setGoodsId(selectedGoodEx.getId());
            saleBillDetail4.setGoodsName(selectedGoodEx.getName());
            saleBillDetail4.setQuantity(selectedGoodEx.getQuanlity());
            saleBillDetail4.setCurrUnitName(selectedGoodEx.getBaseUnitName());
            saleBillDetail4.setPkgUnitName(selectedGoodEx.getPkgUnitName());
            saleBillDetail4.setBaseUnitName(selectedGoodEx.getBaseUnitName());
            saleBillDetail4.setTempRealPrice(0.0);
            // 指定日期设置
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail4.setSpecifyDateOpt(selectedGoodEx.getSpecifyDateOpt());
                saleBillDetail4.setSpecifyDateValue(selectedGoodEx.getSpecifyDateValue());
                saleBillDetail4.setAcceptAdjust(selectedGoodEx.getAcceptAdjust());
            } else {
                saleBillDetail4.setSpecifyDateOpt(null);
                saleBillDetail4.setSpecifyDateValue(null);
                saleBillDetail4.setAcceptAdjust(null);
            }
            saleBillDetail4.setRealPrice(0.0);
            if(AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1){
                saleBillDetail4.setOrigPrice(selectedGoodEx.getBaseOrigPrice());// 基
            }else{
                saleBillDetail4.setOrigPrice(selectedGoodEx.getBaseWholesale());
            }
            saleBillDetail4.setPkgWholesale(0.0);
            saleBillDetail4.setBaseWholesale(0.0);
            saleBillDetail4.setBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail4.setCurrUnitFactor(1.0);
            saleBillDetail4.setUnitFactor(selectedGoodEx.getUnitFactor());
            saleBillDetail4.setRemark(addGoodsDialog.getGiveRemark().getText().toString());
            saleBillDetail4.setBaseBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail4.setPkgBarcode(selectedGoodEx.getPkgBarcode());
            saleBillDetail4.setCurrUnitFactorName(selectedGoodEx.getUnitFactorName());
            saleBillDetail4.setCurrUnitId(selectedGoodEx.getBaseUnitId());
            saleBillDetail4.setSubAmount(0.0);
            saleBillDetail4.setCostPrice(selectedGoodEx.getCostPrice());
            //预销售单下推详情字段
            saleBillDetail4.setPreOrderBillId(selectedGoodEx.getPreOrderBillId());
            saleBillDetail4.setPreOrderBillDetailId(selectedGoodEx.getPreOrderBillDetailId());
            saleBillDetail4.setPreOrderBillNo(selectedGoodEx.getPreOrderBillNo());

            saleBillDetail4.setWarehouseId(Long.valueOf(defaultWareHouseId));
            listSaleBillDetails.add(saleBillDetail4);
            goToButtom(); // 滑动到最底部
            insertOrReplaceSaleBillDetail(saleBillDetail4);
        }


        // The pre-order totals are recounted before the bill amount, then the dialog is closed and
        // the bill is saved.
        if (addGoodsDialog.getIsBack() == 1) {
            countPreOrderAmount();
        }
        countAmmount();
        // The dialog is closed only on success. Every false return above leaves it open so the
        // input can be corrected.
        alertDialog.dismiss();
        insertOrReplaceSaleBill();
        // The search box is cleared for the next goods, and the total quantity is reloaded after
        // the bill has been saved.
        goodsSearch.setText("");
        doLoadTotalquantity();
        return true;
    }

}
