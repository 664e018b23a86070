package com.dorvinix.sdk.directions.UnidirectionalTrans;

import com.dorvinix.sdk.common.PrinterInfo;
import com.dorvinix.sdk.transmission.TransBase;
import com.dorvinix.sdk.util.LogUtil;

import java.util.List;

/**
 * 单向传输：只发不收，每包之间按 sendDelay 延时，让打印机有时间处理。
 */
public class UnidirectionalTransBase {
    private final String TAG = "UnidirectionalTransBase";
    /** 单向传输读不到打印机信息，按 24 针针式打印机处理 */
    private static final int DEFAULT_PRINTER_TYPE = 11;

    private TransBase transBase;
    private int sendDelay;
    private PrinterInfo printerInfo;

    public UnidirectionalTransBase(TransBase transBase) {
        this.transBase = transBase;
    }

    public void setSendDelay(int sendDelay) {
        this.sendDelay = sendDelay;
    }

    /**
     * 单向传输没有应答，通道打开即视为校验通过。
     */
    public boolean printerVerification() {
        printerInfo = new PrinterInfo();
        printerInfo.printerType = DEFAULT_PRINTER_TYPE;
        printerInfo.printerModel = "";
        LogUtil.i(TAG, "printer verification (unidirectional): " + printerInfo);
        return true;
    }

    public PrinterInfo getPrinterInfo() {
        return printerInfo;
    }

    /**
     * 逐包发送，任一包失败即返回 false（错误码由传输通道设置）。
     */
    public boolean sendData(List<byte[]> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            if (!transBase.sendData(dataList.get(i))) {
                LogUtil.i(TAG, "send package " + i + " fail.");
                return false;
            }
            if (sendDelay > 0 && i < dataList.size() - 1) {
                try {
                    Thread.sleep(sendDelay);
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        return true;
    }
}
