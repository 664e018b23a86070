package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 供应商
 */
public class Supplier implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String shortName;
    private String contactTel;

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

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }
}
