// Part of the stand-in for the image-to-printer-data library (com.dorvinix.imgutils): reads the
// page image (uncompressed or RLE TGA, as the PDF renderer writes it, or any format BitmapFactory
// decodes) into a grid of dots to print, turned by the "rotate=" option.
package com.dorvinix.imgutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class DotImage {
    final int width;
    final int height;
    /** dots[y][x]: true prints */
    final boolean[][] dots;

    private DotImage(boolean[][] dots) {
        this.dots = dots;
        this.height = dots.length;
        this.width = height == 0 ? 0 : dots[0].length;
    }

    /** null when the file can't be read */
    static DotImage load(String path, String options) {
        boolean[][] dots;
        try {
            dots = path.toLowerCase().endsWith(".tga") ? readTga(path) : readBitmap(path);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (dots == null) {
            return null;
        }
        int rotate = 0;
        for (String opt : options == null ? new String[0] : options.split(":")) {
            if (opt.startsWith("rotate=")) {
                rotate = Integer.parseInt(opt.substring(7).trim());
            }
        }
        for (int r = 0; r < rotate / 90 % 4; r++) {
            dots = rotate90(dots);
        }
        return new DotImage(dots);
    }

    boolean dot(int x, int y) {
        return y < height && x < width && dots[y][x];
    }

    private static boolean dark(int r, int g, int b, int a) {
        return a >= 128 && (r * 30 + g * 59 + b * 11) / 100 < 128;
    }

    private static boolean[][] readBitmap(String path) {
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) {
            return null;
        }
        boolean[][] dots = new boolean[bmp.getHeight()][bmp.getWidth()];
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                int p = bmp.getPixel(x, y);
                dots[y][x] = dark(Color.red(p), Color.green(p), Color.blue(p), Color.alpha(p));
            }
        }
        return dots;
    }

    /** TGA types 2/3 (true colour / grey) and 10/11 (their RLE forms), 8/24/32 bits */
    private static boolean[][] readTga(String path) throws IOException {
        byte[] f = new byte[(int) new File(path).length()];
        try (FileInputStream in = new FileInputStream(path)) {
            int off = 0;
            while (off < f.length) {
                int n = in.read(f, off, f.length - off);
                if (n < 0) break;
                off += n;
            }
        }
        int idLength = f[0] & 0xff;
        int type = f[2] & 0xff;
        int mapLength = (f[5] & 0xff) | (f[6] & 0xff) << 8;
        int mapEntryBits = f[7] & 0xff;
        int w = (f[12] & 0xff) | (f[13] & 0xff) << 8;
        int h = (f[14] & 0xff) | (f[15] & 0xff) << 8;
        int bpp = (f[16] & 0xff) / 8;
        boolean topDown = (f[17] & 0x20) != 0;
        if (type != 2 && type != 3 && type != 10 && type != 11) {
            return null;
        }
        int pos = 18 + idLength + mapLength * ((mapEntryBits + 7) / 8);
        boolean rle = type >= 10;
        boolean[][] dots = new boolean[h][w];
        int count = 0;
        int runLeft = 0;
        boolean runPacket = false;
        int runPos = 0;
        while (count < w * h) {
            int p;
            if (rle) {
                if (runLeft == 0) {
                    int header = f[pos++] & 0xff;
                    runPacket = (header & 0x80) != 0;
                    runLeft = (header & 0x7f) + 1;
                    runPos = pos;
                    if (runPacket) pos += bpp;
                }
                if (runPacket) {
                    p = runPos;
                } else {
                    p = pos;
                    pos += bpp;
                }
                runLeft--;
            } else {
                p = pos;
                pos += bpp;
            }
            boolean d;
            if (bpp == 1) {
                int g = f[p] & 0xff;
                d = g < 128;
            } else {
                int b = f[p] & 0xff, g = f[p + 1] & 0xff, r = f[p + 2] & 0xff;
                int a = bpp == 4 ? f[p + 3] & 0xff : 255;
                d = dark(r, g, b, a);
            }
            int x = count % w;
            int row = count / w;
            dots[topDown ? row : h - 1 - row][x] = d;
            count++;
        }
        return dots;
    }

    /** clockwise */
    private static boolean[][] rotate90(boolean[][] src) {
        int h = src.length;
        int w = h == 0 ? 0 : src[0].length;
        boolean[][] dst = new boolean[w][h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dst[x][h - 1 - y] = src[y][x];
            }
        }
        return dst;
    }
}
