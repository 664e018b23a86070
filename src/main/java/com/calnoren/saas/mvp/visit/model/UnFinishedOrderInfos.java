package com.calnoren.saas.mvp.visit.model;

import java.util.List;

/**
 * 未完成的订货单：单据和每张单据上还未出库的商品
 */
public class UnFinishedOrderInfos {

    int totalCount;
    private List<OrderBean> orders;

    public int getTotalCount() {
        return totalCount;
    }

    public List<OrderBean> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderBean> orders) {
        this.orders = orders;
    }

    /**
     * 一张订货单
     */
    public static class OrderBean {
        private long id;
        private String billNo;
        private String remark;
        private String workTime;
        private List<StockBean> stocks;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getBillNo() {
            return billNo;
        }

        public void setBillNo(String billNo) {
            this.billNo = billNo;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getWorkTime() {
            return workTime;
        }

        public void setWorkTime(String workTime) {
            this.workTime = workTime;
        }

        public List<StockBean> getStocks() {
            return stocks;
        }

        public void setStocks(List<StockBean> stocks) {
            this.stocks = stocks;
        }
    }

    /**
     * 订货单上的一个商品：剩余数量和可用数量
     */
    public static class StockBean {
        private long preOrderBillId;
        private String preOrderBillNo;
        private long preOrderBillDetailId;
        private long goodsId;
        private String goodsName;
        private double price;
        private String displayLeftQuantity;
        private String displayAvailableQuantity;

        public long getPreOrderBillId() {
            return preOrderBillId;
        }

        public void setPreOrderBillId(long preOrderBillId) {
            this.preOrderBillId = preOrderBillId;
        }

        public String getPreOrderBillNo() {
            return preOrderBillNo;
        }

        public void setPreOrderBillNo(String preOrderBillNo) {
            this.preOrderBillNo = preOrderBillNo;
        }

        public long getPreOrderBillDetailId() {
            return preOrderBillDetailId;
        }

        public void setPreOrderBillDetailId(long preOrderBillDetailId) {
            this.preOrderBillDetailId = preOrderBillDetailId;
        }

        public long getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(long goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getDisplayLeftQuantity() {
            return displayLeftQuantity;
        }

        public void setDisplayLeftQuantity(String displayLeftQuantity) {
            this.displayLeftQuantity = displayLeftQuantity;
        }

        public String getDisplayAvailableQuantity() {
            return displayAvailableQuantity;
        }

        public void setDisplayAvailableQuantity(String displayAvailableQuantity) {
            this.displayAvailableQuantity = displayAvailableQuantity;
        }
    }
}
