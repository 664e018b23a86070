package com.dorvinix.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * 位图转针式打印机图形数据（ESC/P 位图指令）。
 * <br>一行图形为 ESC * m nL nH 加每列的点数据，行距设为图形的高度，逐行走纸，最后恢复默认行距。
 */
public class ImageTransformer {

    /**
     * 24针：ESC * 33（24点双密度），每列 3 个字节，行距 ESC 3 24（24/180 英寸）。
     */
    public static byte[] imageToData(Bitmap bitmap) {
        return toBitImage(bitmap, 33, 24);
    }

    /**
     * 9针：ESC * 1（8点双密度），每列 1 个字节，行距 ESC 3 24（24/216 英寸 = 8 点）。
     */
    public static byte[] imageToData_9dot(Bitmap bitmap) {
        return toBitImage(bitmap, 1, 8);
    }

    private static byte[] toBitImage(Bitmap bitmap, int mode, int dots) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bitmap == null) {
            return out.toByteArray();
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerColumn = dots / 8;
        out.write(0x1B);
        out.write(0x33);
        out.write(24);
        for (int top = 0; top < height; top += dots) {
            out.write(0x1B);
            out.write(0x2A);
            out.write(mode);
            out.write(width & 0xff);
            out.write((width >> 8) & 0xff);
            for (int x = 0; x < width; x++) {
                for (int b = 0; b < bytesPerColumn; b++) {
                    int value = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        int y = top + b * 8 + bit;
                        // 最上面的点为最高位
                        if (y < height && isDark(bitmap.getPixel(x, y))) {
                            value |= 0x80 >> bit;
                        }
                    }
                    out.write(value);
                }
            }
            out.write(0x0D);
            out.write(0x0A);
        }
        // ESC 2: 恢复默认行距
        out.write(0x1B);
        out.write(0x32);
        return out.toByteArray();
    }

    /**
     * 不透明且灰度低于 128 的像素打点。
     */
    private static boolean isDark(int pixel) {
        if (Color.alpha(pixel) < 128) {
            return false;
        }
        int gray = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
        return gray < 128;
    }
}
