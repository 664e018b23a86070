package com.dorvinix.sdk.common;

/**
 * 打印机信息，连接校验后得到。
 */
public class PrinterInfo {
    /**
     * 10: 9针, 11: 24针, 12: 热敏; 0 表示未知
     */
    public int printerType;
    public String printerModel;
    public int clientCode;

    @Override
    public String toString() {
        return "PrinterInfo{printerType=" + printerType + ", printerModel=" + printerModel
                + ", clientCode=" + clientCode + "}";
    }
}
