/*
 * Builds ticket text for a Bluetooth receipt printer and sends it, as the shared base for screens
 * that print sale and order bills, move bills, collection receipts, cost agreements, stock lists
 * and daily collection summaries. onStart creates the BluetoothService and reads paper width and
 * line ending from the stored device. startPrint connects when needed; the handler's connected
 * message runs connectSuccess, which calls startPrint again and so reaches launchPrint.
 * launchPrint runs on a worker thread and dispatches on billType. Each print routine clears
 * m_lstPrintRows, fills it through appendPrintRow and Table2 layouts, and flushes it with
 * printRows, while images bypass the queue through printBitmap. Paper width, the control-sequence
 * fields and the static NEW_LINE are shared state set by device detection and read by every
 * formatter; subclasses supply the data through initCurrentObject and intent extras.
 */
package com.calnoren.saas.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.BluetoothPrint;
import com.calnoren.saas.commons.BluetoothService;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.PrintSettingManager;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.DataTempDao;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.MoveBillDao;
import com.calnoren.saas.dao.MoveBillDetailDao;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.mvp.todaysummary.TodaySummaryContract;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import android.text.TextUtils;
import com.calnoren.saas.commons.Table2;
import com.calnoren.saas.pojo.DataTemp;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.ui.print.PrintTableHelper;
import java.nio.charset.Charset;
import java.util.Map;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.MoveBill;
import com.calnoren.saas.pojo.server.MoveBillDetail;
import com.calnoren.saas.pojo.server.PurchaseBillDetail;
import java.util.HashMap;
import java.util.Iterator;
import com.calnoren.saas.pojo.server.ConsumerPaidBill;
import com.calnoren.saas.pojo.server.ConsumerPaidBillDetail;
import com.calnoren.saas.pojo.server.CostAgreement;
import com.calnoren.saas.pojo.server.CostAgreementDetail;
import com.calnoren.saas.service.PaidService;
import java.util.ArrayList;
import android.content.Intent;
import com.calnoren.saas.pojo.StockGrid;
import com.calnoren.saas.pojo.StockRow;
import com.calnoren.saas.pojo.TodaySummary;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Set;
import android.bluetooth.BluetoothAdapter;
import androidx.core.content.ContextCompat;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.pojo.PrintInfo;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.core.app.ActivityCompat;
import com.gprinter.command.EscCommand;
import com.calnoren.saas.commons.PrinterSPRT;
import com.calnoren.saas.commons.PrinterZebra;
import com.calnoren.saas.commons.QRCodeUtil;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.pojo.server.Consumer;
import java.io.File;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import java.util.regex.Matcher;

public abstract class BasePrintActivity extends BaseActivity {
    private static final String TAG = "BasePrintActivity";
    /**
     * Static and reassigned in initBluePrint, so the line ending chosen for one device is seen by
     * every instance and by any other class that reads BasePrintActivity.NEW_LINE.
     */
    public static String NEW_LINE = "\n";
    public static final String NULL_SPACE = "";
    private static final String PREFIXFORPD_ONMOVE = "                      ";
    /**
     * Request code for the system enable-Bluetooth dialog; onActivityResult connects to the
     * remembered address on consent and finishes the activity otherwise.
     */
    protected static final int REQUEST_ENABLE_BT = 2;
    /**
     * Key of a locally stored setting read in getBarcode; when its value equals BARCODE_CURRENT
     * the barcode follows the detail's unit, and any other value prints the base barcode.
     */
    protected static final String PRINT_BARCODE_TYPE = "PRINT_BARCODE_TYPE";
    protected static final String BARCODE_BASE = "BARCODE_BASE";
    protected static final String BARCODE_CURRENT = "BARCODE_CURRENT";
    /**
     * Request code handled in onActivityResult, where the returned device_address extra is
     * connected at once.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    public static float SPACE_CHAR_RATE = 1.0f;

    private static final String PRINT_TODAY_SUM_ATG = "PRINT_TODAY_SUM_ATG";
    /**
     * Created in onStart and stopped and set to null in onStop; startPrint treats null as
     * Bluetooth not available and stops there.
     */
    protected BluetoothService mService = null;
    protected BluetoothDevice con_dev = null;
    private AppCache appCache = AppCache.getInstance();
    /**
     * Writer over mService that each print routine recreates before it builds rows; printRows
     * returns without sending while this is null, and printBitmap writes through it directly.
     */
    private BluetoothPrint m_bluetoothPrint;
    protected AlertDialog.Builder builder;
    /**
     * Private preferences file holding the remembered printer address that onCreate reads into
     * address.
     */
    protected SharedPreferences config;
    protected PrintSettingManager printManager;

    /**
     * Barcode and merge options set by subclasses: the picture flag queues a barcode command, the
     * number flag prints the digits, and the multi-products flag makes getSaleBill merge taste
     * sub-goods through combineMultiTaste.
     */
    protected boolean m_bPrintBarcodePic = false;
    protected boolean m_bPrintBarcodeNo = false;
    protected boolean m_bPrintMultiProds = false;
    protected boolean m_bPrintOneTicket = false;
    /**
     * Paper width in millimetres; the code assigns only 58, 76 or 80. It selects column widths,
     * separator lengths, blank-line feeds and image width, starts at 58, and is reset from the
     * device type in initBluePrint and again in connectSuccess.
     */
    private int m_paperWidth = 58;
    /**
     * Queue of text pieces for the ticket being built. Each print routine clears it first,
     * appendPrintRow adds to it, and printRows sends it and clears it; as a copy-on-write list,
     * the loop in printRows iterates a snapshot taken when the loop starts.
     */
    private List<String> m_lstPrintRows = new CopyOnWriteArrayList<>();
    /**
     * MAC address of the remembered printer from preferences; when empty, startPrint shows the
     * dialog instead of printing.
     */
    protected String address;
    protected String deviceName;
    /**
     * When a subclass sets this, launchPrint takes the daily summary rows from the presenter
     * rather than from intent JSON.
     */
    protected TodaySummaryContract.PresenterInterface mPresenter;
    protected boolean slowPrint = false; // 慢速打印标志
    /**
     * Compared with 1 in isForcePrintBaseUnit; filled from the cached print settings in onCreate
     * and it changes the unit price shown on sale and pre-order bills.
     */
    protected int isPrintBaseWholesale = 0; // 是否强制按基础单位打印
    protected AlertDialog dialog;

    /**
     * Device type from PrintSettingManager; initBluePrint and connectSuccess map it to a paper
     * width, and launchPrint uses it to pick the cost agreement layout.
     */
    protected int printType = 0;
    /**
     * Chooses the print routine in launchPrint and many header and footer labels; subclasses set
     * it. The values 111 and 112 are routed to the daily summary tickets and the stock list.
     */
    protected int billType;
    /**
     * Set true in onCreate; connectSuccess restarts printing only when it is true.
     */
    protected boolean isConnectPrint = false;
    /**
     * Remaining order quantities; when non-null, the sale bill prints them after the balance lines
     * through appendLeftQTotal_OrderGoods.
     */
    protected List<OrderGoods> orderGoods = null;
    /**
     * When non-empty, the bottom picture slot of a sale or pre-order bill prints a QR code built
     * from this value instead of the bottom image.
     */
    protected String mScanPayCode = "";

    private ConsumerDao consumerDao;
    private GoodsDao goodsDao;
    private DaoSession daoSession;

    /**
     * Account totals delivered asynchronously by getAccountMoney; null until the service answers,
     * and the balance getters return defaults while it is null.
     */
    private SaleBillService.GetConsumerMoreRetData consumerMoreRetData;

    protected SaleBillDao saleBillDao;
    protected SaleBillDetailDao saleBillDetailDao;
    protected MoveBillDao moveBillDao;
    protected MoveBillDetailDao moveBillDetailDao;
    protected DataTempDao dataTempDao;
    protected AccountDao accountDao;
    /**
     * Guard against overlapping print runs: launchPrint clears it while copies are printing and
     * sets it back after the last copy; onStart also sets it to true.
     */
    protected boolean canPrint;

    /**
     * These three strings are filled by getAccountMoney's callback; a print that runs before the
     * callback finds them empty, and the balance footer then prints 0 for each.
     */
    private String cumulativeDebtStr = ""; // 累计欠款
    private String prePayStr = ""; // 预收款
    private String prePayDebt_leftStr = "";// 预收-欠款=余款

    /**
     * Set by subclasses; when non-null and not equal to "0.00", getTotalAmountWide prints the sale
     * and return totals under the bill amount.
     */
    protected String rejectTotalNumStr;
    protected String saleTotalNumStr;
    /**
     * Read from the intent extra billTypeForPrint in launchPrint; it chooses which summary detail
     * printer runs and is part of the detail tickets' print-count key.
     */
    protected String billTypeForPrint;

    /**
     * 强制按基础单位打印
     *
     * @return
     */
    private boolean isForcePrintBaseUnit() {
        return isPrintBaseWholesale == 1;
    }

    /**
     * Read from print settings in onCreate; when true, operator names carry the username or the
     * operator phone in parentheses.
     */
    protected boolean isPrintUserName = true;
    /**
     * Image paths read in onCreate and printed above and below sale and pre-order bills by
     * printYinZhang; being static, the most recently created activity's values are the ones
     * shared.
     */
    protected static String topPicPath = "";
    protected static String bottomPicPath = "";

    /**
     * Loads print settings and DAO handles, builds the printer-not-set dialog, and for sale and
     * order types starts the asynchronous balance lookup. billType is read as it stands at this
     * point, so a subclass has to set it before calling super.onCreate for the lookup to start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isConnectPrint = true;
        topPicPath = CommonService.getInstance().getTopPicPath();
        bottomPicPath = CommonService.getInstance().getBottomPicPath();
        isPrintBaseWholesale = AppCache.getInstance().getPrintInfo().getIsPrintBaseWholesale();
        config = getSharedPreferences("calnoren_config", Context.MODE_PRIVATE);

        slowPrint = SharedPreferenceUtil.getBoolean(this, "printslowstate", false);
        isPrintUserName = AppCache.getInstance().getPrintInfo().getPrintPhone();
        // A null address leaves initBluePrint without a device to query and makes startPrint show
        // the dialog rather than connect.
        address = config.getString("print_bluetooth_address", null);

        initDao();
        initDialog();

        // Only ORDER, REJECTED_ORDER, NORMAL and REJECTED bills fetch balances, since only the
        // sale bill footer prints them through appendPrePayDebtLeft.
        if (billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.REJECTED_ORDER.getValue()//订单
                || billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.REJECTED.getValue()) {
            getAccountMoney();
        }

    }

    // 打印完成的回调接口
    public interface OnPrintFinishedListener {
        void onPrintFinished();
    }

    /**
     * Notified on the handler's thread after each printed copy, after the last failed connection
     * retry, and when the connection is lost.
     */
    OnPrintFinishedListener mPrintFinishedListener;

    public void setOnPrintFinishedListener(OnPrintFinishedListener mListener) {
        this.mPrintFinishedListener = mListener;
    }


    /**
     * Recreates the Bluetooth service each time the activity becomes visible, because onStop stops
     * it and drops the reference, and reopens the print guard.
     */
    @Override
    public void onStart() {
        super.onStart();
        initBluePrint();
        canPrint = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here closes the connection while the activity is hidden; a startPrint in that
        // window finds mService null and shows the not-available toast.
        if (mService != null) {
            mService.stop();
            mService = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static stock list that printStockInfo reads, so a later stock print needs a
        // freshly filled list.
        if (DataValue.stockGridListForPrint != null) {
            DataValue.stockGridListForPrint = null;
        }
    }

    private void initBluePrint() {

        // The service posts its connection and state messages to mHandler, which is how connection
        // results return to this activity.
        mService = new BluetoothService(this, mHandler);
        printManager = PrintSettingManager.getInstance();
        if (StringUtils.isNotEmpty(address)) {
            //        初始化连接的打印机
            this.con_dev = mService.getDevByMac(address);
            deviceName = con_dev.getName();
            // The stored device's type sets the paper width: types 2 and 3 give 80, 4 and 5 give
            // 76, 0 and 1 give 58; any other type keeps the width set earlier.
            printType = printManager.getPrintType(deviceName);
            //        根据连接的打印类型设置纸张宽度
            if (printType == 2 || printType == 3) {
                m_paperWidth = 80;
            } else if (printType == 4 || printType == 5) {
                m_paperWidth = 76;
            } else if (printType == 0 || printType == 1) {
                m_paperWidth = 58;
            }
        }

        // This name comes from PrintSettingManager, not from the Bluetooth device above, and it
        // drives command clearing and the line ending; with no name, the command strings and
        // NEW_LINE keep their previous values.
        String deviceName = PrintSettingManager.getInstance().getDeviceName();
        if (deviceName == null || deviceName.length() == 0) {
            return;
        }

        // 未知的 不根据TYPE初始化CMD
        if (!PrintSettingManager.getInstance().isKnownDeviceName(deviceName)) {
            clearCmd();

        }
        // zebra
        else if (deviceName.startsWith(PrintSettingManager.DeviceName.ZBRA.getValue())
                || deviceName.startsWith(PrintSettingManager.DeviceName.ZEBRA2.getValue())) {
            clearCmd();
        }

        // Rows queued for an earlier device are dropped before the line ending changes, so no row
        // mixes two endings.
        m_lstPrintRows.clear();


        // Zebra-prefixed names get CR LF line endings; appendPrintRow depends on that ending when
        // it strips the last break before a row starting with the Zebra marker.
        if (deviceName.startsWith(PrintSettingManager.DeviceName.ZBRA.getValue())
                || deviceName.startsWith(PrintSettingManager.DeviceName.ZEBRA2.getValue())) {
            NEW_LINE = "\r\n";
        } else {
            NEW_LINE = "\n";
        }
        PrintSettingManager.getInstance().initLine(deviceName);

    }


    /**
     * Three-character control sequences placed into rows around titles and labels; clearCmd
     * empties all of them for devices with their own protocol, and AppendTitle switches to space
     * padding when the middle-align sequence is empty.
     */
    private String m_cmdBigFont = Character.toString((char) 29) + Character.toString((char) 33)
            + Character.toString((char) 17);
    private String m_cmdNormalFont = Character.toString((char) 29) + Character.toString((char) 33)
            + Character.toString((char) 0);
    private String m_cmdLeftAlign = Character.toString((char) 27) + Character.toString((char) 97)
            + Character.toString((char) 0);
    private String m_cmdRightAlign = Character.toString((char) 27) + Character.toString((char) 97)
            + Character.toString((char) 2);
    private String m_cmdMiddleAlign = Character.toString((char) 27) + Character.toString((char) 97)
            + Character.toString((char) 1);
    private String m_cmdUnderLine = Character.toString((char) 27) + Character.toString((char) 45)
            + Character.toString((char) 2);
    private String m_cmdMoUnderLine = Character.toString((char) 27) + Character.toString((char) 45)
            + Character.toString((char) 0);
    private String m_cmdBold = Character.toString((char) 27) + Character.toString((char) 69)
            + Character.toString((char) 1); // 黑体

    private String m_cmdMoBold = Character.toString((char) 27) + Character.toString((char) 69)
            + Character.toString((char) 0); // 非黑体

    /**
     * Shared parser for the summary JSON extras read by the today-summary routines.
     */
    Gson gson = new Gson();

    /**
     * Built with the no-argument Handler constructor while the activity object is created, so it
     * runs on the main thread. It receives BluetoothService state messages plus the codes 17 and
     * 18 that launchPrint sends before printing and after each copy.
     */
    protected final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BluetoothService.MESSAGE_STATE_CHANGE: // 连接状态变化
                    switch (msg.arg1) {
                        // A finished connection leads to connectSuccess, which sets paper width
                        // and calls startPrint again; that second pass finds the state connected
                        // and goes on to launchPrint.
                        case BluetoothService.STATE_CONNECTED:
                            connectSuccess();
                            break;
                        case BluetoothService.STATE_CONNECTING:
                            Log.d("蓝牙调试", "正在连接.....");
                            break;
                        case BluetoothService.STATE_LISTEN:
                        case BluetoothService.STATE_NONE:
                            Log.d("蓝牙调试", "等待连接.....");
                            break;
                    }
                    break;
                case BluetoothService.MESSAGE_UNABLE_CONNECT: // 连接失败，最多重连两次
                    dismissProgressDialog();
                    // count starts at 0 and rises with each retry, so a failed connection is
                    // retried twice before the failure toast and the finished callback.
                    if (count < 2) {
                        if (mService != null) {
                            showProgressDialog();
                            con_dev = mService.getDevByMac(address);
                            mService.connect(con_dev);
                            count++;
                        }
                    } else {
                        showToast(R.string.msg_conect_failed);
                        // 回调完成
                        if (mPrintFinishedListener != null) {
                            mPrintFinishedListener.onPrintFinished();
                        }
                    }
                    break;
                case BluetoothService.MESSAGE_CONNECTION_LOST:

                    // A dropped link reports completion to the listener without dismissing the
                    // progress dialog.
                    if (mPrintFinishedListener != null) {
                        mPrintFinishedListener.onPrintFinished();
                    }
                    break;
                case 17: // 正在打印
                    showProgressDialog("正在打印");

                    break;
                // Sent from the worker's finally block once per copy, so a listener hears about
                // every copy, not only the last one.
                case 18: // 打印完成
                    dismissProgressDialog();
                    // 回调完成
                    if (mPrintFinishedListener != null) {
                        mPrintFinishedListener.onPrintFinished();
                    }
                    break;
            }
        }
    };

    /**
     * Connection retry counter read and raised by the MESSAGE_UNABLE_CONNECT branch of mHandler.
     */
    private int count = 0;


    /**
     * 初始化弹出框
     */
    private void initDialog() {
        // Dialog shown by startPrint when no printer is remembered or auto print is disabled; its
        // only button closes the activity.
        builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.msg_mess_buleaddress);
        builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog = builder.create();
    }

    private void getAccountMoney() {

        // Asks the service for the consumer's prepay and debt totals, using ids parsed from the
        // intent bill with -1 for missing ones. The answer arrives later through MyHandler; on
        // GET_ACCOUNT_MONEY_OK the three strings are rebuilt in this order because the remaining
        // balance reads the other two.
        SaleBillService.getInstance().getAccountMoney(getConsumerId(), getSettleConsumerId(), new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                switch (msg.what) {
                    case SaleBillService.GET_ACCOUNT_MONEY_OK:
                        consumerMoreRetData = (SaleBillService.GetConsumerMoreRetData) msg.obj;
                        prePayStr = getPrePayStr();

                        cumulativeDebtStr = getCumulativeDebtStrStr();

                        prePayDebt_leftStr = getPrePayDebt_leftStr();


                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * * 预收款--欠款= 余款 值相减
     *
     * @return
     */
    private String getPrePayDebt_leftStr() {
        //存在一方为null 表示默认为0,
        if (StringUtils.isEmpty(prePayStr)) {
            prePayStr = "0";
        }
        //存在一方为null 表示默认为0,
        if (StringUtils.isEmpty(cumulativeDebtStr)) {
            cumulativeDebtStr = "0";
        }
        // Empty inputs are also written back into the fields as "0". Example: prepay 100.00 and
        // debt 30.00 give 70; a debt above the prepay gives a negative balance.
        double preprice = Utils.parseDouble(prePayStr);
        double debtprice = Utils.parseDouble(cumulativeDebtStr);
        double leftprice = Utils.subtract(preprice, debtprice);

        return Utils.formatMoney(leftprice);
    }

    private String getPrePayStr() {
        if (null == consumerMoreRetData) {
            return BasePrintActivity.NULL_SPACE;
        }
        double prePayAmount = consumerMoreRetData.getPrePayAmount();
        String prePayStr = "";

        // Double.MIN_VALUE is compared as a marker value; an amount equal to it yields an empty
        // string, as does a missing response.
        if (!Utils.isTwoDoubleEquals(Double.MIN_VALUE, prePayAmount)) {
            prePayStr = Utils.formatMoney(prePayAmount);
        }
        return prePayStr;
    }

    private String getCumulativeDebtStrStr() {
        if (null == consumerMoreRetData) {
            return "0.0";
        }
        Double debtAmount = consumerMoreRetData.getDebtAmount();
        String cumulativeDebtStr = "0.0";
        // Unlike the prepay string, the default here is "0.0", used when the response or the
        // amount is missing or the amount equals the Double.MIN_VALUE marker.
        if (debtAmount != null && !Utils.isTwoDoubleEquals(Double.MIN_VALUE, debtAmount)) {
            cumulativeDebtStr = Utils.formatMoney(debtAmount);
        }
        return cumulativeDebtStr;
    }

    private Long getConsumerId() {

        // Parses the bill afresh from the intent; an exception, a missing bill or a missing id
        // gives -1, which is what getAccountMoney then sends.
        SaleBill rnSaleBill = null;
        try {
            rnSaleBill = getSaleBill();
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
        }
        Long consumerId = -1l;
        if (rnSaleBill != null) {
            consumerId = rnSaleBill.getConsumerId() != null ? rnSaleBill.getConsumerId() : consumerId;
        }
        return consumerId;
    }

    private Long getSettleConsumerId() {
        SaleBill rnSaleBill = null;
        try {
            rnSaleBill = getSaleBill();
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
        }
        // Same -1 fallback as getConsumerId, taken from the settlement consumer field instead.
        Long consumerId = -1l;
        if (rnSaleBill != null) {
            consumerId = rnSaleBill.getSettleConsumerId() != null ? rnSaleBill.getSettleConsumerId() : consumerId;
        }
        return consumerId;
    }


    /**
     * 有的打印是自定义打印协议，需要清除cmd
     */
    private void clearCmd() {
        // The sequences are set only in their field initialisers, so once cleared they stay empty
        // for every later print of this activity instance.
        m_cmdBigFont = BasePrintActivity.NULL_SPACE;
        m_cmdNormalFont = BasePrintActivity.NULL_SPACE;
        m_cmdLeftAlign = BasePrintActivity.NULL_SPACE;
        m_cmdMiddleAlign = BasePrintActivity.NULL_SPACE;
        m_cmdUnderLine = BasePrintActivity.NULL_SPACE;
        m_cmdMoUnderLine = BasePrintActivity.NULL_SPACE;

        m_cmdBold = BasePrintActivity.NULL_SPACE;
        m_cmdMoBold = BasePrintActivity.NULL_SPACE;
    }

    private void initDao() {

        // All DAOs come from one shared session; onCreate runs this before the balance lookup and
        // before any print can start, so every later lookup has its DAO.
        daoSession = DaoSessionUtil.getDaoSession();
        saleBillDao = daoSession.getSaleBillDao();
        moveBillDao = daoSession.getMoveBillDao();
        accountDao = daoSession.getAccountDao();
        saleBillDetailDao = daoSession.getSaleBillDetailDao();
        moveBillDetailDao = daoSession.getMoveBillDetailDao();
        goodsDao = daoSession.getGoodsDao();
        consumerDao = daoSession.getConsumerDao();
        dataTempDao = daoSession.getDataTempDao();
    }


    private String getLine() {
        // Full-width separator: the dash count is largest for 80 paper, smallest for 58, and in
        // between for 76 or any other width.
        if (m_paperWidth == 80) {
            return "-----------------------------------------------" + NEW_LINE;
        } else if (m_paperWidth == 58) {
            return "--------------------------------" + NEW_LINE;
        } else {
            return "-----------------------------------------" + NEW_LINE;
        }
    }

    private String getDottedLine() {
        // Separator for summary detail tickets; on 58 paper it is shorter than getLine's, and on
        // 80 paper the two are the same.
        if (m_paperWidth == 80) {
            return "-----------------------------------------------" + NEW_LINE;
        } else if (m_paperWidth == 58) {
            return "--------------------------" + NEW_LINE;

        } else {
            return "----------------------------------------" + NEW_LINE;
        }
    }


    /**
     * Returns the barcode to print for a goods id: a null id or unknown goods gives an empty
     * string. With the stored type BARCODE_CURRENT and a unit id, an id starting with P gives the
     * package barcode, M the middle one and anything else the base one; every other setting prints
     * the base barcode.
     */
    private String getBarcode(String currUnitId, Long goodId) {
        String barCode = NULL_SPACE;
        if (goodId != null) {
            Goods goods = goodsDao.load(goodId);
            if (goods == null) {
                return NULL_SPACE;
            }
            String barCodeType = CommonService.getLocal(PRINT_BARCODE_TYPE);
            if (barCodeType.equals(BARCODE_CURRENT) && StringUtils.isNotEmpty(currUnitId)) {


                if (currUnitId.startsWith("P")) {
                    barCode = goods.getPkgBarcode();
                } else if (currUnitId.startsWith("M")) {
                    barCode = goods.getMidBarcode();
                } else {
                    barCode = goods.getBaseBarcode();
                }
            } else {
                barCode = goods.getBaseBarcode();
            }

        }
        return barCode;
    }

    private String getRealBarcode(String currUnitId, Long goodId) {
        String barCode = BasePrintActivity.NULL_SPACE;
        if (goodId != null) {
            Goods goods = goodsDao.loadByRowId(goodId);
            if (goods == null) {
                return BasePrintActivity.NULL_SPACE;
            }
            if (currUnitId.startsWith("P")) {
                barCode = goods.getPkgBarcode();
            } else if (currUnitId.startsWith("M")) {
                barCode = goods.getMidBarcode();
            } else {
                barCode = goods.getBaseBarcode();
            }

        }
        return barCode;
    }

    /**
     * 从intent参数中获取订单对象
     *
     * @return
     */
    private SaleBill getSaleBill() {

        // Each call parses the saleBillJson extra again, so callers get independent objects and
        // merging never touches an earlier result. Details first pass through
        // getSaleBillDetailsOnTaste; with m_bPrintMultiProds set, taste sub-goods are then merged
        // by combineMultiTaste.
        Type typeBill = new TypeToken<SaleBill>() {
        }.getType();
        String strBill = getIntent().getStringExtra("saleBillJson");
        SaleBill saleBill = (SaleBill) Utils.jsonToObj(strBill, typeBill);
        if (saleBill == null) {
            return null;
        }
        List<SaleBillDetail> details = saleBill.getDetails();
        List<SaleBillDetail> saleBillDetails = SaleBillService.getInstance().getSaleBillDetailsOnTaste(details);
        if (this.m_bPrintMultiProds) {
            //合并多种商品
            List<SaleBillDetail> saleBillDetailMulti = combineMultiTaste(saleBillDetails);
            saleBill.setDetails(saleBillDetailMulti);
        } else {
            saleBill.setDetails(saleBillDetails);
        }
        return saleBill;
    }


    /**
     * 根据状态值取调拨单状态名称
     *
     * @param RnBillState
     * @return
     */
    private String getRnMoveBillState(Integer RnBillState) {
        if (null == RnBillState) {
            return NULL_SPACE;
        }

        // Codes outside 0 to 4 and -1 give an empty string, so the header shows no state for them.
        String moveBillState = "";
        switch (RnBillState) {
            case 0:
                moveBillState = "未提交";
                break;
            case 1:
                moveBillState = "待审核";
                break;
            case 2:
                moveBillState = "待出库";
                break;
            case 3:
                moveBillState = "待入库";
                break;
            case 4:
                moveBillState = "已入库";
                break;
            case -1:
                moveBillState = "已取消";
                break;


        }

        return moveBillState;

    }

    /**
     * 根据状态值取单据状态名称
     *
     * @param RnBillState
     * @return
     */
    private String getRnBillState(Integer RnBillState) {
        if (null == RnBillState) {
            return NULL_SPACE;
        }

        // Codes 5 and 6 print the same finished label; unknown codes give an empty string.
        String billState = "";
        switch (RnBillState) {

            case -1:
                billState = "已取消";
                break;
            case 0:
                billState = "未提交";
                break;
            case 1:
                billState = "待审核";
                break;
            case 2:
                billState = "待出库";
                break;
            case 3:
                billState = "待签收";
                break;
            case 4:
                billState = "待入库";
                break;

            case 5:
                billState = "已完成";
                break;
            case 6:
                billState = "已完成";
                break;

        }

        return billState;

    }


    private String getBillState(Integer billType, Integer deliverState, Integer redFlag, Integer arriveFlag, String billStateName) {
        // Passes null as the abort flag, so the terminated labels are never produced by this path;
        // the fourth argument lands in the approve slot.
        return getBillStateByAll(billType, deliverState, redFlag, arriveFlag, null, billStateName);
    }


    /**
     * 获取单据的状态
     */
    private String getBillStateByAll(Integer billType, Integer state, Integer redFlag, Integer approveFlag,
                                     Integer abortFlag, String format) {
        // Precedence, first match wins: red flag 1, abort 1, abort 2, approve 1, then the state
        // label, then approve 0. Example: red flag 1 with format "(%s)" returns "(已红冲)" whatever
        // the state; when nothing matches the result is empty and the format is skipped, so no
        // empty parentheses appear.
        if (billType == null || !Constants.BillType.isBillType(billType)) return "";

        StringBuffer billState = new StringBuffer();
        if (redFlag != null && redFlag.equals(1)) {
            billState.append("已红冲");
        } else if (abortFlag != null && abortFlag.equals(1)) {
            billState.append("已终止");
        } else if (abortFlag != null && abortFlag.equals(2)) {
            billState.append("终止单");
        } else if (approveFlag != null && approveFlag.equals(1)) {
            billState.append("已审核");
        } else if (state != null) {
            // Sale, order and return types map the state through getRnBillState and move bills
            // through getRnMoveBillState; the other listed types only ever add the not-audited
            // label.
            if (billType == Constants.BillType.NORMAL.getValue()
                    || billType == Constants.BillType.ORDER.getValue()
                    || billType == Constants.BillType.REJECTED.getValue()
                    || billType == Constants.BillType.RETURN_ORDER.getValue()
                    || billType == Constants.BillType.REJECTED_ORDER.getValue()) { // saleBill, orderBill
                billState.append(getRnBillState(state));
            } else if (billType == Constants.BillType.MOVE.getValue()) { // moveBill
                billState.append(getRnMoveBillState(state));
            } else if (billType == Constants.BillType.PRE_ORDER.getValue()) { // preOrder
                // Pre-orders and prepay bills show not-audited only when the state differs from
                // the server-audit value and the company does not auto-approve that kind of bill.
                if (!state.equals(Constants.BillState.SERVER_AUDIT.getValue())
                        && !AppCache.getInstance().getCompanyConfig().isAutoApprovePreBill()) {
                    billState.append("未审核");
                }
            } else if (billType == Constants.BillType.PAID.getValue()) { // prepay
                if (!state.equals(Constants.BillState.SERVER_AUDIT.getValue())
                        && !AppCache.getInstance().getCompanyConfig().isAutoApproveConsumerPaidBill()) {
                    billState.append("未审核");
                }
            } else if (billType == Constants.BillType.COST.getValue()) {
                if (!state.equals(Constants.BillState.SERVER_AUDIT.getValue())) {
                    billState.append("未审核");
                }
            } else if (billType == Constants.BillType.PURCHASE_ORDER.getValue()) {
                billState.append("未审核");
            }
        } else if (approveFlag != null && approveFlag.equals(0)) {
            billState.append("未审核");
        }

        if (StringUtils.isNotEmpty(format) && billState.length() > 0) {
            return String.format(format, billState.toString());
        }

        return billState.toString();
    }

    /**
     * 获取打印日期和次数
     */

    private String getPrintDatetTimeAndCount(String billNo) {
        StringBuffer buffer = new StringBuffer();

        // When the setting is 0 nothing is returned and, since the count is read only below, the
        // stored count is not raised either.
        if (!isPrintDateCount()) {
            return buffer.toString();
        }

        // Example: the third print of a bill gives the print time followed by " 3次" and a line
        // break; an empty bill number gives count 0 and only the time.
        int printCount = getPrintCount(billNo);
        buffer.append(getPrintDatetTime());
        if (printCount > 0) {
            buffer.append(" " + String.valueOf(printCount) + "次");
        }
        buffer.append(NEW_LINE);

        return buffer.toString();
    }

    /**
     * 是否需要打印日期和次数
     */
    private boolean isPrintDateCount() {
        return !Integer.valueOf(0).equals(AppCache.getInstance().getPrintInfo().getIsPrintDateAndTimes());
    }

    private int getPrintCount(String billNo) {
        if (StringUtils.isEmpty(billNo)) {
            return 0;
        }

        // Each call raises the stored count by one, so every copy printed in a launchPrint loop
        // counts as a separate print; a first print stores and returns 1.
        int count = 0;

        Map<String, String> map = dataTempDao.loadMap(Constants.DataTempType.PRINT_COUNT.getType(), billNo);
        if (map != null) {
            String strCount = map.get(billNo);
            if (StringUtils.isNotEmpty(strCount)) {
                count = Utils.parseInt(strCount);
            }
        }

        count++;

        // The old row is deleted before the new value is written, so one count row exists per key.
        dataTempDao.delete(Constants.DataTempType.PRINT_COUNT.getType(), billNo);
        DataTemp dataTemp = new DataTemp();
        dataTemp.setType(Constants.DataTempType.PRINT_COUNT.getType());
        dataTemp.setKey(billNo);
        dataTemp.setValue(String.valueOf(count));
        dataTempDao.insertOrUpdate(dataTemp);

        return count;
    }

    /**
     * 获取打印日期时间
     */
    private String getPrintDatetTime() {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("打印时间:" + Utils.getTodayDateTimeStr());

        return strBuffer.toString();
    }

    /**
     * 获取现结、挂账标志
     */
    private String getPaySettleStr(SaleBill bill) {
        if (bill == null) return "";
        // Settle method -1 prints no flag; otherwise the service chooses between the credit and
        // cash labels, wrapped in parentheses.
        if (bill.getSettleMethod() != null && bill.getSettleMethod() == -1) return "";

        String paySettle = SaleBillService.getInstance().isMonthlySettlement(bill.getSettleMethod()) ? "挂账" : "现结";

        return String.format("(%1s)", paySettle);
    }

    /**
     * 获取字符串字节长度
     */
    private int getBytesLength(String msg) {
        return msg.getBytes(Charset.forName("gbk")).length;
    }

    /**
     * getUnitPrice 获得小票中的单价
     */
    private String getUnitPrice(SaleBillDetail saleBillDetail) {
        Double realPrice = saleBillDetail.getRealPrice();
        if (realPrice == null) {
            realPrice = 0.0d;
        }
        // The template ends in %s so a unit suffix can follow the price. Example: forced base
        // unit, real price 24 on a unit with factor 12 and base unit 瓶 gives the formatted 2
        // followed by /瓶. Without forcing, or with price 0, the suffix is empty; price 0 also
        // prints no number at all.
        String priceStr = (realPrice == 0 ? "" : Utils.cutDecimalTailZero(getPriceForMP(saleBillDetail))) + "%s";
        String ret = isForcePrintBaseUnit() && StringUtils.isNotEmpty(saleBillDetail.getBaseUnitName()) && realPrice > 0
                ? String.format(priceStr, "/" + saleBillDetail.getBaseUnitName())
                : String.format(priceStr, "");
        return ret;
    }

    /**
     *  去掉最后一个"; ;"及其后的内容
     * @param row 需要打印的字符串
     * @return 返回修改后的字符串
     */
    private String reduceSpecialString(String row) {
        if (printManager.getDeviceName().equals(PrintSettingManager.DeviceName.QS76.getValue())
                || printManager.getDeviceName().equals(PrintSettingManager.DeviceName.T80.getValue())
                || printManager.getDeviceName().equals(PrintSettingManager.DeviceName.CALNOREN58.getValue())
                || printManager.getDeviceName().startsWith(PrintSettingManager.DeviceName.MPT.getValue())
                || printManager.getDeviceName().startsWith(PrintSettingManager.DeviceName.PRINTER.getValue())
                || printManager.getDeviceName().equals(PrintSettingManager.DeviceName.HS58.getValue())) {
            // Example: "1、A; ;note; ;" becomes "1、A; ;note". Device names outside this list keep
            // the row unchanged.
            int index = row.lastIndexOf(";" + " ;");//只打印到前半部分
            if (index != -1) {
                row = row.substring(0, index);
            }
        }
        return row;
    }

    /**
     * 打印空行
     */
    private void printNullLine() {
        // Three blank lines unless isZBPrint reports true, three more for a QS76 device, then the
        // queue is sent and cleared, so callers place this last.
        if (!PrintSettingManager.getInstance().isZBPrint()) {
            appendPrintRow(NEW_LINE + NEW_LINE + NEW_LINE);
        }
        if (StringUtils.isNotEmpty(deviceName) && deviceName.equals(PrintSettingManager.DeviceName.QS76.getValue())) {
            appendPrintRow(NEW_LINE + NEW_LINE + NEW_LINE);
        }
        printRows();
    }

    /**
     * 打印宽单据
     */
    private void printSaleBillWide() {
        // Runs on the launchPrint worker thread; each copy rebuilds the queue from a fresh parse
        // of the bill.
        m_lstPrintRows.clear();

        m_bluetoothPrint = getBluetoothPrint();

        printManager = PrintSettingManager.getInstance();

        // Normal font and left alignment are queued first, which sets the printer's state before
        // any text; both are empty strings on devices whose commands were cleared.
        appendPrintRow(m_cmdNormalFont);
        appendPrintRow(m_cmdLeftAlign);

        SaleBill saleBill;
        try {
            saleBill = getSaleBill();
        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
            saleBill = null;
        }
        // A parse failure ends the routine with a toast, and nothing is sent for this copy.
        if (saleBill == null) {
            showToast(R.string.error_print_getdata);
            return;
        }

        List<SaleBillDetail> details = saleBill.getDetails();

        // Queued rows are sent before the top image because printBitmap writes bytes directly,
        // bypassing the queue; without this flush the picture would come out before the font
        // commands.
        printRows();
        printYinZhang(true, topPicPath);

        AppendTitle(AppCache.getInstance().getPrintInfo().getCompName());

        StringBuffer buff = new StringBuffer();
        buff.append("单据类型:").append(Constants.getBillTypeByEnumCode(billType).getText());
        // Example: a NORMAL bill in state 2 gets the bill type text followed by "(待出库)".
        buff.append(getBillState(billType, saleBill.getState(), saleBill.getRedFlag(), null, "(%s)"));

        // Widths 58, 76 and 80 share one header; any other width prints no bill number, customer
        // or settlement lines.
        switch (m_paperWidth) {
            case 58:
            case 76:
            case 80:
                appendPrintRow(m_cmdBold + m_cmdUnderLine + buff.toString() + m_cmdMoBold + m_cmdMoUnderLine + NEW_LINE);
                appendPrintRow("单据编号:" + saleBill.getBillNo() + NEW_LINE);
                if (!TextUtils.isEmpty(saleBill.multBillStr)) {
                    appendPrintRow("综合订单:" + saleBill.multBillStr + NEW_LINE);
                }
                appendPrintRow("客户名称:" + saleBill.getConsumerName() + getPaySettleStr(saleBill) + NEW_LINE);
                appendPrintRow("客户电话:" + getConsumerTele(saleBill.getConsumerId(), saleBill.getConsumerPhoneNumber()) + NEW_LINE);

                if (StringUtils.isNotEmpty(getConsumerAddr(saleBill.getConsumerId(), saleBill))) {
                    appendPrintRow("客户地址:" + getConsumerAddr(saleBill.getConsumerId(), saleBill) + NEW_LINE);
                }

                // The settlement unit line appears only when multi-consumer settlement is enabled
                // and a settlement name exists.
                if (AppCache.getInstance().getCompanyConfig().isAllowMultiConsumerSettle()
                        && StringUtils.isNotEmpty(saleBill.getSettleConsumerName())) {
                    appendPrintRow("结算单位:" + saleBill.getSettleConsumerName() + NEW_LINE);
                }
                break;
            default:
                break;
        }

        if (billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.REJECTED.getValue()
                || billType == Constants.BillType.ORDER.getValue()
                || billType == Constants.BillType.RETURN_ORDER.getValue()
                || billType == Constants.BillType.REJECTED_ORDER.getValue()) {
            buff = new StringBuffer();
            String tempStr = saleBill.getWarehouseName();
            if (StringUtils.isEmpty(tempStr)) {
                tempStr = "";
            }
            buff.append("仓库:" + tempStr + NEW_LINE);
            appendPrintRow(buff.toString());
        }

        appendPrintRow("操作时间:" + saleBill.getWorkTime() + NEW_LINE);

        //开始打印时间和次数
        appendPrintRow(getPrintDatetTimeAndCount(saleBill.getBillNo()));

        appendPrintRow(getLine());

        // PrintTableHelper supplies the title table and the column layouts for this width, bill
        // type and state; commonContentRow lays out the numeric row of each detail.
        PrintTableHelper.TableInfo tableRow = PrintTableHelper.buildBillTableTitle(m_paperWidth, billType, saleBill.getState());
        appendPrintRow(tableRow.titleTable.getTableText());
        int index = 0;
        for (SaleBillDetail saleBillDetail : details) {
            // Semicolons are stripped from the name because Table2 splits rows on ';', and a name
            // containing one would shift every later column.
            removeSemicolonFromGoodsName(saleBillDetail);
            Table2 table2 = new Table2(null, ";", tableRow.commonContentRow);
            // 序号-货品-数量-单位-金额
            index++;
            String strTemp = index + "、";
            Double quantity = saleBillDetail.getQuantity();
            Double amount = saleBillDetail.getSubAmount();
            String tempRemark = saleBillDetail.getRemark();
            // A zero subtotal with no remark marks the line as a free item; Double.equals makes a
            // null subtotal never match.
            if (Double.valueOf(0).equals(saleBillDetail.getSubAmount()) && StringUtils.isEmpty(saleBillDetail.getRemark())) {//必须同时满足
                tempRemark = getString(R.string.msg_add_product);
            }
            if (null == tempRemark) {
                tempRemark = "";
            }
            // 商品名称带上赠品类型
            String saleBillDetailGoodsName = saleBillDetail.getGoodsName();
            // With no promotion detail attached, the present-type label comes from the attachment
            // number; otherwise from the promotion detail's own flags.
            if (saleBillDetail.getpDetail() == null) {
                saleBillDetailGoodsName = getGoodNameWithPresentType(saleBillDetailGoodsName, saleBillDetail.getDetailAttachmentNum());
            } else {
                saleBillDetailGoodsName = getGoodNameWithPresentType(saleBillDetailGoodsName, saleBillDetail.getpDetail());
            }
            switch (m_paperWidth) {
                // On 58 paper the numbered name and the remark get a table row of their own, and
                // the numeric row follows below it.
                case 58: {
                    Table2 table2Temp = new Table2(null, ";", tableRow.goodsRow58);

                    // Return lines are forced negative whatever their stored sign: a quantity of 3
                    // or -3 both print as -3, and the subtotal is treated the same way.
                    if (isRejectInSalebill(saleBillDetail)) {
                        strTemp += "(退)" + saleBillDetailGoodsName;
                        quantity = quantity != null ? Utils.getAbsDouble(quantity) * -1 : null;
                        amount = amount != null ? Utils.getAbsDouble(amount) * -1 : null;
                    } else {
                        strTemp += saleBillDetailGoodsName;
                    }

                    String tempStr2 = "";
                    if (StringUtils.isEmpty(saleBillDetail.getRemark())) {
                        tempStr2 = "";
                    } else {
                        tempStr2 = saleBillDetail.getRemark();
                    }

                    // The "; ;" separators around the remark give the cells name, spacer, remark,
                    // spacer for the goodsRow58 layout.
                    strTemp = strTemp + "; ;";
                    if (Double.valueOf(0).equals(saleBillDetail.getSubAmount())) {
                        strTemp += tempRemark;
                    } else if (Integer.valueOf(1).equals(saleBillDetail.getIsBack())) {//是否退订单
                        tempRemark = getString(R.string.msg_add_preorderproduct);
                        strTemp += tempRemark;
                    } else {
                        strTemp += tempStr2;
                    }
                    strTemp += "; ;";

                    table2Temp.addRow(strTemp);
                    appendPrintRow(table2Temp.getTableText());

                }
                break;
                // On 76 paper the name is written as plain text, with the barcode digits in
                // brackets before it whenever barcode-number printing is on and a barcode exists.
                case 76: {
                    StringBuilder sb = new StringBuilder();
                    String barCode = getBarcode(saleBillDetail.getCurrUnitId(), saleBillDetail.getGoodsId());
                    if ((m_bPrintBarcodePic || m_bPrintBarcodeNo) && StringUtils.isNotEmpty(barCode)) {
                        if (m_bPrintBarcodePic) {
                            if (m_bPrintBarcodeNo) {
                                sb.append("【").append(barCode).append("】");
                            }
                        } else {
                            sb.append("【").append(barCode).append("】");
                        }
                    }

                    if (isRejectInSalebill(saleBillDetail)) {
                        strTemp += "(退)" + sb + saleBillDetailGoodsName;
                        quantity = quantity != null ? Utils.getAbsDouble(quantity) * -1 : null;
                        amount = amount != null ? Utils.getAbsDouble(amount) * -1 : null;
                    } else {
                        strTemp += sb + saleBillDetailGoodsName;
                    }
                    appendPrintRow(strTemp);
                    appendPrintRow(NEW_LINE);
                    break;
                }
                default:
                    if (isRejectInSalebill(saleBillDetail)) {
                        strTemp += "(退)" + saleBillDetailGoodsName;
                        quantity = quantity != null ? Utils.getAbsDouble(quantity) * -1 : null;
                        amount = amount != null ? Utils.getAbsDouble(amount) * -1 : null;
                    } else {
                        strTemp += saleBillDetailGoodsName;
                    }
                    appendPrintRow(strTemp);
                    appendPrintRow(NEW_LINE);
                    break;
            }
            // Cells are collected in the shared PrintSettingManager row: an empty first cell, the
            // packing text from getGoods, quantity with unit, unit price, total, and on 76 and 80
            // paper the remark.
            printManager.newRow();
            printManager.addField("");
            printManager.addField(getGoods(saleBillDetail.getGoodsId()));//名字
            String s = Utils.cutDecimalTailZero(Utils.formatQuantityForNormal(quantity)) + saleBillDetail.getCurrUnitName();
            printManager.addField(s); //数量

            String singleprice = getUnitPrice(saleBillDetail);
            printManager.addField(singleprice);

            String total = "";
            if (amount != null) {
                total = Utils.formatMoney(amount);
            }
            // 58 paper drops a ".00" tail to save width: "12.00" prints as "12", while "12.50"
            // stays as it is.
            if (m_paperWidth == 58) {
                if (total.endsWith(".00")) {
                    total = total.substring(0, total.length() - 3);
                }
                printManager.addField(total);
            } else {
                printManager.addField(total);
            }

            switch (m_paperWidth) {
                case 58:
                    break;
                case 80:
                case 76:
                    printManager.addField(tempRemark);//备注
                    break;
            }
            // The row text passes through reduceSpecialString, which may cut the last "; ;" part
            // for some devices, before Table2 lays it out.
            table2.addRow(reduceSpecialString(printManager.rowToString()));
            appendPrintRow(table2.getTableText());

            String barCode = "";
            // A merged taste row prints the parent's barcode, set during getMultiTasteParentInfo.
            if (m_bPrintMultiProds && saleBillDetail.isNeedCombine()) {
                barCode = saleBillDetail.getParentBarCode();
            } else {
                barCode = getBarcode(saleBillDetail.getCurrUnitId(), saleBillDetail.getGoodsId());
            }
            if (StringUtils.isEmpty(barCode)) {
                barCode = "";
            }

            // With pictures on, a barcode command row is queued, then the digits if enabled; 76
            // paper skips the digits and the break here because the digits already precede the
            // name. Without pictures, 76 paper adds nothing here and other widths print the label
            // and digits.
            if ((m_bPrintBarcodePic || m_bPrintBarcodeNo) && StringUtils.isNotEmpty(barCode)) {//打印动态条码
                if (m_bPrintBarcodePic) {
                    appendPrintRow(BluetoothPrint.getBarcodeCmdText(barCode));
                    if (m_bPrintBarcodeNo && m_paperWidth != 76) {
                        appendPrintRow(barCode);
                    }
                    if (m_paperWidth != 76) {
                        appendPrintRow(NEW_LINE);
                    }
                } else {
                    if (m_paperWidth != 76) {
                        String tiaoma = getResources().getString(R.string.text_tiaoma);
                        appendPrintRow(tiaoma + barCode);
                        appendPrintRow(NEW_LINE);
                    }
                }
            }

            // Empty dates and "1970-01-01" are skipped. The 22-space prefix is shortened by the
            // shelf-life text length plus 2: a 4-character shelf life leaves 16 spaces, none
            // leaves 20.
            String prodDateStr = saleBillDetail.getProductionDate();
            if (StringUtils.isNotEmpty(prodDateStr) && !"1970-01-01".equals(prodDateStr)) {
                String shelfLife = getShelfLife(saleBillDetail.getGoodsId());
                String prefix = "                      ";
                prefix = getPrefixForProductionDate(prefix, shelfLife.length()+2);
                appendPrintRow(prefix + prodDateStr);
                if (StringUtils.isNotEmpty(shelfLife)) {
                    appendPrintRow(" " + shelfLife);
                }
                appendPrintRow(NEW_LINE);
            }
        }

        // Footer order: separator, line count with total quantity, payment lines by bill type,
        // account lines, balance, remaining order quantities, salesman, deliverer, remark and the
        // configured bottom lines.
        appendDivider();
        appendSize_saleBillDetail(details);
        appendPayFootWide(saleBill);

        // Each account carries its ready-made text in lineStr, printed one per line.
        if (saleBill.getAccounts() != null && saleBill.getAccounts().size() != 0) {
            for (Account a : saleBill.getAccounts()) {
                appendPrintRow(a.lineStr + NEW_LINE);
            }
        }

        //上次预收款余额
        appendPrePayDebtLeft();

        // The remaining-quantity block needs orderGoods set by the subclass;
        // appendLeftQTotal_OrderGoods also skips an empty list.
        if (orderGoods != null) {
            appendDivider();
            appendLeftQTotal_OrderGoods(m_paperWidth);
        }

        appendDivider();

        appendSaleMan(saleBill.getWorkOperName(), saleBill.getWorkOperPhone(), saleBill.getApproveFlag());

        appendDeliveryMan(saleBill);

        //备注
        appendRemark_saleBill(saleBill);

        appendFoot();

        // Text is flushed before the bottom image for the same ordering reason as the top image;
        // printNullLine then feeds paper and flushes once more.
        printRows();

        printYinZhang(false, bottomPicPath);

        printNullLine();
    }

	/**
	 * 获取调拨单
	 *
	 * @return
	 */
	private MoveBill getMoveBill() {

		// The moveBillJson extra is parsed on each call, giving a fresh MoveBill.
		String jsonMoveBill = getIntent().getStringExtra("moveBillJson");
		java.lang.reflect.Type type = new TypeToken<MoveBill>() {
		}.getType();
		MoveBill moveBill = Utils.jsonToObj(jsonMoveBill, type);
		return moveBill;

	}

	/**
	 * 获取单据打印行
	 *
	 * @return
	 */
	public String getPrintFooterStatitData(List<PurchaseBillDetail> purchaseBillDetails) {
		if (purchaseBillDetails == null || purchaseBillDetails.isEmpty()) {
			return "";
		}
		// Example: rows of 3箱, 2瓶 and 1箱 give "共3行 " followed by 4箱 and 2瓶 with nothing between
		// the units. A null row still counts in the row total; units with an empty name or a total
		// of 0 or less are left out, and HashMap iteration leaves the unit order unfixed.
		StringBuilder builder = new StringBuilder();
		builder.append("共").append(purchaseBillDetails.size()).append("行").append(" ");

		Map<String, Double> unitMap = new HashMap<>();
		for (int i = 0, size = purchaseBillDetails.size(); i < size; i++) {
			PurchaseBillDetail purchaseBillDetail = purchaseBillDetails.get(i);
			if (purchaseBillDetail != null) {
				String unitName = purchaseBillDetail.getCurrUnitName();
				Double quantity = unitMap.get(unitName);
				if (quantity == null) {
					quantity = 0D;
				}
				quantity = quantity + purchaseBillDetail.getQuantity();
				unitMap.put(unitName, quantity);
			}
		}

		Iterator<Map.Entry<String, Double>> iterator = unitMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Double> entry = iterator.next();
			String unitName = entry.getKey();
			double quantity = entry.getValue();
			if (!StringUtils.isEmpty(unitName) && quantity > 0) {
				builder.append(NumberUtils.formatMax4(quantity)).append(unitName);
			}
		}

		return builder.toString();
	}

	/**
	 * 打印调拨单
	 */
	private void printMoveBill() {

		m_lstPrintRows.clear();
		// Unlike the sale routines, this one sends nothing before the header and prints no top or
		// bottom image.
		this.m_bluetoothPrint = new BluetoothPrint(mService);
		printManager = PrintSettingManager.getInstance();

		MoveBill moveBill = getMoveBill();
		List<MoveBillDetail> lstMoveBillDetail = moveBill.getDetails();

		AppendTitle(AppCache.getInstance().getPrintInfo().getCompName());
		// 获取单据状态
		String billState = getBillState(billType, moveBill.getState(), moveBill.getRedFlag(), moveBill.getApproveFlag(),
				"(%s)");
		// 获取单据类型
		String sBill = "";
		sBill = Constants.getBillTypeByEnumCode(billType).getText();
		AppendBillType("单据类型:" + sBill + billState);

		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("单据编号:" + moveBill.getBillNo() + NEW_LINE);
		strBuffer.append("操作时间:" + moveBill.getWorkTime() + NEW_LINE);
		// The operator line shows the logged-in user, with the username in parentheses when
		// isPrintUserName is set.
		User m_User = AppCache.getInstance().getUser();
		String username = m_User.getRealname();
		strBuffer.append("操作员:" + (isPrintUserName ? (username + " (" + m_User.getUsername() + ")") : username) + NEW_LINE);
		strBuffer.append("调出仓:" + moveBill.getOutWarehouseName() + NEW_LINE);
		strBuffer.append("调入仓:" + moveBill.getInWarehouseName() + NEW_LINE);
		strBuffer.append(getPrintDatetTimeAndCount(moveBill.getBillNo()));
		appendPrintRow(strBuffer.toString());

		appendPrintRow(getLine());

		// The quantity column title follows the move state: 4 gives 入库, 3 gives 出库, anything else
		// 订单.
		String redstate = "";
		Integer state = moveBill.getState();
		if (state != null && state == 4) {// 入库
			redstate = "入库";
		} else if (state != null && state == 3) {// 出库
			redstate = "出库";
		} else {
			redstate = "订单";
		}
		// 变量定义
		String title = "";
		String strRow1 = "商品; ;" + redstate + "数量";

		title = "商品; ;" + redstate + "数量";
		int nNumber = 0;

		// 详细信息
		for (MoveBillDetail MBDetail : lstMoveBillDetail) {
			removeSemicolonFromGoodsName(MBDetail);

			// Column widths total 48, 32 and 44 characters for 80, 58 and other widths: name, a
			// one-character gap, then quantity.
			int[] colsWidth = new int[] {};
			if (m_paperWidth == 80) {
				colsWidth = new int[] { 39, 1, 8 };
			} else if (m_paperWidth == 58) {
				colsWidth = new int[] { 23, 1, 8 };
			} else {
				colsWidth = new int[] { 35, 1, 8 };
			}

			// Only the first item's table carries the title, so the column header prints once
			// above the first item.
			Table2 table = nNumber == 0 ? new Table2(title, ";", colsWidth) : new Table2(null, ";", colsWidth);
			strRow1 = ++nNumber + "、";
			strRow1 += MBDetail.getGoodsName() + "; ;";
			strRow1 += Utils.cutDecimalTailZero(Utils.formatQuantityForNormal(MBDetail.getQuantity()))
					+ MBDetail.getCurrUnitName();
			table.addRow(strRow1);
			appendPrintRow(table.getTableText());

			String sBarcode = getBarcode(MBDetail.getCurrUnitId(), MBDetail.getGoodsId());

			if ((m_bPrintBarcodePic || m_bPrintBarcodeNo) && StringUtils.isNotEmpty(sBarcode)) {
				if (m_bPrintBarcodePic) {
					appendPrintRow(BluetoothPrint.getBarcodeCmdText(sBarcode));

					if (m_bPrintBarcodeNo) {
						appendPrintRow(sBarcode);
					}
					appendPrintRow(NEW_LINE);
				} else {
					appendPrintRow(getResources().getString(R.string.text_tiaoma) + sBarcode);
					appendPrintRow(NEW_LINE);
				}
			}

			// Same production-date rule as sale bills: empty or "1970-01-01" is skipped, and the
			// 22-space prefix is shortened by the shelf-life text length plus 2.
			if (StringUtils.isNotEmpty(MBDetail.getProductionDate())
					&& !"1970-01-01".equals(MBDetail.getProductionDate())) {
				String shelfLife = getShelfLife(MBDetail.getGoodsId());
				appendPrintRow(getPrefixForProductionDate("                      ", shelfLife.length() + 2)
						+ MBDetail.getProductionDate());// 打印生产日期
				if (StringUtils.isNotEmpty(shelfLife)) {
					appendPrintRow(" " + shelfLife);
				}
				appendPrintRow(NEW_LINE);
			}
		}

		appendPrintRow(getLine());

		StringBuffer bottomBuffer = new StringBuffer();
		if (StringUtils.isNotEmpty(moveBill.getRemark())) {// 备注
			bottomBuffer.append("备注:" + moveBill.getRemark() + NEW_LINE);
		}
		// The total quantity text comes from the move detail DAO for the printed list.
		bottomBuffer.append("共" + lstMoveBillDetail.size() + "行  " + moveBillDetailDao.getTotalQuantity(lstMoveBillDetail));
		bottomBuffer.append(NEW_LINE);
		// A separator precedes the configured bottom lines only when at least one of them is set.
		if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName1())
				|| StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName2())
				|| StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName3())) {
			bottomBuffer.append(getLine());
		}
		if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName1())) {
			bottomBuffer.append(AppCache.getInstance().getPrintInfo().getBottomName1() + NEW_LINE);
		}
		if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName2())) {
			bottomBuffer.append(AppCache.getInstance().getPrintInfo().getBottomName2() + NEW_LINE);
		}
		if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName3())) {
			bottomBuffer.append(AppCache.getInstance().getPrintInfo().getBottomName3() + NEW_LINE);
		}
		bottomBuffer.append(getLine());
		appendPrintRow(bottomBuffer.toString());

		printRows();
		// 打印空行
		printNullLine();
	}

	/**
	 * 打印订货单（宽格式）
	 */
	private void printPreOrderBillWide() {

		m_lstPrintRows.clear();
		this.m_bluetoothPrint = getBluetoothPrint();
		printManager = PrintSettingManager.getInstance();

		SaleBill saleBill = null;
		try {
			saleBill = getSaleBill();
		} catch (Exception e) {
			Log.e("BasePrintActivity", "error = " + e.getMessage());
		}

		if (null == saleBill) {
			showToast(R.string.error_print_getdata);
			return;
		}

		List<SaleBillDetail> lstSaleBillDetail = saleBill.getDetails();
		// 打印单据控制
		if (!SaleBillService.getInstance().isPostToServer(saleBill)) {
			appendPrintRow("该单据未提交成功，");
			appendPrintRow("请妥善保管此单据，以防数据丢失" + NEW_LINE + NEW_LINE + NEW_LINE);
		}

		printRows();
		// 打印顶部图片
		printYinZhang(true, topPicPath);

		AppendTitle(AppCache.getInstance().getPrintInfo().getCompName());
		// On 80 paper customer name and phone share one 9,14,2,9,14 row (48 columns), then the
		// bold bill type is padded with spaces to 25 bytes so the bill number table follows on the
		// same line.
		if (m_paperWidth == 80) {
			Table2 table = new Table2(null, ";", new int[] { 9, 14, 2, 9, 14 });
			String title = "客户名称:;" + saleBill.getConsumerName() + ";" + "  ;" + "客户电话:;"
					+ getConsumerTele(saleBill.getConsumerId(), saleBill.getConsumerPhoneNumber()) + ";";
			table.addRow(title);
			appendPrintRow(table.getTableText());

			// 获取单据状态
			String billState = getBillStateByAll(billType, saleBill.getState(), saleBill.getRedFlag(),
					saleBill.getApproveFlag(), saleBill.getAbortFlag(), "(%s)");
			String sBill = "单据类型:订货单" + billState;
			appendPrintRow(getBoldAndUnderLineStr(sBill));
			appendPrintRow(Utils.getWhiteSpace(25 - Utils.getByteLength(sBill)));

			table = new Table2(null, ";", new int[] { 9, 14 });
			title = "单据编号:;" + saleBill.getBillNo() + ";";
			table.addRow(title);
			appendPrintRow(table.getTableText());
		} else {
			appendPrintRow("客户名称:" + saleBill.getConsumerName() + NEW_LINE);
			appendPrintRow(
					"客户电话:" + getConsumerTele(saleBill.getConsumerId(), saleBill.getConsumerPhoneNumber()) + NEW_LINE);
			// 获取单据状态
			String billState = getBillStateByAll(billType, saleBill.getState(), saleBill.getRedFlag(),
					saleBill.getApproveFlag(), saleBill.getAbortFlag(), "(%s)");
			AppendBillType("单据类型:订货单" + billState);

			appendPrintRow("单据编号:" + saleBill.getBillNo() + NEW_LINE);
		}
		appendPrintRow("操作时间:" + saleBill.getWorkTime() + NEW_LINE);
		appendPrintRow(getPrintDatetTimeAndCount(saleBill.getBillNo()));
		appendPrintRow(getLine());

		int[] colsWidth;
		String title;

		// Detail widths: 80 paper uses 11 cells totalling 48, 58 uses 9 totalling 32 with no
		// remark cell, other widths 11 totalling 42.
		if (m_paperWidth == 80) {
			colsWidth = new int[] { 5, 1, 8, 1, 8, 1, 8, 1, 8, 1, 6 };
			title = "商品; ;箱容; ;数量; ;单价; ;金额; ;备注";
		} else if (m_paperWidth == 58) {
			colsWidth = new int[] { 4, 1, 5, 1, 6, 1, 8, 1, 5 };
			title = "商品; ;箱容; ;数量; ;单价; ;金额;";
		} else {
			colsWidth = new int[] { 5, 1, 7, 1, 6, 1, 5, 1, 8, 1, 6 };
			title = "商品; ;箱容; ;数量; ;单价; ;金额; ;备注";
		}
		Table2 table = new Table2(title, ";", colsWidth);
		appendPrintRow(table.getTableText());

		int nNumber = 0;
		// 详细信息
		for (SaleBillDetail sBDetail : lstSaleBillDetail) {
			removeSemicolonFromGoodsName(sBDetail);

			table = new Table2(null, ";", colsWidth);
			String strGood = String.valueOf(++nNumber) + "、";
			Double dQuantity = sBDetail.getQuantity();
			Double nSubAmount = sBDetail.getSubAmount();
			String sGoods = sBDetail.getGoodsName();
			// On 58 paper the numbered name and remark take their own 25,1,6 row; wider paper
			// prints the name as a plain line.
			if (m_paperWidth == 58) {
				// 商品名与备注单独占一行
				Table2 goodsTable = new Table2(null, ";", new int[] { 25, 1, 6 });
				strGood = BasePrintActivity.this.isRejectInSalebill(sBDetail) ? strGood + "(退)" + sGoods
						: strGood + sGoods;
				strGood = strGood + "; ;" + (StringUtils.isEmpty(sBDetail.getRemark()) ? "" : sBDetail.getRemark());
				strGood += "; ;";
				goodsTable.addRow(strGood);
				appendPrintRow(goodsTable.getTableText());
				if (BasePrintActivity.this.isRejectInSalebill(sBDetail)) {
					// 退货数量与金额打成负数
					if (dQuantity != null) {
						dQuantity = Utils.getAbsDouble(dQuantity);
						dQuantity = dQuantity * -1;
					}
					if (nSubAmount != null) {
						nSubAmount = Utils.getAbsDouble(nSubAmount);
						nSubAmount = nSubAmount * -1;
					}
				}
			} else {
				strGood = BasePrintActivity.this.isRejectInSalebill(sBDetail) ? strGood + "(退)" + sGoods
						: strGood + sGoods;
				appendPrintRow(strGood);
				appendPrintRow(NEW_LINE);
				if (BasePrintActivity.this.isRejectInSalebill(sBDetail)) {
					// 退货数量与金额打成负数
					if (dQuantity != null) {
						dQuantity = Utils.getAbsDouble(dQuantity);
						dQuantity = dQuantity * -1;
					}
					if (nSubAmount != null) {
						nSubAmount = Utils.getAbsDouble(nSubAmount);
						nSubAmount = nSubAmount * -1;
					}
				}
			}

			String barcode = "";
			if (StringUtils.isEmpty(sBDetail.getRemark())) {
				barcode = "";
			} else {
				barcode = sBDetail.getRemark();
			}

			// A remark equal to the display-goods label is kept; otherwise a null or zero subtotal
			// replaces it with the free-item label.
			if (BasePrintActivity.this.getString(R.string.msg_add_show).equals(barcode)) {
				barcode = getString(R.string.msg_add_show);
			} else {
				if (sBDetail.getSubAmount() == null || sBDetail.getSubAmount().doubleValue() == 0d) {// 赠品
					barcode = getString(R.string.msg_add_product);
				}
			}
			String printedrow;

			// 开始拼装打印数据
			printManager.newRow();
			printManager.addField("");
			printManager.addField(getGoods(sBDetail.getGoodsId()));

			printManager.addField(Utils.cutDecimalTailZero(Utils.formatQuantityForNormal(dQuantity))
					+ sBDetail.getCurrUnitName());
			// Real price 0 leaves the price cell empty; the price is unboxed here, so each detail
			// needs a non-null real price.
			printManager.addField((sBDetail.getRealPrice().doubleValue() == 0d ? ""
					: Utils.cutDecimalTailZero(getPriceForMP(sBDetail))) + "%s");

			String str = nSubAmount != null ? Utils.formatMoney(nSubAmount) : "";
			if (m_paperWidth == 58 && str.endsWith(".00")) {
				str = str.substring(0, str.length() - 3);
			}
			printManager.addField(str);

			// 预订限售
			if (sBDetail.isPreOrder()) {
				barcode = getString(R.string.msg_add_preorderproduct);
			}
			// 备注
			if (m_paperWidth == 80 || m_paperWidth == 76) {
				printManager.addField(barcode);
			}
			printedrow = printManager.rowToString();
			// Unlike getUnitPrice, the base-unit suffix here depends on a positive subtotal rather
			// than a positive price.
			if (isForcePrintBaseUnit() && StringUtils.isNotEmpty(sBDetail.getBaseUnitName()) && sBDetail.getSubAmount() != null
					&& sBDetail.getSubAmount().doubleValue() > 0) {
				// Only the first "%s", the one ending the price field, is replaced; the rest of the
				// row is kept as it is.
				table.addRow(printedrow.replaceFirst("%s", Matcher.quoteReplacement("/" + sBDetail.getBaseUnitName())));
			} else {
				table.addRow(printedrow.replaceFirst("%s", ""));
			}
			appendPrintRow(table.getTableText());

			String sBarcode = getBarcode(sBDetail.getCurrUnitId(), sBDetail.getGoodsId());

			if ((m_bPrintBarcodePic || m_bPrintBarcodeNo) && StringUtils.isNotEmpty(sBarcode)) {
				if (m_bPrintBarcodePic) {
					appendPrintRow(BluetoothPrint.getBarcodeCmdText(sBarcode));

					if (m_bPrintBarcodeNo) {
						appendPrintRow(sBarcode);
					}
					appendPrintRow(NEW_LINE);
				} else {
					appendPrintRow(getResources().getString(R.string.text_tiaoma) + sBarcode);
					appendPrintRow(NEW_LINE);
				}
			}
			if (StringUtils.isNotEmpty(sBDetail.getProductionDate())
					&& !"1970-01-01".equals(sBDetail.getProductionDate())) {
				appendPrintRow("                      " + sBDetail.getProductionDate());// 打印生产日期
				appendPrintRow(NEW_LINE);
			}
		}

		appendPrintRow(getLine());

		StringBuffer buffer = new StringBuffer();
		// 单据统计
		appendPrintRow("共" + lstSaleBillDetail.size() + "行  " + saleBillDetailDao.getTotalQuantity(billType, lstSaleBillDetail));
		appendPrintRow(NEW_LINE);

		// 总价，优惠，欠款，收款，备注
		String money;

		money = "总额:" + Utils.formatMoney(saleBill.getTotalAmount());
		appendPrintRow(money + NEW_LINE);
		// Discount and debt lines appear only when non-null and non-zero; they are buffered and
		// printed after the received amount.
		if (saleBill.getNowDiscountAmount() != null && 0d != saleBill.getNowDiscountAmount()) {
			money = "优惠:" + Utils.formatMoney(saleBill.getNowDiscountAmount()) + NEW_LINE;
			buffer.append(money);
		}
		if (saleBill.getNowLeftAmount() != null && 0d != saleBill.getNowLeftAmount()) {
			money = "欠款:" + Utils.formatMoney(saleBill.getNowLeftAmount()) + NEW_LINE;
			buffer.append(money);
		}

		// 收款账户
		String payAccount1 = "";
		Double payamount = 0.0;
		String payAccount2 = "";
		Double dRealGather = 0d;
		// An account counts only when both its id and name are set, and a null amount counts as 0.
		// Example: 50 on account one and 30 on account two print a received total of 80 followed
		// by both account amounts.
		if (saleBill.getPay1AccountId() != null && saleBill.getPay1AccountName() != null) {
			payamount = saleBill.getPay1Amount() != null ? saleBill.getPay1Amount() : 0;
			payAccount1 = saleBill.getPay1AccountName() + ":" + Utils.formatMoney(payamount);
			dRealGather += payamount;
		}
		if (saleBill.getPay2AccountId() != null && saleBill.getPay2AccountName() != null) {
			payamount = saleBill.getPay2Amount() != null ? saleBill.getPay2Amount() : 0;
			dRealGather += payamount;
			payAccount2 = saleBill.getPay2AccountName() + ":" + Utils.formatMoney(payamount);
		}
		appendPrintRow("已收:" + Utils.formatMoney(dRealGather));
		appendPrintRow("  " + payAccount1 + "  " + payAccount2 + NEW_LINE);

		if (StringUtils.isNotEmpty(saleBill.getRemark())) {// 备注
			buffer.append("备注:" + saleBill.getRemark() + NEW_LINE);
		}
		if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName1())
				|| StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName2())
				|| StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName3())) {
			buffer.append(getLine());
		}
		if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName1())) {
			buffer.append(AppCache.getInstance().getPrintInfo().getBottomName1() + NEW_LINE);
		}
		if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName2())) {
			buffer.append(AppCache.getInstance().getPrintInfo().getBottomName2() + NEW_LINE);
		}
		if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName3())) {
			buffer.append(AppCache.getInstance().getPrintInfo().getBottomName3() + NEW_LINE);
		}
		buffer.append(getLine());
		appendPrintRow(buffer.toString());

		// 执行人信息
		appendSaleMan(saleBill.getWorkOperName(), saleBill.getWorkOperPhone(), saleBill.getApproveFlag());
		appendPrintRow(getLine());

		printRows();

		// 打印底部图片
		printYinZhang(false, bottomPicPath);

		// 打印空行
		printNullLine();
	}

    /** 打印收款单 */
    private void printGetMoneyBill() {
        m_lstPrintRows.clear();
        m_bluetoothPrint = getBluetoothPrint();
        PaidService paidService = new PaidService();
        // initCurrentObject has to return a SaleBill carrying paid-bill details here; it is
        // converted into a ConsumerPaidBill whose totals fill the footer.
        SaleBill OBJ = (SaleBill) initCurrentObject();
        List<ConsumerPaidBillDetail> lstDet = OBJ.getPaidBillDetails();
        ConsumerPaidBill consumerPaidBill = new ConsumerPaidBill();
        paidService.converC2S(consumerPaidBill, OBJ);

        // title
        AppendTitle(AppCache.getInstance().getPrintInfo().getCompName());

        // With multi-consumer settlement enabled, the same name is labelled as settlement unit
        // instead of customer.
        if (AppCache.getInstance().getCompanyConfig().isAllowMultiConsumerSettle()) {
            appendPrintRow("结算单位:" + OBJ.getConsumerName() + NEW_LINE);
        } else {
            appendPrintRow("客户名称:" + OBJ.getConsumerName() + NEW_LINE);
        }

        appendPrintRow("客户电话:" + getConsumerTele(OBJ.getConsumerId(), null) + NEW_LINE);

        AppendBillType("单据类型:收款单" + getBillState(billType, OBJ.getState(), OBJ.getRedFlag(),
                OBJ.getApproveFlag(), "(%s)"));

        // 单据编号
        StringBuffer buffer = new StringBuffer();
        buffer.append("单据编号:" + OBJ.getBillNo() + NEW_LINE);

        // 业务员
        if (StringUtils.isNotEmpty(OBJ.getSelectWorker())) {
            buffer.append("业务员:" + OBJ.getSelectWorker() + NEW_LINE);
        }

        if (StringUtils.isNotEmpty(OBJ.getSelectTime())) {
            buffer.append("日期:" + OBJ.getSelectTime() + NEW_LINE);
        }

        buffer.append("操作时间:" + OBJ.getOperTime() + NEW_LINE);

        buffer.append(getPrintDatetTimeAndCount(OBJ.getBillNo()));
        appendPrintRow(buffer.toString());
        // 横线
        appendPrintRow(getLine());

        paidService.getLeftAmountTotal(lstDet);

        // removeDetails works on this copy, leaving the list held by the SaleBill unchanged; the
        // filtered copy also feeds setConsumerPaidBill and the table.
        List<ConsumerPaidBillDetail> paidDetails = new ArrayList<ConsumerPaidBillDetail>();
        if (lstDet != null) {
            paidDetails.addAll(lstDet);
        }
        paidService.removeDetails(paidDetails);
        paidService.setConsumerPaidBill(consumerPaidBill, paidDetails);

        // 构造表格
        Table2 tab;
        int[] widths;
        if (m_paperWidth == 80) {
            widths = new int[] { 17, 15, 16 };
        } else if (m_paperWidth == 58) {
            // Columns are bill number, date and remaining debt, with widths totalling 48, 34 and
            // 44.
            widths = new int[] { 14, 11, 9 };
        } else {
            widths = new int[] { 16, 14, 14 };
        }

        tab = new Table2("单据编号;交易时间;尚欠", ";", widths);

        for (ConsumerPaidBillDetail det : paidDetails) {
            String billData = det.getBillDate();
            // Dates not exactly 10 characters long are parsed as "yyyy-MM-dd HH:mm" and written
            // back as "yyyy-MM-dd".
            if (StringUtils.isNotEmpty(billData) && billData.length() != 10) {
                billData = Utils.parseDate(
                        Utils.parseDateFormat(det.getBillDate(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd");
            }

            // 剩余欠款
            Double leftAmount = (det.getOrigTotalAmount() - det.getOrigPaidAmount())
                    - det.getOrigDiscountAmount();

            // Remaining debt is original total minus paid minus discount: totals of 500, 200 and
            // 20 give 280.
            tab.addRow(det.getShowBillid() + ";" + billData + ";"
                    + Utils.formatMoney(leftAmount));
        }
        String tableText = tab.getTableText();
        appendPrintRow(tableText);
        appendPrintRow(getLine());

        // 应收金额、收款后尚欠、优惠、本次收款及各账户金额
        buffer = new StringBuffer();
        buffer.append("应收金额:" + Utils.formatMoney(consumerPaidBill.getOrigLeftAmount()) + NEW_LINE);
        if (consumerPaidBill.getLeftAmount() != null && 0 != consumerPaidBill.getLeftAmount()) {
            buffer.append("收款后尚欠:"
                    + Utils.formatMoney(consumerPaidBill.getLeftAmount()) + NEW_LINE);
        }
        if (consumerPaidBill.getNowDiscountAmount() != null
                && 0 != consumerPaidBill.getNowDiscountAmount())
            buffer.append("本次优惠:"
                    + Utils.formatMoney(consumerPaidBill.getNowDiscountAmount()) + NEW_LINE);
        buffer.append("本次收款:" + Utils.formatMoney(consumerPaidBill.getNowPaidAmount())
                + NEW_LINE);
        // Account ids of null, 0 or -1 mean the channel was not used; an id missing from the local
        // account table is skipped too.
        if (consumerPaidBill.getBankAccountId() != null
                && consumerPaidBill.getBankAccountId() != 0
                && consumerPaidBill.getBankAccountId() != -1) {
            Account account = accountDao.load(consumerPaidBill.getBankAccountId());
            if (account != null) {
                buffer.append(account.getName()
                        + ":" + Utils.formatMoney(consumerPaidBill.getBankAmount()) + NEW_LINE);
            }
        }
        if (consumerPaidBill.getOtherAccountId() != null
                && consumerPaidBill.getOtherAccountId() != 0
                && consumerPaidBill.getOtherAccountId() != -1) {
            Account account = accountDao.load(consumerPaidBill.getOtherAccountId());
            if (account != null) {
                buffer.append(account.getName()
                        + ":" + Utils.formatMoney(consumerPaidBill.getOtherAmount()) + NEW_LINE);
            }
        }
        if (consumerPaidBill.getPrepayAccountId() != null && consumerPaidBill.getPrepayAccountId() != 0
                && consumerPaidBill.getPrepayAccountId() != -1) {
            Account account = accountDao.load(consumerPaidBill.getPrepayAccountId());
            if (account != null) {
                buffer.append(account.getName()
                        + ":" + Utils.formatMoney(consumerPaidBill.getPrepayAmount()) + NEW_LINE);
            }
        }
        // Cash prints with a fixed label rather than an account name.
        if (consumerPaidBill.getCashAccountId() != null && consumerPaidBill.getCashAccountId() != 0
                && consumerPaidBill.getCashAccountId() != -1) {
            buffer.append("现金:" + Utils.formatMoney(consumerPaidBill.getCashAmount()) + NEW_LINE);
        }
        // A blank signature line for the payee, preceded by an empty line.
        buffer.append(NEW_LINE + "收款人:__________" + NEW_LINE);
        if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName1())
                || StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName2())
                || StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName3())) {
            buffer.append(getLine());
        }

        if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName1())) {
            buffer.append(AppCache.getInstance().getPrintInfo().getBottomName1() + NEW_LINE);
        }

        if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName2())) {
            buffer.append(AppCache.getInstance().getPrintInfo().getBottomName2() + NEW_LINE);
        }

        if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName3())) {
            buffer.append(AppCache.getInstance().getPrintInfo().getBottomName3() + NEW_LINE);
        }

        buffer.append(getLine());
        appendPrintRow(buffer.toString());

        // 业务承办人
        appendSaleMan(OBJ.getWorkOperName(), OBJ.getWorkOperPhone(), OBJ.getApproveFlag());

        if (StringUtils.isNotEmpty(OBJ.getRemark())) {
            appendPrintRow("备注:" + OBJ.getRemark() + NEW_LINE);
        }

        // printNullLine sends the whole queue, so this routine needs no separate printRows call.
        printNullLine();
    }

    private void printCostAgreementOn58() {
        m_lstPrintRows.clear();
        m_bluetoothPrint = getBluetoothPrint();
        printManager = PrintSettingManager.getInstance();
        // initCurrentObject has to return a CostAgreement here; useType 1 adds a month column to
        // the detail table.
        CostAgreement OBJ = (CostAgreement) initCurrentObject();
        List<CostAgreementDetail> lstDet = OBJ.getDetails();
        // 标题
        AppendTitle(AppCache.getInstance().getPrintInfo().getCompName());
        appendPrintRow("客户名称:" + OBJ.getConsumerName() + NEW_LINE);
        appendPrintRow("客户电话:"
                + getConsumerTele(OBJ.getConsumerId(), OBJ.getConsumerPhoneNumber()) + NEW_LINE);
        String approvName = OBJ.getApproveFlagName();
        AppendBillType("单据类型:费用合同"
                + (StringUtils.isNotEmpty(approvName) ? "(" + approvName + ")" : ""));
        // 单据编号
        appendPrintRow("单据编号:" + OBJ.getBillNo() + NEW_LINE);
        appendPrintRow("费用类型:" + OBJ.getCostTypeName() + NEW_LINE);
        appendPrintRow("操作时间:" + OBJ.getOperTime() + NEW_LINE);
        appendPrintRow(getLine());

        Table2 tab;
        int[] widths;
        String cols;
        if (OBJ.getUseType().intValue() == 1) {
            // Widths 18,1,6,1,6 and 24,1,7 both total 32 characters.
            widths = new int[] { 18, 1, 6, 1, 6 };
            cols = "商品; ;月份; ;数量";
        } else {
            widths = new int[] { 24, 1, 7 };
            cols = "商品; ;数量";
        }
        tab = new Table2(cols, ";", widths);

        int count = 0;
        for (CostAgreementDetail det : lstDet) {
            count++;
            String countText = count + "、";
            String goodsName = removeSemicolonFromGoodsName(det.getGoodsName());
            String quantity;
            // A missing or zero quantity prints the money amount with the unit instead.
            if (det.getQuantity() == null || det.getQuantity().equals(0d)) {
                quantity = Utils.formatMoneyByCutZero(det.getAmount()) + det.getCurrUnitName();
            } else {
                quantity = Utils.cutDecimalTailZero(Utils.formatQuantityForNormal(det
                        .getQuantity())) + det.getCurrUnitName();
            }

            String text = null;
            if (OBJ.getUseType().intValue() == 1) {
                String monthText = det.getMonth() + "月";
                text = countText + goodsName + "; ;" + monthText + "; ;" + quantity;
            } else {
                text = countText + goodsName + "; ;" + quantity;
            }
            tab.addRow(text);
        }

        String tableText = tab.getTableText();
        appendPrintRow(tableText);
        appendPrintRow(getLine());

        // 业务承办人
        appendSaleMan(OBJ.getWorkOperName(), OBJ.getWorkOperPhone(), OBJ.getApproveFlag());
        // The bottom gap feeds paper before the final flush.
        appendPrintRow(getButtomGap());

        printRows();
    }

    private void printCostAgreementOn80() {
        m_lstPrintRows.clear();
        m_bluetoothPrint = getBluetoothPrint();
        printManager = PrintSettingManager.getInstance();
        CostAgreement OBJ = (CostAgreement) initCurrentObject();
        List<CostAgreementDetail> lstDet = OBJ.getDetails();
        AppendTitle(AppCache.getInstance().getPrintInfo().getCompName());
        String customerNameString = "客户名称:" + OBJ.getConsumerName();
        String CustomerTelString = "客户电话:"
                + getConsumerTele(OBJ.getConsumerId(), OBJ.getConsumerPhoneNumber());
        String approvName = OBJ.getApproveFlagName();
        String billTypeString = "单据类型:费用合同"
                + (StringUtils.isNotEmpty(approvName) ? "(" + approvName + ")" : "");
        String billNoString = "单据编号:" + OBJ.getBillNo();

        // 调整间距

        int gap = 22 - Utils.getByteLength(customerNameString);
        // Name and type strings are padded to 22 bytes so the phone and bill number start in the
        // same column; a 16-byte name text gets 6 spaces.
        int gap2 = 22 - Utils.getByteLength(billTypeString);

        appendPrintRow(customerNameString + Utils.getWhiteSpace(gap) + CustomerTelString + NEW_LINE);
        appendPrintRow(getBoldAndUnderLineStr(billTypeString) + Utils.getWhiteSpace(gap2)
                + billNoString + NEW_LINE);
        appendPrintRow("费用类型:" + OBJ.getCostTypeName() + NEW_LINE
                + "操作时间:" + OBJ.getOperTime() + NEW_LINE);
        appendPrintRow(getLine());

        Table2 tab;
        int[] widths;
        String cols;
        if (OBJ.getUseType().intValue() == 1) {
            // The 80-paper layouts total 48: 32,1,6,1,8 with months or 38,1,9 without.
            widths = new int[] { 32, 1, 6, 1, 8 };
            cols = "商品; ;月份; ;数量";
        } else {
            widths = new int[] { 38, 1, 9 };
            cols = "商品; ;数量";
        }
        tab = new Table2(cols, ";", widths);

        int count = 0;
        for (CostAgreementDetail det : lstDet) {
            count++;
            final String countText = count + "、";
            String goodsName = removeSemicolonFromGoodsName(det.getGoodsName());
            String quantity;
            if (det.getQuantity() == null || det.getQuantity().equals(0d)) {
                quantity = Utils.formatMoneyByCutZero(det.getAmount()) + det.getCurrUnitName();
            } else {
                quantity = Utils.cutDecimalTailZero(Utils.formatQuantityForNormal(det
                        .getQuantity())) + det.getCurrUnitName();
            }

            String text = null;
            if (OBJ.getUseType().intValue() == 1) {
                final String monthText = det.getMonth() + "月";
                text = countText + goodsName + "; ;" + monthText + "; ;" + quantity;
            } else {
                text = countText + goodsName + "; ;" + quantity;
            }
            tab.addRow(text);
        }

        String table = tab.getTableText();
        appendPrintRow(table);
        appendPrintRow(getLine());

        // 业务承办人
        appendSaleMan(OBJ.getWorkOperName(), OBJ.getWorkOperPhone(), OBJ.getApproveFlag());
        appendPrintRow(getButtomGap());

        printRows();
    }

    private void printCostAgreementOn76() {
        m_lstPrintRows.clear();
        m_bluetoothPrint = getBluetoothPrint();
        printManager = PrintSettingManager.getInstance();
        CostAgreement OBJ = (CostAgreement) initCurrentObject();
        List<CostAgreementDetail> lstDet = OBJ.getDetails();
        AppendTitle(AppCache.getInstance().getPrintInfo().getCompName());
        appendPrintRow("客户名称:" + OBJ.getConsumerName() + NEW_LINE);
        appendPrintRow("客户电话:"
                + getConsumerTele(OBJ.getConsumerId(), OBJ.getConsumerPhoneNumber()) + NEW_LINE);
        String approvName = OBJ.getApproveFlagName();
        AppendBillType("单据类型:费用合同"
                + (StringUtils.isNotEmpty(approvName) ? "(" + approvName + ")" : "") + NEW_LINE);
        appendPrintRow("单据编号:" + OBJ.getBillNo());
        appendPrintRow("费用类型:" + OBJ.getCostTypeName() + NEW_LINE);
        appendPrintRow("操作时间:" + OBJ.getOperTime() + NEW_LINE);
        appendPrintRow(getLine());

        Table2 tab;
        int[] widths;
        String cols;
        if (OBJ.getUseType().intValue() == 1) {
            // The 76-paper layouts total 44: 30,1,6,1,6 with months or 35,1,8 without.
            widths = new int[] { 30, 1, 6, 1, 6 };
            cols = "商品; ;月份; ;数量";
        } else {
            widths = new int[] { 35, 1, 8 };
            cols = "商品; ;数量";
        }
        tab = new Table2(cols, ";", widths);

        int count = 0;
        for (CostAgreementDetail det : lstDet) {
            count++;
            String countText = count + "、";
            String goodsName = removeSemicolonFromGoodsName(det.getGoodsName());
            String quantity;
            if (det.getQuantity() == null || det.getQuantity().equals(0d)) {
                quantity = Utils.formatMoneyByCutZero(det.getAmount()) + det.getCurrUnitName();
            } else {
                quantity = Utils.cutDecimalTailZero(Utils.formatQuantityForNormal(det
                        .getQuantity())) + det.getCurrUnitName();
            }

            String text = null;
            if (OBJ.getUseType().intValue() == 1) {
                String monthText = det.getMonth() + "月";
                text = countText + goodsName + "; ;" + monthText + "; ;" + quantity;
            } else {
                text = countText + goodsName + "; ;" + quantity;
            }
            tab.addRow(text);
        }

        String table = tab.getTableText();
        appendPrintRow(table);
        appendPrintRow(getLine());

        // 业务承办人
        appendSaleMan(OBJ.getWorkOperName(), OBJ.getWorkOperPhone(), OBJ.getApproveFlag());
        appendPrintRow(getButtomGap());

        printRows();
    }

    // 打印下边界的空隙
    private String getButtomGap() {
        StringBuffer buffer = new StringBuffer();
        // Three line breaks of paper feed, six on 76 paper.
        buffer.append(NEW_LINE + NEW_LINE + NEW_LINE);
        if (m_paperWidth == 76) {
            buffer.append(NEW_LINE + NEW_LINE + NEW_LINE);
        }
        return buffer.toString();
    }


    /**
     * 实时库存打印行
     */
    private void printStockInfo() {
        m_lstPrintRows.clear();
        // Reads the static DataValue.stockGridListForPrint filled elsewhere; an empty or missing
        // list prints nothing, and onDestroy clears it.
        if(DataValue.stockGridListForPrint == null || DataValue.stockGridListForPrint.size() == 0)
            return;
        List<StockRow> list = DataValue.stockGridListForPrint;
        m_bluetoothPrint = new BluetoothPrint(mService);

        int[] arrPx;
        // Name and stock columns: 18 and 14 on 58, 32 and 16 on 80, 28 and 16 otherwise.
        if (m_paperWidth == 58) {
            arrPx = new int[]{18, 14};
        } else if (m_paperWidth == 80) {
            arrPx = new int[]{32, 16};
        } else {
            arrPx = new int[]{28, 16};
        }

        AppendTitle("实时库存查询");

        // initCurrentObject has to return the Intent carrying queryText, warehouseName and
        // showProductionDate here.
        Intent intent = (Intent) initCurrentObject();

        String queryText = intent.getStringExtra("queryText");
        if (queryText == null)
            queryText = "";

        String warehouseName = intent.getStringExtra("warehouseName");

        boolean isShowProductionDate = intent.getBooleanExtra("showProductionDate", false);

        appendPrintRow("搜索词：" + queryText + NEW_LINE);
        appendPrintRow("仓库：" + warehouseName + NEW_LINE);

        appendPrintRow("操作时间:" + Utils.parseDate2(new Date()) + NEW_LINE);

        appendPrintRow(getLine());

        Table2 tb;

        tb = new Table2("商品名称;实际库存", ";", arrPx);
        appendPrintRow(tb.getTableText());


            for (StockRow rowItem : list) {

                appendPrintRow("类别：" + rowItem.getTypeName() + NEW_LINE);

                int index = 0;

                // The separator here is "; ;", matching the row strings built below.
                tb = new Table2(null, "; ;", arrPx);
                if (rowItem.getStockGrids() != null && !rowItem.getStockGrids().isEmpty())
                    for (StockGrid gridItem : rowItem.getStockGrids()) {
                        index++;

                        String name = gridItem.getName();

                        String quantityName = gridItem.getQuantityName();
                        tb.addRow(index + "、" + name + "; ;" + quantityName + "; ;");
                        // With production dates on, each date and its stock follow the goods row,
                        // indented four spaces, in the map's insertion order; a goods with no
                        // dates simply moves on to the next.
                        if (isShowProductionDate) {
                            LinkedHashMap<String, String> dateStock = gridItem.getProductionDateStock();
                            if (dateStock == null || dateStock.size() <= 0) {
                                continue;
                            }
                            Set<String> dates = dateStock.keySet();  //key的集合
                            for (String date : dates) {
                                String value = dateStock.get(date);
                                tb.addRow("    " + date + "; ;" + value + "; ;");
                            }
                        }
                    }

                    // One table per category is printed after its rows; a category without grids
                    // prints its heading and an empty table.
                    appendPrintRow(tb.getTableText());
            }


        User user = AppCache.getInstance().getUser();
        String operName = user.getRealname();
        if (isPrintUserName) {
            operName = user.getRealname() + " (" + user.getUsername() + ")";
        }
        appendPrintRow(getLine());
        appendPrintRow("操作员:" + operName);
        appendPrintRow(NEW_LINE);

        printNullLine();
    }

    /**
     * 根据presenter打印当日收款
     */
    private void printTodaySumByPresenter() {

        // Without a presenter nothing is printed; the rows below arrive pre-formatted from the
        // presenter for this paper width.
        if (mPresenter == null) {
            return;
        }

        m_lstPrintRows.clear();
        m_bluetoothPrint = new BluetoothPrint(mService);

        AppendTitle("收款对账");

        //今日收款头部
        m_lstPrintRows.addAll(mPresenter.getTodaySummaryPrintData(m_paperWidth));

        // Two-column widths for money sections: 24 and 8 on 58, 40 and 8 on 80, 30 and 10 on 76.
        int a = 24, a_l = 8;
        if (m_paperWidth == 80) {
            a = 40;
        }
        if (m_paperWidth == 76) {
            a_l = 10;
            a = 30;
        }
        // 销售收款
        m_lstPrintRows.addAll(mPresenter.getSaleCollectDetailPrintData(m_paperWidth, a, a_l));
        // 退货收款
        m_lstPrintRows.addAll(mPresenter.getRtnGoodsAmountDetailPrintData(m_paperWidth, a, a_l));
        // 收欠账
        m_lstPrintRows.addAll(mPresenter.getLeftAmountDetailPrintData(m_paperWidth, a, a_l));
        // 消费者预付款
        m_lstPrintRows.addAll(mPresenter.getConsumerPrepayDetailPrintData(m_paperWidth, a, a_l));
        // 收订货款
        m_lstPrintRows.addAll(mPresenter.getPreorderDetailPrintData(m_paperWidth, a, a_l));
        // 销售出货
        int a1 = 17;
        // Three-column widths for goods sections: 17,8,7 on 58, 25,15,8 on 80, 23,14,7 on 76.
        int a2 = 8;
        int a3 = 7;
        if (m_paperWidth == 80) {
            a1 = 25;
            a2 = 15;
            a3 = 8;
        }
        if (m_paperWidth == 76) {
            a1 = 23;
            a2 = 14;
            a3 = 7;
        }
        m_lstPrintRows.addAll(mPresenter.getSaleGoodsDetailPrintData(m_paperWidth, a1, a2, a3));
        //赠送出货数量
        m_lstPrintRows.addAll(mPresenter.getGivenGoodsDetailPrintData(m_paperWidth, a1, a2, a3));
        // 退货入库
        m_lstPrintRows.addAll(mPresenter.getReturnGoodsDetailPrintData(m_paperWidth, a1, a2, a3));

        appendPrintRow(getLine());

        String workOperName = mPresenter.getWorkOperName();
        String workOperPhone = mPresenter.getWorkOperPhone();
        String queryDate = mPresenter.getQueryDate();
        String billTitle = workOperName;
        String subTitle = "All"; //不是个人明细

        // The print-count key joins a fixed prefix, the operator name, the date and "All", so each
        // operator and date pair keeps its own counter.
        String printKey = "PRINT_TODAY_SUM_ATG" + billTitle + queryDate + subTitle;
        appendPrintRow("收款日期:" + queryDate + NEW_LINE);
        appendPrintRow(getPrintDatetTimeAndCount(printKey));
        String operName = null;
        if (StringUtils.isNotEmpty(workOperName)) {
            operName = workOperName;
            if (isPrintUserName) {
                operName += " (" + workOperPhone + ")";
            }
        } else {
            operName = "全部";
        }
        appendPrintRow("业务员:" + operName);
        printNullLine();
    }

    private void printTodaySum() {

        m_lstPrintRows.clear();
        m_bluetoothPrint = new BluetoothPrint(mService);

        Intent intent = (Intent) initCurrentObject();
        // The json extra holds a list of name and amount pairs; an empty extra or unreadable JSON
        // ends the routine, the latter after logging.
        String json = intent.getStringExtra("json");

        if (StringUtils.isEmpty(json)) {
            return;
        }

        List<TodaySummary> lstTodaySummary = null;
        if (StringUtils.isNotEmpty(json)) {
            try {
                Type type = new TypeToken<List<TodaySummary>>() {
                }.getType();
                lstTodaySummary = gson.fromJson(json, type);
            } catch (Exception e) {
                Log.e("BasePrintActivity", "error = " + e.getMessage());
                return;
            }
        }

        if (lstTodaySummary == null) {
            return;
        }

        AppendTitle("收款对账");

        int bank_index = 0; //支付方式标识
        int index = 0;
        for (TodaySummary todaySummary : lstTodaySummary) {
            // Entries whose name starts with "lable" are breakdown values looked up by name later,
            // and the given-goods entry is left out; neither prints as a main row nor raises
            // index.
            if (todaySummary.getName().startsWith("lable")
                    || todaySummary.getName().equals(getString(R.string.label_givengoods))) {
                //排除打印赠送出货数量
            } else {
                // 加分割行区分收款来源
                if (todaySummary.getName().equals(getString(R.string.label_salemoney))) {
                    String sl = "------------收款来源------------" + NEW_LINE;
                    if (m_paperWidth == 80) {
                        sl = "--------------------收款来源--------------------" + NEW_LINE;
                    }
                    if (m_paperWidth == 76) {
                        sl = "-----------------收款来源-----------------" + NEW_LINE;
                    }

                    appendPrintRow(sl);
                }
                //支付方式
                if (todaySummary.getName().equals(getString(R.string.label_expendmoney))) {
                    bank_index = index;
                }
                if (index == bank_index + 2 && bank_index > 0) {

                    String sl = "------------支付方式------------" + NEW_LINE;
                    if (m_paperWidth == 80) {
                        sl = "--------------------支付方式--------------------" + NEW_LINE;
                    }
                    if (m_paperWidth == 76) {
                        sl = "-----------------支付方式-----------------" + NEW_LINE;
                    }

                    appendPrintRow(sl);
                }

                // The amount column is as wide as the amount text, one more for sale and return
                // goods. Example: amount 1234.5 on 58 paper gives columns 26 and 6; 76 paper uses
                // a fixed 34 and 10.
                int aL = String.valueOf(todaySummary.getAmount()).length();
                if (todaySummary.getName().equals(getString(R.string.label_salegoods))
                        || todaySummary.getName().equals(getString(R.string.label_rejectgoods))) {
                    aL = String.valueOf(todaySummary.getAmount()).length() + 1;
                }

                int a = (32 - aL);
                if (m_paperWidth == 80) {
                    a = (48 - aL);
                }

                Table2 tb2 = new Table2(null, ";", new int[]{a, aL});
                if (m_paperWidth == 76) {
                    tb2 = new Table2(null, ";", new int[]{34, 10});
                }
                tb2.addRow(todaySummary.getName() + ";" + todaySummary.getAmount());

                appendPrintRow(tb2.getTableText());
                index++;
            }

            //打印key=真实解释的格式（收款来源）
            int aL3 = 18;
            if (m_paperWidth == 80) {
                aL3 = 34;
            }
            if (m_paperWidth == 76) {
                aL3 = 30;
            }

            if (todaySummary.getName().equals("销售收款"))
                appendSaleCollectBreif(lstTodaySummary, 14, 3, 11, aL3);

            if (todaySummary.getName().equals("退货款"))
                appendRtnGoodsAmountBreif(lstTodaySummary, 14, 3, 11, aL3);

            if (todaySummary.getName().equals("收欠款"))
                appendOrderLeftAmountBreif(lstTodaySummary, 14, 3, 11, aL3);

            if (todaySummary.getName().equals("收订货款"))
                appendOrderGoodsAmountBreif(lstTodaySummary, 14, 3, 11, aL3);
        }

        // Each detail section below reads its own JSON extra and prints only when that extra is
        // present and holds a non-empty list.
        int a = 24, a_l = 8;
        if (m_paperWidth == 80) {
            a = 40;
        }
        if (m_paperWidth == 76) {
            a_l = 10;
            a = 30;
        }
        //销售收款
        appendSaleCollectDetails(a, a_l);
        //退货收款
        appendRtnGoodsAmountDetails(a, a_l);
        //销售收欠
        appendLeftAmountDetails(a, a_l);
        //消费者预付款
        appendConsumerPrepayDetails(a, a_l);
        //收订货款
        appendPreorderDetails(a, a_l);

        //销售出货
        int b1 = 17;
        int b2 = 8;
        int b3 = 7;
        if (m_paperWidth == 80) {
            b1 = 25;
            b2 = 15;
            b3 = 8;
        }
        if (m_paperWidth == 76) {
            b1 = 23;
            b2 = 14;
            b3 = 7;
        }
        appendSaleGoodsDetails(b1, b2, b3);
        //赠送出货数量
        appendGivenGoodsDetails(b1, b2, b3);
        //退货入库
        appendReturnGoodsDetails(b1, b2, b3);

        appendPrintRow(getLine());

        AppCache.getInstance().getUser();
        // Operator, phone and date for the footer come from the intent extras.
        String workOperName = intent.getStringExtra("workOperName");
        String workOperPhone = intent.getStringExtra("workOperPhone");
        String queryDate = intent.getStringExtra("queryDate");
        String billTitle = workOperName;
        String subTitle = "All"; //不是个人明细

        String printKey = "PRINT_TODAY_SUM_ATG" + billTitle + queryDate + subTitle;
        appendPrintRow("收款日期:" + queryDate + NEW_LINE);
        appendPrintRow(getPrintDatetTimeAndCount(printKey));
        String operName = null;
        if (StringUtils.isNotEmpty(workOperName)) {
            operName = workOperName;
            if (isPrintUserName)
                operName += " (" + workOperPhone + ")";
        } else
            operName = "全部";
        appendPrintRow("业务员:" + operName);
        printNullLine();
    }

    /**
     * 打印收款明细条带明细界面
     */
    private void printTodaySumDetail() {
        m_lstPrintRows.clear();
        Intent intent = (Intent) initCurrentObject();
        String json = intent.getStringExtra("json");
        String workOperName = intent.getStringExtra("workOperName");
        String workOperPhone = intent.getStringExtra("workOperPhone");
        String queryDate = intent.getStringExtra("queryDate");
        // Dispatch is by the billTypeForPrint extra; an unmatched value or an empty json extra
        // prints nothing.
        if (StringUtils.isNotEmpty(json)) {
            if (Constants.BillTypeForPrint.TODAY_SUMMARY_SALECOLLECT.getValue().equals(billTypeForPrint)) {
                printDetailsForSaleCollect(workOperName, workOperPhone, queryDate);
            } else if (Constants.BillTypeForPrint.TODAY_SUMMARY_RTNGOODSAMOUNT.getValue().equals(billTypeForPrint)) {
                printDetailsForRtnGoodsAmount(workOperName, workOperPhone, queryDate);
            } else if (Constants.BillTypeForPrint.TODAY_SUMMARY_SALEGOODS.getValue().equals(billTypeForPrint)) {
                printDetailsForSaleGoods(workOperName, workOperPhone, queryDate);
            }  else if (Constants.BillTypeForPrint.TODAY_SUMMARY_RETURNGOODS.getValue().equals(billTypeForPrint)) {
                printDetailsForRtnGoods(workOperName, workOperPhone, queryDate);
            } else if (Constants.BillTypeForPrint.TODAY_SUMMARY_GIVENGOODS.getValue().equals(billTypeForPrint)) {
                printDetailsForGivenGoods(workOperName, workOperPhone, queryDate);
            }  else if (Constants.BillTypeForPrint.TODAY_SUMMARY_SALERTNCOLLECT.getValue().equals(billTypeForPrint)) {
                printDetailsForSaleAndRtnAmount(workOperName, workOperPhone, queryDate);
            }  else if (Constants.BillTypeForPrint.GATHERING_AND_DEBT.getValue().equals(billTypeForPrint)) {
                printDetailsForGatheringAndDebtAmount(workOperName, workOperPhone, queryDate);
            }  else if (Constants.BillTypeForPrint.GATHERING_RESERVE.getValue().equals(billTypeForPrint)) {
                printDetailsForGatheringReserve(workOperName, workOperPhone, queryDate);
            }  else if (Constants.BillTypeForPrint.GATHERING_PREPAY.getValue().equals(billTypeForPrint)) {
                printDetailsForGatheringPrepay(workOperName, workOperPhone, queryDate);
            }
        }
    }

    /**
     * 打印预收明细界面
     */
    private void printDetailsForGatheringPrepay(String workOperName, String workOperPhone, String queryDate) {
        m_lstPrintRows.clear();
        // Column widths: 24 and 8 on 58, 40 and 8 on 80, 34 and 10 on 76.
        int a = 24, a_l = 8;
        if (m_paperWidth == 80) {
            a = 40;
        }
        if (m_paperWidth == 76) {
            a_l = 10;
            a = 34;
        }

        Intent intent = (Intent) initCurrentObject();
        String json = intent.getStringExtra("json");

        if (StringUtils.isEmpty(json)) {
            return;
        }

        try {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            // Gson turns the JSON into plain maps and lists; values are cast to String, so a
            // non-string value or a missing list throws, and the catch below logs it with nothing
            // printed.
            Map<String, Object> map = gson.fromJson(json, type);
            List<Map<String, String>> detailsCollect = (List<Map<String, String>>) map.get("detailsCollect");
            String totleCollect = (String) map.get("totleCollect");

            if (detailsCollect.isEmpty()) {
                return;
            }

            m_bluetoothPrint = new BluetoothPrint(mService);

            AppendTitle("收预收款");
            appendPrintRow(getDottedLine());
            int index = 1;

            Table2 tb = new Table2(null, ";", new int[]{a, a_l});
            tb.setColumnAlignRight(true);
            tb.addRow("客户名称:;收款金额");
            appendPrintRow(tb.getTableText());

            for (Map<String, String> collect : detailsCollect) {
                Table2 tb2 = new Table2(null, ";", new int[]{a, a_l});
                tb2.setColumnAlignRight(true);
                String shopName = index + "、" + collect.get("name");
                //付款状态
                String colltectState = StringUtils.isNotEmpty(collect.get("collectState")) ? collect.get("collectState") : "";
                // collectState "1" appends the handed-over label to the customer name.
                if (StringUtils.isNotEmpty(colltectState) && colltectState.equals("1")) {
                    shopName += "(" + getResources().getString(R.string.has_handed) + ")";
                }
                tb2.addRow(shopName + ";" + collect.get("paidAmount"));
                appendPrintRow(tb2.getTableText());
                String prepayAmount = "";
                if(hasAmount(collect.get("prepayAmount"))){
                    prepayAmount =  "=预收金额:"+collect.get("prepayAmount");
                }

                String prepayLeftAmount = "";
                if(hasAmount(collect.get("prepayLeftAmount"))){
                    prepayLeftAmount = " -欠款:"+collect.get("prepayLeftAmount");
                }

                // When the breakdown is longer than a line (32, 48 or 42 characters by width), the
                // debt part moves onto its own line.
                int len = Utils.getStringCharacterLength(prepayAmount+prepayLeftAmount);
                int tmp =a+a_l;
                if(m_paperWidth ==80){
                    tmp = 48;
                }
                if (m_paperWidth == 76) {
                    tmp = 42;
                }
                if(len>(tmp)){
                    appendPrintRow(prepayAmount);
                    appendPrintRow(NEW_LINE);
                    appendPrintRow(prepayLeftAmount);
                }else{
                    appendPrintRow(prepayAmount+prepayLeftAmount);
                }
                appendPrintRow(NEW_LINE);

                index++;
            }
            Table2 tb3 = new Table2(null, ";", new int[]{a, a_l});
            tb3.setColumnAlignRight(true);
            tb3.addRow("合计:;" + totleCollect + ";");
            appendPrintRow(tb3.getTableText());

            // The footer's printNullLine already sends and clears the queue, so the printRows that
            // follows has nothing left to send.
            appendDetailFooterForTodaySummary(workOperName, workOperPhone, queryDate);

            printRows();

        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }


    /**
     * @description ：打印收订货款
     */
    private void printDetailsForGatheringReserve(String workOperName, String workOperPhone, String queryDate) {
        m_lstPrintRows.clear();
        int part1 = 24, part2 = 8;
        if (m_paperWidth == 80) {
            part1 = 40;
        }
        if (m_paperWidth == 76) {
            part1 = 34;
            part2 = 10;
        }

        // 取出intent中参数
        Intent intent = (Intent) initCurrentObject();
        String json = intent.getStringExtra("json");
        if (StringUtils.isEmpty(json)) {
            return;
        }
        try{
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            List<Map<String, Object>> detailsCollect = (List<Map<String, Object>>) map.get("detailsCollect");
            String totleCollect = (String) map.get("totleCollect");
            if (detailsCollect.isEmpty()) {
                return;
            }

            m_bluetoothPrint = new BluetoothPrint(mService);

            AppendTitle("收订货款");
            appendPrintRow(getLine());
            // 添加表头文字
            Table2 table = new Table2(null,
                    ";", new int[]{part1, part2});
            table.setColumnAlignRight(true);
            table.addRow("客户名称:;收款金额");
            appendPrintRow(table.getTableText());
            int i = 1;

            // Each customer prints name and after-discount amount, then order amount, prepay and
            // debt parts; prepay and debt each start on a new line when present, and a part shows
            // only when hasAmount finds it non-zero.
            for (Map<String, Object> m : detailsCollect) {
                String appendSpace = "";
                table = new Table2(null, ";", new int[]{part1, part2});
                table.setColumnAlignRight(true);
                appendSpace = i + "、";
                String collectState = (String) m.get("collectState");
                if(StringUtils.isNotEmpty(collectState) && collectState.equals("1")){
                    String hasHanded = getResources().getString(R.string.has_handed);
                    appendSpace += (String) m.get("name")+"(" + hasHanded + ")" + ";" + (String) m.get("afterDiscountAmount");
                }else {
                    appendSpace += (String) m.get("name") + ";" + (String) m.get("afterDiscountAmount");
                }
                table.addRow(appendSpace);
                appendPrintRow(table.getTableText());

                String strOrderAmount = "";
                if(hasAmount((String) m.get("preOrderAmount"))){
                    strOrderAmount = "=订货金额:" + (String) m.get("preOrderAmount");
                }
                if (StringUtils.isNotEmpty(strOrderAmount)) {
                    appendPrintRow(strOrderAmount);
                }

                String strPrePay = "";
                if(hasAmount((String) m.get("prepayAmount"))){
                    appendPrintRow(BasePrintActivity.NEW_LINE);
                    strPrePay = " -预收款:" + (String) m.get("prepayAmount");
                }
                if (StringUtils.isNotEmpty(strPrePay)) {
                    appendPrintRow(strPrePay);
                }

                String strIndebt = "";
                if(hasAmount((String) m.get("nowleftAmount"))){
                    appendPrintRow(BasePrintActivity.NEW_LINE);
                    strIndebt = " -欠款:" + (String) m.get("nowleftAmount");
                }
                if (StringUtils.isNotEmpty(strIndebt)) {
                    appendPrintRow(strIndebt);
                }

                appendPrintRow(BasePrintActivity.NEW_LINE);
                i++;

            }

            table = new Table2(null, ";", new int[]{part1, part2});
            table.setColumnAlignRight(true);
            table.addRow("合计:;" + totleCollect + ";");
            appendPrintRow(table.getTableText());

            appendDetailFooterForTodaySummary(workOperName, workOperPhone, queryDate);
            printRows();
        }catch (Exception e){
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    /**
     * @description ：打印收欠款
     */
    private void printDetailsForGatheringAndDebtAmount(String workOperName, String workOperPhone, String queryDate) {
        m_lstPrintRows.clear();
        int part1 = 24, part2 = 8;
        if (m_paperWidth == 80) {
            part1 = 40;
        }
        if (m_paperWidth == 76) {
            part1 = 34;
            part2 = 10;
        }

        // 取出intent中参数
        Intent intent = (Intent) initCurrentObject();
        String json = intent.getStringExtra("json");
        if (StringUtils.isEmpty(json)) {
            return;
        }
        try{
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            List<Map<String, Object>> detailsCollect = (List<Map<String, Object>>) map.get("detailsCollect");
            String totleCollect = (String) map.get("totleCollect");
            if (detailsCollect.isEmpty()) {
                return;
            }

            m_bluetoothPrint = new BluetoothPrint(mService);

            AppendTitle("收欠款");
            appendPrintRow(getDottedLine());
            // 添加表头文字
            Table2 table = new Table2(null,
                    ";", new int[]{part1, part2});
            table.setColumnAlignRight(true);
            table.addRow("客户名称:;收款金额");
            appendPrintRow(table.getTableText());
            int i = 1;

            for (Map<String, Object> m : detailsCollect) {
                String appendSpace = "";
                table = new Table2(null, ";", new int[]{part1, part2});
                table.setColumnAlignRight(true);
                appendSpace = i + "、";
                String collectState = (String) m.get("collectState");
                if(StringUtils.isNotEmpty(collectState) && collectState.equals("1")){
                    String hasHanded = getResources().getString(R.string.has_handed);
                    appendSpace += (String) m.get("name")+"(" + hasHanded + ")" + ";" + (String) m.get("leftAmount");
                }else {
                    appendSpace += (String) m.get("name") + ";" + (String) m.get("leftAmount");
                }
                table.addRow(appendSpace);
                appendPrintRow(table.getTableText());

                // Receivable and prepay parts share one line with nothing between them when both
                // are present.
                String strOrderAmount = "";
                if(hasAmount((String) m.get("paidDebtTotalAmount"))){
                    strOrderAmount = "=应收金额:" + (String) m.get("paidDebtTotalAmount");
                }
                if (StringUtils.isNotEmpty(strOrderAmount)) {
                    appendPrintRow(strOrderAmount);
                }

                String strInPaidDebt = "";
                if(hasAmount((String) m.get("paidDebtPrepayAmount"))){
                    strInPaidDebt = "-预收款:" + (String) m.get("paidDebtPrepayAmount");
                }
                if (StringUtils.isNotEmpty(strInPaidDebt)) {
                    appendPrintRow(strInPaidDebt);
                }

                appendPrintRow(BasePrintActivity.NEW_LINE);
                i++;

            }

            table = new Table2(null, ";", new int[]{part1, part2});
            table.setColumnAlignRight(true);
            table.addRow("合计:;" + totleCollect + ";");
            appendPrintRow(table.getTableText());
            appendDetailFooterForTodaySummary(workOperName, workOperPhone, queryDate);
            printRows();
        }catch (Exception e){
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }


    /**
     * @description ：打印销售和退货收款额
     */
    private void printDetailsForSaleAndRtnAmount(String workOperName, String workOperPhone, String queryDate) {
        m_lstPrintRows.clear();
        int part1 = 24, part2 = 8;
        if (m_paperWidth == 80) {
            part1 = 40;
        }
        if (m_paperWidth == 76) {
            part1 = 34;
            part2 = 10;
        }

        // 取出intent中参数
        Intent intent = (Intent) initCurrentObject();
        String json = intent.getStringExtra("json");
        if (StringUtils.isEmpty(json)) {
            return;
        }
        try{
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            List<Map<String, Object>> detailsCollect = (List<Map<String, Object>>) map.get("detailsCollect");
            String totleCollect = (String) map.get("totleCollect");
            if (detailsCollect.isEmpty()) {
                return;
            }

            m_bluetoothPrint = new BluetoothPrint(mService);

            AppendTitle("销售与退货收款");
            appendPrintRow(getDottedLine());
            // 添加表头文字
            Table2 table = new Table2(null,
                    ";", new int[]{part1, part2});
            table.setColumnAlignRight(true);
            table.addRow("客户名称:;收款金额");
            appendPrintRow(table.getTableText());
            int i = 1;

            for (Map<String, Object> m : detailsCollect) {
                String billNo = (String)m.get("billNo");
                // A bill number starting with "XD" takes the sale layout with received, debt and
                // order lines; any other prefix takes the return layout. A bill number shorter
                // than two characters throws, and the catch drops the ticket.
                if(billNo.substring(0, 2).equals("XD")){
                    //销售
                    String strReceived = "";
                    if(hasAmount((String) m.get("saleTotalAmount"))){
                        strReceived = "=签收金额:" + (String) m.get("saleTotalAmount");
                    }

                    String strowe = "";
                    if(hasAmount((String) m.get("nowleftAmount"))){
                        strowe = "-欠款:" + (String) m.get("nowleftAmount");
                    }

                    String strOrderAmount = "";
                    if(hasAmount((String) m.get("preOrderAmount"))){
                        strOrderAmount = "-订货款:" + (String) m.get("preOrderAmount");
                    }

                    String appendSpace = "";
                    table = new Table2(null, ";", new int[]{part1, part2});
                    table.setColumnAlignRight(true);
                    appendSpace = i + "、";
                    String collectState = (String) m.get("collectState");
                    if(StringUtils.isNotEmpty(collectState) && collectState.equals("1")){
                        String hasHanded = getResources().getString(R.string.has_handed);
                        appendSpace += (String) m.get("name")+"(" + hasHanded + ")" + ";" + (String) m.get("nowPaidAmount");
                    }else {
                        appendSpace += (String) m.get("name") + ";" + (String) m.get("nowPaidAmount");
                    }
                    table.addRow(appendSpace);
                    appendPrintRow(table.getTableText());

                    if (StringUtils.isNotEmpty(strReceived)) {
                        appendPrintRow(strReceived + BasePrintActivity.NEW_LINE);
                    }
                    String strInSale = "";
                    if (StringUtils.isNotEmpty(strInSale)) {
                        appendPrintRow(strInSale + BasePrintActivity.NEW_LINE);
                    }

                    String strindebt = "";
                    if (StringUtils.isNotEmpty(strindebt)) {
                        appendPrintRow(strindebt + BasePrintActivity.NEW_LINE);
                    }

                    if (StringUtils.isNotEmpty(strowe)) {
                        appendPrintRow(strowe + BasePrintActivity.NEW_LINE);
                    }

                    if (StringUtils.isNotEmpty(strOrderAmount)) {
                        appendPrintRow(strOrderAmount + BasePrintActivity.NEW_LINE);
                    }

                }else {
                    //退货

                    String appendSpace = "";
                    table = new Table2(null, ";", new int[]{part1, part2});
                    table.setColumnAlignRight(true);
                    appendSpace = i + "、";
                    String collectState = (String) m.get("collectState");
                    if(StringUtils.isNotEmpty(collectState) && collectState.equals("1")){
                        String hasHanded = getResources().getString(R.string.has_handed);
                        appendSpace += (String) m.get("name")+"(" + hasHanded + ")" + ";" + (String) m.get("nowPaidAmount");
                    }else {
                        appendSpace += (String) m.get("name") + ";" + (String) m.get("nowPaidAmount");
                    }
                    table.addRow(appendSpace);
                    appendPrintRow(table.getTableText());


                    String strOrderAmount = "";
                    if(hasAmount((String) m.get("rejectedTotalAmount"))){
                        strOrderAmount = "=签收金额:" + (String) m.get("rejectedTotalAmount");
                    }
                    if (StringUtils.isNotEmpty(strOrderAmount)) {
                        appendPrintRow(strOrderAmount + BasePrintActivity.NEW_LINE);
                    }

                    String strInSale = "";

                    if (StringUtils.isNotEmpty(strInSale)) {
                        appendPrintRow(strInSale + BasePrintActivity.NEW_LINE);
                    }


                    String strindebt = "";
                    if(hasAmount((String) m.get("nowleftAmount"))){
                        strindebt = "-欠款:" + (String) m.get("nowleftAmount");
                    }
                    if (StringUtils.isNotEmpty(strindebt)) {
                        appendPrintRow(strindebt + BasePrintActivity.NEW_LINE);
                    }
                }

                i++;

            }

            table = new Table2(null, ";", new int[]{part1, part2});
            table.setColumnAlignRight(true);
            table.addRow("合计:;" + totleCollect);
            appendPrintRow(table.getTableText());

            appendDetailFooterForTodaySummary(workOperName, workOperPhone, queryDate);
            printRows();
        }catch (Exception e){
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    /**
     * @description ：打印销售收款
     */
    private void printDetailsForSaleCollect(String workOperName, String workOperPhone, String queryDate) {
        m_lstPrintRows.clear();
        int part1 = 24, part2 = 8;
        if (m_paperWidth == 80) {
            part1 = 40;
        }
        if (m_paperWidth == 76) {
            part1 = 34;
            part2 = 10;
        }
        // 取出intent中参数
        Intent intent = (Intent) initCurrentObject();
        String json = intent.getStringExtra("json");
        if (StringUtils.isEmpty(json)) {
            return;
        }

        try{
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            List<Map<String, Object>> detailsForSaleCollect = (List<Map<String, Object>>) map.get("detailsForSaleCollect");
            String totleForSaleCollect = (String) map.get("totleForSaleCollect");

            if (detailsForSaleCollect.isEmpty()) {
                return;
            }

            m_bluetoothPrint = new BluetoothPrint(mService);

            AppendTitle("销售收款");
            appendPrintRow(getDottedLine());
            // 添加表头文字
            Table2 table = new Table2(null,
                    ";", new int[]{part1, part2});
            table.setColumnAlignRight(true);
            table.addRow("客户名称:;销售收款");
            appendPrintRow(table.getTableText());
            int i = 1;

            for (Map<String, Object> m : detailsForSaleCollect) {

                String strReceived = "";
                if(hasAmount((String) m.get("saleTotalAmount"))){
                    strReceived = "=销售金额:" + (String) m.get("saleTotalAmount");
                }

                String strInSale = "";
                if(hasAmount((String) m.get("prepayAmount"))){
                    strInSale = "-预收款:" + (String) m.get("prepayAmount");
                }

                String strindebt = "";
                if(hasAmount((String) m.get("nowPaidAmount"))){
                    strindebt = "-欠款:" + (String) m.get("nowPaidAmount");
                }

                String strOrderAmount = "";
                if(hasAmount((String) m.get("preOrderAmount"))){
                    strOrderAmount = "-订货款:" + (String) m.get("preOrderAmount");
                }

                // Customers with no non-zero breakdown part are skipped and do not use up a
                // number.
                if(StringUtils.isEmpty(strReceived) && StringUtils.isEmpty(strInSale) && StringUtils.isEmpty(strindebt) && StringUtils.isEmpty(strOrderAmount)){
                    continue;
                }


                String appendSpace = "";
                table = new Table2(null, ";", new int[]{part1, part2});
                table.setColumnAlignRight(true);
                appendSpace = i + "、";
                String collectState = (String) m.get("collectState");
                if(StringUtils.isNotEmpty(collectState) && collectState.equals("1")){
                    String hasHanded = getResources().getString(R.string.has_handed);
                    appendSpace += (String) m.get("name")+"(" + hasHanded + ")" + ";" + (String) m.get("leftAmount");
                }else {
                    appendSpace += (String) m.get("name") + ";" + (String) m.get("leftAmount");
                }

                table.addRow(appendSpace);
                appendPrintRow(table.getTableText());

                // Lengths are String lengths, not printed widths. If all four parts exceed the
                // line (32, 48 or 42), the order part moves down; else if the first three alone
                // exceed it, debt and order move down. Example on 58 paper: parts of 15, 10, 8 and
                // 9 characters total 42, so the order part goes on a second line.
                int desLength = strReceived.length() + strInSale.length() + strindebt.length() + strOrderAmount.length();
                int firLength = strReceived.length() + strInSale.length() + strindebt.length();
                int maxLen = 32;
                if(this.m_paperWidth == 80){
                    maxLen = 48;
                }

                if(this.m_paperWidth == 76){
                    maxLen = 42;
                }
                if(desLength > maxLen){
                    appendPrintRow(strReceived + strInSale + strindebt);
                    appendPrintRow(BasePrintActivity.NEW_LINE);
                    appendPrintRow(strOrderAmount);
                }else if (firLength > maxLen){
                    appendPrintRow(strReceived + strInSale);
                    appendPrintRow(BasePrintActivity.NEW_LINE);
                    appendPrintRow(strindebt + strOrderAmount);
                }else{
                    appendPrintRow(strReceived + strInSale + strindebt + strOrderAmount);
                }


                appendPrintRow(BasePrintActivity.NEW_LINE);

                i++;
            }

            appendDetailFooterForTodaySummary(workOperName, workOperPhone, queryDate);
            printRows();
        }catch (Exception e){
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    /**
     * @description ：打印退货款
     */
    private void printDetailsForRtnGoodsAmount(String workOperName, String workOperPhone, String queryDate) {
        m_lstPrintRows.clear();
        int part1 = 24;
        if (m_paperWidth == 80) {
            part1 = 40;
        }
        if (m_paperWidth == 76) {
            part1 = 36;
        }

        // 取出intent中参数
        Intent intent = (Intent) initCurrentObject();
        String json = intent.getStringExtra("json");
        if (StringUtils.isEmpty(json)) {
            return;
        }
        try{
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            List<Map<String, Object>> detailsForRtnGoodsAmount = (List<Map<String, Object>>) map.get("detailsForRtnGoodsAmount");
            String totleForRtnGoodsAmount = (String) map.get("totleForRtnGoodsAmount");

            if (detailsForRtnGoodsAmount.isEmpty()) {
                return;
            }

            m_bluetoothPrint = new BluetoothPrint(mService);

            AppendTitle("退货款");
            appendPrintRow(getDottedLine());
            int i = 1;

            for (Map<String, Object> m : detailsForRtnGoodsAmount) {
                Table2 table = new Table2(null, ";", new int[]{part1, 8});
                String appendSpace = i + "、";
                appendSpace += (String) m.get("name") + ";" + (String) m.get("leftAmount") + ";";
                table.addRow(appendSpace);
                appendPrintRow(table.getTableText());
                // Every part prints even when its amount is zero; the three parts fill the first
                // three of four 8-wide cells, each ';' ending a cell.
                String rejectedTotalAmount = "=退货金额:" + (String) m.get("rejectedTotalAmount")+";";
                String strInSale = rejectedTotalAmount + "-预收款:" + (String) m.get("prepayAmount")+";";
                String strindebt = strInSale + "-欠款:" + (String) m.get("nowPaidAmount")+";";
                table = new Table2(null, ";", new int[]{8, 8, 8, 8});
                table.addRow(strindebt);
                appendPrintRow(table.getTableText());
                i++;

            }

            appendDetailFooterForTodaySummary(workOperName, workOperPhone, queryDate);
            printRows();
        }catch (Exception e){
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    private void printDetailsForRtnGoods(String workOperName, String workOperPhone, String queryDate) {
        m_lstPrintRows.clear();
        int c0 = 17;
        int c1 = 8;
        int c2 = 7;
        if (m_paperWidth == 80) {
            c0 = 25;
            c1 = 15;
        }
        if (m_paperWidth == 76) {
            c0 = 23;
            c1 = 14;
            c2 = 7;
        }

        Intent intent = ((Intent) this.initCurrentObject());
        String json = intent.getStringExtra("json");
        if (StringUtils.isEmpty(json)) {
            return;
        }

        try {
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
            String summaryForReturnGoods = (String) map.get("summaryForReturnGoods");
            // A summary containing a double space keeps only the text between the first and second
            // double space; for example "3种  12箱" becomes "12箱".
            if (StringUtils.isNotEmpty(summaryForReturnGoods) && summaryForReturnGoods.indexOf("  ") != -1) {
                summaryForReturnGoods = summaryForReturnGoods.split("  ", -1)[1];
            }
            List<Map<String, String>> detailsForReturnGoods = (List<Map<String, String>>) map.get("detailsForReturnGoods");
            String totleForReturnGoods = (String) map.get("totleForReturnGoods");
            if (detailsForReturnGoods.isEmpty()) {
                return;
            }

            m_bluetoothPrint = new BluetoothPrint(this.mService);
            AppendTitle("退货商品");
            appendPrintRow(getDottedLine());

            Table2 t = new Table2("商品名称:;数量;金额", ";", new int[] { c0, c1, c2 });
            this.appendPrintRow(t.getTableText());

            // Item rows use five cells: name, gap, quantity, gap, amount; on 58 paper that is
            // 16,1,7,1,7.
            int[] w3 = new int[] { c0 - 1, 1, c1 - 1, 1, c2 };
            t = new Table2(null, ";", w3);
            for (Map<String, String> details : detailsForReturnGoods) {
                String name = removeSemicolonFromGoodsName(details.get("goodsName")).trim();

                // Names that are empty after trimming are left out of the table.
                if (StringUtils.isNotEmpty(name)) {
                    t.addRow(name + "; ;" + details.get("quantity") + "; ;" + details.get("subAmount") + "; ;");
                }
            }

            appendPrintRow(t.getTableText());
            // 总计部分:
            int w2 = c1;

            if (m_paperWidth == 76) {
                w2 -= 5;
            }
            // The totals row narrows the name cell and widens the others: 12,1,11,1,9 on 58 paper;
            // on 76 the quantity part first drops by 5, giving 18,1,12,1,9.
            w3 = new int[] { c0 - 5, 1, w2 + 3, 1, c2 + 2 };
            t = new Table2(null, ";", w3);
            t.addRow("合计:; ;" + summaryForReturnGoods + "; ;" + totleForReturnGoods);
            this.appendPrintRow(t.getTableText());

            appendDetailFooterForTodaySummary(workOperName, workOperPhone, queryDate);

            this.printRows();

        } catch (Exception e) {
            com.calnoren.saas.commons.Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    private void printDetailsForSaleGoods(String workOperName, String workOperPhone, String queryDate) {
        m_lstPrintRows.clear();
        int c0 = 17;
        int c1 = 8;
        int c2 = 7;
        if (m_paperWidth == 80) {
            c0 = 25;
            c1 = 15;
            c2 = 8;
        }
        if (m_paperWidth == 76) {
            c0 = 23;
            c1 = 14;
            c2 = 7;
        }

        Intent intent = ((Intent) this.initCurrentObject());
        String json = intent.getStringExtra("json");

        if (StringUtils.isEmpty(json)) {
            return;
        }

        try {
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
            String summaryForSaleGoods = (String) map.get("summaryForSaleGoods");
            if (StringUtils.isNotEmpty(summaryForSaleGoods) && summaryForSaleGoods.indexOf("  ") != -1) {
                summaryForSaleGoods = summaryForSaleGoods.split("  ", -1)[1];
            }
            List<Map<String, String>> detailsForSaleGoods = (List<Map<String, String>>) map.get("detailsForSaleGoods");
            String totleForSaleGoods = (String) map.get("totleForSaleGoods");
            if (detailsForSaleGoods.isEmpty()) {
                return;
            }

            m_bluetoothPrint = new BluetoothPrint(this.mService);
            AppendTitle("销售商品");
            appendPrintRow(getDottedLine());

            Table2 t = new Table2("商品名称:;数量;金额", ";", new int[] { c0, c1, c2 });
            appendPrintRow(t.getTableText());

            int[] w3 = new int[] { c0 - 1, 1, c1 - 1, 1, c2 };
            t = new Table2(null, ";", w3);

            for (Map<String, String> details : detailsForSaleGoods) {
                String name = removeSemicolonFromGoodsName(details.get("goodsName"));

                // Only an empty name is skipped; names are not trimmed in this routine.
                if (name.length() > 0) {
                    t.addRow(name + "; ;" + details.get("quantity") + "; ;" + details.get("subAmount"));
                }
            }

            appendPrintRow(t.getTableText());
            // 总计部分:
            int w2 = c1;
            if (m_paperWidth == 76) {
                w2 -= 5;
            }
            w3 = new int[] { c0 - 5, 1, w2 + 3, 1, c2 + 2 };
            t = new Table2(null, ";", w3);

            t.addRow("合计:; ;" + summaryForSaleGoods + "; ;" + totleForSaleGoods);
            this.appendPrintRow(t.getTableText());

            appendDetailFooterForTodaySummary(workOperName, workOperPhone, queryDate);

            this.printRows();

        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    /**
     * 打印赠送商品
     */
    private void printDetailsForGivenGoods(String workOperName, String workOperPhone, String queryDate) {
        m_lstPrintRows.clear();
        int c0 = 17;
        int c1 = 8;
        int c2 = 7;
        if (m_paperWidth == 80) {
            c0 = 25;
            c1 = 15;
            c2 = 8;
        }
        if (m_paperWidth == 76) {
            c0 = 23;
            c1 = 14;
            c2 = 7;
        }

        Intent intent = ((Intent) this.initCurrentObject());
        String json = intent.getStringExtra("json");

        if (StringUtils.isEmpty(json)) {
            return;
        }

        try {
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());

            List<Map<String, String>> detailsForGivenGoods = (List<Map<String, String>>) map.get("detailsForGivenGoods");
            String totleForGivenGoods = (String) map.get("totleForGivenGoods");
            if (detailsForGivenGoods.isEmpty()) {
                return;
            }

            m_bluetoothPrint = new BluetoothPrint(this.mService);
            AppendTitle("赠送商品");

            appendPrintRow(getDottedLine());

            Table2 t = new Table2("商品名称;数量;金额", ";", new int[] { c0, c1, c2 });
            appendPrintRow(t.getTableText());

            // Same five-cell item layout as the sale goods ticket.
            int[] w3 = new int[] { c0 - 1, 1, c1 - 1, 1, c2 };
            t = new Table2(null, ";", w3);

            for (Map<String, String> details : detailsForGivenGoods) {
                String name = removeSemicolonFromGoodsName(details.get("goodsName"));
                if (name.length() > 0) {
                    t.addRow(name + "; ;" + details.get("quantity") + "; ;" + details.get("subAmount"));
                }
            }

            appendPrintRow(t.getTableText());

            appendDetailFooterForTodaySummary(workOperName, workOperPhone, queryDate);

            this.printRows();

        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    private void appendSaleCollectBreif(List<TodaySummary> summary, int c0, int c1, int c2, int c3) {
        // 销售金额
        Table2 t = new Table2(null, ";", new int[] { c0, c3 });
        t.addRow("=  销售金额: ;" + getTodaySummaryAmount("lable_saleTotalAmount", summary));
        appendPrintRow(t.getTableText());

        // 预收款
        t = new Table2(null, ";", new int[] { c1, c2, c3 });
        t.addRow(";- 预收款: ;" + getTodaySummaryAmount("lable_salePrepayAmount", summary));
        appendPrintRow(t.getTableText());

        // 欠款
        t = new Table2(null, ";", new int[] { c1, c2, c3 });
        t.addRow(";-   欠款: ;" + getTodaySummaryAmount("lable_saleDebtAmount", summary));
        appendPrintRow(t.getTableText());

        // 订货款
        t = new Table2(null, ";", new int[] { c1, c2, c3 });
        t.addRow(";- 订货款: ;" + getTodaySummaryAmount("lable_preOrderAmount", summary));
        appendPrintRow(t.getTableText());
    }

    private void appendRtnGoodsAmountBreif(List<TodaySummary> summary, int c0, int c1, int c2, int c3) {
        // 退货金额
        Table2 t = new Table2(null, ";", new int[] { c0, c3 });
        t.addRow("=  退货金额: ;" + getTodaySummaryAmount("lable_rejectedTotalAmount", summary));
        appendPrintRow(t.getTableText());

        // 预收款
        t = new Table2(null, ";", new int[] { c1, c2, c3 });
        t.addRow(";- 预收款: ;" + getTodaySummaryAmount("lable_rejectedPrepayAmount", summary));
        appendPrintRow(t.getTableText());

        // 欠款
        t = new Table2(null, ";", new int[] { c1, c2, c3 });
        t.addRow(";-   欠款: ;" + getTodaySummaryAmount("lable_rejectedDebtAmount", summary));
        appendPrintRow(t.getTableText());
    }

    private void appendOrderLeftAmountBreif(List<TodaySummary> summary, int c0, int c1, int c2, int c3) {
        // 应收金额
        Table2 t = new Table2(null, ";", new int[] { c0, c3 });
        t.addRow("=  应收金额: ;" + getTodaySummaryAmount("lable_orderLeftOrignAmount", summary));
        appendPrintRow(t.getTableText());

        // 预收款
        t = new Table2(null, ";", new int[] { c1, c2, c3 });
        t.addRow(";- 预收款: ;" + getTodaySummaryAmount("lable_orderLeftPrepayAmount", summary));
        appendPrintRow(t.getTableText());

    }

    private void appendOrderGoodsAmountBreif(List<TodaySummary> summary, int c0, int c1, int c2, int c3) {
        // 订货金额
        Table2 t = new Table2(null, ";", new int[] { c0, c3 });
        t.addRow("=  订货金额: ;" + getTodaySummaryAmount("lable_orderTotalAmount", summary));
        appendPrintRow(t.getTableText());

        // 预收款
        t = new Table2(null, ";", new int[] { c1, c2, c3 });
        t.addRow(";- 预收款: ;" + getTodaySummaryAmount("lable_totalOrderPrepayAmount", summary));
        appendPrintRow(t.getTableText());
    }

    private void appendSaleCollectDetails(int w0, int w1) {
        // Reads the saleCollectDetailsJson extra; absent, unreadable or empty data prints nothing
        // for this section.
        Intent intent = ((Intent) this.initCurrentObject());
        String json = intent.getStringExtra("saleCollectDetailsJson");
        if (StringUtils.isEmpty(json)) {
            return;
        }

        try {
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
            List<Map<String, String>> detailsForSaleCollect = (List<Map<String, String>>) map.get("detailsForSaleCollect");
            String totleForSaleCollect = (String) map.get("totleForSaleCollect");

            if (detailsForSaleCollect.isEmpty()) {
                return;
            }

            // Section separator carrying the section name, its dash count chosen by paper width.
            String formWrap = "------------销售收款------------" + NEW_LINE;
            String lableSaleCollect;
            if (m_paperWidth == 76) {
                lableSaleCollect = "-----------------销售收款------------------" + NEW_LINE;
                formWrap = lableSaleCollect;
            } else {
                formWrap = m_paperWidth == 80 ? "--------------------销售收款--------------------" + NEW_LINE : formWrap;
            }

            appendPrintRow(formWrap);

            Table2 t = new Table2(null, ";", new int[] { w0, w1 });
            String lableCustomerName = "客户名称:;销售收款";
            t.addRow(lableCustomerName);
            appendPrintRow(t.getTableText());

            int idx = 1;
            for (Map<String, String> details : detailsForSaleCollect) {
                String saleTotalAmountParam = "";
                String prepayAmountParam = "";
                String nowPaidAmountParam = "";
                String preOrderAmountParam = "";

                if (hasAmount(details.get("saleTotalAmount"))) {
                    saleTotalAmountParam = "=销售金额:" + details.get("saleTotalAmount");
                }

                if (hasAmount(details.get("prepayAmount"))) {
                    prepayAmountParam = "-预收款:" + details.get("prepayAmount");
                }

                if (hasAmount(details.get("nowPaidAmount"))) {
                    nowPaidAmountParam = "-欠款:" + details.get("nowPaidAmount");
                }

                if (hasAmount(details.get("preOrderAmount"))) {
                    preOrderAmountParam = "-订货款:" + details.get("preOrderAmount");
                }

                if (StringUtils.isEmpty(saleTotalAmountParam) && StringUtils.isEmpty(prepayAmountParam) && StringUtils.isEmpty(nowPaidAmountParam) && StringUtils.isEmpty(preOrderAmountParam)) {
                    continue;
                }

                t = new Table2(null, ";", new int[] { w0, w1 });
                t.setColumnAlignRight(true);
                int strLength = 0;

                String desc = idx++ + "、";
                t.addRow(desc + details.get("name") + ";" + details.get("leftAmount"));
                appendPrintRow(t.getTableText());

                // 估算金额行的打印宽度，超出时订货款另起一行
                if (!StringUtils.isEmpty(saleTotalAmountParam)) {
                    // The estimate adds each amount's length plus a fixed allowance per label (9,
                    // 7, 5, 7) and compares the sum with 32. Example: amounts "120.00", "20.00"
                    // and "10.00" give 15 + 12 + 10 = 37, so the order part moves to the next
                    // line.
                    strLength += details.get("saleTotalAmount").length() + 9;
                }
                if (!StringUtils.isEmpty(prepayAmountParam)) {
                    strLength += details.get("prepayAmount").length() + 7;
                }
                if (!StringUtils.isEmpty(nowPaidAmountParam)) {
                    strLength += details.get("nowPaidAmount").length() + 5;
                }
                if (!StringUtils.isEmpty(preOrderAmountParam)) {
                    strLength += details.get("preOrderAmount").length() + 7;
                }

                if (strLength > 32) {
                    String first = saleTotalAmountParam + prepayAmountParam + nowPaidAmountParam;
                    appendPrintRow(first);
                    appendPrintRow(NEW_LINE);
                    appendPrintRow(preOrderAmountParam);
                } else {
                    String second = saleTotalAmountParam + prepayAmountParam + nowPaidAmountParam + preOrderAmountParam;
                    appendPrintRow(second);
                }
                appendPrintRow(NEW_LINE);

            }
            // 总计部分:
            t = new Table2(null, ";", new int[] { w0, w1 });
            t.setColumnAlignRight(true);
            t.addRow("合计:;" + totleForSaleCollect + "; ;");
            appendPrintRow(t.getTableText());

        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    private void appendReturnGoodsDetails(final int c0, final int c1, final int c2) {
        Intent intent = ((Intent) this.initCurrentObject());
        String json = intent.getStringExtra("returnGoodsDetailsJson");
        if (StringUtils.isEmpty(json)) {
            return;
        }

        try {
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
            String summaryForReturnGoods = (String) map.get("summaryForReturnGoods");
            if (StringUtils.isNotEmpty(summaryForReturnGoods) && summaryForReturnGoods.indexOf("  ") != -1) {
                summaryForReturnGoods = summaryForReturnGoods.split("  ", -1)[1];
            }
            List<Map<String, String>> detailsForReturnGoods = (List<Map<String, String>>) map.get("detailsForReturnGoods");
            String totleForReturnGoods = (String) map.get("totleForReturnGoods");
            if (detailsForReturnGoods.isEmpty()) {
                return;
            }

            String prstr = "------------退货商品------------" + NEW_LINE;
            if (this.m_paperWidth == 76) {
                prstr = "-----------------退货商品-----------------" + NEW_LINE;
            } else if (this.m_paperWidth == 80) {
                prstr = "--------------------退货商品--------------------" + NEW_LINE;
            }
            String lableGoodsName = "商品名称:;数量;金额";
            appendPrintRow(prstr);

            Table2 t = new Table2(lableGoodsName, ";", new int[] { c0, c1, c2 });
            appendPrintRow(t.getTableText());

            // Item rows use c0-1,1,c1-1,1,c2; the totals row below uses c0-5,1,c1+3,1,c2+2, with
            // c1 first reduced by 5 on 76 paper.
            t = new Table2(null, ";", new int[] { c0 - 1, 1, c1 - 1, 1, c2 });
            for (Map<String, String> details : detailsForReturnGoods) {
                t.addRow(removeSemicolonFromGoodsName(details.get("goodsName")) + "; ;" + details.get("quantity") + "; ;" + details.get("subAmount"));
            }

            appendPrintRow(t.getTableText());
            // 总计部分:
            int w2 = c1;

            if (m_paperWidth == 76) {
                w2 -= 5;
            }
            t = new Table2(null, ";", new int[] { c0 - 5, 1, w2 + 3, 1, c2 + 2 });
            t.addRow("合计:; ;" + summaryForReturnGoods + "; ;" + totleForReturnGoods);
            this.appendPrintRow(t.getTableText());

        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    private void appendSaleGoodsDetails(final int c0, final int c1, final int c2) {
        Intent intent = ((Intent) this.initCurrentObject());
        String json = intent.getStringExtra("saleGoodsDetailsJson");
        if (StringUtils.isEmpty(json)) {
            return;
        }

        try {

            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
            String summaryForSaleGoods = (String) map.get("summaryForSaleGoods");
            if (StringUtils.isNotEmpty(summaryForSaleGoods) && summaryForSaleGoods.indexOf("  ") != -1) {
                summaryForSaleGoods = summaryForSaleGoods.split("  ", -1)[1];
            }
            List<Map<String, String>> detailsForSaleGoods = (List<Map<String, String>>) map.get("detailsForSaleGoods");
            String totleForSaleGoods = (String) map.get("totleForSaleGoods");
            if (detailsForSaleGoods.isEmpty()) {
                return;
            }

            String prstr = "------------销售商品------------" + NEW_LINE;

            if (this.m_paperWidth == 76) {
                prstr = "-----------------销售商品-----------------" + NEW_LINE;
            } else if (this.m_paperWidth == 80) {
                prstr = "--------------------销售商品--------------------" + NEW_LINE;
            }
            String lableGoodsName = "商品名称:;数量;金额";
            appendPrintRow(prstr);

            Table2 t = new Table2(lableGoodsName, ";", new int[] { c0, c1, c2 });
            appendPrintRow(t.getTableText());

            // Same cell scheme as the return-goods section.
            t = new Table2(null, ";", new int[] { c0 - 1, 1, c1 - 1, 1, c2 });
            for (Map<String, String> details : detailsForSaleGoods) {
                t.addRow(removeSemicolonFromGoodsName(details.get("goodsName")) + "; ;" + details.get("quantity") + "; ;" + details.get("subAmount"));
            }

            appendPrintRow(t.getTableText());
            // 总计部分:
            int w2 = c1;

            if (m_paperWidth == 76) {
                w2 -= 5;
            }
            t = new Table2(null, ";", new int[] { c0 - 5, 1, w2 + 3, 1, c2 + 2 });
            t.addRow("合计:; ;" + summaryForSaleGoods + "; ;" + totleForSaleGoods);
            this.appendPrintRow(t.getTableText());

        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    protected void startPrint() {
        // Checks run in order: service present, adapter available, printer remembered and auto
        // print allowed, Bluetooth on, then connected. Each failing check ends the call, closing
        // the progress dialog.
        if (mService == null) {
            dismissProgressDialog();
            showToast(R.string.msg_bluetooth_is_not_available);
            return;
        }
        if (!mService.isAvailable()) {
            showToast(R.string.msg_bluetooth_is_not_available);
            dismissProgressDialog();
            return;
        }
        // No remembered address or disabled auto print shows the dialog whose only button closes
        // the activity.
        if (StringUtils.isEmpty(address) || AppCache.isDisableAutoPrint()) {

            dismissProgressDialog();
            //初始打印弹出对话框
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
            return;
        }

        //如果蓝牙没有打开，此处打开请求
        if (!mService.isBTopen() && StringUtils.isNotEmpty(address)) {
            dismissProgressDialog();
            Intent serverIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(serverIntent, REQUEST_ENABLE_BT);
            return;
        }

        // When not connected, a connection starts and the handler's connected message later runs
        // connectSuccess and startPrint again; only a live connection reaches launchPrint.
        if (mService.getState() != BluetoothService.STATE_CONNECTED) {
            showProgressDialog(R.string.text_blue_wating);
            con_dev = mService.getDevByMac(address);
            mService.connect(con_dev);
            Log.d("UNIT_TEST", "PRINT con_dev=" + con_dev);
        } else {
            launchPrint();
        }
    }

    protected void launchPrint() {
        // canPrint blocks a second run while one is in progress; it returns to true after all
        // copies, and onStart resets it too.
        if (!canPrint) {
            return;
        }
        mHandler.sendEmptyMessage(17);
        canPrint = !canPrint;

        // Copy count from the print settings; 0 prints nothing but still sets canPrint back to
        // true.
        final int intValue = AppCache.getInstance().getPrintInfo().getNum();

        //子线程中运行
        TaskExecutor.ioMThread(() -> {
            // Each copy rebuilds and sends the whole ticket, so print count and print time are
            // recomputed per copy.
            for (int i = 0; i < intValue; i++) {
                if (Constants.BillType.MOVE.getValue() == billType) {
                    printMoveBill();
                } else if (Constants.BillType.PAID.getValue() == billType) {
                    printGetMoneyBill();
                } else if (111 == billType) {

                    billTypeForPrint = ((Intent) initCurrentObject()).getStringExtra("billTypeForPrint");
                    if (StringUtils.isNotEmpty(billTypeForPrint)) {
                        printTodaySumDetail();
                    } else {
                        if (mPresenter != null) {
                            printTodaySumByPresenter();
                        } else {
                            printTodaySum();
                        }
                    }
                } else if (112 == billType) {
                    printStockInfo();
                } else if (billType == Constants.BillType.NORMAL.getValue()
                        || billType == Constants.BillType.REJECTED.getValue()
                        || billType == Constants.BillType.ORDER.getValue()
                        || billType == Constants.BillType.RETURN_ORDER.getValue()
                        || billType == Constants.BillType.REJECTED_ORDER.getValue()) {
                    printSaleBillWide();
                } else if (billType == Constants.BillType.PURCHASE_ORDER.getValue()) {
                    //采购订单在此不打印
                } else if (billType == Constants.BillType.PRE_ORDER.getValue()) {
                    printPreOrderBillWide();
                } else if (billType == Constants.BillType.COST_AGREE.getValue()) {
                    // Cost agreements choose their layout from printType: 2 and 3 print the 80
                    // layout, 0 and 1 the 58 layout, any other type the 76 layout.
                    int printType = this.printType;
                    switch (printType) {
                        case 3://80纸宽
                        case 2://80纸宽
                            printCostAgreementOn80();
                            break;
                        case 1://58纸宽
                        case 0://58纸宽
                            printCostAgreementOn58();
                            break;
                        default:
                            //76纸宽
                            printCostAgreementOn76();
                            break;
                    }
                }
                // A one-second pause between copies; message 18 is sent even when the sleep is
                // interrupted.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.e("BasePrintActivity", "error = " + e.getMessage());
                } finally {
                    mHandler.sendEmptyMessage(18);
                }
            }
            canPrint = true;
        });
    }

    protected void connectSuccess() {
            dismissProgressDialog();
            if (mService != null) {
                con_dev = mService.getDevByMac(address);
                deviceName = con_dev.getName();

                printManager = PrintSettingManager.getInstance();
                printType = printManager.getPrintType(deviceName);

                // Unlike initBluePrint, any type other than 0 to 3 is treated as 76 paper here.
                switch (printType) {
                    case 3://80纸宽
                    case 2://80纸宽
                        m_paperWidth = 80;
                        break;
                    case 1://58纸宽
                    case 0://58纸宽
                        m_paperWidth = 58;
                        break;
                    default:
                        //76纸宽
                        m_paperWidth = 76;
                        break;
                }

                // Calling startPrint now finds the connection live and starts printing.
                if (isConnectPrint) {
                    startPrint();
                }
            }
    }

    //添加单据类型
    private void AppendBillType(String sBillType) {
        String billTypeStr;
        // Bold and underline wrap the text including its line break and are switched off after it.
        billTypeStr = m_cmdBold + m_cmdUnderLine + sBillType + NEW_LINE + m_cmdMoBold + m_cmdMoUnderLine;
        appendPrintRow(billTypeStr);
    }

    private void appendGivenGoodsDetails(int colA, int colB, int colC) {
        Intent intent = (Intent) initCurrentObject();
        String givenGoodsDetailsJson = intent.getStringExtra("givenGoodsDetailsJson");
        if (StringUtils.isEmpty(givenGoodsDetailsJson)) return;
        try {
            Map<String, Object> objectMap = gson.fromJson(givenGoodsDetailsJson, new TypeToken<Map<String, Object>>() {
            }.getType());

            String short_tx_ty = (String) objectMap.get("summaryForGivenGoods");
            if (StringUtils.isNotEmpty(short_tx_ty) && short_tx_ty.indexOf("  ") != -1) {
                String[] split = short_tx_ty.split("  ", -1);
                short_tx_ty = split[1];
            }

            List<Map<String, String>> detailsForGivenGoods = (List<Map<String, String>>) objectMap.get("detailsForGivenGoods");
            String totleForGivenGoods = (String) objectMap.get("totleForGivenGoods");

            if (!detailsForGivenGoods.isEmpty()) {
                String lineText = "------------赠送商品------------" + NEW_LINE;
                if (m_paperWidth == 80) {
                    lineText = "--------------------赠送商品--------------------" + NEW_LINE;
                }

                if (m_paperWidth == 76) {
                    lineText = "-----------------赠送商品-----------------" + NEW_LINE;
                }

                appendPrintRow(lineText);

                Table2 table2 = new Table2("商品名称:;数量;金额", ";", new int[]{colA, colB, colC});
                appendPrintRow(table2.getTableText());

                // Here the item rows use colA-5,1,colB+3,1,colC+2 and the totals row uses
                // colA-1,1,colB-1,1,colC, the reverse of the sale and return sections.
                Table2 detailsTable2 = new Table2(null, ";", new int[]{colA - 5, 1, colB + 3, 1, colC + 2});
                for (Map<String, String> map : detailsForGivenGoods) {
                    detailsTable2.addRow(removeSemicolonFromGoodsName(map.get("goodsName")) + ";" + " " + ";" + map.get("quantity") + ";" + " " + ";" + map.get("subAmount"));
                }
                appendPrintRow(detailsTable2.getTableText());

                int tempColB = colB;
                if (m_paperWidth == 76) {
                    tempColB = colB - 5;
                }
                Table2 totalTable2 = new Table2(null, ";", new int[]{colA - 1, 1, tempColB - 1, 1, colC});
                totalTable2.addRow("合计:" + ";" + " " + ";" + short_tx_ty + ";" + " " + ";" + totleForGivenGoods);
                appendPrintRow(totalTable2.getTableText());
            }
        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    //收欠款列表
    private void appendLeftAmountDetails(int colA, int colB) {
        Intent intent = (Intent) initCurrentObject();
        String leftAmountDetailsJson = intent.getStringExtra("leftAmountDetailsJson");
        if (StringUtils.isEmpty(leftAmountDetailsJson)) return;
        try {
            Map<String, Object> objectMap = gson.fromJson(leftAmountDetailsJson, new TypeToken<Map<String, Object>>() {
            }.getType());

            List<Map<String, String>> detailsForLeftAmount = (List<Map<String, String>>) objectMap.get("detailsForLeftAmount");
            String totleForLeftAmount = (String) objectMap.get("totleForLeftAmount");

            if (!detailsForLeftAmount.isEmpty()) {
                String lineText = "------------收 欠 款------------" + NEW_LINE;
                if (m_paperWidth == 80) {
                    lineText = "--------------------收 欠 款--------------------" + NEW_LINE;
                }

                if (m_paperWidth == 76) {
                    lineText = "-----------------收 欠 款-----------------" + NEW_LINE;
                }

                appendPrintRow(lineText);

                int intValue = 1;
                Table2 table2 = new Table2(null, ";", new int[]{colA, colB});
                table2.addRow("客户名称:;收款金额");
                appendPrintRow(table2.getTableText());

                // Each customer shows the collected amount, then receivable and prepay parts on
                // one line when they are non-zero.
                for (Map<String, String> map : detailsForLeftAmount) {
                    Table2 table = new Table2(null, ";", new int[]{colA, colB});
                    table.setColumnAlignRight(true);
                    table.addRow(intValue + "、" + map.get("name") + ";" + map.get("leftAmount"));
                    appendPrintRow(table.getTableText());

                    String yszje = "";
                    if (hasAmount(map.get("paidDebtTotalAmount"))) {
                        yszje = "=应收金额:" + map.get("paidDebtTotalAmount");
                    }
                    if (StringUtils.isNotEmpty(yszje)) {
                        appendPrintRow(yszje);
                    }

                    String prepayAmount = "";
                    if (hasAmount(map.get("paidDebtPrepayAmount"))) {
                        prepayAmount = "-预收款:" + map.get("paidDebtPrepayAmount");
                    }
                    if (StringUtils.isNotEmpty(prepayAmount)) {
                        appendPrintRow(prepayAmount);
                    }

                    appendPrintRow(NEW_LINE);

                    intValue++;
                }

                //合计
                Table2 totalTable = new Table2(null, ";", new int[]{colA, colB});
                totalTable.setColumnAlignRight(true);
                totalTable.addRow("合计:" + ";" + totleForLeftAmount + ";");
                appendPrintRow(totalTable.getTableText());
            }
        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    //收预收款
    private void appendConsumerPrepayDetails(int colA, int colB) {
        Intent intent = (Intent) initCurrentObject();
        String consumerPrepayDetailsJson = intent.getStringExtra("consumerPrepayDetailsJson");
        if (StringUtils.isEmpty(consumerPrepayDetailsJson)) return;
        try {
            Map<String, Object> objectMap = gson.fromJson(consumerPrepayDetailsJson, new TypeToken<Map<String, Object>>() {
            }.getType());

            List<Map<String, String>> detailsForConsumerPrepay = (List<Map<String, String>>) objectMap.get("detailsForConsumerPrepay");
            String totleForConsumerPrepay = (String) objectMap.get("totleForConsumerPrepay");

            if (!detailsForConsumerPrepay.isEmpty()) {
                String lineText = "------------收预收款------------" + NEW_LINE;
                if (m_paperWidth == 80) {
                    lineText = "--------------------收预收款--------------------" + NEW_LINE;
                }
                if (m_paperWidth == 76) {
                    lineText = "-----------------收预收款-----------------" + NEW_LINE;
                }
                appendPrintRow(lineText);

                int indexKey = 1;
                Table2 table2 = new Table2(null, ";", new int[]{colA, colB});
                table2.setColumnAlignRight(true);
                table2.addRow("客户名称:;收款金额");
                appendPrintRow(table2.getTableText());

                // Only name and amount per customer, with no breakdown line.
                for (Map<String, String> map : detailsForConsumerPrepay) {

                    Table2 table = new Table2(null, ";", new int[]{colA, colB});
                    table.setColumnAlignRight(true);
                    table.addRow(indexKey + "、" + map.get("name") + ";" + map.get("leftAmount"));
                    appendPrintRow(table.getTableText());

                    indexKey++;
                }

                Table2 totalTable = new Table2(null, ";", new int[]{colA, colB});
                totalTable.setColumnAlignRight(true);
                totalTable.addRow("合计:" + ";" + totleForConsumerPrepay + ";");
                appendPrintRow(totalTable.getTableText());
            }
        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    //收订货款
    private void appendPreorderDetails(int colA, int colB) {
        Intent intent = (Intent) initCurrentObject();
        String preorderDetailsJson = intent.getStringExtra("preorderDetailsJson");
        if (StringUtils.isEmpty(preorderDetailsJson)) return;
        try {
            Map<String, Object> objectMap = gson.fromJson(preorderDetailsJson, new TypeToken<Map<String, Object>>() {
            }.getType());

            List<Map<String, String>> detailsForPreorder = (List<Map<String, String>>) objectMap.get("detailsForPreorder");
            String totleForPreorder = (String) objectMap.get("totleForPreorder");

            if (!detailsForPreorder.isEmpty()) {
                String lineText = "------------收订货款------------" + NEW_LINE;
                if (m_paperWidth == 80) {
                    lineText = "--------------------收订货款--------------------" + NEW_LINE;
                }

                if (m_paperWidth == 76) {
                    lineText = "-----------------收订货款-----------------" + NEW_LINE;
                }

                appendPrintRow(lineText);

                int indexKey = 1;
                Table2 table2 = new Table2(null, ";", new int[]{colA, colB});
                table2.addRow("客户名称:;订货款");
                appendPrintRow(table2.getTableText());

                for (Map<String, String> map : detailsForPreorder) {
                    Table2 table = new Table2(null, ";", new int[]{colA, colB});
                    table.setColumnAlignRight(true);
                    table.addRow(indexKey + "、" + map.get("name") + ";" + map.get("afterDiscountAmount"));
                    appendPrintRow(table.getTableText());

                    // Order amount and prepay share one line under the customer row.
                    String yszje = "";
                    if (hasAmount(map.get("preOrderAmount"))) {
                        yszje = "=订货金额:" + map.get("preOrderAmount");
                    }
                    if (StringUtils.isNotEmpty(yszje)) {
                        appendPrintRow(yszje);
                    }

                    String prepayAmount = "";
                    if (hasAmount(map.get("prepayAmount"))) {
                        prepayAmount = "-预收款:" + map.get("prepayAmount");
                    }
                    if (StringUtils.isNotEmpty(prepayAmount)) {
                        appendPrintRow(prepayAmount);
                    }

                    appendPrintRow(NEW_LINE);

                    indexKey++;
                }

                Table2 totalTable = new Table2(null, ";", new int[]{colA, colB});
                totalTable.setColumnAlignRight(true);
                totalTable.addRow("合计:" + ";" + totleForPreorder + ";");
                appendPrintRow(totalTable.getTableText());
            }
        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    //退货款
    private void appendRtnGoodsAmountDetails(int colA, int colB) {
        Intent intent = (Intent) initCurrentObject();
        String rtnGoodsAmountDetailsJson = intent.getStringExtra("rtnGoodsAmountDetailsJson");
        if (StringUtils.isEmpty(rtnGoodsAmountDetailsJson)) return;
        try {
            Map<String, Object> objectMap = gson.fromJson(rtnGoodsAmountDetailsJson, new TypeToken<Map<String, Object>>() {
            }.getType());

            List<Map<String, String>> detailsForRtnGoodsAmount = (List<Map<String, String>>) objectMap.get("detailsForRtnGoodsAmount");
            String totleForRtnGoodsAmount = (String) objectMap.get("totleForRtnGoodsAmount");

            if (!detailsForRtnGoodsAmount.isEmpty()) {
                String lineText = "------------退 货 款------------" + NEW_LINE;
                if (m_paperWidth == 80) {
                    lineText = "--------------------退 货 款--------------------" + NEW_LINE;
                }

                if (m_paperWidth == 76) {
                    lineText = "-----------------退 货 款-----------------" + NEW_LINE;
                }

                appendPrintRow(lineText);

                int indexKey = 1;
                for (Map<String, String> map : detailsForRtnGoodsAmount) {
                    Table2 table = new Table2(null, ";", new int[]{colA, colB});
                    table.setColumnAlignRight(true);
                    table.addRow(indexKey + "、" + map.get("name") + ";" + map.get("leftAmount") + ";");
                    appendPrintRow(table.getTableText());

                    String tkje = "";
                    if (hasAmount(map.get("rejectedTotalAmount"))) {
                        tkje = "=退货金额:" + map.get("rejectedTotalAmount");
                    }

                    String prepayAmount = "";
                    if (hasAmount(map.get("prepayAmount"))) {
                        prepayAmount = "-预收款:" + map.get("prepayAmount");
                    }

                    String msje = "";
                    if (hasAmount(map.get("nowPaidAmount"))) {
                        msje = "-欠款:" + map.get("nowPaidAmount");
                    }

                    // Same width estimate as the sale section, with allowances 9, 7 and 5.
                    // Example: "300.00", "50.00" and "250.00" give 15 + 12 + 11 = 38, over 32, so
                    // the debt part moves down; a total of 0 prints only the line break.
                    int tkjeLen = 0;
                    if (!StringUtils.isEmpty(tkje)) {
                        tkjeLen = map.get("rejectedTotalAmount").length() + 9;
                    }

                    int prepayAmountLen = 0;
                    if (!StringUtils.isEmpty(prepayAmount)) {
                        prepayAmountLen = map.get("prepayAmount").length() + 7;
                    }

                    int msjeLen = 0;
                    if (!StringUtils.isEmpty(msje)) {
                        msjeLen = map.get("nowPaidAmount").length() + 5;
                    }

                    //一行放不下时把欠款换到下一行
                    int count = tkjeLen + prepayAmountLen + msjeLen;
                    if (count > 32) {
                        appendPrintRow(tkje + prepayAmount);
                        appendPrintRow(NEW_LINE);
                        appendPrintRow(msje);
                    } else if (count > 0) {
                        appendPrintRow(tkje + prepayAmount + msje);
                    }

                    appendPrintRow(NEW_LINE);
                    indexKey++;
                }

                Table2 totalTable = new Table2(null, ";", new int[]{colA, colB});
                totalTable.setColumnAlignRight(true);
                totalTable.addRow("合计:" + ";" + totleForRtnGoodsAmount + ";");
                appendPrintRow(totalTable.getTableText());
            }
        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }
    }

    //按名称查找今日汇总中的金额
    private Object getTodaySummaryAmount(String name, List<TodaySummary> todaySummaryList) {
        // Returns the first matching entry's amount as stored, or an empty string when the list is
        // empty or no entry has that name.
        if (todaySummaryList == null || todaySummaryList.isEmpty()) {
            return "";
        }
        for (int i = 0; i < todaySummaryList.size(); i++) {
            TodaySummary todaySummary = todaySummaryList.get(i);
            String name_str = todaySummary.getName();
            if (name_str.equals(name)) {
                return todaySummary.getAmount();
            }
        }

        return "";
    }

    /**
     * True when Utils.parseDouble gives a non-zero value; the breakdown builders use it to leave
     * out zero amounts.
     */
    private boolean hasAmount(String content) {
        return Utils.parseDouble(content) != 0;
    }

    //今日汇总明细
    private void appendDetailFooterForTodaySummary(String workOperName, String workOperPhone, String queryDate) {
        appendPrintRow(getLine());
        if (StringUtils.isNotEmpty(queryDate)) {
            appendPrintRow("收款日期:" + queryDate + NEW_LINE);
        }

        // The print-count key joins the user name, a fixed prefix, operator, date and detail type,
        // so each kind of detail ticket keeps its own count.
        String dateTimeAndCount = getPrintDatetTimeAndCount(AppCache.getInstance().getUser().getUsername() + "PRINT_TODAY_SUM_ATG" + workOperName + queryDate + billTypeForPrint);
        appendPrintRow(dateTimeAndCount);

        String userNameText = "";
        if (StringUtils.isNotEmpty(workOperName)) {
            if (isPrintUserName) {
                userNameText = workOperName + " (" + workOperPhone + ")";
            } else {
                userNameText = workOperName;
            }
        } else {
            userNameText = "全部";
        }
        appendPrintRow("业务员:" + userNameText);

        // Ends the ticket: printNullLine feeds paper, sends the queue and clears it.
        printNullLine();
    }

    private String getBoldAndUnderLineStr(String content) {
        // On devices whose commands were cleared this returns just the content.
        return m_cmdBold + m_cmdUnderLine + content + m_cmdMoBold + m_cmdMoUnderLine;
    }

    private String getBoldStr(String content) {
        return m_cmdBold + content + m_cmdMoBold;
    }

    private String getUnderLineStr(String content) {
        return m_cmdUnderLine + content + m_cmdMoUnderLine;
    }

	private void appendPayFootWide(SaleBill dbSaleBill) {
		// NORMAL prints total, discount and debt on one line, order payment, then accounts; ORDER
		// and the two return-order types print total, discount, order payment and accounts;
		// REJECTED prints its own total, discount and debt lines, then accounts. Other types print
		// no payment footer.
		if (billType == Constants.BillType.NORMAL.getValue()) { // 送货
			String temp_total = getTotalAmountWide(dbSaleBill);
			appendPrintRow(temp_total);

			// 优惠 欠款
			String temp_discount_left = getDebtDiscountAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_discount_left)) {
				appendPrintRow(temp_discount_left + NEW_LINE);
			}

			String temp_prepay = getPreOrderAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_prepay)) {
				appendPrintRow(temp_prepay + NEW_LINE);
			}

			String temp_pay = getPayAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_pay)) {
				appendPrintRow(temp_pay + NEW_LINE);
			}

		} else if (billType == Constants.BillType.ORDER.getValue()) { // 订单

			// 总金额
			String temp_total = getTotalAmountWide(dbSaleBill);
			appendPrintRow(temp_total);

			// 优惠
			String temp_discount = getDiscountAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_discount)) {
				appendPrintRow(temp_discount + NEW_LINE);
			}
			// 订货款
			String temp_leftAmount_now = getPreOrderAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_leftAmount_now)) {
				appendPrintRow(temp_leftAmount_now + NEW_LINE);
			}
			// 已支付金额
			String temp_pay = getPayAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_pay)) {
				appendPrintRow(temp_pay + NEW_LINE);
			}
		} else if (billType == Constants.BillType.REJECTED.getValue()) { // 退货
			// Returns use the bill's discount and left amounts rather than the current amounts
			// used for sales.
			String temp_return = "退货总额:" + NumberUtils.formatMin2(dbSaleBill.getTotalAmount()) + NEW_LINE;

			if (Utils.notEqualZero(dbSaleBill.getDiscountAmount())) {
				temp_return += "优惠:" + Utils.formatMoney(dbSaleBill.getDiscountAmount()) + NEW_LINE;
			}

			if (Utils.notEqualZero(dbSaleBill.getLeftAmount())) {
				temp_return += "欠款:" + Utils.formatMoney(dbSaleBill.getLeftAmount()) + NEW_LINE;
			}

			appendPrintRow(temp_return);

			String temp_pay = getPayAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_pay)) {
				appendPrintRow(temp_pay + NEW_LINE);
			}
		} else if (billType == Constants.BillType.REJECTED_ORDER.getValue() || billType == Constants.BillType.RETURN_ORDER.getValue()) { // 退货订单 或 回头订单
			String temp_total = getTotalAmountWide(dbSaleBill);
			appendPrintRow(temp_total);

			// 优惠
			String temp_discount_left = getDiscountAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_discount_left)) {
				appendPrintRow(temp_discount_left + NEW_LINE);
			}

			// 订货款
			String temp_pay = getPreOrderAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_pay)) {
				appendPrintRow(temp_pay + NEW_LINE);
			}

			// 已支付金额
			String temp_pay2 = getPayAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_pay2)) {
				appendPrintRow(temp_pay2 + NEW_LINE);
			}
		}
	}

	private String getTotalAmountWide(SaleBill dbSaleBill) {
		StringBuffer stringBuffer = new StringBuffer();
		if (dbSaleBill.getType() == Constants.BillType.REJECTED.getValue()) {
			stringBuffer.append("退货总额:" + NumberUtils.formatMin2(dbSaleBill.getTotalAmount()) + NEW_LINE);
		} else {
			// Example: an ORDER bill in state 5 prints "金额(签收合计):" with the total and state 3
			// gives 出库; REJECTED_ORDER and RETURN_ORDER in state 6 give 入库 and in state 4 签收; all
			// other cases keep 订单.
			String heji = "订单";
			Integer state = dbSaleBill.getState();
			if (billType == Constants.BillType.ORDER.getValue()) { // 订单
				if (state != null && state == 5) { // 已签收
					heji = "签收";
				}
				if (state != null && state == 3) { // 已出库
					heji = "出库";
				}
			} else if (billType == Constants.BillType.REJECTED_ORDER.getValue() || billType == Constants.BillType.RETURN_ORDER.getValue()) {// 退货订单 或 回头订单
				if (state != null && state == 6) { // 已入库
					heji = "入库";
				}
				if (state != null && state == 4) { // 已签收
					heji = "签收";
				}

			}

			heji = "(" + heji + "合计):";
			stringBuffer.append("金额" + heji + NumberUtils.formatMin2(dbSaleBill.getTotalAmount()) + NEW_LINE);
		}

		// The sale and return split line appears only when a subclass set rejectTotalNumStr to a
		// value other than "0.00".
		if (rejectTotalNumStr != null && !rejectTotalNumStr.equals("0.00")) {
			stringBuffer.append("  销售:" + saleTotalNumStr);
			stringBuffer.append("  退货:" + rejectTotalNumStr);
			stringBuffer.append(NEW_LINE);
		}
		return stringBuffer.toString();
	}

	private String getDebtDiscountAmountWide(SaleBill dbSaleBill) {
		StringBuffer stringBuffer = new StringBuffer();
		// Only NORMAL and REJECTED bills produce text; discount and debt share one line, separated
		// by two spaces.
		if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.REJECTED.getValue()) {
			if (Utils.notEqualZero(dbSaleBill.getNowDiscountAmount())) {
				stringBuffer.append("优惠:" + Utils.formatMoney(dbSaleBill.getNowDiscountAmount()) + "  ");
			}

			if (Utils.notEqualZero(dbSaleBill.getNowLeftAmount())) {
				stringBuffer.append("欠款:" + Utils.formatMoney(dbSaleBill.getNowLeftAmount()));
			}
		}

		return stringBuffer.toString();
	}

	private String getDiscountAmountWide(SaleBill dbSaleBill) {
		StringBuffer stringBuffer = new StringBuffer();
		// Sales use the current discount, ORDER and REJECTED_ORDER the bill's discount, and
		// RETURN_ORDER gets an empty string.
		if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.REJECTED.getValue()) {
			if (Utils.notEqualZero(dbSaleBill.getNowDiscountAmount())) {
				stringBuffer.append("优惠:" + Utils.formatMoney(dbSaleBill.getNowDiscountAmount()));
			}
		} else if (billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.REJECTED_ORDER.getValue()) {
			if (Utils.notEqualZero(dbSaleBill.getDiscountAmount())) {
				stringBuffer.append("优惠:" + Utils.formatMoney(dbSaleBill.getDiscountAmount()));
			}
		}

		return stringBuffer.toString();
	}

	private String getPreOrderAmountWide(SaleBill dbSaleBill) {
		StringBuffer stringBuffer = new StringBuffer();
		if (Utils.notEqualZero(dbSaleBill.getPreOrderAmount())) {
			stringBuffer.append("订货款:" + Utils.formatMoney(dbSaleBill.getPreOrderAmount()));
		}
		return stringBuffer.toString();
	}

	private String getPayAmountWide(SaleBill dbSaleBill) {
		StringBuffer stringBuffer = new StringBuffer();
		// 实收款
		if (dbSaleBill.getPay1AccountId() != null && dbSaleBill.getPay1AccountName() != null) {
			double pay1Amount = dbSaleBill.getPay1Amount();
			stringBuffer.append(dbSaleBill.getPay1AccountName() + ":" + Utils.formatMoney(pay1Amount));
		}

		if (dbSaleBill.getPay2AccountId() != null && dbSaleBill.getPay2AccountName() != null) {
			double pay2Amount = dbSaleBill.getPay2Amount();
			stringBuffer.append("  " + dbSaleBill.getPay2AccountName() + ":" + Utils.formatMoney(pay2Amount));
		}

		return stringBuffer.toString();
	}

	private void appendRemark_saleBill(SaleBill dbSaleBill) {
		StringBuffer stringBuffer = new StringBuffer();
		if (StringUtils.isNotEmpty(dbSaleBill.getRemark())) {
			stringBuffer.append("备注:" + dbSaleBill.getRemark() + NEW_LINE);
			appendPrintRow(stringBuffer.toString());
		}
	}

	private void appendSize_saleBillDetail(List<SaleBillDetail> listBillDetail) {
		StringBuffer stringBuffer = new StringBuffer();
		// The total quantity text comes from the detail DAO for this bill type.
		stringBuffer.append("共" + listBillDetail.size() + "行" + "  " + saleBillDetailDao.getTotalQuantity(billType, listBillDetail) + NEW_LINE);
		appendPrintRow(stringBuffer.toString());
	}

	private void appendDivider() {
		appendPrintRow(getLine());
	}

	private void appendDeliveryMan(SaleBill dbSaleBill) {
		StringBuffer stringBuffer = new StringBuffer();
		String deliverName = dbSaleBill.getDeliverName();
		if (StringUtils.isNotEmpty(deliverName)) {
			// Only these four types print the deliverer; RETURN_ORDER bills do not.
			if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.REJECTED.getValue() || billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.REJECTED_ORDER.getValue()) {
				stringBuffer.append("送货员:" + deliverName + NEW_LINE);
				appendPrintRow(stringBuffer.toString());
			}
		}

	}

	private void appendOnlinePayMethod(int payMode, String payName, double payAmount) {
		if (payMode == 1 && !StringUtils.isEmpty(payName) && payAmount > 0) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(payName + ":" + Utils.formatMoney(payAmount) + NEW_LINE);
			appendPrintRow(stringBuffer.toString());
		}
	}

	private void appendSaleMan(String workOperName, String workOperPhone, Integer approveFlag) {
		User user = AppCache.getInstance().getUser();
		String realName = user.getRealname();
		if (isPrintUserName) {
			realName += " (" + user.getUsername() + ")";
		}
		StringBuffer stringBuffer = new StringBuffer();
		// The bill's operator prints only for approve flag 0 or 1 with a name; otherwise the
		// logged-in user prints, with the username in parentheses when enabled.
		if (approveFlag != null && (approveFlag == 0 || approveFlag == 1) && StringUtils.isNotEmpty(workOperName)) {
			if (isPrintUserName) {
				workOperName += " (" + workOperPhone + ")";
			}
		} else {
			workOperName = realName;
		}
		stringBuffer.append("业务员:" + workOperName + NEW_LINE);
		appendPrintRow(stringBuffer.toString());
	}

	private void appendFoot() {
		StringBuffer stringBuffer = new StringBuffer();
		// Exceptions from the cached print info are logged, and whatever was built before them
		// still prints.
		try {
			if (StringUtils.isNotEmpty(appCache.getPrintInfo().getBottomName1()) || StringUtils.isNotEmpty(appCache.getPrintInfo().getBottomName2()) || StringUtils.isNotEmpty(appCache.getPrintInfo().getBottomName3())) {
				stringBuffer.append(getLine());
			}
			if (StringUtils.isNotEmpty(appCache.getPrintInfo().getBottomName1())) {
				stringBuffer.append(AppCache.getInstance().getPrintInfo().getBottomName1() + NEW_LINE);
			}
			if (StringUtils.isNotEmpty(appCache.getPrintInfo().getBottomName2())) {
				stringBuffer.append(AppCache.getInstance().getPrintInfo().getBottomName2() + NEW_LINE);
			}
			if (StringUtils.isNotEmpty(appCache.getPrintInfo().getBottomName3())) {
				stringBuffer.append(AppCache.getInstance().getPrintInfo().getBottomName3() + NEW_LINE);
			}
		} catch (Exception e) {
			Log.e("BasePrintActivity", "error = " + e.getMessage());
		}

		String s = stringBuffer.toString();
		if (s.length() > 0) {
			appendPrintRow(stringBuffer.toString());
		}
	}

	private void appendPrePayDebtLeft() {
		PrintInfo printInfo = AppCache.getInstance().getPrintInfo();
		Integer isPrintConsumerBalance = printInfo.getIsPrintConsumerBalance();
		Integer consumerBalanceType = printInfo.getConsumerBalanceType();
		// 是否打印客户余额
		if (Integer.valueOf(1).equals(isPrintConsumerBalance)) {
			// Types 1, 2 and 3 print the debt, the prepay or the combined balance; other values
			// print nothing. The switch unboxes the type, so it has to be set whenever the balance
			// flag is 1.
			switch (consumerBalanceType) {
			// 1打印客户累计欠款,
			case 1:
				appendAccumulateDebt();
				break;
			// 2打印客户预收款余额
			case 2:
				appendPrePay();
				break;
			// 3打印客户余额
			case 3:
				appendPrePayDebt_left();
				break;
			}
		}

	}

	private void appendPrePayDebt_left() {

		if (StringUtils.isEmpty(prePayDebt_leftStr)) {
			prePayDebt_leftStr = "0";
		}

		if (StringUtils.isEmpty(prePayStr)) {
			prePayStr = "0";
		}

		if (StringUtils.isEmpty(cumulativeDebtStr)) {
			cumulativeDebtStr = "0";
		}

		StringBuilder stringBuilder = new StringBuilder();

		// Example: prepay 100 and debt 30 print a balance of 70 followed by the two parts; if the
		// account callback has not arrived, each value prints as 0.
		stringBuilder.append("往来余额:" + prePayDebt_leftStr + "=预收:" + prePayStr + "-欠款:" + cumulativeDebtStr + NEW_LINE);
		appendPrintRow(stringBuilder.toString());

	}

	private void appendPrePay() {
		// Empty when the response is missing or equals the marker value, in which case nothing
		// prints.
		if (StringUtils.isNotEmpty(prePayStr)) {
			appendPrintRow("预收款余额：" + prePayStr + NEW_LINE);
		}
	}

	private void appendAccumulateDebt() {
		if (StringUtils.isNotEmpty(cumulativeDebtStr)) {
			appendPrintRow("累计欠款：" + cumulativeDebtStr + NEW_LINE);
		}
	}

	private void appendLeftQTotal_OrderGoods(int m_paperWide) {

		if (orderGoods == null || orderGoods.size() == 0) {
			return;
		}

		if (billType == Constants.BillType.NORMAL.getValue()) // 送货
		{
			appendPrintRow("剩余还货数量：" + NEW_LINE);
		}

		if (billType == Constants.BillType.ORDER.getValue()) // 订单
		{
			appendPrintRow("剩余订货数量(扣除本次)：" + NEW_LINE);
		}

		// Cells are name, an empty gap and remaining quantity, the ";;" separators leaving the gap
		// empty; widths total 48, 32 and 44.
		int[] colsWidth;
		if (m_paperWide == 80) {
			colsWidth = new int[]{30, 1, 17};
		} else if (m_paperWide == 58) {
			colsWidth = new int[]{20, 1, 11};
		} else {
			colsWidth = new int[]{28, 1, 15};
		}
		Table2 table = new Table2(null, ";", colsWidth);
		OrderGoods orderGood;
		for (int i = 0; i < this.orderGoods.size(); i++) {
			int order = i + 1;
			orderGood = this.orderGoods.get(i);
			String data = order + "、" + orderGood.getGoodsName() + ";;" + orderGood.getDisplayLeftQuantity() + ";;";
			table.addRow(data);
		}

		appendPrintRow(table.getTableText());
	}

	private String getShelfLife(Long goodsId) {
		// 普通销售(送货) 、退货、接货(签收) 、移库
		if (billType == Constants.BillType.NORMAL.getValue() || // 普通销售(送货)
				billType == Constants.BillType.ORDER.getValue() || // 销售订单
				billType == Constants.BillType.REJECTED.getValue() || // 退货
				billType == Constants.BillType.REJECTED_ORDER.getValue() || // 接货(签收)
				billType == Constants.BillType.MOVE.getValue() // 移库
		) {
			// Only these five bill types show shelf life; other types, a null id, an unknown goods
			// or a shelf life of 0 or less give an empty string.
			if (goodsId == null)
				return "";
			Goods goods = goodsDao.load(goodsId);
			if (goods != null) {
				Integer shelfLife = goods.getShelfLife();
				if (shelfLife != null && shelfLife > 0)
					return getString(R.string.lable_shelfLifeUnit, String.valueOf(shelfLife));
			}
		}
		return "";
	}

	private String getGoodNameWithPresentType(String productName, SalePromotionDetail salePromotionDetail) {
		// Checked in order: cost-contract flag 1, promotion flag 1, promotion name, cost type
		// name; the first match wraps the name in the matching label resource, and no match keeps
		// it unchanged.
		if (salePromotionDetail.getIsCostcontract() != null && salePromotionDetail.getIsCostcontract() == 1) {// 费用转赠品
			productName = MainApplication.getContext().getString(R.string.presentType_printCost, productName);
		} else if (salePromotionDetail.getIsPromotion() != null && salePromotionDetail.getIsPromotion() == 1) {// 赠品
			productName = MainApplication.getContext().getString(R.string.presentType_printPromotion, productName);
		} else if (StringUtils.isNotEmpty(salePromotionDetail.getPromotionName())) {// 赠品
			productName = MainApplication.getContext().getString(R.string.presentType_printPromotion, productName);
		} else if (StringUtils.isNotEmpty(salePromotionDetail.getCostTypeName())) {// 费用转赠品
			productName = MainApplication.getContext().getString(R.string.presentType_printCost, productName);
		}
		return productName;
	}

	private String getGoodNameWithPresentType(String productName, Long attachmentNum) {
		// Attachment number null, 0 or -1 means an ordinary sale line; otherwise the service
		// decides between the cost and promotion labels.
		if (attachmentNum == null || attachmentNum.equals(0L) || attachmentNum.equals(-1L) || attachmentNum == -1) {// 销售
			return productName;
		} else {
			if (SaleBillService.getInstance().isContactSalePromotionDetail(attachmentNum)) {// 费用转赠品
				productName = MainApplication.getContext().getString(R.string.presentType_printCost, productName);
			} else {// 赠品
				productName = MainApplication.getContext().getString(R.string.presentType_printPromotion, productName);
			}
		}
		return productName;
	}

	/**
	 * 获取打印生产日期字符串的空格前缀
	 *
	 */
	private String getPrefixForProductionDate(String lastLine, int productionDateLength) {
		// Shortens the space prefix by the given length: 22 spaces and length 6 leave 16. A length
		// at or above the prefix length returns the prefix unchanged.
		int whiteSpaceNum = lastLine.length();
		if (productionDateLength < whiteSpaceNum) {
			return lastLine.substring(0, whiteSpaceNum - productionDateLength);
		} else {
			return lastLine;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 选择蓝牙设备
		case REQUEST_CONNECT_DEVICE:
			// A chosen device is connected at once, and the handler then continues with
			// connectSuccess.
			if (resultCode == RESULT_OK) {
				String extra = data.getExtras().getString("device_address");
				if (StringUtils.isNotEmpty(extra)) {
					con_dev = mService.getDevByMac(extra);
					mService.connect(con_dev);
					showProgressDialog();
				}
			}
			break;
		// 打开蓝牙
		case REQUEST_ENABLE_BT:

			if (resultCode == RESULT_OK) {
				showProgressDialog();
				// The service may be gone if onStop ran while the system dialog was shown, so it
				// is recreated before connecting.
				if (mService == null)
					mService = new BluetoothService(this, mHandler);
				con_dev = mService.getDevByMac(address);
				mService.connect(con_dev);
			} else {
				finish();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Slides the closing screen out to the right.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private String getGoods(Long goodsId) {
		Goods goods = goodsDao.load(goodsId);
		if (goods == null)
			return "";

		Double doubleMUF = goods.getMidUnitFactor();// 中包装换算因子
		Double doubleUF = goods.getUnitFactor();// 计量单位换算因子

		// Packing text: with a middle factor, 1, then unit factor divided by middle factor, then
		// unit factor, joined by "*", so factors 24 and 6 give 1*4*24; with only a unit factor,
		// 1*24; otherwise an empty string, as for unknown goods.
		if (doubleMUF != null && doubleMUF != 0) {
			return "1" + "*" + Utils.cutDecimalTailZero(NumberUtils.formatMax4(doubleUF / doubleMUF)) + "*" + Utils.cutDecimalTailZero(String.valueOf(doubleUF));
		} else if (doubleUF != null && doubleUF != 0) {
			return "1" + "*" + Utils.cutDecimalTailZero(String.valueOf(doubleUF));
		}
		return "";
	}

	/**
	 * 获取店老板姓名
	 *
	 */
	private String getConsumerBossName(Long consumer_id) {
		try {
			return consumerDao.load(consumer_id).getContactName();
		} catch (Exception e) {
			Log.e("BasePrintActivity", "error = " + e.getMessage());
		}
		return "";
	}

	/**
	 * 获取客户食品经营许可证号
	 *
	 */
	private String getConsumerLicence(Long consumer_id) {
		try {
			return consumerDao.load(consumer_id).getFoodLicenseNumber();
		} catch (Exception e) {
			Log.e("BasePrintActivity", "error = " + e.getMessage());
		}
		return "";
	}

    /**
     * The subclass supplies the data for the current print: a SaleBill for receipts, a
     * CostAgreement for cost agreements, and the Intent for stock and summary tickets. Each caller
     * casts the result, so a different type throws.
     */
    protected abstract Object initCurrentObject();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            // The storage result is only read; no print is retried here, so the image prints on a
            // later run once access is granted.
            case Constants.REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length > 0) {
                    int ret = grantResults[0];
                }
                break;
        }
    }

    /**
     * 获取客户名字
     * @param consumerId 客户id
     */
    private String getConsumerName(Long consumerId) {
        try {
            Consumer consumer = consumerDao.load(consumerId);
            return consumer.getName();
        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
            return "";
        }
    }

    /**
     * 获取客户地址
     * @param consumerId 客户id
     */
    private String getConsumerAddr(Long consumerId, SaleBill saleBill) {
        try {
            Consumer consumer = consumerDao.load(consumerId);
            // The local consumer's address wins; otherwise the bill's own address is used, and a
            // lookup exception gives an empty string.
            if(consumer!=null&&!TextUtils.isEmpty(consumer.getAddress())){
                return consumer.getAddress();
            }else{
                return saleBill.getConsumerAddress();
            }
        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
            return "";
        }
    }


    /**
     *
     * 描述此处获取两个电话，如果客户管理否或联系电话为空时，用于展示销售单上的联系人电话
     */
    private String getConsumerTele(Long ConsumerId, String contactTel){
        try {
            Consumer consumer = consumerDao.load(ConsumerId);
            // The local consumer's phone comes first, else the phone passed in, which may be null.
            if(consumer!=null&&!TextUtils.isEmpty(consumer.getContactTel())){
                return consumer.getContactTel();
            }else{
                return contactTel;
            }
        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
            return "";
        }
    }

    /**
     * 判断当前商品是否为退货商品
     */
    private boolean isRejectInSalebill(SaleBillDetail saleBillDetail) {
        // Only NORMAL and ORDER bills can have return lines: a negative quantity or the REJECT
        // goods state marks one.
        if (billType == Constants.BillType.NORMAL.getValue()) {
            if (saleBillDetail.getQuantity() < 0 || saleBillDetail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()) {
                return true;
            }
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            if(saleBillDetail.getQuantity()<0 ||saleBillDetail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()){
                return true;
            }
        }
        return false;
    }

    private void removeSemicolonFromGoodsName(SaleBillDetail billDetail) {
        if (null != billDetail && billDetail.getGoodsName() != null) {
            String goodsName = billDetail.getGoodsName();
            if (goodsName.contains(";")) {
                // The name is changed on the detail object itself, so it stays without semicolons
                // for the rest of the ticket.
                billDetail.setGoodsName(goodsName.replaceAll(";" , ""));
            }
        }
    }

    private void removeSemicolonFromGoodsName(PurchaseBillDetail billDetail) {
        if (null != billDetail && billDetail.getGoodsName() != null) {
            String goodsName = billDetail.getGoodsName();
            if (goodsName.contains(";")) {
                billDetail.setGoodsName(goodsName.replaceAll(";" , ""));
            }
        }
    }

    private void removeSemicolonFromGoodsName(MoveBillDetail billDetail) {
        if (null != billDetail && billDetail.getGoodsName() != null) {
            String goodsName = billDetail.getGoodsName();
            if (goodsName.contains(";")) {
                billDetail.setGoodsName(goodsName.replaceAll(";" , ""));
            }
        }
    }

    /**
     * The String overload returns an empty string for null or empty input.
     */
    private String removeSemicolonFromGoodsName(String goodsName) {
        if (StringUtils.isEmpty(goodsName)) {
            return "";
        } else if (goodsName.contains(";")) {
            return goodsName.replaceAll(";" , "");
        } else {
            return goodsName;
        }
    }

    private String getPriceForMP(SaleBillDetail saleBillDetail) {
        String price = "0";
        try{
            // Without forced base units the stored price is formatted as it is.
            if(!isForcePrintBaseUnit()){
                price = Utils.formatUnitPriceNumber(saleBillDetail.getRealPrice(), null);
                return price;
            }

            BigDecimal bigDecimal2 = new BigDecimal(saleBillDetail.getRealPrice().toString());
            BigDecimal bigDecimal3 = new BigDecimal(saleBillDetail.getCurrUnitFactor().toString());

            // For middle or package units, ids starting with M or P, the price is divided by the
            // unit factor to 4 decimals, half up: 25 per box of 12 gives 2.0833. Any exception,
            // such as from a null factor, leaves the price at "0" or at the last value set.
            if(saleBillDetail.getCurrUnitId().startsWith("M") || saleBillDetail.getCurrUnitId().startsWith("P")) {
                price = bigDecimal2.divide(bigDecimal3, 4, BigDecimal.ROUND_HALF_UP).toString();
                price = Utils.formatUnitPriceNumber(Double.valueOf(price), null);
            }else{
                price = Utils.formatUnitPriceNumber(saleBillDetail.getRealPrice(), null);
            }
        }catch (Exception e){
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }

        return price;
    }

    private String getPriceForBuyMP(PurchaseBillDetail saleBillDetail) {
        String price = "0";
        try{
            if(!isForcePrintBaseUnit()){
                price = Utils.formatUnitPriceNumber(saleBillDetail.getRealPrice(), null);
                return price;
            }

            BigDecimal bigDecimal2 = new BigDecimal(saleBillDetail.getRealPrice().toString());
            BigDecimal bigDecimal3 = new BigDecimal(saleBillDetail.getCurrUnitFactor().toString());

            if(saleBillDetail.getCurrUnitId().startsWith("M") || saleBillDetail.getCurrUnitId().startsWith("P")) {
                price = bigDecimal2.divide(bigDecimal3, 4, BigDecimal.ROUND_HALF_UP).toString();
                price = Utils.formatUnitPriceNumber(Double.valueOf(price), null);
            }else{
                price = Utils.formatUnitPriceNumber(saleBillDetail.getRealPrice(), null);
            }
        }catch (Exception e){
            Log.e("BasePrintActivity", "error = " + e.getMessage());
        }

        return price;
    }

    private boolean printYinZhang(boolean bTail, String yinzhangPic) {
        // Returns false without printing when no device name is known, and for QS76, HS80 and HS58
        // devices.
        if (StringUtils.isEmpty(deviceName)) {
            Log.e("BasePrintActivity", "print bitmap deviceName is null.[1]");
            return false;
        }
        if (deviceName.equals(PrintSettingManager.DeviceName.QS76.getValue())
                || deviceName.equals(PrintSettingManager.DeviceName.HS80.getValue())
                || deviceName.equals(PrintSettingManager.DeviceName.HS58.getValue())) {
            Log.e("BasePrintActivity", "print bitmap deviceName is null.[2]");
            return false;
        }

        try {
            // On the bottom call, first argument false, a non-empty pay code prints a 300 by 300
            // QR code of an H5 pay link in place of the bottom image.
            if (!bTail && !TextUtils.isEmpty(mScanPayCode)) {
                String url = NetWorkConfig.getH5Url() + "codePay?" + mScanPayCode; //链接
                final int pic_size = 300;
                Bitmap bmp = QRCodeUtil.generateBitmap(url, pic_size, pic_size);
                Log.i("打印收钱码:" + url);

                printBitmap(bmp);
            } else {
                //印章
                if (StringUtils.isEmpty(yinzhangPic)) {
                    return false;
                }

                File file = new File(yinzhangPic);
                if (!file.exists()) {
                    return false;
                }
                String uri = file.getAbsolutePath();

                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

                // Without storage permission, the request is made and the image is skipped for
                // this print.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, perms, Constants.REQUEST_EXTERNAL_STORAGE);
                    return false;
                }

                Bitmap bmp = BitmapFactory.decodeFile(uri);
                printBitmap(bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when decoding or printing threw, after printing the stack trace.
        return true;
    }

    private void printBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The encoder follows the manager's device name: Zebra names use PrinterZebra, names
        // starting with "Printer_" build an EscCommand raster image 300 wide, and all others use
        // PrinterSPRT with the paper width.
        String sImageType = PrintSettingManager.getInstance().getDeviceName();
        byte[] tBytes = null;
        if (sImageType.startsWith(PrintSettingManager.DeviceName.ZBRA.getValue()) || sImageType.startsWith(PrintSettingManager.DeviceName.ZEBRA2.getValue())) {
            tBytes = PrinterZebra.getImageByte(bitmap);
        } else if (sImageType.startsWith("Printer_")) {
            EscCommand esc = new EscCommand();
            esc.addInitializePrinter();
            esc.addPrintAndFeedLines((byte) 3);
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                    EscCommand.ENABLE.ON, EscCommand.ENABLE.ON,
                    EscCommand.ENABLE.OFF);
            //打印图片宽度
            esc.addOriginRastBitImage(bitmap, 300, 0);
            Vector<Byte> datas = esc.getCommand(); // 获取打印指令
            // The command Vector holds boxed bytes, which are copied one by one into a primitive
            // array.
            Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
            tBytes = new byte[Bytes.length];
            for (int j = 0; j < Bytes.length; j++) {
                tBytes[j] = Bytes[j];
            }
        } else {
            tBytes = PrinterSPRT.getImageBytes(bitmap, m_paperWidth, 2, 0);
        }
        // Bytes go straight to the writer, not through the row queue, so queued text has to be
        // flushed first to keep the printed order.
        m_bluetoothPrint.sendByteData(tBytes);
    }

    private void appendPrintRow(String strRow) {
        // A row starting with the "! 0 200 200" marker removes a trailing CR LF from the row
        // before it, so no blank line falls between them; other rows are added unchanged.
        if (strRow.startsWith("! 0 200 200") && m_lstPrintRows.size() > 0) {
            String strRowRaw = m_lstPrintRows.get(m_lstPrintRows.size() - 1);
            if (strRowRaw.endsWith("\r\n")) {
                //先将最后添加的回车去掉
                strRowRaw = strRowRaw.substring(0, strRowRaw.length() - 2);
                //然后写回
                m_lstPrintRows.set(m_lstPrintRows.size() - 1, strRowRaw);
            }
        }

        m_lstPrintRows.add(strRow);
    }

    private void printRows() {
        if (m_bluetoothPrint == null) {
            return;
        }
        m_bluetoothPrint.setPrinter(0);
        StringBuffer sbRow = new StringBuffer();
        int i = 1;

        // With slowPrint, text is sent in batches of 20 rows, each after a pause of 2.5 s, or 5 s
        // when barcode pictures are on. Example: 45 rows send after rows 20 and 40, and the last 5
        // at the end; without slowPrint everything goes in one send at the end.
        long PrintRestTime = 2500;
        if (m_bPrintBarcodePic) {
            PrintRestTime = PrintRestTime * 2;
        }

        for (String strRow : m_lstPrintRows) {
            sbRow.append(strRow);

            //每20行暂停一次后发送
            if (slowPrint && (i % 20 == 0)) {
                try {
                    Thread.sleep(PrintRestTime);
                } catch (InterruptedException e) {
                    Log.e("BasePrintActivity", "error = " + e.getMessage());
                }

                m_bluetoothPrint.printText(sbRow.toString());

                sbRow.delete(0, sbRow.length());
            }

            // 76 paper also waits 50 ms per row while building the batch.
            if (m_paperWidth == 76) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Log.e("BasePrintActivity", "error = " + e.getMessage());
                }
            }

            i++;
        }

        if (sbRow.length() > 0) {
            m_bluetoothPrint.printText(sbRow.toString());
        }

        // 清空queue
        m_lstPrintRows.clear();
    }

    /**
     * Pads src on the left with spaces to a total length of len; longer text is kept whole.
     */
    private static String padLeft(String src, int len) {
        return String.format("%1$" + len + "s", src);
    }

    private static String padRight(String src, int len) {
        return String.format("%1$-" + len + "s", src);
    }

    private void AppendTitle(String title) {
        if (!StringUtils.isNotEmpty(title)) {
            return;
        }

        // With command support the printer centres the title, in the big font when short enough,
        // and font and alignment are reset after it.
        if (m_cmdMiddleAlign.length() > 0) {
            setTitleFont(title);
            appendPrintRow(m_cmdMiddleAlign);
            appendPrintRow(title + NEW_LINE);
            appendPrintRow(m_cmdNormalFont);
            appendPrintRow(m_cmdLeftAlign);
            appendPrintRow(NEW_LINE);
        } else {
            // Otherwise centring is done with spaces: 24, or 16 on 58 paper, minus the title
            // length, halved, and padLeft pads to twice that total. Example: a 4-character title
            // on 80 paper gives (24-4)/2 = 10, padded to 20 characters with 16 leading spaces; on
            // 58 paper 6 gives 12 and 8 spaces.
            int width = 24;
            //除去中文占的空位(1个中文占两个英文)
            if (m_paperWidth == 58) {
                width = 16;
            }
            width = (width - title.length()) / 2;
            if (width > 0) {
                title = padLeft(title, width * 2);
            }

            appendPrintRow(title + NEW_LINE + NEW_LINE);
        }
    }

    private void setTitleFont(String title) {
        if (JudgeNeedBigFontForTitle(title)) {
            appendPrintRow(m_cmdBigFont);
        }
    }

    private boolean JudgeNeedBigFontForTitle(String title) {
        // Big font only when the title's byte length is at most 16 on 58 paper or 24 otherwise; a
        // byte length of 20 fits on 80 but not on 58.
        int width = Utils.getByteLength(title);
        if (m_paperWidth == 58) {
            if (width <= 16) {
                return true;
            }
        } else {
            if (width <= 24) {
                return true;
            }
        }

        return false;
    }

    /**
     * A fresh writer over the current service on each call.
     */
    private BluetoothPrint getBluetoothPrint() {
        BluetoothPrint bluetoothPrint = new BluetoothPrint(mService);
        return bluetoothPrint;
    }

    private String getDefaultFoot() {
        StringBuffer defaultBottom = new StringBuffer();
        if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName1())) {
            defaultBottom.append(AppCache.getInstance().getPrintInfo().getBottomName1() + NEW_LINE);
        }
        if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName2())) {
            defaultBottom.append(AppCache.getInstance().getPrintInfo().getBottomName2() + NEW_LINE);
        }
        if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName3())) {
            defaultBottom.append(AppCache.getInstance().getPrintInfo().getBottomName3() + NEW_LINE);
        }
        return defaultBottom.toString();
    }

    /**
     * 若存在多口味子商品，遍历设置当前订单商品列表每层子商品对应的父商品信息(id 名称) 并按照seq记录序号,方便后面按生成顺序排序
     */
    private List<SaleBillDetail> getMultiTasteParentInfo(final List<SaleBillDetail> detailList) {
        if (null == detailList) return null;

        // Marks each detail in place with its list position as seq, whether it is a sub-goods, and
        // for sub-goods the parent id, name and barcode. The taste flag is true for sub-goods
        // whose calStockByTaste is 0, and for other goods when it is not 0.
        for (int i = 0; i < detailList.size(); i++) {
            SaleBillDetail billDetail = detailList.get(i);
            boolean isSubGoods = goodsDao.isSubGoods(billDetail.getGoodsId());
            billDetail.setSeq(i);
            billDetail.setSub(isSubGoods);

            // Goods and parent rows are read from the local goods table by id.
            Goods goods = goodsDao.getGoodsById(String.valueOf(billDetail.getGoodsId()));

            if (isSubGoods) {
                Long parentId = goods.getParentId();
                Goods parent = goodsDao.getGoodsById(String.valueOf(parentId));
                billDetail.setParentId(parentId);
                billDetail.setParentName(parent.getName());

                billDetail.setCalGoodsTaste(goods.getCalStockByTaste() == 0);

                //获取parent条码
                String parentBarCode = getBarcode(billDetail.getCurrUnitId(), parentId);
                billDetail.setParentBarCode(parentBarCode);
            } else {
                boolean isTasteGoods = !(goods.getCalStockByTaste() == 0);
                billDetail.setCalGoodsTaste(isTasteGoods);
            }
        }

        return detailList;
    }

    /**
     * 仅对口味子进行合并，非口味子米饭等 和整商品口味保持原样 不处理
     */
    private List<SaleBillDetail> combineMultiTaste(List<SaleBillDetail> detailList) {
        if (null == detailList) return null;

        List<SaleBillDetail> multiTasteParentInfo = getMultiTasteParentInfo(detailList);

        List<SaleBillDetail> resultList = new ArrayList<>();

        List<SaleBillDetail> cloneList = new ArrayList<>();
        cloneList.addAll(multiTasteParentInfo);

        Map<String, SaleBillDetail> map = new HashMap<>();

        // Only sub-goods with the taste flag are grouped by generateStringKey. The first detail of
        // a key stays in the map; later ones add quantity and subtotal into it, switch it to the
        // parent's name and barcode, mark it combined, and are dropped. Example: two children of
        // one key with 2 and 3 units at 10 and 15 become one parent-named row of 5 units and 25.
        for (int i = 0, size = multiTasteParentInfo.size(); i < size; i++) {
            SaleBillDetail billDetail = multiTasteParentInfo.get(i);
            //只对口味子商品操作
            if (cloneList.contains(billDetail) && billDetail.isSub() && billDetail.isCalGoodsTaste()) {
                // A key seen only once keeps its child name and barcode; only a second match
                // renames the kept row.
                if (map.containsKey(billDetail.generateStringKey())) {
                    if (!map.get(billDetail.generateStringKey()).equals(billDetail)) {
                        SaleBillDetail finBillDetail = map.get(billDetail.generateStringKey());
                        //相同子商品直接叠加quantity subAmount
                        map.get(billDetail.generateStringKey()).setQuantity(finBillDetail.getQuantity() + billDetail.getQuantity());
                        map.get(billDetail.generateStringKey()).setSubAmount(finBillDetail.getSubAmount() + billDetail.getSubAmount());
                        //商品名称使用父商品名称 条码设置为父商品条码
                        map.get(billDetail.generateStringKey()).setGoodsName(finBillDetail.getParentName());

                        map.get(billDetail.generateStringKey()).setBarcode(finBillDetail.getParentBarCode());

                        map.get(billDetail.generateStringKey()).setNeedCombine(true);//标记为已经合并相同口味子项目

                        cloneList.remove(billDetail);
                    }
                } else {
                    map.put(billDetail.generateStringKey(), billDetail);
                }
            } else {
                //非口味子商品 按原样输出
                resultList.add(billDetail);
            }
        }

        //将map中相同key对应的口味子的集合添加到resultList中
        for (String key : map.keySet()) {
            resultList.add(map.get(key));
        }


        //按seq升序排序
        Collections.sort(resultList, new Comparator<SaleBillDetail>() {
            @Override
            public int compare(SaleBillDetail o1, SaleBillDetail o2) {
                return o1.getSeq() - o2.getSeq();
            }
        });

        return resultList;
    }
}
