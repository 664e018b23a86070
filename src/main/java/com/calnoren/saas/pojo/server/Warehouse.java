package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 仓库（T_WAREHOUSE）
 */
public class Warehouse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private Integer type;
    private Integer state;
    /** 是否允许负库存 */
    private Integer negativeStock;
    /** 允许负数,同时表示允许合并 */
    private Integer negativeStockMerge;
    /** 0 不显示库存 */
    private Integer operStockReport;
    private Integer billOperType;
    /** 用户是否选了此仓库 */
    private boolean choose;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getNegativeStock() {
        return negativeStock;
    }

    public void setNegativeStock(Integer negativeStock) {
        this.negativeStock = negativeStock;
    }

    public Integer getNegativeStockMerge() {
        return negativeStockMerge;
    }

    public void setNegativeStockMerge(Integer negativeStockMerge) {
        this.negativeStockMerge = negativeStockMerge;
    }

    public Integer getOperStockReport() {
        return operStockReport;
    }

    public void setOperStockReport(Integer operStockReport) {
        this.operStockReport = operStockReport;
    }

    public Integer getBillOperType() {
        return billOperType;
    }

    public void setBillOperType(Integer billOperType) {
        this.billOperType = billOperType;
    }

    public boolean getChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    /** negativeStockMerge 按位表示各单据是否允许负库存 */
    public enum NegativeStock {
        SALE(1), MOVE(2), ORDER(4);

        private final int value;

        public int getValue() {
            return value;
        }

        NegativeStock(int value) {
            this.value = value;
        }
    }
}
