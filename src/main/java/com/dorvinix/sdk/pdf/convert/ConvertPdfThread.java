/*
 * Background worker that renders a whole PDF to TGA page images, starting at page 1 and calling
 * PrintConverter.pdf2tga once per page. Each rendered path is passed to CPdfCallback.onConverted,
 * usually so the image can be handed on for conversion to printer data. The loop ends when pdf2tga
 * returns null (treated as no more pages, so onFinish fires), when it returns "fail"
 * (onConvertFail, error set), or when cancelTask is called. The converter, callback and task must
 * be set before start.
 */
package com.dorvinix.sdk.pdf.convert;

import android.content.Context;

import com.dorvinix.sdk.util.LogUtil;

/**
 * PDF转图片线程
 */
public class ConvertPdfThread extends Thread {
    private static final String TAG = "ConvertPdfThread";
    private PrintConverter printConverter;
    private PdfTask task;
    private Context context;
    private boolean cancel;//取消转换
    private boolean error;//转换出错

    public ConvertPdfThread(Context context) {
        this.context = context;
    }

    public void setPrintConverter(PrintConverter printConverter) {
        this.printConverter = printConverter;
    }

    @Override
    public void run() {
        super.run();
        LogUtil.i(TAG, " 线程启动");
        // With no task set, run returns at once and no callback, not even onThreadStop, is made.
        if (task != null) {
            int page = 1;
            String pdfPath = task.pdfPath;
            String imgPath = null;
            LogUtil.i(TAG, " 全部转换");
            while (!cancel) {
                LogUtil.i(TAG, "pdf转换第" + page + "页");
                // pdf2tga answers with the image path, the literal "fail" for an error, or null
                // when the page was not produced, which this loop reads as the end of the
                // document.
                imgPath = printConverter.pdf2tga(context, pdfPath, page);
                if (imgPath != null) {
                    if (!imgPath.equals("fail")) {
                        LogUtil.i(TAG, "pdf 第" + page + "页转换tga完成");
                        if (callback != null) {
                            callback.onConverted(page, imgPath);
                        }
                        // The page advances only on success; a failure ends the task.
                        page++;
                    } else {
                        LogUtil.i(TAG, "pdf 第" + page + "页转换tga失败");
                        if (callback != null) {
                            callback.onConvertFail(page);
                        }
                        error = true;
                        break;
                    }
                } else {
                    // null also comes back from pdf2tga for an empty path or an interrupted wait,
                    // and is reported here as a normal finish too.
                    if (callback != null) {
                        callback.onFinish();
                    }
                    break;
                }
            }

            if (error) {
                LogUtil.i(TAG, " 任务失败");
            } else if (cancel) {
                LogUtil.i(TAG, "任务取消");
            } else {
                LogUtil.i(TAG, "全部任务完成");
            }

            // Releases the Context and task once the work is over; a second run on the same object
            // would find no task and do nothing.
            context = null;
            task = null;

            //线程结束
            if (callback != null) {
                callback.onThreadStop();
            }

            LogUtil.i(TAG, "线程结束");
        }

    }

    public void setTask(PdfTask task) {
        this.task = task;
    }

    public void cancelTask() {
        this.cancel = true;
    }

    public interface CPdfCallback {
        void onConverted(int pageNum, String imgPath);

        void onConvertFail(int pageIndex);

        void onFinish();

        void onThreadStop();
    }

    private CPdfCallback callback;

    public void setCallback(CPdfCallback callback) {
        this.callback = callback;
    }

    public static class PdfTask {
        public String pdfPath;
    }
}
