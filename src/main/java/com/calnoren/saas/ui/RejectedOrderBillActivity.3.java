package com.calnoren.saas.ui;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.mvp.bill.rejectOrderbill.RejectOrderBillContract;
import com.calnoren.saas.mvp.visit.details.PreRecBalanceDetailActivity;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.PriceStructure;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.ClickLineSpan;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description:退货单
 */
public class RejectedOrderBillActivity extends BaseActivity implements View.OnClickListener, RejectOrderBillContract.View {

    //结算方式显示
    TextView tvSettle;
    /**
     * 默认账户名称
     */
    private String defaultAccountName;
    private String defaultPreOrderAccountName;
    private Long defaultPreOrderAccountID;
    private Long defaultAccountID;  //默认现金账户id
    private String defaultPreOrderAccountType;
    private String defaultAccountType;
    /**
     * 开单类型，默认退货单
     */
    private int billType = Constants.BillType.REJECTED_ORDER.getValue();
    private int curModifyPosition = -1;// -1表示目前没有选择
    private boolean isSupportModify = true;
    public String priceType = "pricestructure";

    private List<SaleBillDetail> listSaleBillDetails;
    private SaleBillAdaptor adapter;
    private SaleBill saleBill;
    private Consumer mConsumer;

    @BindView(R.id.tv_heji)
    TextView heji;
    @BindView(R.id.tv_hh)
    TextView hh;
    @BindView(R.id.hh_tv)
    TextView hhTv;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.ll_total)
    LinearLayout llTotal;
    TextView mSettleCustomerTv;
    TextView salebilldate;
    TextView salebillid;
    TextView seCustomer;
    @BindView(R.id.tv_pay2_lable)
    TextView tvPay2Lable;
    @BindView(R.id.tv_pay2_num)
    TextView tvPay2Num;
    private TextView tvSelectDeliveryman;
    @BindView(R.id.tv_xianjin)
    TextView xianjin;
    @BindView(R.id.xianjing_tv)
    TextView xianjinTv;
    @BindView(R.id.tv_yh)
    TextView yh;

    /**
     * 各个类型的DAO
     */
    private DaoSession daoSession;
    private SaleBillDao saleBillDao;
    private SaleBillDetailDao saleBillDetailDao;
    private WarehouseDao warehouseDao;
    private AccountDao accountDao;
    private GoodsDao goodsDao;
    private ConsumerDao consumerDao;
    private Integer settleMethod;

    private String getPriceType() {
        // The price type stored on the local bill wins over the field. Summary bills never read
        // the database, so they keep the field value, which starts as "pricestructure".
        if (saleBill != null && !isBillSummary()) {
            SaleBill bill = saleBillDao.load(saleBill.getId());
            if (bill != null && StringUtils.isNotEmpty(bill.getPriceType())) {
                priceType = bill.getPriceType();
            }
        }
        return priceType;
    }

    /**
     * 汇总列表中显示账户和金额
     */
    private void doShowAccountMoney(SaleBillService.GetConsumerMoreRetData consumerMoreRet) {
        if (salebillid != null) {
            final Consumer consumer = consumerDao.queryById(getConsumerId());
            SpanUtils spanUtils = new SpanUtils();
            //预付余额
            if (consumerMoreRet != null &&
                    !Utils.isTwoDoubleEquals(Double.MIN_VALUE, consumerMoreRet.getPrePayAmount())
                    && !Utils.isZero(consumerMoreRet.getPrePayAmount())) {
                spanUtils.append(getString(R.string.lable_prepay_money, NumberUtils.formatMin2WithSeparator(consumerMoreRet.getPrePayAmount())))
                        .setClickSpan(new ClickLineSpan(this) {

                            @Override
                            public void onClick(View widget) {
                                // The settlement customer is preferred when one is set. Otherwise
                                // the balance detail opens for the ordering customer.
                                Long settleConsumerId = getSettleConsumerId();
                                String settleConsumerName = getSettleConsumerName();
                                PreRecBalanceDetailActivity.open(mContext
                                        , settleConsumerId == null ? consumer.getId() : settleConsumerId
                                        , settleConsumerId == null ? consumer.getName() : settleConsumerName);
                            }
                        });
            }
            String debtAmountStr = getDebtAmountStr(consumerMoreRet);
            //负债余额
            if (StringUtils.isNotEmpty(debtAmountStr)) {
                String lable_debt_money = getString(R.string.lable_debt_money, debtAmountStr);
                spanUtils.appendSpace(20).append(lable_debt_money)
                        .setClickSpan(new ClickLineSpan(this) {
                            @Override
                            public void onClick(View widget) {
                                // There is no local customer record to fall back on, so the debt
                                // link does nothing.
                                if (consumer == null) {
                                    return;
                                }
                                Long settleConsumerId = getSettleConsumerId();
                                String settleConsumerName = getSettleConsumerName();
                                // The id falls back when the settlement id is null. The name falls
                                // back when it is empty, so an id can be paired with the ordering
                                // customer's name.
                                Intent paidBillIntent = PaidBillActivity.getPaidBillIntent(mContext
                                        , String.valueOf(settleConsumerId == null ? consumer.getId() : settleConsumerId)
                                        , StringUtils.isEmpty(settleConsumerName) ? consumer.getName() : settleConsumerName);
                                // A null intent means the user lacks the right to view paid bills,
                                // so a toast is shown instead of navigating.
                                if (paidBillIntent == null) {
                                    showToast(R.string.no_paid_bill_right);
                                    return;
                                }
                                // 10001 is the request code for the paid-bill screen result.
                                startActivityForResult(paidBillIntent, 10001);
                            }
                        });
            }
            salebillid.setVisibility(View.VISIBLE);
            salebilldate.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder = spanUtils.create();
            // When neither balance applies, this view shows the bill number instead. The date is
            // refreshed only in the balance case, and it is cleared only when there is no bill.
            if (spannableStringBuilder.length() > 0) {
                salebillid.setText(spannableStringBuilder);
                salebillid.setMovementMethod(LinkMovementMethod.getInstance());
                salebillid.setHighlightColor(Color.TRANSPARENT);
                if (saleBill != null) {
                    String operTime = saleBill.getOperTime();
                    if (StringUtils.isNotEmpty(operTime)) {
                        // operTime is expected as "yyyy-MM-dd HH:mm:ss" and is shown as the date
                        // part only, e.g. "2020-03-05 14:20:00" becomes "2020-03-05".
                        Date date = Utils.parseDateFormat(operTime, "yyyy-MM-dd HH:mm:ss");
                        String formate = Utils.parseDate(date, "yyyy-MM-dd");
                        salebilldate.setText(formate);
                    }
                }
            } else {
                if (saleBill != null) {
                    salebillid.setText(saleBill.getBillNo());
                } else {
                    salebillid.setText("");
                    salebilldate.setText("");
                }
            }
        }
    }

    private String getDebtAmountStr(SaleBillService.GetConsumerMoreRetData consumerMoreRet) {
        String ret = "";
        if (consumerMoreRet == null) {
            return ret;
        }
        Double debtAmount = consumerMoreRet.getDebtAmount();
        // This returns "" when there is no result, no debt, zero debt, or the Double.MIN_VALUE
        // marker. The caller treats "" as "hide the debt link".
        if (debtAmount != null
                && !Utils.isTwoDoubleEquals(Double.MIN_VALUE, debtAmount)
                && !Utils.isZero(debtAmount)) {
            ret = NumberUtils.formatMin2WithSeparator(debtAmount);
        }
        return ret;
    }


    /**
     * 初始化单据号，单据日期
     */
    private void setBillDateAndBillNo() {
        salebilldate.setVisibility(View.VISIBLE);
        salebillid.setVisibility(View.VISIBLE);
        // Audited, submitted and server-side audited or unaudited bills keep their stored work
        // time and become read-only. Any other state gets today's date and a fresh work time.
        if (saleBill.getState() == Constants.BillState.AUDIT.getValue()
                || saleBill.getState() == Constants.BillState.SUBMIT.getValue()
                || saleBill.getState() == Constants.BillState.SERVER_AUDIT.getValue()
                || saleBill.getState() == Constants.BillState.SERVER_UNAUDIT.getValue()
        ) {
            salebilldate.setText(saleBill.getWorkTime());
            isSupportModify = false;
        } else {
            Date today = Utils.getTodayDate();
            String date = Utils.parseDate(today, "yyyy-MM-dd");
            salebilldate.setText(date);
            //给workTime设置为当前时间
            date = Utils.parseDate(today, "yyyy-MM-dd HH:mm:ss");
            saleBill.setWorkTime(date);
            // Only a bill that already has a local id is written back. An unsaved bill keeps the
            // new work time in memory only.
            if (saleBill.getLid() != null) {
                DaoSessionUtil.getDaoSession().getSaleBillDao().update(saleBill);
            }
        }
        salebillid.setText(saleBill.getBillNo());

    }

    /**
     * 是否需要重新获取帐户可用金额
     */
    private boolean isGetAccountMoney() {
        // A new bill or a draft always refreshes the balances. An existing bill refreshes only if
        // it is shown in the summary, is not yet approved, and the user holds approve rights for
        // this bill type.
        if (saleBill == null) {
            return true;
        }
        if (saleBill.getState() == null || Constants.BillState.DRAFT.getValue() == saleBill.getState()) {
            return true;
        }

        return isBillSummary() && saleBill.getApproveFlag() == 0
                && RightManger.getInstance(mContext).hasApproveRight(billType);
    }

    /**
     * 获取帐户可用数据（预付，欠款）
     */
    private void doGetAccountMoney() {
        try {
            if (isGetAccountMoney()) {
                // A missing tag or the tag "0" means no customer is chosen yet, so nothing is
                // requested.
                if (seCustomer.getTag() == null || "0".equals(seCustomer.getTag().toString())) {
                    return;
                }
                Long consumerId = Long.valueOf(seCustomer.getTag().toString());
                // 0 stands for "no separate settlement customer". The tag is used only when it is
                // a Long.
                Long settleConsumerId = 0L;
                if (mSettleCustomerTv.getTag() != null && mSettleCustomerTv.getTag() instanceof Long) {
                    settleConsumerId = (Long) mSettleCustomerTv.getTag();
                }
                SaleBillService.getInstance().getAccountMoney(consumerId, settleConsumerId, saleBillHandler);
            }
        } catch (Exception e) {
            Log.e("RejectedOrderActivity", "error = " + e.getMessage());
        }
    }

    /**
     * 获取订单详情数据
     */
    private List<SaleBillDetail> doLoadSaleBillDetails() {
        // In the summary, the bill's own detail list replaces the field. Otherwise, rows from the
        // database are added to whatever the list already holds.
        if (listSaleBillDetails == null) {
            listSaleBillDetails = new ArrayList<>();
        }
        //汇总单中设置数据
        if (getIntent().getIntExtra("intentType", Integer.MIN_VALUE) == Constants.IntentType.BillSummary.getValue()) {
            listSaleBillDetails = saleBill.getDetails();
        } else {
            List<SaleBillDetail> billDetails = saleBillDetailDao.loadByLbillId(saleBill.getLid());
            if (billDetails != null) {
                listSaleBillDetails.addAll(billDetails);
            }
        }
        return listSaleBillDetails;
    }

    /**
     * 将数据设置到表单
     */
    private void initSetDataToForm() {
        // Without a bill, only the customer balances are loaded and the form stays empty.
        if (saleBill == null) {
            doGetAccountMoney();
            return;
        }
        //单据号和时间
        setBillDateAndBillNo();
        //初始化订货商户
        initConsumer(Long.valueOf(getConsumerId()));
        //初始化结算商户
        refreshSettleCustomerInfo(saleBill.getSettleConsumerId(), saleBill.getSettleConsumerName());
        //欠款、超期弹框提示
        alertConsumerShowRemark();
        //预付、欠款
        doGetAccountMoney();
        //初始化仓库
        initWare(saleBill.getWarehouseId());
        //初始化配送员
        tvSelectDeliveryman.setText(saleBill.getDeliverName());

        //订单明细
        List<SaleBillDetail> saleBillDetails = doLoadSaleBillDetails();
        if (saleBillDetails != null) {
            adapter.setDataList(saleBillDetails);
            adapter.notifyDataSetChanged();
        }

        //单据信息
        heji.setText(Utils.formatMoney(saleBill.getTotalAmount()));
        yh.setText(Utils.formatMoney(saleBill.getDiscountAmount()));
        //开单的情况下，合计下的预定账户
        if (saleBill.getPreOrderAccountId() != null) {
            if (billType == Constants.BillType.NORMAL.getValue()) {
                hhTv.setVisibility(View.VISIBLE);
                hh.setVisibility(View.VISIBLE);
                hh.setText(Utils.formatMoney(saleBill.getPreOrderAmount()));
                // Account tags come from the default preorder account, not from the bill's own
                // preorder account id.
                hh.setTag(R.id.PAY_ACCOUNT_ID, defaultPreOrderAccountID);
                hh.setTag(R.id.PAY_ACCOUNT_TYPE, defaultPreOrderAccountType);
                llTotal.setOrientation(LinearLayout.VERTICAL);
            }
        }
        //汇总单中不允许修改账户信息：原支付账户移到第二个账户显示，剩余金额放在未支付中
        if (isBillSummary()) {
            saleBill.setPay2AccountName(saleBill.getPay1AccountName());
            saleBill.setPay2Amount(saleBill.getPay1Amount());
            saleBill.setPay2AccountId(saleBill.getPay1AccountId());
            saleBill.setPay2AccountType(saleBill.getPay1AccountType());

            saleBill.setPay1AccountName(getString(R.string.lable_unpaid_account));
            saleBill.setPay1Amount(saleBill.getLeftAmount());
            saleBill.setPay1AccountId(0L);
            saleBill.setPay1AccountType("");
        }
        if (StringUtils.isNotEmpty(saleBill.getPay1AccountName())) {
            xianjinTv.setText(getString(R.string.lable_pay, saleBill.getPay1AccountName()));
            xianjin.setText(Utils.formatMoney(saleBill.getPay1Amount()));
            xianjin.setTag(R.id.PAY_ACCOUNT_ID, saleBill.getPay1AccountId());
            xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, saleBill.getPay1AccountType());
            //最好不要setText，有的是在布局中写死的
            setPayAccountName();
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
        //设置结算方式
        setSettleMethodText(saleBill.isMonthlySettle());
        // Totals and payment info are recomputed only after every field above is filled, because
        // they read from the form.
        countPreOrderAmount();
        countBillTotal();
        doLoadTotalquantity();
        updateRemarkState();
        updatePayInfo();
    }

    private void goToButtom() {
        // This selects the last row. setSelection(count) is one past the end, which scrolls the
        // list fully down.
        adapter.setSelectItem(listView.getCount() - 1);
        adapter.notifyDataSetChanged();
        listView.setSelection(listView.getCount());
    }

    /**
     * 初始化Dao
     */
    private void initDao() {
        daoSession = DaoSessionUtil.getDaoSession();
        saleBillDao = daoSession.getSaleBillDao();
        saleBillDetailDao = daoSession.getSaleBillDetailDao();
        warehouseDao = daoSession.getWarehouseDao();
        accountDao = daoSession.getAccountDao();
        goodsDao = daoSession.getGoodsDao();
        // If there is no default cash account, the default cash fields keep their previous values.
        // The preorder fields are reset explicitly.
        Account accountDefault = accountDao.getCashDefaultAccount();
        if (accountDefault != null) {
            defaultAccountName = accountDefault.getName();
            defaultAccountID = accountDefault.getId();
            defaultAccountType = accountDefault.getType();
        }
        Account accountDefault1 = accountDao.getPreOrderDefaultAccount();
        if (accountDefault1 == null) {
            defaultPreOrderAccountName = "";
            defaultPreOrderAccountID = null;
            defaultPreOrderAccountType = null;
        } else {
            defaultPreOrderAccountName = accountDefault1.getName();
            defaultPreOrderAccountID = accountDefault1.getId();
            defaultPreOrderAccountType = accountDefault1.getType();
        }
        consumerDao = daoSession.getConsumerDao();
    }

    /**
     * Only EditText views are switched. Other TextViews are left as they are.
     */
    public void setEditTextReadOnly(TextView edtView, boolean flag) {
        if (edtView instanceof EditText) {
            if (flag) {
                edtView.setCursorVisible(false);
                edtView.setFocusable(false);
                edtView.setFocusableInTouchMode(false);
            } else {
                edtView.setCursorVisible(true);
                edtView.setFocusable(true);
                edtView.setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * 删除单条详情记录
     */
    private void doDelGood() {
        // -1 means no row is selected. The size check guards against a position left over after
        // the list shrank.
        if (curModifyPosition == -1 || curModifyPosition >= listSaleBillDetails.size()) {
            return;
        }
        SaleBillDetail saleBillDetail = listSaleBillDetails.get(curModifyPosition);
        if (saleBillDetail == null) {
            return;
        }
        // The row is removed from the database and from the list first. The amounts are recomputed
        // next, and only then is the bill saved, so the saved totals match the remaining rows.
        deleteSaleBillDetail(saleBillDetail.getLid());
        listSaleBillDetails.remove(curModifyPosition);
        adapter.setSelectItem(null);
        adapter.notifyDataSetChanged();
        countPreOrderAmount();
        countAmmount();
        insertOrReplaceSaleBill();
        doLoadTotalquantity();
    }

    /**
     * The customer tag takes precedence over the bill's consumer id. This also caches mConsumer,
     * and it returns 0 when the customer is not in the local database.
     */
    private long getConsumerId() {
        long consumerId;
        if (seCustomer.getTag() != null) {
            consumerId = Utils.parseLong(seCustomer.getTag().toString());
        } else {
            consumerId = saleBill != null && saleBill.getConsumerId() != null ? saleBill.getConsumerId() : 0;
        }
        this.mConsumer = consumerDao.queryById(consumerId);
        if (mConsumer == null || mConsumer.getId() == null) {
            return 0;
        }
        return mConsumer.getId();
    }

    /**
     * The field always changes. The stored bill is updated only for non-summary bills, and it is
     * loaded by getId.
     */
    private void setPriceType(String id) {
        priceType = id;
        if (saleBill != null && !isBillSummary()) {
            SaleBill bill = saleBillDao.load(saleBill.getId());
            if (bill != null) {
                bill.setPriceType(id);
                saleBillDao.update(bill);
            }
        }
    }

    private void getDefaultPriceList() {
        BillService.getInstance().getPriceStructureList(new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                switch (msg.what) {
                    // 6000 is the only message handled. Any other code leaves the price list
                    // dialog unshown.
                    case 6000:
                        showDefaultPriceList((List) msg.obj);
                        break;
                }
            }
        });
    }

    private void showDefaultPriceList(List prices) {
        BillService.getInstance().showPriceStructureListDialog(prices, getPriceType(), mContext, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                switch (msg.what) {
                    case 6000:
                        PriceStructure priceStructure = (PriceStructure) msg.obj;
                        // The chosen structure's id becomes the new price type.
                        setPriceType(priceStructure.getId());
                        break;
                }
            }
        });
    }

    private void showPaySettle() {
        SaleBillService.getInstance().showPaySettleDialog(getSettleMethod(), this, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                switch (msg.what) {
                    case 6000:
                        boolean isMonthlySettle = (boolean) msg.obj;
                        // The settlement method is stored first and then displayed.
                        setSettleMethod(isMonthlySettle);
                        setSettleMethodText(isMonthlySettle);
                        break;
                }
            }
        });
    }

    /**
     * 2 means monthly settlement and 1 means immediate settlement. Summary bills change only the
     * field, never the bill.
     */
    private void setSettleMethod(boolean isMonthlySettle) {
        if (isMonthlySettle) {
            settleMethod = 2;
        } else {
            settleMethod = 1;
        }
        if (saleBill != null && !isBillSummary()) {
            saleBill.setSettleMethod(settleMethod);
            // This loads by local id (getLid), unlike the price type, which loads by getId.
            SaleBill bill = saleBillDao.load(saleBill.getLid());
            if (bill != null) {
                bill.setSettleMethod(settleMethod);
                saleBillDao.update(bill);
            }
        }
    }

    private void setSettleMethodText(boolean isMonthlySettle) {
        if (isMonthlySettle) {
            tvSettle.setText(getString(R.string.text_settle_monthly));
        } else {
            tvSettle.setText(getString(R.string.text_settle_timely));
        }
        tvSettle.setVisibility(View.VISIBLE);
    }

    private void setSettleMethodOnChangeConsumer() {
        Long consumerId = getSettleConsumerId();
        // If the settlement customer is not found locally, the current settlement method is left
        // unchanged.
        Consumer consumer = consumerDao.queryById(consumerId);
        if (consumer != null) {
            setSettleMethod(consumer.isMonthlySettle());
            setSettleMethodText(consumer.isMonthlySettle());
        }
    }

    /**
     * The value is computed once from the bill and settlement customer, then reused until
     * setSettleMethod changes it.
     */
    private Integer getSettleMethod() {
        if (settleMethod == null) {
            boolean hasChanged = SaleBillService.getInstance().isMonthlySettlement(saleBill, getSettleConsumerId());
            if (hasChanged) {
                settleMethod = 2;
            } else {
                settleMethod = 1;
            }
        }
        return settleMethod;
    }

    @Override
    public void exit() {
        finishthis();
    }

    @Override
    public void updateDeliverMan(SaleBill saleBill) {
        // The deliveryman is filled and saved only when the field is empty, so an earlier choice
        // is never overwritten.
        if (StringUtils.isEmpty(tvSelectDeliveryman.getText())) {
            tvSelectDeliveryman.setText(saleBill.getDeliverName());
            tvSelectDeliveryman.setTag(saleBill.getDeliverId());
            insertOrReplaceSaleBill();
        }
    }


    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }
}
