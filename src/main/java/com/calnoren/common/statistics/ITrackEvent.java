package com.calnoren.common.statistics;

import java.util.Map;

/**
 * describe: 事件
 */
public interface ITrackEvent {
    /**
     * 界面创建
     *
     * @param page 界面
     * @param params 参数
     */
    void onPageCreate(String page, Map<String, Object> params);


    /**
     * 界面打开
     *
     * @param page 界面
     * @param params 参数
     */
    void onPageStart(String page, Map<String, Object> params);

    /**
     * 界面关闭
     *
     * @param page 界面
     * @param params 参数
     */
    void onPageEnd(String page, Map<String, Object> params);


    /**
     * 点击事件
     *
     * @param clickEvent 点击事件
     */
    void onClick(IClickEvent clickEvent);

    /**
     * 控件展示
     *
     * @param clickEvent 点击事件
     */
    void onExpose(IClickEvent clickEvent);
}
