package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 商品品牌
 */
public class Brand implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private Byte state;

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

    public Byte getState() {
        return state;
    }

    public void setState(Byte state) {
        this.state = state;
    }
}
