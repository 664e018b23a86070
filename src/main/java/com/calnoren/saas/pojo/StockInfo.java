/*
 * Stock for one production date of a product: the raw and available quantities with their display
 * strings, the production date and its display forms, and an expiry date. Instances can be ordered
 * by production date through compare and copied with clone. buildEmptyStock makes a zero-quantity
 * placeholder from a display date.
 */
package com.calnoren.saas.pojo;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

public class StockInfo implements Comparator< StockInfo >, Serializable, Cloneable {

    /**
     * Fills only the display date, the display text "0" and a quantity of 0.0; productionDate and
     * the available-quantity fields stay null.
     */
    public static StockInfo buildEmptyStock(String currentDate){

        StockInfo stockInfo = new StockInfo();
        stockInfo.setDisplayProductionDate(currentDate);
        stockInfo.setDisplayQuantity("0");
        stockInfo.setQuantity( 0D );
        return stockInfo;
    }

    /**
     * Orders by ascending production date and ignores this instance, so any StockInfo can serve as
     * the Comparator. If a was produced a day after b it returns 1, which puts the earlier date
     * first in a sort.
     */
    @Override
    public int compare( StockInfo a, StockInfo b ) {
        // Date.equals compares millisecond values, so two dates on the same day but at different
        // times skip this branch and are ordered by the after check instead of returning 0.
        if( a.getProductionDate().equals(b.getProductionDate())) {
            return 0;
        }else {
            if(a.getProductionDate().after(b.getProductionDate())){
                return 1;
            }else {
                return -1;
            }
        }
    }

    /**
     * 带上箱数 的单品库存数的描述
     */
    private String displayQuantity;

    /**
     * 库存数
     */
    private Double quantity;

    /**
     * 有效库存数量
     */
    private Double availableQuantity;

    private Double reserveQuantity;

    private String reserveQuantityStr;

    /**
     * 生产日期，后端返回的数据中，只有日期相关
     */
    private Date productionDate;

    /**
     * 生产日期 的描述
     */
    private String displayProductionDate;

    /**
     * 生产日期 的描述2，只有到天，没有星期
     */
    private String displayProductionDate2;

    /**
     * 过期日期
     */
    private String expireDate;


    private String availableQuantityStr;


    public String getDisplayQuantity() {
        return displayQuantity;
    }

    public void setDisplayQuantity( String displayQuantity ) {
        this.displayQuantity = displayQuantity;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity( Double quantity ) {
        this.quantity = quantity;
    }

    public Date getProductionDate() {
        return productionDate;
    }

    public void setProductionDate( Date productionDate ) {
        this.productionDate = productionDate;
    }

    public String getDisplayProductionDate() {
        return displayProductionDate;
    }

    public void setDisplayProductionDate( String displayProductionDate ) {
        this.displayProductionDate = displayProductionDate;
    }

    public String getDisplayProductionDate2() {
        return displayProductionDate2;
    }

    public void setDisplayProductionDate2(String displayProductionDate2) {
        this.displayProductionDate2 = displayProductionDate2;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate( String expireDate ) {
        this.expireDate = expireDate;
    }

    public String getAvailableQuantityStr() {
        return availableQuantityStr;
    }

    public void setAvailableQuantityStr(String availableQuantityStr) {
        this.availableQuantityStr = availableQuantityStr;
    }

    public Double getAvailableQuantity() {
        return availableQuantity;
    }

    public void setAvailableQuantity(Double availableQuantity) {
        this.availableQuantity = availableQuantity;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same productionDate object with
     * the original. Because the class implements Cloneable, super.clone does not throw here.
     */
    @Override
    public StockInfo clone() throws CloneNotSupportedException {
        return (StockInfo) super.clone();
    }
}
