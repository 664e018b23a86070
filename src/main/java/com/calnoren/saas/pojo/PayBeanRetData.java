package com.calnoren.saas.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 扫码收款列表的一页
 */
public class PayBeanRetData implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PayBean> rows;

    public List<PayBean> getRows() {
        return rows;
    }

    public void setRows(List<PayBean> rows) {
        this.rows = rows;
    }
}
