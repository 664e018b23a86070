package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 商品各单位的价格和指导价
 */
public class UnitPrice implements Serializable {

    private static final long serialVersionUID = 1L;

    private Double pkgGoodsPrice;
    private Double midGoodsPrice;
    private Double baseGoodsPrice;
    private Double pkgGuidePrice;
    private Double midGuidePrice;
    private Double baseGuidePrice;

    public Double getPkgGoodsPrice() {
        return pkgGoodsPrice;
    }

    public void setPkgGoodsPrice(Double pkgGoodsPrice) {
        this.pkgGoodsPrice = pkgGoodsPrice;
    }

    public Double getMidGoodsPrice() {
        return midGoodsPrice;
    }

    public void setMidGoodsPrice(Double midGoodsPrice) {
        this.midGoodsPrice = midGoodsPrice;
    }

    public Double getBaseGoodsPrice() {
        return baseGoodsPrice;
    }

    public void setBaseGoodsPrice(Double baseGoodsPrice) {
        this.baseGoodsPrice = baseGoodsPrice;
    }

    public Double getPkgGuidePrice() {
        return pkgGuidePrice;
    }

    public void setPkgGuidePrice(Double pkgGuidePrice) {
        this.pkgGuidePrice = pkgGuidePrice;
    }

    public Double getMidGuidePrice() {
        return midGuidePrice;
    }

    public void setMidGuidePrice(Double midGuidePrice) {
        this.midGuidePrice = midGuidePrice;
    }

    public Double getBaseGuidePrice() {
        return baseGuidePrice;
    }

    public void setBaseGuidePrice(Double baseGuidePrice) {
        this.baseGuidePrice = baseGuidePrice;
    }
}
