package com.calnoren.saas.right;

import java.io.Serializable;

/**
 * 功能权限下的按钮权限（T_BUTTON_RIGHT）
 */
public class Button implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long seq;
    private Long id;
    private Integer rightId;
    private String name;
    private String code;
    private Boolean used;

    public Long getSeq() {
        return seq;
    }

    public void setSeq(Long seq) {
        this.seq = seq;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getRightId() {
        return rightId;
    }

    public void setRightId(Integer rightId) {
        this.rightId = rightId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Boolean isUsed() {
        return used;
    }

    public void setUsed(Boolean used) {
        this.used = used;
    }
}
