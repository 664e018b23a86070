/* Stand-in for the NewbieGuide library (com.app.hubert.guide, not served): shows a guide layout over the page once per label. */
package com.app.hubert.guide.model;

public class GuidePage {
    private int layoutResId;
    private int[] clickToDismissIds;

    /** The views with the given ids close the guide when clicked. */
    public GuidePage setLayoutRes(int resId, int... id) {
        this.layoutResId = resId;
        this.clickToDismissIds = id;
        return this;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int[] getClickToDismissIds() {
        return clickToDismissIds;
    }
}
