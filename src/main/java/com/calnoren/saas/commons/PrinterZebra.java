/*
 * Turns a bitmap into one printer job: a text header with the image height and bytes per row, the
 * image reduced to one bit per pixel by error diffusion and passed through
 * CompressedBitmapOutputStreamCpcl, then closing FORM and PRINT lines. Rows are read from
 * ZebraImageAndroid two ahead of the one being written. Any exception yields null rather than
 * partial bytes.
 */
package com.calnoren.saas.commons;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PrinterZebra {

    public static byte[] getImageByte(Bitmap bmp) {
        ZebraImageAndroid m_zpi = new ZebraImageAndroid(bmp);
        // Bytes per row rounded up: width 203 gives (203 + 7) / 8 = 26, equal to rawWidth below.
        int monochromebytesPerRow = ((m_zpi.getWidth() + 7) / 8);
        try{
            String data = "! 0 200 200 "+m_zpi.getHeight()+" 1\r\n";
            data += "CG ";
            data += String.valueOf(monochromebytesPerRow);
            data +=" ";
            data +=String.valueOf(m_zpi.getHeight());
            data +=" ";
            data +=String.valueOf(0);
            data +=" ";
            data +=String.valueOf(0);
            data +=" ";


            byte[] header = data.getBytes();

            List<byte[]> rawImageData = new ArrayList<byte[]>();
            int[] error_curr_row;
            int[] error_next_row;
            error_curr_row = m_zpi.getRow(0);
            error_next_row = m_zpi.getRow(1);
            int width = m_zpi.getWidth();
            int height = m_zpi.getHeight();

            int rawWidth = (width / 8) + ((width % 8 == 0) ? 0 : 1);
            // Unused bits in each row's last byte: width 10 leaves 6, and a multiple of 8 leaves
            // 0.
            int end_of_line_fill = 8 - (width % 8);
            if (end_of_line_fill == 8) {
                end_of_line_fill = 0;
            }


            byte[] BMP_1 = new byte[rawWidth];

            byte bmp1_mask = 0;
            int count = 0;
            int p_bmp_row = 0;
            int i=0;


            for (i = 0; i < width; i++) {

                // Only row 0 is converted here; next-row pixels are converted inside the loop just
                // before they first receive error, so each value is converted once.
                error_curr_row[i] = convertByteToGrayscale(error_curr_row[i]);

            }


            // Floyd-Steinberg dithering, one row at a time
            for (p_bmp_row = 0; p_bmp_row < height; p_bmp_row++) {
                byte[] imgData1 = new byte[rawWidth];
                int x;

                for (x = 0; x < rawWidth; x++) {
                    imgData1[x] = 0;
                }

                int lastByte = 0;
                for (int offset = 0; offset < width; offset++) {
                    if (offset % 8 == 0) {
                        bmp1_mask = (byte) -128;
                    }

                    int imgColor = error_curr_row[offset];
                    int bThresh, bQuantError;

                    lastByte = offset / 8;

                    // A diffused gray of 128 or above sets the bit, so light pixels become 1 bits;
                    // the error is gray minus 255, or minus 0 when the bit stays clear.
                    if (imgColor >= 128) {
                        bThresh = -1;
                    } else {
                        bThresh = 0;
                    }

                    imgData1[lastByte] |= (bmp1_mask & bThresh);
                    bQuantError = imgColor - (bThresh & 255);

                    if (offset < (width - 1)) {
                        // Error is spread 7/16 right, 3/16 below-left, 5/16 below and 1/16
                        // below-right; integer division truncates, so an error of 10 sends 10 * 7
                        // / 16 = 4 to the right.
                        error_curr_row[offset + 1] += (bQuantError * 7 / 16);
                    }
                    if ((offset > 0) && (!(p_bmp_row >= (height - 1)))) {
                        error_next_row[offset - 1] += (bQuantError * 3 / 16);
                    }

                    if (!(p_bmp_row >= (height - 1))) {
                        if (offset == 0) {
                            error_next_row[offset] = convertByteToGrayscale(error_next_row[offset]);
                        }
                        error_next_row[offset] += (bQuantError * 5 / 16);
                    }

                    if ((!(p_bmp_row >= (height - 1))) && (!(offset >= (width - 1)))) {
                        error_next_row[offset + 1] = convertByteToGrayscale(error_next_row[offset + 1]);
                        error_next_row[offset + 1] += (bQuantError * 1 / 16);
                    }
                    // The unsigned shift walks the mask down one bit, 0x80 to 0x40, without sign
                    // fill.
                    bmp1_mask = (byte) ((bmp1_mask & 0xFF) >>> 1);
                }
                // Sets the spare bits of the last byte: a fill of 6 gives 0xff >>> 2 = 0x3F, and a
                // fill of 0 gives 0, changing nothing.
                imgData1[lastByte] |= 0xff >>> (8 - end_of_line_fill);
                rawImageData.add(imgData1);
                count += rawWidth;
                // The next row, already converted and carrying diffused error, becomes the current
                // row.
                error_curr_row = error_next_row;
                error_next_row = m_zpi.getRow(p_bmp_row + 2);
            }

            byte[] ter_tails2 = "FORM\r\nPRINT\r\n".getBytes();
            byte[] tmp = new byte[count];

            int position = 0;
            for (int k = 0; k < rawImageData.size(); k++) {
                byte[] data1 = rawImageData.get(k);
                System.arraycopy(data1, 0, tmp, position, data1.length);
                position += data1.length;
            }
            CompressedBitmapOutputStreamCpcl cbmpcpcl = new CompressedBitmapOutputStreamCpcl();

            cbmpcpcl.write(tmp);
            tmp = cbmpcpcl.getBytes();

            byte[] arCompbmp = new byte[header.length + tmp.length + ter_tails2.length];

            System.arraycopy(header, 0, arCompbmp, 0, header.length);

            System.arraycopy(tmp, 0, arCompbmp, header.length, tmp.length);

            System.arraycopy(ter_tails2, 0, arCompbmp, header.length + tmp.length, ter_tails2.length);


            return arCompbmp;
        }
        catch (Exception ex) {
            Log.d(ex.getMessage(), "getImageByte: ");
            return null;
        }

    }

    private static int convertByteToGrayscale(int pixel) {
        int r = (pixel & 0x00FF0000) >>> 16;
        int g = (pixel & 0x0000FF00) >>> 8;
        int b = (pixel & 0x000000FF);
        int gray = ((r * 30) + (g * 59) + (b * 11)) / 100;
        gray = (gray > 255) ? 255 : gray;
        gray = (gray < 0) ? 0 : gray;
        return gray;
    }
}
