package com.calnoren.opencv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.calnoren.saas.report.StubSession;
import com.torvenex.rn.RecordingPromise;
import com.torvenex.rn.JsSideContext;
import com.torvenex.rn.SystemActionModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Image sharpness: the JS side asks SystemAction.autoCheckImage about a photo file, which
 * ImageDetect judges by the spread of its Laplacian.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDetectTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Bitmap picture(boolean sharp) {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                int grey = 60 + x * 120 / 400;
                bitmap.setPixel(x, y, sharp ? (((x / 8 + y / 8) % 2 == 0) ? Color.BLACK : Color.WHITE) : Color.rgb(grey, grey, grey));
            }
        }
        return bitmap;
    }

    private String check(SystemActionModule module, Bitmap bitmap, String name) throws Exception {
        File file = tmp.newFile(name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecordingPromise promise = new RecordingPromise();
        module.autoCheckImage("file://" + file.getAbsolutePath(), promise);
        StubSession.waitFor(promise::settled);
        return (String) promise.resolved;
    }

    @Test
    public void aSharpAndABlurredPhotoAreToldApart() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SystemActionModule module = new SystemActionModule(new JsSideContext(activity));

        assertEquals("pass", check(module, picture(true), "sharp.png"));
        assertEquals("failed", check(module, picture(false), "blurred.png"));
        // a file that can't be read doesn't hold the user up
        assertTrue(ImageDetect.isImageClear(new File(tmp.getRoot(), "missing.jpg")));
    }

    /** A sharp photo of a low-contrast subject is clear too: the Laplacian's dark side counts. */
    @Test
    public void aSharpPhotoOfLowContrastPasses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SystemActionModule module = new SystemActionModule(new JsSideContext(activity));
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                bitmap.setPixel(x, y, ((x / 32 + y / 32) % 2 == 0) ? Color.rgb(100, 100, 100) : Color.rgb(130, 130, 130));
            }
        }

        assertEquals("pass", check(module, bitmap, "grey.png"));
    }
}
