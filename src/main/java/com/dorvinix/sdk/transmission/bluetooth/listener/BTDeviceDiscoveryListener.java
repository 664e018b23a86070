package com.dorvinix.sdk.transmission.bluetooth.listener;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙设备扫描监听
 */
public interface BTDeviceDiscoveryListener {

    void onDeviceStart();

    void onDeviceFound(BluetoothDevice device);

    void onDeviceFinish();
}
