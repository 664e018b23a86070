/*
 * Pairs a string key with one VisitPictureResultItemModal value. Both are plain fields without
 * checks, so either may be null.
 */
package com.calnoren.saas.mvp.visit.model;

public class VisitPictureResultModal {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    private VisitPictureResultItemModal value;

    public VisitPictureResultItemModal getValue() {
        return value;
    }

    public void setValue(VisitPictureResultItemModal value) {
        this.value = value;
    }
}
