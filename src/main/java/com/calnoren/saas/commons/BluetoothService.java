package com.calnoren.saas.commons;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.calnoren.common.utils.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙打印机连接（经典蓝牙串口 SPP）。
 * <br>连接在后台线程进行，状态经 handler 通知：what 1 为状态变化（arg1 为 STATE_*），
 * what 5 为连接断开，what 6 为无法连接。write 在调用线程中同步写出。
 */
@SuppressLint("MissingPermission")
public class BluetoothService {
    private static final String TAG = "BluetoothService";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_CONNECTION_LOST = 5;
    public static final int MESSAGE_UNABLE_CONNECT = 6;

    private final Context mContext;
    private final Handler mHandler;
    private final BluetoothAdapter mAdapter;
    private BluetoothSocket mSocket;
    private OutputStream mOutStream;
    private Thread mConnectThread;
    private int mState = STATE_NONE;

    /**
     * @param handler 接收状态消息，可为 null
     */
    public BluetoothService(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 设备有蓝牙
     */
    public boolean isAvailable() {
        return mAdapter != null;
    }

    /**
     * 蓝牙已打开
     */
    public boolean isBTopen() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    /**
     * 小票打印可用：有蓝牙、已设置打印机地址且未关闭自动打印
     */
    public boolean isPrintAvailable() {
        if (!isAvailable() || mContext == null) {
            return false;
        }
        String address = mContext.getSharedPreferences("calnoren_config", Context.MODE_PRIVATE)
                .getString("print_bluetooth_address", null);
        return StringUtils.isNotEmpty(address) && !AppCache.isDisableAutoPrint();
    }

    public BluetoothDevice getDevByMac(String mac) {
        return mAdapter.getRemoteDevice(mac);
    }

    public synchronized int getState() {
        return mState;
    }

    private synchronized void setState(int state) {
        mState = state;
        if (mHandler != null) {
            mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
        }
    }

    /**
     * 连接设备，已有的连接先断开。结果经 handler 通知。
     */
    public synchronized void connect(final BluetoothDevice device) {
        closeSocket();
        setState(STATE_CONNECTING);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    mAdapter.cancelDiscovery();
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    connected(socket);
                } catch (Exception e) {
                    Log.e(TAG, "connect error = " + e.getMessage());
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                    connectionFailed();
                }
            }
        }, "BluetoothConnect");
        mConnectThread = thread;
        thread.start();
    }

    private synchronized void connected(BluetoothSocket socket) throws IOException {
        if (Thread.currentThread() != mConnectThread) {
            socket.close();
            return;
        }
        mConnectThread = null;
        mSocket = socket;
        mOutStream = socket.getOutputStream();
        setState(STATE_CONNECTED);
    }

    private synchronized void connectionFailed() {
        if (Thread.currentThread() != mConnectThread && mConnectThread != null) {
            return;
        }
        mConnectThread = null;
        setState(STATE_NONE);
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MESSAGE_UNABLE_CONNECT);
        }
    }

    /**
     * 写出数据；未连接时丢弃，写失败视为连接断开。
     */
    public void write(byte[] data) {
        OutputStream out;
        synchronized (this) {
            if (mState != STATE_CONNECTED) {
                return;
            }
            out = mOutStream;
        }
        try {
            out.write(data);
        } catch (IOException e) {
            Log.e(TAG, "write error = " + e.getMessage());
            connectionLost();
        }
    }

    public void flush() {
        OutputStream out = mOutStream;
        if (out == null) {
            return;
        }
        try {
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "flush error = " + e.getMessage());
        }
    }

    private synchronized void connectionLost() {
        closeSocket();
        setState(STATE_NONE);
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MESSAGE_CONNECTION_LOST);
        }
    }

    /**
     * 停止正在进行的扫描，为新的连接做准备
     */
    public void cancel() {
        if (mAdapter != null && mAdapter.isDiscovering()) {
            mAdapter.cancelDiscovery();
        }
    }

    /**
     * 断开连接
     */
    public synchronized void stop() {
        mConnectThread = null;
        closeSocket();
        setState(STATE_NONE);
    }

    private void closeSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close error = " + e.getMessage());
            }
        }
        mSocket = null;
        mOutStream = null;
    }
}
