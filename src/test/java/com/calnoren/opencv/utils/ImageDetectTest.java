package com.calnoren.opencv.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Image sharpness (J26), as SystemAction.autoCheckImage asks it of a photo file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDetectTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSharpAndABlurredImageAreToldApart() throws Exception {
        Bitmap sharp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Bitmap blurred = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                sharp.setPixel(x, y, ((x / 8 + y / 8) % 2 == 0) ? Color.BLACK : Color.WHITE);
                int grey = 60 + x * 120 / 400;
                blurred.setPixel(x, y, Color.rgb(grey, grey, grey));
            }
        }

        // the photo as isImageClear decodes it from the file (decoding a file descriptor needs
        // java.io opened to Robolectric, which this runner doesn't do)
        assertTrue(ImageDetect.checkClearBitmap(sharp));
        assertFalse(ImageDetect.checkClearBitmap(blurred));
        // a file that can't be read doesn't hold the user up
        assertTrue(ImageDetect.isImageClear(new File(tmp.getRoot(), "missing.jpg")));
    }
}
