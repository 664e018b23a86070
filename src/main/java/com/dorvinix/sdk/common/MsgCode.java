package com.dorvinix.sdk.common;

/**
 * 最近一次错误的错误码。出错的地方先 setLastErrorCode，Printer.callback 读出后 clear。
 */
public class MsgCode {
    /** 打印机正在打印 */
    public static final int PRINTER_BUSY = 0;
    /** 获取打印机类型失败 */
    public static final int PRINTER_TYPE_FAIL = 4;
    /** 打印机未连接 */
    public static final int NOT_CONNECTED = 10;
    /** 未设置打印机地址 */
    public static final int DEVICE_NOT_SET = 201;
    /** 连接打印机失败 */
    public static final int OPEN_FAIL = 202;
    /** 发送数据失败 */
    public static final int SEND_FAIL = 203;
    /** 读取数据失败 */
    public static final int RECEIVE_FAIL = 204;
    /** 接收应答超时 */
    public static final int RECEIVE_TIMEOUT = 301;
    /** 应答校验错误 */
    public static final int RESPONSE_CRC_ERROR = 302;
    /** 应答包序号不符 */
    public static final int RESPONSE_NUM_ERROR = 303;
    /** 打印机报告通信错误 */
    public static final int COMMUNICATION_ERROR = 304;
    /** 打印机缺纸 */
    public static final int PAPER_OUT = 401;
    /** 打印机开盖 */
    public static final int COVER_OPEN = 402;
    /** 打印机故障 */
    public static final int PRINTER_ERROR = 403;
    /** 单向传输不支持续传 */
    public static final int NOT_BIDIRECTIONAL = 501;
    /** pdf 转换失败 */
    public static final int PDF_CONVERT_FAIL = 701;
    /** 图片转换失败 */
    public static final int IMG_CONVERT_FAIL = 702;
    /** pdf 路径为空 */
    public static final int PDF_PATH_EMPTY = 703;
    /** 打印机类型不支持 */
    public static final int PRINTER_TYPE_UNSUPPORTED = 704;

    private static volatile int lastErrorCode = PRINTER_BUSY;

    public static void setLastErrorCode(int errorCode) {
        lastErrorCode = errorCode;
    }

    public static int getLastErrorCode() {
        return lastErrorCode;
    }

    public static void clear() {
        lastErrorCode = PRINTER_BUSY;
    }
}
