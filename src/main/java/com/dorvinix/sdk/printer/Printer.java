/*
 * Base for printers. Each public operation becomes a task on one single-thread executor, so
 * connect, send, switch, continue and disconnect run one at a time, in the order they are called,
 * away from the caller's thread. Subclasses supply the transport through the package-private
 * abstract methods, which the tasks call after checking isConnected and, for sends, isWorking.
 * Results come back through callback, which posts onSuccess or onFail to the main looper, taking
 * the failure code from MsgCode's last error and clearing it. PDF printing hands the work to a
 * PdfPrinter and keeps isWorking set until that job's callback fires, so check turns other sends
 * away in the meantime.
 */
package com.dorvinix.sdk.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dorvinix.sdk.common.Callback;
import com.dorvinix.sdk.common.MsgCode;
import com.dorvinix.sdk.common.PrinterInfo;
import com.dorvinix.sdk.pdf.convert.Parameter;
import com.dorvinix.sdk.util.ImageTransformer;
import com.dorvinix.sdk.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 打印机。
 * <br>可以获取printer对象，对打印机进行写数据操作。
 */
public abstract class Printer {
    private final String TAG = "Printer";
    /**
     * Transfer mode read by subclasses in their connect and sendData to pick the helper; it is
     * changed through switchProtocol.
     */
    boolean isBidirectional;
    /**
     * Written only by tasks on the executor thread, but also read on the caller's thread by
     * getPrinterInfo.
     */
    boolean isConnected;
    /**
     * True from the start of a PDF job until its result callback runs; check refuses sends while
     * it is set.
     */
    private boolean isWorking;
    /**
     * A single worker thread gives the strict one-at-a-time ordering that all queued operations
     * rely on.
     */
    private ExecutorService service = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so every onSuccess and onFail runs on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    abstract boolean connect();

    abstract boolean switchProtocol(boolean useBidirection);

    abstract PrinterInfo getPrinterInfo_();

    abstract boolean sendData(byte[] data);
    abstract boolean continueSendData();

    abstract int receiveData(byte[] buff);

    abstract void release_();

    abstract void close();

    public void connect(final Callback callback) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Reconnecting closes the existing link first, so a second connect replaces the
                // connection instead of opening another one.
                if (isConnected) {
                    close();
                    isConnected = false;
                }
                boolean cStatus = connect();
                if (cStatus) {
                    isConnected = true;
                    LogUtil.i(TAG, "printer connected.");
                    callback(callback, 1);
                } else {
                    callback(callback, 2);
                }
            }
        };
        service.execute(r);
    }

    /**
     * 获取打印机信息。
     *
     * @return 打印机信息，未连接时返回null。
     */
    public PrinterInfo getPrinterInfo(){
        // Unlike the other operations, this runs at once on the calling thread instead of being
        // queued.
        if (!isConnected) {
            LogUtil.i(TAG, "printer not connect, call connect() first.");
            return null;
        }
        return getPrinterInfo_();
    }

    /**
     * 发送数据。
     *
     * @param data 待发送的原始数据。
     * @param callback 在数据发送成功或失败时调用。
     */
    public void sendData(final byte[] data, final Callback callback){
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // check has already reported the failure through the callback, so the task just
                // stops.
                if (!check(callback)) return;
                boolean status = sendData(data);
                if(status){
                    callback(callback, 1);
                }else{
                    callback(callback, 2);
                }
            }
        };
        service.execute(r);
    }

    /**
     * 发送位图图片。
     *
     * @param bitmap 图片
     * @param callback 异步调用回调，在onSuccess中获取结果
     */
    public void sendImgData(final Bitmap bitmap, final Callback callback){
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (!check(callback)) return;
                PrinterInfo pInfo = getPrinterInfo();
                byte[] data;
                // When no printer info is available, the general conversion is used.
                if (pInfo != null && pInfo.printerType == 10) {
                    // 9针打印机特殊处理
                    data = ImageTransformer.imageToData_9dot(bitmap);
                } else {
                    data = ImageTransformer.imageToData(bitmap);
                }

                boolean status = sendData(data);
                if(status){
                    callback(callback, 1);
                }else{
                    callback(callback, 2);
                }
            }
        };
        service.execute(r);
    }

    /**
     * pdf打印，使用默认打印参数。
     *
     * @param context  Context对象
     * @param path     文件路径
     * @param callback 打印结果回调(success:打印成功、fail:打印失败)
     */
    public void sendPdfData(final Context context, final String path, final Callback callback){
        sendPdf(context, path, null, callback);
    }

    /**
     * 按指定打印参数进行pdf打印。
     *
     * @param context   Context对象
     * @param path      文件路径
     * @param parameter 打印参数
     * @param callback  打印结果回调(success:打印成功、fail:打印失败)
     */
    public void sendPdfData(final Context context, final String path, final Parameter parameter, final Callback callback){
        sendPdf(context, path, parameter, callback);
    }

    private void sendPdf(final Context context, final String path, final Parameter parameter,
                         final Callback callback){
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (!check(callback)) return;

                isWorking = true; // 由于打印PDF是异步的，所以要记录是否在打印

                // Type stays 0 when no info is available; PdfPrinter then refuses the job with
                // PRINTER_TYPE_UNSUPPORTED unless the parameter already names a type.
                PrinterInfo pInfo= getPrinterInfo();
                int type = 0;
                if (pInfo != null) {
                    type = pInfo.printerType;
                }

                PdfPrinter pdfPrinter = new PdfPrinter(Printer.this);
                Parameter p = parameter;
                if (parameter == null) {
                    p = new Parameter();
                }

                // A type already set in the caller's parameter wins over the connected printer's
                // type. A caller-supplied Parameter with type 0 is changed in place, while a null
                // one is replaced by a new default object.
                if (p.getPrinter_type() == 0) {
                    p.setPrinter_type(type);
                }

                // printPDF returns once the three threads have started, so this executor task ends
                // right away while the job continues; isWorking is cleared only in the result
                // callbacks below. A job that printPDF rejects at once reaches onFail before
                // printPDF returns.
                pdfPrinter.printPDF(context, path, p, new Callback() {
                    @Override
                    public void onSuccess() {
                        callback(callback,1);
                        isWorking = false;
                    }

                    @Override
                    public void onFail(int errorCode) {
                        // The PdfPrinter's code is stored as the last error so that callback with
                        // type 2 reads it back and passes it on to onFail.
                        MsgCode.setLastErrorCode(errorCode);
                        callback(callback,2);
                        isWorking = false;
                    }
                });
            }
        };
        service.execute(r);
    }

    /**
     * 发送数据前检查
     *
     * @param callback Callback对象
     * @return 检查没有问题返回true， 有问题返回false
     */
    public boolean check(Callback callback) {
        // 是否已连接
        if (!isConnected) {
            LogUtil.i(TAG, "printer not connect, call connect() first.");
            MsgCode.setLastErrorCode(MsgCode.NOT_CONNECTED);
            callback(callback, 2);
            return false;
        }
        // 是否在打印PDF
        if (isWorking) {
            LogUtil.i(TAG, "printer is printing, wait until finish.");
            MsgCode.setLastErrorCode(MsgCode.PRINTER_BUSY);
            callback(callback, 2);
            return false;
        }
        return true;
    }

    /**
     * 切换打印机单向、双向传输
     *
     * @param useBidirection 是否启用双向通信，true：使用双向通信传输，false：使用单向通信传输
     * @param callback Callback对象
     */
    public void switchProtocol(final boolean useBidirection, final Callback callback) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (!isConnected) {
                    LogUtil.i(TAG, "printer not connect, call connect() first.");
                    MsgCode.setLastErrorCode(MsgCode.NOT_CONNECTED);
                    callback(callback, 2);
                    return;
                }
                // The subclass call runs first; isBidirectional then records the requested mode,
                // which later connect and send calls use to pick the transfer helper.
                boolean status = Printer.this.switchProtocol(useBidirection);
                if (useBidirection) {
                    isBidirectional = true;
                } else {
                    isBidirectional = false;
                }
                if (status) {
                    callback(callback, 1);
                } else {
                    callback(callback, 2);
                }
            }
        };
        service.execute(r);
    }

    /**
     * 继续发送上一次未发送完成的数据。
     * <br>此接口仅可在双向传输时使用。
     *
     * @param callback Callback对象
     */
    public void continueSendData(final Callback callback) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Checks connection and mode itself instead of calling check, so isWorking is not
                // consulted here.
                if(!isConnected){
                    LogUtil.i(TAG, "printer not connect, call connect() first.");
                    MsgCode.setLastErrorCode(MsgCode.NOT_CONNECTED);
                    callback(callback,2);
                } else if (!isBidirectional) {
                    LogUtil.i(TAG, "continueSendData() is used in bidirectional transmission.");
                    MsgCode.setLastErrorCode(MsgCode.NOT_BIDIRECTIONAL);
                    callback(callback, 2);
                } else {
                    boolean status = continueSendData();
                    if(status){
                        callback(callback,1);
                    }else{
                        callback(callback, 2);
                    }
                }
            }
        };
        service.execute(r);
    }

    /**
     * 断开连接打印机。
     * <br>在使用完Printer后，注意调用此方法断开连接。
     */
    public void disconnect() {
        // Queued on the executor like the other operations, so the link closes only after the
        // tasks queued before it are done.
        service.execute(new Runnable() {
            @Override
            public void run() {
                if (isConnected) {
                    close();
                    isConnected = false;
                }
            }
        });
    }

    /**
     * 释放Printer资源。
     * <br>在不再使用打印机时调用此方法。
     */
    public void release() {
        // disconnect only queues its task, so release_ runs at once on the calling thread, before
        // the queued close has run.
        disconnect();
        release_();
        // Tasks already queued, the disconnect among them, still run. After shutdown, any further
        // connect, send or disconnect call is rejected by the executor.
        service.shutdown();
    }

    /**
     * 执行回调
     *
     * @param callback Callback对象
     * @param msgType  1 表示成功，2 表示失败
     */
    protected void callback(final Callback callback, int msgType){
        // With no callback the method returns before reading or clearing MsgCode, so a failure
        // code stays set for a later call.
        if(callback == null) return;
        switch (msgType){
            case 1:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
                break;

            case 2:
                // The code is read and cleared on the worker thread before the post, so a later
                // failure cannot change the value this onFail receives.
                final int code = MsgCode.getLastErrorCode();
                MsgCode.clear();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(code);
                    }
                });
                break;
        }
    }

    /**
     * 是否为双向传输
     */
    public boolean isBidirectional() {
        return isBidirectional;
    }
}
