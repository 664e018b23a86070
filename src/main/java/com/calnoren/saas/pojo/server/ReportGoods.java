package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 拜访时上报的商品（T_REPORT_GOODS）
 */
public class ReportGoods implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long cid;
    private Long recordId;
    private Long goodsId;
    private Long sortTimestamp;
    private String goodsName;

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

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public Long getSortTimestamp() {
        return sortTimestamp;
    }

    public void setSortTimestamp(Long sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public ReportGoods() {
    }

    public ReportGoods(Long cid, Long recordId, Long goodsId, String goodsName, Long sortTimestamp) {
        this.cid = cid;
        this.recordId = recordId;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.sortTimestamp = sortTimestamp;
    }
}
