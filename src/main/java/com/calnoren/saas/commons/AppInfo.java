package com.calnoren.saas.commons;

/**
 * 应用版本信息：本地版本名、版本号，以及检查更新得到的是否强制更新（"1" 为强制）
 */
public class AppInfo {

    private String versionLocalname;

    private int versionLocalcode;

    private String forceUpdate;

    public String getVersionLocalname() {
        return versionLocalname;
    }

    public void setVersionLocalname(String versionLocalname) {
        this.versionLocalname = versionLocalname;
    }

    public int getVersionLocalcode() {
        return versionLocalcode;
    }

    public void setVersionLocalcode(int versionLocalcode) {
        this.versionLocalcode = versionLocalcode;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
