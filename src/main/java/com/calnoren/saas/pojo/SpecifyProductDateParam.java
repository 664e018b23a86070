/*
 * Carries a production-date choice as an option string, a value string and an acceptAdjust number,
 * on top of whatever AddedTag provides, and implements Serializable. It has plain getters and
 * setters with no defaults, so all three fields start null.
 */
package com.calnoren.saas.pojo;

import java.io.Serializable;

/**
 * description: 这个对象里面包含一些日期指定相关的参数
 */
public class SpecifyProductDateParam extends AddedTag implements Serializable {
    private String specifyDateOpt;
    /**
     * 检索之前查询到的 productionday_id
     */
    private String specifyDateValue;
    private Integer acceptAdjust;


    public String getSpecifyDateOpt() {
        return specifyDateOpt;
    }

    public void setSpecifyDateOpt(String specifyDateOpt) {
        this.specifyDateOpt = specifyDateOpt;
    }

    public String getSpecifyDateValue() {
        return specifyDateValue;
    }

    public void setSpecifyDateValue(String specifyDateValue) {
        this.specifyDateValue = specifyDateValue;
    }

    public Integer getAcceptAdjust() {
        return acceptAdjust;
    }

    public void setAcceptAdjust(Integer acceptAdjust) {
        this.acceptAdjust = acceptAdjust;
    }
}
