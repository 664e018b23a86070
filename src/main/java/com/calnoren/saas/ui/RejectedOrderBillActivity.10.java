package com.calnoren.saas.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import com.almevio.library.view.widget.PubEmptyView;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.mvp.bill.rejectOrderbill.RejectOrderBillContract;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.MaterialGoodsWithFactor;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.SaleBillService;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class RejectedOrderBillActivity extends BaseActivity implements View.OnClickListener, RejectOrderBillContract.View {

    private PubEmptyView mEmptyView;

    private SaleBill saleBill;

    private GoodsDao goodsDao;

    private List<SaleBillDetail> listSaleBillDetails;

    private AccountDao accountDao;

    private SaleBillDao saleBillDao;

    private ConsumerDao consumerDao;

    @BindView(R.id.et_goods_search)
    EditText goodsSearch;

    @BindView(R.id.tv_heji)
    TextView heji;

    @BindView(R.id.tv_hh)
    TextView hh;

    @BindView(R.id.hh_tv)
    TextView hhTv;

    @BindView(R.id.id_img_state)
    ImageView imgState;

    @BindView(R.id.listView)
    ListView listView;

    private LinearLayout llBilltotal;

    @BindView(R.id.tv_pay2_lable)
    TextView tvPay2Lable;

    @BindView(R.id.tv_pay2_num)
    TextView tvPay2Num;

    private TextView tvTotalReject;

    private TextView tvTotalSale;

    @BindView(R.id.tv_xianjin)
    TextView xianjin;

    @BindView(R.id.xianjing_tv)
    TextView xianjinTv;

    private List<Account> selectedAccounts = null;

    private int billType = Constants.BillType.REJECTED_ORDER.getValue();

    private List<Long> materialGoodIds = new ArrayList<>();

    private SaleBillService.PayView payView = null;

    View footerView = null;

    private String saleTotalNumStr = "";
    private String rejectTotalNumStr = "";

    //获得总计数量
    private void doLoadTotalquantity(String quantity) {
        // Nothing is done until both the bill and the list exist.
        if (saleBill == null || listView == null) {
            return;
        }

        if (footerView == null) {
            footerView = LayoutInflater.from(mContext).inflate(R.layout.list_salebill_item_footer, null);
        }
        if (mEmptyView == null) {
            mEmptyView = (PubEmptyView) findViewById(R.id.pub_empty_view);
        }

        //显示
        if (listSaleBillDetails != null && listSaleBillDetails.size() > 0) {
            int footerViewCount = listView.getFooterViewsCount();
            // The footer is added once. Repeated calls reuse it instead of stacking duplicates.
            if (footerViewCount == 0) {
                listView.addFooterView(footerView);
            }

            int sizeType = listSaleBillDetails.size();
            StringBuffer sb = new StringBuffer();
            sb.append(getString(R.string.lable_totalquantity, String.valueOf(sizeType), quantity));
            ((TextView) footerView.findViewById(R.id.salebilldetail_totalquantity)).setText(sb.toString());
            mEmptyView.setVisibility(View.GONE);
        } else {
            ((TextView) footerView.findViewById(R.id.salebilldetail_totalquantity)).setText("");
            listView.removeFooterView(footerView);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    //计算合计金额
    private double[] countBillTotal() {
        // Amounts are built from Double.toString so that summing many lines does not pile up
        // binary fractions.
        BigDecimal totalAmount = new BigDecimal(Double.toString(0.0));
        BigDecimal totalRejectedAmount = new BigDecimal(Double.toString(0.0));
        BigDecimal totalFinalAmount = new BigDecimal(Double.toString(0.0));
        BigDecimal preOrderAmount = new BigDecimal(Double.toString(0.0));
        if (listSaleBillDetails != null && listSaleBillDetails.size() > 0) {
            for (SaleBillDetail detail : listSaleBillDetails) {
                // Lines with no amount or no quantity are skipped, not treated as zero.
                if (detail == null || detail.getSubAmount() == null || detail.getQuantity() == null) {
                    continue;
                }
                BigDecimal subAmount = new BigDecimal(Double.toString(detail.getSubAmount()));
                BigDecimal quantity = new BigDecimal(Double.toString(detail.getQuantity()));
                // Pre-order lines (isBack == 1) are summed separately. They are still counted in
                // the sale or reject totals as well.
                if (detail.getIsBack() != null && detail.getIsBack().equals(Integer.valueOf(1))) {
                    preOrderAmount = preOrderAmount.add(subAmount);
                }
                // Only NORMAL and ORDER bills split lines into sale and reject. For any other bill
                // type, every line counts toward totalAmount as it stands, negative or not.
                if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()) {
                    // A line counts as a reject if it is marked REJECT or if its quantity is
                    // negative. Its absolute value is added to the reject sum, so that sum is
                    // never negative. Example: lines of 100, 30 and -20 give a sale total of 130,
                    // a reject total of 20 and a final total of 110.
                    if (detail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()
                            || quantity.doubleValue() < 0) {
                        totalRejectedAmount = totalRejectedAmount.add(new BigDecimal(Double.toString(Math.abs(subAmount.doubleValue()))));
                    } else {
                        totalAmount = totalAmount.add(subAmount);
                    }
                } else {
                    totalAmount = totalAmount.add(subAmount);
                }
            }
        }
        totalFinalAmount = Utils.subtractBigDecimal(totalAmount, totalRejectedAmount);
        // The sale/reject breakdown and the cached strings are only filled when a reject exists.
        // Otherwise the strings are reset to empty, so callers must not read stale values.
        if (totalRejectedAmount.doubleValue() > 0) {
            llBilltotal.setVisibility(View.VISIBLE);
            tvTotalSale.setText(getString(R.string.lable_total_sale, Utils.formatMoney(Double.valueOf(totalAmount.doubleValue()))));
            tvTotalReject.setText(getString(R.string.lable_total_reject, "-" + Utils.formatMoney(Double.valueOf(totalRejectedAmount.doubleValue()))));
            saleTotalNumStr = Utils.formatMoney(Double.valueOf(totalAmount.doubleValue()));
            rejectTotalNumStr = "-" + Utils.formatMoney(Double.valueOf(totalRejectedAmount.doubleValue()));
        } else {
            llBilltotal.setVisibility(View.GONE);
            saleTotalNumStr = "";
            rejectTotalNumStr = "";
        }
        // Index 0 is the final amount (sale minus reject). Index 1 is the pre-order amount.
        // countAmmount depends on this order.
        return new double[]{
                totalFinalAmount.doubleValue(),
                preOrderAmount.doubleValue()
        };
    }


    //预定单部分
    private String defaultPreOrderAccountName;

    private Long defaultPreOrderAccountID;

    private String defaultPreOrderAccountType;

    private void countPreOrderAmount() {
        if (hhTv.getVisibility() == View.GONE) {
            hhTv.setVisibility(View.VISIBLE);
        }
        if (hh.getVisibility() == View.GONE) {
            hh.setVisibility(View.VISIBLE);
        }
        // The tags are cleared so that setPayAccount does not add a pre-order account left from an
        // earlier calculation. The tags are set again below only when a default pre-order account
        // exists.
        hh.setText(null);
        hhTv.setText(null);
        hh.setTag(R.id.PAY_ACCOUNT_ID, null);
        hh.setTag(R.id.PAY_ACCOUNT_TYPE, null);
        double preOrderAmount = 0;
        // This sum uses plain doubles and does not skip null details or amounts, unlike
        // countBillTotal.
        for (SaleBillDetail detail : listSaleBillDetails) {
            if (Integer.valueOf(1).equals(detail.getIsBack())) {
                preOrderAmount += detail.getSubAmount();
            }
        }
        if (preOrderAmount > 0) {
            initPreOrderName();
            String name = defaultPreOrderAccountName;
            if(StringUtils.isNotEmpty(name)) {
                hhTv.setText(name + ":");
                hh.setTag(R.id.PAY_ACCOUNT_ID, defaultPreOrderAccountID);
                hh.setTag(R.id.PAY_ACCOUNT_TYPE, defaultPreOrderAccountType);
            }

            // 回显定单支付信息
            if (saleBill != null) {
                // When the bill already carries a pre-order account, that account's name replaces
                // the default for the check below. The label text is not changed by it.
                Account account = accountDao.load(saleBill.getPreOrderAccountId());
                if (account != null && StringUtils.isNotEmpty(account.getName())) {
                    hhTv.setText(name + ":");
                    name = account.getName();
                }
            }

            // The amount is shown only if some account name is known. Otherwise hh stays empty
            // even though a pre-order amount exists.
            if(StringUtils.isNotEmpty(name)) {
                hh.setText(Utils.formatMoney(preOrderAmount));
            }
        }
    }

    private void initPreOrderName() {

        // The lookup is cached through the name. When no default account exists the name is stored
        // as "", so the DAO is queried again on every call.
        if (!StringUtils.isEmpty(defaultPreOrderAccountName)) {
            return;
        }

        if (accountDao == null) {
            return;
        }
        //预定单支付金额
        Account defaultPreOrderAccount = accountDao.getPreOrderDefaultAccount();
        if (defaultPreOrderAccount == null) {
            defaultPreOrderAccountName = "";
            defaultPreOrderAccountID = null;
            defaultPreOrderAccountType = null;
        } else {
            defaultPreOrderAccountName = defaultPreOrderAccount.getName();
            defaultPreOrderAccountID = defaultPreOrderAccount.getId();
            defaultPreOrderAccountType = defaultPreOrderAccount.getType();
        }
    }

    //现金部分
    private String defaultAccountName;

    private Long defaultAccountID;

    private String defaultAccountType;

    private void initCrashName() {

        // The same caching applies as for the pre-order name. An empty name forces a new lookup
        // each time.
        if (!StringUtils.isEmpty(defaultAccountName)) {
            return;
        }

        if (accountDao == null) {
            return;
        }
        Account defaultAccount = accountDao.getCashDefaultAccount();
        if (defaultAccount != null) {
            defaultAccountName = defaultAccount.getName();
            defaultAccountID = defaultAccount.getId();
            defaultAccountType = defaultAccount.getType();
        } else {
            // With no default cash account only the name is reset. The id and type keep whatever
            // they held before.
            defaultAccountName = "";
        }
    }

    //计算现金部分总额，把预定单部分去掉
    private void countAmmount() {
        // Every pay field is cleared first. countDefaultMoneyOnSettlement writes into these views
        // through payView, and the check below treats a non-empty xianjin as "cash was assigned".
        xianjin.setText(null);
        heji.setText(null);
        xianjinTv.setText(null);
        tvPay2Lable.setText(null);
        tvPay2Num.setText(null);
        tvPay2Lable.setVisibility(View.GONE);
        tvPay2Num.setVisibility(View.GONE);

        //清除上次账户保存信息
        removeAccountInfo();

        double[] totalAmount = countBillTotal();
        double fAmount = totalAmount[0];
        double preOrderAmount = totalAmount[1];
        // This must run before the settlement call, so that the cash account name and id are ready
        // when xianjin turns out to be filled.
        initCrashName();

        SaleBillService.PayMoney payMoney = new SaleBillService.PayMoney();
        payMoney.setSumMoney(fAmount);
        payMoney.setPreOrderMoney(preOrderAmount);
        SaleBillService.getInstance().countDefaultMoneyOnSettlement(
                payView, payMoney, getSettleMethod(), billType);

        // The cash label and account tags are set only when the service put an amount into
        // xianjin.
        if (StringUtils.isNotEmpty(xianjin.getText().toString())) {
            xianjinTv.setText(getString(R.string.lable_pay, defaultAccountName));
            xianjin.setTag(R.id.PAY_ACCOUNT_ID, defaultAccountID);
            xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, defaultAccountType);
            setPayAccountName();
        }

        setPayViewVisible();
    }

    private boolean isFirstSaleBill() {
        if (this.billType == Constants.BillType.NORMAL.getValue()
                || this.billType == Constants.BillType.REJECTED.getValue()) {
            // Only NORMAL and REJECTED bills can be the first of the day. That holds when no sale
            // bill has been saved today.
            if (saleBillDao.getTodaySaleBillCount() == 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    //用户选择的账户
    private boolean hasPayAccount() {
        //用户选中的账户
        final List<Account> payAccounts = selectedAccounts;
        if (payAccounts != null && !payAccounts.isEmpty()) {
            return true;
        }
        return false;
    }

    private void setPayAccount() {
        // The list is rebuilt from the bill's two stored pay slots. A slot is skipped when its
        // account name is empty.
        selectedAccounts = new ArrayList<>();
        if (StringUtils.isNotEmpty(saleBill.getPay1AccountName())) {
            Account account = new Account();
            account.setId(saleBill.getPay1AccountId());
            account.setName(saleBill.getPay1AccountName());
            account.setType(saleBill.getPay1AccountType());
            account.setAmount(saleBill.getPay1Amount());
            selectedAccounts.add(account);
        }
        if (StringUtils.isNotEmpty(saleBill.getPay2AccountName())) {
            Account account = new Account();
            account.setId(saleBill.getPay2AccountId());
            account.setName(saleBill.getPay2AccountName());
            account.setType(saleBill.getPay2AccountType());
            account.setAmount(saleBill.getPay2Amount());
            selectedAccounts.add(account);
        }
        // The pre-order account is added only when countPreOrderAmount tagged hh with a default
        // account. Its amount is parsed back from hh's displayed text.
        if (hh.getTag(R.id.PAY_ACCOUNT_ID) != null) {
            Account account = new Account();
            account.setId(defaultPreOrderAccountID);
            account.setName(defaultPreOrderAccountName);
            account.setType(defaultPreOrderAccountType);
            account.setAmount(Double.valueOf(hh.getText().toString()));
            selectedAccounts.add(account);
        }
    }

    private List<Account> getPayAccount() {
        // Returns null if no bill is loaded.
        if (saleBill == null) {
            return null;
        }

        //用户选中的账户
        if (!hasPayAccount()) {
            setPayAccount();
        }
        return selectedAccounts;
    }

    private void hideKeyboardOnListScrolling() {
        final EditText editText = goodsSearch;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard closes only when the user starts dragging the list, not during a
                // fling or while idle.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    KeyBoardUtils.closeKeybord(editText, mContext);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }
    //将该销售单审批上传到云端和修改销售单
    private void approve(final int type) {
        if (!Utils.checkNetWork(this)) {
            showToast("网络异常，请稍后重试");
            return;
        }
        // Approval stops here when checkTastesInCloud returns false.
        if (!checkTastesInCloud()) {//如果口味批量更新没成功就不允许审核
            return;
        }
        saleBill.setAccounts(getPayAccount());
        //判断各个支付帐户的id是否为空
        if (SaleBillService.getInstance().checkAccountIdIsNull(saleBill.getAccounts())) {
            showToast("当前支付账户有误，请重新修改支付账户", true);
            return;
        }
        // All per-type account fields are reset before the accounts are mapped. If two accounts
        // share a type, the later one in the list overwrites the earlier.
        saleBill.setCashAccountId(null);
        saleBill.setCashAmount(null);
        saleBill.setBankAccountId(null);
        saleBill.setBankAmount(null);
        saleBill.setOtherAccountId(null);
        saleBill.setOtherAmount(null);
        saleBill.setPrepayAccountId(null);
        saleBill.setPrepayAmount(null);
        for (Account account : saleBill.getAccounts()) {
            if (StringUtils.isNotEmpty(account.getType())) {
                switch (account.getType()) {
                    case "c":
                        saleBill.setCashAccountId(account.getId());
                        saleBill.setCashAmount(account.getAmount());
                        break;
                    case "pg":
                        saleBill.setPrepayAccountId(account.getId());
                        saleBill.setPrepayAmount(account.getAmount());
                        break;
                    case "b":
                        saleBill.setBankAccountId(account.getId());
                        saleBill.setBankAmount(account.getAmount());
                        break;
                    case "o":
                        saleBill.setOtherAccountId(account.getId());
                        saleBill.setOtherAmount(account.getAmount());
                        break;
                    default:
                        break;
                }
            }
        }

        // Type 1 is sent for approval. type == 2 switches to the edit action and sends the
        // activity's billType instead.
        saleBill.setType(1);

        Api.ACTION actionName = Api.ACTION.APPROVE_ORDERSALEBILL;
        if (type == 2) {
            actionName = Api.ACTION.ADDORDERSALEBILL;
            saleBill.setType(billType);
        }
        HttpUtils.post(actionName, new AbstractResult(this.getBaseContext()) {
                    @Override
                    public void onBefore(Request re) {
                        //打开装载窗口
                        showProgressDialog();
                    }

                    @Override
                    public void onAfter() {
                        //关闭装载窗口
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(ResultRsp response) {

                        String info = response.getInfo();
                        if (!response.isResult()) {
                            showToast(info);
                        } else {//审核成功
                            if (type == 2) {
                                showToast("修改成功");
                                // Auto-print runs only after a successful edit, and only when a
                                // printer is configured and auto-print is on for this bill type.
                                if (AppCache.getInstance().getPrintInfo() != null//打印机
                                        && AppCache.getInstance().isAutoPrint(billType)) {//打印销售单
                                    print();
                                }
                            } else {
                                showToast("审核成功");
                            }
                            imgState.setImageResource(R.drawable.icon_aduding);
                            rightBtn.setVisibility(View.GONE);//审核成功后保存按钮不可用。
                            // The page closes on success. A failed result only shows the server's
                            // message and stays open.
                            finish();//审核成功后关闭该页面。
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                }, saleBill
        );
    }

    private Long getSettleConsumerId() {
        if (saleBill != null) {
            return saleBill.getSettleConsumerId();
        }
        return null;
    }

    private String getSettleConsumerName() {
        if (saleBill != null) {
            return saleBill.getSettleConsumerName();
        }
        return null;
    }

    LinearLayout mSettCustomerInfoLayout;

    TextView mSettleCustomerTv;

    private void refreshSettleCustomerInfo(Long custId, String custName) {
        mSettleCustomerTv.setText(custName);
        mSettleCustomerTv.setTag(custId);
        // The settle-customer row is shown only when multi-consumer settlement is allowed and the
        // customer has a positive id and a non-empty name. The text and tag are set either way.
        if (AppCache.getInstance().getCompanyConfig().isAllowMultiConsumerSettle() && custId != null && custId > 0 && StringUtils.isNotEmpty(custName)) {
            mSettCustomerInfoLayout.setVisibility(View.VISIBLE);
        } else {
            mSettCustomerInfoLayout.setVisibility(View.GONE);
        }
    }

    private Consumer getConsumerInfo(Long id) {
        return consumerDao.load(id);
    }

    /**
     * 生成物料商品明细
     *
     * @param goods    主商品
     * @param quantity 主商品数量
     * @param factor   主商品的单位因子
     * @return 最后生成的物料商品明细
     */
    private SaleBillDetail createMaterialSaleBillDetail(Goods goods, Double quantity, Double factor) {
        // Example: 2 of a unit whose factor is 12 gives a base quantity of 24. Both values go
        // through BigDecimal, so the product has no binary rounding error.
        Double baseQuantity = BigDecimal.valueOf(quantity).multiply(BigDecimal.valueOf(factor)).doubleValue();
        List<MaterialGoodsWithFactor> materialGoodsList = goodsDao.queryMaterialGoodWithFactor(goods.getId());
        SaleBillDetail detail = null;
        if (null != materialGoodsList && !materialGoodsList.isEmpty()) {
            for (MaterialGoodsWithFactor good : materialGoodsList) {
                Goods g = good.getGoodInfo();
                // Every material id is recorded here, even though only one detail is returned.
                materialGoodIds.add(g.getId());
                // Each material's base quantity is the main base quantity times
                // materialGoodsFactor, divided by mainGoodsFactor. The division keeps 4 decimals
                // (HALF_EVEN) and the result is then rounded up. Example: 24 × 1 / 6 = 4.0000,
                // which stays 4; 25 × 1 / 6 = 4.1667, which becomes 5.
                g.setBaseQuantity((double) NumberUtils.ceilDouble(BigDecimal.valueOf(baseQuantity).multiply(BigDecimal.valueOf(good.getMaterialGoodsFactor())).divide(BigDecimal.valueOf(good.getMainGoodsFactor()), 4, RoundingMode
                        .HALF_EVEN).doubleValue()));//根据因子重新计算基本单位值
                g.setBack(goods.isBack());
                g.isNeedShowDateSource = false;
                detail = createSaleBillDetailForMaterial(g);
            }
        }
        // Only the detail built for the last material in the list is returned. This is null when
        // the goods have no materials.
        return detail;
    }
}
