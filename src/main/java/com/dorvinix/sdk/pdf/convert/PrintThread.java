/*
 * Background worker that sends queued page data to a PdfPrinter in order and reports progress
 * through PrintCallback. Callers set the printer and callback, start the thread, add PrintTask
 * items, then call callFinish when no more pages will come. The loop polls without blocking and
 * exits on cancel, on the first failed send, or once finish is set and the queue is empty. The
 * queue is then cleared on error or cancel and set to null, so later addTask calls are dropped.
 */
package com.dorvinix.sdk.pdf.convert;

import com.dorvinix.sdk.printer.PdfPrinter;
import com.dorvinix.sdk.util.LogUtil;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 打印线程
 */
public class PrintThread extends Thread {
    private static final String TAG = "PrintThread";
    private PdfPrinter printer;
    private LinkedBlockingDeque<PrintTask> taskQueue = new LinkedBlockingDeque<>();
    private boolean cancel;
    private boolean finish;
    private boolean error;

    public void callFinish() {
        this.finish = true;
    }

    @Override
    public void run() {
        super.run();
        LogUtil.i(TAG, " 线程启动");
        while (!cancel) {
            if (!taskQueue.isEmpty()) {
                PrintTask task = taskQueue.poll();
                String pageIndex = task.pageIndex + "";
                LogUtil.i(TAG, " 处理任务 [发送第" + pageIndex + "页数据]");
                if (callback != null) {
                    // onPrint fires before the send, so it marks a page being started rather than
                    // one done.
                    callback.onPrint(task.pageIndex);
                }
                // A single failed send ends the whole job; the remaining pages are discarded
                // below.
                if (printer.sendData(task.data)) {
                    LogUtil.i(TAG, " 第" + pageIndex + "页数据发送完成");
                } else {
                    error = true;
                    if (callback != null) {
                        callback.onPrintFail();
                    }
                    LogUtil.i(TAG, " 第" + pageIndex + "页数据发送失败");
                    break;
                }
            } else if (finish) {
                break;
            }
        }

        if (error) {
            LogUtil.i(TAG, " 任务失败" + "，清空任务队列");
            taskQueue.clear();
        } else if (cancel) {
            LogUtil.i(TAG, " 任务取消" + "，清空任务队列");
            taskQueue.clear();
        } else if (finish) {
            LogUtil.i(TAG, " 全部任务完成");
            if (callback != null) {
                callback.onPrintFinish();
            }
        }

        // Setting the queue to null makes addTask ignore later tasks.
        taskQueue = null;

        //线程结束
        if (callback != null) {
            // Called on every exit path, after onPrintFail or onPrintFinish where those apply.
            callback.onThreadStop();
        }

        LogUtil.i(TAG, " 线程结束");
    }

    public interface PrintCallback {
        void onPrintFail();

        void onPrintFinish();

        void onThreadStop();

        void onPrint(int pageNum);

        void onStatusChange(int status);
    }

    public static class PrintTask {
        public byte[] data;
        public int pageIndex;
    }

    public synchronized void addTask(PrintTask task) {
        try {
            if (taskQueue != null) {
                taskQueue.put(task);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public synchronized void cancelTask() {
        this.cancel = true;
    }

    private PrintCallback callback;

    public void setPrinter(PdfPrinter printer) {
        this.printer = printer;
    }

    public void setCallback(PrintCallback callback) {
        this.callback = callback;
    }
}
