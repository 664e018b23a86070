/*
 * Holds head and rows lists of OrderAmounItem, where each item has a name, a day name and sale,
 * return and net order totals. Both lists are null until set.
 */
package com.calnoren.saas.pojo;

import java.util.List;

public class OrderAmount {
    private List<OrderAmounItem> head;
    private List<OrderAmounItem> rows;

    public List<OrderAmounItem> getHead() {
        return head;
    }

    public void setHead(List<OrderAmounItem> head) {
        this.head = head;
    }

    public List<OrderAmounItem> getRows() {
        return rows;
    }

    public void setRows(List<OrderAmounItem> rows) {
        this.rows = rows;
    }

    /**
     * Non-static inner class, so every item must be created through an OrderAmount instance, as in
     * outer.new OrderAmounItem().
     */
    public class OrderAmounItem {
        private String name;
        private String dayName;
        private double saleOrderTotalAmount;
        private double netOrderTotalAmount;

        public double getReturnOrderTotalAmount() {
            return returnOrderTotalAmount;
        }

        /**
         * Takes a float that widens into the double field, so stored totals have float precision;
         * for example, 12345.678f is stored as 12345.677734375. The setters for the sale and net
         * totals work the same way.
         */
        public void setReturnOrderTotalAmount(float returnOrderTotalAmount) {
            this.returnOrderTotalAmount = returnOrderTotalAmount;
        }

        public double getSaleOrderTotalAmount() {
            return saleOrderTotalAmount;
        }

        public void setSaleOrderTotalAmount(float saleOrderTotalAmount) {
            this.saleOrderTotalAmount = saleOrderTotalAmount;
        }

        private double returnOrderTotalAmount;


        public double getNetOrderTotalAmount() {
            return netOrderTotalAmount;
        }

        public void setNetOrderTotalAmount(float netOrderTotalAmount) {
            this.netOrderTotalAmount = netOrderTotalAmount;
        }

        public String getDayName() {
            return dayName;
        }

        public void setDayName(String dayName) {
            this.dayName = dayName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

}
