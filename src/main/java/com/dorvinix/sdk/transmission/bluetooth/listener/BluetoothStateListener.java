package com.dorvinix.sdk.transmission.bluetooth.listener;

/**
 * 蓝牙开关状态监听
 */
public interface BluetoothStateListener {

    void onBluetoothEnabled();

    void onBluetoothDisabled();
}
