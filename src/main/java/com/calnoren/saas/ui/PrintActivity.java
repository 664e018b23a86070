/*
 * Collects print options for one bill passed in by intent, then hands the print job to the
 * inherited print routine over a Bluetooth printer connection. onCreate reads the bill type, id,
 * totals and goods JSON from the intent. It then sets the visibility and starting state of the
 * barcode, multi-product and one-ticket switches from the bill type, cached company settings and
 * stored preferences. onStart checks Bluetooth, connects to the saved device or prompts for a
 * device or for Bluetooth to be enabled, and wires the search and send buttons. Switch changes are
 * saved as they happen. Send stays disabled until connectSuccess; when pressed, it copies every
 * switch state into inherited flags and calls launchPrint.
 */
package com.calnoren.saas.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.mvp.codepay.CodePayPresenter;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.service.CommonService;

import java.util.List;

public class PrintActivity extends BasePrintActivity implements View.OnClickListener {
    private View backUp;
    private Button btnSearch, btnSend;
    private Intent intent;
    @BindView(R.id.ckPrintBarcodePic)
    Switch ckPrintBarcodePic;
    @BindView(R.id.ckPrintBarcodeNo)
    Switch ckPrintBarcodeNo;

    @BindView(R.id.rb_baseBarcode)
    RadioButton rbBaseBarcode;
    @BindView(R.id.rb_barcode)
    RadioButton rbBarcode;

    @BindView(R.id.ll_selectBarcode)
    LinearLayout llSelectBarcode;

    @BindView(R.id.llPrintOption)
    View llPrintOption;

    @BindView(R.id.switch_print_mulit_prod)
    Switch mSwitchPrintMulitProd;

    @BindView(R.id.switch_print_one_ticket)
    Switch mSwitchPrintOneTicket;

    /**
     * While true, clickSwitch returns at once, so restoring switch states from preferences does
     * not write them back or redraw the barcode-type panel mid-restore.
     */
    private boolean m_bIgnoreSwitch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.btnSend));// 如果手动定义了则用定义的名字
        setContentView(R.layout.activity_print);
        super.onCreate(savedInstanceState);

        // 打印参数进行设置
        isConnectPrint = false;
        // Binding must come before the init calls below, because each of them reads or changes the
        // bound switch and layout fields.
        ButterKnife.bind(this);

        // initData runs first because every later init method branches on the billType it sets.
        initData();
        initView();
        // initBarCodeType reads the checked state that initView restores, so it must run after
        // initView.
        initBarcodePicNo();
        initBarCodeType();
        initPrintMultiProds();
        initPrintOneTicket();
    }

    @Override
    public void onStart() {
        super.onStart();
        // finish is only scheduled 2000 ms later, so the rest of onStart still runs when Bluetooth
        // is unavailable.
        if (!mService.isAvailable()) {
            showToast(R.string.msg_bluetooth_is_not_available);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }

        // 如果没有设置配对蓝牙设备则提示，同时获得蓝牙
        if (StringUtils.isEmpty(address)) {
            // No saved printer address, so the inherited device dialog is shown; the positive
            // button's colour is set after show(), once the button exists.
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
        } else { // 如果蓝牙是打开的则立即进行链接
            if (mService.isBTopen()) {
                showProgressDialog(R.string.text_blue_wating);
                // The connection is attempted only when a device object is present.
                if (con_dev != null) {
                    mService.connect(con_dev);
                    Log.d("UNIT_TEST", "PRINT con_dev=" + con_dev);
                }
            }
        }

        // 蓝牙没有打开，则获得蓝牙权限
        if (!mService.isBTopen() && StringUtils.isNotEmpty(address)) {
            // Asks the user to turn Bluetooth on, using request code 2; this only happens when an
            // address is saved, because otherwise the device dialog above was shown instead.
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, 2);
        }

        // Runs on every onStart, so each restart attaches fresh listeners and disables send again
        // until connectSuccess re-enables it.
        try {
            // 按钮控件注册监听器
            btnSearch = findViewById(R.id.btnSearch);
            btnSearch.setOnClickListener(new ClickEvent());

            btnSend = findViewById(R.id.btnSend);
            btnSend.setOnClickListener(new ClickEvent());
            btnSend.setEnabled(false);
        } catch (Exception e) {
            Log.e("出错信息", e.getMessage());
        }
        canPrint = true;
    }


    /**
     * Reads the intent extras into inherited fields. A missing billId becomes -1, which
     * getScanCodePrintUrl treats as no order. Missing or empty totals become "0.00". The goods
     * JSON is parsed into a List<OrderGoods> through a TypeToken so Gson keeps the element type;
     * when the extra is absent, orderGoods is left untouched.
     */
    private void initData() {
        intent = getIntent();
        billType = intent.getIntExtra("billType", 0);
        Long orderId = intent.getLongExtra("billId", -1L);
        getScanCodePrintUrl(orderId);
        billTypeForPrint = intent.getStringExtra("billTypeForPrint");
        saleTotalNumStr = intent.getStringExtra("saleTotalNumStr");
        if (saleTotalNumStr == null || saleTotalNumStr.equals("")) {
            saleTotalNumStr = "0.00";
        }

        rejectTotalNumStr = intent.getStringExtra("rejectTotalNumStr");
        if (rejectTotalNumStr == null || rejectTotalNumStr.equals("")) {
            rejectTotalNumStr = "0.00";
        }

        String orderGoodsJson = intent.getStringExtra("orderGoodsJson");
        if (orderGoodsJson != null && !orderGoodsJson.equals("")) {
            orderGoods = gson.fromJson(orderGoodsJson, new TypeToken<List<OrderGoods>>() {}.getType());
        }
    }

    /**
     * Shows the back button and restores the two barcode switches, except for PAID bills, where
     * both switches are hidden instead.
     */
    private void initView() {
        setNavTitle(R.string.btnSend);
        backUp = findViewById(R.id.navbar_back_btn);
        backUp.setVisibility(View.VISIBLE);
        backUp.setOnClickListener(this);

        if (billType != Constants.BillType.PAID.getValue()) {
            m_bIgnoreSwitch = true;
            String print_bar_pic = SharedPreferenceUtil.getString(this, "print_bar_pic", "");
            String print_bar_no = SharedPreferenceUtil.getString(this, "print_bar_no", "");
            // A stored "1" means on; any other value, including the "" default when nothing is
            // stored, means off.
            boolean m_bPrintBarcodePic = print_bar_pic.equals("1"); // 打印条形码
            ckPrintBarcodePic.setChecked(m_bPrintBarcodePic);
            ckPrintBarcodeNo.setChecked(print_bar_no.equals("1")); // 打印条码号
            m_bIgnoreSwitch = false;
        } else {
            ckPrintBarcodePic.setVisibility(View.GONE);
            ckPrintBarcodeNo.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the scan-to-pay URL asynchronously for a real order id; the callback stores it only
     * when it is non-empty, so an empty reply keeps the earlier mScanPayCode.
     */
    private void getScanCodePrintUrl(Long orderId) {
        if (orderId != null && orderId != -1) {
            CodePayPresenter codePayPresenter = ViewModelProviders.of(this).get(CodePayPresenter.class);
            codePayPresenter.getOrderScanPayUrl(String.valueOf(orderId), Constants.getType(billType), this, url -> {
                if (StringUtils.isNotEmpty(url)) {
                    mScanPayCode = url;
                }
            });
        }
    }

    /**
     * Only NORMAL and REJECTED bills touch this switch; it is shown when the cached print setting
     * equals 1. The listener is attached after setChecked, so restoring the saved value does not
     * write it back.
     */
    private void initPrintOneTicket() {
        if (billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.REJECTED.getValue()) {
            if (AppCache.getInstance().getPrintInfo().getPrintOneTicket().intValue() == 1) {
                mSwitchPrintOneTicket.setVisibility(View.VISIBLE);
                boolean m_bPrintOneTicket = SharedPreferenceUtil.getBoolean(this, "print_one_ticket", false);
                mSwitchPrintOneTicket.setChecked(m_bPrintOneTicket);
                mSwitchPrintOneTicket.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SharedPreferenceUtil.putBoolean(PrintActivity.this, "print_one_ticket", isChecked);
                    }
                });
            } else {
                mSwitchPrintOneTicket.setVisibility(View.GONE);
            }
        }
    }

    // 初始化打印子商品
    private void initPrintMultiProds() {
        // The multi-product switch is shown only for the seven listed order and bill types, and
        // only when the company setting is non-zero. In every other case it is hidden and
        // m_bPrintMultiProds is forced false. When shown, the flag starts from the restored switch
        // state and the listener keeps the flag and the "print_multi_taste" preference in sync.
        if (billType != Constants.BillType.NORMAL.getValue()
                && billType != Constants.BillType.ORDER.getValue()
                && billType != Constants.BillType.REJECTED.getValue()
                && billType != Constants.BillType.REJECTED_ORDER.getValue()
                && billType != Constants.BillType.RETURN_ORDER.getValue()
                && billType != Constants.BillType.UNSIGN_ORDER.getValue()
                && billType != Constants.BillType.SIGNED_ORDER.getValue()) {
            mSwitchPrintMulitProd.setVisibility(View.GONE);
            m_bPrintMultiProds = false;
        } else // 如果不扣减组合商品库存，则设置不默认打印口味
        if (AppCache.getInstance().getCompanyConfig().getCalStockPrintParent() == 0) {
            mSwitchPrintMulitProd.setVisibility(View.GONE);
            m_bPrintMultiProds = false;
        } else {
            mSwitchPrintMulitProd.setVisibility(View.VISIBLE);
            boolean bPritn = SharedPreferenceUtil.getBoolean(this, "print_multi_taste", false);
            mSwitchPrintMulitProd.setChecked(bPritn);
            mSwitchPrintMulitProd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferenceUtil.putBoolean(PrintActivity.this, "print_multi_taste", isChecked);
                    m_bPrintMultiProds = isChecked;
                }
            });
            m_bPrintMultiProds = mSwitchPrintMulitProd.isChecked();
        }
    }

    long tmStart = 0;

    // 显示条码,所有事件复合在这个事件中统一处理
    @OnTouch({R.id.ckPrintBarcodePic, R.id.ckPrintBarcodeNo})
    public boolean onCheckTouched() {
        tmStart = System.currentTimeMillis();
        return false;
    }

    // 显示条码,所有事件复合在这个事件中统一处理
    @OnClick({R.id.ckPrintBarcodePic, R.id.ckPrintBarcodeNo})
    public void onCheckClick() {
        tmStart = System.currentTimeMillis();
    }

    // 显示条码,所有事件复合在这个事件中统一处理
    @OnCheckedChanged({R.id.ckPrintBarcodePic, R.id.ckPrintBarcodeNo})
    public void clickSwitch() {
        if (m_bIgnoreSwitch) {
            return;
        }

        SharedPreferenceUtil.putString(this, "print_bar_pic", ckPrintBarcodePic.isChecked() ? "1" : "0");
        SharedPreferenceUtil.putString(this, "print_bar_no", ckPrintBarcodeNo.isChecked() ? "1" : "0");
        initBarCodeType();
    }

    @OnCheckedChanged(R.id.rb_baseBarcode)
    public void selectBaseBarcode() {
        if (rbBaseBarcode.isChecked()) {
            rbBarcode.setChecked(false);
            CommonService.putLocal("PRINT_BARCODE_TYPE", "BARCODE_BASE");
        }
    }

    @OnCheckedChanged(R.id.rb_barcode)
    public void selectBarcode() {
        if (rbBarcode.isChecked()) {
            rbBaseBarcode.setChecked(false);
            CommonService.putLocal("PRINT_BARCODE_TYPE", "BARCODE_CURRENT");
        }
    }

    /**
     * Shows the barcode option block for the same eight bill types that initBarCodeType accepts.
     */
    private void initBarcodePicNo() {// 按单据类型显示打印条码选项
        if (billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.REJECTED.getValue()
                || billType == Constants.BillType.RETURN_ORDER.getValue()
                || billType == Constants.BillType.ORDER.getValue()  //订单
                || billType == Constants.BillType.REJECTED_ORDER.getValue() //订单
                || billType == Constants.BillType.MOVE.getValue()              // 转仓
                || billType == Constants.BillType.PRE_ORDER.getValue() // 订单管理发货时
                || billType == Constants.BillType.PURCHASE_ORDER.getValue()
        ) {
            showBarcodePicNo();
        } else {
            hideBarcodePicNo();
        }
    }

    /** 是否显示条码类型选择, 检查是否点过那个勾 */
    private void initBarCodeType() {
        if (billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.REJECTED.getValue()
                || billType == Constants.BillType.RETURN_ORDER.getValue()
                || billType == Constants.BillType.ORDER.getValue() // 订单
                || billType == Constants.BillType.REJECTED_ORDER.getValue() // 订单
                || billType == Constants.BillType.MOVE.getValue() //转仓
                || billType == Constants.BillType.PRE_ORDER.getValue() // 订单管理发货时
                || billType == Constants.BillType.PURCHASE_ORDER.getValue()
        ) {

            boolean print_bar_pic = ckPrintBarcodePic.isChecked();
            boolean print_bar_no = ckPrintBarcodeNo.isChecked();

            if (print_bar_pic || print_bar_no) {
                showBarcodeType();
            } else {
                hideBarcodeType();
            }
        } else {
            hideBarcodeType();
        }
    }

    private void showBarcodePicNo() {
        llPrintOption.setVisibility(View.VISIBLE);
    }

    private void hideBarcodePicNo() {
        llPrintOption.setVisibility(View.GONE);
    }

    private void showBarcodeType() {
        llSelectBarcode.setVisibility(View.VISIBLE);

        // Any stored value other than "BARCODE_CURRENT" selects the base barcode. The resulting
        // checked-change handler writes that choice back to local storage.
        String typeStr = CommonService.getLocal("PRINT_BARCODE_TYPE");
        if (typeStr.equals("BARCODE_CURRENT")) {
            rbBarcode.setChecked(true);
        } else {
            rbBaseBarcode.setChecked(true);
        }

    }

    private void hideBarcodeType() {
        llSelectBarcode.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navbar_back_btn) {
            mService.stop();
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    /**
     * Shared by the search and send buttons. For send, the current switch states are copied into
     * the inherited print flags right before launchPrint, so the print uses exactly what is on
     * screen.
     */
    class ClickEvent implements View.OnClickListener {
        public void onClick(View v) {
            if (v == btnSearch) {

            } else if (v == btnSend) {
                m_bPrintBarcodePic = ckPrintBarcodePic.isChecked();
                m_bPrintBarcodeNo = ckPrintBarcodeNo.isChecked();
                m_bPrintMultiProds = mSwitchPrintMulitProd.isChecked();
                m_bPrintOneTicket = mSwitchPrintOneTicket.isChecked();
                launchPrint();

            }
        }
    }

    @Override
    protected Object initCurrentObject() {
        return null;
    }

    @Override
    protected void connectSuccess() {
        super.connectSuccess();
        btnSend.setEnabled(true);
    }
}
