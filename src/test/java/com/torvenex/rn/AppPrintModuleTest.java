package com.torvenex.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;

import com.calnoren.saas.commons.PrinterSPRT;
import com.calnoren.saas.commons.QRCodeUtil;
import com.calnoren.saas.print.PairedPrinter;
import com.dorvinix.sdk.common.Callback;
import com.dorvinix.sdk.printer.BluetoothPrinter;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AppPrintModuleTest {
    private static final String MAC = "00:11:22:33:44:55";

    private AppPrintModule module;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity);
        context.setCurrentActivity(activity);
        module = new AppPrintModule(context);
    }

    /** A template with text, a QR code and a bar code goes to the thermal printer over Bluetooth. */
    @Test
    public void templePrintSendsTextQrCodeAndBarCodeToThePrinter() throws Exception {
        PairedPrinter printer = new PairedPrinter(MAC, "CalnoRen58");
        String template = "{\"deviceAddress\":\"" + MAC + "\",\"deviceName\":\"CalnoRen58\",\"printStyle\":\"style_58\","
                + "\"lines\":["
                + "{\"type\":\"cmd_text\",\"command\":\"1B4501\",\"content\":\"销售单\\n\",\"needPrint\":true},"
                + "{\"type\":\"cmd_qr_code\",\"content\":\"{\\\"qrUrl\\\":\\\"https://pay.example/1\\\",\\\"imgWidth\\\":64,\\\"imgHeight\\\":64}\",\"needPrint\":true},"
                + "{\"type\":\"cmd_bar_code\",\"content\":\"6901234567892\",\"needPrint\":true},"
                + "{\"type\":\"cmd_text\",\"content\":\"不打印\",\"needPrint\":false}]}";
        RecordingPromise promise = new RecordingPromise();

        module.templePrint(template, promise);

        byte[] barcode = concat(new byte[]{0x1D, 0x6B, 0x49, 15}, "{B6901234567892".getBytes("US-ASCII"));
        assertTrue(PairedPrinter.await(() -> promise.settled() && printer.contains(barcode)));
        assertEquals("1", ((ReadableMap) promise.resolved).getString("code"));

        byte[] data = printer.bytes();
        int init = PairedPrinter.indexOf(data, new byte[]{0x1B, 0x40}, 0);
        int text = PairedPrinter.indexOf(data, concat(new byte[]{0x1B, 0x45, 0x01}, "销售单\n".getBytes(Charset.forName("gbk"))), 0);
        // 64 dots centred on 58 mm paper: each raster row is 0x16, 30 bytes (22 padding + 8 image), 0x15 0x01
        int qr = PairedPrinter.indexOf(data, new byte[]{0x16, 30, 0, 0}, 0);
        int bar = PairedPrinter.indexOf(data, barcode, 0);
        assertTrue(init >= 0 && init < text && text < qr && qr < bar);
        assertEquals(0x15, data[qr + 2 + 30]);
        assertFalse(printer.text("gbk").contains("不打印"));
    }

    /** A QR code wider than 58 mm paper still prints, unpadded, and the lines after it follow. */
    @Test
    public void qrCodeWiderThanThePaperStillPrints() throws Exception {
        PairedPrinter printer = new PairedPrinter(MAC, "CalnoRen58");
        String template = "{\"deviceAddress\":\"" + MAC + "\",\"deviceName\":\"CalnoRen58\",\"printStyle\":\"style_58\","
                + "\"lines\":["
                + "{\"type\":\"cmd_qr_code\",\"content\":\"{\\\"qrUrl\\\":\\\"https://pay.example/1\\\",\\\"imgWidth\\\":480,\\\"imgHeight\\\":480}\",\"needPrint\":true},"
                + "{\"type\":\"cmd_bar_code\",\"content\":\"6901234567892\",\"needPrint\":true}]}";
        RecordingPromise promise = new RecordingPromise();

        module.templePrint(template, promise);

        byte[] barcode = concat(new byte[]{0x1D, 0x6B, 0x49, 15}, "{B6901234567892".getBytes("US-ASCII"));
        assertTrue(PairedPrinter.await(() -> promise.settled() && printer.contains(barcode)));
        assertEquals("1", ((ReadableMap) promise.resolved).getString("code"));
        // each raster row is 0x16, 60 image bytes, 0x15 0x01
        int qr = PairedPrinter.indexOf(printer.bytes(), new byte[]{0x16, 60}, 0);
        assertTrue(qr >= 0);
        assertEquals(0x15, printer.bytes()[qr + 2 + 60]);
    }

    /** A QR line prints the code of its link, which a scan then opens. */
    @Test
    public void qrCodeLinePrintsItsLink() throws Exception {
        PairedPrinter printer = new PairedPrinter(MAC, "CalnoRen58");
        String template = "{\"deviceAddress\":\"" + MAC + "\",\"deviceName\":\"CalnoRen58\",\"printStyle\":\"style_58\",\"lines\":["
                + "{\"type\":\"cmd_qr_code\",\"content\":\"{\\\"qrUrl\\\":\\\"https://pay.example/1\\\",\\\"imgWidth\\\":64,\\\"imgHeight\\\":64}\",\"needPrint\":true}]}";
        RecordingPromise promise = new RecordingPromise();

        module.templePrint(template, promise);

        byte[] link = PrinterSPRT.getImageBytes(QRCodeUtil.generateBitmap("https://pay.example/1", 64, 64), 58, 2, 0);
        assertTrue(PairedPrinter.await(() -> promise.settled() && printer.contains(link)));
    }

    /** Commands for a needle printer go to it over Bluetooth in the order of the lines. */
    @Test
    public void needlePrintSendsTheCommandLinesToTheNeedlePrinter() throws Exception {
        PairedPrinter printer = new PairedPrinter(MAC, "LQ-630K");
        String info = "{\"deviceAddress\":\"" + MAC + "\",\"deviceName\":\"LQ-630K\",\"releaseDevice\":true,\"lines\":["
                + "{\"type\":\"needle_cmd_print_cmd_append\",\"command\":\"1B40\",\"needPrint\":true},"
                + "{\"type\":\"needle_cmd_print_cmd_append\",\"command\":\"4F524445520D0A0C\",\"needPrint\":true}]}";
        RecordingPromise promise = new RecordingPromise();

        module.needlePrint(info, promise);

        byte[] expected = {0x1B, 0x40, 'O', 'R', 'D', 'E', 'R', 0x0D, 0x0A, 0x0C};
        assertTrue(PairedPrinter.await(() -> promise.settled() && printer.contains(expected)));
        assertEquals("1", ((ReadableMap) promise.resolved).getString("code"));
        assertEquals(expected.length, printer.bytes().length);
    }

    /** A disconnect right after a send closes the link only once all the bytes have gone out. */
    @Test
    public void disconnectAfterASendClosesTheLinkOnceTheBytesAreSent() throws Exception {
        PairedPrinter printer = new PairedPrinter(MAC, "LQ-630K");
        BluetoothPrinter needle = BluetoothPrinter.getInstance();
        needle.setAddress(MAC);
        byte[] data = new byte[2500];
        Arrays.fill(data, (byte) 'A');
        boolean[] sent = new boolean[1];

        needle.connect(null);
        needle.sendData(data, new Callback() {
            @Override
            public void onSuccess() {
                sent[0] = true;
            }

            @Override
            public void onFail(int errorCode) {
            }
        });
        needle.disconnect();

        BluetoothSocket socket = printer.device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        assertTrue(PairedPrinter.await(() -> sent[0] && printer.bytes().length == data.length && !socket.isConnected()));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
