/*
 * Builds an expense bill from cost entries stored through CostPayService. The user picks a
 * customer, pay account, debt split and remark, then submits the bill and may print the saved
 * copy. The first element of costPaysList serves as the bill header for bill number, work time,
 * uuid, customer, account and debt, and most edits are written back to storage through the
 * service. AddCostActivity, the customer picker and the pay-account picker all return through
 * onActivityResult, which updates the list and recomputes totleAmout, payAmount and debtAmount.
 * After a successful submit, receiveResult deletes the stored entries and can fetch the saved bill
 * through MyHandler to print it.
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.reflect.TypeToken;
import com.almevio.library.view.sheet.DialogChooseView;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.CostPayAdaptor;
import com.calnoren.saas.commons.AbsPrintManager;
import com.calnoren.saas.commons.AmountInputFilter;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.mvp.bill.cost.model.CostPrintManager;
import com.calnoren.saas.mvp.paymethod.SelectPayAccountsActivity;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.CostPay;
import com.calnoren.saas.pojo.server.ExpenditureBill;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.CostPayService;
import com.calnoren.saas.service.CustomDialogSingleton;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.InputEditText;
import com.calnoren.saas.view.TitlePopup;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CostPayActivity extends BasePrintActivity implements View.OnClickListener {
    private TextView remarkText;
    private TextView btnAdd;
    private TextView tvMorePay;
    private TextView tvTotle;
    private TextView tvRealTotle;
    private TextView tvrealtag;
    /**
     * Bill number shown in the header. It comes from the first stored entry or from
     * service.getNewBillNo, is passed to AddCostActivity as BILLNO, and is kept across
     * instance-state saves.
     */
    private String billNo;
    private String workTime;
    /**
     * Identifier of the bill being built, read from the first entry or generated locally. It is
     * passed on as UUID but never shown.
     */
    private String uuid;
    private TextView tvWorkId;
    private TextView tvWorkTime;
    private ListView listView;
    private CostPayAdaptor adaptor;
    private TitlePopup titlePopup;
    /**
     * Receives the result of the bill fetch started after an auto-print submit; its pending
     * messages are dropped in onDestroy.
     */
    private MyHandler mHandler = null;

    /**
     * Id of the entry tapped for editing, sent as COSTPAYID. The add button sets it back to null
     * so AddCostActivity opens without an entry to edit.
     */
    private Long seleCostPayId;
    private ExpenditureBill mExpenditureBill;
    private Long mCustomerId;
    private EditText mPayAmountEdit;
    private EditText mDebtEdit;
    CommonPayMethodDialog payDialog;
    private View mDebtLayoutView;
    private View mPayMethodLayoutView;
    private TextView mDebtTv;
    private TextView mDebtLabelTv;
    private TextView mPayMethodLabelTv;
    private ImageView clearImg;
    private TextView mCustomerTv;
    /**
     * Sum of the entries' expenditure amounts; it is the upper bound for both the pay and the debt
     * values in the pay dialog.
     */
    private Double totleAmout = new Double(0.0);
    /**
     * Amount actually paid, kept as totleAmout minus debtAmount each time the totals are
     * recomputed.
     */
    private Double payAmount = new Double(0.0);
    /**
     * Part of the total left as debt for the chosen customer. Most list changes reset it to 0, and
     * it is copied onto each entry as nowLeftAmount.
     */
    private Double debtAmount = new Double(0.0);
    /**
     * In-memory copy of the stored entries. updateDisplayList replaces this object, so the adaptor
     * has to be given the new list through setDataList.
     */
    private List<CostPay> costPaysList = new ArrayList<CostPay>();
    private AccountDao accountDao;
    /**
     * Pay account for the bill. It defaults to the account id on the first entry, and otherwise to
     * the first result of getPayAccounts("c") when submitting or opening the pay dialog.
     */
    private Account selectAccount = null;
    private LinearLayout mCustomerLayout;

    private TextView mSettleCustomerTv;
    /**
     * Settlement customer tied to the chosen customer; it is shown only when the company config
     * allows multi-consumer settlement.
     */
    private Long settleCustomerId;
    private String settleCustomerName;
    private CostPayService service;

    /**
     * The layout is set before the base onCreate runs. The title popup offers a single action,
     * which edits the bill-wide remark.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.label_expendmoney));
        setContentView(R.layout.activity_costpay_list);
        super.onCreate(savedInstanceState);
        initDao();
        initView();
        // Runs after initView, which hides rightMore for a signed-in user, so the more button ends
        // up visible either way.
        rightMore.setVisibility(View.VISIBLE);
        rightMore.setOnClickListener(this);
        titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopup.setUiType(billType);
        titlePopup.addAction(new ActionItem(this, getString(R.string.text_all_remark), R.drawable.icon_item_remark));
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                // The action is matched by its title text, not by its position in the popup.
                if (item.mTitle.equals(getString(R.string.text_all_remark))) {
                    showRemarkDialog();
                }
            }
        });
        // The remark lives in the static CostPayService.remark, so a remark typed earlier is shown
        // again when the screen is reopened.
        updateRemarkState(CostPayService.remark);
    }

    private void showRemarkDialog() {
        // Ignores a second tap that arrives too soon after the first, so two remark dialogs cannot
        // stack.
        if (Utils.isFastDoubleClick()) {
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2, null);
        EditText remarkInput = (InputEditText) view.findViewById(R.id.et_num);
        remarkInput.setText(CostPayService.remark);
        // Limits the remark to 50 characters.
        remarkInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        CustomDialogSingleton singleton = new CustomDialogSingleton(this, R.string.text_input_remark, view, new CustomDialogSingleton.OnClickclistener() {
            @Override
            public void onClick(View v, AlertDialog dialog) {
                String remark = remarkInput.getText().toString();
                // updateRemarkState immediately replaces this raw text with the formatted label,
                // or hides the view when the remark is empty.
                remarkText.setText(remark);
                updateRemarkState(remark);
                // Stored in the static field so it survives this activity instance and is read
                // again in onCreate and when the dialog reopens.
                CostPayService.remark = remark;
                dialog.dismiss();
            }
        });
        singleton.initCustomDialog();
        singleton.show();
    }

    private void updateRemarkState(String remark) {
        // An empty remark hides the header row; otherwise the row shows the remark through the
        // text_all_remark_print format.
        if (StringUtils.isEmpty(remark)) {
            remarkText.setVisibility(View.GONE);
        } else {
            remarkText.setText(getString(R.string.text_all_remark_print, remark));
            remarkText.setVisibility(View.VISIBLE);
        }
    }

    private void initDao() {
        accountDao = DaoSessionUtil.getDaoSession().getAccountDao();
    }

    /**
     * Without a signed-in user that has an id, none of the views, listeners, list or header below
     * are set up.
     */
    private void initView() {
        setNavTitle(R.string.label_expendmoney);
        service = new CostPayService(this);
        mHandler = new MyHandler(this);
        if (AppCache.getInstance().getUser() != null && AppCache.getInstance().getUser().getId() != null) {
            backUp.setOnClickListener(this);
            btnAdd = (TextView) findViewById(R.id.button_add);
            btnAdd.setVisibility(View.VISIBLE);
            btnAdd.setOnClickListener(this);
            tvMorePay = (TextView) findViewById(R.id.tv_morePay);
            tvMorePay.setOnClickListener(this);

            rightBtn.setText(R.string.text_submit);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(this);
            rightMore.setVisibility(View.INVISIBLE);
            listView = (ListView) findViewById(R.id.cost_infos);

            // The header holds the remark, customer, settlement, bill number and work time. It is
            // added as a list header, so adapter positions are shifted by one.
            View header = LayoutInflater.from(this).inflate(R.layout.list_costpay_item_header, null);
            remarkText = header.findViewById(R.id.tv_remark);
            remarkText.setOnClickListener(v -> showRemarkDialog());
            mSettleCustomerTv = header.findViewById(R.id.settle_consumer_info);
            mCustomerLayout = header.findViewById(R.id.choose_customer_layout);
            mCustomerLayout.setOnClickListener(this);
            mCustomerTv = header.findViewById(R.id.customer_tv);
            clearImg = header.findViewById(R.id.search_clear_btn);
            clearImg.setOnClickListener(this);
            tvWorkId = (TextView) header.findViewById(R.id.tv_workid);
            tvWorkTime = (TextView) header.findViewById(R.id.tv_worktime);
            tvTotle = (TextView) findViewById(R.id.tv_heji);
            tvrealtag = (TextView) findViewById(R.id.tvrealtag);
            tvRealTotle = (TextView) findViewById(R.id.tv_sbheji);
            mDebtLabelTv = findViewById(R.id.debt_tv);
            mDebtTv = findViewById(R.id.debt_amount_tv);

            listView.addHeaderView(header);

            adaptor = new CostPayAdaptor(this, costPaysList);
            listView.setAdapter(adaptor);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the header, so position 3 maps to costPaysList.get(2). Only
                    // entries that already have a stored id open for editing.
                    if (position > 0) {
                        CostPay cs = costPaysList.get(position - 1);
                        if (cs != null && !(cs.getId() == null)) {
                            seleCostPayId = cs.getId();
                            goActivity(AddCostActivity.class);
                        }
                    }
                }
            });
            // The order matters. Stored entries are loaded first and may supply billNo, workTime
            // and uuid; generateBillNoAndWorkTime fills only what is still empty; the signed-in
            // customer is applied last.
            updateDisplayList();
            generateBillNoAndWorkTime();
            visitCustomerIn();
        }
    }

    /**
     * Applies the currently signed-in customer only when both its id and its name are set. If the
     * consumer row is missing, the settlement fields keep their earlier values.
     */
    private void visitCustomerIn() {
        String customerName = AppCache.getInstance().getCurSignedCustomerName();
        Long customerId = AppCache.getInstance().getCurSignedCustomerId();
        if (customerId != null && StringUtils.isNotEmpty(customerName)) {
            Consumer consumer = DaoSessionUtil.getDaoSession().getConsumerDao().load(customerId);
            if (consumer != null) {
                settleCustomerId = consumer.getSettleConsumerId();
                settleCustomerName = consumer.getSettleConsumerName();
            }
            mCustomerId = customerId;
            mCustomerTv.setText(customerName);
            refreshSettleInfo();
            clearImg.setImageResource(R.drawable.search_clear_normal);
            clearImg.setClickable(true);
            // Rewrites every stored entry with the new customer and removes entries linked to a
            // contract detail, as refreshAfterCustomerChange does for a customer picked by hand.
            refreshAfterCustomerChange();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void updateDisplayList() {
        // Takes a fresh copy of the stored entries, so later edits to costPaysList do not touch
        // the service's own list object.
        costPaysList = new ArrayList<>(service.getCostPays());
        if (costPaysList != null && costPaysList.size() > 0) {
            // A default account is looked up only when none has been chosen yet and the first
            // entry carries an account id.
            if (selectAccount == null
                    && costPaysList.get(0).getPayAmountId() != null) {
                //选择默认的账户
                selectAccount = accountDao.getPayAccounts(costPaysList.get(0).getPayAmountId());
            }
            for (CostPay pay : costPaysList) {
                // Zero ids are turned into null, so later checks against null treat 0 and missing
                // ids as the same "none".
                if (pay.getConsumerId() == null || pay.getConsumerId() == 0l) {
                    pay.setConsumerId(null);
                }
                if (pay.getCostcontractId() == null || pay.getCostcontractId() == 0l) {
                    pay.setCostcontractId(null);
                }
                if (pay.getCostcontractDetailId() == null || pay.getCostcontractDetailId() == 0l) {
                    pay.setCostcontractDetailId(null);
                }
            }
            // Bill number, work time and uuid are taken from the first entry; the other entries
            // are assumed to share them.
            billNo = costPaysList.get(0).getBillNo();
            workTime = costPaysList.get(0).getWorkTime();
            uuid = costPaysList.get(0).getUuid();
            tvWorkId.setText(billNo);
            tvWorkTime.setText(workTime);
            if (null != selectAccount) {
                tvrealtag.setText(selectAccount.getName() + "：");
            }
            mCustomerId = costPaysList.get(0).getConsumerId();
            String customerName = costPaysList.get(0).getConsumerName();
            mCustomerTv.setText(customerName);
            settleCustomerId = costPaysList.get(0).getSettleConsumerId();
            settleCustomerName = costPaysList.get(0).getSettleConsumerName();
            // When the stored entries carry no settlement customer, it is looked up from the
            // consumer table through mCustomerId.
            if(settleCustomerId == null || settleCustomerId == 0l) {
                loadSettleInfoFromDb();
            }
            refreshSettleInfo();
            // The clear button becomes active only when both a customer id and a name are present.
            if (mCustomerId == null || StringUtils.isEmpty(customerName)) {
                clearImg.setClickable(false);
            } else {
                clearImg.setImageResource(R.drawable.search_clear_normal);
                clearImg.setClickable(true);
            }
            // The stored debt comes from the first entry's nowLeftAmount. With an empty list
            // debtAmount keeps its old value, which is why receiveResult sets it to 0 before
            // calling this.
            debtAmount =  costPaysList.get(0).getNowLeftAmount();
        }
        adaptor.setDataList(costPaysList);
        adaptor.notifyDataSetChanged();
        // The total comes from the service rather than from the in-memory list. The subtraction
        // uses BigDecimal, so a total of 120.50 with a debt of 20 gives exactly 100.50.
        totleAmout = service.getTotleAmount();
        payAmount = BigDecimal.valueOf(totleAmout.doubleValue()).subtract(BigDecimal.valueOf(debtAmount.doubleValue())).doubleValue();
        tvTotle.setText(String.valueOf(Utils.formatMoney(totleAmout)));
        tvRealTotle.setText(String.valueOf(Utils.formatMoney(payAmount)));
        updateDebtInfos();
    }

    /**
     * Opens AddCostActivity with the bill header and customer extras. BILLNO and WORKTIME are sent
     * only when a bill number exists, and the customer and settlement extras only for a customer
     * id above 0. The result comes back in onActivityResult under COSTADD_REQUESTCODE.
     */
    @Override
    public void goActivity(Class<?> activity) {
        Intent intent = new Intent();
        intent.setClass(CostPayActivity.this, activity);
        if (this.billNo != null && !"".equals(this.billNo)) {
            intent.putExtra("BILLNO", this.billNo);
            intent.putExtra("WORKTIME", this.workTime);
        }
        if (mCustomerId != null && mCustomerId > 0) {
            intent.putExtra("CUSTOMER_ID", this.mCustomerId);
            intent.putExtra("CUSTOMER_NAME", this.mCustomerTv.getText());
            intent.putExtra("SETTLE_CUSTOMER_ID", settleCustomerId);
            intent.putExtra("SETTLE_CUSTOMER_NAME", settleCustomerName);
        }
        if (seleCostPayId != null) {
            intent.putExtra("COSTPAYID", this.seleCostPayId);
        }
        if (StringUtils.isNotEmpty(uuid)) {
            intent.putExtra("UUID", this.uuid);
        }
        intent.putExtra("OPENPAGE_TYPE", 0);
        startActivityForResult(intent, Constants.COSTADD_REQUESTCODE);
    }

    // 提交
    private void submitToServer() {
        // 判断费用权限
        if (!RightManger.getInstance().hasSubmitRight(Constants.BillType.COST.getValue())) {
            showToast(R.string.no_right);
        } else {
            // Submitting needs the cost-bill submit right and at least one entry; otherwise only a
            // toast is shown.
            if (costPaysList == null || costPaysList.size() == 0) {
                showToast(R.string.msg_costpay_submit_fail);
            } else {
                // 未选择支出账户时默认选择费用支出账户
                if (null != selectAccount) {
                    // The account id and name are written onto the first entry, the same entry the
                    // rest of the screen reads header values from.
                    costPaysList.get(0).setPayAmountId(selectAccount.getId());
                    costPaysList.get(0).setPaymentAccountName(selectAccount.getName());
                } else {
                    // Fallback account: the first account returned for "c". If that lookup is
                    // empty, the entries keep whatever account id they already had.
                    List<Account> payAccounts = accountDao.getPayAccounts("c");
                    if (payAccounts != null && payAccounts.size() != 0) {
                        costPaysList.get(0).setPayAmountId(payAccounts.get(0).getId());
                        costPaysList.get(0).setPaymentAccountName(payAccounts.get(0).getName());
                    }
                }
                // The location request is made before the data is handed to the service for
                // submission.
                requestLocation();
                String customerName = mCustomerTv.getText().toString();
                service.submitServerData(costPaysList, mCustomerId, customerName, settleCustomerId,totleAmout,debtAmount);
            }
        }
    }

    /**
     * On success the stored entries for this bill are deleted and the screen reloads, which
     * empties the list. Failure shows the server's info text and keeps the screen open so the user
     * can retry.
     */
    public void receiveResult(ResultRsp resultRsp) {
        String error = resultRsp.getInfo();
        if (resultRsp.isResult()) {
            showToast(R.string.msg_upload_success);
            boolean deleted = service.deleteByWorkId();
            if(deleted) {
                // Set to 0 before reloading, because updateDisplayList keeps the old debt when the
                // list comes back empty.
                debtAmount = 0.0;
                updateDisplayList();
            }
            // Auto print needs both printer info and auto print enabled for the cost bill type.
            // Otherwise the screen closes right after a successful submit.
            if (AppCache.getInstance().getPrintInfo() != null
                    && AppCache.isAutoPrint(Constants.BillType.COST.getValue())) {
                try {
                    JSONObject billObj = (JSONObject) resultRsp.getRetData();
                    // A missing id yields -1; in that case the progress dialog is closed and the
                    // activity stays open instead of printing.
                    Long id = JsonUtils.getLong(billObj, "id", -1L);
                    if (id == -1) {
                        dismissProgressDialog();
                        return;
                    }
                    // The saved bill is fetched from the server, and the result is delivered to
                    // MyHandler, which prints it.
                    CommonService.getInstance().getBillInfoFromServer(id, Constants.BillSummaryType.COST.getValue(), mHandler);
                } catch (Exception e) {
                    dismissProgressDialog();
                    this.finish();
                }
            } else {
                dismissProgressDialog();
                this.finish();
            }
        } else {
            showToast(error);
            dismissProgressDialog();
        }
    }

    @Override
    protected Object initCurrentObject() {
        // The base print activity gets the bill object that MyHandler stored before calling print.
        return mExpenditureBill;
    }

    /**
     * Prints mExpenditureBill, which must already have been set by MyHandler, and closes the
     * screen through finishThis once printing finishes.
     */
    private void print() {
        CostPrintManager printManager = new CostPrintManager(this, mExpenditureBill);
        printManager.setOnPrintFinishedListener(new AbsPrintManager.OnPrintFinishedListener() {
            @Override
            public void onPrintFinished() {
                finishThis();
            }

        });
        printManager.startPrint();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_back_btn:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.button_add:// 添加费用页面
                UMonEventValue("costOut_bill_add", 14);
                // Cleared so the add screen opens with no entry selected for editing.
                seleCostPayId = null;
                goActivity(AddCostActivity.class);
                break;
            case R.id.navbar_right_more:// 工具
                titlePopup.show(v, 10);
                break;
            case R.id.navbar_right_btn:// 提交按钮
                UMonEventValue("costOut_bill_commit", 15);
                submitToServer();
                break;
            case R.id.search_clear_btn: {
                // If any entry is linked to a contract detail, clearing or changing the customer
                // first asks for confirmation, because refreshAfterCustomerChange removes those
                // entries.
                if (checkNeedShowDelContractTip()) {
                    showDelContractTipDialog(true);
                } else {
                    clearCustomerInfo();
                }
                break;
            }
            case R.id.choose_customer_layout:
                if (checkNeedShowDelContractTip()) {
                    showDelContractTipDialog(false);
                } else {
                    selectCustomer();
                }
                break;
            case R.id.tv_morePay://多种支付方式
                // The payment choice needs at least one entry.
                if (costPaysList == null || costPaysList.size() == 0) {
                    showToast(R.string.tip_add_cost_pay_first);
                } else {
                    // The pay and debt dialog is offered only when a customer is set; without one,
                    // the account picker opens directly with no debt option.
                    if (isDebtInfoNeedShow()) {
                        showPayMethodDialog();
                    } else {
                        startActivityForResult(SelectPayAccountsActivity.getSelectaPayAccountIntent(this, "TYPE_SELECT_PAID", true), Constants.PAY_ACCOUNT_SELECT);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending bill-fetch message, so print does not run after this screen is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The branches are checked in order: RESULT_SUCCESS results for the add screen and the account
     * picker, then a PAY_ACCOUNT_SELECT result code, then the customer picker, and last request
     * code 9999.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Constants.RESULT_SUCCESS) {
            if (requestCode == Constants.COSTADD_REQUESTCODE) {
                if (data == null) {
                    // A success result with no data resets the debt to 0, stores that 0 on all
                    // entries, and reloads everything from the service.
                    debtAmount = 0.0;
                    service.updateCostPaysDebts(debtAmount);
                    updateDisplayList();
                } else {
                    // 新增或修改费用
                    CostPay pay = (CostPay) data.getSerializableExtra("SERIAL_OBJ");
                    // Any add or edit changes the total, so the debt split is reset to 0 and
                    // written to all entries at the end of this branch.
                    debtAmount = 0.0;
                    // A pay with no id is new. It is saved through the service and, on success,
                    // appended to the in-memory list instead of reloading the list.
                    if (pay.getId() == null) {
                        boolean result = service.addCostPay(pay);
                        if (result) {
                            costPaysList.add(pay);
                            // Stamps the chosen account, if any, onto the new entry and saves it
                            // again.
                            updateSinglePay(pay);
                            adaptor.notifyDataSetChanged();
                            updateTotalAmount();
                            //还原更新费用的时候数据
                            if (costPaysList != null && costPaysList.size() > 0) {
                                // Header values are read again from the first entry, which may be
                                // the entry just added when the list was empty before.
                                billNo = costPaysList.get(0).getBillNo();
                                workTime = costPaysList.get(0).getWorkTime();
                                uuid = costPaysList.get(0).getUuid();
                                tvWorkId.setText(billNo);
                            } else {
                                billNo = null;
                                workTime = null;
                                uuid = null;
                                tvWorkId.setText("");
                                tvWorkTime.setText("");
                            }
                        } else {
                            showToast(R.string.msg_costpay_add_fail);
                        }
                    } else {
                        // 修改
                        boolean result = service.updateCostPay(pay);
                        if (result) {
                            showToast(R.string.msg_costpay_modi_succ);
                            // Replacing the entry relies on CostPay.equals. If no equal entry is
                            // in the list, the list stays as it was, although the service update
                            // has already succeeded.
                            if (costPaysList.contains(pay)) {
                                costPaysList.set(costPaysList.indexOf(pay), pay);
                            }
                            adaptor.notifyDataSetChanged();
                            updateTotalAmount();
                        } else {
                            showToast(R.string.msg_costpay_modi_fail);
                        }
                    }
                    service.updateCostPaysDebts(debtAmount);
                }
            } else if (requestCode == Constants.PAY_ACCOUNT_SELECT) {
                // The picker returns the chosen account ids as a JSON array, which Gson turns into
                // a List of Long through the TypeToken.
                String selectedIdJson = data.getStringExtra("selectedIdJson");
                List<Long> selectAccounts = gson.fromJson(selectedIdJson, new TypeToken<List<Long>>() {
                }.getType());
                List<Account> payAccounts = accountDao
                        .getPayAccounts(selectAccounts);
                if (payAccounts.isEmpty()) {
                    return;
                }
                // In this branch only selectAccount and its label change; the stored entries are
                // not rewritten with the account id.
                this.selectAccount = payAccounts.get(0);
                tvrealtag.setText(selectAccount.getName() + "：");
                updateTotalAmount();
            }
        } else if (resultCode == Constants.PAY_ACCOUNT_SELECT) {
            String selectedIdJson = data.getStringExtra("selectedIdJson");
            List<Long> selectAccounts = gson.fromJson(selectedIdJson, new TypeToken<List<Long>>() {
            }.getType());
            List<Account> payAccounts = accountDao.getPayAccounts(selectAccounts);
            if (payAccounts == null || payAccounts.isEmpty()) {
                return;
            }
            // 存储最新的选择的账户
            selectAccount = payAccounts.get(0);
            // Unlike the RESULT_SUCCESS branch, this one writes the account id onto every entry
            // and saves each one, and it updates the open pay dialog's label.
            updateAccountPay(selectAccount.getId());
            tvrealtag.setText(selectAccount.getName() + "：");
            updateTotalAmount();
            if (payDialog != null && payDialog.isShowing() && mPayMethodLayoutView != null) {
                mPayMethodLabelTv.setText(selectAccount.getName() + "：");
            }
        } else if (resultCode == Constants.CUSTOMER_RESULTCODE && requestCode == Constants.CUSTOMER_REQUESTCODE && data != null) {
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            // If the returned id fails to parse, newCustomerId stays 0 and the failure is only
            // logged.
            Long newCustomerId = new Long(0);
            try {
                newCustomerId = Long.parseLong(id);
            } catch (NumberFormatException e) {
                printOpLog("format customerId error->" + e.getLocalizedMessage());
            }
            // 选择的客户和原先的客户一致则不需要刷新界面
            if (mCustomerId != null && mCustomerId.equals(newCustomerId))
                return;
            try {
                // A settlement id that fails to parse leaves the previous settleCustomerId in
                // place, while the settlement name is still overwritten.
                settleCustomerId = Long.parseLong(data.getStringExtra("settleId"));
            } catch (NumberFormatException e) {
                printOpLog("format settleCustomerId error->" + e.getLocalizedMessage());
            }
            settleCustomerName = data.getStringExtra("settleName");
            mCustomerId = newCustomerId;
            mCustomerTv.setText(name);
            refreshSettleInfo();
            clearImg.setImageResource(R.drawable.search_clear_normal);
            clearImg.setClickable(true);
            // The debt is not reset here, so entries keep the current debtAmount under the new
            // customer.
            refreshAfterCustomerChange();
        } else if (requestCode == 9999) {
            // Request code 9999 prints when the result is RESULT_OK and otherwise closes the
            // screen.
            if(resultCode == RESULT_OK){
                showProgressDialog();
                print();
            }else{
                finish();
            }
        }
        // Reached unless one of the early returns above fired.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void selectCustomer() {
        UMonEventValue("costOut_bill_consumer", 17);
        Intent intent = new Intent(this, SelectCustomerActivity.class);
        // Tells the customer picker it was opened from a bill; its answer arrives in the
        // CUSTOMER_REQUESTCODE branch.
        intent.putExtra("from", "salebill");//从单据进入
        startActivityForResult(intent, Constants.CUSTOMER_REQUESTCODE);
    }

    /**
     * The settlement name becomes an empty string, not null. The debt is reset before
     * refreshAfterCustomerChange so that 0 is what gets copied onto the entries.
     */
    private void clearCustomerInfo() {
        mCustomerId = null;
        mCustomerTv.setText("");
        settleCustomerId = null;
        settleCustomerName = "";
        refreshSettleInfo();
        clearImg.setImageResource(R.drawable.icon_search);
        clearImg.setClickable(false);
        debtAmount = 0.0;
        refreshAfterCustomerChange();
        // Called directly because refreshAfterCustomerChange returns early on an empty list, and
        // the debt label still has to be hidden.
        updateDebtInfos();
    }

    // 客户信息改变的时候需要更新信息
    private void refreshAfterCustomerChange() {
        // With no entries there is nothing to rewrite, so the save and total refresh below are
        // skipped.
        if(costPaysList == null || costPaysList.size() == 0) {
            // 没有增加费用数据
            return;
        }
        // An Iterator is used so entries can be removed during the loop; removing inside a
        // for-each would throw ConcurrentModificationException.
        Iterator<CostPay> it = costPaysList.iterator();
        while(it.hasNext()) {
            CostPay costPay = it.next();
            // Entries with a non-zero contract detail id are removed from the list. All others
            // take the current customer, settlement customer and debt.
            if (costPay.getCostcontractDetailId() != null
                    && costPay.getCostcontractDetailId() != 0l) {
                it.remove();
            } else {
                costPay.setConsumerId(mCustomerId);
                costPay.setConsumerName(mCustomerTv.getText()
                        .toString());
                costPay.setSettleConsumerId(settleCustomerId);
                costPay.setSettleConsumerName(settleCustomerName);
                costPay.setNowLeftAmount(debtAmount);
            }
        }
        adaptor.notifyDataSetChanged();
        // The whole list is passed to the service after the rewrite, and the totals are refreshed
        // only when that update reports success.
        updateDataInDB();
    }

    private void updateDataInDB() {
        boolean flag = service.updateCostPays(costPaysList);
        if (flag) {
            refreshAmountAndDept();
        }
    }

    private void refreshAmountAndDept() {
        updateTotalAmount();
    }

    //是否含有合同数据
    private boolean checkNeedShowDelContractTip() {
        // A null or empty list has no contract entries, so no confirmation is needed.
        if (costPaysList != null && costPaysList.size() > 0) {
            return hasContractCostPay();
        }

        return false;
    }

    private void showDelContractTipDialog(final boolean isClear) {
        // isClear picks both the message text and the action run on OK: clear the customer, or
        // open the customer picker.
        DialogHelper.showDialog(this, getString(R.string.tip_for_del_contract, getString(isClear ? R.string.tip_for_del : R.string.tip_for_change)), new DialogChooseView.IOKListener() {
            @Override
            public void onOKClick(DialogChooseView dialogChooseView) {
                if (isClear) {
                    clearCustomerInfo();
                } else {
                    selectCustomer();
                }
            }
        });
    }

    // 是否含有合同数据
    private boolean hasContractCostPay() {
        // Returns true as soon as one entry has a contract detail id above 0.
        if (costPaysList != null && !costPaysList.isEmpty()) {
            for (CostPay costPay : costPaysList) {
                Long costcontractDetailId = costPay.getCostcontractDetailId();
                if (costcontractDetailId != null && costcontractDetailId > 0) return true;
            }
        }
        return false;
    }

    private void updateAccountPay(Long accountid) {
        // Every entry gets the account id and is saved one by one through the service.
        if (costPaysList != null && !costPaysList.isEmpty()) {
            for (CostPay costPay : costPaysList) {
                costPay.setPayAmountId(accountid);
                service.updateCostPay(costPay);
            }
        }
    }

    private void updateSinglePay(CostPay costPay) {
        // Does nothing when no account has been chosen yet.
        if (selectAccount != null) {
            costPay.setPayAmountId(selectAccount.getId());
            service.updateCostPay(costPay);
        }
    }

    private void updateTotalAmount() {
        // An empty list zeroes the total, debt and pay amount and updates both total labels.
        if (costPaysList == null || costPaysList.size() == 0) {
            //初始化值
            totleAmout = new Double(0);
            debtAmount = new Double(0);
            payAmount = new Double(0);
            tvTotle.setText(String.valueOf(Utils.formatMoney(totleAmout)));
            tvRealTotle.setText(String.valueOf(Utils.formatMoney(payAmount)));
            return;
        }
        totleAmout = new Double(0);
        for (CostPay costPay : costPaysList) {
            // Summing through BigDecimal keeps decimal amounts exact; 0.1 plus 0.2 gives 0.3
            // rather than 0.30000000000000004.
            totleAmout = BigDecimal.valueOf(costPay.getExpenditureAmount()).add(BigDecimal.valueOf(totleAmout)).doubleValue();
        }
        // A debt larger than the new total is dropped. A total of 50 with a debt of 80 gives debt
        // 0 and pay 50, while a total of 120 with a debt of 20 gives pay 100.
        if(totleAmout < debtAmount){
            debtAmount = 0d;
        }
        payAmount = BigDecimal.valueOf(totleAmout).subtract(BigDecimal.valueOf(debtAmount)).doubleValue();
        tvTotle.setText(String.valueOf(Utils.formatMoney(totleAmout)));
        tvRealTotle.setText(String.valueOf(Utils.formatMoney(payAmount)));
        updateDebtInfos();
    }

    // 显示多个支付方式
    private void showPayMethodDialog() {
        // A new dialog is built each time it opens. Its debt row is filled only when a debt above
        // 0 exists, and its pay row defaults to the first "c" account when none is chosen.
        payDialog = new CommonPayMethodDialog(this);
        payDialog.updateSummaryContent(NumberUtils.formatMin2WithSeparator(totleAmout));
        //添加欠款
        buildDeptView();
        if(debtAmount != null && debtAmount > 0){
            // This setText fires mDebtWatcher while mPayAmountEdit still points to the previous
            // dialog's field, or is null on the first opening.
            mDebtEdit.setText(NumberUtils.formatMax2(debtAmount));
        }else{
            mDebtEdit.setText("");
        }
        payDialog.addDefaultPayView(mDebtLayoutView);
        if (selectAccount == null) {
            // 未选择支出账户时默认选择费用支出账户
            List<Account> payAccounts = accountDao.getPayAccounts("c");
            if (payAccounts != null && payAccounts.size() != 0) {
                selectAccount = payAccounts.get(0);
            }
        }
        buildPayMethodView();
        if (selectAccount != null) {
            mPayMethodLabelTv.setText(selectAccount.getName());
        }
        // Setting this text fires mPayWatcher, which rewrites the debt field as totleAmout minus
        // this value. A total of 100 with a pay of 80 therefore shows a debt of 20.
        if (payAmount != null && payAmount > 0) {
            mPayAmountEdit.setText(NumberUtils.formatMax2(payAmount));
        } else {
            mPayAmountEdit.setText("");
        }

        payDialog.addPayView(mPayMethodLayoutView);
        payDialog.setActionListener(new CommonPayMethodDialog.OnActionClickListener() {
            @Override
            public void onCompletedAction(CommonPayMethodDialog selectPayMethodDialog) {
                // Each value must lie between 0 and totleAmout. A total of 100 with a debt of 120
                // is rejected with a toast, and the dialog stays open.
                Double newDept = Utils.parseDouble(mDebtEdit.getText().toString());
                Double newPayAmount = Utils.parseDouble(mPayAmountEdit.getText().toString());
                if (newPayAmount < 0 || newPayAmount > totleAmout
                        || newDept < 0 || newDept > totleAmout) {
                    showToast(R.string.tip_for_dept_not_in_range);
                    return;
                }
                //更新界面显示
                debtAmount = newDept;
                payAmount = newPayAmount;
                updateDebtInfos();
                tvRealTotle.setText(NumberUtils.formatMin2WithSeparator(payAmount));
                // The accepted debt is stored on all entries, so it is restored as nowLeftAmount
                // the next time the list loads.
                service.updateCostPaysDebts(debtAmount);
                selectPayMethodDialog.dismiss();
            }

            @Override
            public void onMorePayAction(CommonPayMethodDialog selectPayMethodDialog) {
                // The picked accounts come back through onActivityResult under PAY_ACCOUNT_SELECT,
                // where the open dialog's label is updated.
                Intent intent = SelectPayAccountsActivity.getSelectaPayAccountIntent(CostPayActivity.this, "TYPE_SELECT_PAID", true);
                startActivityForResult(intent, Constants.PAY_ACCOUNT_SELECT);
            }
        });
        payDialog.setCompleteBtnEnable(true);
        payDialog.show();
    }

    /**
     * Keeps the pay field equal to the total minus the typed debt. With a total of 100, typing a
     * debt of 30 shows a pay of 70, and a debt of 100 or more clears the pay field.
     */
    TextWatcher mDebtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mPayAmountEdit != null) {
                // mPayWatcher is detached while the pay field is rewritten, otherwise it would
                // rewrite the debt field in turn and the two watchers would keep triggering each
                // other.
                mPayAmountEdit.removeTextChangedListener(mPayWatcher);
            }
            Double newDebtAmount = Utils.parseDouble(s.toString());
            Double newSettleAmount = BigDecimal.valueOf(totleAmout).subtract(BigDecimal.valueOf(newDebtAmount)).doubleValue();
            if (mPayAmountEdit != null) {
                if (newSettleAmount > 0) {
                    mPayAmountEdit.setText(NumberUtils.formatMax2(newSettleAmount));
                } else {
                    mPayAmountEdit.setText("");
                }
                mPayAmountEdit.addTextChangedListener(mPayWatcher);
            }
            mDebtEdit.setSelection(mDebtEdit.getText().length());
        }
    };

    /**
     * The mirror of mDebtWatcher: with a total of 100, typing a pay of 70 shows a debt of 30, and
     * a pay of 100 or more clears the debt field.
     */
    TextWatcher mPayWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mDebtEdit != null) {
                // mDebtWatcher is detached during the rewrite so the two fields do not keep
                // updating each other.
                mDebtEdit.removeTextChangedListener(mDebtWatcher);
            }
            Double newSettleAmount = Utils.parseDouble(s.toString());
            Double newDebtAmount = BigDecimal.valueOf(totleAmout).subtract(BigDecimal.valueOf(newSettleAmount)).doubleValue();
            if (mDebtEdit != null) {
                if (newDebtAmount > 0) {
                    mDebtEdit.setText(NumberUtils.formatMax2(newDebtAmount));
                } else {
                    mDebtEdit.setText("");
                }
                mDebtEdit.addTextChangedListener(mDebtWatcher);
            }
            mPayAmountEdit.setSelection(mPayAmountEdit.getText().length());
        }
    };

    private void buildDeptView() {
        // The debt row and the pay row share one layout; only the label and the watcher differ.
        mDebtLayoutView = View.inflate(CostPayActivity.this, R.layout.dialog_set_pay_item, null);
        TextView accountType = mDebtLayoutView.findViewById(R.id.tv_account_name);
        accountType.setText(R.string.label_dept_amount);
        mDebtEdit = mDebtLayoutView.findViewById(R.id.tv_account_money);
        // 设置金额输入类型
        mDebtEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mDebtEdit.setLongClickable(false);
        // The watcher is attached before showPayMethodDialog sets the initial text, so that first
        // setText already fires it.
        mDebtEdit.addTextChangedListener(mDebtWatcher);
        mDebtEdit.setFilters(new InputFilter[]{new AmountInputFilter()});
    }

    private void buildPayMethodView() {
        mPayMethodLayoutView = View.inflate(CostPayActivity.this, R.layout.dialog_set_pay_item, null);
        // The account name label is kept in a field so onActivityResult can update it while the
        // dialog is open.
        mPayMethodLabelTv = mPayMethodLayoutView.findViewById(R.id.tv_account_name);
        mPayAmountEdit = mPayMethodLayoutView.findViewById(R.id.tv_account_money);
        // 设置金额输入类型
        mPayAmountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mPayAmountEdit.setLongClickable(false);
        mPayAmountEdit.addTextChangedListener(mPayWatcher);
        mPayAmountEdit.setFilters(new InputFilter[]{new AmountInputFilter()});
    }

    private boolean isDebtInfoNeedShow() {
        // A debt can be recorded only when a customer other than 0 is chosen.
        return mCustomerId != null && mCustomerId != 0;
    }

    private void updateDebtInfos() {
        // A null or non-positive debt hides both the label and the amount.
        if (debtAmount != null && debtAmount > 0) {
            mDebtLabelTv.setVisibility(View.VISIBLE);
            mDebtTv.setVisibility(View.VISIBLE);
            mDebtTv.setText(NumberUtils.formatMin2WithSeparator(debtAmount));
        } else {
            mDebtLabelTv.setVisibility(View.GONE);
            mDebtTv.setVisibility(View.GONE);
        }
    }

    /**
     * 生成单据编号和做单日期编号
     */
    private void generateBillNoAndWorkTime() {
        // Fills only values still empty after the stored entries are loaded: a new bill number
        // from the service, the current date formatted as work time, and a fresh uuid.
        if (StringUtils.isEmpty(billNo)) {
            billNo = service.getNewBillNo();
            tvWorkId.setText(billNo);
        }
        if (StringUtils.isEmpty(workTime)) {
            Date lastWorkDate = new Date();
            workTime = Utils.parseDate2(lastWorkDate);
            tvWorkTime.setText(workTime);
        }
        if (StringUtils.isEmpty(uuid)) {
            uuid = Utils.getUUID();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the bill number, work time and uuid are saved; the entries themselves are reloaded
        // from the service.
        outState.putString("billNo", billNo);
        outState.putString("workTime", workTime);
        outState.putString("uuid", uuid);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onStart, so these values replace those set during initView, while the header
        // text views keep what initView put there.
        super.onRestoreInstanceState(savedInstanceState);
        billNo = savedInstanceState.getString("billNo");
        workTime = savedInstanceState.getString("workTime");
        uuid = savedInstanceState.getString("uuid");
    }

    private void refreshSettleInfo() {
        // The settlement line shows only when multi-consumer settlement is allowed and the
        // settlement customer has an id above 0 and a name; otherwise it is hidden.
        if (AppCache.getInstance().getCompanyConfig().isAllowMultiConsumerSettle()) {
            if (settleCustomerId != null && settleCustomerId > 0 && StringUtils.isNotEmpty(settleCustomerName)) {
                mSettleCustomerTv.setVisibility(View.VISIBLE);
                mSettleCustomerTv.setText(this.getString(R.string.place_holder_settle_customer_name, settleCustomerName));
                return;
            }
        }
        mSettleCustomerTv.setVisibility(View.GONE);
    }

    private void loadSettleInfoFromDb() {
        // Looks up the consumer only for a customer id above 0. A missing row leaves the
        // settlement fields unchanged.
        if(mCustomerId != null && mCustomerId > 0) {
            Consumer consumer = DaoSessionUtil.getDaoSession().getConsumerDao().load(mCustomerId);
            if (consumer != null) {
                settleCustomerId = consumer.getSettleConsumerId();
                settleCustomerName = consumer.getSettleConsumerName();
            }
        }
    }

    /**
     * Static, and holding the activity through a WeakReference, so a pending message does not keep
     * a destroyed activity alive. A message arriving after the activity has been collected is
     * ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<CostPayActivity> mActivity;

        public MyHandler(CostPayActivity activity) {
            mActivity = new WeakReference<CostPayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CostPayActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            activity.dismissProgressDialog();
            int what = msg.what;
            if (activity != null) {
                activity.dismissProgressDialog();
                // Code 5 carries the fetched ExpenditureBill, which is stored for
                // initCurrentObject and printed; code 6 shows a request error. Any other code only
                // closes the progress dialog.
                if (what == 5) {
                    activity.mExpenditureBill = (ExpenditureBill) msg.obj;
                    activity.print();
                } else if (what == 6) {
                    activity.showToast(R.string.msg_request_iserr);
                }
            }
        }
    }
}
