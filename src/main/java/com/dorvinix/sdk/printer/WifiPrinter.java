package com.dorvinix.sdk.printer;

import com.dorvinix.sdk.common.MsgCode;
import com.dorvinix.sdk.common.PrinterInfo;
import com.dorvinix.sdk.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 网络打印机，经 TCP 9100 端口单向发送原始数据。
 */
public class WifiPrinter extends Printer {
    private static WifiPrinter wifiPrinter;
    private final String TAG = "WifiPrinter";
    private static final int PORT = 9100;
    private static final int CONNECT_TIMEOUT = 5000;

    private String address;
    private Socket socket;
    private PrinterInfo printerInfo;

    private WifiPrinter() {
    }

    public static WifiPrinter getInstance() {
        synchronized (WifiPrinter.class) {
            if (wifiPrinter == null) {
                wifiPrinter = new WifiPrinter();
            }
        }
        return wifiPrinter;
    }

    /**
     * 设置网络打印机的IP地址。
     *
     * @param address IP地址
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    @Override
    boolean connect() {
        if (address == null || address.length() == 0) {
            LogUtil.i(TAG, "ip address not set.");
            MsgCode.setLastErrorCode(MsgCode.DEVICE_NOT_SET);
            return false;
        }
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(address, PORT), CONNECT_TIMEOUT);
            printerInfo = new PrinterInfo();
            return true;
        } catch (IOException e) {
            LogUtil.i(TAG, "connect fail: " + e.getMessage());
            close();
            MsgCode.setLastErrorCode(MsgCode.OPEN_FAIL);
            return false;
        }
    }

    @Override
    boolean switchProtocol(boolean useBidirection) {
        // 只支持单向传输
        return !useBidirection;
    }

    @Override
    PrinterInfo getPrinterInfo_() {
        return printerInfo;
    }

    @Override
    boolean sendData(byte[] data) {
        try {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
            return true;
        } catch (Exception e) {
            MsgCode.setLastErrorCode(MsgCode.SEND_FAIL);
            return false;
        }
    }

    @Override
    boolean continueSendData() {
        return false;
    }

    @Override
    int receiveData(byte[] buff) {
        try {
            InputStream in = socket.getInputStream();
            return in.available() > 0 ? in.read(buff) : 0;
        } catch (Exception e) {
            return -2;
        }
    }

    @Override
    void release_() {
        wifiPrinter = null;
    }

    @Override
    void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                LogUtil.i(TAG, "close fail: " + e.getMessage());
            }
            socket = null;
        }
    }
}
