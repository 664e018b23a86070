package com.calnoren.saas.pojo.server;

import java.io.Serializable;

/**
 * 推送注册后上报服务器的设备信息（ADDPHONEDEVICEINFO）
 */
public class PhoneDeviceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String token;
    private String accessId;
    private String account;
    private String deviceId;
    private Byte deviceType;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccessId() {
        return accessId;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Byte deviceType) {
        this.deviceType = deviceType;
    }
}
