/*
 * One packaging-type row on the stock query screen. It groups that type's product rows as
 * StockGrid entries, together with the type's id, name, cost total and summary strings. Every
 * field is a plain value set by callers; nothing is derived inside the class.
 */
package com.calnoren.saas.pojo;

import java.util.List;

/**
 * description: 这是库存查询界面的 包装类型的一行
 */
public class StockRow {

    /**
     * Kept as a String, while each StockGrid stores its typeId as a long.
     */
    private String typeId;

    private String typeName;

    private Double typeCostAmount;
    /**
     * 单品库存，包含坏货的展示数据，格式是 "合计：0" 这样的格式
     */
    private String typeQuantityName;

    /**
     * 包含坏货 待上架数量，格式是 "（待上架：0）" 这样的
     */
    private String typeAvailableQuantityName;

    /**
     * Stored and returned as the same list object without copying, so edits made through either
     * reference are shared.
     */
    private List< StockGrid > stockGrids;

    public Double getTypeCostAmount() {
        return typeCostAmount;
    }

    public void setTypeCostAmount(Double typeCostAmount) {
        this.typeCostAmount = typeCostAmount;
    }

    public String getTypeQuantityName() {
        return typeQuantityName;
    }

    public void setTypeQuantityName( String typeQuantityName ) {
        this.typeQuantityName = typeQuantityName;
    }

    public String getTypeAvailableQuantityName() {
        return typeAvailableQuantityName;
    }

    public void setTypeAvailableQuantityName( String typeAvailableQuantityName ) {
        this.typeAvailableQuantityName = typeAvailableQuantityName;
    }

    public List< StockGrid > getStockGrids() {
        return stockGrids;
    }

    public void setStockGrids( List< StockGrid > stockGrids ) {
        this.stockGrids = stockGrids;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId( String typeId ) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName( String typeName ) {
        this.typeName = typeName;
    }
}
