package com.calnoren.printernew.info;

import com.dorvinix.sdk.common.MsgCode;

/**
 * 打印机错误码转提示文字
 */
public class ErrorMsgUtil {

    public static String getErrorMsg(int errorCode) {
        switch (errorCode) {
            case MsgCode.PRINTER_BUSY:
                return "打印机正在打印，请稍候";
            case MsgCode.PRINTER_TYPE_FAIL:
                return "获取打印机类型失败";
            case MsgCode.NOT_CONNECTED:
                return "打印机未连接";
            case MsgCode.DEVICE_NOT_SET:
                return "未设置打印机";
            case MsgCode.OPEN_FAIL:
                return "连接打印机失败";
            case MsgCode.SEND_FAIL:
                return "发送数据失败";
            case MsgCode.RECEIVE_FAIL:
                return "读取打印机数据失败";
            case MsgCode.RECEIVE_TIMEOUT:
                return "打印机应答超时";
            case MsgCode.RESPONSE_CRC_ERROR:
                return "打印机应答校验错误";
            case MsgCode.RESPONSE_NUM_ERROR:
                return "打印机应答序号错误";
            case MsgCode.COMMUNICATION_ERROR:
                return "打印机通信错误";
            case MsgCode.PAPER_OUT:
                return "打印机缺纸";
            case MsgCode.COVER_OPEN:
                return "打印机开盖";
            case MsgCode.PRINTER_ERROR:
                return "打印机故障";
            case MsgCode.NOT_BIDIRECTIONAL:
                return "单向传输不支持续传";
            case MsgCode.PDF_CONVERT_FAIL:
                return "PDF转换失败";
            case MsgCode.IMG_CONVERT_FAIL:
                return "图片转换失败";
            case MsgCode.PDF_PATH_EMPTY:
                return "PDF文件路径为空";
            case MsgCode.PRINTER_TYPE_UNSUPPORTED:
                return "打印机类型不支持";
            default:
                return "打印失败，错误码：" + errorCode;
        }
    }
}
