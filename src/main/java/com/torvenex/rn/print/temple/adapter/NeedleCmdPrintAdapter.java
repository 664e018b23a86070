/*
 * Passes a line's hex command through as raw bytes, ignoring its content.
 */
package com.torvenex.rn.print.temple.adapter;

import android.text.TextUtils;

/**
 * 指令打印
 */
public class NeedleCmdPrintAdapter extends BaseCmdAdapter {


    @Override
    public byte[] buildPrintData(TempleModel.PrintLine data) {
        String cmdHexContent = data.command;
        if (!TextUtils.isEmpty(cmdHexContent)) {
            return strToHexByteArray(cmdHexContent);
        }
        // No command gives an empty array, not null.
        return new byte[0];
    }

    @Override
    public String getCmdType() {
        return "needle_cmd_print_cmd_append";
    }

}
