package com.calnoren.saas.ui;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.mvp.bill.bar.ChooseGoodsDateBar;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.mvp.push.PushBillHelper;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import org.json.JSONObject;

public class SaleBillActivity extends BaseActivity implements View.OnClickListener, SaleBillContract.View,
        SaleBillContract.IShareView {

    @BindView(R.id.et_goods_search) EditText goodsSearch;// 商品搜索
    @BindView(R.id.listView)        ListView listView;

    private LinearLayout    llBilltotal;//总计布局
    private TextView        tvTotalSale;//销售
    private TextView        tvTotalReject; //退货

    @BindView(R.id.tv_heji) TextView heji;// 小计
    @BindView(R.id.qk_tv) TextView qkTv;
    @BindView(R.id.tv_qk) TextView qk;// 欠款
    @BindView(R.id.yh_tv) TextView yhTv;
    @BindView(R.id.tv_yh) TextView yh;// 优惠
    @BindView(R.id.tv_hh) TextView hh;
    @BindView(R.id.xianjing_tv) TextView xianjinTv;
    @BindView(R.id.tv_xianjin) TextView xianjin;// 现金
    @BindView(R.id.tv_pay2_lable) TextView tvPay2Lable;//第二个支付方式
    @BindView(R.id.tv_pay2_num) TextView tvPay2Num;//显示第二个支付方式金额
    @BindView(R.id.tv_coupon) TextView tvCoupon;//优惠券
    @BindView(R.id.tv_red_envelope) TextView tvRedEnvelope;//红包

    private List<SaleBillDetail> listSaleBillDetails;//销售账单明细
    private List<Account> selectedAccounts = null;

    private SaleBill      saleBill;
    private SaleBillDao   saleBillDao;
    private int           billType     = -1;
    private SaleBillService.PayView payView = null;

    private Long   defaultAccountID;
    private String defaultAccountName;
    private String defaultAccountType;
    private Long   defaultPreOrderAccountID;
    private String defaultPreOrderAccountName;
    private String defaultPreOrderAccountType;

    private Long   checkCouponId;
    private String checkCouponName;
    private Long   checkCouponReceiveId;
    private double checkCouponAmount;

    private String saleTotalNumStr = ""; // 标识总计的当前值
    private String rejectTotalNumStr = ""; // 标识退货的当前值

    /**
     * @return double[0]:销售减退货后的金额，double[1]:预定金额
     */
    private double[] countBillTotal() {
        // Each total starts at zero and every amount goes through Double.toString before entering
        // BigDecimal, so it takes the short decimal form (0.1 stays 0.1) rather than the exact
        // binary value of the double.
        BigDecimal billTotalAccount = new BigDecimal(Double.toString(0));
        BigDecimal rejectTotal = new BigDecimal(Double.toString(0));
        BigDecimal freeTotal = new BigDecimal(Double.toString(0));
        BigDecimal preOrderTotal = new BigDecimal(Double.toString(0));
        if (null != listSaleBillDetails && listSaleBillDetails.size() > 0) {
            for (SaleBillDetail detail : listSaleBillDetails) {
                // A detail missing either its sub-amount or its quantity is left out of every
                // total, the pre-order total included.
                if (detail.getSubAmount() == null || detail.getQuantity() == null) {
                    continue;
                }
                BigDecimal itemTotalMoney = new BigDecimal(Double.toString(detail
                        .getSubAmount()));
                BigDecimal quantity = new BigDecimal(Double.toString(detail.getQuantity()));
                // Pre-order lines are summed on their own here and still fall through below, so
                // the same amount also counts toward sale or reject.
                if (Integer.valueOf(1).equals(detail.getIsBack())) { // 预定
                    preOrderTotal = preOrderTotal.add(itemTotalMoney);
                }
                // Only normal and order bills split lines into sale and reject; any other bill
                // type adds every line's amount as signed, so negative lines lower the total
                // directly.
                if (billType == Constants.BillType.NORMAL.getValue()
                        || billType == Constants.BillType.ORDER.getValue()) {
                    // 是退货 或者 数量小于0
                    if (detail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()
                            || quantity.doubleValue() < 0) {
                        // A reject line or a line with negative quantity adds its absolute amount
                        // to the reject total, so -30 and 30 both count as 30 rejected.
                        rejectTotal = rejectTotal.add(new BigDecimal(Double.toString(Math
                                .abs(itemTotalMoney.doubleValue()))));
                    }
                    else {
                        billTotalAccount = billTotalAccount.add(itemTotalMoney);
                    }
                }
                else {
                    billTotalAccount = billTotalAccount.add(itemTotalMoney);
                }
            }
        }
        // Example: sales 100 and rejects 30 give a net of 70, which goes back as element 0 of the
        // result.
        BigDecimal netTotalAccount = Utils.subtractBigDecimal(billTotalAccount, rejectTotal);
        // The sale/reject breakdown only shows when something was rejected; otherwise the layout
        // is hidden and both cached strings are cleared to empty.
        if (rejectTotal.doubleValue() > 0) {
            llBilltotal.setVisibility(View.VISIBLE);
            tvTotalSale.setText(getString(R.string.lable_total_sale, Utils.formatMoney(billTotalAccount.doubleValue())));
            tvTotalReject.setText(getString(R.string.lable_total_reject, "-"
                    + Utils.formatMoney(rejectTotal.doubleValue())));

            // These strings hold the same formatted values as the labels, with the reject prefixed
            // by "-".
            saleTotalNumStr = Utils.formatMoney(billTotalAccount.doubleValue());
            rejectTotalNumStr = "-" + Utils.formatMoney(rejectTotal.doubleValue());
        }
        else {
            llBilltotal.setVisibility(View.GONE);

            saleTotalNumStr = "";
            rejectTotalNumStr = "";
        }
        return new double[]{ netTotalAccount.doubleValue(), preOrderTotal.doubleValue()
        };
    }

    /**
     * 进行所有的价格计算
     */
    private void countAmmount() {
        // Coupon and red-envelope amounts are read back from their labels, so those labels must
        // already hold their current values before this recalculation runs.
        double coupon = NumberUtils.parseDouble(tvCoupon.getText().toString());
        double redEnvelope = NumberUtils.parseDouble(tvRedEnvelope.getText().toString());
        // Every payment field is cleared and the account info removed before the totals are
        // recomputed, so nothing left over from the last pass survives into the new split.
        heji.setText(null);
        xianjin.setText(null);
        xianjinTv.setText(null);
        tvPay2Lable.setText(null);
        tvPay2Num.setText(null);
        tvPay2Lable.setVisibility(View.GONE);
        tvPay2Num.setVisibility(View.GONE);
        removeAccountInfo();
        double[] couponsAndPreOrder = countBillTotal();
        double billTotal = couponsAndPreOrder[0];
        double preOrderTotalAccount = couponsAndPreOrder[1];

        initCrashName();

        SaleBillService.PayMoney payMoney = new SaleBillService.PayMoney();
        payMoney.setSumMoney(billTotal);
        payMoney.setPreOrderMoney(preOrderTotalAccount);
        payMoney.setDiscountMoney(0d);
        payMoney.setCouponMoney(coupon);
        payMoney.setRedEnvelope(redEnvelope);
        // The service writes the default split into the pay views; the code after this reads
        // xianjin to decide whether it got an amount.
        SaleBillService.getInstance().countDefaultMoneyOnSettlement(payView, payMoney,
                getSettleMethod(), billType);

        // The default account id and type are tagged onto the cash field only when the service
        // gave it an amount.
        if (StringUtils.isNotEmpty(xianjin.getText().toString())) {
            xianjin.setTag(R.id.PAY_ACCOUNT_ID, defaultAccountID);
            xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, defaultAccountType);
            setPayAccountName();
        }

        setPayViewVisible();
    }

    /**
     * 修改总计
     *
     * @param type
     *            0:实付 1:优惠 2:欠款
     */
    private void changeVal(int type) {
        // Order bills hand the recalculation to the service; every other bill type balances the
        // fields locally in changeValInNonOrder.
        if (billType == Constants.BillType.ORDER.getValue()) {// 订货单
            Constants.MoneyType moneyType = null;
            // A type outside 0..2 leaves moneyType null and passes it to the service that way.
            switch (type) {
                case 0:
                    moneyType = Constants.MoneyType.PAY;
                    break;
                case 1:
                    moneyType = Constants.MoneyType.DISCOUNT;
                    break;
                case 2:
                    moneyType = Constants.MoneyType.DEBT;
                    break;
            }
            SaleBillService.getInstance().countMoney_saleorder_rejectorder(moneyType, payView);
            // With no default account name the cash amount is cleared, since there is no account
            // to pay it into.
            if (StringUtils.isEmpty(defaultAccountName)) {
                xianjin.setText(null);
            }
            else {
                if (StringUtils.isNotEmpty(xianjin.getText().toString())
                        && StringUtils.isEmpty(xianjinTv.getText().toString())) {
                    xianjinTv.setText(getString(R.string.lable_pay, defaultAccountName));
                }
            }
        }
        else {// 退货单，销售单
            changeValInNonOrder(type);
        }

        setPayViewVisible();
    }

    /**
     * 退货和销售
     * @param type
     */
    private void changeValInNonOrder(int type) {
        double heji_val = Utils.parseDouble(heji.getText().toString());// 小计
        double xianjin_val = Utils.parseDouble(xianjin.getText().toString()); // 现金1
        double tvPay2Num_val = Utils.parseDouble(tvPay2Num.getText().toString()); // 现金2
        double yh_val = Utils.parseDouble(yh.getText().toString());// 优惠
        double qk_val = Utils.parseDouble(qk.getText().toString());// 欠款
        double hh_val = Utils.parseDouble(hh.getText().toString());

        // Editing the paid amount puts the whole remainder into debt. Example: subtotal 100, cash
        // 60, second payment 10, hh 0, discount 5 makes debt 25.
        if (type == 0) { // 修改实付
            qk.setText(Utils.formatMoney(heji_val - (xianjin_val + tvPay2Num_val + hh_val + yh_val)));
        } else if (1 == type) {
            // Editing the discount puts what is left after debt, discount and hh into payment:
            // cash first, after subtracting the second payment.
            double num_ = heji_val - qk_val - yh_val - hh_val;
            // When debt plus discount plus hh exceed the subtotal, payments drop to zero and debt
            // is reset to the subtotal less discount and hh.
            if (num_ < 0) {
                xianjin.setText(Utils.formatMoney(0d));
                if (tvPay2Num.getVisibility() == View.VISIBLE) {
                    tvPay2Num.setText(Utils.formatMoney(0d));
                }
                qk.setText(Utils.formatMoney(heji_val - yh_val - hh_val));
            } else {
                double diff = num_ - tvPay2Num_val;
                if (diff > 0) {
                    xianjin.setText(Utils.formatMoney(diff));
                } else {
                    xianjin.setText(Utils.formatMoney(0d));
                    if (tvPay2Num.getVisibility() == View.VISIBLE) {
                        tvPay2Num.setText(Utils.formatMoney(num_));
                    } else {
                        qk.setText(Utils.formatMoney(heji_val - yh_val - hh_val));
                    }
                }
            }
        } else if (2 == type) {
            // Editing the debt works like the discount branch, except that on overflow the
            // discount is reset to subtotal less debt less hh.
            double num_ = heji_val - qk_val;
            double diff = num_ - yh_val - hh_val;
            if (diff < 0) {
                xianjin.setText(Utils.formatMoney(0d));
                if (tvPay2Num.getVisibility() == View.VISIBLE) {
                    tvPay2Num.setText(Utils.formatMoney(0d));
                }
                yh.setText(Utils.formatMoney(num_ - hh_val));
            } else {
                double diff2 = diff - tvPay2Num_val;
                if (diff2 > 0) {
                    xianjin.setText(Utils.formatMoney(diff2));
                } else {
                    xianjin.setText(Utils.formatMoney(0d));
                    if (tvPay2Num.getVisibility() == View.VISIBLE) {
                        tvPay2Num.setText(Utils.formatMoney(diff));
                    } else {
                        yh.setText(Utils.formatMoney(num_ - hh_val));
                    }
                }
            }
        }
        // This repeats the order-bill rule for the non-order path: no default account means no
        // cash amount, and the cash label is only filled in when it is still empty.
        if (StringUtils.isEmpty(defaultAccountName)) {
            xianjin.setText(null);
        } else {
            if (StringUtils.isNotEmpty(xianjin.getText().toString()) && StringUtils.isEmpty(xianjinTv.getText().toString())) {
                xianjinTv.setText(getString(R.string.lable_pay, defaultAccountName));
            }
        }
    }

    /**
     * 实收和优惠和欠款判断显示状态
     */
    private void setPayViewVisible() {
        double qk_val = Utils.parseDouble(qk.getText().toString());// 欠款
        double yh_val = Utils.parseDouble(yh.getText().toString());// 优惠
        double xianjin_val = Utils.parseDouble(xianjin.getText().toString());// 现金
        // Debt and discount rows are hidden whenever their value parses to exactly zero.
        if (qk_val == 0) {
            qkTv.setVisibility(View.GONE);
            qk.setVisibility(View.GONE);
        } else {
            qkTv.setVisibility(View.VISIBLE);
            qk.setVisibility(View.VISIBLE);
        }
        // 订货之后的金额为零显示单据的时候要隐藏
        if (xianjin_val == 0 && billType == Constants.BillType.ORDER.getValue()) {
            xianjin.setVisibility(View.GONE);
            xianjinTv.setVisibility(View.GONE);
        } else {
            xianjin.setVisibility(View.VISIBLE);
            xianjinTv.setVisibility(View.VISIBLE);
        }
        if (yh_val == 0) {
            yhTv.setVisibility(View.GONE);
            yh.setVisibility(View.GONE);
        } else {
            yhTv.setVisibility(View.VISIBLE);
            yh.setVisibility(View.VISIBLE);
        }
    }

    private boolean isNeedShowDateSource() {
        return !isBillSummary() &&
               !isBillDeliver() ;
    }

    private boolean isOrderBillAndCloudWareHouse() {
        return ChooseGoodsDateBar.isOrderBillAndCloudWareHouse(billType,getWarehouseId());
    }

    /**
     * 是否为当天第一张销售单或退货单
     */
    private boolean isFirstSaleBill() {
        if (billType != Constants.BillType.NORMAL.getValue() && billType != Constants.BillType.REJECTED.getValue()) {
            return false;
        }
        // This only reports true for normal or rejected bills when the DAO counts no sale bills
        // for today.
        return saleBillDao.getTodaySaleBillCount() == 0;
    }

    private boolean hasPayAccount() {
        return null != selectedAccounts && !selectedAccounts.isEmpty();
    }

    /**
     * This rebuilds the list from the bill's two pay slots, keeping only slots that have an
     * account type, and adds the pre-order account only when hh carries an account-id tag.
     */
    private void setPayAccount() {
        selectedAccounts = new ArrayList<Account>();
        if (StringUtils.isNotEmpty(saleBill.getPay1AccountType())) {
            Account account = new Account();
            account.setId(saleBill.getPay1AccountId());
            account.setName(saleBill.getPay1AccountName());
            account.setType(saleBill.getPay1AccountType());
            account.setAmount(saleBill.getPay1Amount());
            selectedAccounts.add(account);
        }
        if (StringUtils.isNotEmpty(saleBill.getPay2AccountType())) {
            Account account = new Account();
            account.setId(saleBill.getPay2AccountId());
            account.setName(saleBill.getPay2AccountName());
            account.setType(saleBill.getPay2AccountType());
            account.setAmount(saleBill.getPay2Amount());
            selectedAccounts.add(account);
        }

        if (hh.getTag(R.id.PAY_ACCOUNT_ID) != null) {
            Account account = new Account();
            account.setId(defaultPreOrderAccountID);
            account.setName(defaultPreOrderAccountName);
            account.setType(defaultPreOrderAccountType);
            // Double.valueOf throws when hh's text is empty or not a number, so whatever tags hh
            // must also give it numeric text.
            account.setAmount(Double.valueOf(hh.getText().toString()));
            selectedAccounts.add(account);
        }
        return;
    }

    /**
     * 获取支付方式
     *
     */
    private List<Account> getPayAccount() {
        if (null == saleBill) {
            return null;
        }
        // The list is built once and then reused; a non-empty list is never refreshed from the
        // bill.
        if (!hasPayAccount()) {
            setPayAccount();
        }
        return selectedAccounts;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboardOnListScrolling() {
        final EditText searchTextVar = goodsSearch;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is closed only when a touch scroll starts, not during flings or
                // idle states.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {// 开始滚动的时候调用
                    KeyBoardUtils.closeKeybord(searchTextVar, SaleBillActivity.this);// 隐藏键盘
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取可用的优惠券
     *
     * @param type
     */
    private void getMayUseCoupon(final int type) {
        // 如果saleBill没有优惠券的数据，直接计算红包
        if (this.saleBill.getCouponId() == null || this.saleBill.getCouponId() == 0L
                || this.saleBill.getCouponReceiveId() == null
                || this.saleBill.getCouponReceiveId() == 0L) {
            getRedEnvelope(type, false);
            return;
        }
        CommonService.getInstance().getMayUseCoupon(this.saleBill, new AbstractResult(SaleBillActivity.this) {

            @Override
            public void onBefore(Request request) {
                SaleBillActivity.this.showLoading();
            }

            @Override
            public void onAfter() {
                SaleBillActivity.this.hideLoading();
            }

            @Override
            public void inProgress(float progress) {

            }

            @Override
            public void onFailure(Call call, Exception e) {
                SaleBillActivity.this.showToast(R.string.msg_net_iserr);
            }

            @Override
            public void onResponse(ResultRsp result) {
                if (result == null || result.getRetData() == null) {
                    SaleBillActivity.this.showToast(R.string.msg_net_iserr);
                } else {
                    if (result.getRetData() != null) {
                        JSONObject jsonObject = (JSONObject) result.getRetData();
                        checkCouponId = JsonUtils.getLong(jsonObject, "id");
                        checkCouponName = JsonUtils.getString(jsonObject, "name");
                        checkCouponReceiveId = JsonUtils.getLong(jsonObject, "couponReceiveId");
                        checkCouponAmount = JsonUtils.getDouble(jsonObject, "couponAmount", 0d);
                    }
                    // If the server gives no usable coupon (missing or non-positive ids), the
                    // coupon counts as changed.
                    if (checkCouponId == null || checkCouponId <= 0 || checkCouponReceiveId == null || checkCouponReceiveId <= 0) {
                        // 如果没有选择优惠券，进行红包计算
                        getRedEnvelope(type, true);
                    } else {
                        // 如果选择优惠券可用，判断优惠券是否大于总剩余金额，大于截取为总剩余金额
                        double overMoney = saleBill.getLeftAmount() + saleBill.getCouponAmount() + saleBill.getUseRedEnvelopeAmount();
                        if (checkCouponAmount > overMoney) {
                            checkCouponAmount = overMoney;
                        }
                        // The coupon counts as changed only when the capped amount differs from
                        // the one already on the bill.
                        getRedEnvelope(type, !(checkCouponAmount == saleBill.getCouponAmount()));
                    }
                }
            }
        });
    }

    /**
     * 获取可用的红包
     *
     * @param type
     */
    private void getRedEnvelope(final int type, boolean couponHasChange) {
        // With no red envelope in use, the server call is skipped and the red envelope is passed
        // on as 0.
        if (this.saleBill.getUseRedEnvelopeAmount() == 0) {
            handleNewCouponAndRedEnvelope(type, couponHasChange, false, 0);
        } else {
            // 判断优惠劵是否存在，不存在的时候也要跟后台判断
            PushBillHelper.Coupon coupon = null;
            // The coupon sent along is the newly checked one if it changed, otherwise the bill's
            // own coupon; either is sent only when both its ids are non-null.
            if (couponHasChange) {
                if (checkCouponId != null && checkCouponReceiveId != null) {
                    coupon = new PushBillHelper.Coupon(checkCouponId, checkCouponName, checkCouponReceiveId, checkCouponAmount);
                }
            } else {
                if (saleBill.getCouponId() != null && saleBill.getCouponReceiveId() != null) {
                    coupon = new PushBillHelper.Coupon(saleBill.getCouponId(), saleBill.getCouponName(), saleBill.getCouponReceiveId(),
                            saleBill.getCouponAmount());
                }
            }
            PushBillHelper.getBillRedEnvelopes(saleBill, coupon, new PushBillHelper.GetDiscountInterface() {
                @Override
                public void onGetDiscountBack(String redEnvelopeQuotas, PushBillHelper.Coupon newCoupon, String tipMsg) {
                    // parseDouble throws on a null or non-numeric quota string.
                    double redEnvelope = Double.parseDouble(redEnvelopeQuotas);
                    // The red envelope only counts as changed when the server allows less than the
                    // bill currently uses; a larger quota keeps the current amount.
                    boolean redEnvelopeHasChange = redEnvelope < saleBill.getUseRedEnvelopeAmount();
                    handleNewCouponAndRedEnvelope(type, couponHasChange, redEnvelopeHasChange, redEnvelopeHasChange ? redEnvelope : saleBill.getUseRedEnvelopeAmount());
                }
                @Override
                public void onGetDiscountFail(String msg) {
                    showToast("计算红包金额错误:"+msg);
                }
            });
        }
    }

}
