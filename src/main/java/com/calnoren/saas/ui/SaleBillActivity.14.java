package com.calnoren.saas.ui;
import android.view.View;
import android.widget.TextView;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import java.util.ArrayList;
import java.util.List;

public class SaleBillActivity extends BaseActivity implements View.OnClickListener, SaleBillContract.View, SaleBillContract.IShareView {
    private int billType = -1;
    private SaleBill saleBill;

    private GoodsDao goodsDao;
    private List<SaleBillDetail> listSaleBillDetails;
    TextView tvSelectck;

    /**
     * Builds one bill line per unit level that has a quantity: sale lines for package, mid and
     * base unit, then free-gift lines for the same three levels. Each line is added to
     * listSaleBillDetails and stored at once. Returns the last line built, so the base-unit gift
     * line wins when present. If every quantity is null, it returns an empty SaleBillDetail that
     * was never added to the list.
     */
    private SaleBillDetail doAddGoodNew(Goods goods, boolean isFromVoice) {
        Double quantityMax = goods.getPkgQuantity();
        Double quantityMin = goods.getBaseQuantity();
        Double quantityMid = goods.getMidQuantity();
        printOpLog("添加商品-确定->" + saleBill.getBillNo() + "," + goods.getName() + "," + goods.getId() + ",max:"
                + quantityMax + ",mid:" + quantityMid + ",min:" + quantityMin + ",voice:" + isFromVoice);

        Double itemPriceMax = goods.getPkgRealPrice(); //获取最大单位价格
        Double itemPriceMid = goods.getMidRealPrice(); //获取中单位价格
        Double itemPriceMin = goods.getBaseRealPrice(); //获取最小单位价格

        Double giveQuantityMin = goods.getBaseGiveQuantity();
        Double giveQuantityMid = goods.getMidGiveQuantity();
        Double giveQuantityMax = goods.getPkgGiveQuantity();

        Double amountMax = null;
        Double amountMid = null;
        Double amountMin = null;

        // A unit's amount stays null when its price is null. Utils.multiply also gets a null
        // quantity here whenever that unit has a price but no quantity. That amount is only used
        // inside the matching quantity branch.
        if (itemPriceMax != null) {
            amountMax = Utils.multiply(quantityMax, itemPriceMax); //最大单位金额
        }
        if (itemPriceMid != null) {
            amountMid = Utils.multiply(quantityMid, itemPriceMid); //中单位金额
        }
        if (itemPriceMin != null) {
            amountMin = Utils.multiply(quantityMin, itemPriceMin); //最小单位金额
        }

        SaleBillDetail curSaleBillDetail = null;
        SaleBillDetail.GoodState saleType;
        // One state applies to every line built by this call, so sale and gift lines share REJECT
        // or SALE alike.
        if (goods.isBack() == true) {
            saleType = SaleBillDetail.GoodState.REJECT;
        } else {
            saleType = SaleBillDetail.GoodState.SALE;
        }
        String warehouseId = null;
        // The warehouse id comes from the tag of the warehouse view, not from getWarehouseId().
        // The two are read separately and could differ.
        if (tvSelectck.getTag() != null) {
            warehouseId = tvSelectck.getTag().toString();
        }

        // 最大单位口味明细
        ArrayList<GoodsTasteDetail> tempSpecifGoods1 = new ArrayList<>();
        // 中单位口味明细
        ArrayList<GoodsTasteDetail> tempSpecifGoods2 = new ArrayList<>();
        // 最小单位口味明细
        ArrayList<GoodsTasteDetail> tempSpecifGoods3 = new ArrayList<>();
        // Splits the taste breakdown into per-unit lists. Each list is attached only to the line
        // of the matching unit, so a unit with no line drops its tastes.
        updateGoodsTasteDetail(goods.getSpecifGoods(), tempSpecifGoods1, tempSpecifGoods2, tempSpecifGoods3);

        // 赠品最大单位口味明细
        ArrayList<GoodsTasteDetail> giveSpecifGoods1 = new ArrayList<>();
        // 赠品中单位口味明细
        ArrayList<GoodsTasteDetail> giveSpecifGoods2 = new ArrayList<>();
        // 赠品最小单位口味明细
        ArrayList<GoodsTasteDetail> giveSpecifGoods3 = new ArrayList<>();
        // Gift tastes come from a separate source list, so they never mix with the sale tastes
        // above.
        updateGoodsTasteDetail(goods.getSpecifGoodsGive(), giveSpecifGoods1, giveSpecifGoods2, giveSpecifGoods3);

        // This object is replaced inside each branch below, so it only survives as the return
        // value when no branch runs.
        curSaleBillDetail = new SaleBillDetail();
        // The production date and the database copy of the goods are fetched once and shared by
        // all six lines.
        String productionDate = getGoodsProductionDate(goods, isFromVoice);
        // dbGoods may be null. The wholesale fallback for the original price is then skipped, and
        // the original price stays unset on every line.
        Goods dbGoods = goodsDao.getGoodsById(String.valueOf(goods.getId()));
        //最大单位添加商品
        if (quantityMax != null) {
            curSaleBillDetail = new SaleBillDetail();
            curSaleBillDetail.isNewAdd = true;
            if (isFromVoice) {
                curSaleBillDetail.setSource(Constants.AddGoodsSource.VOICE.getValue());
            }
            curSaleBillDetail.setCurrUnitId(goods.getPkgUnitId());
            curSaleBillDetail.setCurrUnitName(goods.getPkgUnitName());
            // All three quantities are passed even though this line is for the package unit.
            // changeGoodsToSaleBillDetail sees the whole entry, and the later setters overwrite
            // the unit-specific fields.
            changeGoodsToSaleBillDetail(goods, curSaleBillDetail, quantityMax, quantityMid, quantityMin);
            curSaleBillDetail.setGoodState(saleType.getValue(), billType);
            curSaleBillDetail.setProductionDate(productionDate);
            curSaleBillDetail.setProductionDateState(goods.getProductionDateState());
            curSaleBillDetail.setGoodsId(goods.getId());
            curSaleBillDetail.setGoodsName(goods.getName());
            curSaleBillDetail.setQuantity(quantityMax);
            curSaleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            curSaleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            curSaleBillDetail.setRealPrice(itemPriceMax); //设置单价
            // When the specify-date option is not shown for this bill type and warehouse, the
            // fields are cleared to null. This keeps values from the goods off the line.
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                curSaleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                curSaleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                curSaleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                curSaleBillDetail.setSpecifyDateOpt(null);
                curSaleBillDetail.setSpecifyDateValue(null);
                curSaleBillDetail.setAcceptAdjust(null);
            }
            // The package line keeps the base price as its temp price. The base line below keeps
            // the package price. Each line carries the price of the other unit.
            curSaleBillDetail.setTempRealPrice(itemPriceMin);
            curSaleBillDetail.setPkgWholesale(goods.getPkgWholesale());
            curSaleBillDetail.setBaseWholesale(goods.getBaseWholesale());
            // A reference setting of 1 takes the original price from the goods as passed in. Any
            // other value uses the stored wholesale price from the database copy.
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                curSaleBillDetail.setOrigPrice(goods.getPkgOrigPrice());
            } else if (dbGoods != null) {
                curSaleBillDetail.setOrigPrice(dbGoods.getPkgWholesale());
            }
            curSaleBillDetail.setBarcode(goods.getBaseBarcode());
            // The package line uses the full unit factor both as its current factor and as the
            // conversion factor.
            curSaleBillDetail.setCurrUnitFactor(goods.getUnitFactor());
            curSaleBillDetail.setUnitFactor(goods.getUnitFactor());
            curSaleBillDetail.setRemark(goods.getPkgRemark());
            curSaleBillDetail.setBaseBarcode(goods.getBaseBarcode());
            curSaleBillDetail.setPkgBarcode(goods.getPkgBarcode());
            curSaleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            curSaleBillDetail.setIsBack(0);
            curSaleBillDetail.setSubAmount(amountMax);
            curSaleBillDetail.setCostPrice(goods.getCostPrice());
            curSaleBillDetail.setGoodsTasteDetail(tempSpecifGoods1);
            //设置最大单位商品的折扣
            curSaleBillDetail.setDiscount(CommonService.getDiscount(curSaleBillDetail.getOrigPrice(), curSaleBillDetail.getRealPrice()));
            // An empty tag string is treated like no warehouse. A non-numeric tag would make
            // Long.valueOf throw.
            if (!(warehouseId == null || warehouseId.equals(""))) { //仓库不为空时设置仓库
                curSaleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }
            // The line is appended to the in-memory list before it is persisted, so the list order
            // is always package, mid, base, then the gifts.
            listSaleBillDetails.add(curSaleBillDetail);
            insertOrReplaceSaleBillDetail(curSaleBillDetail); //处理商品数据

            // Companion material lines are created with the unit factor of this level: the package
            // factor here, the mid factor for mid lines, and 1.0 for base lines.
            createMaterialSaleBillDetail(goods, quantityMax, goods.getUnitFactor(), isFromVoice);
        }
        //中单位添加商品

        if (quantityMid != null) {
            curSaleBillDetail = new SaleBillDetail();
            curSaleBillDetail.isNewAdd = true;
            if (isFromVoice) {
                curSaleBillDetail.setSource(Constants.AddGoodsSource.VOICE.getValue());
            }
            curSaleBillDetail.setCurrUnitId(goods.getMidUnitId());
            curSaleBillDetail.setCurrUnitName(goods.getMidUnitName());
            changeGoodsToSaleBillDetail(goods, curSaleBillDetail, quantityMax, quantityMid, quantityMin);
            curSaleBillDetail.setGoodState(saleType.getValue(), billType);
            curSaleBillDetail.setProductionDate(productionDate);
            curSaleBillDetail.setProductionDateState(goods.getProductionDateState());
            curSaleBillDetail.setGoodsId(goods.getId());
            curSaleBillDetail.setGoodsName(goods.getName());
            curSaleBillDetail.setBarcode(goods.getBaseBarcode());
            curSaleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            curSaleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            curSaleBillDetail.setIsBack(0);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                curSaleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                curSaleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                curSaleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                curSaleBillDetail.setSpecifyDateOpt(null);
                curSaleBillDetail.setSpecifyDateValue(null);
                curSaleBillDetail.setAcceptAdjust(null);
            }
            curSaleBillDetail.setRemark(goods.getMidRemark());
            curSaleBillDetail.setQuantity(quantityMid);
            // The mid line takes the mid unit factor as its current factor. Unlike the package and
            // base lines, it leaves unitFactor, the wholesale fields and the base and package
            // barcodes unset.
            curSaleBillDetail.setCurrUnitFactor(goods.getMidUnitFactor());
            curSaleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            curSaleBillDetail.setRealPrice(itemPriceMid); //设置单价
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                curSaleBillDetail.setOrigPrice(goods.getMidOrigPrice());
            } else if (dbGoods != null) {
                curSaleBillDetail.setOrigPrice(dbGoods.getMidWholesale());
            }

            curSaleBillDetail.setSubAmount(amountMid);
            curSaleBillDetail.setCostPrice(goods.getCostPrice());
            curSaleBillDetail.setGoodsTasteDetail(tempSpecifGoods2);
            //设置中单位商品的折扣
            curSaleBillDetail.setDiscount(CommonService.getDiscount(curSaleBillDetail.getOrigPrice(), curSaleBillDetail.getRealPrice()));
            if (!(warehouseId == null || warehouseId.equals(""))) { //仓库不为空时设置仓库
                curSaleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }
            listSaleBillDetails.add(curSaleBillDetail);
            insertOrReplaceSaleBillDetail(curSaleBillDetail);//处理商品数据

            createMaterialSaleBillDetail(goods, quantityMid, goods.getMidUnitFactor(), isFromVoice);
        }

        // 最小单位添加商品
        if (quantityMin != null) {
            curSaleBillDetail = new SaleBillDetail();
            curSaleBillDetail.isNewAdd = true;
            if (isFromVoice) {
                curSaleBillDetail.setSource(Constants.AddGoodsSource.VOICE.getValue());
            }
            curSaleBillDetail.setCurrUnitId(goods.getBaseUnitId());
            curSaleBillDetail.setCurrUnitName(goods.getBaseUnitName());
            changeGoodsToSaleBillDetail(goods, curSaleBillDetail, quantityMax, quantityMid, quantityMin);
            curSaleBillDetail.setGoodState(saleType.getValue(), billType);
            curSaleBillDetail.setProductionDate(productionDate);
            curSaleBillDetail.setProductionDateState(goods.getProductionDateState());
            curSaleBillDetail.setGoodsId(goods.getId());
            curSaleBillDetail.setGoodsName(goods.getName());
            curSaleBillDetail.setQuantity(quantityMin);
            curSaleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            curSaleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            curSaleBillDetail.setTempRealPrice(itemPriceMax);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                curSaleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                curSaleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                curSaleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                curSaleBillDetail.setSpecifyDateOpt(null);
                curSaleBillDetail.setSpecifyDateValue(null);
                curSaleBillDetail.setAcceptAdjust(null);
            }
            curSaleBillDetail.setPkgWholesale(goods.getPkgWholesale());
            curSaleBillDetail.setBaseWholesale(goods.getBaseWholesale());
            curSaleBillDetail.setBarcode(goods.getBaseBarcode());
            curSaleBillDetail.setUnitFactor(goods.getUnitFactor());
            curSaleBillDetail.setRemark(goods.getBaseRemark());
            curSaleBillDetail.setBaseBarcode(goods.getBaseBarcode());//最小单位条码
            curSaleBillDetail.setPkgBarcode(goods.getPkgBarcode());//最大单位条码
            // The base unit is the reference unit, so its current factor is fixed at 1.0. For
            // example, a factor of 12 on the package means 1 package equals 12 base units.
            curSaleBillDetail.setCurrUnitFactor(1.0);
            curSaleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            curSaleBillDetail.setRealPrice(itemPriceMin);
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                curSaleBillDetail.setOrigPrice(goods.getBaseOrigPrice());
            } else if (dbGoods != null) {
                curSaleBillDetail.setOrigPrice(dbGoods.getBaseWholesale());
            }
            curSaleBillDetail.setIsBack(0);
            curSaleBillDetail.setSubAmount(amountMin);
            curSaleBillDetail.setCostPrice(goods.getCostPrice());
            curSaleBillDetail.setGoodsTasteDetail(tempSpecifGoods3);
            //设置最小单位商品的折扣
            curSaleBillDetail.setDiscount(CommonService.getDiscount(curSaleBillDetail.getOrigPrice(), curSaleBillDetail.getRealPrice()));
            if (!(warehouseId == null || warehouseId.equals(""))) { //仓库不为空时设置仓库
                curSaleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }
            listSaleBillDetails.add(curSaleBillDetail);
            insertOrReplaceSaleBillDetail(curSaleBillDetail); //处理商品数据

            createMaterialSaleBillDetail(goods, quantityMin, 1.0, isFromVoice);
        }
        //最大单位赠品添加商品
        if (giveQuantityMax != null) {
            curSaleBillDetail = new SaleBillDetail();
            curSaleBillDetail.isNewAdd = true;
            if (isFromVoice) {
                curSaleBillDetail.setSource(Constants.AddGoodsSource.VOICE.getValue());
            }
            curSaleBillDetail.setCurrUnitId(goods.getPkgUnitId());
            curSaleBillDetail.setCurrUnitName(goods.getPkgUnitName());
            // Gift lines pass the gift quantities, not the sale quantities, to the shared
            // conversion.
            changeGoodsToSaleBillDetail(goods, curSaleBillDetail, giveQuantityMax, giveQuantityMid, giveQuantityMin);
            curSaleBillDetail.setGoodState(saleType.getValue(), billType);
            curSaleBillDetail.setProductionDate(productionDate);
            curSaleBillDetail.setProductionDateState(goods.getProductionDateState());
            curSaleBillDetail.setGoodsId(goods.getId());
            curSaleBillDetail.setGoodsName(goods.getName());
            curSaleBillDetail.setQuantity(giveQuantityMax);
            curSaleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            curSaleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            curSaleBillDetail.setTempRealPrice(0.0);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                curSaleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                curSaleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                curSaleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                curSaleBillDetail.setSpecifyDateOpt(null);
                curSaleBillDetail.setSpecifyDateValue(null);
                curSaleBillDetail.setAcceptAdjust(null);
            }
            // The wholesale prices are zeroed on package and base gift lines. The mid gift line
            // does not set them.
            curSaleBillDetail.setPkgWholesale(0.0);
            curSaleBillDetail.setBaseWholesale(0.0);
            curSaleBillDetail.setUnitFactor(goods.getUnitFactor());
            curSaleBillDetail.setBarcode(goods.getBaseBarcode());
            curSaleBillDetail.setRemark(goods.getGiveRemark());

            curSaleBillDetail.setBaseBarcode(goods.getBaseBarcode());//最小单位条码
            curSaleBillDetail.setPkgBarcode(goods.getPkgBarcode());//最大单位条码

            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                curSaleBillDetail.setOrigPrice(goods.getPkgOrigPrice());
            } else if (dbGoods != null) {
                curSaleBillDetail.setOrigPrice(dbGoods.getPkgWholesale());
            }

            curSaleBillDetail.setRealPrice(0.0);
            // The package gift line uses the full unit factor as its current factor, the same as
            // the package sale line.
            curSaleBillDetail.setCurrUnitFactor(goods.getUnitFactor());
            curSaleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            curSaleBillDetail.setSubAmount(0.0);
            curSaleBillDetail.setCostPrice(goods.getCostPrice());
            curSaleBillDetail.setGoodsTasteDetail(giveSpecifGoods1);
            if (!(warehouseId == null || warehouseId.equals(""))) { //仓库不为空时设置仓库
                curSaleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }
            listSaleBillDetails.add(curSaleBillDetail);
            insertOrReplaceSaleBillDetail(curSaleBillDetail);

            createMaterialSaleBillDetail(goods, giveQuantityMax, goods.getUnitFactor(), isFromVoice);
        }

        //中单位赠品处理
        if (giveQuantityMid != null) {
            curSaleBillDetail = new SaleBillDetail();
            curSaleBillDetail.isNewAdd = true;
            if (isFromVoice) {
                curSaleBillDetail.setSource(Constants.AddGoodsSource.VOICE.getValue());
            }
            curSaleBillDetail.setCurrUnitId(goods.getMidUnitId());
            curSaleBillDetail.setCurrUnitName(goods.getMidUnitName());
            changeGoodsToSaleBillDetail(goods, curSaleBillDetail, giveQuantityMax, giveQuantityMid, giveQuantityMin);
            curSaleBillDetail.setGoodState(saleType.getValue(), billType);
            curSaleBillDetail.setProductionDate(productionDate);
            curSaleBillDetail.setProductionDateState(goods.getProductionDateState());
            curSaleBillDetail.setGoodsId(goods.getId());
            curSaleBillDetail.setGoodsName(goods.getName());
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                curSaleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                curSaleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                curSaleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                curSaleBillDetail.setSpecifyDateOpt(null);
                curSaleBillDetail.setSpecifyDateValue(null);
                curSaleBillDetail.setAcceptAdjust(null);
            }
            curSaleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            curSaleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            curSaleBillDetail.setRealPrice(0.0);
            curSaleBillDetail.setBarcode(goods.getBaseBarcode());
            curSaleBillDetail.setQuantity(giveQuantityMid);
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                curSaleBillDetail.setOrigPrice(goods.getMidOrigPrice());
            } else if (dbGoods != null) {
                curSaleBillDetail.setOrigPrice(dbGoods.getMidWholesale());
            }

            curSaleBillDetail.setRemark(goods.getGiveRemark());
            curSaleBillDetail.setCurrUnitFactor(goods.getMidUnitFactor());
            curSaleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            curSaleBillDetail.setSubAmount(0.0);
            curSaleBillDetail.setCostPrice(goods.getCostPrice());
            curSaleBillDetail.setGoodsTasteDetail(giveSpecifGoods2);
            if (!(warehouseId == null || warehouseId.equals(""))) { //仓库不为空时设置仓库
                curSaleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }
            listSaleBillDetails.add(curSaleBillDetail);
            insertOrReplaceSaleBillDetail(curSaleBillDetail); //处理商品数据

            createMaterialSaleBillDetail(goods, giveQuantityMid, goods.getMidUnitFactor(), isFromVoice);
        }

        //最小单位赠品处理
        if (giveQuantityMin != null) {
            curSaleBillDetail = new SaleBillDetail();
            curSaleBillDetail.isNewAdd = true;
            if (isFromVoice) {
                curSaleBillDetail.setSource(Constants.AddGoodsSource.VOICE.getValue());
            }
            curSaleBillDetail.setCurrUnitId(goods.getBaseUnitId());
            curSaleBillDetail.setCurrUnitName(goods.getBaseUnitName());
            changeGoodsToSaleBillDetail(goods, curSaleBillDetail, giveQuantityMax, giveQuantityMid, giveQuantityMin);
            curSaleBillDetail.setGoodState(saleType.getValue(), billType);
            curSaleBillDetail.setProductionDate(productionDate);
            curSaleBillDetail.setProductionDateState(goods.getProductionDateState());
            curSaleBillDetail.setGoodsId(goods.getId());
            curSaleBillDetail.setGoodsName(goods.getName());
            curSaleBillDetail.setQuantity(giveQuantityMin);
            curSaleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            curSaleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            curSaleBillDetail.setRealPrice(0.0);
            curSaleBillDetail.setTempRealPrice(0.0);
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                curSaleBillDetail.setOrigPrice(goods.getBaseOrigPrice());
            } else if (dbGoods != null) {
                curSaleBillDetail.setOrigPrice(dbGoods.getBaseWholesale());
            }

            curSaleBillDetail.setPkgWholesale(0.0);
            curSaleBillDetail.setBaseWholesale(0.0);
            curSaleBillDetail.setBarcode(goods.getBaseBarcode());
            // The base gift line uses a factor of 1.0, the same as the base sale line.
            curSaleBillDetail.setCurrUnitFactor(1.0);
            curSaleBillDetail.setUnitFactor(goods.getUnitFactor());
            curSaleBillDetail.setRemark(goods.getGiveRemark());
            // This specify-date check runs after the original price is set on this line only. The
            // outcome is the same because the fields it writes are independent.
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                curSaleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                curSaleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                curSaleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                curSaleBillDetail.setSpecifyDateOpt(null);
                curSaleBillDetail.setSpecifyDateValue(null);
                curSaleBillDetail.setAcceptAdjust(null);
            }

            curSaleBillDetail.setBaseBarcode(goods.getBaseBarcode());//最小单位条码
            curSaleBillDetail.setPkgBarcode(goods.getPkgBarcode());//最大单位条码

            curSaleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            curSaleBillDetail.setSubAmount(0.0);
            curSaleBillDetail.setCostPrice(goods.getCostPrice());
            curSaleBillDetail.setGoodsTasteDetail(giveSpecifGoods3);
            if (!(warehouseId == null || warehouseId.equals(""))) {//仓库不为空时设置仓库
                curSaleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }
            listSaleBillDetails.add(curSaleBillDetail);
            insertOrReplaceSaleBillDetail(curSaleBillDetail); //处理商品数据

            createMaterialSaleBillDetail(goods, giveQuantityMin, 1.0, isFromVoice);
        }
        return curSaleBillDetail;
    }


    /**
     * 获取商品的规格明细
     */
    private void updateGoodsTasteDetail(List<Goods> data, List<GoodsTasteDetail> tempSpecifGoods1,
                                        List<GoodsTasteDetail> tempSpecifGoods2, List<GoodsTasteDetail> tempSpecifGoods3) {
        if (data == null) {
            return;
        }
        for (Goods specifGoodsTemp : data) {
            if (specifGoodsTemp == null) {
                continue;
            }
            // 大单位
            if (specifGoodsTemp.getPkgQuantity() != null && specifGoodsTemp.getPkgQuantity() != 0) {
                GoodsTasteDetail specifGoods1 = new GoodsTasteDetail();
                specifGoods1.setId(specifGoodsTemp.getId());
                specifGoods1.setNum(specifGoodsTemp.getPkgQuantity());
                // The original number starts equal to the number. This keeps the quantity as first
                // entered, even if the detail is changed later.
                specifGoods1.setOrigNum(specifGoodsTemp.getPkgQuantity());
                specifGoods1.setName(specifGoodsTemp.getName());
                specifGoods1.setTaste(specifGoodsTemp.getSpecifications1());
                // The base barcode is used for every unit level, including the package and mid
                // details.
                specifGoods1.setBarcode(specifGoodsTemp.getBaseBarcode());
                specifGoods1.setAcceptAdjust(specifGoodsTemp.getAcceptAdjust());
                specifGoods1.setSpecifyDateOpt(specifGoodsTemp.getSpecifyDateOpt());
                specifGoods1.setSpecifyDateValue(specifGoodsTemp.getSpecifyDateValue());
                tempSpecifGoods1.add(specifGoods1);
            }
            // 中单位
            if (specifGoodsTemp.getMidQuantity() != null && specifGoodsTemp.getMidQuantity() != 0) {
                GoodsTasteDetail specifGoods2 = new GoodsTasteDetail();
                specifGoods2.setId(specifGoodsTemp.getId());
                specifGoods2.setNum(specifGoodsTemp.getMidQuantity());
                specifGoods2.setOrigNum(specifGoodsTemp.getMidQuantity());
                specifGoods2.setName(specifGoodsTemp.getName());
                specifGoods2.setTaste(specifGoodsTemp.getSpecifications1());
                specifGoods2.setBarcode(specifGoodsTemp.getBaseBarcode());
                specifGoods2.setAcceptAdjust(specifGoodsTemp.getAcceptAdjust());
                specifGoods2.setSpecifyDateOpt(specifGoodsTemp.getSpecifyDateOpt());
                specifGoods2.setSpecifyDateValue(specifGoodsTemp.getSpecifyDateValue());
                tempSpecifGoods2.add(specifGoods2);
            }
            // 小单位
            if (specifGoodsTemp.getBaseQuantity() != null && specifGoodsTemp.getBaseQuantity() != 0) {
                GoodsTasteDetail specifGoods3 = new GoodsTasteDetail();
                specifGoods3.setId(specifGoodsTemp.getId());
                specifGoods3.setNum(specifGoodsTemp.getBaseQuantity());
                specifGoods3.setOrigNum(specifGoodsTemp.getBaseQuantity());
                specifGoods3.setName(specifGoodsTemp.getName());
                specifGoods3.setTaste(specifGoodsTemp.getSpecifications1());
                specifGoods3.setBarcode(specifGoodsTemp.getBaseBarcode());
                specifGoods3.setAcceptAdjust(specifGoodsTemp.getAcceptAdjust());
                specifGoods3.setSpecifyDateOpt(specifGoodsTemp.getSpecifyDateOpt());
                specifGoods3.setSpecifyDateValue(specifGoodsTemp.getSpecifyDateValue());
                tempSpecifGoods3.add(specifGoods3);
            }
        }
    }

}
