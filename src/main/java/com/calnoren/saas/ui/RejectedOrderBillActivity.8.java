package com.calnoren.saas.ui;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.mvp.bill.rejectOrderbill.RejectOrderBillContract;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for a rejected-order bill. Rows are kept both in listSaleBillDetails and in the local
 * database, so every change below updates both.
 */
public class RejectedOrderBillActivity extends BaseActivity implements View.OnClickListener, RejectOrderBillContract.View {

    private List<SaleBillDetail> listSaleBillDetails;
    private SaleBillDao saleBillDao;
    private ConsumerDao consumerDao;
    private GoodsDao goodsDao;
    private SaleBill saleBill;
    private boolean isFirstTip = true;
    private int billType = Constants.BillType.REJECTED_ORDER.getValue();

    //搜索商品
    @BindView(R.id.et_goods_search)
    EditText goodsSearch;

    TextView tvSelectck;

    /* 提示客户备注，第一次调用时不提示 */
    private void alertConsumerShowRemark() {
        // The first call only clears isFirstTip and shows nothing. Later calls show the consumer's
        // remark, if the consumer is found locally.
        long consumerId = getConsumerId();
        Consumer consumer = consumerDao.load(consumerId);

        if (consumer != null && !isFirstTip) {
            showToast(consumer.getShowRemark());
        }
        isFirstTip = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideKeyboardOnListScrolling();

        // The screen closes if the local database shows this draft has already moved past the
        // draft state, so a bill that has gone further is not edited again here.
        if (isBillStateError()) {
            finish();
            return;
        }

        // Goods picked on another screen come back through the shared DataValue.submitGoods. Each
        // one is added before the bill is built, and the attached goods' prices are loaded last,
        // once all rows exist.
        if (DataValue.submitGoods != null) {
            for (Goods goods : DataValue.submitGoods) {
                doAddGoodNew(goods);
            }
            createSaleBill();
            // 加载附属商品价格

            doLoadMaterialGoodsPrice();

        }
        // This is cleared on every resume, so returning to this screen again does not add the same
        // goods a second time.
        DataValue.submitGoods = null;
    }


    /**
     * 草稿单据在本地数据库中的状态是否已超过草稿状态
     */
    private boolean isBillStateError() {
        // Only bills that have a local id and a state, and whose state is draft, are checked. Any
        // other bill is never treated as an error.
        if (saleBill != null && saleBill.getLid() != null
                && saleBill.getState() != null) {
            if (saleBill.getState() == Constants.BillState.DRAFT.getValue()) {
                int i = saleBillDao.getSateByLid(saleBill.getLid());
                // A stored state higher than the in-memory draft state means the bill was saved
                // further along, for example submitted, after this screen loaded it.
                if (i > saleBill.getState()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 大中小单位，数量不为空时设置相应单位的折扣和指导价
     */
    private void changeGoodsToSaleBillDetail(Goods goods, SaleBillDetail detail, String maxNumStr, String midNumStr, String minNumStr) {
        // An empty string becomes null, meaning "no quantity in this unit". Text that is not a
        // number makes Double.parseDouble throw NumberFormatException.
        changeGoodsToSaleBillDetail(goods, detail,
                StringUtils.isEmpty(maxNumStr) ? null : Double.parseDouble(maxNumStr),
                StringUtils.isEmpty(midNumStr) ? null : Double.parseDouble(midNumStr),
                StringUtils.isEmpty(minNumStr) ? null : Double.parseDouble(minNumStr));
    }

    /**
     * Sets the discount rate and guide price for the unit the row is in, but only if that unit's
     * quantity is not null. If no unit matches, both fields stay unset. If two unit ids are equal,
     * the later branch (mid, then base) wins.
     */
    private void changeGoodsToSaleBillDetail(Goods goods, SaleBillDetail detail, Double maxNum, Double midNum, Double minNum) {

        Double pkgDiscount = goods.getPkgDiscount();
        Double midDiscount = goods.getMidDiscount();
        Double baseDiscount = goods.getBaseDiscount();

        Double pkgGuidePrice = goods.getPkgGuidePrice();
        Double midGuidePrice = goods.getMidGuidePrice();
        Double baseGuidePrice = goods.getBaseGuidePrice();

        if (detail.getCurrUnitId() != null && detail.getCurrUnitId().equals(goods.getPkgUnitId())) {
            if (maxNum != null) {
                detail.setPriceDiscountRate(pkgDiscount);
                detail.setGuidePrice(pkgGuidePrice);
            }
        }

        if (detail.getCurrUnitId() != null && detail.getCurrUnitId().equals(goods.getMidUnitId())) {
            if (midNum != null) {
                detail.setPriceDiscountRate(midDiscount);
                detail.setGuidePrice(midGuidePrice);
            }
        }
        if (detail.getCurrUnitId() != null && detail.getCurrUnitId().equals(goods.getBaseUnitId())) {
            if (minNum != null) {
                detail.setPriceDiscountRate(baseDiscount);
                detail.setGuidePrice(baseGuidePrice);
            }
        }

    }

    /**
     * 生成一条销售单的商品明细--大中小
     */
    public boolean doAddGoodNew(Goods goods) {


        //数量和单价
        Double mPkgQuantity = goods.getPkgQuantity();
        // One goods entry can produce up to six rows: sold quantities in the package, middle and
        // base units, then gift quantities in the same three units. A null quantity skips its row.
        Double mBaseQuantity = goods.getBaseQuantity();
        Double mMidQuantity = goods.getMidQuantity();
        Double pkgRealPrice = goods.getPkgRealPrice();
        Double midRealPrice = goods.getMidRealPrice();
        Double baseRealPrice = goods.getBaseRealPrice();

        Double mPkgGiveQuantity = goods.getPkgGiveQuantity();
        Double mMidGiveQuantity = goods.getMidGiveQuantity();
        Double mBaseGiveQuantity = goods.getBaseGiveQuantity();

        // The line amount is quantity times real price. For example, 3 packages at 12.5 give 37.5.
        // Gift rows do not use these and store 0.0.
        Double pkgSubAmount = Utils.multiply(mPkgQuantity, pkgRealPrice);
        Double midSubAmount = Utils.multiply(mMidQuantity, midRealPrice);
        Double baseSubAmount = Utils.multiply(mBaseQuantity, baseRealPrice);

        // One state covers every row of this goods entry: REJECT when the goods are marked as
        // back, SALE otherwise.
        SaleBillDetail.GoodState state = goods.isBack() ? SaleBillDetail.GoodState.REJECT : SaleBillDetail.GoodState.SALE;

        // The selected warehouse id is read from the view tag. A tag that is not numeric makes
        // Long.valueOf throw when the rows are built.
        String warehouseIdStr = null;
        //如果选择了仓库，则保存仓库id
        if (tvSelectck.getTag() != null) {
            warehouseIdStr = tvSelectck.getTag().toString();
        }

        /* 商品口味 */
        List<GoodsTasteDetail> pkgTasteList = new ArrayList<GoodsTasteDetail>();
        List<GoodsTasteDetail> midTasteList = new ArrayList<GoodsTasteDetail>();
        List<GoodsTasteDetail> baseTasteList = new ArrayList<GoodsTasteDetail>();
        // The tastes are split by unit into the three lists. Gift tastes are kept separately, so
        // they are not mixed with the sold rows.
        updateGoodsTasteDetail(goods.getSpecifGoods(), pkgTasteList, midTasteList, baseTasteList);
  /*赠品商品口味 */
        List<GoodsTasteDetail> baseGiveTasteList = new ArrayList<GoodsTasteDetail>();
        List<GoodsTasteDetail> pkgGiveTasteList = new ArrayList<GoodsTasteDetail>();
        List<GoodsTasteDetail> midGiveTasteList = new ArrayList<GoodsTasteDetail>();
        updateGoodsTasteDetail(goods.getSpecifGoodsGive(), pkgGiveTasteList, midGiveTasteList, baseGiveTasteList);

        //根据单据类型和生产日期状态判断是否需要生产日期
        String  productionDateStr=null;
        // A production date is stored only when the bill type and the goods' date state call for
        // one. The literal "无生产日期" is saved as 1970-01-01. Any other value is read as yyyyMMdd and
        // written as yyyy-MM-dd, so eight digits come out as year-month-day with dashes.
        boolean isHasProductionDate = SaleBillService.getInstance().hasProductDateStatus(billType, goods.getProductionDateState());
        if (isHasProductionDate && StringUtils.isNotEmpty(goods.getDisPlayProductDate())) {
            productionDateStr = goods.getDisPlayProductDate().equals("无生产日期") ? "1970-01-01" :
                    Utils.parseDate(Utils.parseDateFormat(goods.getDisPlayProductDate(), "yyyyMMdd"), "yyyy-MM-dd");
        }
  // Stored goods record. The original price falls back to its wholesale price when the company
  // config is not 1. If the record is not found, the original price stays unset.
  Goods goodsById = goodsDao.getGoodsById(String.valueOf(goods.getId()));

        if (mPkgQuantity != null) {

            SaleBillDetail detail = new SaleBillDetail();

            detail.setCurrUnitId(goods.getPkgUnitId());
            detail.setCurrUnitName(goods.getPkgUnitName());
            // All three sold quantities are passed in, so this row takes the discount and guide
            // price of its own unit only.
            changeGoodsToSaleBillDetail(goods, detail, mPkgQuantity, mMidQuantity, mBaseQuantity);

            detail.setGoodState(state.getValue(), billType);
            detail.setProductionDate(productionDateStr);//生产日期
            detail.setProductionDateState(goods.getProductionDateState());//生产日期状态

            detail.setGoodsId(goods.getId());
            detail.setGoodsName(goods.getName());

            detail.setQuantity(mPkgQuantity);

            detail.setPkgUnitName(goods.getPkgUnitName());
            detail.setBaseUnitName(goods.getBaseUnitName());

            // The temp real price holds the base unit price on the package row. The base row holds
            // the package price the other way round.
            detail.setRealPrice(pkgRealPrice);
            detail.setTempRealPrice(baseRealPrice);
            detail.setPkgWholesale(goods.getPkgWholesale());
            detail.setBaseWholesale(goods.getBaseWholesale());
            //原价取值
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                detail.setOrigPrice(goods.getPkgOrigPrice());
            } else {
                if (goodsById != null) {
                    detail.setOrigPrice(goodsById.getPkgWholesale());
                }
            }

            detail.setBarcode(goods.getBaseBarcode());
            detail.setCurrUnitFactor(goods.getUnitFactor());
            detail.setUnitFactor(goods.getUnitFactor());
            detail.setRemark(goods.getPkgRemark());
            detail.setBaseBarcode(goods.getBaseBarcode());
            detail.setPkgBarcode(goods.getPkgBarcode());
            detail.setCurrUnitFactorName(goods.getUnitFactorName());

            detail.setIsBack(0);

            detail.setSubAmount(pkgSubAmount);
            detail.setCostPrice(goods.getCostPrice());// 成本价
            /* 口味 */
            detail.setGoodsTasteDetail(pkgTasteList);
            // The discount is derived from the original and real prices just set. It must come
            // after setOrigPrice, or it would use an unset original price.
            detail.setDiscount(CommonService.getDiscount(detail.getOrigPrice(),
                    detail.getRealPrice()));
            // Rows on this bill are never linked to a pre-order bill.
            detail.setPreOrderBillId(null);
            detail.setPreOrderBillDetailId(null);
            detail.setPreOrderBillNo(null);

            if (warehouseIdStr != null && !warehouseIdStr.equals("")) {
                detail.setWarehouseId(Long.valueOf(warehouseIdStr));
            }

            // The row is added to the list and saved right away. Bill totals are counted and saved
            // only once, after all rows, at the end of the method.
            listSaleBillDetails.add(detail);
            insertOrReplaceSaleBillDetail(detail);// 写入本地数据库
            //由于是主商品，所以需要加载主商品的附属商品
            createMaterialSaleBillDetail(goods, mPkgQuantity, goods.getUnitFactor());

            goToButtom();

        }

        if (mMidQuantity != null) {

            SaleBillDetail detail = new SaleBillDetail();

            detail.setCurrUnitId(goods.getMidUnitId());
            detail.setCurrUnitName(goods.getMidUnitName());
            changeGoodsToSaleBillDetail(goods, detail, mPkgQuantity, mMidQuantity, mBaseQuantity);

            detail.setGoodState(state.getValue(), billType);
            detail.setProductionDateState(goods.getProductionDateState());//生产日期状态
            detail.setGoodsId(goods.getId());
            detail.setGoodsName(goods.getName());

            detail.setBarcode(goods.getBaseBarcode());

            detail.setPkgUnitName(goods.getPkgUnitName());
            detail.setBaseUnitName(goods.getBaseUnitName());

            detail.setProductionDate(productionDateStr);
            detail.setIsBack(0);

            detail.setRemark(goods.getMidRemark());

            detail.setQuantity(mMidQuantity);
            detail.setCurrUnitFactor(goods.getMidUnitFactor());
            detail.setCurrUnitFactorName(goods.getUnitFactorName());
            detail.setRealPrice(midRealPrice);
            //原价取值
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                detail.setOrigPrice(goods.getMidOrigPrice());
            } else {
                if (goodsById != null) {
                    detail.setOrigPrice(goodsById.getMidWholesale());
                }
            }
            detail.setSubAmount(midSubAmount);
            detail.setCostPrice(goods.getCostPrice());// 成本价
            /* 口味 */
            detail.setGoodsTasteDetail(midTasteList);
            detail.setDiscount(CommonService.getDiscount(detail.getOrigPrice(),
                    detail.getRealPrice()));
            detail.setPreOrderBillId(null);
            detail.setPreOrderBillDetailId(null);
            detail.setPreOrderBillNo(null);
            if (warehouseIdStr != null && !warehouseIdStr.equals("")) {
                detail.setWarehouseId(Long.valueOf(warehouseIdStr));
            }
            listSaleBillDetails.add(detail);
            insertOrReplaceSaleBillDetail(detail);// 写入本地数据库
            //由于是主商品，所以需要加载主商品的附属商品
            createMaterialSaleBillDetail(goods, mMidQuantity, goods.getMidUnitFactor());

            goToButtom();

        }

        if (mBaseQuantity != null) {

            SaleBillDetail detail = new SaleBillDetail();

            detail.setCurrUnitId(goods.getBaseUnitId());
            detail.setCurrUnitName(goods.getBaseUnitName());

            changeGoodsToSaleBillDetail(goods, detail, mPkgQuantity, mMidQuantity, mBaseQuantity);

            detail.setGoodState(state.getValue(), billType);
            detail.setProductionDate(productionDateStr);//生产日期
            detail.setProductionDateState(goods.getProductionDateState());//生产日期状态
            detail.setGoodsId(goods.getId());
            detail.setGoodsName(goods.getName());
            detail.setQuantity(mBaseQuantity);
            detail.setPkgUnitName(goods.getPkgUnitName());
            detail.setBaseUnitName(goods.getBaseUnitName());

            detail.setTempRealPrice(pkgRealPrice);

            detail.setPkgWholesale(goods.getPkgWholesale());
            detail.setBaseWholesale(goods.getBaseWholesale());

            detail.setBarcode(goods.getBaseBarcode());
            detail.setUnitFactor(goods.getUnitFactor());
            detail.setRemark(goods.getBaseRemark());
            detail.setBaseBarcode(goods.getBaseBarcode());
            detail.setPkgBarcode(goods.getPkgBarcode());

            // The base unit is the reference unit, so its factor is always 1.0.
            detail.setCurrUnitFactor(1.0);
            detail.setCurrUnitFactorName(goods.getUnitFactorName());

            detail.setRealPrice(baseRealPrice);
            //原价取值
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                detail.setOrigPrice(goods.getBaseOrigPrice());
            } else {
                if (goodsById != null) {
                    detail.setOrigPrice(goodsById.getBaseWholesale());
                }
            }
            detail.setIsBack(0);
            detail.setSubAmount(baseSubAmount);
            detail.setCostPrice(goods.getCostPrice());// 成本价
            /* 口味 */
            detail.setGoodsTasteDetail(baseTasteList);
            detail.setDiscount(CommonService.getDiscount(detail.getOrigPrice(),
                    detail.getRealPrice()));
            detail.setPreOrderBillId(null);
            detail.setPreOrderBillDetailId(null);
            detail.setPreOrderBillNo(null);
            if (warehouseIdStr != null && !warehouseIdStr.equals("")) {
                detail.setWarehouseId(Long.valueOf(warehouseIdStr));
            }
            listSaleBillDetails.add(detail);
            insertOrReplaceSaleBillDetail(detail);// 写入本地数据库
            //由于是主商品，所以需要加载主商品的附属商品
            createMaterialSaleBillDetail(goods, mBaseQuantity, 1.0);

            goToButtom();

        }

        // Gift rows are priced at zero for real price and amount, and their wholesale fields are
        // zeroed where set. The original price is still filled in, and no discount is computed for
        // them.
        if (mPkgGiveQuantity != null) {

            SaleBillDetail detail = new SaleBillDetail();

            detail.setCurrUnitId(goods.getPkgUnitId());
            detail.setCurrUnitName(goods.getPkgUnitName());
            // The gift quantities are passed here instead of the sold ones, so the discount and
            // guide price follow the gift units.
            changeGoodsToSaleBillDetail(goods, detail, mPkgGiveQuantity, mMidGiveQuantity, mBaseGiveQuantity);
            detail.setGoodState(state.getValue(), billType);
            detail.setProductionDate(productionDateStr);//生产日期
            detail.setProductionDateState(goods.getProductionDateState());//生产日期状态
            detail.setGoodsId(goods.getId());
            detail.setGoodsName(goods.getName());

            detail.setQuantity(mPkgGiveQuantity);

            detail.setPkgUnitName(goods.getPkgUnitName());
            detail.setBaseUnitName(goods.getBaseUnitName());

            detail.setTempRealPrice(0.0);

            detail.setPkgWholesale(0.0);
            detail.setBaseWholesale(0.0);

            detail.setUnitFactor(goods.getUnitFactor());
            detail.setBarcode(goods.getBaseBarcode());
            detail.setRemark(goods.getGiveRemark());
            detail.setBaseBarcode(goods.getBaseBarcode());
            detail.setPkgBarcode(goods.getPkgBarcode());
            //原价取值
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                detail.setOrigPrice(goods.getPkgOrigPrice());
            } else {
                if (goodsById != null) {
                    detail.setOrigPrice(goodsById.getPkgWholesale());
                }
            }
            detail.setRealPrice(0.0);
            detail.setCurrUnitFactor(goods.getUnitFactor());
            detail.setCurrUnitFactorName(goods.getUnitFactorName());
            detail.setSubAmount(0.0);
            detail.setCostPrice(goods.getCostPrice());// 成本价
            /* 口味 */
            detail.setGoodsTasteDetail(pkgGiveTasteList);
            detail.setPreOrderBillId(null);
            detail.setPreOrderBillDetailId(null);
            detail.setPreOrderBillNo(null);
            if (warehouseIdStr != null && !warehouseIdStr.equals("")) {
                detail.setWarehouseId(Long.valueOf(warehouseIdStr));
            }
            listSaleBillDetails.add(detail);
            insertOrReplaceSaleBillDetail(detail);// 写入本地数据库
            //由于是主商品，所以需要加载主商品的附属商品
            createMaterialSaleBillDetail(goods, mPkgGiveQuantity, goods.getUnitFactor());

            goToButtom();

        }


        if (mMidGiveQuantity != null) {

            SaleBillDetail detail = new SaleBillDetail();

            detail.setCurrUnitId(goods.getMidUnitId());
            detail.setCurrUnitName(goods.getMidUnitName());
            changeGoodsToSaleBillDetail(goods, detail, mPkgGiveQuantity, mMidGiveQuantity, mBaseGiveQuantity);
            detail.setGoodState(state.getValue(), billType);
            detail.setProductionDate(productionDateStr);//生产日期
            detail.setProductionDateState(goods.getProductionDateState());//生产日期状态
            detail.setGoodsId(goods.getId());
            detail.setGoodsName(goods.getName());

            detail.setPkgUnitName(goods.getPkgUnitName());
            detail.setBaseUnitName(goods.getBaseUnitName());
            detail.setRealPrice(0.0);

            detail.setBarcode(goods.getBaseBarcode());
            detail.setQuantity(mMidGiveQuantity);
            //原价取值
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                detail.setOrigPrice(goods.getMidOrigPrice());
            } else {
                if (goodsById != null) {
                    detail.setOrigPrice(goodsById.getMidWholesale());
                }
            }
            detail.setRemark(goods.getGiveRemark());

            detail.setCurrUnitFactor(goods.getMidUnitFactor());
            detail.setCurrUnitFactorName(goods.getUnitFactorName());
            detail.setSubAmount(0.0);
            detail.setCostPrice(goods.getCostPrice());// 成本价
            /* 口味 */
            detail.setGoodsTasteDetail(midGiveTasteList);
            detail.setPreOrderBillId(null);
            detail.setPreOrderBillDetailId(null);
            detail.setPreOrderBillNo(null);
            if (warehouseIdStr != null && !warehouseIdStr.equals("")) {
                detail.setWarehouseId(Long.valueOf(warehouseIdStr));
            }
            listSaleBillDetails.add(detail);
            insertOrReplaceSaleBillDetail(detail);// 写入本地数据库
            //由于是主商品，所以需要加载主商品的附属商品
            createMaterialSaleBillDetail(goods, mMidGiveQuantity, goods.getMidUnitFactor());

            goToButtom();

        }

        if (mBaseGiveQuantity != null) {

            SaleBillDetail detail = new SaleBillDetail();

            detail.setCurrUnitId(goods.getBaseUnitId());
            detail.setCurrUnitName(goods.getBaseUnitName());

            changeGoodsToSaleBillDetail(goods, detail, mPkgGiveQuantity, mMidGiveQuantity, mBaseGiveQuantity);
            detail.setGoodState(state.getValue(), billType);
            detail.setProductionDate(productionDateStr);//生产日期
            detail.setProductionDateState(goods.getProductionDateState());//生产日期状态
            detail.setGoodsId(goods.getId());
            detail.setGoodsName(goods.getName());

            detail.setQuantity(mBaseGiveQuantity);

            detail.setPkgUnitName(goods.getPkgUnitName());
            detail.setBaseUnitName(goods.getBaseUnitName());

            detail.setRealPrice(0.0);
            detail.setTempRealPrice(0.0);

            //原价取值
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                detail.setOrigPrice(goods.getBaseOrigPrice());
            } else {
                if (goodsById != null) {
                    detail.setOrigPrice(goodsById.getBaseWholesale());
                }
            }
            detail.setPkgWholesale(0.0);
            detail.setBaseWholesale(0.0);

            detail.setBarcode(goods.getBaseBarcode());
            detail.setCurrUnitFactor(1.0);
            detail.setUnitFactor(goods.getUnitFactor());

            detail.setRemark(goods.getGiveRemark());
            detail.setBaseBarcode(goods.getBaseBarcode());
            detail.setPkgBarcode(goods.getPkgBarcode());

            detail.setCurrUnitFactorName(goods.getUnitFactorName());
            detail.setSubAmount(0.0);
            detail.setCostPrice(goods.getCostPrice());// 成本价
            /* 口味 */
            detail.setGoodsTasteDetail(baseGiveTasteList);
            detail.setPreOrderBillId(null);
            detail.setPreOrderBillDetailId(null);
            detail.setPreOrderBillNo(null);
            if (warehouseIdStr != null && !warehouseIdStr.equals("")) {
                detail.setWarehouseId(Long.valueOf(warehouseIdStr));
            }
            listSaleBillDetails.add(detail);
            insertOrReplaceSaleBillDetail(detail);// 写入本地数据库
            //由于是主商品，所以需要加载主商品的附属商品
            createMaterialSaleBillDetail(goods, mBaseGiveQuantity, 1.0);

            goToButtom();

        }


        // The totals are recounted before the bill is saved, so the stored bill matches the rows
        // just added.
        countAmmount();
        insertOrReplaceSaleBill();

        // The search box is cleared after goods are added, ready for the next entry.
        goodsSearch.setText("");

        //刷新总数量
        doLoadTotalquantity();
        return true;
    }


}
