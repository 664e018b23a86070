package com.calnoren.saas.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * 弹出菜单的一项：标题和可选的图标；两项标题相同即视为同一项
 */
public class ActionItem {

    public Drawable mDrawable;
    public CharSequence mTitle;

    public ActionItem(Context context, CharSequence title) {
        this.mTitle = title;
    }

    public ActionItem(Context context, CharSequence title, int drawableId) {
        this.mTitle = title;
        this.mDrawable = drawableId == 0 ? null : ContextCompat.getDrawable(context, drawableId);
    }

    public ActionItem(Context context, int titleId, int drawableId) {
        this(context, context.getString(titleId), drawableId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ActionItem)) return false;
        ActionItem other = (ActionItem) o;
        return mTitle == null ? other.mTitle == null
                : other.mTitle != null && mTitle.toString().equals(other.mTitle.toString());
    }

    @Override
    public int hashCode() {
        return mTitle == null ? 0 : mTitle.toString().hashCode();
    }
}
