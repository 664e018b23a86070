/*
 * One product row on the stock query screen, holding the product name, quantity figures and their
 * display strings, the per-date stock entries and a cost amount. Callers fill it through setters.
 * The only derived value is the cost text, which is formatted from costAmount each time it is
 * read.
 */
package com.calnoren.saas.pojo;

import com.calnoren.common.utils.NumberUtils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * description: 这是库存查询界面的  单品的一行
 */
public class StockGrid {

    /**
     * key为产品id，value：org.json.JSONObject 的 toString数据
     * 当本条数据是最后一个种类时，除了要带上产品id为key的数据之后，还要带上名字为 QuantityName 的数据，此数据为Object的字符串表示
     */
    private LinkedHashMap< String, String > productionDateStock = new LinkedHashMap< String, String >();

    /**
     * 有效期 item分组
     */
    private List<DateStockGrid> dateStockList;
    /**
     * 单品名字
     */
    private String name;
    /**
     * 单品库存总量，不包含坏货
     */
    private Double quantity;
    /**
     * 单品库存，包含坏货的可读化展示
     */
    private String quantityName;
    /**
     * 不包含坏货 待上架数量
     */
    private String availableQuantityName;

    /**
     * A primitive long, so it reads 0 until set. StockRow keeps its typeId as a String, so
     * matching a grid to its row needs a conversion.
     */
    private long typeId;

    /**
     * A null here means no cost is known, which makes getCostAmountStr return "".
     */
    private Double costAmount = null;
    private String costAmountStr = "";

    /**
     * Returns the live map, so changes made by the caller show up in this row; LinkedHashMap keeps
     * its entries in insertion order.
     */
    public LinkedHashMap< String, String > getProductionDateStock() {
        return productionDateStock;
    }

    /**
     * Replaces the map entirely, so passing null leaves the row without the initial empty map.
     */
    public void setProductionDateStock( LinkedHashMap< String, String > productionDateStock ) {
        this.productionDateStock = productionDateStock;
    }

    public List<DateStockGrid> getDateStockList() {
        return dateStockList;
    }

    public void setDateStockList(List<DateStockGrid> dateStockList) {
        this.dateStockList = dateStockList;
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity( Double quantity ) {
        this.quantity = quantity;
    }

    public String getQuantityName() {
        return quantityName;
    }

    public void setQuantityName( String quantityName ) {
        this.quantityName = quantityName;
    }

    public String getAvailableQuantityName() {
        return availableQuantityName;
    }

    public void setAvailableQuantityName( String availableQuantityName ) {
        this.availableQuantityName = availableQuantityName;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId( long typeId ) {
        this.typeId = typeId;
    }

    public Double getCostAmount() {
        return costAmount;
    }

    public void setCostAmount(Double costAmount) {
        this.costAmount = costAmount;
    }

    /**
     * Recomputes the text from costAmount through NumberUtils on every call and stores it in
     * costAmountStr. When costAmount is null it returns "" and leaves the field unchanged.
     */
    public String getCostAmountStr() {
        if (costAmount == null) {
            return "";
        }
        costAmountStr = NumberUtils.formatMin2WithSeparator(costAmount);
        return costAmountStr;
    }

    public void setCostAmountStr(String costAmountStr) {
        this.costAmountStr = costAmountStr;
    }
}
