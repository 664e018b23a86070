package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 仓库库存（T_STOCK），数量为基本单位
 */
public class Stock implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long cid;
    private Long warehouseId;
    private Long goodsId;
    private Double quantity;
    private String warehouseName;
    /** 可用库存 */
    private String availableQuantity;
    private String displayAvailableQuantity;
    /** 在途 */
    private String inQuantity;
    private String displayInQuantity;
    private String baseGoodsPrice;
    private String midGoodsPrice;
    private String pkgGoodsPrice;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getAvailableQuantity() {
        return availableQuantity;
    }

    public void setAvailableQuantity(String availableQuantity) {
        this.availableQuantity = availableQuantity;
    }

    public String getDisplayAvailableQuantity() {
        return displayAvailableQuantity;
    }

    public void setDisplayAvailableQuantity(String displayAvailableQuantity) {
        this.displayAvailableQuantity = displayAvailableQuantity;
    }

    public String getInQuantity() {
        return inQuantity;
    }

    public void setInQuantity(String inQuantity) {
        this.inQuantity = inQuantity;
    }

    public String getDisplayInQuantity() {
        return displayInQuantity;
    }

    public void setDisplayInQuantity(String displayInQuantity) {
        this.displayInQuantity = displayInQuantity;
    }

    public String getBaseGoodsPrice() {
        return baseGoodsPrice;
    }

    public void setBaseGoodsPrice(String baseGoodsPrice) {
        this.baseGoodsPrice = baseGoodsPrice;
    }

    public String getMidGoodsPrice() {
        return midGoodsPrice;
    }

    public void setMidGoodsPrice(String midGoodsPrice) {
        this.midGoodsPrice = midGoodsPrice;
    }

    public String getPkgGoodsPrice() {
        return pkgGoodsPrice;
    }

    public void setPkgGoodsPrice(String pkgGoodsPrice) {
        this.pkgGoodsPrice = pkgGoodsPrice;
    }
}
