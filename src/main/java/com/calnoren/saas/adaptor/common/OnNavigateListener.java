package com.calnoren.saas.adaptor.common;

/**
 * 列表中点击导航：把客户的坐标和名称交给页面，由页面打开地图应用
 */
public interface OnNavigateListener {

    void onNavigate(Double lat, Double lng, String name);
}
