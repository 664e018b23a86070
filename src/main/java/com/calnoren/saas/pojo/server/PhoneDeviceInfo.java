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

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(Byte deviceType) {
        this.deviceType = deviceType;
    }
}
