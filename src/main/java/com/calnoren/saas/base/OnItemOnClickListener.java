package com.calnoren.saas.base;

import com.calnoren.saas.view.ActionItem;

/**
 * 弹出菜单项点击回调
 */
public interface OnItemOnClickListener {
    void onItemClick(ActionItem item, int position);
}
