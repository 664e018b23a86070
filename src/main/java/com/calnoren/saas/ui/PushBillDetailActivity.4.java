package com.calnoren.saas.ui;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.GoodsPricePlanDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.mvp.bill.pushbill.PushBillContract;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.SaleBillService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushBillDetailActivity extends BaseActivity implements View.OnClickListener, PushBillContract.View {
    TextView salebillid;
    // 销售客户
    TextView seCustomer;

    private SaleBill saleBill;

    private SaleBillDetailDao saleBillDetailDao;

    private GoodsDao goodsDao;

    private int billType = Constants.BillType.PUSH.getValue();

    private boolean isSupportModify = true;

    @BindView(R.id.tv_heji)
    TextView heji;

    @BindView(R.id.et_goods_search)
    EditText goodsSearch;

    @BindView(R.id.tv_yh)
    TextView yh;

    @BindView(R.id.tv_xianjin)
    TextView xianjin;

    @BindView(R.id.tv_pay2_lable)
    TextView tvPay2Lable;

    @BindView(R.id.tv_pay2_num)
    TextView tvPay2Num;

    @BindView(R.id.ll_total)
    LinearLayout llTotal;

    // 送货人
    TextView tvSelectDeliveryman;

    // 仓库
    TextView tvSelectck;

    private List<SaleBillDetail> listSaleBillDetails;

    private SaleBillAdaptor adapter;

    @BindView(R.id.listView)
    ListView listView;

    private DaoSession daoSession;

    private WarehouseDao warehouseDao;

    private AccountDao accountDao;

    private ConsumerDao consumerDao;

    private GoodsPricePlanDao goodsPricePlanDao;

    private SaleBillService.GetConsumerMoreRetData getConsumerMoreRetData;

    private String defaultAccountName;
    private Long defaultAccountID;
    private String defaultAccountType;

    private String defaultPreOrderAccountName;
    private Long defaultPreOrderAccountID;
    private String defaultPreOrderAccountType;
    private Map<String, Double> goodsMap = new HashMap<>();

    /**
     * Builds goodsMap, the last-used real price per goods and unit, from the customer's most
     * recent cached bill of this billType. Nothing happens when the customer tag is null or empty,
     * so goodsMap keeps whatever it held before.
     */
    private void LoadCache() {
        if (seCustomer.getTag() != null && StringUtils.isNotEmpty(seCustomer.getTag().toString())) {
            // 加载缓存
            List<SaleBillDetail> cachedlistSaleBillDetails = saleBillDetailDao.getLastCachedSaleBill(billType, seCustomer.getTag().toString());
            //没有缓存就老方式加载单价
            if (cachedlistSaleBillDetails != null && !cachedlistSaleBillDetails.isEmpty()) {
                // Cleared before refilling so prices from a previously selected customer never mix
                // with this one.
                goodsMap.clear();
                for (SaleBillDetail saleBillDetail : cachedlistSaleBillDetails) {
                    // Lines with no current unit id carry no unit to key a price by, so they add
                    // nothing.
                    if (StringUtils.isEmpty(saleBillDetail.getCurrUnitId())) {
                        // 没有单位，跳过
                    } else {
                        // The first letter of the unit id picks the key suffix: "M" maps to _MID,
                        // "B" to _MIN, "P" to _MAX. For goods 42 in unit "M…" the key is "42_MID".
                        // Ids starting with any other letter are ignored.
                        if (saleBillDetail.getCurrUnitId().startsWith("M")) {
                            // Only the first line seen for a goods/unit pair is kept, so the order
                            // of the cached list decides which price wins when a goods appears
                            // more than once.
                            if (!goodsMap.containsKey(saleBillDetail.getGoodsId() + "_MID")) {
                                // A null or zero price is never stored, so such a line leaves room
                                // for a later line of the same goods and unit to set the price.
                                if (saleBillDetail.getRealPrice() == null || saleBillDetail.getRealPrice() == 0) {
                                } else {
                                    goodsMap.put(saleBillDetail.getGoodsId() + "_MID", saleBillDetail.getRealPrice());
                                }
                            }
                        } else if (saleBillDetail.getCurrUnitId().startsWith("B")) {
                            if (!goodsMap.containsKey(saleBillDetail.getGoodsId() + "_MIN")) {
                                if (saleBillDetail.getRealPrice() == null || saleBillDetail.getRealPrice() == 0) {
                                } else {
                                    goodsMap.put(saleBillDetail.getGoodsId() + "_MIN", saleBillDetail.getRealPrice());
                                }
                            }
                        } else if (saleBillDetail.getCurrUnitId().startsWith("P")) {
                            if (!goodsMap.containsKey(saleBillDetail.getGoodsId() + "_MAX")) {
                                if (saleBillDetail.getRealPrice() == null || saleBillDetail.getRealPrice() == 0) {
                                } else {
                                    goodsMap.put(saleBillDetail.getGoodsId() + "_MAX", saleBillDetail.getRealPrice());
                                }
                            }
                        }
                    }
                }
            } else {
                // No cached bill for this customer means an empty map, and prices are then loaded
                // the old way.
                goodsMap.clear();
            }
        }
    }

    private void initKeyWordSearch(){
        goodsSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled. Returning false in every branch lets
                // the default editor handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A customer must be chosen first; a tag of null, empty or "0" counts as no
                    // customer.
                    if (null == seCustomer.getTag() || StringUtils.isEmpty(seCustomer.getTag().toString())
                            || "0".equals(seCustomer.getTag().toString())) {
                        showToast(R.string.msg_salebill_error1);
                        return false;
                    }
                    // A warehouse must be chosen too; a tag of null or "0" counts as none.
                    if (null == tvSelectck.getTag() || "0".equals(tvSelectck.getTag().toString())) {
                        showToast(R.string.msg_salebill_error2);
                    } else {
                        InputMethodManager imm = (InputMethodManager) goodsSearch.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        //隐藏软键盘
                        imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        processSearch(null);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Shows prepaid and debt amounts in the bill-number view and copies the server's debt limit
     * and current debt into the local consumer row. Does nothing when salebillid is null.
     */
    private void doShowAccountMoney(SaleBillService.GetConsumerMoreRetData retData) {
        String s = "";
        if (salebillid != null) {
            // Double.MIN_VALUE marks a prepaid amount the server did not send; only a real value
            // adds the prepay text. retData is dereferenced here before the null check further
            // down.
            if (!Utils.isTwoDoubleEquals(Double.MIN_VALUE, retData.getPrePayAmount())) {
                s += getString(R.string.lable_prepay_money, String.valueOf(retData.getPrePayAmount())) + " ";
            }
            Consumer consumer = consumerDao.queryById(getConsumerId());
            if (null != consumer && null != retData) {
                if (retData.getMaxDebtAmount() == null) {
                    // A missing limit is stored as the text "null". The failure branch of
                    // doGetAccountMoney treats that text as "no limit".
                    consumer.setMaxDebtAmount("null");
                } else {
                    consumer.setMaxDebtAmount(String.valueOf(retData.getMaxDebtAmount()));
                }
                consumer.setDebtAmount(retData.getDebtAmount());
                consumerDao.update(consumer);
            }
            // getDebtAmountStr never returns empty, so the debt text is always appended and the
            // bill-number fallback below is not reached from this path.
            String debt = getDebtAmountStr(retData);
            if (StringUtils.isNotEmpty(debt)) {
                s += getString(R.string.lable_debt_money, debt);
            }
            salebillid.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(s)) {
                salebillid.setText(s);
            } else {
                if (saleBill != null) {
                    salebillid.setText(saleBill.getBillNo());
                } else {
                    salebillid.setText("");
                }
            }
        }
    }

    /**
     * Returns "0.0" for a null retData, a null debt, or the Double.MIN_VALUE "not sent" marker;
     * otherwise returns the debt as text.
     */
    private String getDebtAmountStr(SaleBillService.GetConsumerMoreRetData retData) {
        if (null == retData) {
            return "0.0";
        }
        Double debtAmount = retData.getDebtAmount();
        String debt = "0.0";
        if (null != debtAmount && !Utils.isTwoDoubleEquals(Double.MIN_VALUE, debtAmount)) {
            debt = String.valueOf(debtAmount);
        }
        return debt;
    }


    /**
     * Bills that are audited, submitted or in a server audit state become read-only. Any other
     * state stamps the current time as work time, and the row is saved only when it already has a
     * local id (lid).
     */
    private void setBillDateAndBillNo() {
        salebillid.setVisibility(View.VISIBLE);
        // A bill with no state keeps isSupportModify unchanged and does not get its bill number
        // written here.
        if (saleBill.getState() == null) {
            return;
        }
        if (saleBill.getState() == Constants.BillState.AUDIT.getValue() || saleBill.getState() == Constants.BillState.SUBMIT.getValue()
                || saleBill.getState() == Constants.BillState.SERVER_AUDIT.getValue() || saleBill.getState() == Constants.BillState.SERVER_UNAUDIT.getValue()) {
            isSupportModify = false;
        } else {
            String dateStr = Utils.parseDate(Utils.getTodayDate(), "yyyy-MM-dd HH:mm:ss");
            saleBill.setWorkTime(dateStr);
            if (saleBill.getLid() != null) {
                DaoSession daoSession = DaoSessionUtil.getDaoSession();
                daoSession.getSaleBillDao().update(saleBill);
            }
        }
        salebillid.setText(saleBill.getBillNo());
    }

    /**
     * Every branch returns true, so account money is always requested; the checks only decide
     * which return is taken.
     */
    private boolean isGetAccountMoney() {
        if (saleBill == null) {
            return true;
        }
        if (saleBill.getState() == null) {
            return true;
        }
        if (Constants.BillState.DRAFT.getValue() == saleBill.getState()) {
            return true;
        }
        if (!isBillSummary()) {
            return true;
        }
        if (saleBill.getApproveFlag() != 0) {
            return true;
        }
        if(RightManger.getInstance(this).hasApproveRight(billType)){
            return true;
        }
        return true;
    }

    /**
     * Fetches the customer's prepaid and debt figures. Any exception thrown while starting the
     * request is logged and otherwise ignored.
     */
    private void doGetAccountMoney() {
        try{
            if (isGetAccountMoney()) {
                SaleBillService.getInstance().getAccountMoney(getConsumerId(), getSettleConsumerId(),
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    // what 3 means success: the data is kept in
                                    // getConsumerMoreRetData and shown.
                                    case 3:
                                        getConsumerMoreRetData = (SaleBillService.GetConsumerMoreRetData) msg.obj;
                                        doShowAccountMoney(getConsumerMoreRetData);
                                        removeMessages(msg.what, msg.obj);
                                        return;
                                    // Integer.MIN_VALUE and 4 are failures: the bill number is
                                    // shown instead, and the locally stored consumer is used to
                                    // cache the available debt.
                                    case Integer.MIN_VALUE:
                                    case 4:
                                        if (salebillid != null) {
                                            salebillid.setVisibility(View.VISIBLE);
                                            if (saleBill != null) {
                                                salebillid.setText(saleBill.getBillNo());
                                            } else {
                                                salebillid.setText("");
                                            }
                                        }
                                        Consumer consumer = consumerDao.queryById(getConsumerId());
                                        if (consumer != null) {
                                            boolean isSet = false;
                                            double debtAmount = consumer.getDebtAmount();
                                            String maxDebtAmount = consumer.getMaxDebtAmount();
                                            // A limit that is empty or stored as "null" means none
                                            // is set, so the cached values are removed below.
                                            if (!StringUtils.isEmpty(maxDebtAmount) && ! maxDebtAmount.toLowerCase().equals("null")) {
                                                try{
                                                    double maxDebt = Utils.parseDouble(maxDebtAmount);
                                                    // Available debt is the limit minus the current
                                                    // debt, for example 1000.0 − 250.0 = 750.0. It is
                                                    // only stored for a non-negative limit and a real
                                                    // debt value, together with the consumer id it
                                                    // belongs to.
                                                    if(maxDebt >= 0 && !Utils.isTwoDoubleEquals(debtAmount, Double.MIN_VALUE)){
                                                        double useAmount = Utils.subtract(maxDebt, debtAmount);
                                                        SharedPreferenceUtil.putString(MainApplication.getContext(), "consumerAvailableDebt", String.valueOf(useAmount));
                                                        SharedPreferenceUtil.putString(MainApplication.getContext(), "debtConsumerId", String.valueOf(getConsumerId()));
                                                        isSet = true;
                                                    }
                                                }catch (NumberFormatException e){
                                                    // 解析失败时按未设置处理
                                                }
                                            }
                                            // The two preference keys are removed together, so a
                                            // stale available-debt value never stays paired with
                                            // another customer's id.
                                            if(!isSet){
                                                SharedPreferenceUtil.remove(MainApplication.getContext(), "consumerAvailableDebt");
                                                SharedPreferenceUtil.remove(MainApplication.getContext(), "debtConsumerId");
                                            }
                                        }
                                        removeMessages(msg.what, msg.obj);
                                        return;
                                    default:
                                        removeMessages(msg.what, msg.obj);
                                }
                            }
                        });
            }
        }catch (Exception e){
            Log.e("PushBillDetailActivity", "error = "+ e.getMessage());
        }
    }

    /**
     * Refills the same list instance with the bill's details and sets it back on the bill, so the
     * adapter and the bill share one list. saleBill.getDetails() must not be null or addAll fails.
     */
    private List<SaleBillDetail> doLoadSaleBillDetails() {
        if (listSaleBillDetails == null) {
            listSaleBillDetails = new ArrayList<>();
        }
        listSaleBillDetails.clear();
        List<SaleBillDetail> orinSaleBillDetails = saleBill.getDetails();
        listSaleBillDetails.addAll(orinSaleBillDetails);
        saleBill.setDetails(listSaleBillDetails);
        return listSaleBillDetails;
    }


    private void initSetDataToForm() {
        if (saleBill == null) {
            initWare(null);
            doGetAccountMoney();
        } else {
            // Order matters here: bill state and isSupportModify are set before customer,
            // warehouse and detail views are filled, and totals are counted last from the loaded
            // details.
            setBillDateAndBillNo();
            initConsumer(getConsumerId());
            alertConsumerShowRemark();
            refreshSettleConsumerInfo(saleBill.getSettleConsumerId());
            getPresentGoodsData();
            initWare(saleBill.getWarehouseId());
            doGetAccountMoney();
            tvSelectDeliveryman.setText(saleBill.getDeliverName());
            List<SaleBillDetail> saleBillDetails = doLoadSaleBillDetails();
            if(null != saleBillDetails){
                adapter.setDataList(saleBillDetails);
                adapter.notifyDataSetChanged();
            }
            heji.setText(Utils.formatMoney(saleBill.getTotalAmount()));
            yh.setText(Utils.formatMoney(saleBill.getDiscountAmount()));
            saleBill.setNowDiscountAmount(saleBill.getDiscountAmount());
            // For a summary bill the original pay-1 account moves to slot 2, and slot 1 becomes
            // the "unpaid" pseudo-account with the left amount and id 0. Pay1AccountType is set to
            // itself here, so slot 1 keeps the original type.
            if (isBillSummary()) {
                saleBill.setPay2AccountName(saleBill.getPay1AccountName());
                saleBill.setPay2AccountType(saleBill.getPay1AccountType());
                saleBill.setPay2Amount(saleBill.getPay1Amount());
                saleBill.setPay2AccountId(saleBill.getPay1AccountId());
                saleBill.setPay1AccountName(getString(R.string.lable_unpaid_account));
                saleBill.setPay1AccountType(saleBill.getPay1AccountType());
                saleBill.setPay1Amount(saleBill.getLeftAmount());
                saleBill.setPay1AccountId(0l);
            }
            // Each filled pay slot switches the totals row to a vertical layout to give room for
            // the extra lines.
            if (StringUtils.isNotEmpty(saleBill.getPay1AccountName())) {
                setPayAccountName();
                xianjin.setText(Utils.formatMoney(saleBill.getPay1Amount()));
                xianjin.setTag(R.id.PAY_ACCOUNT_ID, saleBill.getPay1AccountId());
                xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, saleBill.getPay1AccountType());
                llTotal.setOrientation(LinearLayout.VERTICAL);
            }
            if (StringUtils.isNotEmpty(saleBill.getPay2AccountName())) {
                tvPay2Lable.setVisibility(View.VISIBLE);
                tvPay2Num.setVisibility(View.VISIBLE);
                tvPay2Lable.setText(getString(R.string.lable_pay, saleBill.getPay2AccountName()));
                tvPay2Num.setText(Utils.formatMoney(saleBill.getPay2Amount()));
                tvPay2Num.setTag(R.id.PAY_ACCOUNT_ID, saleBill.getPay2AccountId());
                tvPay2Num.setTag(R.id.PAY_ACCOUNT_TYPE, saleBill.getPay2AccountType());
                llTotal.setOrientation(LinearLayout.VERTICAL);
            }
            setSettleMethodText(saleBill.isMonthlySettle());
            countPreOrderAmount();
            countBillTotal();
            doLoadTotalquantity();
            updateRemarkState();
            setPayViewVisible();
            updatePayInfo();
        }
    }

    /**
     * Selects and scrolls to the last row. setSelection with the count (one past the end) is
     * clamped by ListView to the last item.
     */
    private void goToButtom() {
        adapter.setSelectItem(listView.getCount() - 1);
        adapter.notifyDataSetChanged();
        listView.setSelection(listView.getCount());
    }

    private void initDao() {
        daoSession = DaoSessionUtil.getDaoSession();
        saleBillDetailDao = daoSession.getSaleBillDetailDao();
        warehouseDao = daoSession.getWarehouseDao();
        accountDao = daoSession.getAccountDao();
        goodsDao = daoSession.getGoodsDao();

        // With no default cash account, the cash default fields stay null. With no pre-order
        // default, the name becomes "" and the id and type become null.
        Account account = accountDao.getCashDefaultAccount();
        if (account != null) {
            defaultAccountName = account.getName();
            defaultAccountID = account.getId();
            defaultAccountType = account.getType();
        }
        account = accountDao.getPreOrderDefaultAccount();
        if (account == null) {
            defaultPreOrderAccountName = "";
            defaultPreOrderAccountID = null;
            defaultPreOrderAccountType = null;
        } else {
            defaultPreOrderAccountName = account.getName();
            defaultPreOrderAccountID = account.getId();
            defaultPreOrderAccountType = account.getType();
        }
        goodsPricePlanDao = daoSession.getGoodsPricePlanDao();
        consumerDao = daoSession.getConsumerDao();
    }

    /**
     * Only EditText views are changed; other TextViews pass through untouched. Focusability and
     * the cursor are toggled together so a read-only field can neither be focused nor typed in.
     */
    public void setEditTextReadOnly(TextView view, boolean isReadOnly) {
        if (view instanceof EditText) {
            if (isReadOnly) {
                view.setCursorVisible(false);
                view.setFocusable(false);
                view.setFocusableInTouchMode(false);
            } else {
                view.setCursorVisible(true);
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * A pre-order line counts only while quantity is still left on it; a null order or zero left
     * does not count.
     */
    private boolean isPreOrder(OrderGoods preOrderGoods) {
        return preOrderGoods != null && preOrderGoods.getLeftQuantity() > 0;
    }

    public GoodsDao getGoodsDao() {
        return goodsDao;
    }

}
