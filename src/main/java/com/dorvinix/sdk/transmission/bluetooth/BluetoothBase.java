package com.dorvinix.sdk.transmission.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.dorvinix.sdk.common.MsgCode;
import com.dorvinix.sdk.transmission.TransBase;
import com.dorvinix.sdk.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 经典蓝牙串口（SPP）通道。
 */
public class BluetoothBase extends TransBase {
    private static final String TAG = "BluetoothBase";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    /**
     * 连接指定地址的设备，已有连接时先关闭。
     */
    public synchronized boolean open(String address) {
        close();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            MsgCode.setLastErrorCode(MsgCode.OPEN_FAIL);
            return false;
        }
        try {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            adapter.cancelDiscovery();
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            LogUtil.i(TAG, "bluetooth opened: " + address);
            return true;
        } catch (Exception e) {
            LogUtil.i(TAG, "bluetooth open fail: " + e.getMessage());
            close();
            MsgCode.setLastErrorCode(MsgCode.OPEN_FAIL);
            return false;
        }
    }

    public synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                LogUtil.i(TAG, "bluetooth close fail: " + e.getMessage());
            }
        }
        socket = null;
        inputStream = null;
        outputStream = null;
    }

    @Override
    public boolean sendData(byte[] data) {
        OutputStream out = outputStream;
        if (out == null) {
            MsgCode.setLastErrorCode(MsgCode.NOT_CONNECTED);
            return false;
        }
        try {
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtil.i(TAG, "bluetooth send fail: " + e.getMessage());
            MsgCode.setLastErrorCode(MsgCode.SEND_FAIL);
            return false;
        }
    }

    @Override
    public int receiveData(byte[] buff, int timeout) {
        InputStream in = inputStream;
        if (in == null) {
            return -1;
        }
        long end = System.currentTimeMillis() + timeout;
        try {
            while (true) {
                int available = in.available();
                if (available > 0) {
                    return in.read(buff, 0, Math.min(available, buff.length));
                }
                if (System.currentTimeMillis() >= end) {
                    return 0;
                }
                Thread.sleep(10);
            }
        } catch (IOException e) {
            LogUtil.i(TAG, "bluetooth receive fail: " + e.getMessage());
            MsgCode.setLastErrorCode(MsgCode.RECEIVE_FAIL);
            return -2;
        } catch (InterruptedException e) {
            return 0;
        }
    }
}
