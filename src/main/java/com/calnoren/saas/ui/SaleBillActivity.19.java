package com.calnoren.saas.ui;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.almevio.library.utils.LiveDataEventBus;
import com.almevio.library.view.sheet.DialogChooseView;
import com.calnoren.common.app.AppCommonManager;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.commons.event.EventValueSelectGoods;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.mvp.bill.PushBillManager;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.MaterialGoodsWithFactor;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import org.json.JSONObject;

public class SaleBillActivity extends BaseActivity
        implements View.OnClickListener, SaleBillContract.View,
        SaleBillContract.IShareView {
    //优惠券金额
    private double checkCouponAmount;
    //优惠券编号
    private Long checkCouponId;
    //优惠券名称
    private String checkCouponName;
    //优惠券领取编号
    private Long checkCouponReceiveId;
    private SaleBill saleBill;
    private List<SaleBillDetail> listSaleBillDetails;

    private GoodsDao goodsDao;
    private ConsumerDao consumerDao;
    @BindView(R.id.et_goods_search)
    EditText goodsSearch;
    TextView mSettleCustomerTv;
    LinearLayout mSettleInfoLayout;
    private int billType = -1;
    // 物料商品id
    private List<Long> materialGoodIds = new ArrayList<>();

    /**
     * 处理优惠券和红包的变化
     */
    private void handleNewCouponAndRedEnvelope(final int type, boolean currCouponHasChanged, boolean currRedEnvelopeHasChanged, final double currRedEnvelopeAmount) {
        // A zero resource id means there is nothing to confirm, so the bill goes straight to
        // approval without a dialog.
        int tipResId = getTipResId(type, currCouponHasChanged, currRedEnvelopeHasChanged);
        if (tipResId == 0) {
            approve(type);
            return;
        }
        String tip = getString(tipResId);

        final StringBuffer message = new StringBuffer(tip);
        // A blank line separates the tip from the amount breakdown, and it is added only when some
        // amount changed.
        if (currCouponHasChanged || currRedEnvelopeHasChanged) {
            message.append("\n");
            message.append("\n");
        }

        double originCouponAmount = saleBill.getCouponAmount();
        final double newCouponAmount;
        if (currCouponHasChanged) {
            message.append("优惠券抵扣：¥");
            // NaN is shown as 0 here, but the confirm handler still stores checkCouponAmount as it
            // is.
            newCouponAmount = Double.isNaN(checkCouponAmount) ? 0 : checkCouponAmount;
            message.append(NumberUtils.formatMax4Min2(newCouponAmount));
            message.append("\n");
        } else {
            newCouponAmount = originCouponAmount;
        }

        double originRedEnvelopeAmount = saleBill.getUseRedEnvelopeAmount();
        final double newRedEnvelopeAmount;
        if (currRedEnvelopeHasChanged) {
            message.append("红包抵扣：¥");
            newRedEnvelopeAmount = Double.isNaN(currRedEnvelopeAmount) ? 0 : currRedEnvelopeAmount;
            message.append(NumberUtils.formatMax4Min2(newRedEnvelopeAmount));
            message.append("\n");
        } else {
            newRedEnvelopeAmount = originRedEnvelopeAmount;
        }
        double originBillToBePaid = saleBill.getLeftAmount();
        // Positive when the bill's stored coupon plus red envelope exceed the new ones, so less
        // deduction raises the amount due. Example: old 10 + 5, new 8 + 0 gives a difference of 7,
        // and a due amount of 100 becomes 107.
        double diffCouponAmount = saleBill.getCouponAmount() + saleBill.getUseRedEnvelopeAmount() - newCouponAmount - newRedEnvelopeAmount;
        double newBillToBePaid = originBillToBePaid + diffCouponAmount;

        message.append("待支付：¥");
        message.append(NumberUtils.formatMax4Min2(newBillToBePaid));
        DialogHelper.showDialog(this, message.toString(), new DialogChooseView.ClickListener() {
            @Override
            public void onClick(DialogChooseView view) {
                // The discount is recomputed from the stored values before they are overwritten
                // below. Moving this after the coupon setters would subtract the new coupon
                // instead of the old one.
                double originalDiscountAmount = saleBill.getDiscountAmount() - saleBill.getUseRedEnvelopeAmount()
                        - saleBill.getCouponAmount();
                // A null or zero coupon id means the coupon was removed. The old ids are kept in
                // the rm fields before the coupon fields are overwritten with the empty choice.
                if (checkCouponId == null || checkCouponId == 0) {
                    // 如果是取消优惠券，存储优惠id
                    saleBill.setRmCouponId(saleBill.getCouponId());
                    saleBill.setRmCouponReceiveId(saleBill.getCouponReceiveId());
                }
                saleBill.setCouponId(checkCouponId);
                saleBill.setCouponName(checkCouponName);
                saleBill.setCouponReceiveId(checkCouponReceiveId);
                saleBill.setCouponAmount(checkCouponAmount);

                if (currRedEnvelopeHasChanged) {
                    saleBill.setUseRedEnvelopeAmount(currRedEnvelopeAmount);
                }
                // This uses the red envelope amount passed in even when it did not change. When a
                // caller passes an amount that differs from the stored one, the discount and the
                // stored envelope amount can disagree.
                saleBill.setNowDiscountAmount(currRedEnvelopeAmount + originalDiscountAmount + checkCouponAmount);
                saleBill.setDiscountAmount(originalDiscountAmount + currRedEnvelopeAmount + checkCouponAmount);
                showDiscountInfo();
                changeVal(1);
                insertOrReplaceSaleBill();
                approve(type);
            }
        });
    }

    /**
     * 审核或保存订单的操作
     */
    private void approve(final int type) {
        // 判断网络是否连接
        if (!Utils.checkNetWork(this)) {
            showToast("网络异常，请稍后重试");
            return;
        }
        // The request is sent from a deep copy, so the edits below (remarks, dates, cleared
        // promotion details) never touch the rows held by the screen.
        saleBill.setDetails(Utils.deepCopy(listSaleBillDetails));

        // 明细商品不能为空
        if (saleBill.getDetails() == null || saleBill.getDetails().isEmpty()) {
            showToast("单据明细不能为空");
            return;
        }

        // 退货单不需要判断
        if (billType != Constants.BillType.REJECTED.getValue()) {
            // 检查明细价格是否低于最低售价
            SaleBillDetail billDetail = BillService.isUnderCheapestPrice(listSaleBillDetails);
            if (billDetail != null) {
                showToast(getString(R.string.bill_details_priceUndercheapest, billDetail.getGoodsName()));
                return;
            }
        }

        // Start from plain approval. An order bill switches to order approval and is given type 0.
        Api.ACTION act = Api.ACTION.APPROVE_SALEBILL;
        if (billType == Constants.BillType.ORDER.getValue()) {// 订单
            act = Api.ACTION.APPROVE_ORDERSALEBILL;
            saleBill.setType(0);
        }

        // 修改单据
        if (type == 2) {
            act = Api.ACTION.ADDSALEBILL;
            if (billType == Constants.BillType.ORDER.getValue()) {// 订单
                act = Api.ACTION.ADDORDERSALEBILL;
            }
        }

        // 处理单据明细
        if (saleBill.getDetails() != null && !saleBill.getDetails().isEmpty()) {
            for (SaleBillDetail d : saleBill.getDetails()) {
                if (d == null) {
                    continue;
                }

                // A zero-amount row with no remark gets a default remark.
                if (Utils.isZero(d.getSubAmount()) && StringUtils.isEmpty(d.getRemark())) {
                    d.setRemark(getString(R.string.msg_add_product));
                }

                // Rows that require a production date but have none are sent with the epoch date.
                if (d.isNeedCheckGoodsDate() && StringUtils.isEmpty(d.getProductionDate())) {
                    // 商品生产日期为空，默认为"1970-01-01"
                    d.setProductionDate("1970-01-01");
                }

                // 更新明细的其他信息
                updateDetailHttpParams(d);
            }
        }

        // Checked after the details are prepared. A failure stops submission before promotions and
        // accounts are rebuilt.
        if (!checkTastesInCloud()) { // 检查口味在云端是否存在
            return;
        }

        resetPromotionDetails();

        SaleBillService.getInstance().removePromotionDetailsPropertyValue(saleBill.getPromotionDetails());

        saleBill.setAccounts(getPayAccount());

        // 收款账号
        saleBill.setCashAccountId(null);
        saleBill.setCashAmount(null);
        saleBill.setBankAccountId(null);
        saleBill.setBankAmount(null);
        saleBill.setOtherAccountId(null);
        saleBill.setOtherAmount(null);
        saleBill.setPrepayAccountId(null);
        saleBill.setPrepayAmount(null);
        for (Account acc : saleBill.getAccounts()) {
            switch (acc.getType()) {
                case "c":
                    saleBill.setCashAccountId(acc.getId());
                    saleBill.setCashAmount(acc.getAmount());
                    break;
                case "b":
                    saleBill.setBankAccountId(acc.getId());
                    saleBill.setBankAmount(acc.getAmount());
                    break;
                case "pg":
                    saleBill.setPrepayAccountId(acc.getId());
                    saleBill.setPrepayAmount(acc.getAmount());
                    break;
                case "o":
                    saleBill.setOtherAccountId(acc.getId());
                    saleBill.setOtherAmount(acc.getAmount());
                    break;
                default:
                    break;
            }
        }

        HttpUtils.post(act, new AbstractResult(getBaseContext()) {
            @Override
            public void onBefore(Request request) {
                SaleBillActivity.this.showProgressDialog();
            }

            @Override
            public void onAfter() {
                SaleBillActivity.this.dismissProgressDialog();
            }

            @Override
            public void onResponse(ResultRsp resultRsp) {
                String info = resultRsp.getInfo();
                boolean result = resultRsp.isResult();
                if (!result) {
                    SaleBillActivity.this.showToast(info);
                    // When the server rejects the bill, stock is checked again so the screen can
                    // show what blocked it.
                    SaleBillActivity.this.preCheckStock();
                } else {
                    if (type == 2) {
                        SaleBillActivity.this.showToast("修改成功");
                        // On a successful edit this call runs before finishThis, which is also
                        // reached for approvals.
                        SaleBillActivity.this.autoPrintAndFinish();
                    } else {
                        SaleBillActivity.this.showToast("审核成功");
                    }
                    SaleBillActivity.this.finishThis();
                }
            }

            // Transport failures are ignored here, so the user sees only what AbstractResult
            // itself reports.
            @Override
            public void onFailure(Call call, Exception e) {
            }
        }, saleBill);
    }

    /**
     * 重置单据的promotionDetails
     * 1.有附件数量且有promotionDetail的明细，收集其promotionDetail的副本并清空明细上的promotionDetail
     * 2.其余明细清空附件数量
     */
    private void resetPromotionDetails() {
        List<SalePromotionDetail> newPromotionDetails = new ArrayList<>();
        // An empty or missing detail list still leaves the bill with an empty, non-null promotion
        // list.
        if (saleBill.getDetails() == null || saleBill.getDetails().isEmpty()) {
            saleBill.setPromotionDetails(newPromotionDetails);
            return;
        }
        for (SaleBillDetail detail : saleBill.getDetails()) {
            SalePromotionDetail promotionDetail = detail.getpDetail();
            // Rows with no attachment count, a zero count, or no promotion detail have their count
            // cleared to null. Only the other rows give up their promotion detail.
            if (detail.getDetailAttachmentNum() == null || detail.getDetailAttachmentNum() == 0
                    || promotionDetail == null) {
                detail.setDetailAttachmentNum(null);
                continue;
            }
            try {
                // A copy is collected at the bill level and the row's own reference is cleared, so
                // the detail is not sent twice. If cloning fails, that promotion is dropped from
                // the list, but the row is still cleared.
                newPromotionDetails.add(promotionDetail.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            detail.setpDetail(null);
        }
        saleBill.setPromotionDetails(newPromotionDetails);
    }

    /**
     * 设置引导View
     */
    private void initDecorView() {
        // The guide appears only on the bill summary view and only for users with push rights. The
        // label is separate for normal and order bills, so each type is tracked on its own.
        if (!isBillSummary()) {
            return;
        }
        if (!RightManger.getInstance(this).hasPushRight(true)) {
            return;
        }
        GuidePage guidePage = new GuidePage();
        if (billType == Constants.BillType.NORMAL.getValue()) {
            guidePage.setLayoutRes(R.layout.guide_sale_bill_normal, R.id.tv_guide_finish);
            NewbieGuide.with(this).setLabel("SaleBillActivity_Normal").addGuidePage(guidePage).show();
        } else {
            guidePage.setLayoutRes(R.layout.guide_sale_bill_order, R.id.tv_guide_finish);
            NewbieGuide.with(this).setLabel("SaleBillActivity_Order").addGuidePage(guidePage).show();
        }
    }

    private void clearSearchInput() {
        // The text is cleared only when it is non-blank, which avoids firing text listeners when
        // there is nothing to clear.
        if (!TextUtils.isEmpty(goodsSearch.getText().toString().trim())) {
            goodsSearch.setText("");
        }
    }

    /**
     * 创建订单
     */
    private void billCreateTracking(String order_number, String uuid, String start_time) {
        Map<String, String> tracks = getPublicParams();
        tracks.put("billno", order_number);
        tracks.put("uuid", uuid);
        tracks.put("start_time", start_time);
        eventTracking("单据页_创建单据", tracks);
    }

    /**
     * 提交订单
     */
    private void billSubmitTracking(String order_number, String uuid, String submit_time, int goodsNumber) {
        Map<String, String> tracks = getPublicParams();
        tracks.put("billno", order_number);
        tracks.put("uuid", uuid);
        tracks.put("submit_time", submit_time);
        tracks.put("goods_num", String.valueOf(goodsNumber));
        eventTracking("单据页_单据提交", tracks);
    }

    /**
     * 分类检索添加商品
     */
    private void addGoodsTracking(String source, String sourceSort, String sourceStart_time) {
        Map<String, String> tracks = getPublicParams();
        tracks.put("source", source);
        tracks.put("source_id", sourceSort);
        tracks.put("search_starttime", sourceStart_time);
        eventTracking("单据页_分类检索添加商品", tracks);
    }

    private void searchGoodsTracking(String source, String sourceSort, String sourceStart_time, String searchKeywords) {
        Map<String, String> tracks = getPublicParams();
        tracks.put("source", source);
        tracks.put("source_id", sourceSort);
        tracks.put("search_starttime", sourceStart_time);
        tracks.put("keywords", searchKeywords);//搜索关键字
        eventTracking("单据页_关键词检索添加商品", tracks);

        EventTrackHelper.trackBillClick("商品_关键字检索添加", this.billType);
    }

    private void scanGoodsTracking(String source, String sourceSort, String sourceStart_time, String scanGoodsBarcode) {
        Map<String, String> tracks = getPublicParams();
        tracks.put("source", source);
        tracks.put("source_id", sourceSort);
        tracks.put("scan_starttime", sourceStart_time);
        tracks.put("goods_barcode", scanGoodsBarcode);
        eventTracking("单据页_扫码添加商品", tracks);
    }

    /**
     * 添加商品明细
     */
    private void addDetailTracking(String source, String sourceSort, String insert_time, int goodsNumber) {
        Map<String, String> tracks = getPublicParams();
        tracks.put("source", source);
        tracks.put("source_id", sourceSort);
        tracks.put("insert_time", insert_time);
        tracks.put("goods_num", String.valueOf(goodsNumber));
        eventTracking("单据页_添加商品明细", tracks);

        EventTrackHelper.trackAdapter("k_rate_select_goods",
                new EventValueSelectGoods(this.billType).addGoodsNum(goodsNumber));
    }

    // 获取公共参数
    private Map<String, String> getPublicParams() {
        Map<String, String> map = new HashMap<>();
        map.put("bill_type", Constants.getType(billType));
        return map;
    }

    private void eventTracking(String event, Map<String, String> tracks) {
        if (tracks != null) {
            // The event is logged only when parameters exist, but it is always handed to the event
            // logger, even when the parameters are null.
            Log.i(event + ":" + new JSONObject(tracks).toString());
        }
        AppCommonManager.getEventLogInterface().addNormalEvent(event, tracks);
    }

    @Override
    public SaleBill getSaleBill() {
        return this.saleBill;
    }

    @Override
    public List<SaleBillDetail> getSaleBillDetials() {
        return this.listSaleBillDetails;
    }

    @Override
    public void onGetShareInfoError() {
        doAfterSubmitOrder();
    }

    @Override
    public void onShared() {
        doAfterSubmitOrder();
    }

    @Override
    public void noNeedShare() {
        doAfterSubmitOrder();
    }

    private boolean isOrderAndHasShareRight() {
        return billType == Constants.BillType.ORDER.getValue() && RightManger.getInstance().hasShareSaleBillRight();
    }

    private void doAfterSubmitOrder() {
        // Delivery orders that are not yet signed skip the push check and go straight to print and
        // finish.
        if (isBillDeliverUnSignOrder()) {
            autoPrintAndFinish();
            return;
        }
        // 有推送权限的销售单或订货单，检查明细是否可推送
        if (!RightManger.getInstance(this).hasPushRight(true)
                || (billType != Constants.BillType.NORMAL.getValue() && billType != Constants.BillType.ORDER.getValue())) {
            autoPrintAndFinish();
            return;
        }
        if (PushBillManager.getInstance().checkDetailCanPush(saleBill.getDetails())) {
            doWhetherShowPushDialog(saleBill.getConsumerId());
        } else {
            autoPrintAndFinish();
        }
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

    private Long getSettleIdFromTag() {
        // Anything other than a Long tag counts as 0, meaning no settlement customer is selected.
        if (mSettleCustomerTv.getTag() != null && mSettleCustomerTv.getTag() instanceof Long) {
            return (Long) mSettleCustomerTv.getTag();
        }
        return 0L;
    }

    private void refreshSettleConsumerInfo(Long consumerId, String consumerName) {
        mSettleCustomerTv.setText(consumerName);
        mSettleCustomerTv.setTag(consumerId);
        // The settlement row is hidden unless multi-customer settlement is allowed and there is a
        // positive id with a non-empty name.
        if (!AppCache.getInstance().getCompanyConfig().isAllowMultiConsumerSettle() || consumerId == null || consumerId <= 0 || !StringUtils.isNotEmpty(consumerName)) {
            mSettleInfoLayout.setVisibility(View.GONE);
        } else {
            mSettleInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    private Consumer getConsumer(Long csId) {
        return consumerDao.load(csId);
    }

    private void registerRefreshPreOrderEvent() {
        // observeForever has no lifecycle owner, so this must be paired with
        // unRegisterRefreshPreOrderEvent. Without that, the observer keeps this activity alive.
        LiveDataEventBus.with("event_refresh_pre_order").observeForever(value -> {
            getConsumerPreOrder();
        });
    }

    private void unRegisterRefreshPreOrderEvent() {
        LiveDataEventBus.removeKey("event_refresh_pre_order");
    }

    /**
     * 组合物根据比例增加组合物材料的入单数量
     */
    private SaleBillDetail createMaterialSaleBillDetail(Goods goods, Double count, Double goodFactor, boolean isFromVoice) {
        // The combo's quantity in base units is count times its unit factor, so 2 units at a
        // factor of 6 gives 12.
        Double comboBaseQuantity = BigDecimal.valueOf(count).multiply(BigDecimal.valueOf(goodFactor)).doubleValue();
        List<MaterialGoodsWithFactor> list = goodsDao.queryMaterialGoodWithFactor(goods.getId());
        SaleBillDetail saleBillDetail = null;
        if (list != null && !list.isEmpty()) {
            // Each material adds its own detail row and records its goods id. Only the last row
            // created is returned, and null is returned when the combo has no materials.
            for (MaterialGoodsWithFactor good : list) {
                Goods materialGoods = good.getGoodInfo();
                materialGoodIds.add(materialGoods.getId());
                // The material quantity is combo base quantity times the material factor, divided
                // by the main goods factor to 4 places and then rounded up. Example: 12 × 1 ÷ 5 =
                // 2.4, which becomes 3.
                double materialBaseQuantity = BigDecimal.valueOf(comboBaseQuantity)
                        .multiply(BigDecimal.valueOf(good.getMaterialGoodsFactor()))
                        .divide(BigDecimal.valueOf(good.getMainGoodsFactor()), 4, BigDecimal.ROUND_HALF_EVEN)
                        .doubleValue();
                // Rounding up means a fractional requirement never under-counts the material.
                materialBaseQuantity = Double.valueOf(NumberUtils.ceilDouble(materialBaseQuantity));
                materialGoods.setBaseQuantity(materialBaseQuantity);
                materialGoods.setBack(goods.isBack());
                materialGoods.isNeedShowDateSource = false;
                saleBillDetail = createSaleBillDetailForMaterial(materialGoods, isFromVoice);
            }
        }
        return saleBillDetail;
    }

    private SaleBillDetail createSaleBillDetailForMaterial(Goods goods, boolean isFromVoice) {

        // 是否是正常售货的默认值
        int isNormal = SaleBillDetail.GoodState.SALE.getValue();

        SaleBillDetail saleBillDetail = new SaleBillDetail();
        saleBillDetail.isNewAdd = true;
        if (isFromVoice) {
            saleBillDetail.setSource(Constants.AddGoodsSource.VOICE.getValue());
        }
        saleBillDetail.setCurrUnitId(goods.getBaseUnitId());
        saleBillDetail.setCurrUnitName(goods.getBaseUnitName());
        changeGoodsToSaleBillDetail(goods, saleBillDetail);
        // Returned goods are marked as rejected and everything else as sale. The bill type is
        // passed along so the state can depend on it.
        saleBillDetail.setGoodState(goods.isBack() ? SaleBillDetail.GoodState.REJECT.getValue() : isNormal, billType);

        // Order bills whose stock is not counted by taste get production date source 1.
        if (billType == Constants.BillType.ORDER.getValue() && !goods.isCalStockByTast()) {
            saleBillDetail.productionDateSource = 1;// 订单且不按口味计算库存时设置日期来源
        }

        saleBillDetail.setProductionDateState(goods.getProductionDateState());
        saleBillDetail.setGoodsId(goods.getId());
        saleBillDetail.setGoodsName(goods.getName());
        // Material rows are always entered in base units, so the unit factor is 1 and base prices
        // are used.
        saleBillDetail.setQuantity(goods.getBaseQuantity());
        // 单位
        saleBillDetail.setPkgUnitName(goods.getPkgUnitName()); // 包装单位名称
        saleBillDetail.setBaseUnitName(goods.getBaseUnitName()); // 基本单位
        // 批发价
        saleBillDetail.setPkgWholesale(goods.getPkgWholesale());
        saleBillDetail.setBaseWholesale(goods.getBaseWholesale());
        // 商品条码
        saleBillDetail.setBarcode(goods.getBaseBarcode());
        saleBillDetail.setUnitFactor(goods.getUnitFactor());
        // 基本单位备注
        saleBillDetail.setRemark(goods.getBaseRemark());
        // 基本单位条码
        saleBillDetail.setBaseBarcode(goods.getBaseBarcode());
        // 包装单位条码
        saleBillDetail.setPkgBarcode(goods.getPkgBarcode());
        // 当前单位系数
        saleBillDetail.setCurrUnitFactor(1d);
        saleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
        saleBillDetail.setRealPrice(goods.getBaseRealPrice());
        // 原价
        saleBillDetail.setOrigPrice(goods.getBaseOrigPrice());
        saleBillDetail.setGuidePrice(goods.getBaseGuidePrice());
        saleBillDetail.setIsBack(0);
        // 添加的商品标记为物料商品
        saleBillDetail.setMaterial(true);
        // With no base price the subtotal stays null instead of being computed as zero.
        if (goods.getBaseRealPrice() == null) {
            saleBillDetail.setSubAmount(null);
        } else {
            saleBillDetail.setSubAmount(Utils.multiply(goods.getBaseQuantity(), goods.getBaseRealPrice()));
        }

        saleBillDetail.setCostPrice(goods.getCostPrice());
        saleBillDetail.setGoodsTasteDetail(new ArrayList<>());
        saleBillDetail.setDiscount(CommonService.getDiscount(saleBillDetail.getOrigPrice(), saleBillDetail.getRealPrice()));
        saleBillDetail.setWarehouseId(getWarehouseId());
        // The row is added to the screen's list and also written to storage.
        listSaleBillDetails.add(saleBillDetail);
        insertOrReplaceSaleBillDetail(saleBillDetail);
        return saleBillDetail;
    }

}
