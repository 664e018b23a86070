// Stand-in for the printer vendor SDK's barcode command (com.printer.sdk): builds the ESC/POS
// barcode bytes GS w (module width), GS h (height), GS H (HRI position) and GS k m n data.
package com.printer.sdk;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class Barcode {
    /** GS k m = 73: CODE128 */
    private static final int CODE128 = 0x49;

    private final byte barcodeType;
    private final int width;
    private final int height;
    private final int hriPosition;
    private final String content;

    /**
     * @param barcodeType GS k m (65..73)
     * @param width       module width (GS w, 2..6)
     * @param height      height in dots (GS h)
     * @param hriPosition HRI position (GS H: 0 none, 1 above, 2 below, 3 both)
     */
    public Barcode(byte barcodeType, int width, int height, int hriPosition, String content) {
        this.barcodeType = barcodeType;
        this.width = width;
        this.height = height;
        this.hriPosition = hriPosition;
        this.content = content;
    }

    public byte[] getBarcodeData() {
        String data = content;
        // CODE128 data starts with a code-set selector; code set B when none is given
        if (barcodeType == CODE128 && !data.startsWith("{")) {
            data = "{B" + data;
        }
        byte[] bytes = data.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1D);
        out.write(0x77);
        out.write(width);
        out.write(0x1D);
        out.write(0x68);
        out.write(height);
        out.write(0x1D);
        out.write(0x48);
        out.write(hriPosition);
        out.write(0x1D);
        out.write(0x6B);
        out.write(barcodeType);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
        return out.toByteArray();
    }
}
