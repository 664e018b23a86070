/*
 * Bluetooth side of Printer, kept as one shared instance that owns a single BluetoothBase link and
 * two transfer helpers built on it, one unidirectional and one bidirectional. setAddress must be
 * called before connect. connect opens the link by the device's address, then runs the
 * verification of whichever helper isBidirectional selects and stores the PrinterInfo that helper
 * returns. sendData cuts the payload into packets of splitPackageSize bytes and hands the list to
 * the same selected helper, while receiveData reads straight from the link. release_ clears only
 * the static instance, so the next getInstance call builds a fresh object with default settings.
 */
package com.dorvinix.sdk.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dorvinix.sdk.common.MsgCode;
import com.dorvinix.sdk.common.PrinterInfo;
import com.dorvinix.sdk.directions.BidirectionalTrans.BidirectionalTransBase;
import com.dorvinix.sdk.directions.UnidirectionalTrans.UnidirectionalTransBase;
import com.dorvinix.sdk.transmission.bluetooth.BluetoothBase;
import com.dorvinix.sdk.util.ByteArrayUtil;
import com.dorvinix.sdk.util.LogUtil;

import java.util.ArrayList;

public class BluetoothPrinter extends Printer {
    /**
     * Shared instance, created lazily by getInstance and dropped by release_.
     */
    private static BluetoothPrinter bluetoothPrinter;
    private final String TAG = "BluetoothPrinter";
    private final int DEFAULT_SPLIT_PACKAGE_SIZE = 1024;
    private BluetoothBase bluetoothBase;
    private UnidirectionalTransBase unidirectionalTransBase;
    private BidirectionalTransBase bidirectionalTransBase;

    private BluetoothDevice btDevice;
    /**
     * Delay in milliseconds for the unidirectional helper; the constructor pushes this default to
     * it, and setSendDelay keeps the field and the helper in step.
     */
    private int sendDelay = 200;
    private int splitPackageSize;
    private PrinterInfo printerInfo;

    private BluetoothPrinter() {
        bluetoothBase = new BluetoothBase();
        unidirectionalTransBase = new UnidirectionalTransBase(bluetoothBase);
        unidirectionalTransBase.setSendDelay(sendDelay);
        bidirectionalTransBase = new BidirectionalTransBase(bluetoothBase);
        splitPackageSize = DEFAULT_SPLIT_PACKAGE_SIZE;
    }

    /**
     * The check and the creation both run under the class lock, so two threads calling at the same
     * moment get the same object.
     */
    public static BluetoothPrinter getInstance() {
        synchronized (BluetoothPrinter.class) {
            if (bluetoothPrinter == null) {
                bluetoothPrinter = new BluetoothPrinter();
            }
        }
        return bluetoothPrinter;
    }

    @Override
    boolean connect() {
        // The error code is recorded so that Printer.callback can report it through onFail.
        if (btDevice == null) {
            LogUtil.i(TAG, "bluetoothDevice not set, call setAddress() first.");
            MsgCode.setLastErrorCode(MsgCode.DEVICE_NOT_SET);
            return false;
        }
        // A failed open returns false without setting an error code here.
        boolean openStatus = bluetoothBase.open(btDevice.getAddress());
        if (!openStatus) {
            return false;
        }
        // The helper used for verification follows the mode chosen before connecting; when
        // verification fails the link is closed again, so no half-open connection remains.
        if (isBidirectional) {
            boolean vStatus = bidirectionalTransBase.printerVerification();
            if (!vStatus) {
                bluetoothBase.close();
                return false;
            }
            // printerInfo is replaced only after a successful verification, so a failed attempt
            // leaves the value from an earlier connection in place.
            printerInfo = bidirectionalTransBase.getPrinterInfo();
        } else {
            boolean vStatus = unidirectionalTransBase.printerVerification();
            if (!vStatus) {
                bluetoothBase.close();
                return false;
            }
            printerInfo = unidirectionalTransBase.getPrinterInfo();
        }

        LogUtil.i(TAG, "bluetoothPrinter connected.");
        return true;
    }

    @Override
    PrinterInfo getPrinterInfo_() {
        return printerInfo;
    }

    @Override
    boolean sendData(byte[] data) {
        LogUtil.i(TAG, toString());
        // With the default size of 1024, a 2500-byte payload becomes packets of 1024, 1024 and 452
        // bytes, provided splitArray cuts fixed-size chunks from the front.
        ArrayList dataList = ByteArrayUtil.splitArray(data, splitPackageSize);
        if (isBidirectional) {
            return bidirectionalTransBase.sendData(dataList);
        } else {
            return unidirectionalTransBase.sendData(dataList);
        }
    }

    @Override
    boolean continueSendData() {
        // 蓝牙传输不支持此操作，始终返回false
        return false;
    }

    @Override
    int receiveData(byte[] buff) {
        // Passes 5000 as the timeout argument and returns whatever count the link reports.
        return bluetoothBase.receiveData(buff, 5000);
    }

    @Override
    void close() {
        bluetoothBase.close();
    }

    @Override
    void release_() {
        // Only the static reference is cleared; the link is closed by the disconnect task that
        // Printer.release queues before calling this.
        bluetoothPrinter = null;
    }

    @Override
    boolean switchProtocol(boolean useBidirection) {
        // The request always goes through the bidirectional helper, whatever the current mode;
        // Printer sets isBidirectional itself after this returns.
        boolean status = bidirectionalTransBase.switchProtocol(useBidirection);
        if (!status) {
            return false;
        }
        return true;
    }

    /**
     * 设置单向传输发送数据时的延时。
     *
     * @param sendDelay 发送数据时的延时时间，单位毫秒（ms），默认为200ms。
     */
    public void setSendDelay(int sendDelay) {
        this.sendDelay = sendDelay;
        unidirectionalTransBase.setSendDelay(sendDelay);
    }

    /**
     * 设置蓝牙打印机的蓝牙地址。
     *
     * @param address 16进制的蓝牙地址
     */
    public void setAddress(String address) {
        // getRemoteDevice throws IllegalArgumentException for a string that is not a valid
        // Bluetooth hardware address.
        btDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    public String getAddress() {
        // Returns an empty string until setAddress has been called.
        return btDevice != null ? btDevice.getAddress() : "";
    }

    /**
     * 拆包发送时，每个包的大小，单位为字节 byte，默认为 1024 byte。
     *
     * @param splitPackageSize 要设置的每包大小。
     */
    public void setSplitPackageSize(int splitPackageSize) {
        // The value is not checked and takes effect at the next sendData call.
        this.splitPackageSize = splitPackageSize;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("BluetoothPrinter{");
        stringBuilder.append("isBidirectional=").append(isBidirectional);
        stringBuilder.append("mac=").append(btDevice != null ? btDevice.getAddress() : "");
        stringBuilder.append(", sendDelay=").append(sendDelay);
        stringBuilder.append(", splitPackageSize=").append(splitPackageSize);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
