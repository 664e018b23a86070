package com.calnoren.common.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import androidx.camera.core.ImageAnalysis;

import com.calnoren.saas.ReactMainActivity;
import com.calnoren.saas.ReactOnActivityResultHelper;
import com.calnoren.saas.report.StubSession;
import com.torvenex.rn.AppNativePageModule;
import com.torvenex.rn.JsSideContext;
import com.torvenex.rn.RecordingPromise;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.king.zxing.CameraScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Scanning codes: the JS side's scanLoginPage opens this page, scanCode the zxing scan page;
 * the camera hands them preview frames; the decoded text goes back to the JS promise.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaWeiScanPageTest {

    private static final int SIZE = 240;

    /** An NV21 preview frame showing the code: its luminance plane, then neutral chroma. */
    private static byte[] frame(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        byte[] nv21 = new byte[SIZE * SIZE * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                nv21[y * SIZE + x] = matrix.get(x, y) ? (byte) 16 : (byte) 235;
            }
        }
        return nv21;
    }

    @Test
    public void aFrameWithACodeReturnsItToTheCaller() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        RecordingPromise promise = new RecordingPromise();
        ReactOnActivityResultHelper.mTempScanCodeBack = promise;
        HuaWeiScanPage page = Robolectric.buildActivity(HuaWeiScanPage.class).setup().get();

        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        // a frame without a code is passed over
        byte[] empty = new byte[SIZE * SIZE * 3 / 2];
        Arrays.fill(empty, (byte) 200);
        page.onPreviewFrame(empty, camera);
        assertEquals(false, page.isFinishing());

        page.onPreviewFrame(frame("https://login.example/qr?c=42"), camera);

        ShadowActivity shadow = shadowOf(page);
        assertEquals(true, page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("https://login.example/qr?c=42", shadow.getResultIntent().getStringExtra(CameraScan.SCAN_RESULT));
        // the host hands the page's result on to the JS promise (request code 4099)
        ReactOnActivityResultHelper.onActivityResult(4099, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("https://login.example/qr?c=42", promise.resolved);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCodeScannedForJsReachesItsPromise() throws Exception {
        // what the back camera sees: a landscape frame; turned upright, the scan box covers the code
        BitMatrix matrix = new QRCodeWriter().encode("6901234567892", BarcodeFormat.QR_CODE, SIZE, SIZE);
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                picture.setPixel(300 + x, 120 + y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(ImageAnalysis.RUN_FRAME_PROPERTY, file.getPath());
        try {
            ReactMainActivity main = Robolectric.buildActivity(ReactMainActivity.class).setup().get();
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            RecordingPromise promise = new RecordingPromise();
            new AppNativePageModule(new JsSideContext(main)).scanCode("扫码", promise);
            ShadowActivity.IntentForResult toScan = shadowOf(main).getNextStartedActivityForResult();
            ScanQRPage page = Robolectric.buildActivity(ScanQRPage.class, toScan.intent).setup().get();

            StubSession.waitFor(page::isFinishing);
            shadowOf(main).receiveResult(toScan.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            assertEquals("6901234567892", promise.resolved);
        } finally {
            System.clearProperty(ImageAnalysis.RUN_FRAME_PROPERTY);
        }
    }
}
