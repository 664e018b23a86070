package com.calnoren.saas.commons.okhttp;

//api日志打印相关
public interface ApiLog {
    //请求是否写入磁盘日志
    boolean reqIsNeedWriteToDiskLog(String path);

    //响应是否写入磁盘日志
    boolean rspIsNeedWriteToDiskLog(String path);
}
