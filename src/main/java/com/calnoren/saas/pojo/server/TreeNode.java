package com.calnoren.saas.pojo.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形节点（商品类别、片区、渠道）
 */
public class TreeNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String text;
    private Long parentId;
    private String parentName;
    /** 上级名称，如 "饮料/茶" */
    private String ancestorName;
    private List<TreeNode> children;
    private Map<String, String> extra;
    private Long brandId;
    private String brandName;
    private Byte brandState;
    private String state;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getAncestorName() {
        return ancestorName;
    }

    public void setAncestorName(String ancestorName) {
        this.ancestorName = ancestorName;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public Byte getBrandState() {
        return brandState;
    }

    public void setBrandState(Byte brandState) {
        this.brandState = brandState;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public TreeNode() {
        children = new ArrayList<>();
        extra = new HashMap<>();
    }

    public TreeNode(Long id, String text, String state) {
        this();
        this.id = id;
        this.text = text;
        this.state = state;
    }
}
