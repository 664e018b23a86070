package com.calnoren.saas.ui;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import com.almevio.library.utils.TaskExecutor;
import com.almevio.library.view.widget.PubEmptyView;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.GoodsPricePlanDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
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

public class SaleBillActivity extends BaseActivity implements View.OnClickListener,
        SaleBillContract.View, SaleBillContract.IShareView {
    @BindView(R.id.listView)
    ListView listView;

    private List<SaleBillDetail> listSaleBillDetails;
    private SaleBill saleBill;
    private ConsumerDao consumerDao;
    private AccountDao accountDao;
    private GoodsPricePlanDao goodsPricePlanDao;
    @BindView(R.id.hh_tv)
    TextView hhTv;
    private Long defaultPreOrderAccountID;
    private String defaultPreOrderAccountName;
    private String defaultPreOrderAccountType;
    @BindView(R.id.tv_hh)
    TextView hh;
    private Long defaultAccountID;
    private String defaultAccountName;
    private String defaultAccountType;
    private Map<String, Double> goodsMap = new HashMap<>();
    @BindView(R.id.et_goods_search)
    EditText goodsSearch;
    TextView seCustomer;
    TextView tvSelectck;
    private PubEmptyView mEmptyView;
    private SaleBillContract.PresenterInterface mPresenter;
    private SaleBillDetailDao saleBillDetailDao;
    private int billType = -1;
    private int intentType = -1;
    private SaleBillDetail saleBillDetailTmp = null;
    View footerView = null;//底部view，汇总

    @Override
    public boolean doAddGood(SalePromotionDetail pdetail, Goods goods, Double quantity, String remark, String unitId, Double orgPrice, Double realPrice) {
        doAddGood(pdetail, goods, quantity, remark, null, unitId, orgPrice, realPrice, null);
        return true;
    }

    @Override
    public boolean doAddGood(SalePromotionDetail pdetail, Goods goods, Double quantity, String remark, String dateRemark, String unitId, Double orgPrice, Double realPrice) {
        doAddGood(pdetail, goods, quantity, remark, dateRemark, unitId, orgPrice, realPrice, null);
        return true;
    }

    @Override
    public boolean doAddGood(SalePromotionDetail pdetail, Goods goods, Double quantity, String remark, String dateRemark, String unitId, Double orgPrice, Double realPrice, List<GoodsTasteDetail> listGoodsTasteDetail) {
        // The attachment number is taken before the detail is built and is stored on the line, and
        // later on its promotion row, so both share it.
        Long detailAttachmentNum = mPresenter.getNewDetailAttachmentNum();
        SaleBillDetail.GoodState goodState = SaleBillDetail.GoodState.SALE;
        String warehouseId = null;
        if (tvSelectck.getTag() != null) {
            warehouseId = tvSelectck.getTag().toString();
        }
        saleBillDetailTmp = new SaleBillDetail();
        changeGoodsToSaleBillDetail(goods, saleBillDetailTmp);
        saleBillDetailTmp.setGuidePrice(pdetail.getGuidePrice());
        saleBillDetailTmp.setPriceDiscountRate(pdetail.getGoodsDiscount());
        saleBillDetailTmp.setSalePromotionDetail(pdetail);

        saleBillDetailTmp.setpDetail(pdetail);

        saleBillDetailTmp.setWarehouseId(Long.valueOf(warehouseId));
        saleBillDetailTmp.setGoodState(goodState.getValue(), billType);
        saleBillDetailTmp.setProductionDateState(goods.getProductionDateState());
        saleBillDetailTmp.setGoodsId(goods.getId());
        saleBillDetailTmp.setGoodsName(goods.getName());
        saleBillDetailTmp.setQuantity(quantity);

        saleBillDetailTmp.setPkgUnitName(goods.getPkgUnitName());
        saleBillDetailTmp.setBaseUnitName(goods.getBaseUnitName());

        // The specify-date fields are copied only when that option applies to this bill type and
        // warehouse; otherwise they are cleared so no stale values get saved.
        if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
            saleBillDetailTmp.setSpecifyDateOpt(goods.getSpecifyDateOpt());
            saleBillDetailTmp.setSpecifyDateValue(goods.getSpecifyDateValue());
            saleBillDetailTmp.setAcceptAdjust(goods.getAcceptAdjust());
        } else {
            saleBillDetailTmp.setSpecifyDateOpt(null);
            saleBillDetailTmp.setSpecifyDateValue(null);
            saleBillDetailTmp.setAcceptAdjust(null);
        }


        saleBillDetailTmp.setPkgWholesale(goods.getPkgWholesale());
        saleBillDetailTmp.setBaseWholesale(goods.getBaseWholesale());

        saleBillDetailTmp.setBarcode(goods.getBaseBarcode());
        saleBillDetailTmp.setUnitFactor(goods.getUnitFactor());
        saleBillDetailTmp.setRemark(remark);


        saleBillDetailTmp.setDateRemark(dateRemark);

        saleBillDetailTmp.setBaseBarcode(goods.getBaseBarcode());
        saleBillDetailTmp.setPkgBarcode(goods.getPkgBarcode());

        saleBillDetailTmp.setOrigPrice(orgPrice);
        // The unit id's first letter selects the unit: P is the package unit, M the middle unit,
        // and B the base unit, whose factor is 1. For any other prefix the current unit factor and
        // name stay unset, while the unit id is still stored.
        if (unitId.startsWith("P")) {
            saleBillDetailTmp.setCurrUnitFactor(goods.getUnitFactor());
            saleBillDetailTmp.setCurrUnitName(goods.getPkgUnitName());
        } else if (unitId.startsWith("M")) {
            saleBillDetailTmp.setCurrUnitFactor(goods.getMidUnitFactor());
            saleBillDetailTmp.setCurrUnitName(goods.getMidUnitName());
        } else if (unitId.startsWith("B")) {
            saleBillDetailTmp.setCurrUnitFactor(1d);
            saleBillDetailTmp.setCurrUnitName(goods.getBaseUnitName());
        }
        saleBillDetailTmp.setCurrUnitId(unitId);
        saleBillDetailTmp.setCurrUnitFactorName(goods.getUnitFactorName());

        saleBillDetailTmp.setRealPrice(realPrice);

        saleBillDetailTmp.setIsBack(0);
        // The line amount is quantity times the real price, with no discount applied here; for
        // example 3 units at 12.5 give 37.5.
        double subAmount = saleBillDetailTmp.getQuantity() * saleBillDetailTmp.getRealPrice();
        saleBillDetailTmp.setSubAmount(subAmount);
        saleBillDetailTmp.setCostPrice(goods.getCostPrice());
        if (listGoodsTasteDetail != null) {
            saleBillDetailTmp.setGoodsTasteDetail(listGoodsTasteDetail);
        }


        saleBillDetailTmp.setDiscount(CommonService.getDiscount(saleBillDetailTmp.getOrigPrice(), saleBillDetailTmp.getRealPrice()));

        // isBack was set to 0 just above, so this branch always runs here and a newly added line
        // never carries a pre-order bill link.
        if (saleBillDetailTmp.getIsBack() == null || saleBillDetailTmp.getIsBack() == 0) {
            saleBillDetailTmp.setPreOrderBillId(null);
            saleBillDetailTmp.setPreOrderBillDetailId(null);
            saleBillDetailTmp.setPreOrderBillNo(null);
        }

        saleBillDetailTmp.setDetailAttachmentNum(detailAttachmentNum);
        listSaleBillDetails.add(saleBillDetailTmp);
        insertOrReplaceSaleBillDetail(saleBillDetailTmp);

        return true;
    }

    @Override
    public boolean doAddSalePromotionDetail(SalePromotionDetail salePromotionDetail) {
        // Relies on saleBillDetailTmp having been set by the doAddGood call just before, so the
        // promotion row takes that sale line's attachment number, bill id and bill number; calling
        // this first would leave nothing to link it to.
        salePromotionDetail.setDetailAttachmentNum(saleBillDetailTmp.getDetailAttachmentNum());
        salePromotionDetail.setBillId(saleBillDetailTmp.getId());
        salePromotionDetail.setBillNo(saleBillDetailTmp.getBillNo());
        insertOrReplaceSalePromotionDetail(salePromotionDetail);
        saleBill.getPromotionDetails().add(salePromotionDetail);
        return true;
    }

    /**
     * After a goods item is added, the list scrolls to the bottom and the totals are recounted
     * before the dialog closes and the bill is saved. Then the search field is cleared and the
     * footer total is refreshed.
     */
    @Override
    public boolean doAddGoodAfter(AlertDialog dialog) {
        scrollToBottom();
        countAmmount();
        dialog.dismiss();
        insertOrReplaceSaleBill();
        clearSearchInput();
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
        // In bill summary mode the production date stays on the in-memory line only and is not
        // written to the database. Update errors are ignored.
        if (isBillSummary()) {
            return;
        }
        try {
            if (saleBillDetailTmp != null) {
                saleBillDetailDao.update(saleBillDetailTmp);
            }
        } catch (Exception e) {

        }
    }

    private void initAddGoodsDialogForOrder(final List<Goods> goodsList) {
        // The chain ends when the list is empty: material prices are loaded and focus returns to
        // the search field with the keyboard open.
        if (goodsList == null || goodsList.size() == 0) {
            doLoadMaterialGoodsPrice();
            goodsSearch.requestFocus();
            KeyBoardUtils.openKeybord(goodsSearch, this);
            return;
        }
        // Each call takes the first goods item off the shared list. When a dialog closes, the
        // dismiss listener calls this method again with what is left, so the dialogs open one
        // after another until the list is empty.
        Goods goods = goodsList.remove(0);
        if (goods == null || seCustomer.getTag() == null) return;

        Long consumerId = Long.valueOf(seCustomer.getTag().toString());
        Consumer consumer = consumerDao.queryById(consumerId);

        AddGoodsDialog dialog = new AddGoodsDialog(this, goods, goodsMap, saleBillDetailDao, consumer, goodsPricePlanDao);
        String whrhouseId = "";

        if (tvSelectck.getTag() != null) whrhouseId = tvSelectck.getTag().toString();
        // A warehouse tag of "0" means no specific stock is chosen, so no stock name is shown in
        // the dialog.
        if (tvSelectck.getTag() != null && !"0".equals(tvSelectck.getTag().toString())) {
            dialog.setStockName(tvSelectck.getText().toString());
        }
        dialog.isNeedShowDateSource = isNeedShowDateSource();
        dialog.setWarehouseId(whrhouseId);
        dialog.setGoodsId(String.valueOf(goods.getId()));
        dialog.setOrderBillId(saleBill.getOrderBillId());
        dialog.setPreOrderStock(getGoodsPreOrderStock(goods));

        AlertDialog alertDialog = dialog.initAddGoodsDialog(1, goods.getPkgUnitName(), goods.getBaseUnitName(), goods.getMidUnitName(), billType, intentType, null);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The next dialog opens 500 ms after the current one closes, on the main thread,
                // rather than inside the dismiss callback.
                TaskExecutor.mainThread(new Runnable() {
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
                // This only shows a warning when the goods is already on the bill; adding it again
                // is still allowed.
                if (SaleBillService.getInstance().isDuplicatedGood(goods.getId(), listSaleBillDetails)) {
                    showToast(R.string.msg_duplicatedGood);
                }
            }
        });
        try {
            alertDialog.show();
        } catch (Exception e) {
            Log.e("SaleBillActivity", "error = " + e.getMessage());
        }

        // When the goods has no package unit, focus goes to the minimum-unit quantity field;
        // otherwise it goes to the package quantity field.
        if (StringUtils.isEmpty(goods.getPkgUnitName())) {
            KeyBoardUtils.openKeybord(dialog.getEtMinNum(), this);
            dialog.getEtMinNum().requestFocus();
        } else {
            KeyBoardUtils.openKeybord(dialog.getEtMaxNum(), this);
            dialog.getEtMaxNum().requestFocus();
        }
    }

    /**
     * This works the same way as the order-goods chain. Each closed dialog opens the next queued
     * item, and the chain stops at an empty list or a null item.
     */
    private void initAddGoodsDialogForPresentDialog(final List<Object> goodsList) {
        if (goodsList == null) {
            return;
        }
        if (goodsList.size() == 0) {
            return;
        }
        Object object = goodsList.remove(0);
        if (object == null) {
            return;
        }
        Long consumerId = Long.valueOf(seCustomer.getTag().toString());
        String whrhouseId = null;

        if (tvSelectck.getTag() != null) whrhouseId = tvSelectck.getTag().toString();
        consumerDao.queryById(consumerId);
        // The check compares exact classes, so subclasses of CostAgreementDetail or PromotionGoods
        // match neither branch, and such items are skipped without opening a dialog.
        if (object.getClass().equals(CostAgreementDetail.class)) {
            try {
                //费用合同
                CostAgreementDetail costAgreementDetail = (CostAgreementDetail) object;
                printOpLog("添加费用合同->" + costAgreementDetail.getGoodsName());
                AddOrModForCostAgreementDetail agreementDetail = AddOrModForCostAgreementDetail.getInstance(this);
                AlertDialog alertDialog = agreementDetail.createAddDialog(costAgreementDetail,
                        Long.valueOf(whrhouseId), billType, saleBill.getOrderBillId(), intentType);

                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        TaskExecutor.mainThread(() -> {
                            initAddGoodsDialogForPresentDialog(goodsList);
                            initUnApproveDetailS();
                        }, 500);
                    }
                });
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (object.getClass().equals(PromotionGoods.class)) {
            //促销商品
            PromotionGoods goods = (PromotionGoods) object;
            printOpLog("添加促销商品->" + goods.getName());
            AlertDialog alertDialog = new AddGoodsDialogForPromotion(this, goods, whrhouseId, billType, saleBill.getOrderBillId(), intentType).initAddGoodsDialog();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    TaskExecutor.mainThread(() -> {
                        initAddGoodsDialogForPresentDialog(goodsList);
                        initUnApproveDetailS();
                    }, 500);
                }
            });
            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doLoadTotalquantity() {
        doLoadTotalquantity(SaleBillService.getInstance().getTotalQuantity(listSaleBillDetails));
    }

    /**
     * 显示或隐藏列表底部的汇总行和空视图
     */
    private void doLoadTotalquantity(String totalQuantityStr) {
        if (saleBill == null || listView == null) {
            return;
        }
        // The footer view is inflated once and then reused, so later calls only add or remove that
        // same view.
        if (footerView == null) {
            footerView = LayoutInflater.from(this).inflate(R.layout.list_salebill_item_footer, null);
        }
        if (mEmptyView == null) {
            mEmptyView = (PubEmptyView) findViewById(R.id.pub_empty_view);
        }
        if (listSaleBillDetails != null && listSaleBillDetails.size() > 0) {
            // The footer is added only when there is none yet, so repeated refreshes do not stack
            // several summary rows.
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
            int size = listSaleBillDetails.size();
            StringBuffer buffer = new StringBuffer()
                    .append(getString(R.string.lable_totalquantity, String.valueOf(size), totalQuantityStr));
            ((TextView) footerView.findViewById(R.id.salebilldetail_totalquantity)).setText(buffer.toString());
            mEmptyView.setVisibility(View.GONE);
        } else {
            listView.removeFooterView(footerView);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void countPreOrderAmount() {
        // The pre-order rows are always made visible and cleared first, so values from an earlier
        // count never stay on screen.
        if (hhTv.getVisibility() == View.GONE) {
            hhTv.setVisibility(View.VISIBLE);
        }
        if (hh.getVisibility() == View.GONE) {
            hh.setVisibility(View.VISIBLE);
        }

        hh.setText(null);
        hhTv.setText(null);
        hh.setTag(R.id.PAY_ACCOUNT_ID, null);
        hh.setTag(R.id.PAY_ACCOUNT_TYPE, null);
        double amount = 0D;
        if (listSaleBillDetails != null && !listSaleBillDetails.isEmpty()) {
            SaleBillDetail billDetail = null;
            for (int i = 0; i < listSaleBillDetails.size(); i++) {
                billDetail = listSaleBillDetails.get(i);
                if (billDetail.getSubAmount() == null) continue;

                // Only lines with isBack equal to 1 count toward the pre-order amount. Lines with
                // a null amount are skipped.
                if (Integer.valueOf(1).equals(billDetail.getIsBack())) {
                    amount += billDetail.getSubAmount();
                }
            }
        }
        // The account label and amount are filled in only when the total is positive; at zero or
        // below, the cleared fields stay empty.
        if (amount > 0) {
            //默认账户
            initPreOrderName();
            String defaultName = this.defaultPreOrderAccountName;
            if (StringUtils.isNotEmpty(defaultName)) {
                hhTv.setText(defaultName + ":");
                hh.setTag(R.id.PAY_ACCOUNT_ID, defaultPreOrderAccountID);
                hh.setTag(R.id.PAY_ACCOUNT_TYPE, defaultPreOrderAccountType);
            }
            //预约金账号
            if (saleBill != null) {
                // The bill's own pre-order account, if it loads and has a name, replaces the
                // default account for both the label and the tags.
                Account account = accountDao.load(saleBill.getPreOrderAccountId());
                if (account != null && StringUtils.isNotEmpty(account.getName())) {
                    hhTv.setText(account.getName() + ":");
                    hh.setTag(R.id.PAY_ACCOUNT_ID, saleBill.getPreOrderAccountId());
                    hh.setTag(R.id.PAY_ACCOUNT_TYPE, account.getType());
                    defaultName = account.getName();
                }
            }

            // The amount is shown only when some account name was found, so an amount never
            // appears without its account label.
            if (StringUtils.isNotEmpty(defaultName)) {
                hh.setText(Utils.formatMoney(amount));
            }
        }
    }

    private void initPreOrderName() {
        // The default is looked up only while the cached name is empty. A missing account caches
        // an empty name, so the lookup is tried again on the next call.
        if (!StringUtils.isEmpty(defaultPreOrderAccountName)) {
            return;
        }
        if (accountDao == null) {
            return;
        }
        Account account = accountDao.getPreOrderDefaultAccount();
        if (account == null) {
            defaultPreOrderAccountName = "";
            defaultPreOrderAccountID = null;
            defaultPreOrderAccountType = null;
        } else {
            defaultPreOrderAccountName = account.getName();
            defaultPreOrderAccountID = account.getId();
            defaultPreOrderAccountType = account.getType();
        }
    }

    private void initCrashName() {
        if (!StringUtils.isEmpty(defaultAccountName)) {
            return;
        }
        if (accountDao == null) {
            return;
        }
        // If no default cash account exists, only the name is reset to empty; the ID and type keep
        // whatever values they had.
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
