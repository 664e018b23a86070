package com.calnoren.saas.pojo.server;

import com.calnoren.saas.mvp.visit.model.WaterMark;
import java.io.Serializable;
import java.util.List;

/**
 * 拜访拍照的品类分组及其照片
 */
public class VisitGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupId;
    private String groupName;
    private List<WaterMark> waterMarkList;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<WaterMark> getWaterMarkList() {
        return waterMarkList;
    }

    public void setWaterMarkList(List<WaterMark> waterMarkList) {
        this.waterMarkList = waterMarkList;
    }
}
