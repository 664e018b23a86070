package com.calnoren.saas.ui;

import android.bluetooth.BluetoothDevice;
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

public abstract class BasePrintActivity extends BaseActivity {
    private static final String TAG = "BasePrintActivity";
    public static String NEW_LINE = "\n";
    public static final String NULL_SPACE = "";
    private static final String PREFIXFORPD_ONMOVE = "                      ";
    protected static final int REQUEST_ENABLE_BT = 2;
    protected static final String PRINT_BARCODE_TYPE = "PRINT_BARCODE_TYPE";
    protected static final String BARCODE_BASE = "BARCODE_BASE";
    protected static final String BARCODE_CURRENT = "BARCODE_CURRENT";
    private static final int REQUEST_CONNECT_DEVICE = 1;
    public static float SPACE_CHAR_RATE = 1.0f;

    private static final String PRINT_TODAY_SUM_ATG = "PRINT_TODAY_SUM_ATG";
    protected BluetoothService mService = null;
    protected BluetoothDevice con_dev = null;
    private AppCache appCache = AppCache.getInstance();
    private BluetoothPrint m_bluetoothPrint;
    protected AlertDialog.Builder builder;
    protected SharedPreferences config;
    protected PrintSettingManager printManager;

    protected boolean m_bPrintBarcodePic = false;
    protected boolean m_bPrintBarcodeNo = false;
    protected boolean m_bPrintMultiProds = false;
    protected boolean m_bPrintOneTicket = false;
    private int m_paperWidth = 58;
    /**
     * Rows sit in a copy-on-write list, so they can be read while others are being added without a
     * concurrent modification error.
     */
    private List<String> m_lstPrintRows = new CopyOnWriteArrayList<>();
    protected String address;
    protected String deviceName;
    protected TodaySummaryContract.PresenterInterface mPresenter;
    protected boolean slowPrint = false; // 慢速打印标志
    protected int isPrintBaseWholesale = 0; // 是否强制按基础单位打印
    protected AlertDialog dialog;

    protected int printType = 0;
    protected int billType;
    protected boolean isConnectPrint = false;
    protected List<OrderGoods> orderGoods = null;
    protected String mScanPayCode = "";

    private ConsumerDao consumerDao;
    private GoodsDao goodsDao;
    private DaoSession daoSession;

    private SaleBillService.GetConsumerMoreRetData consumerMoreRetData;

    protected SaleBillDao saleBillDao;
    protected SaleBillDetailDao saleBillDetailDao;
    protected MoveBillDao moveBillDao;
    protected MoveBillDetailDao moveBillDetailDao;
    protected DataTempDao dataTempDao;
    protected AccountDao accountDao;
    protected boolean canPrint;

    private String cumulativeDebtStr = ""; // 累计欠款
    private String prePayStr = ""; // 预收款
    private String prePayDebt_leftStr = "";// 预收-欠款=余款

    protected String rejectTotalNumStr;
    protected String saleTotalNumStr;
    protected String billTypeForPrint;

    /**
     * 强制按基础单位打印
     *
     * @return
     */
    private boolean isForcePrintBaseUnit() {
        // Only the value 1 forces printing in base units. Every other value, including 0, leaves
        // the unit as billed.
        return isPrintBaseWholesale == 1;
    }

    protected boolean isPrintUserName = true;
    protected static String topPicPath = "";
    protected static String bottomPicPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isConnectPrint = true;
        topPicPath = CommonService.getInstance().getTopPicPath();
        bottomPicPath = CommonService.getInstance().getBottomPicPath();
        isPrintBaseWholesale = AppCache.getInstance().getPrintInfo().getIsPrintBaseWholesale();
        config = getSharedPreferences("calnoren_config", 0);

        slowPrint = SharedPreferenceUtil.getBoolean(this, "printslowstate", false);
        isPrintUserName = AppCache.getInstance().getPrintInfo().getPrintPhone();
        address = config.getString("print_bluetooth_address", null);

        initDao();
        initDialog();

        // Only order, sale and their reject bill types load the consumer's balances. Other bill
        // types keep the three money strings at their empty defaults.
        if (billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.REJECTED_ORDER.getValue()//订单
                || billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.REJECTED.getValue()) {
            getAccountMoney();
        }

    }

    // 打印完成的回调接口
    public interface OnPrintFinishedListener {
        void onPrintFinished();
    }

    OnPrintFinishedListener mPrintFinishedListener;

    public void setOnPrintFinishedListener(OnPrintFinishedListener mListener) {
        this.mPrintFinishedListener = mListener;
    }


    @Override
    public void onStart() {
        super.onStart();
        initBluePrint();
        canPrint = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The service is released on stop so the connection is not held while the screen is
        // hidden.
        if (mService != null) {
            mService.stop();
            mService = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is static and shared, so it is cleared once this screen is gone.
        if (DataValue.stockGridListForPrint != null) {
            DataValue.stockGridListForPrint = null;
        }
    }

    private void initBluePrint() {

        // A new service is built on every start because onStop stops it and drops the reference.
        // It reports connection and print events to mHandler.
        mService = new BluetoothService(this, mHandler);
        printManager = PrintSettingManager.getInstance();
        if (StringUtils.isNotEmpty(address)) {
            //        初始化连接的打印机
            this.con_dev = mService.getDevByMac(address);
            deviceName = con_dev.getName();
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

        // This local name comes from the settings manager and hides the deviceName field set
        // above. With no stored name the method returns early. The queued rows, line ending and
        // font commands then keep whatever values they had.
        String deviceName = PrintSettingManager.getInstance().getDeviceName();
        if (deviceName == null || deviceName.length() == 0) {
            return;
        }

        // 未知的 不根据TYPE初始化CMD
        if (!PrintSettingManager.getInstance().isKnownDeviceName(deviceName)) {
            // The cleared commands are not restored later in this class. Once cleared for an
            // unknown or Zebra device, this activity sends no formatting bytes even if another
            // device is used afterwards.
            clearCmd();

        }
        // zebra
        else if (deviceName.startsWith(PrintSettingManager.DeviceName.ZBRA.getValue())
                || deviceName.startsWith(PrintSettingManager.DeviceName.ZEBRA2.getValue())) {
            clearCmd();
        }

        m_lstPrintRows.clear();


        if (deviceName.startsWith(PrintSettingManager.DeviceName.ZBRA.getValue())
                || deviceName.startsWith(PrintSettingManager.DeviceName.ZEBRA2.getValue())) {
            // NEW_LINE is static. Changing it here changes the line ending for every print
            // activity and for every caller reading the field.
            NEW_LINE = "\r\n";
        } else {
            NEW_LINE = "\n";
        }
        PrintSettingManager.getInstance().initLine(deviceName);

    }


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

    Gson gson = new Gson();

    protected final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 连接状态变化
                    switch (msg.arg1) {
                        case 3:
                            // Only state 3 counts as connected. States 0 to 2 are only logged.
                            connectSuccess();
                            break;
                        case 2:
                            Log.d("蓝牙调试", "正在连接.....");
                            break;
                        case 1:
                        case 0:
                            Log.d("蓝牙调试", "等待连接.....");
                            break;
                    }
                    break;
                // The count field is never reset in this class. Each activity instance retries at
                // most twice over its lifetime. After that the listener is still told the print
                // finished, so callers are not left waiting.
                case 6: // 连接失败，最多重连两次
                    dismissProgressDialog();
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
                case 5:

                    // This message also ends the print from the caller's point of view.
                    if (mPrintFinishedListener != null) {
                        mPrintFinishedListener.onPrintFinished();
                    }
                    break;
                case 17: // 正在打印
                    showProgressDialog("正在打印");

                    break;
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

    private int count = 0;


    /**
     * 初始化弹出框
     */
    private void initDialog() {
        // Confirming this dialog closes the whole activity.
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

        SaleBillService.getInstance().getAccountMoney(getConsumerId(), getSettleConsumerId(), new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                switch (msg.what) {
                    case 3:
                        consumerMoreRetData = (SaleBillService.GetConsumerMoreRetData) msg.obj;
                        prePayStr = getPrePayStr();

                        // Both values must be set before the next step runs. The remaining-balance
                        // step reads these fields and subtracts one from the other.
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
            // An empty value is written back into the field as "0", so the prepayment string also
            // shows 0 on the ticket. For example, a prepayment of 100 and a debt of 30 give 70
            // formatted as money. A debt larger than the prepayment gives a negative remainder.
            prePayStr = "0";
        }
        //存在一方为null 表示默认为0,
        if (StringUtils.isEmpty(cumulativeDebtStr)) {
            cumulativeDebtStr = "0";
        }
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

        // Double.MIN_VALUE is treated as "no prepayment", which prints as an empty string instead
        // of an amount.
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
        // A null debt or the Double.MIN_VALUE marker falls back to "0.0". Unlike the prepayment,
        // the debt is never printed blank.
        if (debtAmount != null && !Utils.isTwoDoubleEquals(Double.MIN_VALUE, debtAmount)) {
            cumulativeDebtStr = Utils.formatMoney(debtAmount);
        }
        return cumulativeDebtStr;
    }

    /**
     * -1 stands for "no consumer" when the bill is missing, fails to parse, or has no consumer id.
     */
    private Long getConsumerId() {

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

    /**
     * This uses the same fallback of -1 when there is no settle consumer.
     */
    private Long getSettleConsumerId() {
        SaleBill rnSaleBill = null;
        try {
            rnSaleBill = getSaleBill();
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
        }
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
        // The separator length follows the paper width. Widths other than 80 and 58, such as 76,
        // get the middle length.
        if (m_paperWidth == 80) {
            return "-----------------------------------------------" + NEW_LINE;
        } else if (m_paperWidth == 58) {
            return "--------------------------------" + NEW_LINE;
        } else {
            return "-----------------------------------------" + NEW_LINE;
        }
    }

    private String getDottedLine() {
        // The dotted separator is shorter than the full line on 58 mm and 76 mm paper, and the
        // same length on 80 mm.
        if (m_paperWidth == 80) {
            return "-----------------------------------------------" + NEW_LINE;
        } else if (m_paperWidth == 58) {
            return "--------------------------" + NEW_LINE;

        } else {
            return "----------------------------------------" + NEW_LINE;
        }
    }


    private String getBarcode(String currUnitId, Long goodId) {
        String barCode = NULL_SPACE;
        if (goodId != null) {
            Goods goods = goodsDao.load(goodId);
            if (goods == null) {
                return NULL_SPACE;
            }
            String barCodeType = CommonService.getLocal(PRINT_BARCODE_TYPE);
            // The unit-specific barcode is used only when the setting asks for the current unit
            // and a unit id is given. An id starting with "P" selects the package barcode, "M"
            // selects the middle barcode, and anything else selects the base barcode.
            if (barCodeType.equals(BARCODE_CURRENT) && StringUtils.isNotEmpty(currUnitId)) {


                if (currUnitId.startsWith("P")) {
                    barCode = goods.getPkgBarcode();
                } else if (currUnitId.startsWith("M")) {
                    barCode = goods.getMidBarcode();
                } else {
                    barCode = goods.getBaseBarcode();
                }
            } else {
                // Any other setting always prints the base barcode.
                barCode = goods.getBaseBarcode();
            }

        }
        return barCode;
    }

    /**
     * Unlike getBarcode, this ignores the barcode setting, loads the goods by row id, and needs a
     * non-null unit id.
     */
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

        Type typeBill = new TypeToken<SaleBill>() {
        }.getType();
        String strBill = getIntent().getStringExtra("saleBillJson");
        SaleBill saleBill = (SaleBill) Utils.jsonToObj(strBill, typeBill);
        if (saleBill == null) {
            return null;
        }
        List<SaleBillDetail> details = saleBill.getDetails();
        // Details are first split by taste. When multi-product printing is on, they are then
        // merged back into combined rows.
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

        String moveBillState = "";
        // Unlisted states give an empty name.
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

            // States 5 and 6 both print as completed.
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
        // The extra argument is always null on this path.
        return getBillStateByAll(billType, deliverState, redFlag, arriveFlag, null, billStateName);
    }


}
