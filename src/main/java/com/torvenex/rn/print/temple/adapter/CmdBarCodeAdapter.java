/*
 * Produces barcode bytes for a print line, either from a raw hex command or by encoding barcode
 * command text built from the content.
 */
package com.torvenex.rn.print.temple.adapter;

import android.text.TextUtils;

import com.calnoren.saas.commons.BluetoothPrint;

import java.io.UnsupportedEncodingException;

/**
 * 条形码指令适配
 */
public class CmdBarCodeAdapter extends BaseCmdAdapter {
    @Override
    public byte[] buildPrintData(TempleModel.PrintLine data) {
        // A hex command takes priority over content; with neither set the result is null.
        byte[] bytes = null;
        if (!TextUtils.isEmpty(data.command)) {
            bytes = strToHexByteArray(data.command);
        } else if (!TextUtils.isEmpty(data.content)) {
            bytes = buildText(BluetoothPrint.getBarcodeCmdText(data.content), charsetName);
        }
        return bytes;
    }

    @Override
    public String getCmdType() {
        return "cmd_bar_code";
    }

    /**
     * Returns null if the charset name is unsupported.
     */
    private byte[] buildText(String text, String charsetName) {
        byte[] bytes = null;
        try {
            bytes = text.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
