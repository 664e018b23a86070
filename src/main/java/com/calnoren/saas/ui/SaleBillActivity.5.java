package com.calnoren.saas.ui;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.blankj.utilcode.util.SpanUtils;
import com.calnoren.common.utils.NumberUtils;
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
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.dao.SalePromotionDetailDao;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.mvp.visit.details.PreRecBalanceDetailActivity;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.ClickLineSpan;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SaleBillActivity extends BaseActivity implements View.OnClickListener, SaleBillContract.View, SaleBillContract.IShareView {
    private AccountDao accountDao;
    private SaleBillAdaptor adapter;
    private ConsumerDao consumerDao;
    private Long defaultPreOrderAccountID;
    private String defaultPreOrderAccountType;
    private SaleBillService.GetConsumerMoreRetData getConsumerMoreRetData;
    private List<SaleBillDetail> listSaleBillDetails;
    private SaleBillContract.PresenterInterface mPresenter;
    private SaleBill saleBill;
    private SaleBillDetailDao saleBillDetailDao;
    private SalePromotionDetailDao salePromotionDetailDao;
    @BindView(R.id.ll_total)
    LinearLayout llTotal;
    @BindView(R.id.tv_heji)
    TextView heji;
    TextView salebilldate;
    TextView salebillid;
    @BindView(R.id.tv_xianjin)
    TextView xianjin;
    @BindView(R.id.tv_qk)
    TextView qk;
    @BindView(R.id.hh_tv)
    TextView hhTv;
    @BindView(R.id.tv_hh)
    TextView hh;
    @BindView(R.id.tv_pay2_lable)
    TextView tvPay2Lable;
    @BindView(R.id.tv_pay2_num)
    TextView tvPay2Num;

    TextView tvSelectDeliveryman;

    private int billType = -1;
    private int billTypeOther = -1;

    private boolean isSupportModify = true;

    /**
     * Balance and debt are fetched only for normal, rejected and order bills. Within those, a new
     * bill, a bill with no state or a draft always qualifies. A summary bill qualifies only while
     * unapproved (approve flag 0) and only if the user holds approve rights for this bill type.
     */
    private boolean isGetAccountMoney() {
        if (Constants.BillType.NORMAL.getValue() == billType
                || Constants.BillType.REJECTED.getValue() == billType
                || Constants.BillType.ORDER.getValue() == billType) {
            if (saleBill == null) {
                return true;
            }

            if (saleBill.getState() == null) {
                return true;
            }

            if (Constants.BillState.DRAFT.getValue() == saleBill.getState()) {
                return true;
            }

            if (isBillSummary() && saleBill.getApproveFlag() == 0) {
                if (RightManger.getInstance(this).hasApproveRight(billType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both header fields are made visible here. The bill number written at the end may later be
     * replaced by the balance and debt text in doShowAccountMoney.
     */
    private void setBillDateAndBillNo() {
        salebilldate.setVisibility(View.VISIBLE);
        salebillid.setVisibility(View.VISIBLE);
        // Audited, submitted and server-audited or unaudited bills are locked against edits and
        // keep their stored time. A signed order shows its order bill number in the date field
        // instead.
        if (saleBill.getState() == Constants.BillState.AUDIT.getValue() || saleBill.getState() == Constants.BillState.SUBMIT.getValue() ||
                saleBill.getState() == Constants.BillState.SERVER_AUDIT.getValue() || saleBill.getState() == Constants.BillState.SERVER_UNAUDIT.getValue()) {
            isSupportModify = false;
            if (billTypeOther == Constants.BillType.SIGNED_ORDER.getValue()) {
                salebilldate.setText(saleBill.getOrderBillNo());
            } else {
                salebilldate.setText(saleBill.getWorkTime());
            }
        } else {
            // Editable bills are restamped with the current time each time the form loads. The
            // date field shows only the day, while the bill stores the full timestamp.
            Date date = Utils.getTodayDate();
            String billdateStr = Utils.parseDate(date, "yyyy-MM-dd");
            salebilldate.setText(billdateStr);
            String timeStr = Utils.parseDate(date, "yyyy-MM-dd HH:mm:ss");
            saleBill.setWorkTime(timeStr);

            // The new time is written to the database only when the bill already has a local id.
            // An unsaved bill keeps it in memory only.
            if (saleBill.getLid() != null) {
                DaoSessionUtil.getDaoSession().getSaleBillDao().update(saleBill);
            }
        }
        salebillid.setText(saleBill.getBillNo());
    }

    /**
     * Returns true only when the check is requested and the fetched prepay balance is less than
     * the prepay amount the bill needs. The caller reads true as insufficient prepay, whatever the
     * local variable name says.
     */
    private boolean doShowAccountMoney(SaleBillService.GetConsumerMoreRetData ret, boolean isCheckPrePayEnough) {
        if (salebillid == null) {
            return false;
        }
        double prepayAmount = ret.getPrePayAmount();

        Consumer consumer = consumerDao.queryById(getConsumerId());
        boolean prePayAmountGreaterThanZero = false;
        if (isCheckPrePayEnough && prepayAmount < getPrePayAmount()) {
            prePayAmountGreaterThanZero = true;
        }

        SpanUtils spEx = new SpanUtils();
        // Double.MIN_VALUE is treated as "no value", like zero, and hides the prepay link.
        if (!Utils.isTwoDoubleEquals(Double.MIN_VALUE, ret.getPrePayAmount()) && !Utils.isZero(ret.getPrePayAmount())) {
            spEx.append(getString(R.string.lable_prepay_money, NumberUtils.formatMin2WithSeparator(Double.valueOf(ret.getPrePayAmount()))))
                    .setClickSpan(new ClickLineSpan(this) {
                        @Override
                        public void onClick(View view) {
                            // Both links open the settle consumer when one is set and fall back to
                            // the bill's own consumer.
                            Long settleConsumerId = getSettleConsumerId();
                            String settleConsumerName = getSettleConsumerName();
                            PreRecBalanceDetailActivity.open(mContext
                                    , settleConsumerId == null ? consumer.getId() : settleConsumerId
                                    , settleConsumerId == null ? consumer.getName() : settleConsumerName);
                        }
                    });
        }
        String dAmountStr = getDebtAmountStr(ret);
        if (StringUtils.isNotEmpty(dAmountStr)) {
            String format = getString(R.string.lable_debt_money, dAmountStr);

            // Debt text is separated from the prepay text by 20 spaces. It is only added when
            // getDebtAmountStr returns a non-empty string.
            spEx.appendSpace(20).append(format).setClickSpan(new ClickLineSpan(this) {
                @Override
                public void onClick(View view) {
                    if (consumer == null) {
                        return;
                    }
                    Long settleConsumerId = getSettleConsumerId();
                    String settleConsumerName = getSettleConsumerName();

                    Intent intent = PaidBillActivity.getPaidBillIntent(SaleBillActivity.this, String.valueOf(settleConsumerId == null ? consumer.getId() : settleConsumerId)
                            , StringUtils.isEmpty(settleConsumerName) ? consumer.getName() : settleConsumerName
                    );
                    if (intent == null) {
                        showToast(R.string.no_paid_bill_right);
                    } else {
                        // 10001 is the request code this activity receives back in its result
                        // callback.
                        startActivityForResult(intent, 10001);
                    }
                }
            });
        }
        salebillid.setVisibility(View.VISIBLE);
        salebilldate.setVisibility(View.VISIBLE);
        SpannableStringBuilder accountMoneySb = spEx.create();
        // With no balance or debt to show, the field goes back to the bill number. With no bill,
        // both header fields are cleared.
        if (accountMoneySb.length() > 0) {
            salebillid.setText(accountMoneySb);
            // LinkMovementMethod is what makes the click spans respond. The transparent highlight
            // stops the tapped text from staying coloured.
            salebillid.setMovementMethod(LinkMovementMethod.getInstance());
            salebillid.setHighlightColor(Color.TRANSPARENT);
        } else {
            if (saleBill != null) {
                salebillid.setText(saleBill.getBillNo());
            } else {
                salebillid.setText("");
                salebilldate.setText("");
            }
        }
        return prePayAmountGreaterThanZero;
    }

    /**
     * Returns an empty string for a null result, a null debt, the Double.MIN_VALUE marker or zero,
     * so the caller can skip the debt link.
     */
    private String getDebtAmountStr(SaleBillService.GetConsumerMoreRetData ret) {
        String str = "";
        if (ret == null) {
            return str;
        }

        Double debtAmount = ret.getDebtAmount();

        if (debtAmount == null) {
            return str;
        }

        if (Utils.isTwoDoubleEquals(debtAmount, Double.valueOf(Double.MIN_VALUE)) || Utils.isZero(debtAmount)) {
            return str;
        }

        return NumberUtils.formatMin2WithSeparator(debtAmount);
    }

    /**
     * With _isCheckPrePayEnough true this call is a pre-save check. It ends by opening the save
     * dialog or by showing a toast that blocks the save. With false it only refreshes the header
     * text.
     */
    private void doGetAccountMoney(final boolean _isCheckPrePayEnough) {
        try {
            if (isGetAccountMoney()) {
                SaleBillService.getInstance().getAccountMoney(this.getConsumerId(), getSettleIdFromTag(), new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        // The progress dialog is dismissed only in check mode.
                        if (_isCheckPrePayEnough) {
                            dismissProgressDialog();
                        }
                        switch (msg.what) {
                            case 3: { // 获取客户预收款及欠款成功
                                getConsumerMoreRetData = (SaleBillService.GetConsumerMoreRetData) msg.obj;
                                if (_isCheckPrePayEnough) {
                                    // An insufficient prepay balance or an exceeded debt-days
                                    // message stops the save. The break skips showSaveDialog.
                                    if (doShowAccountMoney(getConsumerMoreRetData, true)) {
                                        //预收款余额不足
                                        showToast(R.string.nagetive_pre_pay);
                                        break;
                                    } else {
                                        // In check mode an exceeded debt-days message blocks the
                                        // save. In display mode below it is only shown as a toast.
                                        if (StringUtils.isNotEmpty(getConsumerMoreRetData.getExceedMaxDebtDaysStr())) {
                                            showToast(getConsumerMoreRetData.getExceedMaxDebtDaysStr());
                                            break;
                                        }
                                    }
                                    showSaveDialog(false);
                                } else {
                                    doShowAccountMoney(getConsumerMoreRetData, false);
                                    if (StringUtils.isNotEmpty(getConsumerMoreRetData.getExceedMaxDebtDaysStr())) {
                                        showToast(getConsumerMoreRetData.getExceedMaxDebtDaysStr());
                                    }
                                }
                                break;
                            }
                            case Integer.MIN_VALUE:
                            case 4: // 获取失败，使用本地客户数据
                                // On failure in check mode the save dialog still opens, with true
                                // passed. The return skips removeMessages at the end.
                                if (_isCheckPrePayEnough) {
                                    showSaveDialog(true);
                                    return;
                                }
                                if (salebillid != null) {
                                    salebillid.setVisibility(View.VISIBLE);
                                    salebilldate.setVisibility(View.VISIBLE);
                                    if (saleBill != null) {
                                        salebillid.setText(saleBill.getBillNo());
                                    } else {
                                        salebillid.setText("");
                                        salebilldate.setText("");
                                    }
                                }
                                // Offline fallback: the local consumer record is used to cache the
                                // remaining debt allowance. For example, a max debt of 5000 and a
                                // current debt of 1200 store "3800.0".
                                Consumer consumer = consumerDao.queryById(getConsumerId());
                                if (consumer != null) {
                                    double balance = consumer.getDebtAmount();
                                    String maxbalance = consumer.getMaxDebtAmount();
                                    // The max debt may arrive as the literal text "null", which
                                    // counts as no limit set.
                                    if (!StringUtils.isEmpty(maxbalance)
                                            && !maxbalance.toLowerCase().equals("null")) {
                                        try {
                                            double max = Utils.parseDouble(maxbalance);
                                            // A negative max, the Double.MIN_VALUE marker on the
                                            // balance, or a parse failure removes both keys.
                                            // Available debt and its consumer id are always stored
                                            // or cleared together.
                                            if (max >= 0 && !Utils.isTwoDoubleEquals(balance, Double.MIN_VALUE)) {
                                                SharedPreferenceUtil.putString(MainApplication.getContext(), "consumerAvailableDebt", String.valueOf(Utils.subtract(max, balance)));
                                                SharedPreferenceUtil.putString(MainApplication.getContext(), "debtConsumerId", String.valueOf(getConsumerId()));
                                            } else {
                                                SharedPreferenceUtil.remove(MainApplication.getContext(), "consumerAvailableDebt");
                                                SharedPreferenceUtil.remove(MainApplication.getContext(), "debtConsumerId");
                                            }
                                        } catch (NumberFormatException e) {
                                            SharedPreferenceUtil.remove(MainApplication.getContext(), "consumerAvailableDebt");
                                            SharedPreferenceUtil.remove(MainApplication.getContext(), "debtConsumerId");
                                        }
                                    } else {
                                        SharedPreferenceUtil.remove(MainApplication.getContext(), "consumerAvailableDebt");
                                        SharedPreferenceUtil.remove(MainApplication.getContext(), "debtConsumerId");
                                    }
                                }

                                break;
                            default:
                                if (_isCheckPrePayEnough) {
                                    showSaveDialog(true);
                                    return;
                                }
                                break;
                        }//switch
                        this.removeMessages(msg.what, msg.obj);
                    }

                });
            }
        } catch (Exception e) {
            Log.e("SaleBillActivity", "error = " + e.getMessage());
        }
    }

    /**
     * Locally stored bills append their details to the existing list, so a second call would add
     * duplicates. Summary, deliver and transform bills replace the list with the bill's own
     * details instead.
     */
    private List<SaleBillDetail> doLoadSaleBillDetails() {
        if (listSaleBillDetails == null) {
            listSaleBillDetails = new ArrayList<>();
        }
        if (!isBillSummary() && !isBillDeliver() && !isTransformOrder()) {
            List<SaleBillDetail> details = saleBillDetailDao.loadByLbillId(saleBill.getLid());
            if (details != null) {
                listSaleBillDetails.addAll(details);
                setPromotionDetail();
            }
        } else if (isBillDeliverUnSignOrder()) {
            // 取原单据上的信息
            SaleBill otherSaleBill = (SaleBill) getIntent().getSerializableExtra("otherSaleBill");
            saleBill.setOrderBillId(otherSaleBill.getOrderBillId());
            saleBill.setOrderBillNo(otherSaleBill.getOrderBillNo());
            saleBill.setRemark(otherSaleBill.getRemark());
            saleBill.setDeptid(otherSaleBill.getDeptid());
            saleBill.setDeptName(otherSaleBill.getDeptName());
            saleBill.setWorkOperPhone(otherSaleBill.getWorkOperPhone());
            saleBill.setWorkOperName(otherSaleBill.getWorkOperName());
            List<SaleBillDetail> details = saleBillDetailDao.loadByLbillId(saleBill.getLid());
            if (details != null) {
                listSaleBillDetails.addAll(details);
                setPromotionDetail();
            }
        } else {
            listSaleBillDetails = saleBill.getDetails();
        }
        return listSaleBillDetails;
    }

    /**
     * A detail with an attachment number is linked to its promotion record by bill number and
     * attachment number. Details with no matching record keep their current promotion fields.
     */
    private void setPromotionDetail() {
        if (listSaleBillDetails != null && !listSaleBillDetails.isEmpty()) {
            for (SaleBillDetail detail : listSaleBillDetails) {
                if (detail.getDetailAttachmentNum() != null) {
                    SalePromotionDetail promotionDetail = salePromotionDetailDao.getByDetailAttachmentNumAndNo(detail.getBillNo(),
                            detail.getDetailAttachmentNum());
                    if (promotionDetail != null) {
                        detail.setpDetail(promotionDetail);
                        detail.setSalePromotionDetail(promotionDetail);
                    }
                }
            }
        }
    }

    private void initSetDataToForm() {

        // With no bill, only the warehouse and the account balance are loaded.
        if (saleBill == null) {
            initWare(null);//加载仓库
            doGetAccountMoney(false);
            return;
        }
        // 微信的账户需要和当前bill关联起来
        if (isOnlinePay() && hasOnlinePayed() && isBillSummary()) {
            if (!StringUtils.isEmpty(saleBill.getWechatAccountId())) {
                Account account = accountDao.getPayAccounts(Long.parseLong(saleBill.getWechatAccountId()));
                saleBill.setPay1AccountName(account.getName());
                saleBill.setPay1AccountType(account.getType());
                saleBill.setPay1AccountId(Long.parseLong(saleBill.getWechatAccountId()));
                saleBill.setPay1Amount(saleBill.getWechatAmount());
            }
        } else if (isOnlinePay() && !hasOnlinePayed()) {
            saleBill.setPay1AccountName(getString(R.string.lable_unpaid_account));
            saleBill.setPay1AccountType("");
            saleBill.setPay1Amount(saleBill.getLeftAmount());
            saleBill.setPay1AccountId(0l);
        }
        if (isOnlinePay() && !hasOnlinePayed()) {
            TextView tvTitle = ((TextView) findViewById(R.id.navbar_title_text_small));
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(getString(R.string.text_sale_bill_no_pay));
        }

        // The date and number must be set before doGetAccountMoney, because a successful fetch
        // overwrites the number field with balance and debt links.
        setBillDateAndBillNo();

        refreshSettleConsumerInfo(saleBill.getSettleConsumerId(), saleBill.getSettleConsumerName());

        initConsumer(getConsumerId()); //重新加载客户信息
        alertConsumerShowRemark(); //客户备注提示
        getPresentGoodsData();

        if (isUnSignOrTransformOrder()) {
            mPresenter.getWareHouseInfo(saleBill, billType);
        } else {
            initWare(saleBill.getWarehouseId());//加载仓库
        }

        doGetAccountMoney(false);

        List<SaleBillDetail> list = doLoadSaleBillDetails();
        if (list != null) {
            adapter.setDataList(list);
            adapter.notifyDataSetChanged();
            preCheckStock();
        }
        // 合计
        heji.setText(Utils.formatMoney(saleBill
                .getTotalAmount()));

        if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.REJECTED.getValue()) {
            qk.setText(Utils.formatMoney(saleBill.getNowLeftAmount()));
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            // Order bills reuse the stored discount as the current discount.
            saleBill.setNowDiscountAmount(saleBill.getDiscountAmount());
        }

        showDiscountInfo();

        // The pre-order row appears only on normal bills with a pre-order account. It is tagged
        // with the default pre-order account id and type.
        if (saleBill.getPreOrderAccountId() != null && (billType == Constants.BillType.NORMAL.getValue())) {
            hhTv.setVisibility(View.VISIBLE);
            hh.setVisibility(View.VISIBLE);
            hh.setText(Utils.formatMoney(saleBill.getPreOrderAmount()));
            hh.setTag(R.id.PAY_ACCOUNT_ID, defaultPreOrderAccountID);
            hh.setTag(R.id.PAY_ACCOUNT_TYPE, defaultPreOrderAccountType);
            llTotal.setOrientation(LinearLayout.VERTICAL);
        }
        // An order summary moves the paid amount to pay slot 2 and puts the unpaid left amount in
        // slot 1. Online-pay bills keep the slots they were given above.
        if (billType == Constants.BillType.ORDER.getValue() && isBillSummary()) {
            //查看综合销售单时将汇总的金额放在付款账户
            if (!isOnlinePay()) {
                saleBill.setPay2AccountName(saleBill.getPay1AccountName());
                saleBill.setPay2AccountType(saleBill.getPay1AccountType());
                saleBill.setPay2Amount(saleBill.getPay1Amount());
                saleBill.setPay2AccountId(saleBill.getPay1AccountId());
                saleBill.setPay1AccountName(getString(
                        R.string.lable_unpaid_account));
                saleBill.setPay1AccountType("");
                saleBill.setPay1Amount(saleBill.getLeftAmount());
                saleBill.setPay1AccountId(0l);
            }
        }

        //添加付款账户
        if (StringUtils.isNotEmpty(saleBill.getPay1AccountName())) {
            setPayAccountName();
            xianjin.setText(Utils.formatMoney(saleBill.getPay1Amount()));
            xianjin.setTag(R.id.PAY_ACCOUNT_ID, saleBill.getPay1AccountId());
            xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, saleBill.getPay1AccountType());
            // Each visible payment row switches the totals area to a vertical layout.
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
        // Pre-order amounts are counted before the bill total.
        countPreOrderAmount();
        countBillTotal();

        doLoadTotalquantity();

        updateRemarkState();// 更新备注状态

        setPayViewVisible();

        updatePayInfo();
    }
}
