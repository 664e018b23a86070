package com.calnoren.saas.print;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.widget.ListView;

import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.ui.DeviceListSearchActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * A Bluetooth printer paired through Robolectric's shadows: Bluetooth on, the permissions granted,
 * the device bonded, and every byte written to its socket collected.
 */
public class PairedPrinter {
    public final String address;
    public final BluetoothDevice device;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public PairedPrinter(String address, String name) throws IOException {
        this.address = address;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // the shadow hands every caller the same socket; its output ends in this sink
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        final InputStream sink = shadowOf(socket).getOutputStreamSink();
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[4096];
            while (true) {
                try {
                    int n = sink.read(buf);
                    if (n < 0) return;
                    synchronized (received) {
                        received.write(buf, 0, n);
                    }
                } catch (IOException e) {
                    // the pipe reports its last writer thread ended while it is empty; the next
                    // writer may be another thread
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** The printer chosen in the "My" tab's printer screen (which keeps its address once connected). */
    public static PairedPrinter choosePrinter() throws Exception {
        PairedPrinter printer = new PairedPrinter("00:11:22:33:44:55", "CalnoRen80");
        SharedPreferenceUtil.putString(MainApplication.getContext(), "print_bluetooth_address", printer.address);
        DeviceListSearchActivity printers = Robolectric.buildActivity(DeviceListSearchActivity.class).setup().get();
        ((ListView) printers.findViewById(R.id.lv_devices)).performItemClick(null, 0, 0);
        return printer;
    }

    public byte[] bytes() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    public String text(String charset) {
        return new String(bytes(), Charset.forName(charset));
    }

    public boolean contains(byte... seq) {
        return indexOf(bytes(), seq, 0) >= 0;
    }

    public static int indexOf(byte[] data, byte[] seq, int from) {
        outer:
        for (int i = from; i <= data.length - seq.length; i++) {
            for (int j = 0; j < seq.length; j++) {
                if (data[i + j] != seq[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }
}
