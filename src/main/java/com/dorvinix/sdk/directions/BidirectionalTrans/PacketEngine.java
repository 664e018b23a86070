package com.dorvinix.sdk.directions.BidirectionalTrans;

import com.dorvinix.sdk.common.MsgCode;
import com.dorvinix.sdk.directions.BidirectionalTrans.object.ReceivePackageInfo;
import com.dorvinix.sdk.util.ByteArrayUtil;

import java.util.zip.CRC32;

/**
 * 双向传输的组包与解包。
 * <br>请求包：0x1A 命令 包序号 长度(2字节, 低位在前) 数据 CRC32(4字节, 低位在前)，长度为数据加 CRC 的字节数。
 * <br>应答包：0x1A 0x18 包序号 长度 通信结果 打印机状态 内容 CRC32，CRC 覆盖 CRC 之前的全部字节。
 */
class PacketEngine {
    /** 打印数据包命令 */
    private static final byte CMD_DATA = 0x12;
    /** 打印机状态位 */
    private static final int STATUS_PAPER_OUT = 0x01;
    private static final int STATUS_COVER_OPEN = 0x02;

    static byte[] packageData(byte[] data, int packageNum) {
        int length = data.length + 4;
        byte[] pkg = new byte[5 + length];
        pkg[0] = 0x1A;
        pkg[1] = CMD_DATA;
        pkg[2] = (byte) packageNum;
        pkg[3] = (byte) (length & 0xff);
        pkg[4] = (byte) ((length >> 8) & 0xff);
        System.arraycopy(data, 0, pkg, 5, data.length);
        putCrc(pkg, 5 + data.length);
        return pkg;
    }

    /**
     * @param packet     整个应答包（5 字节包头加长度所指的字节）
     * @param packageNum 请求的包序号
     */
    static ReceivePackageInfo decodePacket(byte[] packet, int packageNum) {
        ReceivePackageInfo info = new ReceivePackageInfo();
        int crcOffset = packet.length - 4;
        info.packageNum = packet[2] & 0xff;
        info.packageNumMatched = info.packageNum == (packageNum & 0xff);
        info.contentData = new byte[0];
        if (crcOffset < 5) {
            // 长度不足以放下 CRC
            return info;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(packet, 0, crcOffset);
        info.crcPassed = crc32.getValue() == readCrc(packet, crcOffset);
        if (crcOffset >= 7) {
            info.communicationStatus = packet[5] & 0xff;
            info.printerStatus = packet[6] & 0xff;
            info.contentData = ByteArrayUtil.subArray(packet, 7, crcOffset - 7);
        } else {
            info.communicationStatus = -1;
        }
        return info;
    }

    static boolean checkCommunication(ReceivePackageInfo info) {
        if (info == null) {
            MsgCode.setLastErrorCode(MsgCode.RECEIVE_TIMEOUT);
            return false;
        }
        if (!info.crcPassed) {
            MsgCode.setLastErrorCode(MsgCode.RESPONSE_CRC_ERROR);
            return false;
        }
        if (!info.packageNumMatched) {
            MsgCode.setLastErrorCode(MsgCode.RESPONSE_NUM_ERROR);
            return false;
        }
        if (info.communicationStatus != 0) {
            MsgCode.setLastErrorCode(MsgCode.COMMUNICATION_ERROR);
            return false;
        }
        return true;
    }

    static boolean checkPrinterStatus(ReceivePackageInfo info) {
        int status = info.printerStatus;
        if (status == 0) {
            return true;
        }
        if ((status & STATUS_PAPER_OUT) != 0) {
            MsgCode.setLastErrorCode(MsgCode.PAPER_OUT);
        } else if ((status & STATUS_COVER_OPEN) != 0) {
            MsgCode.setLastErrorCode(MsgCode.COVER_OPEN);
        } else {
            MsgCode.setLastErrorCode(MsgCode.PRINTER_ERROR);
        }
        return false;
    }

    private static void putCrc(byte[] pkg, int offset) {
        CRC32 crc32 = new CRC32();
        crc32.update(pkg, 0, offset);
        long crc = crc32.getValue();
        pkg[offset] = (byte) (crc & 0xff);
        pkg[offset + 1] = (byte) ((crc >> 8) & 0xff);
        pkg[offset + 2] = (byte) ((crc >> 16) & 0xff);
        pkg[offset + 3] = (byte) ((crc >> 24) & 0xff);
    }

    private static long readCrc(byte[] pkg, int offset) {
        return (pkg[offset] & 0xffL) | ((pkg[offset + 1] & 0xffL) << 8)
                | ((pkg[offset + 2] & 0xffL) << 16) | ((pkg[offset + 3] & 0xffL) << 24);
    }
}
