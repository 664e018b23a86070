/*
 * Full-screen dialog that lists charge amounts and payment accounts as editable rows, then hands
 * the edited values to a listener when the user confirms. onCreateView builds both row lists from
 * the ChargePayInfos in the arguments bundle. The "more pay methods" button opens an account
 * selector, whose result reloads accounts from the database and rebuilds the account rows. On
 * confirm, the typed values are written back into the model lists by index and validated,
 * optionally checked against a flagged amount, passed to the listener, and counted as usage in the
 * DataTemp table. setConsumerMoreRetData and showTopPayMethod only take effect if they are called
 * before the matching steps run.
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AmountInputFilter;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.DataTempDao;
import com.calnoren.saas.mvp.paymethod.SelectPayAccountsActivity;
import com.calnoren.saas.pojo.AmountForPay;
import com.calnoren.saas.pojo.ChargePayInfos;
import com.calnoren.saas.pojo.DataTemp;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.ConsumerPrepay;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.LabelInputItemView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayMethodDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Arguments key for the ChargePayInfos that onCreateView reads; the bundle must be set,
     * because it is dereferenced without a null check.
     */
    public static final String EXTRA_CHARGE_PAY_INFOS = "extra_pay_charge_info";
    private LinearLayout amountLayout;
    private LinearLayout accountLayout;
    private TextView confirmTv;
    private TextView morePayTv;
    private TextView mAmountTipView;
    private RelativeLayout rootView;
    /**
     * Kept in step with the child rows of accountLayout, so that index i of the list and row i
     * describe the same account.
     */
    private List<Account> currentAccount = new ArrayList<>();
    /**
     * Kept in step with the child rows of amountLayout, in the same way as currentAccount.
     */
    private List<AmountForPay> currentAmount = new ArrayList<>();
    private OnConfirmListener mListener;
    /**
     * Prepay data for the consumer; it feeds the selector and the prepay range check, and when it
     * is null that check always passes.
     */
    private SaleBillService.GetConsumerMoreRetData consumerMoreRetData;
    private DataTempDao dataTempDao;
    private AccountDao accountDao;
    /**
     * Read only in onCreateView, so showTopPayMethod must be called before the view is created.
     */
    private boolean needShowTopPay = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen style, so the dialog root covers the screen and can act as the tap-outside
        // area.
        setStyle(STYLE_NORMAL, R.style.full_screen_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_fragment_pay_methods, container, false);
        Bundle bundle = getArguments();
        ChargePayInfos infos = (ChargePayInfos) bundle.getSerializable(EXTRA_CHARGE_PAY_INFOS);
        if (infos != null) {
            ((TextView) contentView.findViewById(R.id.label_title_txt)).setText(infos.getTitleLabel());
            ((TextView) contentView.findViewById(R.id.title_show_amount_txt))
                    .setText(NumberUtils.formatMin2WithSeparator(infos.getTitleAmount()));
            // Tapping the background root closes the dialog without reporting anything.
            rootView = contentView.findViewById(R.id.dialog_root);
            rootView.setOnClickListener(this);
            amountLayout = contentView.findViewById(R.id.amounts_layout);
            accountLayout = contentView.findViewById(R.id.accounts_layout);
            mAmountTipView = contentView.findViewById(R.id.amount_tip_for_account_txt);
            confirmTv = contentView.findViewById(R.id.confirm_txt);
            morePayTv = contentView.findViewById(R.id.more_pay_method_tv);
            confirmTv.setOnClickListener(this);
            morePayTv.setOnClickListener(this);
            List<AmountForPay> data = infos.getAmounts();
            if (data != null && data.size() > 0) {
                // Later edits in updateInputValueInList call setChargeAmount on the elements of
                // this list.
                currentAmount = data;
                refreshAmountLayout();
            }
            List<Account> accounts = infos.getAccounts();
            if (accounts != null && accounts.size() > 0) {
                // Adds frequently used accounts only when exactly one account is given, its type
                // is "c", and showTopPayMethod was called; addAll modifies the list obtained from
                // infos.
                if (accounts.size() == 1 && "c".equals(accounts.get(0).getType()) && needShowTopPay) {
                    accounts.addAll(getTopPayAccount());
                }
                currentAccount = accounts;
                // false keeps prepay ("pg") rows showing their stored amount instead of a zero
                // input.
                refreshAccountLayout(false);
            }
        }
        // Registered last, because it needs the dialog window and the inflated root.
        layoutSlideListener(contentView);
        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests resultCode rather than requestCode; data is then assumed to be non-null.
        if (Constants.PAY_ACCOUNT_SELECT == resultCode) {
            String priIdString = data.getStringExtra("selectedIdJson");
            if (StringUtils.isEmpty(priIdString)) {
                return;
            }
            try {
                // The extra holds a JSON array of account ids that is parsed into a List<Long>;
                // malformed JSON is logged and leaves the current rows unchanged.
                List<Long> idList = (List<Long>) Utils.jsonToObj(priIdString, new TypeToken<List<Long>>() {
                }.getType());
                // Replaces the whole account list, so amounts typed into earlier rows are not
                // carried over here.
                List<Account> accounts = loadAccountsByIds(idList);
                currentAccount = accounts;
                // true makes each prepay row show its balance in the label and start with an input
                // of 0.
                refreshAccountLayout(true);
            } catch (JsonParseException e) {
                Log.e("parse account id list error : " + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_root:
                dismiss();
                break;
            case R.id.confirm_txt:
                performanceConfirm();
                break;
            case R.id.more_pay_method_tv:
                // Closes the keyboard before leaving for the selector activity.
                KeyBoardUtils.closeKeybord(amountLayout, getContext());
                openPayMethodsSelector(consumerMoreRetData);
                break;
        }
    }

    /**
     * When no listener is set, this only dismisses. Otherwise the dialog stays open on every
     * failed check and dismisses only after onPayResult.
     */
    private void performanceConfirm() {
        if (mListener != null) {
            // Copies the typed values into currentAmount and currentAccount; false means a toast
            // was already shown.
            if (!updateInputValueInList()) {
                return;
            }
            //需要校验
            if (mListener.needIntercept()) {
                // With intercept on but no flagged amount item, the method returns silently and
                // the dialog stays open.
                AmountForPay needCheckAmount = getFirstNeedCheckAmount();
                if (needCheckAmount == null) {
                    Log.i("支付弹框：设置需要拦截校验，但是收款列表中没有需要校验的项");
                    return;
                }
                double totalAmount = 0;
                boolean hasMinusAccount = false;
                for (Account account : currentAccount) {
                    if (account.getAmount() < 0) {
                        hasMinusAccount = true;
                    }
                    // Sums through BigDecimal so that decimal inputs add exactly, e.g. 0.1 + 0.2
                    // gives 0.3 rather than 0.30000000000000004, which matters for the exact
                    // comparison below.
                    totalAmount = BigDecimal.valueOf(totalAmount).add(BigDecimal.valueOf(account.getAmount())).doubleValue();
                }
                // Exact double comparison: accounts summing to 99.99 against a charge of 100 are
                // rejected.
                if (totalAmount != needCheckAmount.getChargeAmount()) {
                    Toast.makeText(MainApplication.getContext(), R.string.tip_for_paid_no_equals_pays, Toast.LENGTH_LONG).show();
                    return;
                }
                //支付方式多余一项，不能存在负数
                List<Account> accounts = filterNoMoneyAccount();
                if (accounts != null && accounts.size() > 1 && hasMinusAccount) {
                    Toast.makeText(MainApplication.getContext(), R.string.tip_multi_pay_method_no_negative_amount, Toast.LENGTH_LONG).show();
                    return;
                }
                KeyBoardUtils.closeKeybord(amountLayout, getContext());
                // The listener gets the full amount list but only the accounts with a non-zero
                // amount.
                mListener.onPayResult(currentAmount, accounts);
                //往置顶大表里添加新支付
                setTopPayAccount();
            } else {
                KeyBoardUtils.closeKeybord(amountLayout, getContext());
                mListener.onPayResult(currentAmount, filterNoMoneyAccount());
                //往置顶大表里添加新支付
                setTopPayAccount();
            }
        }
        dismiss();
    }

    /**
     * Also writes the prepay balances into the stored "pg" accounts right away, through
     * refreshPrePayInDb.
     */
    public void setConsumerMoreRetData(SaleBillService.GetConsumerMoreRetData consumerMoreRetData) {
        this.consumerMoreRetData = consumerMoreRetData;
        refreshPrePayInDb(consumerMoreRetData);
    }

    public void showTopPayMethod() {
        this.needShowTopPay = true;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    /**
     * Returns the first item flagged isNeedCheck, or null if none is flagged.
     */
    private AmountForPay getFirstNeedCheckAmount() {
        for (AmountForPay amountForPay : currentAmount) {
            if (amountForPay.isNeedCheck()) {
                return amountForPay;
            }
        }
        return null;
    }

    /**
     * Reads each row back into the model by position. A layout is only read when its child count
     * equals its list size; otherwise that list keeps its old values. Returns false at the first
     * invalid value, with earlier rows already written, and "pg" amounts must also stay within the
     * consumer's prepay balance.
     */
    private boolean updateInputValueInList() {
        int amountSize = currentAmount.size();
        if (amountLayout.getChildCount() == amountSize) {
            for (int i = 0; i < amountSize; i++) {
                LabelInputItemView inputItemView = (LabelInputItemView) amountLayout.getChildAt(i);
                double value = inputItemView.getInput();
                if (!Utils.isValidAmount(value)) {
                    Toast.makeText(MainApplication.getContext(), R.string.tip_for_amount, Toast.LENGTH_LONG).show();
                    return false;
                }
                currentAmount.get(i).setChargeAmount(value);
            }
        }
        int accountSize = currentAccount.size();
        if (accountLayout.getChildCount() == accountSize) {
            for (int i = 0; i < accountSize; i++) {
                LabelInputItemView inputItemView = (LabelInputItemView) accountLayout.getChildAt(i);
                double value = inputItemView.getInput();
                if (!Utils.isValidAmount(value)) {
                    Toast.makeText(MainApplication.getContext(), R.string.tip_for_amount, Toast.LENGTH_LONG).show();
                    return false;
                }
                Account account = currentAccount.get(i);
                // Only prepay accounts are limited by the balance; other types accept any value
                // that isValidAmount allows.
                if ("pg".equals(account.getType())) {
                    if (!checkPreGiveInRange(account.getId(), value)) {
                        return false;
                    }
                }
                currentAccount.get(i).setAmount(value);
            }
        }
        return true;
    }

    private void openPayMethodsSelector(
            SaleBillService.GetConsumerMoreRetData consumerMoreRetData) {
        // An empty string is passed when no prepay data was set.
        String selectJson = "";
        if (consumerMoreRetData != null) {
            selectJson = Utils.objToJson(consumerMoreRetData.getAllPrepayList());
        }
        // Passes an empty string, a choice limit of 4, and the prepay list JSON to the selector.
        Intent intent = SelectPayAccountsActivity.getSelectPayAccountIntentWithMaxChooseCount(getContext(),
                "", 4, selectJson);
        startActivityForResult(intent, Constants.PAY_ACCOUNT_SELECT);
    }

    /**
     * Loads accounts in the order of the ids; an empty or null id list gives an empty result.
     */
    private List<Account> loadAccountsByIds(List<Long> accountIds) {
        List<Account> result = new ArrayList<>();
        if (accountIds != null && accountIds.size() > 0) {
            // The DAO is fetched lazily, and every method here that uses it repeats this null
            // check.
            if (accountDao == null) accountDao = DaoSessionUtil.getDaoSession().getAccountDao();
            for (Long id : accountIds) {
                Account account = accountDao.loadById(id);
                result.add(account);
            }
        }
        return result;
    }

    /**
     * Copies the amounts typed into the existing rows onto the new account objects whose ids
     * match, then makes the new list current. Row positions come from the old currentAccount, so
     * it must still match accountLayout.
     */
    private void mergeAccounts(List<Account> newAccounts) {
        for (Account account : newAccounts) {
            int position = getPositionInList(account.getId());
            if (position >= 0) {
                LabelInputItemView amountLabelInputItemView =
                        (LabelInputItemView) accountLayout.getChildAt(position);
                account.setAmount(amountLabelInputItemView.getInput());
            }
        }
        currentAccount = newAccounts;
    }

    /**
     * Linear search by id equality; a null id on either side never matches, and -1 means not
     * found.
     */
    private int getPositionInList(Long id) {
        for (int i = 0; i < currentAccount.size(); i++) {
            if (id != null && currentAccount.get(i).getId() != null && id.equals(currentAccount.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 刷新支付项列表
     */
    private void refreshAmountLayout() {
        // Rebuilds all rows from currentAmount, which discards any unsaved typing in the old rows.
        amountLayout.removeAllViews();
        for (AmountForPay amountForPay : currentAmount) {
            LabelInputItemView labelInputItemView = new LabelInputItemView(getContext());
            labelInputItemView.setLabelText(amountForPay.getChargeItem());
            labelInputItemView.setInputContent(amountForPay.getChargeAmount());
            labelInputItemView.addInputFilter(new AmountInputFilter());
            // For a flagged item, the tip shows its amount and a watcher keeps the tip in step
            // with the typing. If several items are flagged, whichever edit happened last sets the
            // tip.
            if (amountForPay.isNeedCheck()) {
                mAmountTipView.setText(MainApplication.getContext().getString(R.string.tip_amount_for_account_to_pay,
                        NumberUtils.formatMin2WithSeparator(amountForPay.getChargeAmount())));
                labelInputItemView.addInputWatcher(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                        String inputString = s.toString();
                        // An empty input shows the tip as 0.
                        if (StringUtils.isEmpty(inputString)) {
                            mAmountTipView.setText(MainApplication.getContext().getString(R.string.tip_amount_for_account_to_pay,
                                    NumberUtils.formatMin2WithSeparator(0d)));
                        } else {
                            try {
                                // Inputs such as "." fail to parse, and the catch below then shows
                                // 0.
                                double amount = Double.valueOf(inputString);
                                mAmountTipView.setText(MainApplication.getContext().getString(R.string.tip_amount_for_account_to_pay,
                                        NumberUtils.formatMin2WithSeparator(amount)));
                            } catch (NumberFormatException e) {
                                Log.e("input amount format to number for show error: " + e.getLocalizedMessage());
                                mAmountTipView.setText(MainApplication.getContext().getString(R.string.tip_amount_for_account_to_pay,
                                        NumberUtils.formatMin2WithSeparator(0d)));
                            }
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }
                });
            }
            amountLayout.addView(labelInputItemView);
        }
    }

    /**
     * 刷新支付账户列表
     *
     * @param isFromSelected 是否仅从支付方式页面返回
     */
    private void refreshAccountLayout(boolean isFromSelected) {
        // Rebuilds all account rows from currentAccount.
        accountLayout.removeAllViews();
        for (Account account : currentAccount) {
            LabelInputItemView labelInputItemView = new LabelInputItemView(getContext());
            labelInputItemView.addInputFilter(new AmountInputFilter());
            // Gives account labels a 20dp margin resource, a size of 14 and a grey color resource.
            labelInputItemView.addLabelExtraStyle(getContext().getResources().getDimensionPixelSize(R.dimen.margin_20_dp),
                    14, ContextCompat.getColor(getContext(), R.color.color_7F838C));
            // When returning from the selector, a prepay label shows the stored amount, i.e. the
            // balance that refreshPrePayInDb wrote, and the input starts at 0 so the user types
            // how much to use. setName changes the account object itself.
            if ("pg".equals(account.getType()) && isFromSelected) {
                account.setName(account.getName() + "(" + Utils.formatMoneyByCutZero(account.getAmount()) + ")");
                labelInputItemView.setLabelText(account.getName());
                labelInputItemView.setInputContent(0D);
            } else {
                labelInputItemView.setLabelText(account.getName());
                labelInputItemView.setInputContent(account.getAmount());
            }
            accountLayout.addView(labelInputItemView);
        }
    }

    /**
     * 刷新预收数据在入款普通账户
     *
     * @param retData 记录预收返回的预收数据
     * @return 返回收款方式列表
     */
    private List<Account> refreshPrePayInDb(SaleBillService.GetConsumerMoreRetData retData) {
        // Loads all "pg" accounts and matches them to the consumer's prepay entries by id. Matched
        // accounts get the prepay amount, in memory and in the database; unmatched ones are set to
        // 0 in memory only. Returns the matched accounts, or an empty list when there are no "pg"
        // accounts or no match.
        if (accountDao == null) {
            accountDao = DaoSessionUtil.getDaoSession().getAccountDao();
        }
        List<Account> result = new ArrayList<>();
        List<Account> preGiveAccount = accountDao.getPayAccounts("pg");
        if (preGiveAccount == null || preGiveAccount.isEmpty()) {
            return result;
        }
        List<Account> accountList = null;
        if (retData != null) {
            // This call sets the amounts directly on the matched objects from preGiveAccount.
            accountList = getPreAccountByConsumerList(retData.getAllPrepayList(), preGiveAccount);
        }
        List<Long> preGiveIdList = new ArrayList<>();
        if (accountList == null || accountList.isEmpty()) {
            return result;
        }
        for (Account account : accountList) {
            String accountName = getAccountName(account, preGiveAccount);
            if (StringUtils.isNotEmpty(accountName)) {
                account.setName(accountName);
            }
            result.add(account);
            preGiveIdList.add(account.getId());
        }

        for (Account preAccount : preGiveAccount) {
            // null here means the account had no prepay entry.
            Double money = getAccountMoney(preAccount, accountList);
            if (money != null) {
                preAccount.setAmount(money);
            } else {
                preAccount.setAmount(0d);
            }
            if (preGiveIdList.contains(preAccount.getId())) {
                // Only matched ids reach this line, so money is non-null when it is written.
                accountDao.updateAccountMoney(preAccount.getId(), money);
            }
        }
        return result;
    }

    /**
     * Returns the amount of the entry in list whose id equals the account's id, or null; the ids
     * in list are assumed non-null.
     */
    private Double getAccountMoney(Account account, List<Account> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (account == null) {
            return null;
        }

        for (Account item : list) {
            if (item.getId().equals(account.getId())) {
                return item.getAmount();
            }
        }

        return null;
    }

    /**
     * Same lookup as getAccountMoney, but returns the matching entry's name.
     */
    private String getAccountName(Account account, List<Account> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (account == null) {
            return null;
        }

        for (Account item : list) {
            if (item.getId().equals(account.getId())) {
                return item.getName();
            }
        }

        return null;
    }

    /**
     * 根据预收方式列表匹配出实体类追加进Account对象
     */
    private List<Account> getPreAccountByConsumerList(List<ConsumerPrepay> customerMoneyData, List<Account> paymentList) {
        List<Account> preAccount = new ArrayList<>();
        if (paymentList == null || paymentList.size() == 0 || customerMoneyData == null || customerMoneyData.size() <= 0) {
            return preAccount;
        }
        for (int i = 0; i < customerMoneyData.size(); i++) {
            ConsumerPrepay preGiveOut = customerMoneyData.get(i);
            for (int j = 0; j < paymentList.size(); j++) {
                Account payAccount = paymentList.get(j);
                if (payAccount == null || preGiveOut == null) {
                    continue;
                }
                if (payAccount.getId() == null || preGiveOut.getAccountId() == null) {
                    continue;
                }
                // Compares with longValue so that two Long objects holding equal values match.
                if (payAccount.getId().longValue() == preGiveOut.getAccountId().longValue()) {
                    payAccount.setAmount(preGiveOut.getAmount());
                    preAccount.add(payAccount);
                }
            }
        }
        return preAccount;
    }

    /**
     * Loads the frequently used account ids in the order the DAO returns them, keeping only
     * accounts that exist, have state 0, and are not of type "c".
     */
    private List<Account> getTopPayAccount() {
        if (dataTempDao == null) {
            dataTempDao = DaoSessionUtil.getDaoSession().getDataTempDao();
        }
        if (accountDao == null) {
            accountDao = DaoSessionUtil.getDaoSession().getAccountDao();
        }
        List<Account> accountList = new ArrayList<>();
        List<Long> topPays = dataTempDao.getTop_payAccountWithDiffType();
        for (Long id : topPays) {
            Account account = accountDao.loadById(id);
            if (account != null && account.getState() == 0
                    && !"c".equals(account.getType())) {
                accountList.add(account);
            }
        }
        return accountList;
    }

    /**
     * Adds one to the usage count of every current account except types "c" and "pg", including
     * rows left at zero; for example, a stored count of 3 becomes 4.
     */
    private void setTopPayAccount() {
        if (dataTempDao == null) {
            dataTempDao = DaoSessionUtil.getDaoSession().getDataTempDao();
        }
        for (Account account : currentAccount) {
            if (!("c".equals(account.getType()) || "pg".equals(account.getType()))) {
                int topCount = getTopCount_pay(account);
                DataTemp dataTemp = getDataTemp(account, topCount + 1);
                dataTempDao.insertOrUpdate(dataTemp);
            }
        }
    }

    /**
     * A null account counts as 0; otherwise the count is looked up by the account id as a string.
     */
    private int getTopCount_pay(Account account) {
        if (dataTempDao == null) {
            dataTempDao = DaoSessionUtil.getDaoSession().getDataTempDao();
        }
        if (account == null) {
            return 0;
        }
        return dataTempDao.getSum_payAccount(String.valueOf(account.getId()));
    }

    /**
     * Usage row: the fixed key "T_PAY_TOP", the account id as the type, and the count as the
     * value, both stored as strings.
     */
    private DataTemp getDataTemp(Account account, int count_pay) {
        DataTemp dt = new DataTemp();
        dt.setKey("T_PAY_TOP");
        dt.setType(String.valueOf(account.getId()));
        dt.setValue(String.valueOf(count_pay));
        return dt;
    }

    /**
     * Drops accounts whose amount is null or exactly 0; negative amounts are kept.
     */
    private List<Account> filterNoMoneyAccount() {
        List<Account> list = new ArrayList<>();
        for (Account account : currentAccount) {
            if (account.getAmount() == null || account.getAmount() == 0) {
                continue;
            }
            list.add(account);
        }
        return list;
    }

    /**
     * Rejects only a known prepay account whose amount is above its prepay balance, and shows a
     * toast when it does. Missing data, a null id, or no matching entry all allow the value; for
     * example, with a balance of 200, 200 passes and 200.01 fails.
     */
    private boolean checkPreGiveInRange(Long preAccountId, Double amount) {
        if (consumerMoreRetData == null) {
            return true;
        }
        if (consumerMoreRetData.getAllPrepayList() == null
                || consumerMoreRetData.getAllPrepayList().size() == 0) {
            return true;
        }
        if (preAccountId == null) {
            return true;
        }
        ConsumerPrepay prepay = null;
        for (ConsumerPrepay consumerPrepay : consumerMoreRetData.getAllPrepayList()) {
            if (consumerPrepay.getAccountId() != null) {
                if (consumerPrepay.getAccountId().equals(preAccountId)) {
                    prepay = consumerPrepay;
                    break;
                }
            }
        }
        if (prepay == null) {
            return true;
        }
        if (amount <= prepay.getAmount()) {
            return true;
        }
        Toast.makeText(MainApplication.getContext(), R.string.tip_for_pre_give_out_range, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Moves the whole content up by the keyboard height, so the inputs stay visible while typing,
     * and back down when the keyboard hides.
     */
    private void layoutSlideListener(final View rootView) {
        KeyboardUtils.registerSoftInputChangedListener(getDialog().getWindow(), new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                rootView.setTranslationY(-height);
            }
        });
    }

    /**
     * 接收支付结果回调
     */
    public interface OnConfirmListener {
        /**
         * Receives the amount list with the typed values, and only the accounts whose amount is
         * non-zero.
         */
        void onPayResult(List<AmountForPay> amountForPays, List<Account> accounts);

        /**
         * 是否需要拦截确认操作来判断账总数是否符合金额
         * 如需设置需要在数据集合中添加需要校验的条目。
         */
        boolean needIntercept();
    }
}
