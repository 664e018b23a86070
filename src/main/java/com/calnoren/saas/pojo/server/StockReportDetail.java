package com.calnoren.saas.pojo.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 门店库存上报明细：进货数量(Purchase)和按生产日期的库存(Stock)
 */
public class StockReportDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long stockRportId;
    private Long goodsId;
    private String goodsName;
    private Purchase purchase;
    private List<Stock> stock = new ArrayList<>();
    private Long seq;
    private Double unitFactor;
    private Double midUnitFactor;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStockRportId() {
        return stockRportId;
    }

    public void setStockRportId(Long stockRportId) {
        this.stockRportId = stockRportId;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public List<Stock> getStock() {
        return stock;
    }

    public void setStock(List<Stock> stock) {
        this.stock = stock;
    }

    public Long getSeq() {
        return seq;
    }

    public void setSeq(Long seq) {
        this.seq = seq;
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

    /** 进货数量 */
    public static class Purchase implements Serializable {
        private static final long serialVersionUID = 1L;
        private Double pkgQuantity;
        private Double midQuantity;
        private Double baseQuantity;
        private String pkgUnit;
        private String midUnit;
        private String baseUnit;

        public Double getPkgQuantity() {
            return pkgQuantity;
        }

        public void setPkgQuantity(Double pkgQuantity) {
            this.pkgQuantity = pkgQuantity;
        }

        public Double getMidQuantity() {
            return midQuantity;
        }

        public void setMidQuantity(Double midQuantity) {
            this.midQuantity = midQuantity;
        }

        public Double getBaseQuantity() {
            return baseQuantity;
        }

        public void setBaseQuantity(Double baseQuantity) {
            this.baseQuantity = baseQuantity;
        }

        public String getPkgUnit() {
            return pkgUnit;
        }

        public void setPkgUnit(String pkgUnit) {
            this.pkgUnit = pkgUnit;
        }

        public String getMidUnit() {
            return midUnit;
        }

        public void setMidUnit(String midUnit) {
            this.midUnit = midUnit;
        }

        public String getBaseUnit() {
            return baseUnit;
        }

        public void setBaseUnit(String baseUnit) {
            this.baseUnit = baseUnit;
        }
    }

    /** 某生产日期的库存 */
    public static class Stock implements Serializable {
        private static final long serialVersionUID = 1L;
        private Integer seq;
        private String productionDate;
        private Double pkgQuantity;
        private Double midQuantity;
        private Double baseQuantity;
        private String pkgUnit;
        private String midUnit;
        private String baseUnit;

        public Integer getSeq() {
            return seq;
        }

        public void setSeq(Integer seq) {
            this.seq = seq;
        }

        public String getProductionDate() {
            return productionDate;
        }

        public void setProductionDate(String productionDate) {
            this.productionDate = productionDate;
        }

        public Double getPkgQuantity() {
            return pkgQuantity;
        }

        public void setPkgQuantity(Double pkgQuantity) {
            this.pkgQuantity = pkgQuantity;
        }

        public Double getMidQuantity() {
            return midQuantity;
        }

        public void setMidQuantity(Double midQuantity) {
            this.midQuantity = midQuantity;
        }

        public Double getBaseQuantity() {
            return baseQuantity;
        }

        public void setBaseQuantity(Double baseQuantity) {
            this.baseQuantity = baseQuantity;
        }

        public String getPkgUnit() {
            return pkgUnit;
        }

        public void setPkgUnit(String pkgUnit) {
            this.pkgUnit = pkgUnit;
        }

        public String getMidUnit() {
            return midUnit;
        }

        public void setMidUnit(String midUnit) {
            this.midUnit = midUnit;
        }

        public String getBaseUnit() {
            return baseUnit;
        }

        public void setBaseUnit(String baseUnit) {
            this.baseUnit = baseUnit;
        }
    }

    /** 新建的明细带一个空的进货数量 */
    public StockReportDetail() {
        createPurchase();
    }

    public void createPurchase() {
        purchase = new Purchase();
    }
}
