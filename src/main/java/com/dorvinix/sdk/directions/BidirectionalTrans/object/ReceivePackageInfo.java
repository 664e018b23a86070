package com.dorvinix.sdk.directions.BidirectionalTrans.object;

/**
 * 打印机应答包，由 PacketEngine.decodePacket 解出。
 */
public class ReceivePackageInfo {
    /** 包序号 */
    public int packageNum;
    /** 请求的包序号与应答相符 */
    public boolean packageNumMatched;
    /** CRC 校验通过 */
    public boolean crcPassed;
    /** 通信结果，0 为正常 */
    public int communicationStatus;
    /** 打印机状态位，0 为正常 */
    public int printerStatus;
    /** 应答内容（状态字节之后的数据），无内容时为空数组 */
    public byte[] contentData;
}
