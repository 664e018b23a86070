/*
 * Builds printer bytes for a QR code line whose content is JSON parsed into Config. A local image
 * file takes priority and is loaded and scaled to the configured size; otherwise qrUrl is rendered
 * as a QR bitmap. Either bitmap goes through printBitmap, which picks Zebra, ESC/POS or SPRT
 * output by device name and print style.
 */
package com.torvenex.rn.print.temple.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.blankj.utilcode.util.ImageUtils;
import com.google.gson.Gson;
import com.gprinter.command.EscCommand;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.PrintSettingManager;
import com.calnoren.saas.commons.PrinterSPRT;
import com.calnoren.saas.commons.PrinterZebra;
import com.calnoren.saas.commons.QRCodeUtil;

import java.io.File;
import java.util.Vector;

/**
 * 二维码指令适配
 */
public class CmdQRCodeAdapter extends BaseCmdAdapter {
    @Override
    public byte[] buildPrintData( TempleModel.PrintLine data) {
        String content = data.content;
        Log.i("打印的二维码信息："+content);
        if (!TextUtils.isEmpty(content)) {
            Gson gson = new Gson();
            // Gson leaves absent fields null or zero, so content with neither localFile nor qrUrl
            // returns null; malformed JSON throws from fromJson.
            Config config = gson.fromJson(content, Config.class);
            if (!TextUtils.isEmpty(config.localFile)) {
                File file = new File(config.localFile);
                // If localFile is set but missing on disk, qrUrl is not tried and the method
                // returns null.
                if (file.exists()) {
                    Bitmap bitmap = ImageUtils.getBitmap(file,config.imgWidth,config.imgHeight);
                    // The final true lets ImageUtils recycle the decoded source bitmap after
                    // scaling.
                    Bitmap resizeBitmap = ImageUtils.scale(bitmap,config.imgWidth,config.imgHeight,true);
                    return printBitmap(resizeBitmap);
                }
            } else if (!TextUtils.isEmpty(config.qrUrl)) {
                // Only qrUrl is encoded into the QR code.
                Bitmap bitmap = QRCodeUtil.generateBitmap(config.qrUrl,config.imgWidth,config.imgHeight);
                return printBitmap(bitmap);
            }
        }
        return null;
    }

    /**
     * Same device dispatch as the image adapter: Zebra prefixes first, then "Printer_" with an
     * ESC/POS three-line feed and centered raster image, else SPRT at 58 or 80.
     */
    private byte[] printBitmap(Bitmap qrBitmap2) {
        byte[] data = null;
        if (qrBitmap2 == null)
            return null;
        String deviceName = getDeviceName();
        if (deviceName.startsWith(PrintSettingManager.DeviceName.ZBRA.getValue()) || deviceName.startsWith(PrintSettingManager.DeviceName.ZEBRA2.getValue())) {
            data = PrinterZebra.getImageByte(qrBitmap2);
        } else if (deviceName.startsWith("Printer_")) {
            EscCommand esc = new EscCommand();
            esc.addInitializePrinter();
            esc.addPrintAndFeedLines((byte) 3);
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON,
                    EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
            esc.addOriginRastBitImage(qrBitmap2, 300, 0);
            Vector<Byte> datas = esc.getCommand();
            Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
            data = new byte[datas.size()];

            for (int k = 0; k < Bytes.length; k++)
                data[k] = Bytes[k];
        } else {
            if ("style_58".equals(printStyle)) {
                data = PrinterSPRT.getImageBytes(qrBitmap2, 58, 2, 0);
            } else {
                data = PrinterSPRT.getImageBytes(qrBitmap2, 80, 2, 0);
            }

        }
        return data;
    }

    @Override
    public String getCmdType() {
        return "cmd_qr_code";
    }

    /**
     * Fields mirror the JSON keys of the line content; width and height default to 0 when absent.
     */
    private static class Config{
        public String localFile;
        public String qrUrl;
        public boolean autoDelete;
        public int imgWidth;
        public int imgHeight;
    }
}
