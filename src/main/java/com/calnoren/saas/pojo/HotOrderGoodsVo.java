/*
 * Serializable result holding two lists of the same item type, rows and footer, both null until
 * they are set. Each HotItem carries a goods id and name together with sale, return and net
 * figures for quantity and amount.
 */
package com.calnoren.saas.pojo;

import java.io.Serializable;
import java.util.List;

public class HotOrderGoodsVo implements Serializable {
    /**
     * Uses the same item type as rows; this class gives the footer no meaning beyond holding the
     * list.
     */
    private List<HotItem> footer;
    private List<HotItem>rows;

    public List<HotItem> getFooter() {
        return footer;
    }

    public void setFooter(List<HotItem> footer) {
        this.footer = footer;
    }

    public List<HotItem> getRows() {
        return rows;
    }

    public void setRows(List<HotItem> rows) {
        this.rows = rows;
    }

    /**
     * Static nested class, so items can be created without an outer instance. Only goodsId and
     * goodsName have setters; the other fields keep their defaults unless they are filled some
     * other way.
     */
    public static class HotItem implements Serializable{
        /**
         * Text form kept alongside the numeric orderNetSalesAmount; nothing here computes one from
         * the other.
         */
        private String orderNetSales;
        private Long goodsId;
        private String goodsName;
        /**
         * Primitive doubles default to 0.0, so a figure that was never filled reads as zero rather
         * than null.
         */
        private double saleOrderQuantity;
        private double saleOrderSubAmount;
        private double returnOrderQuantity;
        private double returnOrderSubAmount;
        private double orderNetSalesAmount;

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

        public double getSaleOrderQuantity() {
            return saleOrderQuantity;
        }

        public double getSaleOrderSubAmount() {
            return saleOrderSubAmount;
        }

        public double getReturnOrderQuantity() {
            return returnOrderQuantity;
        }

        public double getReturnOrderSubAmount() {
            return returnOrderSubAmount;
        }

        public String getOrderNetSales() {
            return orderNetSales;
        }

        public double getOrderNetSalesAmount() {
            return orderNetSalesAmount;
        }
    }


}
