/*
 * Shared base for the line adapters: bindConfig copies charset, print style and device name from a
 * TempleModel, and subclasses read these when building bytes.
 */
package com.torvenex.rn.print.temple.adapter;

import android.text.TextUtils;

public abstract class BaseCmdAdapter implements ICmdAdapter {
    protected String charsetName;
    protected String printStyle;
    private String deviceName = "";

    @Override
    public void bindConfig(TempleModel config) {
        charsetName = config.charsetName;
        printStyle = config.printStyle;
        deviceName = config.deviceName;
        // An empty or missing charset falls back to gbk, so subclasses can encode text without a
        // null check.
        if (TextUtils.isEmpty(charsetName)) {
            charsetName = "gbk";
        }

    }

    protected String getDeviceName() {
        return deviceName == null ? "" : deviceName;
    }

    protected byte[] strToHexByteArray(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return null;
        }
        // Each pair of hex digits becomes one byte, e.g. "1B40" gives {0x1B, 0x40}.
        byte[] bytes = new byte[hex.length() / 2];
        int k = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            bytes[k] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
            k += 1;
        }
        return bytes;
    }
}
