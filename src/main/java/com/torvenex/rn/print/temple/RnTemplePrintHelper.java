/*
 * Bridges React Native print requests to two printer paths. startTemplePrint parses a TempleModel
 * from JSON and drives a thermal printer through PrinterConnectManager; startNeedlePrint drives a
 * needle printer through the CommonPrinter singleton. Both check the device address and Bluetooth
 * permissions and stop any thermal connection. Then each line marked needPrint becomes bytes
 * through the adapter that CmdAdapterFactory returns for the line's type, configured with the
 * whole model. The promise is resolved with code "1" when the line loop ends, and rejected on
 * address, permission or connect failures.
 */
package com.torvenex.rn.print.temple;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.IntentUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.dorvinix.sdk.common.Callback;
import com.dorvinix.sdk.printer.BluetoothPrinter;
import com.torvenex.rn.print.temple.adapter.CmdAdapterFactory;
import com.torvenex.rn.print.temple.adapter.ICmdAdapter;
import com.torvenex.rn.print.temple.adapter.TempleModel;
import com.almevio.library.utils.TaskExecutor;
import com.almevio.library.view.sheet.DialogChooseView;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.common.utils.Toaster;
import com.calnoren.printernew.CommonPrinter;
import com.calnoren.printernew.info.ErrorMsgUtil;
import com.calnoren.printernew.info.TransType;
import com.calnoren.saas.commons.BluetoothPrint;
import com.calnoren.saas.commons.Log;

public class RnTemplePrintHelper {

    protected Activity mActivity;

    private PrinterConnectManager manager;

    public RnTemplePrintHelper(Activity activity){
        this.mActivity=activity;
    }


    /**
     * JSON is parsed on the calling thread; print is posted to the main thread, where the toasts
     * and dialogs it may show belong.
     */
    public void startTemplePrint(Promise promise,String  data){
        Gson gson = new Gson();
        TempleModel model = gson.fromJson(data, TempleModel.class);
        TaskExecutor.mainThread(()->print(model,promise));
    }


    /**
     * Returns true when printing must stop because the Android 12+ scan or connect permission is
     * missing. The promise is then left for the caller to settle.
     */
    private boolean noBluScan(){
        // Runtime Bluetooth scan and connect permissions exist from Android 12 (API 31); below
        // that this returns false without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String[] permission= new String[]{android.Manifest.permission.BLUETOOTH_SCAN,android.Manifest.permission.BLUETOOTH_CONNECT};
            if (ContextCompat.checkSelfPermission(this.mActivity, android.Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED||
                    ContextCompat.checkSelfPermission(this.mActivity, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                TaskExecutor.mainThread(()->Toaster.showRnToast(this.mActivity, Toast.LENGTH_LONG, "蓝牙扫描，请授权开启蓝牙扫描附近设备权限～",false));
                //判断是否需要向用户解释为什么需要申请该权限
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this.mActivity, android.Manifest.permission.BLUETOOTH_SCAN)) {
                    DialogHelper.showDialog(this.mActivity, "请先授权蓝牙扫描附近设备权限", "去设置", new DialogChooseView.ClickListener() {
                        @Override
                        public void onClick(DialogChooseView v) {
                            RnTemplePrintHelper.this.mActivity.startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(RnTemplePrintHelper.this.mActivity.getPackageName(), true));
                        }
                    });
                }else {
                    // The result arrives in the activity's permission callback, after this print
                    // attempt has already returned true and been rejected.
                    ActivityCompat.requestPermissions(this.mActivity, permission, 1);
                }
                return true;
            }
        }
        return false;
    }


    private void print(TempleModel model,Promise promise){
        // Checks run in order: address, then permission, then the connection; each early exit
        // rejects the promise when one was given.
        if (TextUtils.isEmpty(model.deviceAddress)) {
            if(promise!=null) {
                promise.reject("-1", "蓝牙MAC地址为空");
            }
            return;
        }
        if(noBluScan()){
            if(promise!=null) {
                promise.reject("-1", "蓝牙权限未授权");
            }
            return;
        }
        // Each call stops the previous manager's connection and creates a new manager, which is
        // kept for closeHot.
        closeHot();
        manager = new PrinterConnectManager(mActivity);
        manager.startPrint(model.deviceAddress, new PrinterConnectManager.OnConnectListener() {
            @Override
            public void startPrint(BluetoothPrint print) {
                // Runs on the IO thread from launchPrint. Lines with needPrint false, or whose
                // type has no adapter, are skipped; an adapter that throws only prints its stack
                // trace, and the loop goes on.
                for (TempleModel.PrintLine line : model.lines) {
                    String cmd  = line.type;
                    if(!line.needPrint){
                        continue;
                    }
                    ICmdAdapter adapter = CmdAdapterFactory.getInstance().createAdapter(cmd);
                    byte[] data  = null;
                    if(adapter!=null){
                        try {
                            // bindConfig receives the whole model before each line's bytes are
                            // built.
                            adapter.bindConfig(model);
                            data  = adapter.buildPrintData(line);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        print.sendByteData(data);
                    }
                }
                // Resolves even when some lines failed to build, since those failures are only
                // logged.
                printFinish(promise);
                Log.e("热敏打印完成");
            }

            @Override
            public void onConnectFailed() {
                Log.e("热敏蓝牙连接失败1");
                if(promise!=null){
                    promise.reject("-1","蓝牙连接失败");
                }
            }
        });
    }

    /**
     * Stops the thermal manager's BluetoothService; this does nothing before the first thermal
     * print. The needle path calls it too.
     */
    public void closeHot(){
        if(manager!=null){
            manager.stop();
        }
    }


    /**
     * Unlike print, this runs on the caller's thread and uses promise without a null check, so a
     * non-null promise is required.
     */
    public void startNeedlePrint(Promise promise,String  data){
        Gson gson = new Gson();
        TempleModel info = gson.fromJson(data, TempleModel.class);
        if (TextUtils.isEmpty(info.deviceAddress)) {
            promise.reject("-1","蓝牙MAC地址为空");
            return;
        }
        if(noBluScan()){
            promise.reject("-1", "蓝牙权限未授权");
            return;
        }
        //在打印的时候最好将热敏链接断开
        closeHot();
        BluetoothPrinter.getInstance().setAddress(info.deviceAddress);
        CommonPrinter.getInstance().setTransType(TransType.BLUETOOTH);
        Log.e("开始连接针式打印机:"+info.deviceAddress+","+info.deviceName);
        // On success the line loop runs on an IO thread; on failure the promise is rejected with
        // the message that ErrorMsgUtil maps from the error code.
        CommonPrinter.getInstance().getPrinter().connect(new Callback() {
            @Override
            public void onSuccess() {
                Log.e("针式连接完成");
                TaskExecutor.ioMThread(new Runnable() {
                    @Override
                    public void run() {
                        startPrintCmd(info,promise);
                    }
                });
            }
            @Override
            public void onFail(int errorCode) {
                String msg= ErrorMsgUtil.getErrorMsg(errorCode);
                Log.e("针式连接失败2=>"+msg+","+errorCode);
                promise.reject("-1",msg);
            }
        });
    }


    private void startPrintCmd(TempleModel model,Promise promise) {
        // A 1-based position in model.lines that counts skipped lines too, so isClose marks the
        // list's last entry. Example: with 3 lines and releaseDevice true, only index 3 sends with
        // close, disconnecting after that send succeeds.
        int index = 0;
        for (TempleModel.PrintLine line : model.lines) {
            index++;
            boolean isClose = (index==model.lines.size()&&model.releaseDevice);
            String cmd  = line.type;
            if(!line.needPrint){
                Log.e("忽略打印行，index:"+index);
                continue;
            }
            ICmdAdapter adapter=CmdAdapterFactory.getInstance().createAdapter(cmd);
            if(adapter!=null){
                try {
                    Log.e("单行开始解析，index:"+index+",cmd:"+adapter.getCmdType());
                    adapter.bindConfig(model);
                    byte[] out = adapter.buildPrintData(line);
                    // Exceptions here, including a null array reaching sendOneLine, are caught per
                    // line, so later lines are still sent.
                    sendOneLine(index,out,isClose);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("针式打印内容并行发送结束");
        // Reached once every line has been handed to sendData; nothing in this loop waits on the
        // send callbacks, so resolving does not mean every line was acknowledged.
        printFinish(promise);
    }


    /**
     * data must be non-null, since its length is logged before sending. Only the send flagged
     * close disconnects, and only on success; a failed send is just logged.
     */
    private void sendOneLine(int index,byte[] data,boolean close){
        Log.e("单行发送开始，index:"+index+",byte size:"+data.length);
        CommonPrinter.getInstance().getPrinter().sendData(data, new Callback() {
            @Override
            public void onSuccess() {
                Log.e("单行发送完成，index:"+index+",byte size:"+data.length);
                if(close){
                    Log.e("针式打印机断开链接");
                    CommonPrinter.getInstance().getPrinter().disconnect();
                }
            }
            @Override
            public void onFail(int errorCode) {
                String errorMsg = ErrorMsgUtil.getErrorMsg(errorCode);
                Log.e("单行打印失败，index:"+index+",byte size:"+data.length+",errorMsg:"+errorMsg+",code:"+errorCode);
            }
        });
    }


    /**
     * Two levels of shutdown on CommonPrinter: release when releaseDevice is set, close otherwise.
     */
    private void printClose(TempleModel model){
        if(model.releaseDevice){
            CommonPrinter.getInstance().release();
            Log.e("针式打印机链接完全释放");
        }else {
            CommonPrinter.getInstance().close();
        }
    }

    private void printFinish(Promise promise){
        if(promise!=null){
            WritableMap params = Arguments.createMap();
            params.putString("code", "1");
            params.putString("message", "打印完成");
            promise.resolve(params);
        }
    }


    /**
     * Resolves rather than rejects, reporting failure as code "2" in the result map next to the
     * message.
     */
    private void printFail(Promise promise,String errorMsg){
        if(promise!=null){
            WritableMap params = Arguments.createMap();
            params.putString("code", "2");
            params.putString("message", errorMsg);
            promise.resolve(params);
        }
    }





}
