/*
 * One row of a production-date stock grid, made of three strings: the date, a quantity label and
 * an available-quantity label. All three are kept as display text and are never parsed.
 */
package com.calnoren.saas.pojo;

public class DateStockGrid {
    private String productionDate;
    private String quantityName;
    private String availableQuantityName;

    /**
     * Leaves every field null until the setters run.
     */
    public DateStockGrid() {
    }

    /**
     * All three arguments are positional Strings, so the compiler cannot catch the two quantity
     * names being passed in swapped order.
     */
    public DateStockGrid(String productionDate, String quantityName, String availableQuantityName) {
        this.productionDate = productionDate;
        this.quantityName = quantityName;
        this.availableQuantityName = availableQuantityName;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public String getQuantityName() {
        return quantityName;
    }

    public void setQuantityName(String quantityName) {
        this.quantityName = quantityName;
    }

    public String getAvailableQuantityName() {
        return availableQuantityName;
    }

    public void setAvailableQuantityName(String availableQuantityName) {
        this.availableQuantityName = availableQuantityName;
    }
}
