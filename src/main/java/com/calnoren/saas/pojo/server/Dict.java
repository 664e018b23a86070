package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 数据字典项
 */
public class Dict implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String dictkey;
    private String dictvalue;
    private String descript;
    private Integer dicttype;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDictkey() {
        return dictkey;
    }

    public void setDictkey(String dictkey) {
        this.dictkey = dictkey;
    }

    public String getDictvalue() {
        return dictvalue;
    }

    public void setDictvalue(String dictvalue) {
        this.dictvalue = dictvalue;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public Integer getDicttype() {
        return dicttype;
    }

    public void setDicttype(Integer dicttype) {
        this.dicttype = dicttype;
    }
}
