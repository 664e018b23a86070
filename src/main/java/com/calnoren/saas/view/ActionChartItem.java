/*
 * Holds the title of a menu entry as a CharSequence, taken directly or resolved once from a string
 * resource through the given Context.
 */
package com.calnoren.saas.view;

import android.content.Context;

/**
 * An action item represents a clickable menu item.
 */
public class ActionChartItem {

    public CharSequence mTitle;

    public ActionChartItem(CharSequence title) {
        this.mTitle = title;
    }
    public ActionChartItem(Context context, int resId) {
        this.mTitle = context.getResources().getText(resId);
    }
    public ActionChartItem(Context context, CharSequence title) {
        this.mTitle = title;
    }

}
