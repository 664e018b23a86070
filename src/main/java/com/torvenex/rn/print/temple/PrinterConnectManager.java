/*
 * Connects to a Bluetooth printer by MAC address through BluetoothService and, once connected,
 * hands a BluetoothPrint to the caller's listener on an IO thread. startPrint either starts a
 * connect and returns, or prints at once if already connected. The connect result arrives as a
 * message on mHandler, whose STATE_CONNECTED case re-enters startPrint through connectSuccess and
 * start. The address and listener saved by startPrint are the shared state that this re-entry and
 * the retry path read. canPrint keeps a second print from starting while one is running.
 */
package com.torvenex.rn.print.temple;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.common.utils.Toaster;
import com.calnoren.saas.commons.BluetoothPrint;
import com.calnoren.saas.commons.BluetoothService;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.PrintSettingManager;

class PrinterConnectManager {
    private static final String TAG = "PrinterConnectManager";
    private Activity mActivity;
    private BluetoothService mService = null;

    private BluetoothDevice mDevice = null;

    private String deviceName;

    private String address;

    private OnConnectListener mConnectedListener;

    /**
     * Reconnect attempts made after MESSAGE_UNABLE_CONNECT; only the handler's retry branch
     * increments it.
     */
    private int count = 0;
    /**
     * False from launchPrint until its IO task ends; while false, further launches only show a
     * toast.
     */
    private boolean canPrint;

    public PrinterConnectManager(Activity mActivity) {
        this.mActivity = mActivity;
          canPrint = true;
        // mHandler is a field initializer, so it already exists here even though it is declared
        // further down.
        initBluePrint();
    }

    private void initBluePrint() {
        //蓝牙连接
        if (mService == null) {
          mService = new BluetoothService(mActivity, mHandler);
        }
        //已有地址时取出对应设备及其名称
        if (StringUtils.isNotEmpty(address)) {
            mDevice = mService.getDevByMac(address);
            deviceName = mDevice.getName();
            Log.i(TAG, "auto connect blue:" + address + ",device:" + deviceName);
        }
    }

    private void connectSuccess() {
        if (mService != null) {
            // Runs on the main thread from the STATE_CONNECTED message and uses the address saved
            // by the startPrint call that began the connect.
            mDevice = mService.getDevByMac(address);
            deviceName = mDevice.getName();
            start();
        }
    }

    private void start() {
        // Re-enters startPrint with the saved address and listener; the state is now connected, so
        // that call goes straight to launchPrint.
        startPrint(address, mConnectedListener);
    }


    public void startPrint(String address, OnConnectListener mConnectedListener) {
        this.address = address;
        this.mConnectedListener = mConnectedListener;
        if (mService == null) {
            toastShow("蓝牙不可用");
            return;
        }
        // 如果蓝牙不可用
        if (!mService.isAvailable()) {
            toastShow("蓝牙不可用");
            return;
        }

        // 如果蓝牙没开，去开蓝牙
        if (!mService.isBTopen() && StringUtils.isNotEmpty(address)) {
            toastShow("请先打开蓝牙~");
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            mActivity.startActivityForResult(intent, PrintSettingManager.REQUEST_ENABLE_BT);
            // The connect is reported as failed at once; the user's answer to the enable dialog is
            // not awaited here.
            if (mConnectedListener != null) {
                mConnectedListener.onConnectFailed();
            }
            return;
        }
        int blueState = mService.getState();
        // Not connected: start a connect and return; printing resumes from the handler when
        // STATE_CONNECTED arrives, or a reconnect follows on MESSAGE_UNABLE_CONNECT.
        if (blueState != BluetoothService.STATE_CONNECTED) {
            toastShow("蓝牙连接中，请稍候...");
            mDevice = mService.getDevByMac(address);
            mService.connect(mDevice);
            Log.i(TAG, "start print connect:" + address);
        } else {
            toastShow("准备打印中...");
            initBluePrint();
            launchPrint();
        }
    }

    public void stop() {
        if (mService != null) {
            // Once mService is cleared, any later startPrint on this instance stops at the
            // unavailable toast.
            mService.stop();
            mService = null;
        }
    }

    private void launchPrint() {
        if (!canPrint) {
            toastShow("打印中，请稍候...");
            return;
        }
        // Messages 17 and 18 bracket the print, and mHandler only logs them.
        mHandler.sendEmptyMessage(17);
        canPrint = false;
        TaskExecutor.ioMThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothPrint print = new BluetoothPrint(mService);
                    print.setPrinter(0);
                    if (PrinterConnectManager.this.mConnectedListener != null) {
                        // The listener writes its whole print job on this IO thread; the
                        // one-second sleep afterwards happens before the end message and the
                        // canPrint reset.
                        PrinterConnectManager.this.mConnectedListener.startPrint(print);
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    Log.e(TAG, "error = " + ex.getMessage());
                } finally {
                    mHandler.sendEmptyMessage(18);
                }
                canPrint = true;
            }
        });
    }

    private void toastShow(String msg) {
        Toaster.showRnToast(mActivity, Toast.LENGTH_LONG, msg,false);
        Log.i("打印msg:" + msg);

    }


    /**
     * Runs on the main looper, so connectSuccess and the retries run on the UI thread.
     * MESSAGE_STATE_CHANGE carries the state in arg1.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BluetoothService.MESSAGE_STATE_CHANGE: {
                    switch (msg.arg1) {
                        case BluetoothService.STATE_CONNECTED:
                            connectSuccess();
                            break;
                        case BluetoothService.STATE_CONNECTING:
                            Log.d(TAG, "正在连接.....");
                            break;
                        case BluetoothService.STATE_LISTEN:
                        case BluetoothService.STATE_NONE:
                            Log.d(TAG, "等待连接.....");
                            break;
                    }
                    break;
                }
                case 17: {
                    Log.d(TAG, "开始打印中...");
                    break;
                }
                case BluetoothService.MESSAGE_CONNECTION_LOST: {
                    Log.d(TAG, "蓝牙断开连接");
                    break;
                }
                case 18: {
                    Log.d(TAG, "蓝牙打印结束");
                    break;
                }
                case BluetoothService.MESSAGE_UNABLE_CONNECT:
                {
                    // connection failed: retry up to twice
                    if (count < 2) {
                        // Trace: the first failure at count 0 reconnects and makes it 1, the
                        // second makes it 2, and the third reports failure to the listener.
                        if (mService != null) {
                            mDevice = mService.getDevByMac(address);
                            mService.connect(mDevice);
                           count++;
                        }
                    } else {
                        toastShow("蓝牙连接失败~");
                        if(PrinterConnectManager.this.mConnectedListener!=null){
                            PrinterConnectManager.this.mConnectedListener.onConnectFailed();
                        }
                    }
                    break;
                }
            }
        }
    };


    /**
     * startPrint is called on an IO thread with a ready BluetoothPrint; onConnectFailed is called
     * when Bluetooth is off or the reconnect retries are used up.
     */
    public interface OnConnectListener {

        void startPrint(BluetoothPrint print);

        void onConnectFailed();
    }


}
