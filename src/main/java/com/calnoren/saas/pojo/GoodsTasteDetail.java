package com.calnoren.saas.pojo;

import java.io.Serializable;

/**
 * 单据明细里按口味(规格)拆分的数量
 */
public class GoodsTasteDetail extends SpecifyProductDateParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 口味商品id */
    private Long id;
    private String name;
    private String taste;
    private String barcode;
    private Double num;
    private Double origNum;
    private Double guidePrice;
    private Double currentUnitFactor;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaste() {
        return taste;
    }

    public void setTaste(String taste) {
        this.taste = taste;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Double getNum() {
        return num;
    }

    public void setNum(Double num) {
        this.num = num;
    }

    public Double getOrigNum() {
        return origNum;
    }

    public void setOrigNum(Double origNum) {
        this.origNum = origNum;
    }

    public Double getGuidePrice() {
        return guidePrice;
    }

    public void setGuidePrice(Double guidePrice) {
        this.guidePrice = guidePrice;
    }

    public Double getCurrentUnitFactor() {
        return currentUnitFactor;
    }

    public void setCurrentUnitFactor(Double currentUnitFactor) {
        this.currentUnitFactor = currentUnitFactor;
    }

    /** 所属的生产日期（只在开单时用） */
    public transient String productDate;
}
