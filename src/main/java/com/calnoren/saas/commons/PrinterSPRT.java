/*
 * Converts a bitmap into rows of bytes: each row is 0x16, its length in bytes, zero padding bytes
 * that shift the image sideways, the packed pixels, then 0x15 and 0x01. A pixel that is not
 * exactly white becomes a set bit.
 */
package com.calnoren.saas.commons;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PrinterSPRT {
    private static final String TAG = "PrinterSPRT";
    public static byte[] getImageBytes(Bitmap bmp, int w, int align, int padding) {
		// The passed width only picks 576 or 420 dots as the space to align within; w is then
		// replaced by the bitmap's own width.
		int PRINT_MAX_DOTS = 576;
        if (w < 80) PRINT_MAX_DOTS = 420;
        int NL_LENGTH = 4;
        int h = 0;
        int w_px = 0;
        byte[] chunks = null;
        byte[] chname = null;
        int X = 0;
        int Y = 0;
        h = bmp.getHeight();
        // padding is rounded down to a multiple of 8 dots
        switch (align) {
            // Align 2 centres the image in that space, 3 pushes it to the right and 1 drops the
            // given padding. Example: a 300-dot image, 420 dots, align 2: (420 - 300) / 2 = 60,
            // rounded down to 56, giving 7 padding bytes.
            case 1: {
                padding = 0;
                break;
            }
            case 2: {
                padding = Math.max(0, PRINT_MAX_DOTS - bmp.getWidth());
                padding /= 2;
                if (padding % 8 != 0) {
                    padding = (padding / 8) * 8;
                }
                break;
            }
            case 3: {
                padding = Math.max(0, PRINT_MAX_DOTS - bmp.getWidth());
                if (padding % 8 != 0) {
                    padding = (padding / 8) * 8;
                }
                break;
            }
            case 4: {
                if (padding % 8 != 0) {
                    padding = (padding / 8) * 8;
                }
                break;
            }
            default: {
                if (padding % 8 != 0) {
                    padding = (padding / 8) * 8;
                }
                break;
            }
        }
        w = bmp.getWidth();
        // Width is cut to whole bytes, so a 300-dot image yields 37 bytes and its last four
        // columns are not read.
        int w_bytes = w / 8;
        int pad_bytes = padding / 8;
        w_px = w_bytes + pad_bytes;

        chunks = new byte[(w_px + NL_LENGTH) * h];
        chname = new byte[w_bytes];
        int tmp2[] = new int[8];
        int count = 0;

        Log.i(TAG, "Total Bytes: " + (w_bytes + NL_LENGTH) * h);
        for(Y = 0; Y < h; Y++) {
            for(X = 0; X < w_bytes; X++) {
                for(int K = 0; K < 8; K++) {
                    tmp2[K] = (bmp.getPixel(X * 8 + K, Y) == Color.WHITE) ? 0 : 1;
                }
                int sum_nr = tmp2[0] * 128 + tmp2[1] * 64 + tmp2[2] * 32 + tmp2[3] *16 + tmp2[4] * 8 + tmp2[5] * 4 + tmp2[6] *2 + tmp2[7];
                chname[X] = (byte)sum_nr;
            }
            // Row 0 writes index 0 without advancing; later rows pre-increment count, so each row
            // fills exactly w_px + 4 bytes of the array.
            if (Y != 0) {
                count++;
                chunks[count] = 0x16;
            } else {
                chunks[count] = 0x16;
            }
            count++;
            chunks[count ] = (byte)w_px;
            for(X = 0; X < pad_bytes; X++) {
                count++;
                chunks[count] = (byte)0x00;
            }

            for(X = 0; X < w_bytes; X++) {
                count++;
                chunks[count] = chname[X];
            }

            count++;
            chunks[count] = 0x15;
            count++;
            chunks[count] = 0x01;
        }

        return chunks;
    }
}
