package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 商品类别
 */
public class GoodsType implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String typeChain;
    /** 是否常用(置顶)类别 */
    private boolean fromTop;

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

    public String getTypeChain() {
        return typeChain;
    }

    public void setTypeChain(String typeChain) {
        this.typeChain = typeChain;
    }

    public boolean isFromTop() {
        return fromTop;
    }

    public void setFromTop(boolean fromTop) {
        this.fromTop = fromTop;
    }
}
