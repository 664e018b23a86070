package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 消息中心的一条消息（api/message/listbycategory 的 obj 项，也是推送的自定义内容）
 * viewType：1 消息行，2 "以下为未读消息"分隔行
 */
public class MessageDetailItem implements Serializable, Comparable<MessageDetailItem> {

    private static final long serialVersionUID = 1L;

    private int id;
    private int categoryId;
    private String title;
    private String subTitle;
    private String longTxt;
    private String coverPhoto;
    private String url;
    private String extendData;
    private String createTime;
    private boolean readFlag;
    private int viewType = 1;

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getLongTxt() {
        return longTxt;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public String getUrl() {
        return url;
    }

    public String getExtendData() {
        return extendData;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isReadFlag() {
        return readFlag;
    }

    public void setReadFlag(boolean readFlag) {
        this.readFlag = readFlag;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * 按发送时间（yyyy-MM-dd HH:mm:ss）从早到晚，同一时间按 id
     */
    @Override
    public int compareTo(MessageDetailItem o) {
        String t1 = createTime == null ? "" : createTime;
        String t2 = o.createTime == null ? "" : o.createTime;
        int c = t1.compareTo(t2);
        return c != 0 ? c : Integer.compare(id, o.id);
    }
}
