/*
 * Describes a mini-program share. On top of the base title, description and thumbnail, it carries
 * the fallback web page URL, the program type, the original ID and the page path. Instances come
 * either from the seven-argument constructor or from the nested Build. Build collects values
 * through chained setters, and its builder() call passes them to that constructor in one step.
 */
package com.calnoren.common.wxshare.entity;

import android.graphics.Bitmap;

public class MiniProEntity extends BaseShareEntity{

    /** 小程序类型 0：正式版；1：开发版；2：体验版 */
    public static final int TYPE_RELEASE = 0;
    public static final int TYPE_TEST = 1;
    public static final int TYPE_PREVIEW = 2;


    /** 低版本微信收到分享消息后打开的网页地址 */
    private String webPageUrl;

    /** 分享出去的小程序类型 */
    private int minProgramType;

    /** 原始微信 ID */
    private String userName;

    /** 小程序的路径 */
    private String path;



    /**
     * Argument order is webPageUrl, type, userName, path, which is the order builder() relies on.
     * Values are stored as given, so a type outside 0 to 2 is kept unchanged.
     */
    public MiniProEntity(String title, String description, Bitmap thumbBmp,String webPageUrl,int miniProgramType,String userName,String path) {
        super(title, description, thumbBmp);
        this.webPageUrl = webPageUrl;
        this.minProgramType = miniProgramType;
        this.userName = userName;
        this.path = path;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public int getMinProgramType() {
        return minProgramType;
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        // Debug text listing only the mini-program fields; title, description and thumbnail are
        // left out.
        return "userName: " + this.userName + " path:" + this.path +
        " webPageUrl:" + this.webPageUrl + " minProgrameType->"+ this.minProgramType;
    }

    /**
     * Each setter returns the same Build so calls can be chained in any order. Any field never set
     * stays null, except the type.
     */
    public static class Build{
        private String title;

        private String description;

        private Bitmap thumb;

        private String webPageUrl;

        private String userName;

        private String path;

        /**
         * Defaults to the release type (0) when miniProgramType() is never called.
         */
        private int miniProgramType = MiniProEntity.TYPE_RELEASE;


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

        public Build webPageUrl(String webPageUrl) {
            this.webPageUrl = webPageUrl;
            return this;
        }

        public Build miniProgramType(int miniProgramType) {
            this.miniProgramType = miniProgramType;
            return this;
        }

        public Build userName(String userName) {
            this.userName = userName;
            return this;
        }

        public Build path(String path) {
            this.path = path;
            return this;
        }

        /**
         * Makes a new entity from the current values on each call. Setter calls made afterwards do
         * not change entities already built.
         */
        public MiniProEntity builder(){
            return new MiniProEntity(title,description,thumb,webPageUrl,miniProgramType,userName,path);
        }

    }
}
