package com.torvenex.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.calnoren.saas.print.PairedPrinter;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothScanModuleTest {

    /** Records the events the native side sends to JS. */
    static class EventContext extends ReactApplicationContext {
        final List<String> events = new ArrayList<>();
        final List<Object> data = new ArrayList<>();

        EventContext(Context base) {
            super(base);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
            return (T) (DeviceEventManagerModule.RCTDeviceEventEmitter) (name, payload) -> {
                synchronized (events) {
                    events.add(name);
                    data.add(payload);
                }
            };
        }
    }

    /** A scan finds the printer among the nearby devices, and the printer is then bonded. */
    @Test
    public void scanFindsThePrinterAndBondsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventContext context = new EventContext(activity);
        context.setCurrentActivity(activity);
        new SendJsEventModule(context);
        BluetoothScanModule module = new BluetoothScanModule(context);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = device(adapter, "00:11:22:33:44:55", "CalnoRen58", 0x0680); // imaging / printer
        BluetoothDevice phone = device(adapter, "66:77:88:99:AA:BB", "Phone", 0x020C); // phone / smart phone

        module.startScan(false, new RecordingPromise());
        assertTrue(PairedPrinter.await(adapter::isDiscovering));
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertTrue(PairedPrinter.await(() -> context.events.contains("onBluScanEnd")));

        assertEquals("onBluScanStart", context.events.get(0));
        assertEquals(1, context.events.stream().filter("onBluScanResultChange"::equals).count());
        String found = ((ReadableMap) context.data.get(context.events.indexOf("onBluScanResultChange"))).getString("data");
        assertTrue(found.contains("\"deviceAddress\":\"00:11:22:33:44:55\""));
        assertTrue(found.contains("\"deviceBondState\":false"));
        assertFalse(found.contains("Phone"));

        shadowOf(printer).setCreatedBond(true);
        RecordingPromise bond = new RecordingPromise();
        module.bondDevice("00:11:22:33:44:55", bond);
        assertTrue(PairedPrinter.await(bond::settled));
        assertEquals("连接成功:true", bond.resolved);
        assertEquals(BluetoothDevice.BOND_BONDED, printer.getBondState());
    }

    private static BluetoothDevice device(BluetoothAdapter adapter, String address, String name, int deviceClass) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, deviceClass)));
        return device;
    }
}
