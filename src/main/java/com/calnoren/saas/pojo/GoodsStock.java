package com.calnoren.saas.pojo;

import java.io.Serializable;

/**
 * 商品某生产日期的库存（基本单位）
 */
public class GoodsStock implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long goodsId;
    private String goodsName;
    private String productionDate;
    private Double quantity;
    private Long warehouseId;
    private Integer productionDateState;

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

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public Integer getProductionDateState() {
        return productionDateState;
    }

    public void setProductionDateState(Integer productionDateState) {
        this.productionDateState = productionDateState;
    }
}
