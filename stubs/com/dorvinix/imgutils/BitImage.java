// Part of the stand-in for the image-to-printer-data library (com.dorvinix.imgutils): ESC/P column
// bit images, one ESC * m nL nH pass per band of 8 or 24 dots, top dot in the high bit.
package com.dorvinix.imgutils;

import java.io.ByteArrayOutputStream;

class BitImage {

    static byte[] encode(DotImage img, int mode, int dots) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write(0x33);
        out.write(24);
        for (int top = 0; top < img.height; top += dots) {
            out.write(0x1B);
            out.write(0x2A);
            out.write(mode);
            out.write(img.width & 0xff);
            out.write((img.width >> 8) & 0xff);
            for (int x = 0; x < img.width; x++) {
                for (int b = 0; b < dots / 8; b++) {
                    int v = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        if (img.dot(x, top + b * 8 + bit)) {
                            v |= 0x80 >> bit;
                        }
                    }
                    out.write(v);
                }
            }
            out.write(0x0D);
            out.write(0x0A);
        }
        out.write(0x1B);
        out.write(0x32);
        return out.toByteArray();
    }
}
