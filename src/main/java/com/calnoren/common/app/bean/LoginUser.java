/*
 * Serializable value object for a logged-in user, holding two Long ids, a real name, and a local
 * login name and password, read and written through plain getters and setters. toString renders
 * each field by name and puts the string fields in single quotes.
 */
package com.calnoren.common.app.bean;

import java.io.Serializable;

public class LoginUser implements Serializable {

    /**
     * The ids are boxed Longs, so they stay null until set rather than defaulting to zero.
     */
    private Long uid;
    private Long cid;
    private String realName;
    private String localLoginName;
    private String localLoginPwd;


    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public String getLocalLoginName() {
        return localLoginName;
    }

    public void setLocalLoginName(String localLoginName) {
        this.localLoginName = localLoginName;
    }

    public String getLocalLoginPwd() {
        return localLoginPwd;
    }

    public void setLocalLoginPwd(String localLoginPwd) {
        this.localLoginPwd = localLoginPwd;
    }

    @Override
    public String toString() {
        return "LoginUser{" +
                "uid=" + uid +
                ", cid=" + cid +
                ", realName='" + realName + '\'' +
                ", localLoginName='" + localLoginName + '\'' +
                ", localLoginPwd='" + localLoginPwd + '\'' +
                '}';
    }
}
