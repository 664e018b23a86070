/*
 * Holds a bitmap together with a starting width and height, kept as public fields set once by the
 * constructor.
 */
package com.calnoren.common.bean;

import android.graphics.Bitmap;

public class BitmapDrawEntity {
    public int startWidth;
    public int startHeight;
    public Bitmap bitmap;

    public BitmapDrawEntity(Bitmap bitmap, int startW, int startH) {
        this.bitmap = bitmap;
        this.startWidth = startW;
        this.startHeight = startH;
    }
}
