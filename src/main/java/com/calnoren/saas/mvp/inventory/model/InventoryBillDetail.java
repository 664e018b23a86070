/*
 * Holds one goods line of a stock check, built either from a Goods record or from an existing
 * StockCheckBillDetail. It keeps the book quantity (quantity, or productQuantity when a production
 * date exists) beside the counted quantities, split into package, middle and base units.
 * getNewQuantity folds those counted parts back into base units through the unit factors, and
 * isInventoried tells whether any part was counted. equals and hashCode identify a line by goods
 * id plus production date, so the same goods with different dates stays distinct.
 */
package com.calnoren.saas.mvp.inventory.model;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.Goods;

import java.io.Serializable;
import java.util.Objects;

/**
 * Description ：盘点明细
 */
public class InventoryBillDetail implements Serializable {

    /**
     * Only stored here; nothing in this class sets it.
     */
    private boolean isDuplicate = false; //数量是否重复
    /**
     * Filled only by builderByStockBillDetail from productionDate; defaults to an empty string
     * rather than null.
     */
    private String productionDateInputStr = ""; //输入格式(yyyyMMdd)的生产日期

    public boolean isDuplicate() {
        return isDuplicate;
    }

    public void setDuplicate(boolean duplicate) {
        isDuplicate = duplicate;
    }

    public String getProductionDateInputStr() {
        return productionDateInputStr;
    }

    public void setProductionDateInputStr(String productionDateInputStr) {
        this.productionDateInputStr = productionDateInputStr;
    }

    /**
     * Copies identity, unit names, unit ids and factors but no quantities, so a new line starts
     * with isInventoried false. A null goods gives a bare detail with all defaults, including
     * productDateState -1.
     */
    public static InventoryBillDetail builderByGoods(Goods goods) {
        if (goods == null) {
            return new InventoryBillDetail();
        }

        InventoryBillDetail detail = new InventoryBillDetail();
        detail.setGoodID(goods.getId());
        detail.setGoodName(goods.getName());
        detail.setUnitFactor(goods.getUnitFactor());
        detail.setMidUnitFactor(goods.getMidUnitFactor());

        detail.setPkgUnitName(goods.getPkgUnitName());
        detail.setMidUnitName(goods.getMidUnitName());
        detail.setBaseUnitName(goods.getBaseUnitName());

        // A null state leaves the default -1, which isOpenProduct reads as not enabled.
        if (goods.getProductionDateState() != null) {
            detail.setProductDateState(goods.getProductionDateState());
        }
        detail.setUnitFactorName(goods.getUnitFactorName());
        detail.setPkgUnitId(goods.getPkgUnitId());
        detail.setMidUnitId(goods.getMidUnitId());

        return detail;
    }

    /**
     * 根据盘点单明细生成盘点单详情明细
     */
    public static InventoryBillDetail builderByStockBillDetail(StockCheckBillDetail stockCheckBillDetail) {
        // A null input yields a bare detail with all defaults.
        if (stockCheckBillDetail == null) {
            return new InventoryBillDetail();
        }

        InventoryBillDetail detail = new InventoryBillDetail();
        detail.setGoodID(stockCheckBillDetail.getGoodsId());
        detail.setGoodName(stockCheckBillDetail.getGoodsName());
        // The package factor is stored as unitFactor, which getNewQuantity passes when converting
        // package and middle counts.
        detail.setUnitFactor(stockCheckBillDetail.getPkgUnitFactor());
        detail.setMidUnitFactor(stockCheckBillDetail.getMidUnitFactor());

        detail.setPkgUnitName(stockCheckBillDetail.getPkgUnitName());
        detail.setMidUnitName(stockCheckBillDetail.getMidUnitName());
        detail.setBaseUnitName(stockCheckBillDetail.getBaseUnitName());
        detail.setProductDateState(Utils.parseInt(stockCheckBillDetail.getProductionDateState()));
        detail.setUnitFactorName(stockCheckBillDetail.getUnitFactorName());
        detail.setPkgUnitId(stockCheckBillDetail.getPkgUnitId());
        detail.setMidUnitId(stockCheckBillDetail.getMidUnitId());

        // 原始数量
        detail.setQuantity(stockCheckBillDetail.getOrigQuantity());

        // The real (counted) quantity is split into unit parts here, while quantity keeps the
        // original book amount.
        detail.updateInventoryBillQuantity(stockCheckBillDetail);

        // With a production date, the date is also reformatted from yyyy-MM-dd to yyyyMMdd for the
        // input field, and productQuantity gets the original quantity that getCountQuantity will
        // then return.
        if (!StringUtils.isEmpty(stockCheckBillDetail.getProductionDate())) {
            detail.setProductionDate(stockCheckBillDetail.getProductionDate());
            detail.setProductionDateInputStr(
                Utils.parseDate(Utils.parseDateFormat(detail.getProductionDate(), "yyyy-MM-dd"), "yyyyMMdd"));
            detail.setProductQuantity(stockCheckBillDetail.getOrigQuantity());
        }

        return detail;
    }

    /**
     * Splits the real quantity into package, middle and base parts using both factors and the
     * three unit names.
     */
    private void updateInventoryBillQuantity(StockCheckBillDetail stockCheckBillDetail) {
        // 拆分数量
        Double[] splitQuantitys = Utils.parseQuantityWithUnitDiff(stockCheckBillDetail.getRealQuantity(),
            stockCheckBillDetail.getMidUnitFactor(), stockCheckBillDetail.getPkgUnitFactor(),
            stockCheckBillDetail.getBaseUnitName(), stockCheckBillDetail.getMidUnitName(),
            stockCheckBillDetail.getPkgUnitName());
        // Indices 0, 1 and 2 map to package, middle and base. A null or shorter array leaves all
        // three counted values null, so the line reads as not inventoried.
        if (splitQuantitys != null && splitQuantitys.length >= 3) {
            setNewPkgQuantity(splitQuantitys[0]);
            setNewMidQuantity(splitQuantitys[1]);
            setNewBaseQuantity(splitQuantitys[2]);
        }
    }

    /**
     * Only state 1 counts as enabled; the default -1 and any other value give false.
     */
    public boolean isOpenProduct() {
        if (getProductDateState() == 1) {
            return true;
        }
        return false;
    }

    private Long goodID;
    private String goodName;
    private String productionDate;
    private String pkgUnitId;
    private String midUnitId;
    /**
     * Stays null unless builderByStockBillDetail finds a production date.
     */
    private Double productQuantity = null; // 有生产日期的原始数量
    private Double quantity = null;
    private Double unitFactor; // 包装单位与基本单位换算关系
    private Double midUnitFactor; // 中间单位转换率
    /**
     * -1 means no state was set.
     */
    private int productDateState = -1; // 商品是否启用批次--有混淆的问题 上层为商品是否开启生产日期
    private String unitFactorName;

    // 包装单位名称
    private String pkgUnitName;
    // 中间单位名称
    private String midUnitName;
    // 基本单位名称
    private String baseUnitName;

    public void setProductQuantity(Double productQuantity) {
        this.productQuantity = productQuantity;
    }

    public Double getProductQuantity() {
        return productQuantity;
    }

    public void setUnitFactorName(String unitFactorName) {
        this.unitFactorName = unitFactorName;
    }

    public String getUnitFactorName() {
        return unitFactorName;
    }

    // 包装单位盘点数量
    private Double newPkgQuantity;
    // 中间单位盘点数量
    private Double newMidQuantity;
    // 基本单位盘点数量
    private Double newBaseQuantity;

    public Double getNewPkgQuantity() {
        return newPkgQuantity;
    }

    public void setProductDateState(int productDateState) {
        this.productDateState = productDateState;
    }

    public int getProductDateState() {
        return productDateState;
    }

    public void setNewPkgQuantity(Double newPkgQuantity) {
        this.newPkgQuantity = newPkgQuantity;
    }

    public Double getNewMidQuantity() {
        return newMidQuantity;
    }

    public void setNewMidQuantity(Double newMidQuantity) {
        this.newMidQuantity = newMidQuantity;
    }

    public Double getNewBaseQuantity() {
        return newBaseQuantity;
    }

    public void setNewBaseQuantity(Double newBaseQuantity) {
        this.newBaseQuantity = newBaseQuantity;
    }

    public String getPkgUnitName() {
        return pkgUnitName;
    }

    public void setPkgUnitName(String pkgUnitName) {
        this.pkgUnitName = pkgUnitName;
    }

    public String getMidUnitName() {
        return midUnitName;
    }

    public void setMidUnitName(String midUnitName) {
        this.midUnitName = midUnitName;
    }

    public String getBaseUnitName() {
        return baseUnitName;
    }

    public void setBaseUnitName(String baseUnitName) {
        this.baseUnitName = baseUnitName;
    }

    public Long getGoodID() {
        return goodID;
    }

    public void setGoodID(Long goodID) {
        this.goodID = goodID;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public Double getQuantity() {
        return quantity;
    }

    /**
     * A dated line returns productQuantity, and an undated one returns quantity. For example, a
     * detail with productionDate set and origQuantity 5 returns 5 from productQuantity.
     */
    public Double getCountQuantity() {
        if (!StringUtils.isEmpty(getProductionDate())) {
            // 存在生产日期
            return getProductQuantity();
        } else {
            return getQuantity();
        }
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getUnitFactor() {
        return unitFactor;
    }

    public void setUnitFactor(Double unitFactor) {
        this.unitFactor = unitFactor;
    }

    public Double getMidUnitFactor() {
        return midUnitFactor;
    }

    public void setMidUnitFactor(Double midUnitFactor) {
        this.midUnitFactor = midUnitFactor;
    }

    /**
     * A unit counts only when it has both a name and a counted value. For example, a middle
     * quantity of 3 with an empty middle unit name is ignored.
     */
    public boolean isInventoried() {
        return (!StringUtils.isEmpty(getPkgUnitName()) && newPkgQuantity != null)
            || (!StringUtils.isEmpty(getMidUnitName()) && newMidQuantity != null)
            || (!StringUtils.isEmpty(getBaseUnitName()) && newBaseQuantity != null);
    }

    /**
     * 获取盘点后的新数量（按基本单位汇总）
     */
    public Double getNewQuantity() {
        // Starts null, so a null result means no unit had both a name and a counted value.
        Double totalQuantity = null;

        if (getNewPkgQuantity() != null && !StringUtils.isEmpty(getPkgUnitName())) {
            // A counted zero skips the unit conversion and adds 0d instead.
            if (!Utils.isZero(getNewPkgQuantity())) {
                // Converts the package count to base units by passing the package unit id together
                // with both factors.
                totalQuantity =
                    Utils.addTwoDouble(totalQuantity, Utils.toBaseUnitQuantityByUnitIdWithFour(getPkgUnitId(),
                        getNewPkgQuantity(), getUnitFactor(), getMidUnitFactor()));
            } else {
                totalQuantity = Utils.addTwoDouble(totalQuantity, 0d);
            }
        }

        if (getNewMidQuantity() != null && !StringUtils.isEmpty(getMidUnitName())) {
            if (!Utils.isZero(getNewMidQuantity())) {
                // Same conversion for the middle count, passing the middle unit id.
                totalQuantity =
                    Utils.addTwoDouble(totalQuantity, Utils.toBaseUnitQuantityByUnitIdWithFour(getMidUnitId(),
                        getNewMidQuantity(), getUnitFactor(), getMidUnitFactor()));
            } else {
                totalQuantity = Utils.addTwoDouble(totalQuantity, 0d);
            }
        }

        if (getNewBaseQuantity() != null && !StringUtils.isEmpty(getBaseUnitName())) {
            if (!Utils.isZero(getNewBaseQuantity())) {
                // The base count is already in base units, so it is added without conversion.
                totalQuantity = Utils.addTwoDouble(totalQuantity, getNewBaseQuantity());// 基本单位
            } else {
                totalQuantity = Utils.addTwoDouble(totalQuantity, 0d);
            }
        }

        return totalQuantity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        InventoryBillDetail detail = (InventoryBillDetail)o;

        // String concatenation turns a null field into "null" without throwing. For example,
        // goodID 12 with no date gives "12null" on both sides, while the same goods with two
        // different dates compares unequal.
        String compareStr1 = goodID + productionDate;
        String compareStr2 = detail.getGoodID() + detail.getProductionDate();

        return compareStr1.equals(compareStr2);

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal lines hash alike in sets and maps.
        return Objects.hash(goodID, productionDate);
    }

    public String getPkgUnitId() {
        return pkgUnitId;
    }

    public String getMidUnitId() {
        return midUnitId;
    }

    public void setMidUnitId(String midUnitId) {
        this.midUnitId = midUnitId;
    }

    public void setPkgUnitId(String pkgUnitId) {
        this.pkgUnitId = pkgUnitId;
    }
}
