package com.dorvinix.sdk.transmission.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorvinix.sdk.transmission.bluetooth.listener.BTDeviceDiscoveryListener;
import com.dorvinix.sdk.transmission.bluetooth.listener.BluetoothStateListener;
import com.dorvinix.sdk.util.LogUtil;

/**
 * 蓝牙开关、扫描和配对。扫描结果与开关状态由系统广播得到，需先 registerBluetoothReceiver。
 */
@SuppressLint("MissingPermission")
public class BluetoothUtil {
    private static final String TAG = "BluetoothUtil";
    /** 配对最长等待时间 */
    private static final long BOND_TIMEOUT = 30000;

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothStateListener bluetoothStateListener;
    private BTDeviceDiscoveryListener btDeviceDiscoveryListener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (bluetoothStateListener != null) {
                    if (state == BluetoothAdapter.STATE_ON) {
                        bluetoothStateListener.onBluetoothEnabled();
                    } else if (state == BluetoothAdapter.STATE_OFF) {
                        bluetoothStateListener.onBluetoothDisabled();
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                if (btDeviceDiscoveryListener != null) {
                    btDeviceDiscoveryListener.onDeviceStart();
                }
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null && btDeviceDiscoveryListener != null) {
                    btDeviceDiscoveryListener.onDeviceFound(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (btDeviceDiscoveryListener != null) {
                    btDeviceDiscoveryListener.onDeviceFinish();
                }
            }
        }
    };

    public void registerBluetoothReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, filter);
    }

    public void unregisterBluetoothReceiver(Context context) {
        context.unregisterReceiver(receiver);
    }

    public void setBluetoothStateListener(BluetoothStateListener listener) {
        this.bluetoothStateListener = listener;
    }

    public void setBTDeviceDiscoveryListener(BTDeviceDiscoveryListener listener) {
        this.btDeviceDiscoveryListener = listener;
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 打开蓝牙，打开后由 ACTION_STATE_CHANGED 通知 onBluetoothEnabled。
     */
    public boolean enableBluetooth() {
        return adapter != null && adapter.enable();
    }

    /**
     * 开始扫描，正在扫描时先取消重新开始。
     */
    public boolean startDiscoveryBTDevice() {
        if (adapter == null) {
            return false;
        }
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        return adapter.startDiscovery();
    }

    public boolean stopDiscoveryBTDevice() {
        return adapter != null && adapter.cancelDiscovery();
    }

    /**
     * 与设备配对并等待结果，会阻塞调用线程，不要在主线程调用。
     *
     * @return 已配对返回 true；地址无效、配对被拒或超时返回 false
     */
    public boolean bondDevice(String address) {
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            return true;
        }
        adapter.cancelDiscovery();
        if (!device.createBond()) {
            LogUtil.i(TAG, "create bond fail: " + address);
            return false;
        }
        // 配对开始后状态先变为 BONDING；从 BONDING 回到 NONE 表示配对失败
        boolean bonding = false;
        long end = System.currentTimeMillis() + BOND_TIMEOUT;
        while (System.currentTimeMillis() < end) {
            int state = device.getBondState();
            if (state == BluetoothDevice.BOND_BONDED) {
                return true;
            }
            if (state == BluetoothDevice.BOND_BONDING) {
                bonding = true;
            } else if (bonding) {
                return false;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
