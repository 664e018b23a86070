package com.dx168.patchsdk.bean;

/**
 * 当前应用的版本信息，查询大版本与补丁时随请求上报
 */
public class AppInfo {
    private String versionName;
    private int versionCode;
    private String tag;
    private String alias;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
