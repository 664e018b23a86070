// Stand-in for the image-to-printer-data library (com.dorvinix.imgutils): turns a page image into
// ESC/P bit-image data for a 9-pin printer (ESC * 1, 8 dots a pass, line spacing ESC 3 24 = 8/72").
package com.dorvinix.imgutils;

public class DotMatrix9 {

    /** null when the image can't be read */
    public byte[] convertImage(String imgFilePath, String options) {
        DotImage img = DotImage.load(imgFilePath, options);
        return img == null ? null : BitImage.encode(img, 1, 8);
    }
}
