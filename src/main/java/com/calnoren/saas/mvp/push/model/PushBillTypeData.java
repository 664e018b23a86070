package com.calnoren.saas.mvp.push.model;

/**
 * 推单类型筛选项：名称、标题栏上显示的简称、推单类型值、是否选中
 */
public class PushBillTypeData {

    private String typeName;
    private String shortName;
    private int typeKey;
    private boolean choosed;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public int getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(int typeKey) {
        this.typeKey = typeKey;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
