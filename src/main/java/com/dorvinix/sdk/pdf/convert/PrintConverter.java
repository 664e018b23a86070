/*
 * Performs the two conversion steps of PDF printing. pdf2tga launches an external renderer process
 * to write one PDF page as a TGA file under /sdcard and parses its error output to tell whether
 * that page exists. convertImg turns such an image into printer bytes with the converter matching
 * parameter.printer_type and then deletes the image. Both methods read the shared Parameter, a
 * default instance unless setParameter replaces it, and failures record a code through
 * MsgCode.setLastErrorCode.
 */
package com.dorvinix.sdk.pdf.convert;

import android.content.Context;
import android.text.TextUtils;

import com.dorvinix.imgutils.DotMatrix24;
import com.dorvinix.imgutils.DotMatrix9;
import com.dorvinix.imgutils.Thermal;
import com.dorvinix.sdk.common.MsgCode;
import com.dorvinix.sdk.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * note 打印转换器
 * Thermal
 * DotMatrix24
 * DotMatrix9
 */
public class PrintConverter {
    private static final String TAG = "PrintConverter";
    private static final String STORAGE_PATH = "/sdcard";//外部存储路径
    private static final String FILE_NAME = "imgFile";//文件名
    private Parameter parameter = new Parameter();

    /**
     * Returns the printer data, or null when the path is empty, the printer type is not 10, 11 or
     * 12, or the converter returns nothing.
     */
    public byte[] convertImg(String imgFilePath, int pageIndex) {
        if (TextUtils.isEmpty(imgFilePath)) {
            LogUtil.i(TAG, " 图片路径为空");
            return null;
        }
        byte[] data = null;
        String options = "";
        /*
         * 转换配置信息：
         * res: 分辨率
         * unit: 单位
         * num_pins: 针数
         * rotate: 旋转角度
         * */
        String rotate = "";
        if (parameter.rotate != Parameter.ROTATE_0) {//为0则不旋转
            if (parameter.rotate == Parameter.ROTATE_90) {
                rotate = ":rotate=90";            //旋转90度
            } else if (parameter.rotate == Parameter.ROTATE_180) {
                rotate = ":rotate=180";           //旋转180度
            }
        }
        // Example: printer type 11 with rotate 90 gives
        // "res=180:unit=1440:num_pins=896:rotate=90".
        options = "res=" + parameter.imgDpi + ":unit=" + 1440 + ":num_pins=" + 896 + rotate;

        LogUtil.i(TAG, "option: " + options);

        // Type 11 uses DotMatrix24, type 10 DotMatrix9, and type 12 Thermal.
        if (parameter.printer_type == 11)
            data = new DotMatrix24().convertImage(imgFilePath, options);//执行转换
        else if (parameter.printer_type == 10)
            data = new DotMatrix9().convertImage(imgFilePath, options);//执行转换
        else if (parameter.printer_type == 12)
            data = new Thermal().convertImage(imgFilePath, options);//执行转换
        else {
            LogUtil.i(TAG, "打印机类型不支持转换");
            MsgCode.setLastErrorCode(MsgCode.PRINTER_TYPE_UNSUPPORTED);
            // Returning here skips the delete below, so the image file is kept for an unsupported
            // type.
            return null;
        }

        if (data != null) {
            LogUtil.i(TAG, " 第" + pageIndex + "页图片转换获得打印数据大小: " + data.length);
        } else {
            LogUtil.i(TAG, " 第" + pageIndex + "页图片转换失败");
            MsgCode.setLastErrorCode(MsgCode.IMG_CONVERT_FAIL);
        }

        // For a supported type the image is deleted whether or not conversion succeeded.
        File imgFile = new File(imgFilePath);
        if (imgFile.exists()) {
            imgFile.delete();//转换完毕后删除图片
        }

        return data;
    }

    /**
     * Returns the TGA path on success; null for an empty pdf path, a page the renderer did not
     * output, or an interrupted wait; and "fail" for an IOException or a failing process.
     */
    public String pdf2tga(Context context, String path, int page) {
        if (path == null || path.length() == 0) {
            return null;
        }
        // Stays "fail" unless a branch below changes it, which also covers a zero exit with no
        // error output.
        String convertedImgFilePath = "fail";
        try {
            // Example: page 3 gives "/sdcard/imgFile-3.tga", the same name on every run, so an
            // older file for that page is overwritten.
            String tgaPath = String.format(STORAGE_PATH + "/%s-" + page + ".tga", FILE_NAME);
            List<String> list = new ArrayList<>();
            list.add("data/data/" + context.getPackageName() + "/lib/libmudraw.so");
            list.add("-o");
            list.add(tgaPath);//输出文件名
            if (parameter.isAdaptiveSize()) {
                //自适应
                list.add("-r");
                // Argument values carry a leading space and are passed to the process exactly as
                // built.
                list.add(" " + parameter.dpi);
            } else {
                //指定
                list.add("-w");
                list.add(" " + parameter.paper_w);
                list.add("-h");
                list.add(" " + parameter.paper_h);
            }
            list.add("-T");
            list.add(" 2");
            list.add("-P");
            list.add("-s t");
            list.add(path);
            list.add(page + "");
            LogUtil.i(TAG, " [cmd] " + list.toString());
            ProcessBuilder processBuilder = new ProcessBuilder(list);
            Process process = processBuilder.start();

            byte[] buffer = new byte[1024];
            int exitValue;
            // The process is awaited before its error stream is read, and only one read of up to
            // 1024 bytes is taken from it.
            exitValue = process.waitFor();
            int ableToReadNum = process.getErrorStream().read(buffer);

            if (exitValue == 0) {
                if (ableToReadNum > 0) {
                    String outline = new String(buffer, 0, ableToReadNum);
                    LogUtil.i(TAG, " [outline] " + outline);
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (String s : outline.split("\n")) {
                        // Only lines starting with "page" count; the seventh token from the end of
                        // each is used to build the path that was written.
                        if (s.indexOf("page") == 0) {
                            String[] strings = s.split(" ");
                            String ret = String.format(STORAGE_PATH + "/%s-%s" + ".tga", FILE_NAME, strings[strings.length - 7]);
                            LogUtil.i(TAG, " [ret] " + ret);
                            arrayList.add(ret);
                        }
                    }
                    // Success needs the first such path to equal the requested one; otherwise the
                    // page is taken as absent.
                    if (arrayList.size() > 0 && tgaPath.equals(arrayList.get(0))) {
                        convertedImgFilePath = arrayList.get(0);
                    } else {
                        // Deletes any file left under that name so it cannot be mistaken for this
                        // page.
                        File file = new File(tgaPath);
                        if (file.exists()) {
                            file.delete();//清理旧文件
                        }
                        //未输出该页，视为已无更多页
                        convertedImgFilePath = null;
                    }
                } else {
                    LogUtil.i(TAG, " [err] 无法获取输出信息");
                    MsgCode.setLastErrorCode(MsgCode.PDF_CONVERT_FAIL);
                }
            } else {
                if (ableToReadNum > 0) {
                    String outline = new String(buffer, 0, ableToReadNum);
                    LogUtil.i(TAG, " [err]" + outline);
                    convertedImgFilePath = "fail";
                    MsgCode.setLastErrorCode(MsgCode.PDF_CONVERT_FAIL);
                } else {
                    convertedImgFilePath = "fail";
                    MsgCode.setLastErrorCode(MsgCode.PDF_CONVERT_FAIL);
                }
            }
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
            MsgCode.setLastErrorCode(MsgCode.PDF_CONVERT_FAIL);
        } catch (InterruptedException e) {
            // Returning null makes ConvertPdfThread treat the interruption as the end of the
            // document.
            convertedImgFilePath = null;
            e.printStackTrace();
        }
        return convertedImgFilePath;
    }

    /**
     * A null argument is ignored and the current Parameter is kept.
     */
    public void setParameter(Parameter parameter) {
        if (parameter != null) {
            this.parameter = parameter;
        }
    }
}
