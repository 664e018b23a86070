package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 商品行的常用备注
 */
public class GoodsRemark implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    /** 0 不记住 */
    private int isRemember;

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

    public int getIsRemember() {
        return isRemember;
    }

    public void setIsRemember(int isRemember) {
        this.isRemember = isRemember;
    }
}
