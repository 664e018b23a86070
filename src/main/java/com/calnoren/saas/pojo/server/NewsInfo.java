package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 资讯（T_NEWS_INFO）
 */
public class NewsInfo implements Serializable, Comparable<NewsInfo> {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String title;
    private String shrotContent;
    private String content;
    private String createTime;
    private String updateTime;
    private Long readtimes;
    private String minImg;
    /** 详情页地址 */
    private String url;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShrotContent() {
        return shrotContent;
    }

    public void setShrotContent(String shrotContent) {
        this.shrotContent = shrotContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Long getReadtimes() {
        return readtimes;
    }

    public void setReadtimes(Long readtimes) {
        this.readtimes = readtimes;
    }

    public String getMinImg() {
        return minImg;
    }

    public void setMinImg(String minImg) {
        this.minImg = minImg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 新的在前（按创建时间倒序） */
    @Override
    public int compareTo(NewsInfo another) {
        String a = createTime == null ? "" : createTime;
        String b = another.createTime == null ? "" : another.createTime;
        return b.compareTo(a);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NewsInfo)) {
            return false;
        }
        return id != null && id.equals(((NewsInfo) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
