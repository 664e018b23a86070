/*
 * Bundles a warehouse id with a list of goods id and production date pairs for one stock request.
 */
package com.calnoren.saas.pojo.server;

import java.util.List;

public class GoodsStockReq {
    
    
    private Long warehouseId;
    private List<GoodsStockItem> goods;
    
    public Long getWarehouseId() {
        return warehouseId;
    }
    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }
    
    public List<GoodsStockItem> getGoods() {
        return goods;
    }
    public void setGoods(List<GoodsStockItem> goods) {
        this.goods = goods;
    }
    
    
    /**
     * This is an inner, non-static class, so each item holds a reference to an enclosing
     * GoodsStockReq. Outside code must create it through a request, as in req.new
     * GoodsStockItem().
     */
    public class GoodsStockItem{
        private Long goodsId;
        private String productionDate;
        public Long getGoodsId() {
            return goodsId;
        }
        public void setGoodsId(Long goodsId) {
            this.goodsId = goodsId;
        }
        public String getProductionDate() {
            return productionDate;
        }
        public void setProductionDate(String productionDate) {
            this.productionDate = productionDate;
        }
    }
}
