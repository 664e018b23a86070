/*
 * Drives Bluetooth receipt printing for an Activity. startPrint reads the saved printer address
 * from preferences. If the printer is already connected, it picks the format commands for the
 * configured device and calls launchPrint, which sends the rows from getPrintData on a worker
 * thread. Otherwise it starts a connection, and the result comes back to mHandler as a state
 * change; connectSuccess then calls startPrint again. mHandler runs on the main thread and updates
 * the loading view and the finish listener for service callbacks and for worker progress (17
 * before the copies, 18 after each copy). The command strings and print flags are shared fields
 * that subclasses read while building rows.
 */
package com.calnoren.saas.commons;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.blankj.utilcode.util.ToastUtils;
import com.almevio.library.app.common.LoadingView;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.mvp.PrintInterface;
import com.calnoren.saas.pojo.User;

import java.util.List;

public abstract class AbsPrintManager implements PrintInterface {

    private static final String TAG = "AbsPrintManager";
    public static float SPACE_CHAR_RATE = 1.0f;

    private static final int REQUEST_CONNECT_DEVICE = 1;
    protected BluetoothService mService = null;
    protected BluetoothDevice con_dev = null;
    protected String address;
    protected String deviceName;
    protected Activity mActivity;
    protected PrintSettingManager printManager;
    protected boolean m_bPrintBarcodePic = false; // 是否打印条形码图片
    protected boolean m_bPrintBarcodeNo = false; // 是否打印条形码号
    protected boolean m_bPrintMultiProds = false; // 是否打印多码商品明细
    protected boolean m_bPrintOneTicket = false; // 是否合并打印小票
    /**
     * Gate for launchPrint: launchPrint clears it when a job starts, and the worker sets it back
     * after the last copy, so a second call during a job returns without printing.
     */
    private boolean canPrint = true;
    /**
     * Reconnect attempts made after MESSAGE_UNABLE_CONNECT; mHandler allows a new attempt only
     * while this is below 2.
     */
    private int count = 0;
    /**
     * Printer control sequences, filled by initCmd or emptied by clearCmd depending on the
     * configured device name; when a command is empty, a row that includes it carries no extra
     * characters.
     */
    private String m_cmdBigFont;
    private String m_cmdNormalFont;
    private String m_cmdLeftAlign;
    private String m_cmdRightAlign;
    private String m_cmdMiddleAlign;
    private String m_cmdUnderLine;
    private String m_cmdMoUnderLine;
    private String m_cmdBold;
    private String m_cmdMoBold;
    private OnPrintFinishedListener mPrintFinishedListener;
    /**
     * Bound to the main looper, so work posted by the print worker thread or by BluetoothService
     * (which receives this handler in initBluePrint) reaches the loading view on the UI thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is gone or finishing, pending messages of every kind handled below
            // are dropped, and neither the loading view nor the listener is touched.
            if (mActivity == null || mActivity.isFinishing()) {
                removeMessages(BluetoothService.MESSAGE_STATE_CHANGE);
                removeMessages(BluetoothService.MESSAGE_CONNECTION_LOST);
                removeMessages(BluetoothService.MESSAGE_UNABLE_CONNECT);
                removeMessages(17);
                removeMessages(18);
                return;
            }
            switch (msg.what) {
                // 打印结束
                case 18:
                    mLoading.hideLoading();
                    if (mPrintFinishedListener != null) {
                        mPrintFinishedListener.onPrintFinished();
                    }
                    break;
                // 最多重连两次，之后视为打印结束
                case BluetoothService.MESSAGE_UNABLE_CONNECT:
                    mLoading.hideLoading();
                    // count starts at 0, so the first two failures each reconnect (count becomes
                    // 1, then 2) and the third failure ends the job through the finish listener;
                    // no retry happens when mService is null.
                    if (count < 2) {
                        if (mService != null) {
                            mLoading.showProgressLoading("\u8fde\u63a5\u4e2d...", true);
                            // The device is looked up again from address, which startPrint loaded
                            // from preferences before the first connect.
                            con_dev = mService.getDevByMac(address);
                            mService.connect(con_dev);
                            count++;
                        }
                    } else {
                        if (mPrintFinishedListener != null) {
                            mPrintFinishedListener.onPrintFinished();
                        }
                    }
                    break;
                // 打印开始
                case 17:
                    mLoading.showProgressLoading("\u6b63\u5728\u6253\u5370", true);
                    break;
                case BluetoothService.MESSAGE_CONNECTION_LOST:
                    if (mPrintFinishedListener != null) {
                        mPrintFinishedListener.onPrintFinished();
                    }
                    break;
                // 连接状态变化，arg1 为连接状态
                case BluetoothService.MESSAGE_STATE_CHANGE:
                    switch (msg.arg1) {
                        case BluetoothService.STATE_CONNECTED:
                            // connectSuccess re-enters startPrint, which now sees the connected
                            // state and goes on to print.
                            connectSuccess();
                            break;
                        case BluetoothService.STATE_CONNECTING:
                            Log.d("\u84dd\u7259\u8c03\u8bd5", "\u6b63\u5728\u8fde\u63a5.....");
                            break;
                        case BluetoothService.STATE_LISTEN:
                        case BluetoothService.STATE_NONE:
                            Log.d("\u84dd\u7259\u8c03\u8bd5", "\u7b49\u5f85\u8fde\u63a5.....");
                            break;
                    }
                    break;
            }
        }
    };
    private LoadingView mLoading;

    /**
     * The activity must also implement LoadingView, or the cast throws. address is still null
     * here, so initBluePrint only creates the service and chooses the command set.
     */
    public AbsPrintManager(Activity activity) {
        this.mActivity = activity;
        this.mLoading = (LoadingView) activity;
        this.canPrint = true;
        initBluePrint();
    }

    public void setOnPrintFinishedListener(OnPrintFinishedListener listener) {
        this.mPrintFinishedListener = listener;
    }

    public String getM_cmdBigFont() {
        return m_cmdBigFont;
    }

    public void setM_cmdBigFont(String m_cmdBigFont) {
        this.m_cmdBigFont = m_cmdBigFont;
    }

    public String getM_cmdNormalFont() {
        return m_cmdNormalFont;
    }

    public void setM_cmdNormalFont(String m_cmdNormalFont) {
        this.m_cmdNormalFont = m_cmdNormalFont;
    }

    public String getM_cmdLeftAlign() {
        return m_cmdLeftAlign;
    }

    public void setM_cmdLeftAlign(String m_cmdLeftAlign) {
        this.m_cmdLeftAlign = m_cmdLeftAlign;
    }

    public String getM_cmdRightAlign() {
        return m_cmdRightAlign;
    }

    public void setM_cmdRightAlign(String m_cmdRightAlign) {
        this.m_cmdRightAlign = m_cmdRightAlign;
    }

    public String getM_cmdMiddleAlign() {
        return m_cmdMiddleAlign;
    }

    public void setM_cmdMiddleAlign(String m_cmdMiddleAlign) {
        this.m_cmdMiddleAlign = m_cmdMiddleAlign;
    }

    public String getM_cmdUnderLine() {
        return m_cmdUnderLine;
    }

    public void setM_cmdUnderLine(String m_cmdUnderLine) {
        this.m_cmdUnderLine = m_cmdUnderLine;
    }

    public String getM_cmdMoUnderLine() {
        return m_cmdMoUnderLine;
    }

    public void setM_cmdMoUnderLine(String m_cmdMoUnderLine) {
        this.m_cmdMoUnderLine = m_cmdMoUnderLine;
    }

    public String getM_cmdBold() {
        return m_cmdBold;
    }

    public void setM_cmdBold(String m_cmdBold) {
        this.m_cmdBold = m_cmdBold;
    }

    public String getM_cmdMoBold() {
        return m_cmdMoBold;
    }

    public void setM_cmdMoBold(String m_cmdMoBold) {
        this.m_cmdMoBold = m_cmdMoBold;
    }

    /**
     * Each command is three characters: a prefix control character, a letter that selects the
     * function, and a parameter character. The on/off pairs (bold, underline, font size) differ
     * only in the parameter.
     */
    private void initCmd() {
        m_cmdBigFont = Character.toString((char) 0x1D) + Character.toString('!') + Character.toString((char) 0x11);
        m_cmdNormalFont = Character.toString((char) 0x1D) + Character.toString('!') + Character.toString((char) 0x00);

        m_cmdLeftAlign = Character.toString((char) 0x1B) + Character.toString('a') + Character.toString((char) 0x00);
        m_cmdRightAlign = Character.toString((char) 0x1B) + Character.toString('a') + Character.toString((char) 0x02);
        m_cmdMiddleAlign = Character.toString((char) 0x1B) + Character.toString('a') + Character.toString((char) 0x01);

        m_cmdUnderLine = Character.toString((char) 0x1B) + Character.toString('-') + Character.toString((char) 0x02);
        m_cmdMoUnderLine = Character.toString((char) 0x1B) + Character.toString('-') + Character.toString((char) 0x00);

        m_cmdBold = Character.toString((char) 0x1B) + Character.toString('E') + Character.toString((char) 0x01);
        m_cmdMoBold = Character.toString((char) 0x1B) + Character.toString('E') + Character.toString((char) 0x00);
    }

    public boolean isM_bPrintBarcodePic() {
        return m_bPrintBarcodePic;
    }

    public void setM_bPrintBarcodePic(boolean m_bPrintBarcodePic) {
        this.m_bPrintBarcodePic = m_bPrintBarcodePic;
    }

    public boolean isM_bPrintBarcodeNo() {
        return m_bPrintBarcodeNo;
    }

    public void setM_bPrintBarcodeNo(boolean m_bPrintBarcodeNo) {
        this.m_bPrintBarcodeNo = m_bPrintBarcodeNo;
    }

    public boolean isM_bPrintMultiProds() {
        return m_bPrintMultiProds;
    }

    public void setM_bPrintMultiProds(boolean m_bPrintMultiProds) {
        this.m_bPrintMultiProds = m_bPrintMultiProds;
    }

    public boolean isM_bPrintOneTicket() {
        return m_bPrintOneTicket;
    }

    public void setM_bPrintOneTicket(boolean m_bPrintOneTicket) {
        this.m_bPrintOneTicket = m_bPrintOneTicket;
    }

    protected String getLine() {
        String line = PrintSettingManager.getInstance().getLine();
        return line;
    }

    /**
     * Creates the service only if none exists. When address is set (only after startPrint has read
     * it), it looks up the device and logs its print type. It then chooses commands from the
     * configured device name: unknown names and names starting with the ZBRA or ZEBRA2 values get
     * empty commands, and other known names get initCmd. With no configured name, the commands and
     * the line setup stay as they were.
     */
    private void initBluePrint() {
        if (mService == null) {
            mService = new BluetoothService(mActivity, mHandler);
        }
        printManager = PrintSettingManager.getInstance();
        if (StringUtils.isNotEmpty(address)) {
            con_dev = mService.getDevByMac(address);
            deviceName = con_dev.getName();
            Log.i(TAG, "printType = " + printManager.getPrintType(deviceName));
        }

        PrintSettingManager instance = PrintSettingManager.getInstance();
        String prtName = instance.getDeviceName();
        if (prtName != null && prtName.length() != 0) {
            if (!instance.isKnownDeviceName(prtName)) {
                clearCmd();
            } else {
                if (!prtName.startsWith(PrintSettingManager.DeviceName.ZBRA.getValue())
                        && !prtName.startsWith(PrintSettingManager.DeviceName.ZEBRA2.getValue())) {
                    initCmd();
                } else {
                    clearCmd();
                }
            }
            instance.initLine(prtName);
        }
    }

    /**
     * Empties the font, left and middle alignment, underline and bold commands, so rows built with
     * them carry no control characters.
     */
    private void clearCmd() {
        m_cmdBigFont = "";
        m_cmdNormalFont = "";
        m_cmdLeftAlign = "";
        m_cmdMiddleAlign = "";
        m_cmdUnderLine = "";
        m_cmdMoUnderLine = "";
        m_cmdBold = "";
        m_cmdMoBold = "";
    }

    /**
     * Reached from mHandler on STATE_CONNECTED. It refreshes the device name, then calls
     * startPrint, which finds the service connected and launches the print.
     */
    protected void connectSuccess() {
        mLoading.hideLoading();
        if (mService != null) {
            con_dev = mService.getDevByMac(address);
            deviceName = con_dev.getName();
            printManager = PrintSettingManager.getInstance();
            Log.i(TAG, "printType = " + printManager.getPrintType(deviceName));
            startPrint();
        }
    }

    /**
     * 开始打印
     */
    public void startPrint() {
        // Without a service (for example after stop), printing ends with a toast.
        if (mService == null) {
            mLoading.hideLoading();
            ToastUtils.showLong(R.string.msg_bluetooth_is_not_available);
            return;
        }
        if (!mService.isAvailable()) {
            ToastUtils.showLong(R.string.msg_bluetooth_is_not_available);
            mLoading.hideLoading();
            return;
        }
        // The address is read again on every call, so the latest printer saved in settings is
        // used.
        SharedPreferences preferences = mActivity.getSharedPreferences("calnoren_config", Context.MODE_PRIVATE);
        address = preferences.getString("print_bluetooth_address", null);
        // An empty address, or auto-print turned off in AppCache, ends with the address toast
        // instead of printing.
        if (!StringUtils.isEmpty(address) && !AppCache.isDisableAutoPrint()) {
            // With Bluetooth off, the user is asked to enable it (request code REQUEST_ENABLE_BT)
            // and this call ends without printing.
            if (!mService.isBTopen() && StringUtils.isNotEmpty(address)) {
                mLoading.hideLoading();
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                mActivity.startActivityForResult(enableIntent, PrintSettingManager.REQUEST_ENABLE_BT);
                return;
            }
            // Not connected yet: start connecting and return. Success comes back through mHandler
            // and connectSuccess to this method; failure goes to the retry branch in mHandler.
            if (mService.getState() != BluetoothService.STATE_CONNECTED) {
                mLoading.showProgressLoading("\u84dd\u7259\u8fde\u63a5\u4e2d\uff0c\u8bf7\u7a0d\u5019\u2026", true);
                con_dev = mService.getDevByMac(address);
                mService.connect(con_dev);
                Log.d("UNIT_TEST", "PRINT con_dev=" + con_dev);
            } else {
                // Already connected: refresh the device-specific commands before the rows are
                // built.
                initBluePrint();
                launchPrint();
            }
        } else {
            mLoading.hideLoading();
            ToastUtils.showLong(R.string.msg_mess_buleaddress);
        }

    }

    /**
     * Stops and drops the service; later startPrint calls take the null-service branch.
     */
    public void stop() {
        if (mService != null) {
            mService.stop();
            mService = null;
        }
    }

    protected void launchPrint() {

        if (!canPrint) {
            return;
        }
        // Message 17 shows the printing progress on the UI thread before the worker starts.
        mHandler.sendEmptyMessage(17);
        canPrint = !canPrint;
        // The copy count is read once. With num 0 or less the loop never runs, no 18 is posted,
        // and canPrint is simply reset.
        final int num = AppCache.getInstance().getPrintInfo().getNum();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Each copy calls getPrintData again, because printRows clears the list it was
                // given.
                for (int i = 0; i < num; i++) {
                    try {
                        List<String> m_lstPrintRows = getPrintData();
                        if (m_lstPrintRows != null && !m_lstPrintRows.isEmpty()) {
                            PrintSettingManager.getInstance().printNullLine(m_lstPrintRows);
                            printRows(m_lstPrintRows);
                        }
                        // Pauses one second after every copy, including the last.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    } finally {
                        // Posted in finally, so 18 is sent once per copy even when the rows were
                        // empty or the sleep was interrupted; mHandler then hides the loading view
                        // and calls the finish listener.
                        mHandler.sendEmptyMessage(18);
                    }
                }

                canPrint = true;
            }
        }).start();

    }

    /**
     * Joins the rows into one text buffer and sends it through BluetoothPrint, in chunks when slow
     * mode is on.
     */
    private void printRows(List<String> m_lstPrintRows) {
        if (m_lstPrintRows == null || m_lstPrintRows.isEmpty()) {
            return;
        }
        BluetoothPrint btp = new BluetoothPrint(mService);
        btp.setPrinter(0);
        // In slow mode the pause before each chunk is 2.5 s, or 5 s when barcode pictures are
        // printed.
        long sleep = 2500;
        if (m_bPrintBarcodePic) {
            sleep = 5000;
        }
        // Slow mode comes from the "printslowstate" preference, default false.
        boolean b = SharedPreferenceUtil.getBoolean(mActivity, "printslowstate", false);
        StringBuffer sb = new StringBuffer();
        int row = 1;
        for (String string : m_lstPrintRows) {
            sb.append(string);
            // In slow mode every 20th row flushes the buffer after the pause. For 45 rows, text is
            // sent at rows 20 and 40, and the remaining 5 rows are sent after the loop.
            if (b && row % 20 == 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    Log.e(TAG, "error = " + e.getMessage());
                }
                btp.printText(sb.toString());
                sb.delete(0, sb.length());
            }
            // At print width 76, each row adds a 50 ms pause, in either mode.
            if (PrintSettingManager.getInstance().getPrintWidth() == 76) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Log.e(TAG, "error = " + e.getMessage());
                }
            }
            row++;
        }
        if (sb.length() > 0) {
            btp.printText(sb.toString());
        }
        // Clears the caller's list, so it is empty after printing.
        m_lstPrintRows.clear();
    }

    protected boolean isPrintPhone() {
        return AppCache.getInstance().getPrintInfo().getPrintPhone();
    }

    /**
     * Builds the salesperson line. For operator type 0 or 1 it uses the given name, plus the phone
     * in brackets when isPrintPhone is on, and stays empty if the name is empty. Any other type,
     * including null, uses the logged-in user's real name, plus the username in brackets when
     * isPrintPhone is on. The result is always wrapped in the sale_man_print resource string.
     */
    protected String getSaleManForPrint(String opearaterName, String operaterPhone, Integer operaterType) {

        Context context = MainApplication.getContext();
        String saleMan = "";
        User user = AppCache.getInstance().getUser();
        if (operaterType != null && (operaterType == 0 || operaterType == 1)) {
            if (StringUtils.isNotEmpty(opearaterName)) {
                saleMan = opearaterName;
                if (this.isPrintPhone()) {
                    saleMan = saleMan + context.getString(R.string.brackets_with_str, operaterPhone);
                }
            }
        } else {
            saleMan = user.getRealname();
            if (this.isPrintPhone()) {
                saleMan = saleMan + context.getString(R.string.brackets_with_str, user.getUsername());
            }
        }
        saleMan = context.getString(R.string.sale_man_print, saleMan);
        return saleMan;
    }

    /**
     * Returns a bill-state label in parentheses, or "" when there is no label. Checks run in this
     * order: bRed == 1, then bApproval == 1, then the rules for billState by bill type, and
     * finally bApproval == 0. A null or unrecognized billType returns "" immediately.
     */
    protected String pubGetBillState(Integer billType, Integer billState, Integer bRed, Integer bApproval) {
        if (billType == null || !Constants.BillType.isBillType(billType))
            return "";

        StringBuffer sbState = new StringBuffer();

        if (bRed != null && bRed.equals(1))
            sbState.append("\u5df2\u7ea2\u51b2");
        else if (bApproval != null && bApproval.equals(1))
            sbState.append("\u5df2\u5ba1\u6838");
        else if (billState != null)// 若状态非空，根据状态判断是否审核
        {
            // Sale, order and both rejected types: draft, audit and server-unaudit states get the
            // unapproved label, and server-audit gets the same label as bApproval == 1.
            if (billType.intValue() == Constants.BillType.NORMAL.getValue()
                    || billType.intValue() == Constants.BillType.ORDER.getValue()
                    || billType.intValue() == Constants.BillType.REJECTED.getValue()
                    || billType.intValue() == Constants.BillType.REJECTED_ORDER.getValue()) {
                if (billState.equals(Constants.BillState.DRAFT.getValue())
                        || billState.equals(Constants.BillState.AUDIT.getValue())
                        || billState.equals(Constants.BillState.SERVER_UNAUDIT.getValue())) {
                    sbState.append("\u672a\u5ba1\u6838");
                } else if (billState.equals(Constants.BillState.SUBMIT.getValue())) {
                    // A submitted bill gets the unapproved label only when the company's
                    // auto-approve setting for its kind (sale or order) is off; otherwise no label
                    // is added.
                    if ((billType.intValue() == Constants.BillType.NORMAL.getValue() ||
                            billType.intValue() == Constants.BillType.REJECTED.getValue()) && !AppCache.getInstance().getCompanyConfig().isAutoApproveSallBill()) {
                        sbState.append("\u672a\u5ba1\u6838");
                    } else if ((billType.intValue() == Constants.BillType.ORDER.getValue() ||
                            billType.intValue() == Constants.BillType.REJECTED_ORDER.getValue()) && !AppCache.getInstance().getCompanyConfig().isAutoApproveOrderBill()) {
                        sbState.append("\u672a\u5ba1\u6838");
                    }
                } else if (billState.equals(Constants.BillState.SERVER_AUDIT.getValue())) {
                    sbState.append("\u5df2\u5ba1\u6838");
                }
            } else if (billType.intValue() == Constants.BillType.MOVE.getValue() && billState.equals(Constants.BillState.SUBMIT.getValue())) {
                if (!AppCache.getInstance().getCompanyConfig().isAutoApproveMoveBill()) {
                    sbState.append("\u672a\u5ba1\u6838");
                }
            } else if (billType.intValue() == Constants.BillType.PRE_ORDER.getValue() && billState.equals(Constants.BillState.SUBMIT.getValue())) {
                if (!AppCache.getInstance().getCompanyConfig().isAutoApprovePreBill()) {
                    sbState.append("\u672a\u5ba1\u6838");
                }
            } else if (billType.intValue() == Constants.BillType.PAID.getValue() && billState.equals(Constants.BillState.SUBMIT.getValue())) {
                if (!AppCache.getInstance().getCompanyConfig().isAutoApproveConsumerPaidBill()) {
                    sbState.append("\u672a\u5ba1\u6838");
                }
            } else if (billType.intValue() == Constants.BillType.PAY_ADVANCE.getValue()) {
                // Advance-payment bills are labeled in any state except server-audit, and only
                // while consumer-prepay auto-approve is off.
                if (!billState.equals(Constants.BillState.SERVER_AUDIT.getValue()) && !AppCache.getInstance().getCompanyConfig().isAutoApproveConsumerPrepayBill()) {
                    sbState.append("\u672a\u5ba1\u6838");
                }
            } else if (billType.intValue() == Constants.BillType.COST.getValue() && !billState.equals(Constants.BillState.SERVER_AUDIT.getValue())) {
                sbState.append("\u672a\u5ba1\u6838");
            } else if (billType.intValue() == Constants.BillType.PURCHASE_ORDER.getValue()) {
                sbState.append("\u672a\u5ba1\u6838");
            }
        } else if (bApproval != null && bApproval.equals(0))
            sbState.append("\u672a\u5ba1\u6838");


        // For example, a non-empty label L is returned as "(L)".
        if (sbState.length() > 0)
            return String.format("(%s)", sbState.toString());
        else
            return sbState.toString();

    }

    /**
     * Called on the main thread from mHandler: after each printed copy, after the third failed
     * connection, and when the connection is lost.
     */
    public interface OnPrintFinishedListener {
        void onPrintFinished();
    }

}
