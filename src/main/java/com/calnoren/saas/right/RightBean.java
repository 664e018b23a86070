package com.calnoren.saas.right;

import com.calnoren.saas.right.proxy.IntentProxy;
import java.io.Serializable;
import java.util.List;

/**
 * 功能权限（T_RIGHT）
 */
public class RightBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer pid;
    private Integer id;
    private String name;
    /** 上级权限（权限类型） */
    private int parentId;
    private Long uid;
    private Boolean used;
    private List<Button> buttons;

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Boolean getUsed() {
        return used;
    }

    public void setUsed(Boolean used) {
        this.used = used;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    /** 以下只用于本地的功能入口 */
    private transient int icon;
    private transient int bigIcon;
    private transient int nameId;
    private transient Class targetActivity;
    private transient IntentProxy proxy;
    private transient int type;
    private transient boolean hotFun;

    public RightBean() {
    }

    public RightBean(int id, int icon, int bigIcon, int nameId, Class targetActivity, IntentProxy proxy, int type) {
        this.id = id;
        this.icon = icon;
        this.bigIcon = bigIcon;
        this.nameId = nameId;
        this.targetActivity = targetActivity;
        this.proxy = proxy;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public int getBigIcon() {
        return bigIcon;
    }

    public int getNameId() {
        return nameId;
    }

    public Class getTargetActivity() {
        return targetActivity;
    }

    public IntentProxy getProxy() {
        return proxy;
    }

    public int getType() {
        return type;
    }

    public boolean isHotFun() {
        return hotFun;
    }

    public void setHotFun(boolean hotFun) {
        this.hotFun = hotFun;
    }

    /** 按权限id比较，用于从模板里挑出已授权的权限 */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RightBean)) {
            return false;
        }
        return id != null && id.equals(((RightBean) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
