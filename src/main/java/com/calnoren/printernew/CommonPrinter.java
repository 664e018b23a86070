/*
 * Wraps one printer connection for the whole process. setTransType picks the Bluetooth, Wi-Fi or
 * USB printer singleton. Each print then runs a chain of asynchronous callbacks: connect, send raw
 * command bytes or a bitmap, disconnect, and report through the single CommonCallback. Both
 * setTransType and setCallback must be called before printing. release drops the printer and the
 * singleton, so the next getInstance starts fresh.
 */
package com.calnoren.printernew;

import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;

import com.dorvinix.sdk.common.Callback;
import com.dorvinix.sdk.printer.BluetoothPrinter;
import com.dorvinix.sdk.printer.Printer;
import com.dorvinix.sdk.printer.UsbPrinter;
import com.dorvinix.sdk.printer.WifiPrinter;
import com.calnoren.printernew.info.ErrorMsgUtil;
import com.calnoren.printernew.info.TransType;

public class CommonPrinter {
    /**
     * Created lazily in getInstance and cleared by release.
     */
    private static CommonPrinter commonPrinter;

    /**
     * Stays NONE until setTransType is called; for NONE, getTransInfo returns null.
     */
    private TransType transType = TransType.NONE;
    private Printer printer;
    private CommonCallback callback;

    private CommonPrinter() {
    }

    public static CommonPrinter getInstance() {
        // Creation happens under the class lock, so concurrent first calls share one instance.
        synchronized (CommonPrinter.class) {
            if (commonPrinter == null) {
                commonPrinter = new CommonPrinter();
            }
        }
        return commonPrinter;
    }

    public void setTransType(TransType transType) {
        this.transType = transType;
        // Any other type, such as NONE, updates transType but leaves the previous printer in
        // place.
        switch (transType) {
            case BLUETOOTH:
                printer = BluetoothPrinter.getInstance();
                break;
            case WIFI:
                printer = WifiPrinter.getInstance();
                break;
            case USB:
                printer = UsbPrinter.getInstance();
                break;
            default:
                break;
        }

    }

    /**
     * Describes the selected link for display (MAC, IP, or USB vendor and product IDs). It reads
     * from the transport singletons directly, not from printer.
     */
    public String getTransInfo() {
        switch (transType) {
            case BLUETOOTH:
                return "mac: " + BluetoothPrinter.getInstance().getAddress();
            case WIFI:
                return "ip: " + WifiPrinter.getInstance().getAddress();
            case USB:
                UsbDevice usbDevice = UsbPrinter.getInstance().getUsbDevice();
                return "vid: " + usbDevice.getVendorId() + ", pid: " + usbDevice.getProductId();
        }
        return null;
    }

    public Printer getPrinter() {
        return this.printer;
    }

    public void setCallback(CommonCallback callback) {
        this.callback = callback;
    }


    public void printBitmap(Bitmap bitmap) {
        // A connect failure goes straight to callback with no disconnect; after a successful
        // connect, the send step handles closing.
        printer.connect(new Callback() {
            @Override
            public void onSuccess() {
                sendImgData(bitmap);
            }

            @Override
            public void onFail(int i) {
                callback.onFail(i, ErrorMsgUtil.getErrorMsg(i));
            }
        });
    }

    /**
     * @Title: printByte 字节指令打印
     */
    public void printByte(byte[] bits) {
        printer.connect(new Callback() {
            @Override
            public void onSuccess() {
                sendData(bits);
            }

            @Override
            public void onFail(int i) {
                callback.onFail(i, ErrorMsgUtil.getErrorMsg(i));
            }
        });
    }


    /** 字节数据发送  */
    private void sendData(byte[] data) {
        printer.sendData(data, new Callback() {
            @Override
            public void onSuccess() {
                // close runs before the callback in both branches, so the caller is notified only
                // after the printer has disconnected.
                close();
                callback.onSuccess();
            }
            @Override
            public void onFail(int i) {
                close();
                callback.onFail(i, ErrorMsgUtil.getErrorMsg(i));
            }
        });
    }

    /** 图片数据发送  */
    private void sendImgData(Bitmap bitmap) {
        printer.sendImgData(bitmap, new Callback() {
            @Override
            public void onSuccess() {
                close();
                callback.onSuccess();
            }
            @Override
            public void onFail(int i) {
                close();
                callback.onFail(i, ErrorMsgUtil.getErrorMsg(i));
            }
        });
    }

    /**
     * Disconnects but keeps printer, so the next print reconnects over the same transport.
     */
    public void close(){
        printer.disconnect();
    }

    /**
     * After this, getInstance returns a new object with transType NONE and no callback, so
     * setTransType and setCallback are needed again.
     */
    public void release(){
        if (this.printer != null) {
            this.printer.release();
            this.printer = null;
        }
        commonPrinter = null;
    }


    /**
     * code is the transport's error code, and msg is its text from ErrorMsgUtil.
     */
    public interface CommonCallback {
        void onSuccess();
        void onFail(int code, String msg);
    }







}
