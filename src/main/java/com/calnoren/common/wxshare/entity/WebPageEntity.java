/*
 * Describes a web-page share: the base title, description and thumbnail plus the page URL. The
 * nested Build collects the four values through chained setters in any order, and builder() hands
 * them to the constructor. Fields left unset stay null.
 */
package com.calnoren.common.wxshare.entity;

import android.graphics.Bitmap;

public class WebPageEntity extends BaseShareEntity{
    private String pageUrl;

    public WebPageEntity(String title, String description, Bitmap thumbBmp, String pageUrl) {
        super(title, description, thumbBmp);
        this.pageUrl = pageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public static class Build{
        private String title;

        private String description;

        private Bitmap thumb;

        private String pageUrl;

        public Build pageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
            return this;
        }

        public Build title(String title) {
            this.title = title;
            return this;
        }

        public Build description(String description) {
            this.description = description;
            return this;
        }

        public Build thumb(Bitmap thumb) {
            this.thumb = thumb;
            return this;
        }

        /**
         * Each call returns a fresh entity built from the values set so far.
         */
        public WebPageEntity builder(){
            return new WebPageEntity(title,description,thumb,pageUrl);
        }

    }
}
