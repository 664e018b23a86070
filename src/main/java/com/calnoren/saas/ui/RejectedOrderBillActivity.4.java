package com.calnoren.saas.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.google.gson.Gson;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.BluetoothService;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.mvp.bill.rejectOrderbill.RejectOrderBillContract;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CustomDialogSingleton;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.InputEditText;
import com.calnoren.saas.view.TitlePopup;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RejectedOrderBillActivity extends BaseActivity implements View.OnClickListener,
        RejectOrderBillContract.View {

    private SaleBill saleBill;

    private int billType = Constants.BillType.REJECTED_ORDER.getValue();

    @BindView(R.id.navbar_back_btn)
    View backUp;

    TextView seCustomer;

    @BindView(R.id.tv_qk)
    TextView qk;
    @BindView(R.id.tv_yh)
    TextView yh;

    @BindView(R.id.tv_heji)
    TextView heji;
    @BindView(R.id.qk_tv)
    TextView qkTv;
    @BindView(R.id.yh_tv)
    TextView yhTv;

    @BindView(R.id.tv_xianjin)
    TextView xianjin; // 账户1金额 // 对应的是现金
    @BindView(R.id.xianjing_tv)
    TextView xianjinTv;// 账户1名称 //对应的是现金
    @BindView(R.id.tv_pay2_num)
    TextView tvPay2Num; // 账户2金额
    @BindView(R.id.tv_pay2_lable)
    TextView tvPay2Lable;// 账户2名称

    private SharedPreferences config;

    
    @BindView(R.id.ll_total)
    LinearLayout llTotal;

    private LinearLayout llBilltotal;
    private TextView tvTotalReject;
    private TextView tvTotalSale;

    private String saleTotalNumStr = ""; // + 的
    private String rejectTotalNumStr = ""; // - 的

    private AlertDialog dialogAddGoods;

    private SaleBillAdaptor adapter;

    private List<SaleBillDetail> listSaleBillDetails;

    private Long lidForUpdate;

    private TitlePopup titlePopup;

    private EditText viewNum2;
    private EditText viewNum3;
    private EditText viewNum4;

    private CustomDialogSingleton customDialog2;
    private CustomDialogSingleton customDialog3;
    private CustomDialogSingleton customDialog4;

    private AlertDialog.Builder builderAddGoods;

    private SaleBillService.PayView payView = null;

    private String defaultAccountName;

    private Gson gson;

    private Long lid4FirstAdd;

    @BindView(R.id.tv_hh)
    TextView hh;// 预收
    @BindView(R.id.hh_tv)
    TextView hhTv; // 预收

    /**
     * The pay dialog is handed this handler. Message 6000 is the only one acted on and triggers a
     * save of the bill; any other what is ignored.
     */
    private Handler handler_pay = new MyHandler() {

        @Override
        public void onHandleMessage(Message msg) {
            switch (msg.what) {
                case 6000:
                    insertOrReplaceSaleBill();
                    break;
            }
        }
    };

    BluetoothService mService = null;
    private SaleBillService.GetConsumerMoreRetData getConsumerMoreRetData;

    private void showDelSalebillDetailDialog() {
        // 删除错误单子
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDelGood();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setMessage(getString(R.string.msg_del_salebill_detail));
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mContext,R.color.titleback));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mContext,R.color.titleback));
    }

    /**
     * The type maps 0 to PAY, 1 to DISCOUNT and 2 to DEBT. Any other value passes a null money
     * type to the recount.
     */
    private void changeVal(int type) {
        Constants.MoneyType moneyType = null;

        if (type == 0) {
            moneyType = Constants.MoneyType.PAY;
        } else if (type == 1) {
            moneyType = Constants.MoneyType.DISCOUNT;
        } else if (type == 2) {
            moneyType = Constants.MoneyType.DEBT;
        }
        SaleBillService.getInstance().countMoney_saleorder_rejectorder(moneyType, payView);

        // With no default account name the cash amount is blanked. Otherwise the cash label is
        // filled only when an amount exists and the label is still empty, so a label already set
        // is kept.
        if (StringUtils.isEmpty(defaultAccountName)) {
            xianjin.setText(null);
        } else {
            if (StringUtils.isNotEmpty(xianjin.getText().toString())
                    && StringUtils.isEmpty(xianjinTv.getText().toString()))
                xianjinTv.setText(getString(R.string.lable_pay, defaultAccountName));
        }

        setPayViewVisible();
    }

    /**
     * Each amount row is shown only when its parsed value is non-zero. For example, a discount of
     * 0.00 hides both the discount label and the amount.
     */
    private void setPayViewVisible() {
        double qkF = Utils.parseDouble(qk.getText().toString());


        double ysF = Utils.parseDouble(yh.getText().toString());

        double xjF = Utils.parseDouble(xianjin.getText().toString());

        double payMoney_1 = xjF;

        if (qkF == 0) {
            qkTv.setVisibility(View.GONE);
            qk.setVisibility(View.GONE);
        } else {
            qkTv.setVisibility(View.VISIBLE);
            qk.setVisibility(View.VISIBLE);
        }


        // 现金项
        if (payMoney_1 == 0) {
            xianjin.setVisibility(View.GONE);
            xianjinTv.setVisibility(View.GONE);
        } else {
            xianjin.setVisibility(View.VISIBLE);
            xianjinTv.setVisibility(View.VISIBLE);
        }


        // 优惠项
        if (ysF == 0) {
            yhTv.setVisibility(View.GONE);
            yh.setVisibility(View.GONE);
        } else {
            yhTv.setVisibility(View.VISIBLE);
            yh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 如果删除了付款类型，则要清空他绑定的AccountId
     */
    private void removeAccountInfo() {
        // Clears the account id and type for both pay slots, so a removed payment method is not
        // saved with its old account.
        xianjin.setTag(R.id.PAY_ACCOUNT_ID, null);
        xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, null);
        tvPay2Num.setTag(R.id.PAY_ACCOUNT_ID, null);
        tvPay2Num.setTag(R.id.PAY_ACCOUNT_TYPE, null);
    }

    private void initDialog() {
        // 结余
        initDebtDialog();
        // 优惠
        initDiscountDialog();
        // 备注
        initRemarkDialog();
        initSelectGoodDialog();
    }

    private void initSelectGoodDialog() {
        // 添加货物
        builderAddGoods = new AlertDialog.Builder(RejectedOrderBillActivity.this);
        builderAddGoods.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialogAddGoods.dismiss();
            }
        });
        builderAddGoods.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, ViewGoodsFilesActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 优惠
     */
    private void initDiscountDialog() {
        View contentView3 = LayoutInflater.from(this).inflate(R.layout.list_input_one_item, null);
        viewNum3 = (EditText) contentView3.findViewById(R.id.et_num);
        setDiscountInputType(viewNum3);
        ViewUtils.setAmountRange(viewNum3);
        customDialog3 = new CustomDialogSingleton(RejectedOrderBillActivity.this,
                R.string.text_input_youhui_amount, contentView3, new CustomDialogSingleton.OnClickclistener() {
            @Override
            public void onClick(View v, AlertDialog dialog) {

                // A customer counts as chosen only when the tag is non-null, non-empty and not
                // "0". The same check guards every edit below.
                if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
                        || "0".equals(seCustomer.getTag().toString())) {
                    showToast(R.string.msg_salebill_error1);
                    return;
                }

                if (TextUtils.isEmpty(viewNum3.getText())) {
                    showToast(R.string.text_input_amount);
                    return;
                }

                // The discount is stored formatted before changeVal(1) recounts the other amounts
                // from it, so the recount reads the new value.
                yh.setText(Utils.formatMoney(viewNum3.getText().toString()));

                // Recount first, then close the dialog, then persist the updated totals.
                changeVal(1);

                dialog.dismiss();
                insertOrReplaceSaleBill();
            }
        });
        customDialog3.initCustomDialog();
    }

    /**
     * 备注
     */
    private void initRemarkDialog() {
        View contentView4 = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2, null);
        viewNum4 = (InputEditText) contentView4.findViewById(R.id.et_num);
        // The remark is capped at 50 characters.
        viewNum4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        customDialog4 = new CustomDialogSingleton(RejectedOrderBillActivity.this, R.string.text_input_remark,
                contentView4, new CustomDialogSingleton.OnClickclistener() {
            @Override
            public void onClick(View v, AlertDialog dialog) {
                if (seCustomer.getTag() == null|| StringUtils.isEmpty(seCustomer.getTag().toString())
                        || "0".equals(seCustomer.getTag().toString())) {
                    showToast(R.string.msg_salebill_error1);
                    return;
                }
                if (TextUtils.isEmpty(viewNum4.getText())) {
                    showToast(R.string.text_input_remark);
                    return;
                }

                // Unlike the amount dialogs, the remark dialog saves before it dismisses.
                insertOrReplaceSaleBill();
                dialog.dismiss();
            }
        });
        customDialog4.initCustomDialog();
    }

    /**
     * 结余
     */
    private void initDebtDialog() {
        View contentView2 = LayoutInflater.from(this).inflate(R.layout.list_input_one_item, null);
        viewNum2 = (EditText) contentView2.findViewById(R.id.et_num);
        setDebtInputType(viewNum2);
        ViewUtils.setAmountRange(viewNum2);
        customDialog2 = new CustomDialogSingleton(RejectedOrderBillActivity.this,
                R.string.text_input_balance_amount, contentView2, new CustomDialogSingleton.OnClickclistener() {
            @Override
            public void onClick(View v, AlertDialog dialog) {
                if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
                        || "0".equals(seCustomer.getTag().toString())) {
                    showToast(R.string.msg_salebill_error1);
                    return;
                }
                if (TextUtils.isEmpty(viewNum2.getText())) {
                    showToast(R.string.text_input_amount);
                    return;
                }

                // The balance is parsed and reformatted so qk always holds money formatting before
                // changeVal(2) reads it.
                Double num = Utils.parseDouble(viewNum2.getText().toString());
                qk.setText(Utils.formatMoney(num));



                changeVal(2);
                dialog.dismiss();
                insertOrReplaceSaleBill();
            }
        });
        customDialog2.initCustomDialog();
    }

    /**
     * 金额输入为带符号的小数
     *
     * @param inputType
     */
    private void setDebtInputType(EditText inputType) {
        // Signed decimal input allows negative and fractional amounts. Select-all on focus lets
        // the prefilled value be overwritten in one step.
        inputType.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputType.setSelectAllOnFocus(true);
    }

    /**
     * Same input rules as the balance field, so discounts may also be negative.
     */
    private void setDiscountInputType(EditText inputType) {
        inputType.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputType.setSelectAllOnFocus(true);
    }

    /**
     * 收款
     */
    private void pay_advanced_new() {

        Map<String, Object> map = new HashMap<>();
        map.put(Constants.Pay.PARAMS_GETCONSUMERMORERETDATA, getConsumerMoreRetData);
        map.put("billType", billType);

        BillService factory = BillService.getInstance();

        // Account ids and types come from the loaded bill, because payment methods are
        // configurable. With no bill, the pay view keeps whatever tags it already had.
        if (saleBill != null) {
            // 因为支付方式可配置，所以需要为现金和支付方式设置ID，该信息从订单对象中获取
            factory.setPayViewTag(payView, saleBill.getPay1AccountId(), saleBill.getPay1AccountType(),
                    saleBill.getPay2AccountId(), saleBill.getPay2AccountType());
        }
        factory.showPayDialog_saleOrder_rejectOrder(this, payView, map, handler_pay);
    }

    /**
     * 历史单
     */
    private void toHistoryBillPage() {

        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
                || "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
            return;
        }

        Intent intent = new Intent(this, HistoryBillActivity.class);
        intent.putExtra("billType", billType);
        intent.putExtra("CURENT_CUSTOMER_ID", seCustomer.getTag().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 结余
     */
    private void qk() {

        // The show listener is set on each open, so the input is prefilled with the current
        // balance every time, not the value from the last entry.
        customDialog2.getDialog().setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                resetDebtInput(viewNum2);
            }
        });
        customDialog2.show();

    }

    /**
     * 优惠
     */
    private void yh() {

        // Prefills the discount input with the currently shown discount on every open.
        customDialog3.getDialog().setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                resetDiscountInput(viewNum3);
            }
        });
        customDialog3.show();
    }

    private void resetDebtInput(EditText editText) {

        editText.setText(qk.getText());

    }

    private void resetDiscountInput(EditText editText) {

        editText.setText(yh.getText());

    }

    /**
     * 由于订单需要设置默认的收款账户名称，所以在UI初始化时设置
     */
    private void setPayAccountName() {
        // The default payee account name is applied only for rejected-order bills.
        if (billType == Constants.BillType.REJECTED_ORDER.getValue()) {
            SaleBillService.getInstance().setPayNameOnOrderBill(xianjinTv);
        }
    }

    /**
     * 打印
     */
    private void print() {

        if (!isPrintAvailable())
            return;

        if (!isPrint())
            return;

        doPrint();
    }

    /**
     * 打印
     */
    private void doPrint() {

        // Printing needs at least one line, and every line must have a price; the first unpriced
        // line is named in the toast.
        if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
            showToast(R.string.msg_salebill_error3);
            return;
        } else {
            SaleBillDetail detail = BillService.isPriceNone(listSaleBillDetails);
            if (detail != null) {
                showToast(getString(R.string.bill_details_pricenone, detail.getGoodsName()));
                return;
            }
        }

        Intent intent = new Intent(this, PrintActivity.class);

        intent.putExtra("billType", billType);

        // Print the bill being edited when lidForUpdate holds a real id; -1 means it is a first
        // add, so the id saved on first insert (lid4FirstAdd) is used instead.
        if (lidForUpdate != -1L)
            lid4FirstAdd = lidForUpdate;
        intent.putExtra("id", lid4FirstAdd);

        intent.putExtra("saleTotalNumStr", this.saleTotalNumStr);
        intent.putExtra("rejectTotalNumStr", this.rejectTotalNumStr);

        // The current lines are attached before the bill is serialized, so the print screen gets
        // the details as they stand now.
        saleBill.setDetails(listSaleBillDetails);
        intent.putExtra("saleBillJson", Utils.objToJson(saleBill));

        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private boolean isPrintAvailable() {
        if (mService == null)
            mService = new BluetoothService(this, null);
        if (!mService.isAvailable()) {
            showBluetoothTip(R.string.msg_bluetooth_is_not_available);
            return false;
        } else {
            if (config == null)
                config = getSharedPreferences("calnoren_config", 0);

            // Printing goes ahead only when a Bluetooth printer address has been saved and
            // auto-print is not disabled in AppCache; otherwise the setup tip is shown.
            if (!StringUtils.isEmpty(config.getString("print_bluetooth_address", null))
                    && (!AppCache.isDisableAutoPrint())) {
                return true;
            }

            showBluetoothTip(R.string.msg_mess_buleaddress);
            return false;
        }
    }

    /**
     * 请先设置蓝牙
     */
    private void showBluetoothTip(int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both OK and any other dismissal (see the dismiss listener below) finish this
                // screen, so a missing printer setup always closes the bill page.
                RejectedOrderBillActivity.this.finish();
            }
        });

        AlertDialog ad = builder.create();
        // The dialog is built first but shown only while the activity is still alive; showing it
        // on a finishing activity would attach a window to a dying context.
        if (isFinishing()) {
            return;
        }
        ad.show();
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                RejectedOrderBillActivity.this.finish();
            }
        });
    }

    /**
     * 备注
     */
    private void remark() {

        customDialog4.show();

        if (saleBill != null) {
            // The remark field is filled after the dialog is shown, from the bill's stored remark
            // when a bill exists.
            viewNum4.setText(saleBill.getRemark());
        }
    }

    private void clearData() {

        new AlertDialog.Builder(this).setMessage(R.string.msg_clear_salebill)
                .setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doClear();
                    }
                }).setNegativeButton(R.string.text_cancel, null).show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this,R.color.titleback));
    }

    private void doClear() {
        // Clearing requires a chosen customer and tells the user if none is set.
        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
                || "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
            return;
        }

        // Each line is deleted from storage before the list is emptied and the adapter refreshed.
        // The amounts are then recounted, the bill saved and the totals reloaded, in that order.
        if (listSaleBillDetails != null){

            for(SaleBillDetail d : listSaleBillDetails){
                deleteSaleBillDetail(d.getLid());
            }
            listSaleBillDetails.clear();
            adapter.notifyDataSetChanged();
        }
        countPreOrderAmount();
        countAmmount();

        insertOrReplaceSaleBill();

        doLoadTotalquantity();
    }

    /**
     * 换客户时，清空单头金额
     */
    private void doClearOnConsumerChange() {
        // Unlike doClear, this returns silently when no customer is set, because it runs on a
        // customer change rather than on a user action.
        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
                || "0".equals(seCustomer.getTag().toString())) {
            return;
        }

        countPreOrderAmount();


        countAmmount();

        insertOrReplaceSaleBill();

        doLoadTotalquantity();
    }

    private void initView() {

        // The title and total layout depend on billType. It starts as REJECTED_ORDER, so with only
        // that assignment just the last branch applies.
        if (billType == Constants.BillType.NORMAL.getValue()) {
            setNavTitle(R.string.text_sale_bills);
            llTotal.setOrientation(LinearLayout.VERTICAL);
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            setNavTitle(R.string.text_back_bills);
            llTotal.setOrientation(LinearLayout.VERTICAL);
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            setNavTitle(R.string.text_sale_dbills);
        } else if (billType == Constants.BillType.REJECTED_ORDER.getValue()) {
            setNavTitle(R.string.lable_rejetedorder_title);
        }
        setmNameForMobclickAgent(getNavTitle());

        gson = new Gson();

        titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopup.setUiType(billType);

        backUp.setVisibility(View.VISIBLE);
        backUp.setOnClickListener(this);

        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.text_submit);

        rightMore.setVisibility(View.VISIBLE);
        rightMore.setOnClickListener(this);

        // The pre-receipt row (hh) is not used on rejected-order bills and is hidden.
        if (billType == Constants.BillType.REJECTED_ORDER.getValue()) {
            hh.setVisibility(View.GONE);
            hhTv.setVisibility(View.GONE);
        }

        llBilltotal = (LinearLayout) findViewById(R.id.ll_billtotal);
        tvTotalReject = (TextView) findViewById(R.id.tv_total_reject);
        tvTotalSale = (TextView) findViewById(R.id.tv_total_sale);

        // The pay view must be bound after the views above exist, because the money recount and
        // the pay dialog work through it.
        createPayView();
    }

    /**
     * 创建PayView并绑定金额和账户名称控件
     */
    private void createPayView() {
        // The pay view links each amount and label widget so the SaleBillService recount and the
        // pay dialog update them directly; cash is slot A, the second account slot B.
        payView = new SaleBillService.PayView();// 收款
        payView.setDebtMoney(qk);
        payView.setDiscountMoney(yh);
        payView.setPayAMoney(xianjin);
        payView.setPayBMoney(tvPay2Num);
        payView.setSumMoney(heji);
        payView.setPreOrderMoney(hh);
        payView.setPayA_accountName(xianjinTv);
        payView.setPayB_accountName(tvPay2Lable);
        payView.setDebt_lable(qkTv);
        payView.setDiscount_lable(yhTv);
    }

}
