/*
 * Lets JS scan for nearby Bluetooth devices filtered by device class and name, and bond to one by
 * address. startScan stores the filter flag and registers the receiver and listeners once. After
 * 200 ms on the main thread it checks GPS, then runtime permissions, and either starts discovery
 * or turns Bluetooth on; turning it on starts discovery through the state listener. Results reach
 * JS as events, not through the promises: one at scan start, one carrying the JSON list of all
 * matches so far on each new match, and one at the end. release stops discovery and clears the
 * init flag, so the next startScan registers again.
 */
package com.torvenex.rn;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.dorvinix.sdk.transmission.bluetooth.BluetoothUtil;
import com.dorvinix.sdk.transmission.bluetooth.listener.BTDeviceDiscoveryListener;
import com.dorvinix.sdk.transmission.bluetooth.listener.BluetoothStateListener;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.common.utils.GpsUtils;
import com.calnoren.common.utils.Toaster;
import com.calnoren.saas.commons.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BluetoothScanModule extends BaseModule {
    /**
     * Guards initBluetooth so that registration happens once, until release sets this back to
     * false.
     */
    private boolean mHasInit = false;
    /**
     * Checked before each addition, so a device found again during the same scan is not reported
     * twice.
     */
    private final ArrayList<String> devicesList = new ArrayList<>(); // 用来存放扫描设置的地址
    private final ArrayList<Object> devicesResult = new ArrayList(); // 用来存放扫描到的的设置
    /**
     * Set on every startScan; when true, any named device passes isPrintDevice, not only imaging
     * or uncategorized ones.
     */
    private boolean allDevice = false;

    private final BluetoothUtil bluetoothUtil = new BluetoothUtil();

    public BluetoothScanModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Null devices and devices without a class fail. Named imaging or uncategorized devices that
     * are not LE-only pass; unnamed ones fail. Any other named device passes only when allDevice
     * is true. Example: a named phone passes only with allDevice set, and a named uncategorized
     * LE-only device falls through to that same allDevice rule.
     */
    private boolean isPrintDevice(BluetoothDevice device) {
        boolean isPrintDev = false;
        if (device != null && device.getBluetoothClass() != null) {
            int majorClass = device.getBluetoothClass().getMajorDeviceClass(); // 蓝牙设备主要分类
            if (majorClass == BluetoothClass.Device.Major.IMAGING || majorClass == BluetoothClass.Device.Major.UNCATEGORIZED) {
                if (device.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
                    if (TextUtils.isEmpty(device.getName())) {
                        return false;
                    }
                    Log.e("Print Device ==》" + device.getName() + "," + device.getAddress());
                    return true;
                }
            }
            if (TextUtils.isEmpty(device.getName())) {
                return false;
            }
            return allDevice;
        }
        return isPrintDev;
    }

    /**
     * Runs on every startScan, but registers only on the first call since construction or the last
     * release, using the activity that is current at that time.
     */
    private void initBluetooth() {
        if (mHasInit) {
            return;
        }
        mHasInit = true;
        // 初始化
        bluetoothUtil.registerBluetoothReceiver(getCurrentActivity());
        // 设备的开启和关闭监听
        bluetoothUtil.setBluetoothStateListener(new BluetoothStateListener() {
            // Any enable seen while registered starts discovery, which is how a scan continues
            // after scanBlu turns the adapter on.
            @Override
            public void onBluetoothEnabled() {
                // 蓝牙已开启
                bluetoothUtil.startDiscoveryBTDevice();
            }

            @Override
            public void onBluetoothDisabled() {
            }
        });

        // These callbacks fill devicesList and devicesResult, which are emptied when a scan
        // starts, so each scan reports from an empty list.
        bluetoothUtil.setBTDeviceDiscoveryListener(new BTDeviceDiscoveryListener() {
            @Override
            public void onDeviceStart() {
                // 蓝牙扫描开始
                Log.i("开始扫描蓝牙设备");
                devicesList.clear();
                devicesResult.clear();
                SendJsEventModule.sendEvent("onBluScanStart");
            }

            @Override
            public void onDeviceFound(BluetoothDevice device) {
                try {
                    // The filter runs first; a match whose address is already in devicesList is
                    // ignored.
                    if (isPrintDevice(device) && !devicesList.contains(device.getAddress())) {
                        int deviceType = device.getType();
                        // Any type other than the three constants below, such as
                        // DEVICE_TYPE_UNKNOWN, is reported as "unknown".
                        String type = "unknown";
                        if (deviceType == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                            type = "classic";
                        } else if (deviceType == BluetoothDevice.DEVICE_TYPE_LE) {
                            type = "LE";
                        } else if (deviceType == BluetoothDevice.DEVICE_TYPE_DUAL) {
                            type = "Dual";
                        }

                        devicesList.add(device.getAddress());
                        HashMap<String, Object> deviceMap = new HashMap<>();
                        deviceMap.put("deviceName", device.getName());
                        deviceMap.put("deviceAddress", device.getAddress());
                        deviceMap.put("deviceType", type);
                        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                            deviceMap.put("deviceBondState", true);
                        } else {
                            deviceMap.put("deviceBondState", false);
                        }

                        devicesResult.add(deviceMap);

                        // The whole accumulated list is sent each time, wrapped by sendEvent as
                        // {data: json}; after two matches, JS receives a JSON array of two maps.
                        SendJsEventModule.sendEvent("onBluScanResultChange", new Gson().toJson(devicesResult));
                    }
                } catch (Exception e) {
                    // An exception for one device only skips that device; discovery and later
                    // callbacks continue.
                    e.printStackTrace();
                }
            }

            @Override
            public void onDeviceFinish() {
                Log.i("蓝牙扫描结束");
                SendJsEventModule.sendEvent("onBluScanEnd");
            }
        });
    }

    @SuppressLint("MissingPermission")

    private void statBluScan() {
        // On API 31 and above, scanning also needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT at
        // runtime; below that, only the location request in scanBlu applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String[] permissions = new String[]{android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT};
            if (ContextCompat.checkSelfPermission(getCurrentActivity(), android.Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getCurrentActivity(), android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                scanBlu();
            } else {
                Log.i("请求蓝牙扫描、链接权限");
                Toaster.showRnToast(getCurrentActivity(), Toast.LENGTH_LONG, "蓝牙扫描，请开启扫描附近设备权限～", false);
                // After asking, this path does not scan, and nothing in this class resumes it when
                // the user answers, so startScan must be called again.
                ActivityCompat.requestPermissions(getCurrentActivity(), permissions, 1);
            }
        } else {
            scanBlu();
        }
    }

    private void scanBlu() {
        // The grant flags are not read, so the callback runs whether or not location was granted;
        // it then turns Bluetooth on, leaving discovery to onBluetoothEnabled, or starts discovery
        // directly.
        PermissionUtils.permission("LOCATION").callback((isAllGranted, granted, deniedForever, denied) -> {
            if (!bluetoothUtil.isBluetoothEnabled()) {
                bluetoothUtil.enableBluetooth();
            } else {
                bluetoothUtil.startDiscoveryBTDevice();
            }
        }).request();
    }

    @ReactMethod
    public void startScan(final boolean allDevice, final Promise promise) {
        // No path of this method settles the promise; progress and results come only as scan
        // events.
        if (getCurrentActivity() == null) {
            return;
        }
        this.allDevice = allDevice;

        initBluetooth();
        // If GPS is off, a toast is shown, GpsUtils.openGsp runs 500 ms later, and this call ends
        // without scanning.
        TaskExecutor.mainThread(new Runnable() {
            @Override
            public void run() {
                // 判断是否需要打开Gps
                boolean gpsOpen = GpsUtils.isOpenGsp(Utils.getApp());
                if (!gpsOpen) {
                    ToastUtils.showShort("蓝牙扫描，请先开启GPS～");
                    TaskExecutor.mainThread(new Runnable() {
                        @Override
                        public void run() {
                            GpsUtils.openGsp(); // 跳转到打开GPS的界面
                        }
                    }, 500);
                    return;
                }
                statBluScan();
            }
        }, 200);
    }

    @ReactMethod
    public void stopScan(final Promise promise) {
        // 停止扫描
        Log.i("蓝牙停止扫描");
        // Resolves right after the stop is requested, without waiting for onDeviceFinish.
        bluetoothUtil.stopDiscoveryBTDevice();
        promise.resolve("蓝牙停止扫描");
    }

    @SuppressLint("MissingPermission")
    @ReactMethod
    public void bondDevice(final String address, final Promise promise) {
        // 连接蓝牙
        TaskExecutor.ioThread(new Runnable() {
            // Runs on an IO thread. The promise always resolves, even when bonding fails, with a
            // string ending in ":true" or ":false", so JS must read that text.
            @Override
            public void run() {
                boolean bonded = bluetoothUtil.bondDevice(address);
                Log.e("蓝牙连接结果:" + bonded + "," + address);
                promise.resolve("连接成功:" + bonded);
            }
        });
    }

    @ReactMethod
    public void release(final Promise promise) {
        // Without an activity, nothing is stopped and the promise is not settled; errors while
        // stopping or unregistering are printed, and the promise still resolves.
        if (getCurrentActivity() != null) {
            try {
                bluetoothUtil.stopDiscoveryBTDevice();
                // Clearing the flag lets the next startScan register the receiver and listeners
                // again.
                if (mHasInit) {
                    mHasInit = false;
                    bluetoothUtil.unregisterBluetoothReceiver(getCurrentActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            promise.resolve("release success");
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "BluetoothScan";
    }
}
