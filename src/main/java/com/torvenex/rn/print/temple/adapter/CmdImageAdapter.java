/*
 * Turns a line whose content is "TOP" or "BOTTOM" into printer bytes for the matching stored
 * picture. buildPrintData refreshes both paths from CommonService, decodes the chosen file into a
 * bitmap and hands it to printBitmap, which picks Zebra, ESC/POS or SPRT encoding by device name
 * and print style.
 */
package com.torvenex.rn.print.temple.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gprinter.command.EscCommand;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.PrintSettingManager;
import com.calnoren.saas.commons.PrinterSPRT;
import com.calnoren.saas.commons.PrinterZebra;
import com.calnoren.saas.service.CommonService;

import java.io.File;
import java.util.Vector;

/**
 * 图片指令适配
 */
public class CmdImageAdapter extends BaseCmdAdapter {
    /**
     * Reloaded on every buildPrintData call, so path changes in CommonService apply to the next
     * line.
     */
    protected String topPicPath = "";
    protected String bottomPicPath = "";
    @Override
    public String getCmdType() {
        return "cmd_image";
    }

    @Override
    public byte[] buildPrintData(TempleModel.PrintLine data) {
        byte[] bytes = null;
        loadPrintPic();
        String content = data.content;
        Log.i("本地图片打印："+content);
        // Any other content, including null, yields null.
        if ("TOP".equals(content)) {
            bytes = loadImage(topPicPath);
        }else if ("BOTTOM".equals(content)) {
            bytes = loadImage(bottomPicPath);
        }
        return bytes;
    }

    private void loadPrintPic() {
        topPicPath = CommonService.getInstance().getTopPicPath();
        bottomPicPath = CommonService.getInstance().getBottomPicPath();
    }

    private byte[] loadImage(String picPath) {
        byte[] data = null;
        // An empty path or a file that does not exist yields null rather than an error.
        if (StringUtils.isEmpty(picPath))
            return null;
        File file = new File(picPath);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            data = printBitmap(bitmap);
        }
        return data;
    }

    /**
     * 按打印机类型将图片转换为打印数据
     * */
    private byte[] printBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        byte[] data = null;
        String deviceName = getDeviceName();
        // Zebra name prefixes are checked first, then names starting with "Printer_", and every
        // other device falls back to SPRT image bytes.
        if (deviceName.startsWith(PrintSettingManager.DeviceName.ZBRA.getValue()) || deviceName.startsWith(PrintSettingManager.DeviceName.ZEBRA2.getValue())) {
            data = PrinterZebra.getImageByte(bitmap);
        } else if (deviceName.startsWith("Printer_")) {
            // ESC/POS sequence: reset the printer, feed three lines, center, set print modes, then
            // add the bitmap as a raster image with width argument 300.
            EscCommand esc = new EscCommand();
            esc.addInitializePrinter();
            esc.addPrintAndFeedLines((byte) 3);
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON,
                    EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
            esc.addOriginRastBitImage(bitmap, 300, 0);
            Vector<Byte> datas = esc.getCommand();
            // The command vector holds boxed Bytes, so it is unboxed into a primitive array one
            // element at a time.
            Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
            data = new byte[datas.size()];

            for (int k = 0; k < Bytes.length; k++)
                data[k] = Bytes[k];
        } else {
            // Only the exact style "style_58" selects 58; any other or null style uses 80.
            if ("style_58".equals(printStyle)) {
                data = PrinterSPRT.getImageBytes(bitmap, 58, 2, 0);
            } else {
                data = PrinterSPRT.getImageBytes(bitmap, 80, 2, 0);
            }

        }
        return data;
    }
}
