package com.calnoren.saas.commons;

import java.io.ByteArrayOutputStream;

/**
 * CPCL CG（COMPRESSED-GRAPHICS，二进制位图）指令的图像数据。
 * <br>传入数据中 1 表示白点（PrinterZebra 把行尾多余的位填 1 留白），CG 中 1 表示打印黑点，写入时逐字节取反。
 */
class CompressedBitmapOutputStreamCpcl {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void write(byte[] data) {
        for (byte b : data) {
            out.write(~b & 0xff);
        }
    }

    public byte[] getBytes() {
        return out.toByteArray();
    }
}
