package com.dorvinix.sdk.transmission;

/**
 * 传输通道（蓝牙、网络、USB）的读写。
 */
public abstract class TransBase {

    /**
     * 发送全部数据，成功返回 true。
     */
    public abstract boolean sendData(byte[] data);

    /**
     * 读取数据，最多等待 timeout 毫秒。
     *
     * @return 读到的字节数；0 表示超时未读到数据，-1 表示通道未打开，-2 表示读取失败
     */
    public abstract int receiveData(byte[] buff, int timeout);
}
