package com.calnoren.saas.ui;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.GoodsPricePlanDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.mvp.bill.pushbill.PushBillContract;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.CostAgreementDetail;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.PromotionGoods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.service.AddGoodsDialog;
import com.calnoren.saas.service.AddGoodsDialogForPromotion;
import com.calnoren.saas.service.AddOrModForCostAgreementDetail;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushBillDetailActivity extends BaseActivity implements View.OnClickListener, PushBillContract.View {
    private int billType = Constants.BillType.PUSH.getValue();
    private int intentType = -1;
    private AccountDao accountDao;
    private List<SaleBillDetail> listSaleBillDetails;
    private Map<String, Double> goodsMap = new HashMap<>();
    private String defaultAccountName;
    private Long defaultAccountID;
    private String defaultAccountType;
    private String defaultPreOrderAccountName;
    private Long defaultPreOrderAccountID;
    private String defaultPreOrderAccountType;
    @BindView(R.id.tv_hh)
    TextView hh;
    @BindView(R.id.hh_tv)
    TextView hhTv;
    private SaleBillDetailDao saleBillDetailDao;
    private GoodsPricePlanDao goodsPricePlanDao;
    private ConsumerDao consumerDao;
    @BindView(R.id.et_goods_search)
    EditText goodsSearch;
    @BindView(R.id.listView)
    ListView listView;
    private SaleBill saleBill;
    private PushBillContract.PresenterInterface mPresenter;
    TextView seCustomer;
    TextView tvSelectck;
    SaleBillDetail saleBillDetailTmp = null;

    View footerView = null;

    @Override
    public boolean doAddGood(SalePromotionDetail pDetail, Goods good, Double quantity, String remark, String unitId, Double origPrice, Double realPrice) {
        doAddGood(pDetail, good, quantity, remark, null, unitId, origPrice, realPrice, null);
        return true;
    }

    @Override
    public boolean doAddGood(SalePromotionDetail pDetail, Goods good, Double quantity, String remark, String dateRemark, String unitId, Double origPrice, Double realPrice) {
        doAddGood(pDetail, good, quantity, remark, dateRemark, unitId, origPrice, realPrice, null);
        return true;
    }

    @Override
    public boolean doAddGood(SalePromotionDetail pDetail, Goods good, Double quantity, String remark, String dateRemark, String unitId, Double origPrice, Double realPrice, List<GoodsTasteDetail> goodsTasteDetails) {
        Long detailAttachmentNum = mPresenter.getNewDetailAttachmentNum();
        SaleBillDetail.GoodState goodState = SaleBillDetail.GoodState.SALE;
        String warehouseId = tvSelectck.getTag() != null ? tvSelectck.getTag().toString() : null;
        saleBillDetailTmp = new SaleBillDetail();
        saleBillDetailTmp.setSalePromotionDetail(pDetail);
        saleBillDetailTmp.setpDetail(pDetail);
        // The warehouse tag must hold a numeric id before any goods are added; a missing or
        // non-numeric tag makes Long.valueOf throw here, before anything is added to the bill.
        saleBillDetailTmp.setWarehouseId(Long.valueOf(warehouseId));
        saleBillDetailTmp.setGoodState(goodState.getValue(), billType);
        saleBillDetailTmp.setProductionDateState(good.getProductionDateState());
        saleBillDetailTmp.setGoodsId(good.getId());// 原商品ID
        saleBillDetailTmp.setGoodsName(good.getName());

        saleBillDetailTmp.setQuantity(quantity);
        saleBillDetailTmp.setPkgUnitName(good.getPkgUnitName());
        saleBillDetailTmp.setBaseUnitName(good.getBaseUnitName());

        //保质期设置
        if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
            //保质期参数设置
            saleBillDetailTmp.setSpecifyDateOpt(good.getSpecifyDateOpt());
            saleBillDetailTmp.setSpecifyDateValue(good.getSpecifyDateValue());
            saleBillDetailTmp.setAcceptAdjust(good.getAcceptAdjust());
        } else {
            //设置默认值，或本身为空
            saleBillDetailTmp.setSpecifyDateOpt(null);
            saleBillDetailTmp.setSpecifyDateValue(null);
            saleBillDetailTmp.setAcceptAdjust(null);
        }


        saleBillDetailTmp.setPkgWholesale(good.getPkgWholesale());
        saleBillDetailTmp.setBaseWholesale(good.getBaseWholesale());
        saleBillDetailTmp.setBarcode(good.getBaseBarcode());
        saleBillDetailTmp.setUnitFactor(good.getUnitFactor());
        saleBillDetailTmp.setRemark(remark);
        saleBillDetailTmp.setDateRemark(dateRemark);

        saleBillDetailTmp.setBaseBarcode(good.getBaseBarcode());
        saleBillDetailTmp.setPkgBarcode(good.getPkgBarcode());

        // The unit id prefix picks the unit: "P" is the package unit, "M" the middle unit and "B"
        // the base unit with factor 1. Any other prefix leaves the current factor, unit name and
        // original price unset, and a null unitId throws here.
        if (unitId.startsWith("P")) {
            saleBillDetailTmp.setCurrUnitFactor(good.getUnitFactor());
            saleBillDetailTmp.setCurrUnitName(good.getPkgUnitName());
            // When the company setting is 1, the reference price is the unit's original price;
            // otherwise it is the unit's wholesale price. The discount below is computed against
            // whichever was chosen.
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetailTmp.setOrigPrice(good.getPkgOrigPrice());
            } else {
                saleBillDetailTmp.setOrigPrice(good.getPkgWholesale());
            }
        } else if (unitId.startsWith("M")) {
            saleBillDetailTmp.setCurrUnitFactor(good.getMidUnitFactor());
            saleBillDetailTmp.setCurrUnitName(good.getMidUnitName());
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetailTmp.setOrigPrice(good.getMidOrigPrice());
            } else {
                saleBillDetailTmp.setOrigPrice(good.getMidWholesale());
            }
        } else if (unitId.startsWith("B")) {
            saleBillDetailTmp.setCurrUnitFactor(1.0);
            saleBillDetailTmp.setCurrUnitName(good.getBaseUnitName());
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetailTmp.setOrigPrice(good.getBaseOrigPrice());
            } else {
                saleBillDetailTmp.setOrigPrice(good.getBaseWholesale());
            }
        }
        saleBillDetailTmp.setCurrUnitId(unitId);
        saleBillDetailTmp.setCurrUnitFactorName(good.getUnitFactorName());

        saleBillDetailTmp.setRealPrice(realPrice);
        saleBillDetailTmp.setIsBack(0);
        // The line amount is quantity times the entered real price, for example 3 × 2.50 = 7.50.
        // Both values are unboxed, so a null quantity or real price throws here.
        double subAmount = saleBillDetailTmp.getQuantity() * saleBillDetailTmp.getRealPrice();
        saleBillDetailTmp.setSubAmount(subAmount);
        saleBillDetailTmp.setCostPrice(good.getCostPrice());// 商品成本价

        if (goodsTasteDetails != null) {
            saleBillDetailTmp.setGoodsTasteDetail(goodsTasteDetails);
        }
        saleBillDetailTmp.setDiscount(CommonService.getDiscount(saleBillDetailTmp.getOrigPrice(), saleBillDetailTmp.getRealPrice()));
        // 预订单信息要清空
        if (saleBillDetailTmp.getIsBack() == null || saleBillDetailTmp.getIsBack() == 0) {
            saleBillDetailTmp.setPreOrderBillId(null);
            saleBillDetailTmp.setPreOrderBillDetailId(null);
            saleBillDetailTmp.setPreOrderBillNo(null);
        }
        saleBillDetailTmp.setDetailAttachmentNum(detailAttachmentNum);
        // The line joins the in-memory list first and is then persisted, so totals and duplicate
        // checks see it even before the bill itself is saved in doAddGoodAfter.
        listSaleBillDetails.add(saleBillDetailTmp);
        insertOrReplaceSaleBillDetail(saleBillDetailTmp);
        return true;
    }

    @Override
    public boolean doAddSalePromotionDetail(SalePromotionDetail pDetail) {
        // This relies on saleBillDetailTmp holding the line created by the most recent doAddGood
        // call. Calling it before any good has been added throws, because the field starts as
        // null.
        pDetail.setDetailAttachmentNum(saleBillDetailTmp.getDetailAttachmentNum());
        pDetail.setBillId(saleBillDetailTmp.getId());
        pDetail.setBillNo(saleBillDetailTmp.getBillNo());
        saleBill.getPromotionDetails().add(pDetail);
        return true;
    }

    @Override
    public boolean doAddGoodAfter(AlertDialog alertDialog) {
        goToButtom();
        countAmmount();
        alertDialog.dismiss();
        insertOrReplaceSaleBill();
        goodsSearch.setText("");
        doLoadTotalquantity();
        return true;
    }

    @Override
    public void setProductionDateOnAddPromotion(String productionDate) {
        if (saleBillDetailTmp != null) {
            saleBillDetailTmp.setProductionDate(productionDate);
        }
    }

    @Override
    public void updateProductionDateOnAddPromotion() {
        Log.i("PushBillDetailActivity", "not need update");
    }

    // 依次为列表中的商品弹出添加对话框，关闭后继续处理下一个
    private void initAddGoodsDialogForOrder(final List<Goods> goodsList) {
        if (goodsList == null || goodsList.size() == 0) {
            goodsSearch.requestFocus();
            KeyBoardUtils.openKeybord(goodsSearch, this);
            return;
        }

        Object o = goodsList.remove(0);
        if (o == null) {
            return;
        }
        Goods good = (Goods) o;
        // The customer tag must already hold a numeric id, otherwise Long.valueOf throws before
        // any dialog is shown.
        Long customerId = Long.valueOf(seCustomer.getTag().toString());
        Consumer consumer = consumerDao.queryById(customerId);
        AddGoodsDialog ad = new AddGoodsDialog(this, good, goodsMap, saleBillDetailDao, consumer, goodsPricePlanDao);
        String stockId = tvSelectck.getTag() != null ? tvSelectck.getTag().toString() : "";
        // A tag of "0" means no warehouse is selected, so no stock name is passed. The id itself
        // is still passed, and an empty string is used when there is no tag.
        if (tvSelectck.getTag() != null && !"0".equals(tvSelectck.getTag().toString())) { //仓库信息
            String stockName = tvSelectck.getText().toString();
            ad.setStockName(stockName);
        }
        ad.setWarehouseId(stockId);
        ad.setGoodsId(String.valueOf(good.getId()));
        ad.setOrderBillId(saleBill.getOrderBillId());
        ad.setPreOrderStock(getGoodsPreOrderStock(good));
        AlertDialog alertDialog = ad.initAddGoodsDialog(1, good.getPkgUnitName(), good.getBaseUnitName()
                , good.getMidUnitName(), billType, intentType, null);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initAddGoodsDialogForOrder(goodsList);
                        initUnApproveDetailS();
                    }
                }, 500);
            }
        });
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (SaleBillService.getInstance().isDuplicatedGood(good.getId(), listSaleBillDetails)) {
                    showToast(R.string.msg_duplicatedGood);
                }
            }
        });
        try {
            // If showing fails, the exception is only logged. The dismiss listener then never
            // fires, so the remaining goods in the list are not offered.
            alertDialog.show();
        } catch (Exception e) {
            Log.e("PushBillDetailActivity", "error = " + e.getMessage());
        }
        // Input focus goes to the package quantity when the good has a package unit, and to the
        // smallest-unit quantity otherwise.
        if (!StringUtils.isEmpty(good.getPkgUnitName())) {
            KeyBoardUtils.openKeybord(ad.getEtMaxNum(), this);
            ad.getEtMaxNum().requestFocus();
        } else {
            KeyBoardUtils.openKeybord(ad.getEtMinNum(), this);
            ad.getEtMinNum().requestFocus();
        }
    }

    // 依次为费用协议明细或促销商品弹出添加对话框，关闭后继续处理下一个
    private void initAddGoodsDialogForPresentDialog(final List<Object> goodsList) {

        if (goodsList == null || goodsList.size() == 0) {
            return;
        }

        Object o = goodsList.remove(0);//每次移除第一个

        if (o == null) {
            return;
        }

        Long customerId = Long.valueOf(seCustomer.getTag().toString());
        String stockId = tvSelectck.getTag() != null ? tvSelectck.getTag().toString() : null;
        // The lookup result is not used. Only the customer tag parse above can stop this method
        // early.
        consumerDao.queryById(customerId);

        AlertDialog alertDialog = null;

        // The type test is an exact class match, so subclasses of either type are skipped without
        // opening a dialog, and the rest of the list is then left unprocessed.
        if (o.getClass().equals(CostAgreementDetail.class)) {
            try {
                CostAgreementDetail costAgreementDetail = (CostAgreementDetail) o;
                AddOrModForCostAgreementDetail dialogUtil = AddOrModForCostAgreementDetail.getInstance(this);
                // A null warehouse tag makes Long.valueOf throw here. The exception is caught and
                // logged, and the chain stops at this item.
                alertDialog = dialogUtil.createAddDialog(costAgreementDetail, Long.valueOf(stockId), billType, saleBill.getOrderBillId(), intentType);
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initAddGoodsDialogForPresentDialog(goodsList);
                                initUnApproveDetailS();
                            }
                        }, 500);
                    }
                });
                alertDialog.show();
            } catch (Exception e) {
                Log.e("PushBillDetailActivity", "error = " + e.getMessage());
            }
        } else if (o.getClass().equals(PromotionGoods.class)) {
            PromotionGoods promotionGoods = (PromotionGoods) o;
            if (promotionGoods == null) {
                return;
            }

            AddGoodsDialogForPromotion ad = new AddGoodsDialogForPromotion(this, promotionGoods, stockId, billType, saleBill.getOrderBillId(), intentType);
            alertDialog = ad.initAddGoodsDialog();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initAddGoodsDialogForPresentDialog(goodsList);
                            initUnApproveDetailS();
                        }
                    }, 500);
                }
            });
            try {
                alertDialog.show();
            } catch (Exception e) {
                Log.e("PushBillDetailActivity", "error = " + e.getMessage());
            }
        }
    }

    private void doLoadTotalquantity() {
        doLoadTotalquantity(SaleBillService.getInstance().getTotalQuantity(listSaleBillDetails));
    }

    private void doLoadTotalquantity(String totalquantity) {
        if (saleBill == null || listView == null) {
            return;
        }
        // The footer view is inflated once and reused. It is attached only while the list has rows
        // and there is no footer yet, which prevents duplicate footers, and it is removed when the
        // list is empty.
        if (footerView == null) {// 底部多出来一行显示商品的总品种，数量总量
            footerView = LayoutInflater.from(this).inflate(R.layout.list_salebill_item_footer, null);
        }
        if (listSaleBillDetails != null && listSaleBillDetails.size() > 0) {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
            int length = listSaleBillDetails.size();
            StringBuffer totalquantityInfo = new StringBuffer();
            // The footer shows the number of lines, counted as rows rather than distinct goods,
            // together with the total quantity string.
            totalquantityInfo.append(getString(R.string.lable_totalquantity, String.valueOf(length), totalquantity));

            ((TextView) footerView.findViewById(R.id.salebilldetail_totalquantity)).setText(totalquantityInfo.toString());
        } else {
            ((TextView) footerView.findViewById(R.id.salebilldetail_totalquantity)).setText("");
            listView.removeFooterView(footerView);
        }
    }

    /**
     * Only lines with isBack equal to 1 and a non-null amount are summed. The labels are made
     * visible and cleared first, so when the sum is zero or negative they stay visible but empty.
     */
    private void countPreOrderAmount() {// 预付账款金额展示

        if (hhTv.getVisibility() == View.GONE) {
            hhTv.setVisibility(View.VISIBLE);
        }
        if (hh.getVisibility() == View.GONE) {
            hh.setVisibility(View.VISIBLE);
        }
        hh.setText(null);
        hhTv.setText(null);

        // The previous account tags are cleared so a stale account is not kept when no default
        // pre-order account exists.
        hh.setTag(R.id.PAY_ACCOUNT_ID, null);
        hh.setTag(R.id.PAY_ACCOUNT_TYPE, null);

        double sum = 0;
        if (listSaleBillDetails != null && !listSaleBillDetails.isEmpty()) {
            for (SaleBillDetail billDetail : listSaleBillDetails) {
                if (billDetail.getSubAmount() != null
                        && Integer.valueOf(1).equals(billDetail.getIsBack())) {
                    sum = sum + billDetail.getSubAmount();
                }
            }
        }
        if (sum <= 0) {
            return;
        }

        //获取默认账户名称
        initPreOrderName();
        String accountName = defaultPreOrderAccountName;
        if (StringUtils.isNotEmpty(accountName)) {
            hhTv.setText(accountName + ":");
            hh.setTag(R.id.PAY_ACCOUNT_ID, defaultPreOrderAccountID);
            hh.setTag(R.id.PAY_ACCOUNT_TYPE, defaultPreOrderAccountType);
        }
        if (saleBill != null) {
            //预付账款账户
            Account preOrderAccount = accountDao.load(saleBill.getPreOrderAccountId());
            if (preOrderAccount != null) {
                if (StringUtils.isNotEmpty(preOrderAccount.getName())) {
                    hhTv.setText(accountName + ":");
                    accountName = preOrderAccount.getName();
                }
            }
        }

        // The amount is displayed only when some account name was found. Without one, a positive
        // sum still leaves the amount blank.
        if (StringUtils.isNotEmpty(accountName)) {
            hh.setText(Utils.formatMoney(sum));
        }
    }

    /**
     * Caches the default pre-order account. When none exists, the name is set to an empty string,
     * and because an empty name fails the early return, every later call queries the DAO again.
     */
    private void initPreOrderName() {
        if (!StringUtils.isEmpty(defaultPreOrderAccountName)) {
            return;
        }

        if (accountDao == null) {
            return;
        }

        Account account = accountDao.getPreOrderDefaultAccount();//获取默认的预付款账户

        if (account == null) {
            defaultPreOrderAccountName = "";
            defaultPreOrderAccountID = null;
            defaultPreOrderAccountType = null;
        } else {
            defaultPreOrderAccountName = account.getName();//保存账户的名称
            defaultPreOrderAccountID = account.getId();
            defaultPreOrderAccountType = account.getType();
        }
    }

    /**
     * Caches the default cash account the same way. When none exists, only the name is reset to an
     * empty string, and the id and type keep their earlier values.
     */
    private void initCrashName() {
        if (!StringUtils.isEmpty(defaultAccountName)) {
            return;
        }

        if (accountDao == null) {
            return;
        }

        Account account = accountDao.getCashDefaultAccount();
        if (account != null) {
            defaultAccountName = account.getName();
            defaultAccountID = account.getId();
            defaultAccountType = account.getType();
        } else {
            defaultAccountName = "";
        }
    }
}
