package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 预订货剩余数量和价格
 */
public class PreOrderStock implements Serializable {

    private static final long serialVersionUID = 1L;

    private Double leftQuantity;
    private Double price;
    private Double midPrice;
    private Double pkgPrice;

    public Double getLeftQuantity() {
        return leftQuantity;
    }

    public void setLeftQuantity(Double leftQuantity) {
        this.leftQuantity = leftQuantity;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getMidPrice() {
        return midPrice;
    }

    public void setMidPrice(Double midPrice) {
        this.midPrice = midPrice;
    }

    public Double getPkgPrice() {
        return pkgPrice;
    }

    public void setPkgPrice(Double pkgPrice) {
        this.pkgPrice = pkgPrice;
    }
}
