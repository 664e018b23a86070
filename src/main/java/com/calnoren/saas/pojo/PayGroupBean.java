package com.calnoren.saas.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 按月分组的扫码收款
 */
public class PayGroupBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String month;
    private List<PayBean> childrens;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public List<PayBean> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<PayBean> childrens) {
        this.childrens = childrens;
    }
}
