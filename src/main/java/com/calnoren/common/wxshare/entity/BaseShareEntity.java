/*
 * Holds the title, description and thumbnail bitmap common to share payloads; they are set once in
 * the constructor and exposed only through getters, while subclasses add their own fields.
 */
package com.calnoren.common.wxshare.entity;

import android.graphics.Bitmap;

public class BaseShareEntity {
    private String title;

    private String description;

    private Bitmap thumbBmp;

    public BaseShareEntity(String title, String description, Bitmap thumbBmp) {
        this.title = title;
        this.description = description;
        this.thumbBmp = thumbBmp;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Bitmap getThumbBmp() {
        return thumbBmp;
    }
}
