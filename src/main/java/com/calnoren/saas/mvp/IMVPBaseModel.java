package com.calnoren.saas.mvp;

/**
 * MVP 数据层基类
 */
public class IMVPBaseModel {
}
