package com.calnoren.saas.ui;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import com.google.gson.Gson;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.mvp.paymethod.SelectPayAccountsActivity;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CustomDialogSingleton;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.InputEditText;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import org.json.JSONObject;

public class SaleBillActivity extends BaseActivity implements View.OnClickListener, SaleBillContract.View,
        SaleBillContract.IShareView {
    @BindView(R.id.tv_heji)
    TextView heji;
    @BindView(R.id.tv_qk)
    TextView qk;
    @BindView(R.id.tv_xianjin)
    TextView xianjin;
    @BindView(R.id.tv_yh)
    TextView yh;
    @BindView(R.id.xianjing_tv)
    TextView xianjinTv;
    @BindView(R.id.tv_pay2_lable)
    TextView tvPay2Lable;
    @BindView(R.id.tv_pay2_num)
    TextView tvPay2Num;

    private SaleBill saleBill;
    private int billType = -1;
    private SaleBillDao saleBillDao;
    private EditText viewNum;
    private EditText etPay2Num;
    private EditText viewNum2;
    private EditText viewNum3;
    private EditText viewNum4;
    private EditText viewNum5;
    private View customDialog1View;
    private CustomDialogSingleton customDialog2;
    private CustomDialogSingleton customDialog3;
    private CustomDialogSingleton customDialog4;
    private CustomDialogSingleton customDialog5;
    private AlertDialog mAddGoodsDialog;
    private AlertDialog.Builder mAddGoodsDialogBuilder;
    private SaleBillAdaptor adapter;
    TextView tvSelectck;
    TextView seCustomer;
    TextView tvSelectDeliveryman;
    private View rl_00012;
    TextView tv_all_remark;
    private SaleBillService.GetConsumerMoreRetData getConsumerMoreRetData;
    private Gson gson;

    /**
     * Keeps a numeric field limited to an optional leading minus, digits, and at most one decimal
     * point. It is attached to both the debt and the discount inputs.
     */
    private static class NegativePriceWatcher implements TextWatcher {
        // 字符串是否符合正则过滤表达式标识
        private String regex = "^(\\-\\d+\\.?\\d*)|(\\d+\\.?\\d*)$";
        // 以字符开始的标识时，直接放行，防止无法输入
        private String start_regex = "^\\-|\\d$";

        private EditText mEditText;

        public NegativePriceWatcher(EditText editText) {
            this.mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is read from the EditText rather than from the callback argument. It is
            // checked only when non-empty, so clearing the field is always allowed.
            String text = mEditText.getText().toString().toString();
            //当前文本不为空
            if (StringUtils.isNotEmpty(text) && StringUtils.isNotEmpty(text)) {
                // 以字符开始的标识时，直接放行，防止无法输入
                if (text.matches(start_regex)) {
                    return;
                }
                // Anything else that fails the pattern loses its last character. This assumes the
                // bad character was just typed at the end. A paste or a mid-text edit that breaks
                // the pattern gets trimmed from the tail instead.
                if (!text.matches(regex)) {
                    text = text.substring(0, text.length() - 1);
                    // Calling setText here fires onTextChanged again on the shorter text. Trimming
                    // repeats until the text matches or becomes empty.
                    mEditText.setText(text);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 开单前的预购单集合
     */
    List<OrderGoods> preOrderStockListForBigConsumer = null;
    List<OrderGoods> orderStockListForBigConsumer = null;

    /**
     * Copies the two pay-account amounts and labels from the payment dialog onto the bill summary
     * views.
     */
    private void setPayAccounValueInNoneOrder() {
        TextView tvPayTypeLable1 = ((TextView) customDialog1View.findViewById(R.id.tv_pay1_label));
        TextView tvPayTypeLable2 = ((TextView) customDialog1View.findViewById(R.id.tv_pay2_label));
        double payMoney1 = Utils.parseDouble(viewNum.getText().toString());
        double payMoney2 = Utils.parseDouble(etPay2Num.getText().toString());
        // not isAllowNegativePrepayment and pay big than prepay money
        if (viewNum.getTag(R.id.PAY_ACCOUNT_MONEY) != null &&
                !BillService.getInstance().isAllowNegativePrepayment() && payMoney1 > (Double) viewNum.getTag(R.id.PAY_ACCOUNT_MONEY)) {
            showToast(getString(R.string.msg_prepay_money_error));
            return;
        }
        if (etPay2Num.getTag(R.id.PAY_ACCOUNT_MONEY) != null &&
                !BillService.getInstance().isAllowNegativePrepayment() && payMoney2 > (Double) etPay2Num.getTag(R.id.PAY_ACCOUNT_MONEY)) {
            showToast(getString(R.string.msg_prepay_money_error));
            return;
        }
        // Old account info is removed only after both limit checks pass. A rejected entry
        // therefore leaves the previous payment display unchanged.
        removeAccountInfo();

        xianjinTv.setText(getString(R.string.lable_pay, tvPayTypeLable1.getText()));
        xianjin.setText(Utils.formatMoney(payMoney1));
        // The account id and type travel on view tags, so the summary view carries the same
        // account as the input it came from.
        xianjin.setTag(R.id.PAY_ACCOUNT_ID, viewNum.getTag(R.id.PAY_ACCOUNT_ID));
        xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, viewNum.getTag(R.id.PAY_ACCOUNT_TYPE));
        // An empty second amount hides the second pay row and clears its text. Otherwise the row
        // shows the formatted amount, and the account id and type are copied onto the visible
        // view's tags.
        if (TextUtils.isEmpty(etPay2Num.getText())) {
            tvPay2Lable.setVisibility(View.GONE);
            tvPay2Num.setVisibility(View.GONE);
            tvPay2Num.setText(null);
        } else {
            tvPay2Lable.setText(getString(R.string.lable_pay, tvPayTypeLable2.getText()));
            tvPay2Num.setTag(R.id.PAY_ACCOUNT_ID, etPay2Num.getTag(R.id.PAY_ACCOUNT_ID));
            tvPay2Num.setTag(R.id.PAY_ACCOUNT_TYPE, etPay2Num.getTag(R.id.PAY_ACCOUNT_TYPE));
            tvPay2Num.setText(Utils.formatMoney(payMoney2));
            tvPay2Lable.setVisibility(View.VISIBLE);
            tvPay2Num.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 消费者 账户欠款输入 弹窗初始化
     */
    private void initDebtDialog() {
        View amountView = LayoutInflater.from(this).inflate(R.layout.list_input_one_item, null);
        viewNum2 = (EditText) amountView.findViewById(R.id.et_num);
        setDebtInputType(viewNum2);
        ViewUtils.setAmountRange(viewNum2);
        TextView tvAvailableDebt = amountView.findViewById(R.id.tv_available_debt);
        customDialog2 = new CustomDialogSingleton(this, R.string.text_input_balance_amount, amountView, new CustomDialogSingleton.OnClickclistener() {
            @Override
            public void onClick(View v, AlertDialog dg) {
                //再次判断当前是否有客户，有的话才能markdown，没有就提示
                if (seCustomer.getTag() != null && !StringUtils.isEmpty(seCustomer.getTag().toString())
                        && !"0".equals(seCustomer.getTag().toString())) {
                    if (TextUtils.isEmpty(viewNum2.getText())) {
                        showToast(R.string.text_input_amount);
                        return;
                    }
                    // The available-debt check applies only to normal sale bills.
                    if (billType == Constants.BillType.NORMAL.getValue()) {
                        // 有效性判决
                        if (!isValidDebt()) return;
                    }
                    double qkDouble = Utils.parseDouble(viewNum2.getText().toString());
                    double qkMax = Utils.parseDouble(heji.getText().toString());
                    //判断不能大于合计
                    if (!RightManger.isButtonRight_discount(billType)) {
                        if (!Utils.isTwoDoubleEquals(qkDouble, qkMax) && qkDouble > qkMax) {
                            showToast(R.string.no_discount);
                            return;
                        }
                    }
                    qk.setText(Utils.formatMoney(qkDouble));
                    // The order matters: the debt text is set before changeVal(2) recomputes the
                    // totals, and the local save comes last so it stores the recomputed values.
                    changeVal(2);
                    dg.dismiss();
                    //保存数据到本地数据库
                    insertOrReplaceSaleBill();
                } else {
                    showToast(R.string.msg_salebill_error1);
                }
            }
        });
        AlertDialog initCustomDialog = customDialog2.initCustomDialog();
        // Only normal bills refresh the available-debt hint when the dialog opens. Each time it
        // opens, the input is reset from the current debt view. Without a customer tag the hint is
        // left as it was.
        if (billType == Constants.BillType.NORMAL.getValue()) {
            initCustomDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    resetDebtInput(viewNum2);
                    if (seCustomer.getTag() == null) {
                        return;
                    }
                    String consumerId = seCustomer.getTag().toString();
                    Double validDebt = SaleBillService.getInstance().getAvailableDebt(consumerId);
                    if (validDebt != null) {
                        tvAvailableDebt.setText(getString(R.string.text_consumer_debt_validate, String.valueOf(validDebt)));
                    } else {
                        // When no available-debt figure is returned, the hint is cleared rather
                        // than keeping a value from an earlier customer.
                        tvAvailableDebt.setText("");
                    }

                }
            });
        }
    }

    /**
     * 优惠输入弹窗初始化
     */
    private void initDiscountDialog() {
        View amountView = LayoutInflater.from(this).inflate(R.layout.list_input_one_item, null);
        viewNum3 = (EditText) amountView.findViewById(R.id.et_num);
        setDiscountInputType(viewNum3);
        ViewUtils.setAmountRange(viewNum3);
        customDialog3 = new CustomDialogSingleton(this, R.string.text_input_youhui_amount, amountView, new CustomDialogSingleton.OnClickclistener() {
            @Override
            public void onClick(View v, AlertDialog dg) {
                if (saleBill == null) {
                    return;
                }
                //再次判断当前是否有客户，有的话才能在提交按钮时加入
                if (seCustomer.getTag() != null && !StringUtils.isEmpty(seCustomer.getTag().toString())
                        && !"0".equals(seCustomer.getTag().toString())) {
                    String youHuiStr = viewNum3.getText().toString();
                    if (TextUtils.isEmpty(youHuiStr)) {
                        showToast(R.string.text_input_amount);
                        return;
                    }
                    // This is the same pattern the input watcher uses. It rejects a partial entry
                    // such as "-" that the watcher lets through while typing.
                    if (!youHuiStr.matches("^(\\-\\d+\\.?\\d*)|(\\d+\\.?\\d*)$")) {
                        showToast(R.string.text_check_amount);
                        return;
                    }
                    // 本次优惠
                    double youhuiValue = Double.parseDouble(viewNum3.getText().toString().trim());
                    // The stored discount is the typed value plus the red-envelope and coupon
                    // amounts. For example, typing 5 with a 2 envelope and a 3 coupon stores 10 in
                    // both fields.
                    saleBill.setNowDiscountAmount(youhuiValue + saleBill.getUseRedEnvelopeAmount() + saleBill.getCouponAmount());
                    saleBill.setDiscountAmount(
                            youhuiValue + saleBill.getUseRedEnvelopeAmount() + saleBill.getCouponAmount());

                    showDiscountInfo();

                    //更改合计值
                    changeVal(1);
                    dg.dismiss();
                    //保存数据到本地数据库
                    insertOrReplaceSaleBill();

                } else {
                    showToast(R.string.msg_salebill_error1);
                }
            }
        });
        customDialog3.initCustomDialog();
    }

    /**
     * 追加备注弹窗初始化
     */
    private void initAddRemarkDialog() {
        View remarkView = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2, null);
        viewNum5 = (InputEditText) remarkView.findViewById(R.id.et_num);
        // Appended remarks are limited to 32 characters.
        viewNum5.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

        customDialog5 = new CustomDialogSingleton(this, R.string.text_input_remark, remarkView, new CustomDialogSingleton.OnClickclistener() {
            @Override
            public void onClick(View v, AlertDialog dg) {
                if (TextUtils.isEmpty(viewNum5.getText())) {
                    showToast(R.string.text_input_remark);
                    return;
                }
                addRemarkToServer(viewNum5.getText().toString());
                dg.dismiss();
            }
        });
        customDialog5.initCustomDialog();
    }

    /**
     * Sends an appended remark to the server and needs network access. Normal bills map to "XS",
     * rejected bills to "TH", and any other type sends an empty string.
     */
    private void addRemarkToServer(String remark) {
        if (! Utils.checkNetWork(this)) {
            showToast(R.string.msg_net_iserr2);
            return;
        }
        String actionType;
        if (billType == Constants.BillType.NORMAL.getValue()) {
            actionType = "XS";
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            actionType = "TH";
        } else {
            actionType = "";
        }

        String billId;

        // Summary and deliver bills are identified by id, and all other bills by serid.
        if (isBillSummary() || isBillDeliver()) {
            billId = String.valueOf(saleBill.getId());
        } else {
            billId = String.valueOf(saleBill.getSerid());
        }

        Map<String, String> mapAttr = new TreeMap<>();
        mapAttr.put("billId", billId);
        mapAttr.put("billType", actionType);
        mapAttr.put("remark", remark);

        HttpUtils.post(Api.ACTION.APPEND_REMARK, mapAttr, new AbstractResult(this) {
            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                super.onFailure(call, e);
            }

            @Override
            public void onResponse(ResultRsp result) {
                if (result.isResult()) {
                    // The remark shown and stored is the one returned by the server, not the one
                    // typed. A missing field becomes an empty string.
                    String remark = JsonUtils.getString((JSONObject) result.getRetData(), "remark", "");

                    saleBill.setRemark(remark);
                    // update local
                    if (!isBillSummary() && saleBill.getLid() != null) {
                        SaleBill tmBill = saleBillDao.load(saleBill.getLid());
                        if (tmBill != null) {
                            saleBillDao.update(saleBill);
                        }
                    }
                    rl_00012.setVisibility(View.VISIBLE);
                    tv_all_remark.setText(remark);
                    showToast("追加备注成功");
                } else {
                    showToast(result.getInfo());
                }
            }

        });


    }


    /**
     * 备注输入初始化
     */
    private void initRemarkDialog() {
        View remarkView = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2, null);
        viewNum4 = (InputEditText) remarkView.findViewById(R.id.et_num);
        // Normal and rejected bills allow 500 remark characters, and all other types allow 50.
        if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.REJECTED.getValue()) {
            viewNum4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        } else {
            viewNum4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }
        customDialog4 = new CustomDialogSingleton(this, R.string.text_input_remark, remarkView, new CustomDialogSingleton.OnClickclistener() {
            @Override
            public void onClick(View v, AlertDialog dg) {
                //再次判断当前是否有客户，有的话才能markdown，没有就提示
                if (seCustomer.getTag() != null && !StringUtils.isEmpty(seCustomer.getTag().toString())
                        && !"0".equals(seCustomer.getTag().toString())) {
                    // The remark may be saved empty, unlike an appended remark, but a customer
                    // must be selected first.
                    saleBill.setRemark(viewNum4.getText().toString());
                    //保存数据到本地数据库
                    insertOrReplaceSaleBill();
                    dg.dismiss();
                } else {
                    showToast(R.string.msg_salebill_error1);
                }
            }
        });
        customDialog4.initCustomDialog();
    }

    /**
     * 选择商品弹窗
     */
    private void initSelectGoodDialog() {
        mAddGoodsDialogBuilder = new AlertDialog.Builder(this);
        mAddGoodsDialogBuilder.setNegativeButton(R.string.text_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mAddGoodsDialog.dismiss();
                    }
                });
        mAddGoodsDialogBuilder.setPositiveButton(R.string.text_sure,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SaleBillActivity.this, ViewGoodsFilesActivity.class);
                        startActivity(intent);
                    }
                });
    }

    private void gotoSelectPayAccountActivity() {
        // When no consumer data is loaded, an empty string is passed instead of a prepay list. The
        // result comes back under request code 29999.
        Intent intent = SelectPayAccountsActivity.getSelectaPayAccountIntent(this, "", getConsumerMoreRetData != null ? gson.toJson(getConsumerMoreRetData.getAllPrepayList()) : "");
        startActivityForResult(intent, 29999);
    }

    ///////////////////////////////////////////////////////////////////////////
    // debt discount pay change
    ///////////////////////////////////////////////////////////////////////////

    private void resetDebtInput(EditText editText) {
        editText.setText(qk.getText());
    }

    private void resetDiscountInput(EditText editText) {
        editText.setText(yh.getText());
    }


    private void setPayInputType() {
        viewNum.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        etPay2Num.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
    }

    private void setDebtInputType(EditText editText) {
        editText.addTextChangedListener(new NegativePriceWatcher(editText));
        editText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
    }

    private void setDiscountInputType(EditText editText) {
        editText.addTextChangedListener(new NegativePriceWatcher(editText));
        editText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
    }


    ///////////////////////////////////////////////////////////////////////////
    // implementation SaleBillContract.View & IShareView
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void showTips(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void exit() {
        finishCurrent();
    }

    @Override
    public void updateWareHouseInfo(Long houseId, String houseName) {
        adapter.setWarehouseId(houseId);
        tvSelectck.setTag(houseId);
        tvSelectck.setText(houseName);
        adapter.notifyDataSetChanged();
        //重新校验库存
        preCheckStock();
    }

    @Override
    public void updateDeliverMan(SaleBill info) {
        // The deliverer is filled only while the field is empty, so a manual choice is never
        // overwritten.
        if (StringUtils.isEmpty(tvSelectDeliveryman.getText())) {
            tvSelectDeliveryman.setText(info.getDeliverName());
            tvSelectDeliveryman.setTag(info.getDeliverId());
            //保存数据到本地数据库
            insertOrReplaceSaleBill();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // onClick add handler
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 跳转历史单据界面，需先选择客户
     */
    private void toHistoryBillPage() {
        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
                || "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
            return;
        }
        Intent intent = new Intent(this, HistoryBillActivity.class);
        intent.putExtra("billType", billType);
        //将客户id传到历史单据列表中
        intent.putExtra("CURENT_CUSTOMER_ID", seCustomer.getTag().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void qk() {
        if (billType == Constants.BillType.NORMAL.getValue()) {
            UMonEventValue("sale_bill_arrear", 81);// 销售单欠款
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            UMonEventValue("return_sale_bill_arrear", 71);// 销售退单欠款
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            UMonEventValue("order_bill_arrear", 360);
        }
        customDialog2.show();
    }

    private void yh() {
        if (billType == Constants.BillType.NORMAL.getValue()) {
            UMonEventValue("sale_bill_discount", 85);// 销售单优惠
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            UMonEventValue("return_sale_bill_discount", 75);// 销售退单优惠
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            UMonEventValue("order_bill_discount", 36);
        }
        // The show listener is set on every open so the discount input always starts from the
        // current discount view.
        customDialog3.getDialog().setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                resetDiscountInput(viewNum3);
            }
        });
        customDialog3.show();
    }

    /**
     * 打印
     */
    private void print() {
        if (billType == Constants.BillType.NORMAL.getValue()) {
            UMonEventValue("sale_bill_print", 88);// 销售单打印
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            UMonEventValue("return_sale_bill_print", 78);// 销售退单打印
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            UMonEventValue("order_bill_print", 39);
        }
        // Availability and permission checks run after the event is logged, so a blocked print is
        // still counted.
        if (!isPrintAvailable()) return;
        if (!isPrint()) return;
        // Only normal and order bills can use return-aware printing. Draft or audited bills print
        // from the locally kept pre-order list when it produces non-empty JSON. Later states fetch
        // the remaining quantities from the server first.
        if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()) {
            if (existIsBack()) {
                if (saleBill.getState().intValue() == Constants.BillState.DRAFT.getValue()
                        || saleBill.getState().intValue() == Constants.BillState.AUDIT.getValue()) {
                    String preOrderJson = findOrderGoods(preOrderStockListForBigConsumer);
                    if (preOrderJson != null && !preOrderJson.equals("")) {
                        doPrint(preOrderJson);
                    } else {
                        doPrint();
                    }
                } else {
                    //从服务器获取剩余数量后再打印
                    Long serId = saleBill.getSerid();
                    if (billType == Constants.BillType.NORMAL.getValue()) {
                        doPrintSaleLeftBackQuantity(serId);
                    } else if (billType == Constants.BillType.ORDER.getValue()) {
                        doPrintSaleOrderLeftBackQuantity(serId);
                    }
                }
            } else {
                doPrint();
            }
        } else {
            doPrint();
        }
    }

    private void doPrintSaleOrderLeftBackQuantity(Long serId) {
        SaleBillService.getInstance().getSaleOrderLeftBackQuantity(serId.toString(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 9 carries the remaining-quantity list. An empty list, message 10, or any
                // other code falls back to the plain print, so printing always happens.
                switch (msg.what) {
                    case 9:
                        orderStockListForBigConsumer = (List<OrderGoods>) msg.obj;
                        if (orderStockListForBigConsumer != null && orderStockListForBigConsumer.size() > 0) {
                            String rows = gson.toJson(orderStockListForBigConsumer);
                            doPrint(rows);
                        } else {
                            doPrint();
                        }
                        break;
                    case 10:
                        doPrint();
                        break;
                    default:
                        doPrint();
                }
            }
        });
    }


}
