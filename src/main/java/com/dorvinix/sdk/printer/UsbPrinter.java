package com.dorvinix.sdk.printer;

import android.hardware.usb.UsbDevice;

import com.dorvinix.sdk.common.MsgCode;
import com.dorvinix.sdk.common.PrinterInfo;
import com.dorvinix.sdk.util.LogUtil;

/**
 * USB 打印机。未选定 USB 设备时无法连接。
 */
public class UsbPrinter extends Printer {
    private static UsbPrinter usbPrinter;
    private final String TAG = "UsbPrinter";

    private UsbDevice usbDevice;

    private UsbPrinter() {
    }

    public static UsbPrinter getInstance() {
        synchronized (UsbPrinter.class) {
            if (usbPrinter == null) {
                usbPrinter = new UsbPrinter();
            }
        }
        return usbPrinter;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    @Override
    boolean connect() {
        LogUtil.i(TAG, "usb device not set.");
        MsgCode.setLastErrorCode(MsgCode.DEVICE_NOT_SET);
        return false;
    }

    @Override
    boolean switchProtocol(boolean useBidirection) {
        return false;
    }

    @Override
    PrinterInfo getPrinterInfo_() {
        return null;
    }

    @Override
    boolean sendData(byte[] data) {
        MsgCode.setLastErrorCode(MsgCode.NOT_CONNECTED);
        return false;
    }

    @Override
    boolean continueSendData() {
        return false;
    }

    @Override
    int receiveData(byte[] buff) {
        return -1;
    }

    @Override
    void release_() {
        usbPrinter = null;
    }

    @Override
    void close() {
    }
}
