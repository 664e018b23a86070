/*
 * Holds one picture result as three plain strings: an id, a download URL and a thumbnail URL. Each
 * has a getter and setter that store and return the value with no checks, and null is allowed.
 */
package com.calnoren.saas.mvp.visit.model;

public class VisitPictureResultItemModal {
    private String imagId;

    public String getImagId() {
        return imagId;
    }

    public void setImagId(String imagId) {
        this.imagId = imagId;
    }

    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    private String downloadThumbnailUrl;

    public String getDownloadThumbnailUrl() {
        return downloadThumbnailUrl;
    }

    public void setDownloadThumbnailUrl(String downloadThumbnailUrl) {
        this.downloadThumbnailUrl = downloadThumbnailUrl;
    }
}
