package com.calnoren.saas.pojo;

import java.io.Serializable;

/**
 * 按类型存的键值数据（T_DATA_TEMP）
 */
public class DataTemp implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String key;
    private String value;
    private String type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
