package com.calnoren.saas.mvp.visit.model;

import java.util.List;

/**
 * 未完成的费用合同：合同和合同里每月未兑付的费用项
 */
public class FeeContractDetailInfo {

    private int totalCount;
    private List<FeeConDetailInfo> detailInfos;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<FeeConDetailInfo> getDetailInfos() {
        return detailInfos;
    }

    public void setDetailInfos(List<FeeConDetailInfo> detailInfos) {
        this.detailInfos = detailInfos;
    }

    /**
     * 一张费用合同
     */
    public static class FeeConDetailInfo {
        private long id;
        private String billNo;
        private String remark;
        private String operTime;
        private String year;
        private List<FeeConItemInfo> items;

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

        public String getOperTime() {
            return operTime;
        }

        public void setOperTime(String operTime) {
            this.operTime = operTime;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public List<FeeConItemInfo> getItems() {
            return items;
        }

        public void setItems(List<FeeConItemInfo> items) {
            this.items = items;
        }
    }

    /**
     * 合同的一项：某月的商品兑付或现金兑付（goodsId 小于 0）
     */
    public static class FeeConItemInfo {
        private String billNo;
        private long goodsId;
        private String goodName;
        private int mount;
        private String displayMonth;
        private double leftAmount;
        private String displayLeftQuantity;
        private String displayAvaiableQuantity;

        public String getBillNo() {
            return billNo;
        }

        public void setBillNo(String billNo) {
            this.billNo = billNo;
        }

        public long getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(long goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodName() {
            return goodName;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public int getMount() {
            return mount;
        }

        public void setMount(int mount) {
            this.mount = mount;
        }

        public String getDisplayMonth() {
            return displayMonth;
        }

        public void setDisplayMonth(String displayMonth) {
            this.displayMonth = displayMonth;
        }

        public double getLeftAmount() {
            return leftAmount;
        }

        public void setLeftAmount(double leftAmount) {
            this.leftAmount = leftAmount;
        }

        public String getDisplayLeftQuantity() {
            return displayLeftQuantity;
        }

        public void setDisplayLeftQuantity(String displayLeftQuantity) {
            this.displayLeftQuantity = displayLeftQuantity;
        }

        public String getDisplayAvaiableQuantity() {
            return displayAvaiableQuantity;
        }

        public void setDisplayAvaiableQuantity(String displayAvaiableQuantity) {
            this.displayAvaiableQuantity = displayAvaiableQuantity;
        }
    }
}
