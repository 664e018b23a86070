package com.calnoren.saas.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.PrintSettingManager;
import com.calnoren.saas.commons.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙打印机：列出已配对和搜索到的设备，点选后开启打印并以 device_address 返回；
 * 选择打印纸宽度（58/76/80），关闭打印时清除已保存的打印机、关闭打印并以 1013 返回
 */
public class DeviceListSearchActivity extends BaseActivity {

    /**
     * 打印机地址被清除时的结果码（我的页面据此刷新地址）
     */
    public static final int RESULT_ADDRESS_CHANGED = 1013;

    View backUp;
    Switch swDisablePrint;
    Button scanButton;
    LinearLayout llPrintstyle;
    RadioButton rb58;
    RadioButton rb80;
    RadioButton rb76;

    private BluetoothAdapter mBtAdapter;
    private final List<String> mAddresses = new ArrayList<>();
    private ArrayAdapter<String> mDevicesAdapter;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    addDevice(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                scanButton.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_list_search);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setNavTitle(R.string.text_bluetooth_printer_p10);

        String deviceName = SharedPreferenceUtil.getString(this, PrintSettingManager.DEVICENAME, "");
        rb58.setChecked(PrintSettingManager.DeviceName.USER58.getValue().equals(deviceName));
        rb76.setChecked(PrintSettingManager.DeviceName.USER76.getValue().equals(deviceName));
        rb80.setChecked(PrintSettingManager.DeviceName.USER80.getValue().equals(deviceName));

        mDevicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.lv_devices);
        listView.setAdapter(mDevicesAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> selectDevice(mAddresses.get(position)));
        scanButton.setOnClickListener(v -> doDiscovery());

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter != null) {
            try {
                for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
                    addDevice(device);
                }
            } catch (SecurityException e) {
                showToast(R.string.msg_bluetooth_permission_p10);
            }
        }
    }

    private void addDevice(BluetoothDevice device) {
        if (mAddresses.contains(device.getAddress())) {
            return;
        }
        mAddresses.add(device.getAddress());
        String name;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            name = null;
        }
        mDevicesAdapter.add((name == null ? "" : name + "\n") + device.getAddress());
    }

    private void doDiscovery() {
        if (mBtAdapter == null) {
            showToast(R.string.msg_bluetooth_unavailable_p10);
            return;
        }
        try {
            if (mBtAdapter.isDiscovering()) {
                mBtAdapter.cancelDiscovery();
            }
            mBtAdapter.startDiscovery();
            scanButton.setEnabled(false);
        } catch (SecurityException e) {
            showToast(R.string.msg_bluetooth_permission_p10);
        }
    }

    private void selectDevice(String address) {
        try {
            if (mBtAdapter != null) {
                mBtAdapter.cancelDiscovery();
            }
        } catch (SecurityException ignored) {
        }
        AppCache.setDisableAutoPrint(false);
        Intent intent = new Intent();
        intent.putExtra("device_address", address);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void backUp() {
        finish();
    }

    /**
     * 关闭打印：清除已保存的打印机并关闭打印
     */
    public void switchPrint() {
        if (swDisablePrint.isChecked()) {
            SharedPreferenceUtil.remove(this, Constants.PRINT_BLUETOOTH_ADDRESS);
            AppCache.setDisableAutoPrint(true);
            setResult(RESULT_ADDRESS_CHANGED);
        }
    }

    public void check58Style() {
        if (rb58.isChecked()) {
            SharedPreferenceUtil.putString(this, PrintSettingManager.DEVICENAME, PrintSettingManager.DeviceName.USER58.getValue());
        }
    }

    public void check76Style() {
        if (rb76.isChecked()) {
            SharedPreferenceUtil.putString(this, PrintSettingManager.DEVICENAME, PrintSettingManager.DeviceName.USER76.getValue());
        }
    }

    public void check80Style() {
        if (rb80.isChecked()) {
            SharedPreferenceUtil.putString(this, PrintSettingManager.DEVICENAME, PrintSettingManager.DeviceName.USER80.getValue());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mBtAdapter != null) {
                mBtAdapter.cancelDiscovery();
            }
        } catch (SecurityException ignored) {
        }
        unregisterReceiver(mReceiver);
    }
}
