/*
 * Runs one PDF print job as a pipeline of three threads. ConvertPdfThread turns the file's pages
 * into image files, ConvertImgThread turns each image into printer bytes, and PrintThread sends
 * those bytes through sendData to the wrapped Printer. Each stage's onConverted callback feeds the
 * next stage's queue, and each stage's onFinish tells the next stage that no more input is coming.
 * A failure in any stage goes through handleError, which keeps the first error code and cancels
 * all three threads. Once every thread has reported onThreadStop, checkTaskStop picks the outcome,
 * resets the shared state, including the Printer reference, and calls the job's callback.
 */
package com.dorvinix.sdk.printer;

import android.content.Context;
import android.text.TextUtils;

import com.dorvinix.sdk.common.Callback;
import com.dorvinix.sdk.common.MsgCode;
import com.dorvinix.sdk.pdf.convert.ConvertImgThread;
import com.dorvinix.sdk.pdf.convert.ConvertPdfThread;
import com.dorvinix.sdk.pdf.convert.Parameter;
import com.dorvinix.sdk.pdf.convert.PrintConverter;
import com.dorvinix.sdk.pdf.convert.PrintThread;
import com.dorvinix.sdk.util.LogUtil;

public class PdfPrinter {
    private static final String TAG = "PdfPrinter";
    private Callback pdfCallBack;
    /**
     * Each flag is set true just before its thread starts and cleared in checkTaskStop when that
     * thread reports it has stopped; nothing is reported until all three are false.
     */
    private boolean isCImgThreadRunning,isCPdfThreadRunning,isPrintThreadRunning;
    private Printer printer;
    private PrintThread printThread;
    private ConvertImgThread convertImgThread;
    private ConvertPdfThread convertPdfThread;
    private PrintConverter printConverter;
    private boolean isError;                    // 是否发生错误
    private boolean isFinish;                   //任务完成
    private boolean isCancel;                   //用户取消打印
    /**
     * Holds the code of the first failure kept by handleError; reset to 0 when the job ends.
     */
    private int errorCode;                      //错误码

    public PdfPrinter(Printer printer) {
        this.printer = printer;
        this.printConverter = new PrintConverter();
    }

    /**
     * All callbacks and links between the stages are wired before any thread starts, so an early
     * onConverted from the PDF stage already finds convertImgThread set up. Each running flag is
     * raised before its own thread's start call.
     */
    private void printPDF_r(Context context, String path, Parameter parameter, Callback callback) {
        LogUtil.i(TAG, "\u5f00\u59cb\u8fdb\u884c\u8f6c\u6362\u6253\u5370pdf\u4efb\u52a1\uff0cpdf\u6587\u4ef6\u8def\u5f84\uff1a" + path + ".");
        printConverter.setParameter(parameter);
        this.pdfCallBack = callback;

        printThread = new PrintThread();
        printThread.setPrinter(this);
        printThread.setCallback(printCallback);

        convertImgThread = new ConvertImgThread();
        convertImgThread.setCallback(cImgCallback);
        convertImgThread.setPrintConverter(printConverter);

        convertPdfThread = new ConvertPdfThread(context);
        ConvertPdfThread.PdfTask pdfTask = new ConvertPdfThread.PdfTask();
        pdfTask.pdfPath = path;
        convertPdfThread.setTask(pdfTask);
        convertPdfThread.setCallback(cPdfCallback);
        convertPdfThread.setPrintConverter(printConverter);

        isCPdfThreadRunning = true;
        convertPdfThread.start();
        isCImgThreadRunning = true;
        convertImgThread.start();
        isPrintThreadRunning = true;
        printThread.start();
    }

    /**
     * 打印PDF文件。
     *
     * @param context  Context对象
     * @param path     pdf文件路径
     * @param para     打印参数
     * @param callback 打印结果回调(success:打印成功、fail:打印失败)
     */
    public void printPDF(final Context context, final String path, final Parameter para, Callback callback) {
        LogUtil.i(TAG, "\u8c03\u7528 printPDF.");
        //判断pdf路径是否为空
        if (TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onFail(MsgCode.PDF_PATH_EMPTY);
            }
            return;
        }
        // Type 0 means neither the caller's parameter nor the connected printer gave a type (see
        // Printer.sendPdf), so the job is refused before any thread starts.
        if (para.getPrinter_type() == 0) {
            if (callback != null) {
                callback.onFail(MsgCode.PRINTER_TYPE_UNSUPPORTED);
            }
            return;
        }
        printPDF_r(context, path, para, callback);
    }

    /**
     * The flags are checked and set under the lock so that when several stages fail at once, only
     * the first caller stores its code and cancels the threads. The cancel calls run outside the
     * lock, and the null checks cover threads already cleared by checkTaskStop.
     */
    private void handleError(int errorCode){
        synchronized (PdfPrinter.this){
            // 防止重复处理错误
            if(isCancel){
                return;
            }
            if(isError){
                return;
            }
            isError = true;
        }

        LogUtil.i(TAG, "\u5904\u7406\u9519\u8bef\uff0c\u53d6\u6d88\u5269\u4f59\u4efb\u52a1.");

        this.errorCode = errorCode;
        if(convertPdfThread != null){
            convertPdfThread.cancelTask();
        }
        if (convertImgThread != null){
            convertImgThread.cancelTask();
        }
        if(printThread != null){
            printThread.cancelTask();
        }
    }

    private PrintThread.PrintCallback printCallback = new PrintThread.PrintCallback() {
        @Override
        public void onPrintFinish() {
            handleFinish(printThread);
        }

        @Override
        public void onStatusChange(int printedPageNum) {
        }

        @Override
        public void onPrint(int printer_type) {
        }

        @Override
        public void onPrintFail() {
            // The code is read from MsgCode's last error rather than passed in, so it is whatever
            // the failing stage left there.
            handleError(MsgCode.getLastErrorCode());
        }

        @Override
        public void onThreadStop() {
            checkTaskStop(printThread);
        }
    };
    private ConvertImgThread.CImgCallback cImgCallback = new ConvertImgThread.CImgCallback() {
        @Override
        public void onConverted(byte[] tdBytes, int pageNum) {
            // Each converted page becomes a PrintTask on PrintThread's queue, carrying its page
            // number along with the bytes.
            PrintThread.PrintTask printTask = new PrintThread.PrintTask();
            printTask.data = tdBytes;
            printTask.pageIndex = pageNum;
            printThread.addTask(printTask);
        }

        @Override
        public void onConvertFail(int errorCode) {
            // The errorCode argument is not used; as in the other stages, the code comes from
            // MsgCode's last error.
            handleError(MsgCode.getLastErrorCode());
        }

        @Override
        public void onFinish() {
            handleFinish(convertImgThread);
        }

        @Override
        public void onThreadStop() {
            checkTaskStop(convertImgThread);
        }
    };

    private ConvertPdfThread.CPdfCallback cPdfCallback = new ConvertPdfThread.CPdfCallback() {
        @Override
        public void onConverted(int pageIndex, String imgPath) {
            // Each rendered page image is queued for byte conversion together with its page index.
            ConvertImgThread.ImgTask cImgTask = new ConvertImgThread.ImgTask();
            cImgTask.imgFilePath = imgPath;
            cImgTask.pageIndex = pageIndex;
            convertImgThread.addTask(cImgTask);
        }

        @Override
        public void onConvertFail(int errorCode) {
            handleError(MsgCode.getLastErrorCode());
        }

        @Override
        public void onFinish() {
            handleFinish(convertPdfThread);
        }

        @Override
        public void onThreadStop() {
            checkTaskStop(convertPdfThread);
        }
    };

    /**
     * Finish passes down the chain one stage at a time: the PDF stage finishing tells the image
     * stage no more input is coming, the image stage finishing does the same for the print stage,
     * and only the print stage finishing marks the job done. Synchronizing on this uses the same
     * lock as handleError and checkTaskStop.
     */
    private synchronized void handleFinish(Thread thread){
        if(thread instanceof ConvertPdfThread){
            convertImgThread.callFinish();
        }else if(thread instanceof ConvertImgThread){
            printThread.callFinish();
        }else if(thread instanceof PrintThread){
            isFinish = true;
        }
    }

    /**
     * The outcome values are copied into locals and the shared state is reset inside the lock. The
     * user callback then runs after the lock is released, so it never runs while the lock is held.
     */
    private void checkTaskStop(Thread thread){
        boolean isError;
        boolean isFinish;
        boolean isCancel;
        Callback pdfCallback;
        int errorCode;
        synchronized (PdfPrinter.this){
            if(thread instanceof ConvertPdfThread){
                isCPdfThreadRunning = false;
            }
            if(thread instanceof ConvertImgThread){
                isCImgThreadRunning = false;
            }
            if(thread instanceof PrintThread){
                isPrintThreadRunning = false;
            }

            LogUtil.i(TAG, " isCImgThreadRunning -> " + isCImgThreadRunning +
                    ", isCPdfThreadRunning -> " + isCPdfThreadRunning +
                    ", isPrintThreadRunning -> " + isPrintThreadRunning +
                    ", isError -> " + PdfPrinter.this.isError +
                    ", isCancel -> " + PdfPrinter.this.isCancel +
                    ", isFinish -> " + PdfPrinter.this.isFinish);


            // Until the last of the three threads stops, the job's outcome is not decided or
            // reported.
            if(isCPdfThreadRunning ||
                    isCImgThreadRunning ||
                    isPrintThreadRunning){
                return;
            }

            // The copies keep the outcome that applied when the last thread stopped, before the
            // reset below clears the fields.
            isError = PdfPrinter.this.isError;
            isFinish = PdfPrinter.this.isFinish;
            isCancel = PdfPrinter.this.isCancel;
            pdfCallback = PdfPrinter.this.pdfCallBack;
            errorCode = PdfPrinter.this.errorCode;

            // 清空
            PdfPrinter.this.pdfCallBack = null;
            PdfPrinter.this.printThread = null;
            PdfPrinter.this.convertImgThread = null;
            PdfPrinter.this.convertPdfThread = null;
            PdfPrinter.this.printer = null;

            PdfPrinter.this.isError = false;
            PdfPrinter.this.isFinish = false;
            PdfPrinter.this.isCancel = false;
            PdfPrinter.this.errorCode = 0;
        }

        // Error takes precedence over cancel, and cancel over finish. A cancelled job reports
        // onFail with the stored code, which stays 0 if handleError never ran. If none of the
        // three flags is set, no callback is made.
        if(isError){
            LogUtil.i(TAG, "\u4efb\u52a1\u5931\u8d25.");
            if(pdfCallback != null){
                pdfCallback.onFail(errorCode);
            }
        }else if(isCancel){
            LogUtil.i(TAG, "\u4efb\u52a1\u7ed3\u675f.");
            if(pdfCallback != null){
                pdfCallback.onFail(errorCode);
            }
        }else if(isFinish){
            LogUtil.i(TAG, "\u4efb\u52a1\u5b8c\u6210.");
            if(pdfCallback != null){
                pdfCallback.onSuccess();
            }
        }
    }

    /**
     * PrintThread is given this object through setPrinter, and page bytes reach the device here.
     * This calls the Printer's package-private sendData directly, skipping the executor and the
     * connection and busy checks.
     */
    public boolean sendData(byte[] data){
        return printer.sendData(data);
    }
}
