/*
 * Drives the screen for a customer prepayment bill, whose prepaid amount must equal discount plus
 * debt plus cash, bank and other payments. View events such as choosing a customer, a prepayment
 * account or payment methods write into the shared mPayAdvance, and each change is echoed back to
 * the view. Submitting is a two-step call order: onSubmitClick only validates and then asks the
 * view for a confirmation dialog, after which submitBill copies the entered strings into
 * mPayAdvance. The class also copies a bill into a local draft, deletes it on the server,
 * delegates red-dashing, and builds permission-gated menu entries.
 */
package com.calnoren.saas.mvp.bill.payadvance;

import android.content.Context;
import android.os.Handler;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.DataTempDao;
import com.calnoren.saas.dao.PayAdvanceDao;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.PayAdvance;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.right.Role;
import com.calnoren.saas.service.GeneralSeq;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.ActionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Base presenter for the prepayment bill screens. Nearly every method reads mPayAdvance without a
 * null check, so a subclass has to assign it before any of these calls run.
 */
public abstract class AbstractPayAdvancePresenter implements PayAdvanceContract.PresenterInterface {

    /**
     * Receives every UI update made by this presenter. It is set once in the constructor and never
     * null-checked.
     */
    private PayAdvanceContract.View mView;
    /**
     * The bill being edited, shared by all methods here. Input handlers write into it and
     * updateAccounts redraws the view from it.
     */
    protected PayAdvance mPayAdvance;
    protected Account cashAccount;
    /**
     * Stays true when AppCache has no role. In that case discounts are allowed, and
     * maxDiscountAmount keeps -1, which means no upper limit.
     */
    protected boolean isDiscountEnabled = true;
    /**
     * The value -1 marks "no limit": checkDisAmountSuc skips the upper-bound comparison when this
     * equals -1. The constructor replaces it with the role's maximum only when the role allows
     * discounts.
     */
    protected Double maxDiscountAmount = -1d;
    protected PayAdvanceDao payAdvanceDao = null;
    protected AccountDao accountDao;
    protected GeneralSeq generalSeq;
    private DataTempDao dataTempDao;
    /**
     * Bill type used by the add*Action helpers to look up print, red and delete permissions.
     */
    private int billType = Constants.BillType.PAY_ADVANCE.getValue();
    protected List<ActionItem> mActionItemList;

    /**
     * Reads the role a single time, so later role changes do not update isDiscountEnabled or
     * maxDiscountAmount. The DAOs are wired after that.
     */
    public AbstractPayAdvancePresenter(PayAdvanceContract.View view) {
        mView = view;
        Role role = AppCache.getRole();
        if (role != null) {
            isDiscountEnabled = (role.allowPrePayDiscount());
            if (isDiscountEnabled) {
                maxDiscountAmount = AppCache.getRole().getMaxdiscountamount();
            }
        }
        initDao();
    }

    /**
     * Obtains all DAOs from the shared session. It also captures the default cash account once, at
     * construction.
     */
    private void initDao() {
        payAdvanceDao = DaoSessionUtil.getDaoSession().getPayAdvanceDao();
        accountDao = DaoSessionUtil.getDaoSession().getAccountDao();
        dataTempDao = DaoSessionUtil.getDaoSession().getDataTempDao();
        generalSeq = GeneralSeq.getInstance();
        cashAccount = accountDao.getCashDefaultAccount();
    }

    /**
     * Turns the account ids stored by dataTempDao into Account objects, keeping the stored order.
     * Ids that no longer load are skipped, and so are accounts whose state is not 0, so the result
     * can be shorter than the id list or empty.
     */
    private List<Account> getTop_PayAccount() {
        List<Account> top_payMethod = new ArrayList<>();
        List<Long> accountId = dataTempDao.getTop_payAccount();
        for (Long id : accountId) {
            Account oneAccount = accountDao.load(id);
            if (oneAccount != null && oneAccount.getState() == 0) {
                top_payMethod.add(oneAccount);
            }
        }
        return top_payMethod;
    }


    @Override
    public boolean isDisAcountOpen() {
        return isDiscountEnabled;
    }

    /**
     * An empty consumer id is ignored entirely. Otherwise the customer is stored and shown, and
     * then a server lookup may preselect that customer's last prepayment account.
     */
    @Override
    public void onSelectCustomer(String consumerId, String consumerName) {
        if (StringUtils.isNotEmpty(consumerId)) {
            mPayAdvance.setConsumerId(Utils.parseLong(consumerId));
            mPayAdvance.setConsumerName(consumerName);
            mView.updateConsumerText(consumerId, consumerName);
            // 如果选择客户，默认预付款账户选择这个客户的上次选择的预付款账户
            getLastUserPrepayAccount();
        }
    }

    /**
     * 设置预付款账户
     *
     * @param accountIds
     */
    @Override
    public void onSelectAccount(String accountIds) {
        // With nothing selected, the current prepayment account is left as it is.
        if (StringUtils.isEmpty(accountIds)) {
            return;
        }

        // accountIds is a JSON array of account ids, for example "[12,7]", parsed into a
        // List<Long>.
        Gson gson = new Gson();
        List<Long> ids = gson.fromJson(accountIds, new TypeToken<List<Long>>() {
        }.getType());

        List<Account> accounts = accountDao.getPayAccounts(ids);
        // Only the first account returned is used. If none is returned, the previous prepayment
        // account stays.
        if (accounts != null && !accounts.isEmpty()) {
            mPayAdvance.setPrepayAccountId(accounts.get(0).getId());
            mPayAdvance.setPrepayAccountName(accounts.get(0).getName());
            mView.setPrePayAccountName(accounts.get(0).getName());
        }
    }

    @Override
    public void onSelectPayMethod(String payIds) {
        Gson gson = new Gson();
        List<Long> ids = gson.fromJson(payIds, new TypeToken<List<Long>>() {
        }.getType());
        List<Account> accounts = accountDao.getPayAccounts(ids);
        if (accounts == null || accounts.isEmpty()) {
            return;
        }

        // The model is cleared before the view, so both agree that only the accounts in this
        // selection remain.
        clearPayMethod();
        mView.clearPayMethod();
        for (Account one : accounts) {
            if (one.getType().equals("c")) {
                mPayAdvance.setCashAccountId(one.getId());
                // Unlike the bank and other slots, the cash slot stores no name and is not
                // recorded through setTop_payAccount. Its amount text is reset to an empty string.
                mView.updateCashAccountItem(one.getName(), "");
            } else if (one.getType().equals("b")) {
                mPayAdvance.setBankAccountId(one.getId());
                mPayAdvance.setBankAccountName(one.getName());
                // Records the chosen account with dataTempDao. getTop_PayAccount later reads these
                // ids back as the fallback suggestion in updateAccounts.
                dataTempDao.setTop_payAccount(one);
                mView.updateBankAccountItem(one.getName(), "");
            } else if (one.getType().equals("o")) {
                mPayAdvance.setOtherAccountId(one.getId());
                mPayAdvance.setOtherAccountName(one.getName());
                dataTempDao.setTop_payAccount(one);
                mView.updateOtherAccountItem(one.getName(), "");
            }
        }
    }


    @Override
    public void onSubmitClick(String prePayAmount, String discountAmount, String debtAmount,
                              String cashAmount, String bankAmount, String otherAmount) {

        // On the first failed check, a tip has already been shown and the bill stays untouched.
        // The confirmation dialog appears only when all checks pass.
        if (!checkPrePayAmount(prePayAmount, discountAmount, debtAmount, cashAmount, bankAmount, otherAmount)) {
            return;
        }
        mView.showSubmitNoticeDialog();
    }

    @Override
    public void submitBill(String prePayAmount, String discountAmount, String debtAmount,
                           String cashAmount, String bankAmount, String otherAmount,
                           String remark) {
        // Only fills mPayAdvance from the input. Nothing is saved or sent here.
        setPayAdvanced(prePayAmount, discountAmount, debtAmount, cashAmount, bankAmount, otherAmount, remark);
    }

    /**
     * Each amount string that is blank or not numeric becomes null on the bill, except the prepaid
     * amount, which becomes 0. Clearing a payment amount also clears that slot's account id.
     * Example: cash "50", bank "" and other "20.5" give cashAmount 50, bank amount and bank
     * account id null, otherAmount 20.5, and paidAmount 70.5.
     */
    private void setPayAdvanced(String prePayAmount, String discountAmount, String debtAmount,
                                String cashAmount, String bankAmount, String otherAmount,
                                String remark) {

        double prepayAmount = 0;
        if (!StringUtils.isEmpty(prePayAmount) && Utils.isNumber(prePayAmount)) {
            prepayAmount = NumberUtils.parseDouble(prePayAmount);
            mPayAdvance.setPrepayAmount(prepayAmount);
        } else {
            mPayAdvance.setPrepayAmount(0d);
        }
        if (!StringUtils.isEmpty(discountAmount) && Utils.isNumber(discountAmount)) {
            mPayAdvance.setDiscountAmount(NumberUtils.parseDouble(discountAmount));
        } else {
            mPayAdvance.setDiscountAmount(null);
        }
        // The debt value is stored only when the role allows debt on prepayment bills. Otherwise
        // it is forced to null whatever was typed.
        if (AppCache.getRole().isAllowConsumerPrepayBillDebt()) {
            if (!StringUtils.isEmpty(debtAmount) && Utils.isNumber(debtAmount)) {
                mPayAdvance.setNowLeftAmount(NumberUtils.parseDouble(debtAmount));
            } else {
                mPayAdvance.setNowLeftAmount(null);
            }
        } else {
            mPayAdvance.setNowLeftAmount(null);
        }

        double cashAmt = 0;
        if (!StringUtils.isEmpty(cashAmount) && Utils.isNumber(cashAmount)) {
            cashAmt = NumberUtils.parseDouble(cashAmount);
            mPayAdvance.setCashAmount(cashAmt);
            // When the user never picked a cash account, the default cash account is used so the
            // cash amount has an account.
            mPayAdvance.setCashAccountId(updateCashId(mPayAdvance.getCashAccountId()));
        } else {
            // 填写现金金额为清空时，账户id也清空
            mPayAdvance.setCashAmount(null);
            mPayAdvance.setCashAccountId(null);
        }

        double bankAmt = 0;
        if (!StringUtils.isEmpty(bankAmount) && Utils.isNumber(bankAmount)) {
            bankAmt = NumberUtils.parseDouble(bankAmount);
            mPayAdvance.setBankAmount(bankAmt);
        } else {
            // 填写银行金额为清空时，账户id也清空
            mPayAdvance.setBankAmount(null);
            mPayAdvance.setBankAccountId(null);
        }

        double otherAmt = 0;
        if (!StringUtils.isEmpty(otherAmount) && Utils.isNumber(otherAmount)) {
            otherAmt = NumberUtils.parseDouble(otherAmount);
            mPayAdvance.setOtherAmount(otherAmt);
        } else {
            // 填写其他金额为清空时，账户id也清空
            mPayAdvance.setOtherAmount(null);
            mPayAdvance.setOtherAccountId(null);
        }

        // paidAmount is cash + bank + other, and each missing part counts as 0 through its local
        // default.
        mPayAdvance.setPaidAmount(Utils.addTwoDouble(cashAmt, Utils.addTwoDouble(bankAmt, otherAmt)));
        mPayAdvance.setRemark(remark);
    }

    /**
     * 当用户没有修改账户信息，取默认值
     */
    private Long updateCashId(Long cashAccountId) {
        if (cashAccountId == null) {
            Account cashAccount = accountDao.getCashDefaultAccount();
            return cashAccount != null ? cashAccount.getId() : null;
        }
        return cashAccountId;
    }

    /**
     * 检查预付款金额是否符合规则
     *
     * @param prePayAmount 预收款
     * @param discountStr  优惠金额
     * @param debtStr      欠款金额
     * @param cashAmount   现金金额
     * @param bankAmount   银行金额
     * @param otherAmount  其他
     * @return
     */
    private boolean checkPrePayAmount(String prePayAmount, String discountStr, String debtStr,
                                      String cashAmount, String bankAmount, String otherAmount) {

        // The checks run in a fixed order: required selections, prepaid amount, discount, debt
        // permission, and finally the balance equation. Each failure shows its own message and
        // stops the rest.
        if (!isCheckNull()) {
            return false;
        }

        if (!checkAmountSuc(prePayAmount)) {
            return false;
        }

        if (!checkDisAmountSuc(discountStr)) {
            return false;
        }
        // Without the debt right, any text in the debt field fails, even though setPayAdvanced
        // would discard it anyway.
        if (!AppCache.getRole().isAllowConsumerPrepayBillDebt()) {
            if (!StringUtils.isEmpty(debtStr)) {
                // 如果当前权限没有欠款权限 但是填写了欠款金额 则提示
                ToastUtils.showShort(R.string.msg_bill_nodebt_right);
                return false;
            }
        }

        // Example of the balance rule: prepaid 100 passes with discount 5, debt 15, cash 50, bank
        // 30 and other 0. The five parts are summed through Utils.toBigDecimal and converted back
        // to double. That sum is then compared with the prepaid amount using exact equality.
        double prepayAmount = NumberUtils.parseDouble(prePayAmount);
        double discountAmount = NumberUtils.parseDouble(discountStr);
        double debtAmount = NumberUtils.parseDouble(debtStr);
        double cashAmt = NumberUtils.parseDouble(cashAmount);
        double bankAmt = NumberUtils.parseDouble(bankAmount);
        double other = NumberUtils.parseDouble(otherAmount);

        //预收款 = 优惠金额 + 欠款金额 + 支付金额
        if (prepayAmount != Utils.toBigDecimal(Double.valueOf(discountAmount)).add(Utils.toBigDecimal(Double.valueOf(debtAmount))).add(Utils.toBigDecimal(Double.valueOf(cashAmt))).add(Utils.toBigDecimal(Double.valueOf(bankAmt))).add(Utils.toBigDecimal(Double.valueOf(other))).doubleValue()) {
            mView.showTips(R.string.amount_error);
            return false;
        }
        return true;
    }


    /**
     * 清空支付方式
     */
    private void clearPayMethod() {
        mPayAdvance.setCashAccountId(null);
        mPayAdvance.setBankAccountId(null);
        mPayAdvance.setOtherAccountId(null);
        mPayAdvance.setCashAmount(null);
        mPayAdvance.setBankAmount(null);
        mPayAdvance.setOtherAmount(null);
    }

    /**
     * 获取上次使用的预收款账户
     */
    private void getLastUserPrepayAccount() {
        // Runs asynchronously, so the customer and any account already chosen stay in effect until
        // the response arrives. Errors only hide the loading indicator.
        mView.showLoading();
        // 线上请求
        Map<String, String> params = new TreeMap<String, String>();
        params.put("consumerId", String.valueOf(mPayAdvance.getConsumerId()));
        HttpUtils.post(Api.ACTION.GET_LAST_USED_PREPAYACCOUNT, params, new MainCallBack(MainApplication.getContext()) {

            @Override
            public void onError(Call call, Exception e) {
                mView.hideLoading();
            }

            @Override
            public void onResponseBack(ResultRsp result) {
                mView.hideLoading();
                if (result.isResult() && result.getRetData() != null && result.getRetData() != null) {

                    // A missing "lastestAccountId" key yields -1, so nothing is preselected for a
                    // customer without history.
                    Long accountId = JsonUtils.getLong((JSONObject) result.getRetData(), "lastestAccountId", -1L);
                    if (accountId >= 0L) {
                        initPrepayAccount(accountId);
                    }
                }
            }
        });
    }

    /**
     * 检查必须选项
     *
     * @return
     */
    protected boolean isCheckNull() {
        // 选择客户
        if (StringUtils.isEmpty(mPayAdvance.getConsumerName())) {
            mView.showTips(R.string.msg_salebill_error1);
            return false;
        }

        // 预收账户选择
        if (mPayAdvance.getPrepayAccountId() == null || mPayAdvance.getPrepayAccountId() == 0
                || StringUtils.isEmpty(mPayAdvance.getPrepayAccountName())) {
            mView.showTips(R.string.msg_salebill_error9);
            return false;
        }
        return true;
    }

    /**
     * 检查输入的预收款金额是否符合规则
     */
    protected boolean checkAmountSuc(String amount) {
        // 预收款金额为空
        if (StringUtils.isEmpty(amount)) {
            mView.showTips(R.string.msg_salebill_error11);
            return false;
        }

        if (Utils.isNumber(amount)) {
            Double prepayAmount = NumberUtils.parseDouble(amount);
            if (prepayAmount.longValue() > PayAdvanceContract.MAX_AMOUNT) {
                mView.showTips(MainApplication.getContext().getString(R.string.prepay_amount_too_big, String.valueOf(PayAdvanceContract.MAX_AMOUNT)));
                return false;
            }
            if (prepayAmount.longValue() < PayAdvanceContract.MIN_AMOUNT) {
                mView.showTips(MainApplication.getContext().getString(R.string.prepay_amount_too_small, String.valueOf(PayAdvanceContract.MIN_AMOUNT)));
                return false;
            }
            if (Utils.isZero(prepayAmount)) {
                mView.showTips(R.string.prepay_amount_not_zero);
                return false;
            }
        } else {
            mView.showTips(R.string.prepay_amount_invalide);
            return false;
        }
        return true;
    }

    /**
     * 检查输入的优惠金额是否符合规则
     */
    protected boolean checkDisAmountSuc(String discountAmountStr) {
        if (isDiscountEnabled) {
            if (maxDiscountAmount != null) {
                if (StringUtils.isEmpty(discountAmountStr)) {
                    return true;
                }
                if (!Utils.isNumber(discountAmountStr)) {
                    mView.showTips(R.string.disamount_invalide);
                    return false;
                }

                if (!Utils.isTwoDoubleEquals(maxDiscountAmount, -1d)) {
                    if (NumberUtils.parseDouble(discountAmountStr) > maxDiscountAmount) {
                        ToastUtils.showShort("输入的优惠金额大于最大优惠金额 " + NumberUtils.formatNumber(maxDiscountAmount));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 检查输入的欠款金额是否符合规则
     *
     * @param debtAmountStr
     * @return
     */
    protected boolean checkDebtAmount(String debtAmountStr) {
        if (AppCache.getRole().isAllowConsumerPrepayBillDebt()) {
            if (StringUtils.isEmpty(debtAmountStr)) {
                return true;
            }
            double debtAmount = NumberUtils.parseDouble(debtAmountStr);
            //判断能否输入欠款
            return SaleBillService.getInstance().checkDebtAmount(String.valueOf(mPayAdvance.getConsumerId()), debtAmount, true);
        }
        return true;
    }

    /**
     * 初始化上次的预付款账户
     *
     * @param accountId
     */
    private void initPrepayAccount(Long accountId) {
        List<Long> accountIds = new ArrayList<>();
        accountIds.add(accountId);
        List<Account> lastAccountList = accountDao.getPayAccounts(accountIds);

        if (lastAccountList != null && lastAccountList.size() > 0) {
            Account account = lastAccountList.get(0);
            if (account.getState() == 0
                    && mView.updateLastAccountName(account.getName())) {
                mPayAdvance.setPrepayAccountId(account.getId());
                mPayAdvance.setPrepayAccountName(account.getName());
            }
        }
    }

    @Override
    public void updateAccounts() {
        List<Account> accounts = new ArrayList<>();
        if (mPayAdvance.getCashAccountId() != null && mPayAdvance.getCashAccountId() != 0) {
            Account cashAccount = accountDao.getPayAccounts(mPayAdvance.getCashAccountId());
            if (cashAccount != null) {
                cashAccount.setAmount(mPayAdvance.getCashAmount());
                accounts.add(cashAccount);
            }
        }
        if (mPayAdvance.getBankAccountId() != null && mPayAdvance.getBankAccountId() != 0) {
            Account bankAccount = accountDao.getPayAccounts(mPayAdvance.getBankAccountId());
            if (bankAccount != null) {
                bankAccount.setAmount(mPayAdvance.getBankAmount());
                accounts.add(bankAccount);
            }
        }
        if (mPayAdvance.getOtherAccountId() != null && mPayAdvance.getOtherAccountId() != 0) {
            Account otherAccount = accountDao.getPayAccounts(mPayAdvance.getOtherAccountId());
            if (otherAccount != null) {
                otherAccount.setAmount(mPayAdvance.getOtherAmount());
                accounts.add(otherAccount);
            }
        }

        // With no slot set, the suggestion is the default cash account, plus the first of the
        // remembered accounts when one exists. getCashDefaultAccount may return null, which is why
        // the loop skips null entries.
        if (accounts.isEmpty()) {
            // 默认显示现金 0.0
            accounts.add(accountDao.getCashDefaultAccount());
            // 取top允许选择的付款方式
            final List<Account> top_account = getTop_PayAccount();
            if (top_account != null && !top_account.isEmpty()) {
                accounts.add(top_account.get(0));
            }
        }
        if (accounts.isEmpty()) {
            return;
        }

        // Writes each account's id (and name, for bank and other) back to the bill and shows it. A
        // null or zero amount is shown as an empty string rather than 0.
        for (Account one : accounts) {
            if (one != null) {
                if (one.getType().equals("c")) {
                    mPayAdvance.setCashAccountId(one.getId());
                    String cashAmt = "";
                    if (mPayAdvance.getCashAmount() != null && !Utils.isZero(mPayAdvance.getCashAmount())) {
                        cashAmt = Utils.doubleTrans(mPayAdvance.getCashAmount());
                    }
                    mView.updateCashAccountItem(one.getName(), cashAmt);
                } else if (one.getType().equals("b")) {
                    mPayAdvance.setBankAccountId(one.getId());
                    mPayAdvance.setBankAccountName(one.getName());
                    String bankAmount = "";
                    if (mPayAdvance.getBankAmount() != null && !Utils.isZero(mPayAdvance.getBankAmount())) {
                        bankAmount = Utils.doubleTrans(mPayAdvance.getBankAmount());
                    }
                    mView.updateBankAccountItem(one.getName(), bankAmount);
                } else if (one.getType().equals("o")) {
                    mPayAdvance.setOtherAccountId(one.getId());
                    mPayAdvance.setOtherAccountName(one.getName());
                    String otherAmt = "";
                    if (mPayAdvance.getOtherAmount() != null && !Utils.isZero(mPayAdvance.getOtherAmount())) {
                        otherAmt = Utils.doubleTrans(mPayAdvance.getOtherAmount());
                    }
                    mView.updateOtherAccountItem(one.getName(), otherAmt);
                }
            }
        }
    }


    /**
     * Null-safe wrapper around PayAdvance.clone.
     */
    private PayAdvance clonePayAdvance(PayAdvance payAdvance) {
        if (payAdvance == null) {
            return null;
        }
        PayAdvance newPayAdvance = payAdvance.clone();
        return newPayAdvance;
    }

    /**
     * Returns false when there is no bill, or when a draft with a non-zero prepaid amount already
     * exists, so such a draft is never overwritten. Otherwise it deletes any leftover draft,
     * including one with a null or zero amount, and inserts a reset clone of the current bill.
     */
    @Override
    public boolean copyOnRedDashed() {
        if (mPayAdvance == null) {
            return false;
        }

        boolean isSuc = false;
        if (!hasDraft()) {
            payAdvanceDao.deleteDraft();
            PayAdvance newPayAdvance = clonePayAdvance(mPayAdvance);
            resetPayAdvance(newPayAdvance, isDiscountEnabled);
            payAdvanceDao.insert(newPayAdvance);
            isSuc = true;
        }
        return isSuc;
    }

    @Override
    public boolean hasDraft() {
        PayAdvance draft = payAdvanceDao.getPayAdvance();
        // 存在预收款单草稿
        return draft != null
                && draft.getPrepayAmount() != null && draft.getPrepayAmount() != 0d;
    }

    /**
     * Clears the id so that insert creates a new row. It also marks the copy as an unflagged draft
     * and gives it fresh times, the current user, a new bill number and a new UUID. The discount
     * and debt are dropped when the current user lacks those rights, so the copy carries no values
     * the user could not have entered.
     */
    private void resetPayAdvance(PayAdvance payAdvance, boolean isDiscountEnabled) {
        if (payAdvance == null) {
            return;
        }
        payAdvance.setId(null);
        payAdvance.setRedFlag(0L);
        payAdvance.setState(Constants.BillState.DRAFT.getValue());
        payAdvance.setWorkTime(Utils.getDateTime());
        payAdvance.setOperTime(Utils.getDateTime());
        payAdvance.setUid(AppCache.getInstance().getUser().getId());
        payAdvance.setBillNo(Utils.getBillNo(Constants.BillType.PAY_ADVANCE.getValue()));
        payAdvance.setUuid(Utils.getUUID());

        if (!isDiscountEnabled) {
            payAdvance.setDiscountAmount(null);
        }

        if (!AppCache.getRole().isAllowConsumerPrepayBillDebt()) {
            payAdvance.setNowLeftAmount(null);
        }
    }


    /************************* 要细化不同类型实现******************************/

    @Override
    public void modifyBill() {
    }

    @Override
    public Long getRedFlag() {
        return mPayAdvance.getRedFlag();
    }

    /**
     * Checks run in this order: a bill exists, the user has the delete right, and the network is
     * available. Each failure shows a tip before anything is sent.
     */
    @Override
    public void deleteBill() {
        if (mPayAdvance == null) {
            return;
        }
        if (!RightManger.hasDeleteRight(Constants.BillType.PAY_ADVANCE.getValue())) {
            mView.showTips("您没有删除预收款单的权限");
            return;
        }
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            mView.showTips(R.string.msg_net_iserr);
            return;
        }
        mView.showLoading();
        Map<String, String> params = new TreeMap<String, String>();
        // The server identifies the bill by the type code "YS" and the bill's local id.
        params.put("billType", "YS");
        params.put("billId", String.valueOf(mPayAdvance.getId()));
        HttpUtils.post(Api.ACTION.DELETE_BILL, params, new MainCallBack(MainApplication.getContext()) {

            @Override
            public void onError(Call call, Exception e) {
                mView.hideLoading();
                mView.showTips(R.string.msg_net_iserr);
            }

            @Override
            public void onResponseBack(ResultRsp result) {
                mView.hideLoading();
                // A null result is treated like a network error. A successful result shows a
                // message and closes the screen, and any other result shows the server's info
                // text.
                if (result == null) {
                    mView.showTips(R.string.msg_net_iserr);
                } else if (result.isResult()) {
                    mView.showTips(R.string.delete_bill_suc);
                    mView.exitActivity();
                } else {
                    mView.showTips(result.getInfo());
                }
            }
        });
    }

    @Override
    public void redDash(String remark, final Handler handler) {
        SaleBillService.getInstance().redDash(mPayAdvance.getSerid(), Constants.BillType.PAY_ADVANCE.getValue(), remark, handler);
    }

    @Override
    public void print() {
    }

    @Override
    public PayAdvance getPayAdvanceBill() {
        return mPayAdvance;
    }

    /**
     * Like the other add*Action helpers, it adds nothing when the application context or the bill
     * is null. The entry itself is added only when the permission for billType holds.
     */
    protected void addPrintAction(List<ActionItem> actionItems) {
        Context context = MainApplication.getContext();
        if (context == null || mPayAdvance == null) {
            return;
        }
        if (RightManger.hasPrintRight(billType)) {
            ActionItem actionPrint = new ActionItem(context, R.string.text_print, R.drawable.icon_item_print);
            actionItems.add(actionPrint);
        }
    }

    protected void addRedAction(List<ActionItem> actionItems) {
        Context context = MainApplication.getContext();
        if (context == null || mPayAdvance == null) {
            return;
        }
        if (RightManger.hasRedRight(billType)) {
            ActionItem actionRed = new ActionItem(context, R.string.text_red, R.drawable.icon_red);
            actionItems.add(actionRed);
        }
    }

    /**
     * The copy entry is gated by the red right, the same right used for the red entries.
     */
    protected void addCopyAction(List<ActionItem> actionItems) {
        Context context = MainApplication.getContext();
        if (context == null || mPayAdvance == null) {
            return;
        }
        if (RightManger.hasRedRight(billType)) {
            ActionItem actionCopy = new ActionItem(context, context.getString(R.string.lable_copy_menu), R.drawable.icon_redcopy);
            actionItems.add(actionCopy);
        }
    }

    /**
     * Adds a single entry with the red-modify label, also gated by the red right.
     */
    protected void addRedAndCopyAction(List<ActionItem> actionItems) {
        Context context = MainApplication.getContext();
        if (context == null || mPayAdvance == null) {
            return;
        }
        if (RightManger.hasRedRight(billType)) {
            ActionItem actionRed = new ActionItem(context, context.getString(R.string.text_red_mod), R.drawable.icon_redmod);
            actionItems.add(actionRed);
        }
    }

    protected void addDeleteAction(List<ActionItem> actionItems) {
        Context context = MainApplication.getContext();
        if (context == null || mPayAdvance == null) {
            return;
        }
        if (RightManger.hasDeleteRight(billType)) {
            ActionItem actionDel = new ActionItem(context, R.string.text_delete, R.drawable.icon_item_delete);
            actionItems.add(actionDel);
        }
    }

    /**
     * The only helper that adds its entry without a permission check.
     */
    protected void addClearAction(List<ActionItem> actionItems) {
        Context context = MainApplication.getContext();
        if (context == null || mPayAdvance == null) {
            return;
        }
        ActionItem actionDel = new ActionItem(context, R.string.text_delete_bill, R.drawable.icon_item_delete);
        actionItems.add(actionDel);
    }

}
