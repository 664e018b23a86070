/*
 * Builds bytes for a text line as optional raw hex command bytes followed by the content encoded
 * in the bound charset.
 */
package com.torvenex.rn.print.temple.adapter;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 文字指令适配
 */
public class CmdTextAdapter extends BaseCmdAdapter {


    @Override
    public byte[] buildPrintData(TempleModel.PrintLine data) {
        byte[] commandBytes = null;
        String command = data.command;
        if (!TextUtils.isEmpty(command)) {
            commandBytes = strToHexByteArray(command);
        }
        byte[] contentBytes = null;
        if (!TextUtils.isEmpty(data.content)) {
            contentBytes = buildText(data.content, charsetName);
        }
        // With one part present that part is returned alone; with neither the result is null. E.g.
        // command "1B40" and content "A" in gbk give {0x1B, 0x40, 0x41}.
        byte[] resultBytes = commandBytes;
        if (commandBytes == null) {
            resultBytes = contentBytes;
        } else if (contentBytes != null) {
            int commandLen = commandBytes.length;
            resultBytes = Arrays.copyOf(commandBytes, commandLen + contentBytes.length);
            System.arraycopy(contentBytes, 0, resultBytes, commandLen, contentBytes.length);
        }
        return resultBytes;
    }

    /**
     * Unknown or illegal charset names throw from Charset.forName; the catch turns this into null,
     * which buildPrintData treats as no content.
     */
    private byte[] buildText(String text, String charsetName) {
        byte[] bytes = null;
        try {
            bytes = text.getBytes(Charset.forName(charsetName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Parses comma-separated decimal values, each of which must fit a signed byte (-128 to 127) or
     * parseByte throws.
     */
    private byte[] strToHexByteArray2(String content) {
        String[] split = content.split(",");
        if (split.length > 0) {
            byte[] bytes = new byte[split.length];
            for (int i = 0; i < split.length; i++) {
                bytes[i] = Byte.parseByte(split[i]);
            }
            return bytes;
        }
        return null;
    }

    @Override
    public String getCmdType() {
        return "cmd_text";
    }
}
