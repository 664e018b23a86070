/*
 * Converts a line whose content is PDF JSON into printer bytes via PrinterHelper, after decoding
 * its hex cmd field.
 */
package com.torvenex.rn.print.temple.adapter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calnoren.printernew.PrinterHelper;

/**
 * PDF打印指令生成
 */
public class NeedleCmdPDFAdapter extends BaseCmdAdapter {


    @Override
    public byte[] buildPrintData(TempleModel.PrintLine data) throws Exception {
        String pdfJson = data.content;
        if (!TextUtils.isEmpty(pdfJson)) {
            Gson gson = new Gson();
            PrinterHelper.PDF pdf = gson.fromJson(pdfJson, PrinterHelper.PDF.class);
            // cmdBytes is set from cmd before conversion, and is null when cmd is empty.
            pdf.cmdBytes = strToHexByteArray(pdf.cmd);
            byte[] pdfBytes = PrinterHelper.pdf2PrintBytes(pdf);
            if (pdfBytes != null) {
                return pdfBytes;
            }
        }
        // Empty content or a null conversion result yields an empty array rather than null.
        return new byte[0];
    }

    @Override
    public String getCmdType() {
        return "needle_cmd_print_pdf";
    }

}
