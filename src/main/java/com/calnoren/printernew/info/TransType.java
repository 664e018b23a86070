package com.calnoren.printernew.info;

/**
 * 打印机连接方式
 */
public enum TransType {
    NONE,
    BLUETOOTH,
    WIFI,
    USB
}
