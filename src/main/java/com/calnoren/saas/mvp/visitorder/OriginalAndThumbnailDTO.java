package com.calnoren.saas.mvp.visitorder;

import java.io.Serializable;

/**
 * 拜访记录中的一张图片：原图和缩略图地址，以及所属的品类分组
 */
public class OriginalAndThumbnailDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String originalUrl;
    private String thumbnailUrl;
    private String groupId;
    private String groupName;
    /** 所属品类组的照片数 */
    private int groupImgSize;

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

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

    public int getGroupImgSize() {
        return groupImgSize;
    }

    public void setGroupImgSize(int groupImgSize) {
        this.groupImgSize = groupImgSize;
    }
}
