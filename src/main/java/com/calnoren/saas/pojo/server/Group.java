package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 客户渠道（分组）
 */
public class Group implements Serializable, Comparable<Group> {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String description;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** 按id排序 */
    @Override
    public int compareTo(Group another) {
        long a = id == null ? 0 : id;
        long b = another.id == null ? 0 : another.id;
        return Long.compare(a, b);
    }
}
