// Stand-in for the image-to-printer-data library (com.dorvinix.imgutils): turns a page image into
// an ESC/POS raster image (GS v 0) for a thermal printer.
package com.dorvinix.imgutils;

import java.io.ByteArrayOutputStream;

public class Thermal {

    /** null when the image can't be read */
    public byte[] convertImage(String imgFilePath, String options) {
        DotImage img = DotImage.load(imgFilePath, options);
        if (img == null) {
            return null;
        }
        int bytesPerRow = (img.width + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1D);
        out.write(0x76);
        out.write(0x30);
        out.write(0);
        out.write(bytesPerRow & 0xff);
        out.write((bytesPerRow >> 8) & 0xff);
        out.write(img.height & 0xff);
        out.write((img.height >> 8) & 0xff);
        for (int y = 0; y < img.height; y++) {
            for (int xb = 0; xb < bytesPerRow; xb++) {
                int v = 0;
                for (int bit = 0; bit < 8; bit++) {
                    if (img.dot(xb * 8 + bit, y)) {
                        v |= 0x80 >> bit;
                    }
                }
                out.write(v);
            }
        }
        return out.toByteArray();
    }
}
