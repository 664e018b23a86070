package com.almevio.library.domain;

/**
 * 数据层基类，随 Presenter 一起创建，Presenter 销毁时回调 onCleared 取消请求
 */
public class BaseModel {

    public void onCleared() {
    }
}
