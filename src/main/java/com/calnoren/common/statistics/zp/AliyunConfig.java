/*
 * Serializable settings for the log client, so ZpEventLogConfig can cache it with ACache:
 * credentials, endpoint, project and log store, plus public tuning fields that AliyunLogManager
 * reads.
 */
package com.calnoren.common.statistics.zp;

import java.io.Serializable;

/**
 * describe:  阿里云日志配置参数
 */
public class AliyunConfig implements Serializable {
    private String accessKeyId = "";
    private String accessKeySecret = "";
    private String securityToken = "";
    private String endPoint;
    private long expireTime;
    private String logStoreName;
    private String projectName;
    /**
     * When false, AliyunLogManager.sendOneLog drops every event.
     */
    public boolean enable = true;
    public boolean cacheDB = true;
    /**
     * Number of buffered events that triggers one batched send.
     */
    public int mergeCount = 12;
    /**
     * Days kept in the local cache; AliyunLogManager multiplies this by 86,400,000, so 7 gives
     * 604,800,000 ms.
     */
    public int maxDays = 7;
    /**
     * Seconds between scans of cached logs; 600 becomes 600,000 ms.
     */
    public int interval = 600;
    public int fetchCount = 5000;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getLogStoreName() {
        return logStoreName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setLogStoreName(String logStoreName) {
        this.logStoreName = logStoreName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
