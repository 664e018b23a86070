/*
 * Runs a QR-code payment screen that switches customer-picker, code and success fragments inside
 * one container. It gathers a customer, a salesman and a pay account, then builds a payment URL
 * that carries the user's credentials and draws it as a 700x700 QR code. It then polls the payment
 * result every 10 seconds until the state is 1. Type 0 is free collection and starts at the
 * customer picker. Type 1, opened through openByBill, is prefilled from a sale bill. The ordToken
 * is fetched once together with the account list and reused for every redraw.
 */
package com.calnoren.saas.mvp.codepay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.calnoren.common.base.BaseAppActivity;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseListDialog;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.QRCodeUtil;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.mvp.choosecustomer.SelectCustomerFragment;
import com.calnoren.saas.pojo.PayResult;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.ui.SalesmanSelectDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CodePayActivity extends BaseAppActivity<CodePayPresenter> implements SelectCustomerFragment.OnConfirmListener {

    private static final String TAG = "CodePayActivity";

    private SelectCustomerFragment selectCustomerFragment;
    private CodePayFragment codePayFragment;
    private CodePaySuccessFragment codePaySuccessFragment;

    private Consumer consumer;
    private Salesman employee;

    /**
     * Set once a code has been drawn and cleared when payment succeeds. It gates polling in
     * startLoop and decides whether onBack returns to the code or finishes.
     */
    private boolean isCreateCode = false;

    private Timer timer;
    private Task myTask;
    /**
     * Comes from the account-list reply. While it is empty, createScanCode loads the list first
     * instead of drawing a code.
     */
    private String ordToken;
    private String mPayAccountId = "";
    private List<CodePayAccount> mAccounts;

    private int mType = 0;//0->自由收款模式，1->与单据关联收款模式
    private SaleBill mBill;
    private String mBillId;

    /**
     * Bill mode: batchId is kept as mBillId and sent as "bd" in the payment URL, next to the bill
     * number and bank amount.
     */
    public static void openByBill(Context context, SaleBill saleBill, String batchId) {
        Intent intent = new Intent(context, CodePayActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("bill", saleBill);
        intent.putExtra("billId", batchId);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mType = getIntent().getIntExtra("type", 0);
        mBillId = getIntent().getStringExtra("billId");
        codePayFragment = new CodePayFragment();
        codePaySuccessFragment = new CodePaySuccessFragment();
        selectCustomerFragment = new SelectCustomerFragment();
        selectCustomerFragment.title = "选择客户";
        selectCustomerFragment.isSingleChoose = true;
        selectCustomerFragment.showSecondLine = false;
        selectCustomerFragment.showOldRow = true;
        getSupportFragmentManager().beginTransaction().add(R.id.container, codePayFragment, "code").add(R.id.container, selectCustomerFragment, "select").commitAllowingStateLoss();
        // Free mode without a customer opens on the picker, and every other case opens on the code
        // fragment.
        if (consumer == null && mType == 0) {
            getSupportFragmentManager().beginTransaction().hide(codePayFragment).show(selectCustomerFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().hide(selectCustomerFragment).show(codePayFragment).commitAllowingStateLoss();
        }
        // This loads the token and account list. No code is drawn until both consumer and employee
        // are known.
        createScanCode();

    }

    /**
     * In bill mode the customer comes from the bill. The salesman comes from the bill's work
     * operator, or else from the logged-in user if none has been chosen yet. Type 0 leaves
     * everything untouched and only returns the mode.
     */
    public int initData() {
        if (mType == 1) {
            // Mode 1 requires the "bill" extra, since its fields are read right away.
            mBill = (SaleBill) getIntent().getSerializableExtra("bill");
            String billNo = mBill.getBillNo();
            codePayFragment.setBillInfo(billNo);

            consumer = new Consumer();
            consumer.setId(mBill.getConsumerId());
            consumer.setName(mBill.getConsumerName());
            codePayFragment.setCustomer(consumer);

            Long workerId = mBill.getWorkOperId();
            if (workerId != null) {
                employee = new Salesman();
                employee.setId(String.valueOf(workerId));
                employee.setName(mBill.getWorkOperName());
                codePayFragment.setEmpName(employee);
            } else if (employee == null) {
                employee = new Salesman();
                User user = AppCache.getInstance().getUser();
                employee.setId(String.valueOf(user.getId()));
                employee.setName(user.getRealname());
                codePayFragment.setEmpName(employee);
            }
        }
        return mType;
    }

    public void showSelectCustomer() {
        getSupportFragmentManager().beginTransaction().hide(codePayFragment).show(selectCustomerFragment).commitAllowingStateLoss();
    }

    public void showCode() {
        getSupportFragmentManager().beginTransaction().hide(selectCustomerFragment).show(codePayFragment).commitAllowingStateLoss();
    }

    /**
     * The success fragment is added the first time under tag "success" and only shown afterwards,
     * so a repeat success never adds a second copy.
     */
    public void showSuccess() {
        Fragment successFragment = getSupportFragmentManager().findFragmentByTag("success");
        if (successFragment == null) {
            codePaySuccessFragment = new CodePaySuccessFragment();
            getSupportFragmentManager().beginTransaction().hide(codePayFragment).add(R.id.container, codePaySuccessFragment, "success").commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().hide(codePayFragment).show(codePaySuccessFragment).commitAllowingStateLoss();
        }

    }

    public void selectEmployee() {
        SalesmanSelectDialog dialog = SalesmanSelectDialog.getInstance();
        dialog.show(this, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                // Only a selection message with a non-empty list counts. The first salesman is
                // taken and the code is redrawn so the URL carries the new workOperId.
                if (msg.what == BaseListDialog.MSG_SELECTED) {
                    List<Salesman> employees = (List<Salesman>) msg.obj;
                    if (employees != null && !employees.isEmpty()) {
                        employee = employees.get(0);
                        if (codePayFragment != null) {
                            codePayFragment.setEmpName(employee);
                        }

                        createScanCode();
                    }
                }
            }
        });
        dialog.setNoSubmitButton();
    }

    /**
     * The last-used account id is restored from preferences and falls back to the first account.
     * For example, stored "a2" with list [a1, a2] picks a2, and a stored id that is not in the
     * list picks a1. An empty list selects nothing, so no code is drawn from here.
     */
    private void setPayAccountList(List<CodePayAccount> dataList) {
        mAccounts = dataList;
        if (mAccounts == null) {
            ToastUtils.showShort("暂无绑定的支付账号");
            return;
        }

        //上一次使用的支付账号，重新使用
        String account = SPUtils.getInstance().getString("scan_account_default", "");
        boolean isDefaultClick = false;
        for (CodePayAccount accountBean : mAccounts) {
            if (accountBean.getId().equals(account)) {
                setPayAccount(accountBean);
                isDefaultClick = true;
                break;
            }
        }
        if (!isDefaultClick && mAccounts.size() > 0) {
            setPayAccount(mAccounts.get(0));
        }

    }

    /**
     * If the accounts are not loaded yet, this shows loading and fetches them again instead of
     * opening the sheet.
     */
    public void showChangeAccount() {
        if (mAccounts == null || mAccounts.isEmpty()) {
            showLoading();
            createScanCode();
            return;
        }

        String account = SPUtils.getInstance().getString("scan_account_default", "");
        // Syncs the checked flags with the stored default so the sheet marks the account currently
        // in use.
        for (CodePayAccount temp : mAccounts) {
            if (temp.getId().equals(account)) {
                temp.isChecked = true;
            } else {
                temp.isChecked = false;
            }
        }

        BottomSheetSingleChooseFragment bottomSheet = new BottomSheetSingleChooseFragment();
        bottomSheet.setShowData(mAccounts);
        // The cast adapts the method reference to the raw listener the sheet stores. The sheet
        // passes back one of the CodePayAccount items given here.
        bottomSheet.setListener((BottomSheetSingleChooseFragment.ChooseListener<CodePayAccount>) this::setPayAccount);
        bottomSheet.showFast(mContext);
    }

    /**
     * The choice is saved as the default for later visits. The code is redrawn even when nothing
     * changed, for example when the account is null.
     */
    private void setPayAccount(CodePayAccount accountBean) {
        if (codePayFragment != null && accountBean != null) {
            codePayFragment.setPayAccount(accountBean);
            mPayAccountId = accountBean.getId();
            SPUtils.getInstance().put("scan_account_default", accountBean.getId());
        }
        createScanCode();
    }

    private void createScanCode() {
        // The first call fetches token and accounts. setPayAccountList then calls setPayAccount,
        // which calls createScanCode again, and with a token now present that call draws the code.
        // A null reply marks the account as failed in the code fragment.
        if (TextUtils.isEmpty(ordToken)) {
            getPresenter().getPayAccountList(this, data -> {
                hideLoading();
                if (data == null) {
                    if (codePayFragment != null) {
                        codePayFragment.setPayAccountError();
                    }
                } else {
                    ordToken = data.ordToken;
                    setPayAccountList(data.dataList);
                }
            });
        } else {
            showPayScanCode(ordToken);
            hideLoading();
        }
    }

    private void showPayScanCode(String ordToken) {
        try {
            // This returns without drawing until both a customer and a salesman exist. Any
            // exception while building the bitmap is only printed, so no code appears and polling
            // does not start.
            if (consumer == null || employee == null) {
                return;
            }
            String url = createPayUrl(ordToken);
            Bitmap bitmap = QRCodeUtil.generateBitmap(url, 700, 700);
            if (codePayFragment != null) {
                codePayFragment.showScanCode(bitmap);
            }
            // Polling is restarted after every new code, so the 10-second schedule begins again
            // from each redraw.
            isCreateCode = true;
            startLoop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String createPayUrl(String ordToken) {
        String params = "ordToken=" + ordToken + "&consumerId=" + consumer.getId() + "&workOperId="
                + employee.getId() + "&pd=" + mPayAccountId + getParams_2();
        // Bill mode adds the bill id, the bill number and the bill's bank amount to the query.
        if (mType == 1 && mBill != null) {
            params = params + "&bd=" + mBillId + "&bn=" + mBill.getBillNo() + "&mo=" + mBill.getBankAmount();
        }
        String url = NetWorkConfig.getH5Url() + "codePay?" + params;
        // the session token stays out of the log
        Log.e(TAG, "scan url->" + url.replaceAll("safetoken=[^&]*", "safetoken=***"));
        return url;
    }

    /**
     * Appends the company id, user id and session token from the cached user, plus fixed
     * appVersion and apiVersion literals.
     */
    private String getParams_2() {
        User user = AppCache.getInstance().getUser();
        return "&cid=" + user.getCid()
                + "&uid=" + user.getId()
                + "&appVersion=580"
                + "&apiVersion=61"
                + "&safetoken=" + user.getSafeToken();
    }

    @Override
    public void onSingleClick(Consumer customer) {
        consumer = customer;
        if (employee == null) {
            employee = new Salesman();
            User user = AppCache.getInstance().getUser();
            employee.setId(String.valueOf(user.getId()));
            employee.setName(user.getRealname());
            codePayFragment.setEmpName(employee);
        }
        createScanCode();

        showCode();
    }

    @Override
    public void onConfirmClick(ArrayList<Consumer> consumers) {

    }

    @Override
    public void onBack() {
        // Back from the picker returns to an existing code, and with no code drawn yet the screen
        // closes.
        if (isCreateCode) {
            showCode();
        } else {
            finish();
        }
    }

    public Consumer getConsumer() {
        return consumer;
    }

    public PayResult getPayResult() {
        return payResult;
    }

    public Salesman getEmployee() {
        return employee;
    }

    private PayResult payResult;

    private void checkResult() {
        // Only state 1 acts on the result: it stores the result, clears isCreateCode, shows
        // success and stops polling. Any other state leaves the timer running for the next check.
        getPresenter().getScanPayResult(ordToken, consumer, employee, this, result -> {
            if (result.getState() == 1) {
                payResult = result;
                isCreateCode = false;
                showSuccess();
                cleanLoop();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanLoop();
    }

    @Override
    protected Class<CodePayPresenter> getPresenterClass() {
        return CodePayPresenter.class;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resuming restarts polling, but only if a code has already been drawn.
        startLoop();
    }

    public void startLoop() {
        // Any previous timer is cancelled first, so at most one polling timer exists.
        cleanLoop();
        if (isCreateCode) {
            timer = new Timer();
            myTask = new Task();
            // The first check runs 10 seconds after start and then repeats every 10 seconds.
            timer.schedule(myTask, 10 * 1000, 10 * 1000);
        }

    }

    public void cleanLoop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (myTask != null) {
            myTask.cancel();
            myTask = null;

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_code_pay;
    }

    private class Task extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the timer's background thread, so the check is posted to the UI
            // thread because it changes fragments.
            runOnUiThread(() -> checkResult());
        }
    }
}
