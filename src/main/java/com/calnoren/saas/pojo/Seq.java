package com.calnoren.saas.pojo;

import java.io.Serializable;

/**
 * 单号流水（T_SEQ）：某类单据当天的序号
 */
public class Seq implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String type;
    private Long seq;
    private String curDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getSeq() {
        return seq;
    }

    public void setSeq(Long seq) {
        this.seq = seq;
    }

    public String getCurDate() {
        return curDate;
    }

    public void setCurDate(String curDate) {
        this.curDate = curDate;
    }
}
