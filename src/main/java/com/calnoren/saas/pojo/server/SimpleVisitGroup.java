package com.calnoren.saas.pojo.server;

import java.io.Serializable;
import java.util.List;

/**
 * 上传拜访时的分组照片：组id和图片id
 */
public class SimpleVisitGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupId;
    private List<String> picList;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }
}
