package com.calnoren.saas.base;

/**
 * 报表日期菜单的点击回调
 */
public interface DatePopItemListener extends OnItemOnClickListener {
}
