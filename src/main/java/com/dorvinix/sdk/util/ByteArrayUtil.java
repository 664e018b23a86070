package com.dorvinix.sdk.util;

import java.util.ArrayList;

public class ByteArrayUtil {

    /**
     * 按 size 字节拆包，最后一包为余下的字节。data 为 null 时返回空列表。
     */
    public static ArrayList<byte[]> splitArray(byte[] data, int size) {
        ArrayList<byte[]> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        for (int offset = 0; offset < data.length; offset += size) {
            list.add(subArray(data, offset, Math.min(size, data.length - offset)));
        }
        return list;
    }

    public static byte[] subArray(byte[] src, int offset, int length) {
        byte[] dst = new byte[length];
        System.arraycopy(src, offset, dst, 0, length);
        return dst;
    }

    /**
     * 拼接两个数组，任一为 null 时视为空数组。
     */
    public static byte[] mergeArrays(byte[] first, byte[] second) {
        if (first == null) {
            first = new byte[0];
        }
        if (second == null) {
            second = new byte[0];
        }
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * 前 length 个字节的 16 进制串，如 "1A 16 01"。
     */
    public static String toArrayString(byte[] data, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length && i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", data[i] & 0xff));
        }
        return sb.toString();
    }
}
