/*
 * Background worker that turns queued page images into printer data through a PrintConverter, one
 * page at a time, and reports each result through CImgCallback. Callers set the converter and
 * callback, start the thread, add tasks as pages become ready, then call callFinish once nothing
 * more will be queued. The loop polls the queue without blocking, so it spins while the queue is
 * empty until finish or cancel is set. After the loop the queue is cleared on error or cancel and
 * then set to null, so addTask calls made after the thread stops are dropped.
 */
package com.dorvinix.sdk.pdf.convert;

import com.dorvinix.sdk.util.LogUtil;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 图片转打印数据线程
 */
public class ConvertImgThread extends Thread {
    private static final String TAG = "ConvertImgThread";
    private PrintConverter printConverter;
    private LinkedBlockingDeque<ImgTask> taskQueue = new LinkedBlockingDeque<>();
    private boolean cancel;
    private boolean finish;
    private boolean error;

    /**
     * Does nothing once run has ended and set the queue to null.
     */
    public synchronized void addTask(ImgTask task) {
        try {
            if (taskQueue != null) {
                taskQueue.put(task);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setPrintConverter(PrintConverter printConverter) {
        this.printConverter = printConverter;
    }

    public synchronized void cancelTask() {
        this.cancel = true;
    }

    public void callFinish() {
        this.finish = true;
    }

    @Override
    public void run() {
        super.run();
        LogUtil.i(TAG, " 线程启动");
        while (!cancel) {
            if (!taskQueue.isEmpty()) {
                ImgTask task = taskQueue.poll();
                int pageIndex = task.pageIndex;
                LogUtil.i(TAG, " 处理任务 转换第" + pageIndex + "页");
                String imgPath = task.imgFilePath;
                // printConverter must be set before the first task arrives; a null result means
                // the page failed.
                byte[] convertedData = printConverter.convertImg(imgPath, pageIndex);//执行转换
                if (convertedData != null) {
                    LogUtil.i(TAG, "转换图片 第" + pageIndex + "页(" + imgPath + ") 完成");
                    if (callback != null) {
                        callback.onConverted(convertedData, task.pageIndex);
                    }
                } else {
                    LogUtil.i(TAG, "转换图片 第" + pageIndex + "页(" + imgPath + ") 失败");
                    if (callback != null) {
                        callback.onConvertFail(task.pageIndex);
                    }
                    // A failed page does not stop the loop; later queued pages are still
                    // converted, and the flag only decides how the queue is cleaned up at the end.
                    error = true;
                }
            } else if (finish) {
                if (callback != null) {
                    callback.onFinish();
                }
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
        }

        // Setting the queue to null makes addTask ignore any later tasks.
        taskQueue = null;

        //线程结束
        if (callback != null) {
            // Called on every exit path, including cancel and after onFinish.
            callback.onThreadStop();
        }

        LogUtil.i(TAG, " 线程结束");
    }

    public interface CImgCallback {
        void onConverted(byte[] printData, int pageNum);

        void onConvertFail(int pageIndex);

        void onFinish();

        void onThreadStop();
    }

    private CImgCallback callback;

    public void setCallback(CImgCallback callback) {
        this.callback = callback;
    }

    /**
     * One page to convert: the image file produced from the PDF and its page number, which is
     * passed back in the callbacks.
     */
    public static class ImgTask {
        public String imgFilePath;
        public int pageIndex;
    }
}
