package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 价格体系表：按客户、渠道、片区、等级定取价的先后顺序
 */
public class PriceStructureTable implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long cid;
    private Integer type;
    private Long rowSeq;
    private Long consumerId;
    private String groupIds;
    private String groupName;
    private String areaIds;
    private String areaName;
    private String grades;
    private String gradeName;
    private String consumerName;
    private String firstSelection;
    private String secondSelection;
    private String lastSelection;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getRowSeq() {
        return rowSeq;
    }

    public void setRowSeq(Long rowSeq) {
        this.rowSeq = rowSeq;
    }

    public Long getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(Long consumerId) {
        this.consumerId = consumerId;
    }

    public String getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(String areaIds) {
        this.areaIds = areaIds;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getGrades() {
        return grades;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public String getFirstSelection() {
        return firstSelection;
    }

    public void setFirstSelection(String firstSelection) {
        this.firstSelection = firstSelection;
    }

    public String getSecondSelection() {
        return secondSelection;
    }

    public void setSecondSelection(String secondSelection) {
        this.secondSelection = secondSelection;
    }

    public String getLastSelection() {
        return lastSelection;
    }

    public void setLastSelection(String lastSelection) {
        this.lastSelection = lastSelection;
    }
}
