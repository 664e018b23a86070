package com.calnoren.saas.mvp;

/**
 * MVP 契约类标记接口：各页面契约在其内定义 View / Presenter 接口
 */
public interface IMvpBaseContract {
}
