// Stand-in for the image-to-printer-data library (com.dorvinix.imgutils): turns a page image into
// ESC/P bit-image data for a 24-pin printer (ESC * 39, 24 dots a pass, line spacing ESC 3 24).
package com.dorvinix.imgutils;

public class DotMatrix24 {

    /** null when the image can't be read */
    public byte[] convertImage(String imgFilePath, String options) {
        DotImage img = DotImage.load(imgFilePath, options);
        return img == null ? null : BitImage.encode(img, 39, 24);
    }
}
