package com.calnoren.saas.ui;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.Gson;
import com.almevio.library.view.sheet.DialogChooseView;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.GoodsPricePlanDao;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.dao.SalePromotionDetailDao;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.service.CustomDialogSingleton;
import com.calnoren.saas.service.SaleBillService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SaleBillActivity extends BaseActivity
        implements View.OnClickListener, SaleBillContract.View, SaleBillContract.IShareView {

    private CustomDialogSingleton customDialog1;
    private View customDialog1View;

    private EditText viewNum;

    private SaleBillAdaptor adapter;

    private Gson gson;

    private Long defaultAccountID;              //默认的现金账号

    private String defaultAccountName;          //默认的现金账号名

    private Long defaultPreOrderAccountID;      //默认的订金账号

    private String defaultPreOrderAccountName;  //默认的订金账号名

    private String defaultAccountType;          //默认的现金账号类型

    private String defaultPreOrderAccountType;  //默认的订金账号类型


    private SaleBillDao saleBillDao;
    private SaleBillDetailDao saleBillDetailDao;
    private WarehouseDao warehouseDao;
    private GoodsDao goodsDao;
    private SalePromotionDetailDao salePromotionDetailDao;
    private GoodsPricePlanDao goodsPricePlanDao;

    private ConsumerDao consumerDao;
    private AccountDao accountDao;

    private SaleBill saleBill; // sale bill
    private List<SaleBillDetail> listSaleBillDetails;

    private int billType = -1;
    private int curModifyPosition = -1;
    SaleBillDetail saleBillDetailTemp = null;

    @BindView(R.id.label_red_envelope)
    TextView labelRedEnvelope;

    @BindView(R.id.label_coupon)
    TextView labelCoupon;

    @BindView(R.id.tv_pay2_lable)
    TextView tvPay2Lable;       //订金或预收账户名



    @BindView(R.id.tv_pay2_num)
    TextView tvPay2Num; //订金或预收金额
    private EditText etPay2Num;

    @BindView(R.id.listView)
    ListView listView;

    // 现金账号
    @BindView(R.id.tv_xianjin)
    TextView xianjin;

    @BindView(R.id.xianjing_tv)
    TextView xianjinTv;

    @BindView(R.id.tv_yh)
    TextView yh;

    private SaleBillContract.PresenterInterface mPresenter;

    @BindView(R.id.tv_red_envelope)
    TextView tvRedEnvelope;

    @BindView(R.id.tv_coupon)
    TextView tvCoupon;

    /**
     * Fills the discount line. For order bills the shown figure excludes red envelope and coupon,
     * which get their own rows; e.g. 10.00 total discount with 3.00 red envelope and 2.00 coupon
     * shows 5.00.
     */
    private void showDiscountInfo() {
        // 订单交货类型时显示的是(红包折扣+优惠券+自由折扣):
        if (billType != Constants.BillType.ORDER.getValue()) {
            if (saleBill.getNowDiscountAmount() != null && saleBill.getNowDiscountAmount() != 0) {
                yh.setText(NumberUtils.formatMin2(saleBill.getNowDiscountAmount()));
            } else {
                yh.setText("0.00");
            }
        } else {
            // A null discount counts as 0, but red envelope and coupon amounts are unboxed
            // directly, so they must not be null on order bills.
            double discountAmount = saleBill.getNowDiscountAmount() == null ? 0 : saleBill.getNowDiscountAmount();
            discountAmount = discountAmount - saleBill.getUseRedEnvelopeAmount()
                    - saleBill.getCouponAmount();
            if (discountAmount != 0) {
                yh.setText(NumberUtils.formatMin2(discountAmount));
            } else {
                yh.setText("0.00");
            }
            // Red envelope and coupon rows are shown only for a positive amount; otherwise they
            // are hidden and reset to "0.00".
            if (saleBill.getUseRedEnvelopeAmount() > 0) {
                labelRedEnvelope.setVisibility(View.VISIBLE);
                tvRedEnvelope.setVisibility(View.VISIBLE);
                tvRedEnvelope.setText(NumberUtils.formatMin2(saleBill.getUseRedEnvelopeAmount()));
            } else {
                labelRedEnvelope.setVisibility(View.GONE);
                tvRedEnvelope.setVisibility(View.GONE);
                tvRedEnvelope.setText("0.00");
            }

            if (saleBill.getCouponAmount() > 0) {
                labelCoupon.setVisibility(View.VISIBLE);
                tvCoupon.setVisibility(View.VISIBLE);
                tvCoupon.setText(NumberUtils.formatMin2WithSeparator(saleBill.getCouponAmount()));
            } else {
                labelCoupon.setVisibility(View.GONE);
                tvCoupon.setVisibility(View.GONE);
                tvCoupon.setText("0.00");
            }
        }
    }

    /**
     * Selects and scrolls to the last row after a line is added, then re-runs the stock check for
     * the new list.
     */
    private void scrollToBottom() {
        adapter.setSelectItem(listView.getCount() - 1);
        adapter.notifyDataSetChanged();
        //实现最下面item自动到可视位置
        listView.setSelection(listView.getCount());

        preCheckStock();
    }

    TextView seCustomer;
    private void initDao() {
        DaoSession daoSession = DaoSessionUtil.getDaoSession();
        saleBillDao = daoSession.getSaleBillDao();
        saleBillDetailDao = daoSession.getSaleBillDetailDao();
        warehouseDao = daoSession.getWarehouseDao();
        accountDao = daoSession.getAccountDao();
        goodsDao = daoSession.getGoodsDao();
        salePromotionDetailDao = daoSession.getSalePromotionDetailDao();

        //默认的现金账号
        Account defaultAccount = accountDao.getCashDefaultAccount();
        if (defaultAccount != null) {
            defaultAccountName = defaultAccount.getName();
            defaultAccountID = defaultAccount.getId();
            defaultAccountType = defaultAccount.getType();
        }
        //默认的订金账号
        Account defaultPreOrderAccount = accountDao.getPreOrderDefaultAccount();
        if (defaultPreOrderAccount != null) {
            defaultPreOrderAccountName = defaultPreOrderAccount.getName();
            defaultPreOrderAccountID = defaultPreOrderAccount.getId();
            defaultPreOrderAccountType = defaultPreOrderAccount.getType();
        } else {
            defaultPreOrderAccountName = "";
            defaultPreOrderAccountID = null;
            defaultPreOrderAccountType = null;
        }
        goodsPricePlanDao = daoSession.getGoodsPricePlanDao();
        consumerDao = daoSession.getConsumerDao();
    }

    public void setEditTextReadOnly(TextView view, boolean readOnly) {
        if (view instanceof EditText) {
            if (readOnly) {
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
     * 是否是预订单
     * */
    private boolean isPreOrder(OrderGoods orderGoods) {
        // A line counts as pre-ordered only on normal or order bills and only while its order
        // goods still have a positive left quantity.
        if ((billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.ORDER.getValue())
                && orderGoods != null && orderGoods.getLeftQuantity() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public GoodsDao getGoodsDao() {
        return goodsDao;
    }

    @Override
    public SaleBillContract.PresenterInterface getmPresenter() {
        return mPresenter;
    }

    /**
     * Refreshes the list before saving the changed line, then recomputes totals and quantities
     * from the saved state.
     */
    public void doModGood(SaleBillDetail saleBillDetail) {
        adapter.notifyDataSetChanged();
        // 检查商品库存
        preCheckStock();
        insertOrReplaceSaleBillDetail(saleBillDetail);
        countAmmount();
        doLoadTotalquantity();
    }

    /**
     * Deletes the line at curModifyPosition; -1 means no line is selected and nothing happens.
     */
    private void doDelGood() {
        if (curModifyPosition == -1) {
            return;
        }
        // An empty list or a position equal to the size means the list and the selection are out
        // of step; the screen is closed so it reloads rather than deleting the wrong row.
        if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()
                || listSaleBillDetails.size() == curModifyPosition) {
            String machineInfo = "删除商品->明细行数据异常,需要关闭界面重新加载";
            printOpLog(machineInfo);
            showToast("明细行数据删除异常,请尝试重新打开界面");
            finish();
            return;
        }
        SaleBillDetail saleBillDetail = listSaleBillDetails.get(curModifyPosition);
        if(saleBillDetail == null){
            return;
        }
        Long detail_lid = saleBillDetail.getLid();
        String machineInfo = "删除商品->" + saleBillDetail.getGoodsName() + "," + saleBillDetail.getBillNo();
        printOpLog(machineInfo);
        // The stored line is deleted before the in-memory row, then the selection is cleared,
        // since the index no longer points at the same row.
        deleteSaleBillDetail(detail_lid);
        listSaleBillDetails.remove(curModifyPosition);

        adapter.setSelectItem(null);
        adapter.notifyDataSetChanged();
        preCheckStock();
        // Pre-order amount is recomputed before the bill total, and the bill is saved only after
        // both are updated.
        countPreOrderAmount();
        // 重新计算金额
        countAmmount();
        insertOrReplaceSaleBill();

        doLoadTotalquantity();
    }

    /**
     * Builds a JSON list of remaining ordered quantities for goods marked pre-ordered on this
     * bill; returns null when either list is null or empty.
     */
    private String findOrderGoods(List<OrderGoods> listOrderGoods) {
        // 用于存储销售单中预订商品的id
        Map<Long, Integer> mapGoods = new HashMap<>();

        List<OrderGoods> listOrderGoods2 = null;
        String orderGoodsInfo = null;

        // 销售单明细和订单商品都不为空
        if (listSaleBillDetails != null && listSaleBillDetails.size() > 0 && listOrderGoods != null
                && listOrderGoods.size() > 0) {
            for (int i = 0; i < listSaleBillDetails.size(); i++) {
                // 预订标记为true
                if (listSaleBillDetails.get(i).isPreOrder()) {
                    Long goodsId = listSaleBillDetails.get(i).getGoodsId();
                    // Each goods id is handled once, however many pre-ordered lines it has.
                    if (!mapGoods.containsKey(goodsId)) {
                        mapGoods.put(goodsId, 1);
                    }
                }
            }

            Map<Long, Boolean> tempMap = new HashMap<>();
            listOrderGoods2 = new ArrayList<>();
            for (Long goodsId : mapGoods.keySet()) {
                Goods goods = goodsDao.load(goodsId);
                OrderGoods orderGoods = new OrderGoods();
                orderGoods.setLeftQuantity(0.0);
                for (OrderGoods element : listOrderGoods) {
                    // Order goods match either on the same goods id or on this goods' parent id,
                    // and their left quantities are summed.
                    if (goodsId.equals(element.getGoodsId())
                            || (goods.getParentId() != null && goods.getParentId().equals(element.getGoodsId()))) {
                        orderGoods.setGoodsName(element.getGoodsName());
                        orderGoods.setGoodsId(element.getGoodsId());
                        orderGoods.setLeftQuantity(Utils.addTwoDouble(orderGoods.getLeftQuantity(), element.getLeftQuantity()));
                    }
                }
                // 按商品单位换算剩余数量用于显示
                String leftQuantity = Utils.parseQuantityWithUnit(orderGoods.getLeftQuantity(), goods.getUnitFactor(), goods.getMidUnitFactor(),
                        goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());
                orderGoods.setDisplayLeftQuantity(leftQuantity);
                // Two bill goods sharing one parent map to the same order goods id; only the first
                // is added so the parent is not listed twice.
                if (tempMap.get(orderGoods.getGoodsId()) != null && tempMap.get(orderGoods.getGoodsId())) {
                    continue;
                }
                tempMap.put(orderGoods.getGoodsId(), true);
                listOrderGoods2.add(orderGoods);
            }
            orderGoodsInfo = gson.toJson(listOrderGoods2);
        }
        return orderGoodsInfo;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        KeyboardUtils.hideSoftInput(this);
        return super.dispatchTouchEvent(ev);
    }



    /**
     * 找到同一个组的赠品明细
     */
    private List<SaleBillDetail> getPromotionDetailsByAttachmentNum(List<SaleBillDetail> details, SaleBillDetail temp) {
        List<SaleBillDetail> promotionDetails = new ArrayList<>();
        if (details == null || details.isEmpty()) {
            return promotionDetails;
        }
        if (temp == null) {
            return promotionDetails;
        }
        if (temp.getpDetail() == null) {
            return promotionDetails;
        }
        if (temp.getpDetail().getPromotionSeq() == null) {
            return promotionDetails;
        }
        for (SaleBillDetail billDetail : details) {
            if (billDetail.getpDetail() == null) {
                continue;
            }
            if (billDetail.getpDetail().getPromotionSeq() == null) {
                continue;
            }
            if (billDetail.getpDetail().getPromotionSeq().equals(temp.getpDetail().getPromotionSeq())) {
                promotionDetails.add(billDetail);
            }
        }
        return promotionDetails;
    }

    private void showDelSalebillDetailDialogForLongPress() {
        DialogHelper.showDialog(this, getString(R.string.msg_del_salebill_detail_long_press),
                new DialogChooseView.ClickListener() {

            @Override
            public void onClick(DialogChooseView dialogChooseView) {
                deletePromotionGoods();
            }
        });
    }

    /**
     * Removes a whole promotion group starting from the long-pressed line in saleBillDetailTemp,
     * which must be set beforehand.
     */
    private void deletePromotionGoods() {
        SaleBillDetail temp = saleBillDetailTemp;
        Long detailAttachmentNum = temp.getDetailAttachmentNum();

        // Summary bills edit only the in-memory list; temp is removed separately in case it
        // carries no promotion sequence.
        if (isBillSummary()) {
            List<SaleBillDetail> deleteDetails = getPromotionDetailsByAttachmentNum(listSaleBillDetails,
                    temp);
            listSaleBillDetails.removeAll(deleteDetails);
            if (listSaleBillDetails.contains(temp)) {
                listSaleBillDetails.remove(temp);
            }
            adapter.setDataList(listSaleBillDetails);
            adapter.notifyDataSetChanged();
            preCheckStock();
            countPreOrderAmount();
            countAmmount();
            doLoadTotalquantity();
        } else {
            // Otherwise the stored promotion details are deleted first, and their returned ids
            // drive deletion of the matching stored lines before the list is reloaded from the
            // database.
            List<Long> saleBillDetailIndex = salePromotionDetailDao.deleteByDetailAttachmentNum(detailAttachmentNum);
            if (saleBillDetailIndex != null && saleBillDetailIndex.size() > 0) {
                saleBillDetailDao.deleteByDetailAttachmentNum(saleBillDetailIndex);

                List<SaleBillDetail> saleBillDetails = saleBillDetailDao.loadByLbillId(saleBill.getLid());
                listSaleBillDetails = saleBillDetails;
                adapter.setDataList(saleBillDetails);
                adapter.notifyDataSetChanged();
                preCheckStock();
                countPreOrderAmount();
                countAmmount();
                doLoadTotalquantity();
            } else if(isBillDeliverUnSignOrder()){
                SalePromotionDetail promotion = saleBillDetailTemp.getSalePromotionDetail();
                if(promotion == null){
                    return;
                }
                Long tempPromotionSeq = promotion.getPromotionSeq();
                List<Long> removeAttachmentNum = new ArrayList<>();
                // With a promotion sequence, every line of that sequence is gathered; without one,
                // only temp's own attachment number is used.
                if (tempPromotionSeq != null) {
                    List<SaleBillDetail> list = listSaleBillDetails;
                    for(SaleBillDetail saleBillDetail : list){
                        SalePromotionDetail billDetailPromotion = saleBillDetail.getSalePromotionDetail();
                        if(billDetailPromotion != null && billDetailPromotion.getPromotionSeq() != null
                                && billDetailPromotion.getPromotionSeq() == tempPromotionSeq.longValue()){
                            removeAttachmentNum.add(Long.valueOf(billDetailPromotion.getDetailAttachmentNum()));
                        }
                    }
                }else{
                    Long attachmentNum = saleBillDetailTemp.getDetailAttachmentNum();
                    if (attachmentNum != null) {
                        removeAttachmentNum.add(Long.valueOf(attachmentNum));
                    }
                }
                if(removeAttachmentNum.isEmpty()){
                    return;
                }
                // Promotion details are removed from the bill as well as the lines, so both lists
                // stay matched by attachment number.
                Iterator<SalePromotionDetail> salePromotionDetailIterator = saleBill.getPromotionDetails().iterator();
                while(salePromotionDetailIterator.hasNext()){
                    SalePromotionDetail salePromotionDetailRemove = salePromotionDetailIterator.next();
                    if(removeAttachmentNum.contains(Long.valueOf(salePromotionDetailRemove.getDetailAttachmentNum()))) {
                        salePromotionDetailIterator.remove();
                    }
                }
                Iterator<SaleBillDetail> saleBillDetailIterator = listSaleBillDetails.iterator();
                while (saleBillDetailIterator.hasNext()) {
                    SaleBillDetail saleBillDetailRemove = saleBillDetailIterator.next();
                    if(removeAttachmentNum.contains(Long.valueOf(saleBillDetailRemove.getDetailAttachmentNum()))) {
                        saleBillDetailIterator.remove();
                    }
                }

                adapter.setDataList(listSaleBillDetails);
                adapter.notifyDataSetChanged();
                preCheckStock();
                countPreOrderAmount();
                countAmmount();
                doLoadTotalquantity();
            }
        }
    }

    /**
     * Asks for confirmation before deleting the selected line; cancel only closes the dialog.
     */
    private void showDelSalebillDetailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                SaleBillActivity.this);
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                doDelGood();
            }
        });
        AlertDialog create = builder.create();
        create.setMessage(getString(R.string.msg_del_salebill_detail));
        create.show();
        // 修改取消 确定按钮颜色
        create.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
        create.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
    }

    /**
     * Clears the pay account id and type stored as view tags on both pay fields.
     */
    private void removeAccountInfo() {
        xianjin.setTag(R.id.PAY_ACCOUNT_ID, null);
        xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, null);
        tvPay2Num.setTag(R.id.PAY_ACCOUNT_ID, null);
        tvPay2Num.setTag(R.id.PAY_ACCOUNT_TYPE, null);
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        initPayDialog();
        initDebtDialog();
        initDiscountDialog();
        initRemarkDialog();
        initAddRemarkDialog();
        initSelectGoodDialog();
    }

    /**
     * 收款DIALOG
     */
    private void initPayDialog() {

        customDialog1View = LayoutInflater.from(this).inflate(
                R.layout.salebill_pay, null);

        LinearLayout llPay1 = customDialog1View.findViewById(R.id.ll_pay1);
        final LinearLayout llPay2 = customDialog1View.findViewById(R.id.ll_pay2);

        this.viewNum = customDialog1View.findViewById(R.id.et_num);
        this.etPay2Num = customDialog1View.findViewById(R.id.et_pay2_num);



        setPayInputType();
        // 收款金额输入框
        customDialog1 = new CustomDialogSingleton(this,
                R.string.text_input_pay_amount, customDialog1View,
                new CustomDialogSingleton.OnClickclistener() {

                    @Override
                    public void onClick(View view, AlertDialog dig) {
                        // Payment needs a customer first: a null, empty or "0" customer tag blocks
                        // it.
                        if (seCustomer.getTag() == null
                                || StringUtils.isEmpty(seCustomer.getTag().toString())
                                || "0".equals(seCustomer.getTag().toString())) {
                            showToast(R.string.msg_salebill_error1);
                            return;
                        }
                        // Each visible amount field must be filled; hidden fields are not checked.
                        if (llPay1.getVisibility() == View.VISIBLE && TextUtils.isEmpty(viewNum.getText())) {
                            showToast(R.string.text_input_amount);
                            return;
                        }
                        if (llPay2.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etPay2Num.getText())) {
                            showToast(R.string.text_input_amount);
                            return;
                        }

                        // Order bills drop any previously chosen account tags before recomputing
                        // pay values from the dialog.
                        if(billType == Constants.BillType.ORDER.getValue()) {
                            removeAccountInfo();
                            setPayAccounValueInOrder();
                        }else{
                            setPayAccounValueInNoneOrder();
                        }
                        // Totals are updated before the dialog closes and the bill is saved
                        // afterward.
                        changeVal(0);
                        dig.dismiss();
                        insertOrReplaceSaleBill();

                    }
                });
        // Button -3 is the neutral button; it opens account selection instead of confirming.
        customDialog1.initCustomDialog().setButton(-3, getString(R.string.text_button_mod_pay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 选择账号
                gotoSelectPayAccountActivity();
            }
        });
    }

    private void setPayAccountName(){
        // Order bills that are not paid online take their pay name from the service; others show
        // the bill's pay account name, falling back to "现金".
        if (billType == Constants.BillType.ORDER.getValue() && !isOnlinePay()) {
            SaleBillService.getInstance().setPayNameOnOrderBill(xianjinTv);
        }else{
            String name = saleBill.getPay1AccountName();
            if (StringUtils.isEmpty(name)) {
                name = "现金";
            }
            xianjinTv.setText(getString(R.string.lable_pay, name));
        }
    }

    private void setPayAccounValueInOrder() {
        TextView label = customDialog1View.findViewById(R.id.tv_pay1_label);
        // The deposit label reuses the dialog's first pay label text.
        tvPay2Lable.setText(getString(R.string.lable_pay, label.getText()));
        SaleBillService.getInstance().countPayMoneyOnOrderBill(viewNum, payView);
        tvPay2Lable.setVisibility(View.VISIBLE);
        tvPay2Num.setVisibility(View.VISIBLE);
    }

    private SaleBillService.PayView payView = null;
}
