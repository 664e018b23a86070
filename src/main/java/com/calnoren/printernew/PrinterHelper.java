/*
 * Converts a local PDF into one printer command byte stream. Each page is rendered with MuPDF into
 * an ARGB bitmap sized from the page, maxWidth or scale. Each bitmap is turned into image print
 * data matching the current printer's type. The page chunks are joined with optional separator
 * bytes between them. pdf2PrintBytes is the entry point; it reports a missing file or a parse
 * failure by toast and a null return. The printer type comes from CommonPrinter, so its transport
 * must be set first.
 */
package com.calnoren.printernew;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dorvinix.sdk.common.PrinterInfo;
import com.dorvinix.sdk.util.ByteArrayUtil;
import com.dorvinix.sdk.util.ImageTransformer;
import com.printer.sdk.mupdf.MuPDFCore;

import java.util.ArrayList;

public class PrinterHelper {

    /**
     * Options for one conversion, filled in by the caller before pdf2PrintBytes.
     */
    public static class PDF {
        public String localFile;
        public byte[] cmdBytes;
        public String cmd;
        //是否在页与页之间自动追加 cmdBytes 指令
        public boolean appendCmd;
        //根据最大宽度或缩放倍数进行调整指定宽度和高度的
        //当设置了宽度后，缩放比无效
        public float maxWidth;
        /**
         * Scale factor on the page size in PDF units, used only when maxWidth is 0 or less. With
         * both unset, the page's own size is used.
         */
        public float scale;
    }

    private static void print(String msg) {
        Log.i("Printer_PDF", msg);
    }

    /**
     * PDF 每页转为打印字节码
     * @param pdf pdf class
     */
    private static ArrayList<byte[]>  pdfToBitmapBytes(PDF pdf){
        // Any exception, from opening the file to rendering or encoding a page, discards every
        // page and returns null.
        try {
            MuPDFCore core = new MuPDFCore(Utils.getApp(), pdf.localFile);
            int pageCount = core.countPages();
            print("PDF 页数:" + pageCount);

            ArrayList<byte[]> datas = new ArrayList<>();
            for (int i = 0; i < pageCount; i++) {
                PointF pdfSize = core.getPageSize(i);
                float pageW = pdfSize.x;
                float pageH = pdfSize.y;
                // maxWidth takes priority over scale and keeps the aspect ratio. For example, a
                // 595x842 page with maxWidth 576 renders at 576x815 (815.1 truncated).
                if (pdf.maxWidth > 0f) {
                    pageW = pdf.maxWidth;
                    pageH = getHeight(pdfSize.x, pdfSize.y, pdf.maxWidth);
                } else if (pdf.scale > 0f) {
                    // For example, scale 2 turns 595x842 into 1190x1684.
                    pageW = pdfSize.x * pdf.scale;
                    pageH = pdfSize.y * pdf.scale;
                }

                // Truncates toward zero. A size below 1 makes createBitmap throw, which ends the
                // whole conversion through the catch.
                int printThW = (int) pageW;
                int printThH = (int) pageH;


                Bitmap pageBt = Bitmap.createBitmap(printThW,
                        printThH, Bitmap.Config.ARGB_8888);
                // Renders the full page scaled into the bitmap, with the patch starting at 0,0 and
                // matching the bitmap's size.
                core.drawPage(i, pageBt, printThW, printThH, 0, 0, printThW, printThH);
                print("图片:" + i + ",size:" + ConvertUtils.byte2FitMemorySize(pageBt.getByteCount()) +
                        ",pageW:" + pageBt.getWidth() + ",pageH:" + pageBt.getHeight() +
                        ",pdfSize:w:" + pdfSize.x + ",h:" + pdfSize.y);
                byte[] bytes = getBitmapToPrintByte(pageBt);
                print("Byte:" + i + ",size:" + ConvertUtils.byte2FitMemorySize(bytes.length));
                datas.add(bytes);
            }
            return datas;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] getBitmapToPrintByte(Bitmap bitmap) {
        // getPrinter() is null until a transport is chosen; the throw here then makes
        // pdfToBitmapBytes return null.
        PrinterInfo printerInfo = CommonPrinter.getInstance().getPrinter().getPrinterInfo();
        //打印机类型 10 使用 9 针图像数据
        if (printerInfo != null && printerInfo.printerType == 10) {
            return ImageTransformer.imageToData_9dot(bitmap);
        } else {
            return ImageTransformer.imageToData(bitmap);
        }
    }


    /**
     * 将 PDF 转为打印指令字节
     * @param pdf pdf class
     */
    public static byte[] pdf2PrintBytes(PDF pdf){
        // Checked before rendering, so a missing file gets its own message.
        if (!FileUtils.isFileExists(pdf.localFile)){
            ToastUtils.showLong("PDF文件不存在，请重试~");
            return null;
        }
        ArrayList<byte[]> bitmapBytes = pdfToBitmapBytes(pdf);
        if (bitmapBytes == null) {
            ToastUtils.showLong("PDF解析异常，请重试~");
            return null;
        }

        // Pages are appended in order. With appendCmd set and cmdBytes present, the separator
        // follows every page but the last, so 3 pages give page1 cmd page2 cmd page3. An empty
        // page list yields an empty array.
        byte[] datas = new byte[0];
        int index = 0;
        int size = bitmapBytes.size();
        for (byte[] imgData : bitmapBytes) {
            datas = ByteArrayUtil.mergeArrays(datas, imgData);
            if (pdf.appendCmd && pdf.cmdBytes != null && index < size-1){//只要不是最后一页，都自动加个指令
                datas = ByteArrayUtil.mergeArrays(datas, pdf.cmdBytes);
            }
            index++;
        }

        return datas;

    }

    private static float getHeight(float pdfWidth, float pdfHeight, float newWidth){
        // A pdfWidth of 0 gives an infinite or NaN height, which the int cast then clamps or
        // zeroes.
        return (newWidth / pdfWidth) * pdfHeight;
    }


}
