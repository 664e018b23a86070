/*
 * Defines the contract for a location source. Call init first with a context and a callback that
 * takes each Point, then start, then stop to release resources; check is a separate hook whose
 * effect each implementation decides.
 */
package com.calnoren.saas.bgservice.location;

import android.content.Context;

import com.calnoren.saas.bgservice.Point;

/**
 * 定位业务类，App位置采集接口类
 */
public interface ILocation {

    /**
     * 初始化
     */
    void init(Context context, ILocationBack callback);

    /**
     * 开启位置采集
     */
    void start();

    /**
     * 关闭位置采集，释放资源
     */
    void stop();

    /**
     * 回调类
     */
    interface ILocationBack {
        void onReceive(Point point);
    }

    void check();
}
