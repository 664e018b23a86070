package com.dorvinix.sdk.common;

/**
 * 打印机操作结果回调，Printer 在主线程中调用。
 */
public interface Callback {

    void onSuccess();

    /**
     * @param errorCode 错误码，见 MsgCode
     */
    void onFail(int errorCode);
}
