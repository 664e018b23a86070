/*
 * Base for rows of AbsBaseRecylerViewAdapter, carrying the view type it returns, CONTENT_LAYOUT by
 * default.
 */
package com.calnoren.saas.mvp;

/**
 * 多布局 分栏的数据条目抽象
 */
public abstract class AbsRecycleItemData {

    private int itemType = AbsBaseRecylerViewAdapter.CONTENT_LAYOUT;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
