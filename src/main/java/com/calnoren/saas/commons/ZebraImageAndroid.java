/*
 * Wraps a non-null Bitmap and hands out its size and its pixels one row at a time as packed ARGB
 * ints.
 */
package com.calnoren.saas.commons;

import android.graphics.Bitmap;

class ZebraImageAndroid {
    private Bitmap bitmap;

    public ZebraImageAndroid(Bitmap bitmap) {
        if (null == bitmap) {
            throw new IllegalArgumentException("bitmap arg cannot be null");
        }
        this.bitmap = bitmap;
    }

    /**
     * Returns null once y reaches the height. The stride equals the width, so a 100-pixel-wide
     * bitmap fills a 100-element array exactly.
     */
    public int[] getRow(int y) {
        if (y >= this.bitmap.getHeight()) {
            return null;
        } else {
            int[] pixels = new int[this.bitmap.getWidth()];
            this.bitmap.getPixels(pixels, 0, this.bitmap.getWidth(), 0, y, this.bitmap.getWidth(), 1);
            return pixels;
        }
    }

    public int getHeight() {
        return this.bitmap.getHeight();
    }

    public int getWidth() {
        return this.bitmap.getWidth();
    }
}
