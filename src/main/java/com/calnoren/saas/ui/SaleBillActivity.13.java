package com.calnoren.saas.ui;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.pojo.CompanyConfig;
import com.calnoren.saas.pojo.GoodsStock;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsStockReq;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.service.TopGoodsCacheManager;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.TitlePopup;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleBillActivity extends BaseActivity implements View.OnClickListener, SaleBillContract.View, SaleBillContract.IShareView {

    @BindView(R.id.navbar_left_btn )
    TextView                        navbar_left_btn;
     TextView                        tvSelectck;
     TextView                        seCustomer;

    private int                     billType            = -1;
    private int                     intentType          = -1;
    private boolean                 isSupportModify     = true;
    private boolean                 isFirstTip          = true;
    private SaleBill                saleBill;
    private List<SaleBillDetail>    listSaleBillDetails;
    private ConsumerDao             consumerDao;
    private SaleBillAdaptor         adapter;
    private Gson                    gson;
    private SaleBillDao             saleBillDao;
    private TitlePopup              titlePopup;
    private String typeChain;

    private Map billStatus = new HashMap();

    private void addRemarkMenu() {
        // The remark menu is offered only for normal and returned bills.
        if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.REJECTED.getValue()) {
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_add_remark), R.drawable.icon_item_remark));
        }
    }

    private void addPrintMenu() {
        int popupCount = titlePopup.getItemCount();
        if (popupCount > 0) {
            // Print is added only if it is not already the last menu item, so repeated calls do
            // not add it twice.
            if (!getString(R.string.text_print).equals(titlePopup.getAction(popupCount - 1).mTitle)) {
                titlePopup.addAction(new ActionItem(this, getString(R.string.text_print), R.drawable.icon_item_print));
            }
        } else {
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_print), R.drawable.icon_item_print));
        }
    }

    /**
     * 根据公司配置，把客户小票传递选项添加到菜单
     */
    private void addTicketPassMenu() {
        CompanyConfig companyConfig = AppCache.getInstance().getCompanyConfig();
        // The ticket option also requires the bill to be a summary.
        if (companyConfig != null && companyConfig.isOpenTicketon() && isBillSummary()) {
            if (titlePopup != null) {
                titlePopup.addAction(new ActionItem(this, getString(R.string.ticket_pass), R.drawable.ticket_pass));
            }
        }
    }

    private String addGoodsSource   = null;
    private String addGoodsSourceId = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The consumer id is read after a half-second delay rather than right away; this branch
        // skips all later result handling.
        if (requestCode == 101) {
            navbar_left_btn.postDelayed(new Runnable() {

                @Override
                public void run() {
                    doWhetherShowPush(saleBill.getConsumerId());
                }
            }, 500);
            return;
        }

        if (data != null && 1001 == requestCode && resultCode == 1002) {
            boolean needClear = data.getBooleanExtra("needClear", false);
            // With lines already on the bill, a consumer change first rechecks prices for the new
            // consumer; the change is applied only on result 6000 or 6002, and 6001 only shows an
            // error.
            if (needClear && !listSaleBillDetails.isEmpty()) {
                Long updatedConsumerId = Utils.parseLong(data.getStringExtra("id")); //新的客户ID
                int billTye = billType;
                String docType = BillService.getInstance().getDocTypeFromBillType(billTye);
                //核对新客户的售价
                BillService.getInstance().showDialogOnChangeConsumer(updatedConsumerId, getPriceType(), docType, listSaleBillDetails, adapter, new MyHandler() {
                    @Override
                    public void onHandleMessage(Message msg) {
                        switch (msg.what) {
                            case 6001:
                                showToast(R.string.error_changeConsumer_refreshPrice);
                                break;
                            case 6000:
                            case 6002:
                                handleOnChangeConsumer(data);
                                // The detail list is written back before it is cleared for the new
                                // consumer.
                                SaleBillService.getInstance().updateSaleBillDetailList(listSaleBillDetails);
                                doClearOnConsumerChange();
                                break;
                        }
                    }
                }, this);


            } else {
                handleOnChangeConsumer(data);
            }
        }

        initUnApproveDetailS();
        //获取预订单明细
        if (data != null && 1003 == requestCode && resultCode == 1018) {
            LoadCache();
            String goodsInfos = data.getStringExtra("json");
            typeChain = data.getStringExtra("typeChain");//订单类型
            List<Goods> goodsList = gson.fromJson(goodsInfos, new TypeToken<List<Goods>>() {
            }.getType());

            initAddGoodsDialogForOrder(goodsList);
            createSaleBill();
        }

        if (data != null && 1003 == requestCode && resultCode == 1015) {
            LoadCache();
            // The present goods arrive through the shared temporary list, which is emptied right
            // away so they are not used again.
            List<Object> tmpList = AppCache.getInstance().tmpList;
            AppCache.getInstance().tmpList = null;

            initAddGoodsDialogForPresentDialog(tmpList);
            createSaleBill();
        }

        // This branch reads extras from the result intent without checking it for null.
        if (29999 == resultCode) {
            String goodsInfos = data.getStringExtra("selectedIdJson");
            // The pay-new selection applies only when that menu item was the last one chosen.
            String popItemSelect = (String) billStatus.get(Constants.Bill.STATUS_MENU_SELECTED);
            if (StringUtils.isNotEmpty(popItemSelect) && getString(R.string.text_pay_new).equals(popItemSelect)) {
                load_payNew(goodsInfos);
            }
        }

        if (CameraHelper.isScanResult(requestCode, resultCode)) {
            String code = CameraHelper.getScanResult(data);
            if (code != null) {
                createSaleBill();
                searchGoodsByScan(code);
            }
        }

        // 加载购买数量
        doLoadTotalquantity();

        // Any of these three result codes prints and closes the screen.
        if (requestCode == 153) {
            if (resultCode == 16
                    || resultCode == 32
                    || resultCode == 48) {
                autoPrintAndFinish();
            }


        } else if (requestCode == 10001) {
            doGetAccountMoney(false);
        }

    }

    private synchronized void handleOnChangeConsumer(Intent data) {
        String customerId = data.getStringExtra("id");
        String customerName = data.getStringExtra("name");
        printOpLog("change new consumer->name:" + customerName + ",id:" + customerId);
        seCustomer.setTag(customerId);
        seCustomer.setText(customerName);

        String settleId = data.getStringExtra("settleId");//结算客户ID
        String settleName = data.getStringExtra("settleName");
        refreshSettleConsumerInfo(Utils.parseLong(settleId), settleName);
        printOpLog("用户选择的客户对应的settleId:" + settleId + " settleName:" + settleName);
        // 客户预订单
        getConsumerPreOrder();
        // 赠品
        getPresentGoodsData();
        // 历史结余, 表头刷新
        doGetAccountMoney(false);

        alertConsumerShowRemark();
        LoadCache();
        createSaleBill();
        // 开单时选择客户后，保存一次
        insertOrReplaceSaleBill();

        //客户切换，重置结算方式
        setSettleMethodOnChangeConsumer();



        //推送菜单先移除，有推送权限时重新判断是否显示
        if (titlePopup.getAction(getString(R.string.text_push)) != null) {
            titlePopup.removeAction(titlePopup.getAction(getString(R.string.text_push)));
        }
        if (navbar_left_btn.getVisibility() == View.VISIBLE) {
            navbar_left_btn.setVisibility(View.GONE);
        }
        if (RightManger.getInstance(this).hasPushRight(true)) {
            doWhetherShowPush(getConsumerId());
        }
    }

    private void alertConsumerShowRemark() {
        // 客户显示备注
        if (saleBill != null && !saleBill.getState().equals(Constants.BillState.DRAFT.getValue())) {
            return;
        }
        long cId = getConsumerId();
        Consumer comsumer = consumerDao.load(cId);
        // The first call only arms the tip, so the remark is not shown for the consumer loaded
        // when the screen opens.
        if (comsumer != null && !isFirstTip) {
            showToast(comsumer.getShowRemark());
        }
        isFirstTip = false;
    }

    List<OrderGoods> preOrderStockListForBigConsumer = null;
    /**
     * 获取货品关联的预订单商品，只有大客户才有
     */
    private OrderGoods getGoodsPreOrderStock(Goods goods) {
        Long preBillDetailId = goods.getPreOrderBillDetailId();
        Long preBillId = goods.getPreOrderBillId();
        Long goodsId = goods.getId();
        // When the parent state equals 2, the goods are matched to pre-order stock through the
        // parent id instead of their own id.
        if (goods.getParentState() != null && goods.getParentState().equals(2)) {
            goodsId = goods.getParentId();
        }
        boolean isValidOrderInfo = true;
        // Any missing pre-order id makes the goods match nothing, so null is returned.
        if (preBillDetailId == null || goodsId == null || preBillId == null) {
            isValidOrderInfo = false;
        }
        OrderGoods preOrderGoods = null;
        if (isValidOrderInfo && preOrderStockListForBigConsumer != null && preOrderStockListForBigConsumer.size() > 0) {
            for (OrderGoods goodsStock : preOrderStockListForBigConsumer) {
                if (goodsStock.getPreOrderBillDetailId().equals(preBillDetailId) && goodsStock.getPreOrderBillId().equals(preBillId) && goodsStock.getGoodsId().equals(goodsId)) {
                    preOrderGoods = goodsStock;
                    break;
                }
            }
        }
        return preOrderGoods;
    }
    /**
     * Goods ids must both be present and equal; the production date is compared only when both
     * sides have one.
     */
    private boolean isEquals(GoodsStock goodsStock, SaleBillDetail detail) {
        if (goodsStock.getGoodsId() == null || detail.getGoodsId() == null) {
            return false;
        } else if (goodsStock.getGoodsId().longValue() != detail.getGoodsId().longValue()) {
            return false;
        }

        if (goodsStock.getProductionDate() != null && detail.getProductionDate() != null) {
            return goodsStock.getProductionDate().equals(detail.getProductionDate());
        }

        return true;
    }

    /**
     * 检测商品库存
     */
    public void preCheckStock() {
        //退货开单不判断库存
        if (billType == Constants.BillType.REJECTED.getValue())
            return;
        if (saleBill == null || !isSupportModify || listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
            return;
        } else if (!SaleBillService.getInstance().isNegativeStock(billType, getWarehouseId())) {
            for (SaleBillDetail detail : listSaleBillDetails) {
                if (detail.isOverStock()) {
                    detail.setOverStock(false);
                }
            }
            adapter.notifyDataSetChanged();
            return;
        }

        // An empty storage id is sent when no warehouse is chosen.
        String storageId = tvSelectck.getTag() != null ? tvSelectck.getTag().toString() : "";

        //在判断负库存之前，更新一遍未审核的商品列表
        initUnApproveDetailS();
        GoodsStockReq req = SaleBillService.getInstance().createGoodsStockReq(storageId, DataValue.UNAPPROVE_BILLDETAILS, billType == Constants.BillType.ORDER.getValue() ? true : false);
        // 没有商品则不获取库存
        if (req.getGoods().isEmpty()) {
            return;
        }

        CommonService.getInstance().getGoodsStock(new CommonHandler(billType) {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 14) {
                    @SuppressWarnings("unchecked")
                    List<GoodsStock> stocks = (List<GoodsStock>) msg.obj;

                    // 如果没有库存信息,或库存信息为空,停止判断
                    if (stocks == null || stocks.isEmpty()) {
                        return;
                    }

                    Map<String, Double> stockMap = SaleBillService.transStockToMap(stocks);
                    // Totals are keyed by goods id and production date, so two lines for the same
                    // goods and date are compared as one combined quantity.
                    Map<String, Double> singleMap = SaleBillService.transSaleBillDetailToMap(listSaleBillDetails);

                    // 逐条判断
                    for (SaleBillDetail detail : listSaleBillDetails) {
                        // Lines without a goods id and returned-goods lines are never checked
                        // against stock.
                        if (detail.getGoodsId() == null || detail.getGoodState() != null
                                && detail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()) {//退货单不比较，不提示超库存
                            continue;
                        }

                        String key = SaleBillService.getKeyByIdAndDate(detail.getGoodsId(), detail.getProductionDate());
                        // Goods the stock reply does not mention are treated as within stock, and
                        // any earlier over-stock flag is cleared.
                        if (!stockMap.containsKey(key)) {
                            detail.setOverStock(false);
                            continue;
                        }

                        Double stockNum = stockMap.get(key);
                        Double singleNum = singleMap.get(key);
                        // A stock of zero or a missing stock entry always marks the line as over
                        // stock, whatever the quantity on the bill.
                        if (stockNum == null || stockNum == 0) {
                            detail.setOverStock(true);
                        } else if (singleNum == null) {
                            // 单据中无此商品数量时保持原状态
                        } else {
                            // Flags the line only when the bill total for this goods and date
                            // exceeds stock, e.g. stock 10 and bill total 12 marks it, while 10
                            // against 10 does not.
                            detail.setOverStock(NumberUtils.compareDouble(stockNum, singleNum) < 0);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }

                removeMessages(msg.what, msg.obj);
            }
        }, req, saleBill.getOrderBillId(), intentType, billType);
    }

    private void validateStock() {
        String storageId = tvSelectck.getTag() != null ? tvSelectck.getTag().toString() : "";
        if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
            save();
            return;
        }


        // Returns without saving when the taste check fails.
        if (!checkTastesInCloud()) return;

        initUnApproveDetailS();
        GoodsStockReq req = SaleBillService.getInstance().createGoodsStockReq(storageId, DataValue.UNAPPROVE_BILLDETAILS, billType == Constants.BillType.ORDER.getValue());
        // 没有商品则不获取库存
        if (req.getGoods().isEmpty()) {
            save();
            return;
        }

        showProgressDialog();
        CommonService.getInstance().getGoodsStock(new CommonHandler(billType) {

            @Override
            public void handleMessage(Message msg) {
                dismissProgressDialog();

                switch (msg.what) {
                    case 14:// 获取库存信息成功
                        @SuppressWarnings("unchecked")
                        List<GoodsStock> stocks = (List<GoodsStock>) msg.obj;//后台返回

                        // 如果没有库存信息,或库存信息为空,停止判断
                        if (stocks == null || stocks.isEmpty()) {
                            save();
                            break;
                        }

                        // 判断是否有商品超库存
                        if (SaleBillService.getInstance().isOverStock(stocks, getWarehouseId(), billType)) {
                            showOverStockDialog();
                        } else {
                            save();
                        }
                        break;
                    // If the stock lookup fails, the bill is saved anyway unless negative stock is
                    // disallowed; in that case offline commit is refused.
                    case Integer.MIN_VALUE:// 获取库存信息失败

                        if (SaleBillService.getInstance().isNegativeStock(billType, getWarehouseId())) {
                            showToast(R.string.net_error_not_support_offine_commit_bill, true);
                        } else {
                            save();
                        }
                        break;
                    // When negative stock is disallowed, this reply only shows the server's
                    // message and the bill is not saved.
                    case 15:
                        if (SaleBillService.getInstance().isNegativeStock(billType, getWarehouseId())) {
                            Bundle reqTasteBundle = msg.getData();
                            if (reqTasteBundle != null && StringUtils.isNotEmpty(reqTasteBundle.getString("info"))) {
                                String errInfo = reqTasteBundle.getString("info");
                                showToast(errInfo);
                            }
                        } else {
                            save();
                        }
                        break;
                    // Any other reply code falls through to saving the bill.
                    default:
                        save();
                        break;
                }

                // Clears queued messages of the same kind so one request is not handled twice.
                removeMessages(msg.what, msg.obj);
            }
        }, req, saleBill.getOrderBillId(), intentType, billType);
    }

    private void showOverStockDialog() {
        // No toast or recheck once the screen is closing.
        if (isFinishing())
            return;

        showToast(R.string.tips_some_goods_no_stock);
        preCheckStock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideKeyboardOnListScrolling();
        // A stale draft closes the screen before goods are added, so nothing is written over a
        // newer stored state.
        if (isBillStateError()) {
            finish();
            return;
        }

        // Goods chosen on another screen are passed back through this shared field; it is cleared
        // after use so the same goods are not added again on the next resume.
        if (DataValue.submitGoods != null) {
            createSaleBill();
            printOpLog("添加商品->" + saleBill.getBillNo() + ",一次添加:" + DataValue.submitGoods.size());
            for (Goods goods : DataValue.submitGoods) {
                doAddGoodNew(goods, false);
            }
            addDetailTracking(addGoodsSource, addGoodsSourceId, Utils.getDateTime(), DataValue.submitGoods.size());
            // The add source is kept only for this one batch of added goods.
            addGoodsSource = null;
            addGoodsSourceId = null;
            doLoadMaterialGoodsPrice();
            countAmmount();
            insertOrReplaceSaleBill();
            doLoadTotalquantity();
            scrollToBottom();
            clearSearchInput();
        }

        DataValue.submitGoods = null;
        initUnApproveDetailS();
    }

    /**
     * The bill is treated as stale when the stored state for this local id has moved past the
     * draft state held in memory, for example after it was submitted elsewhere.
     */
    private boolean isBillStateError() {
        if (saleBill != null && saleBill.getLid() != null && saleBill.getState() != null
                && saleBill.getState() == Constants.BillState.DRAFT.getValue()) {
            int saleBillState = saleBillDao.getSateByLid(saleBill.getLid());
            if (saleBillState > saleBill.getState()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The shared copy is always dropped first, so an empty bill leaves it null rather than holding
     * old lines.
     */
    private void initUnApproveDetailS() {
        clearUnApproveDetailS();
        if (listSaleBillDetails != null && !listSaleBillDetails.isEmpty()) {
            // A deep copy keeps later edits to the bill lines from changing the snapshot used for
            // stock requests.
            DataValue.UNAPPROVE_BILLDETAILS = Utils.deepCopy(listSaleBillDetails);
        }
    }

    private void clearUnApproveDetailS() {
        if (DataValue.UNAPPROVE_BILLDETAILS != null) {
            DataValue.UNAPPROVE_BILLDETAILS.clear();
            DataValue.UNAPPROVE_BILLDETAILS = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared unapproved-detail copy is cleared so it does not outlive this screen.
        clearUnApproveDetailS();
        unRegisterRefreshPreOrderEvent();
        TopGoodsCacheManager.getInstance().remove(Constants.getType(billType));
    }

    /**
     * 设置物料相关的属性
     */
    private void changeGoodsToSaleBillDetail(Goods goods, SaleBillDetail saleBillDetail) {
        saleBillDetail.productionDateSource = goods.productionDateSource;//生产日期来源
        saleBillDetail.setParentId(goods.getParentId());
    }

    /**
     * 设置物料相关的属性
     */
    private void changeGoodsToSaleBillDetail(Goods goods, SaleBillDetail saleBillDetail, String maxNumStr, String midNumStr, String minNumStr) {
        // Empty unit strings become null, which skips that unit's discount and guide price below.
        Double maxNum = StringUtils.isEmpty(maxNumStr) ? null : Double.parseDouble(maxNumStr);
        Double midNum = StringUtils.isEmpty(midNumStr) ? null : Double.parseDouble(midNumStr);
        Double minNum = StringUtils.isEmpty(minNumStr) ? null : Double.parseDouble(minNumStr);
        changeGoodsToSaleBillDetail(goods, saleBillDetail, maxNum, midNum, minNum);
    }

    /**
     * 设置物料相关的属性
     */
    private void changeGoodsToSaleBillDetail(Goods goods, SaleBillDetail saleBillDetail, Double maxNum, Double midNum, Double minNum) {
        //设置物料相关的属性
        changeGoodsToSaleBillDetail(goods, saleBillDetail);
        Double guidePrice = null;//建议售价

        Double maxDiscount = goods.getPkgDiscount();
        Double midDiscount = goods.getMidDiscount();
        Double minDiscount = goods.getBaseDiscount();
        Double maxGuidePrice = goods.getPkgGuidePrice();
        Double midGuidePrice = goods.getMidGuidePrice();
        Double minGuidePrice = goods.getBaseGuidePrice();

        //如果当前的是大包，则设置大包的折扣，并且设置大包的建议售价
        if ((saleBillDetail.getCurrUnitId() != null && saleBillDetail.getCurrUnitId().equals(goods.getPkgUnitId())) && maxNum != null) {
            saleBillDetail.setPriceDiscountRate(maxDiscount);
            guidePrice = maxGuidePrice;
            saleBillDetail.setGuidePrice(guidePrice);
        }
        //如果当前的是中包，则设置中包的折扣，并且设置中包的售价
        if ((saleBillDetail.getCurrUnitId() != null && saleBillDetail.getCurrUnitId().equals(goods.getMidUnitId())) && midNum != null) {
            saleBillDetail.setPriceDiscountRate(midDiscount);
            guidePrice = midGuidePrice;
            saleBillDetail.setGuidePrice(guidePrice);
        }
        //如果当前的是小包，则设置小包的折扣，并且设置小包的售价
        if ((saleBillDetail.getCurrUnitId() != null && saleBillDetail.getCurrUnitId().equals(goods.getBaseUnitId())) && minNum != null) {
            saleBillDetail.setPriceDiscountRate(minDiscount);
            guidePrice = minGuidePrice;
            saleBillDetail.setGuidePrice(guidePrice);
        }
    }

}
