// Stand-in for the Tencent XG push SDK: the result of registering this device with the push service.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;
    private final long accessId;
    private final String account;
    private final String deviceId;

    public XGPushRegisterResult(String token, long accessId, String account, String deviceId) {
        this.token = token;
        this.accessId = accessId;
        this.account = account;
        this.deviceId = deviceId;
    }

    public String getToken() {
        return token;
    }

    public long getAccessId() {
        return accessId;
    }

    public String getAccount() {
        return account;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + ", accessId=" + accessId + ", account=" + account + "]";
    }
}
