/*
 * Copies fetched or red-dashed sales bills into local draft bills, splits each bill's total across
 * the pay, debt and discount views, and calls the server for red-dash, reject-sign, price grid,
 * stock, pre-order, promotion and deliveryman data. The class is a singleton created on first use;
 * its DAOs are opened from the shared session once and reused for its whole life. Network results
 * reach callers only as Handler messages, whose what codes are the public int constants declared
 * first. Production-date, negative-stock and settlement rules read the company config from
 * AppCache or the local tables on every call. isOverStock fills serverStockMap and overStockList,
 * which getOverStockList then returns; getUnsumbitExistSaleBillDetailsTaste clears and refills the
 * shared taste map.
 */
package com.calnoren.saas.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.CommonOnClickListner;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
import com.calnoren.saas.commons.Constants.BillState;
import com.calnoren.saas.commons.Constants.BillType;
import com.calnoren.saas.commons.Constants.MoneyType;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.config.Constant;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.dao.SalePromotionDetailDao;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.mvp.dialogs.GoodsPriceGridDialog2;
import com.calnoren.saas.pojo.GoodsStock;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.ListTitleBean;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.BaseSelectGoods;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.ConsumerPrepay;
import com.calnoren.saas.pojo.server.CostAgreement;
import com.calnoren.saas.pojo.server.CostAgreementDetail;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsPresent;
import com.calnoren.saas.pojo.server.GoodsStockReq;
import com.calnoren.saas.pojo.server.MoveBillDetail;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.PreOrderStock;
import com.calnoren.saas.pojo.server.PromotionGoods;
import com.calnoren.saas.pojo.server.PurchaseBill;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.pojo.server.SubGoods;
import com.calnoren.saas.pojo.server.Warehouse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleBillService {

    /**
     * Bundle keys filled by redDash: this one holds an ArrayList of ListTitleBean built from the
     * server's bill list when the error code equals Constants.RED_DASH_OLD_BILL_TO_TIP, the next
     * holds the red remark that was sent with that request, and the third holds the field map for
     * the pre-order error code.
     */
    public static final String RED_COST_PAY_BATCH_INFO = "RED_COST_PAY_BATCH_INFO";
    public static final String RED_COST_PAY_BATCH_REMARKS = "RED_COST_PAY_BATCH_REMARKS";
    public static final String RED_PREORDER_BILLBYID_ERROR = "RED_PREORDER_BILLBYID_ERROR";
    /**
     * Values of the company productionDateConfig and of the date status returned by
     * getProductDateStatus; 1 and 2 are the statuses that hasProductDateStatus treats as needing a
     * date, and 2 is also the only config that can yield a per-goods strict status.
     */
    public final static int PRODUCT_DATE_VIRTUAL = 1;
    public final static int PRODUCE_DATE_FORCE = 2;
    /**
     * What codes for getAccountMoney: on success obj is a GetConsumerMoreRetData; the error code
     * covers a network failure, a false result, an empty body and a parse failure.
     */
    public final static int GET_ACCOUNT_MONEY_ERROR = 4;
    public final static int GET_ACCOUNT_MONEY_OK = 3;
    //根据serverid 查询该单据。
    public final static int REDBILLBYID_ERROR = 14;
    /**
     * What code redDash sends when result.isResult() is true; its error partner is also sent on
     * network failure, and on a failed result it comes with extra Bundle data.
     */
    public final static int REDBILLBYID_OK = 13;
    public final static int GETWORKOPERMORE_ERROR = 6;
    public final static int GETWORKOPERMORE_OK = 5;
    /**
     * What codes for the price dialog; GETPRICE_OK reaches the caller's handler with the PriceItem
     * the user tapped as obj.
     */
    public final static int GETPRICE_ERROR = 12;
    public final static int GETPRICE_OK = 11;
    /**
     * What codes for getStockQuantityByOne; on success obj is a Map holding the stock totals, the
     * sorted per-date StockInfo list and the parsed total.
     */
    public final static int GETSTOCKQUANTITYBYONE_ERROR = 14;
    public final static int GETSTOCKQUANTITYBYONE_OK = 13;
    /**
     * What codes for getSaleLeftBackQuantity, whose success obj is the parsed OrderGoods list; the
     * next pair serves getSaleOrderLeftBackQuantity with the same values.
     */
    public final static int GETSALELEFTBACKQUANTITY_ERROR = 10;
    public final static int GETSALELEFTBACKQUANTITY_SUCCESS = 9;
    public final static int GETSALEORDERLEFTBACKQUANTITY_ERROR = 10;
    public final static int GETSALEORDERLEFTBACKQUANTITY_SUCCESS = 9;
    /**
     * Config values that switch production dates on per bill type: getProductDateStatus reads 4 as
     * on for both normal and order bills and 3 as on for order bills only.
     */
    private static final int ALLOW_SALEBILL_ALL_PRODUCTDATE = 4;
    private static final int ALLOW_SALEBILL_ORDER_PRODUCTDATE = 3;
    private static final String TAG = "SaleBillService";
    /**
     * Config value meaning production dates are off; isCloseBillDate tests for it and
     * hasProductDateStatus returns false for this status.
     */
    private static final int PRODUCT_DATE_FORBID = 0;
    /**
     * What codes for getPresentGoods; on success obj is a List of BaseSelectGoods that mixes
     * PromotionGoods and CostAgreement items.
     */
    public final static int GETPRESENTGOOODS_ERROR = 12;
    public final static int GETPRESENTGOOODS_SUCCESS = 11;
    /**
     * What codes for getConsumerPreOrder; the success obj is the parsed OrderGoods list, which is
     * null when the server array is empty.
     */
    public final static int GETCONSUMERPREORDER_ERROR = 8;
    public final static int GETCONSUMERPREORDER_SUCCESS = 7;
    /**
     * What codes for getDeliveryman; success obj is a List of Deliveryman. Without network the
     * handler gets Integer.MIN_VALUE instead of either code.
     */
    public final static int GETDELIVERYMAN_ERROR = 16;
    public final static int GETDELIVERYMAN_OK = 15;
    /**
     * What codes for rejectSign; a server reply carries its info text in the message data under
     * the key info.
     */
    public final static int REJECT_SIGN_ERROR = 188;
    public final static int REJECT_SIGN_OK = 18;
    /**
     * What codes for checkCanRedDash; the OK code is sent for every server reply, whether allowed
     * or not, with the ResultRsp as obj, so the handler must read isResult itself.
     */
    public final static int CHECK_CAN_RED_ERROR = 101;
    public final static int CHECK_CAN_RED_OK = 102;
    /**
     * Shared instance, created by the first getInstance call.
     */
    private static SaleBillService mInstance;
    /**
     * Marks that a price dialog opened by showPriceDialog is still up; set when the dialog opens
     * and cleared only in its click listener.
     */
    private boolean mIsShowIng = false;
    private SalePromotionDetailDao salePromotionDetailDao;
    private AccountDao accountDao;
    private SaleBillDetailDao saleBillDetailDao;
    private GoodsDao goodsDao;
    /**
     * Running base-unit quantities keyed by taste goods id; getUnsumbitExistSaleBillDetailsTaste
     * clears and refills this same map and returns it, so a map a caller already holds changes on
     * the next call.
     */
    private Map<Long, Double> tasteStockNumMap = new HashMap<>();
    private WarehouseDao warehouseDao;
    private SaleBillDao saleBillDao;
    private ConsumerDao consumerDao;
    /**
     * Gson with a seconds-precision date format, used to deep-copy bills and details by
     * serializing them to JSON and reading them back.
     */
    private Gson gson;
    private GeneralSeq generalSeq;
    private Context mContext;
    /**
     * Server stock keyed by goods id followed directly by the production date text; isOverStock
     * rebuilds it through filterServerStockItems on every call.
     */
    private Map<String, GoodsStock> serverStockMap = null;
    /**
     * Names of goods found over stock by the latest isOverStock call; null until that method has
     * run once.
     */
    private List<String> overStockList = null;

    private SaleBillService() {
        // The date format set here also decides which part of each Date survives a clone, since
        // copies go through this Gson.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        mContext = MainApplication.getContext();
        initDao();
    }

    /**
     * Creates the instance on the first call and returns the same object after that; the
     * constructor opens all DAOs at that moment.
     */
    public static SaleBillService getInstance() {
        if (mInstance == null) {
            mInstance = new SaleBillService();
        }
        return mInstance;
    }

    /**
     * Every DAO comes from DaoSessionUtil's session; the fields stay bound to that session for the
     * life of the singleton.
     */
    private void initDao() {

        salePromotionDetailDao = DaoSessionUtil.getDaoSession()
                .getSalePromotionDetailDao();

        accountDao = DaoSessionUtil.getDaoSession().getAccountDao();

        saleBillDetailDao = DaoSessionUtil.getDaoSession()
                .getSaleBillDetailDao();

        goodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();

        warehouseDao = DaoSessionUtil.getDaoSession().getWarehouseDao();

        saleBillDao = DaoSessionUtil.getDaoSession().getSaleBillDao();

        consumerDao = DaoSessionUtil.getDaoSession().getConsumerDao();

        generalSeq = GeneralSeq.getInstance();
    }

    /*************************************************
     * 复制草稿
     ***********************************************/

    /**
     * 复制草稿
     *
     * @return 是否复制成功
     */
    public boolean copyOnRedDashed(int curType, SaleBill originSaleBill, List<SaleBillDetail> originSaleBillDetailList) {
        // Returns false without writing anything when the source has no details, or when a draft
        // of this type already holds detail rows, so an existing filled draft is never replaced by
        // a copy.
        boolean isSuccess = false;
        if (originSaleBillDetailList == null || originSaleBillDetailList.isEmpty()) {
            return isSuccess;
        }
        if (hasDraftDetailList(curType)) {
            return isSuccess;
        }

        // A draft of this type with no details can still exist; it is deleted here so the copy
        // becomes the only draft of the type.
        saleBillDao.deleteDraft(curType);
        // Both the details and the bill are deep copies made through Gson, so every change below
        // touches only the copies and not the objects passed in.
        List<SaleBillDetail> saleBillDetailList = cloneSaleBillDetailList(originSaleBillDetailList);
        SaleBill saleBill = cloneSaleBill(originSaleBill);
        // For an order copied from a bill with pay mode 1, the wechat amount moves into pay slot
        // one under the unpaid-account label with account id 0 and an empty type; pay mode, pay
        // result and the wechat fields are cleared so the copy starts unpaid.
        if (curType == BillType.ORDER.getValue() && originSaleBill.getPayMode() == 1) {
            saleBill.setPay1AccountName(mContext.getString(R.string.lable_unpaid_account));
            saleBill.setPay1AccountType("");
            saleBill.setPay1Amount(originSaleBill.getWechatAmount());
            saleBill.setPay1AccountId(0L);
            saleBill.setPayMode(0);
            saleBill.setPayResult(0);
            saleBill.setWechatAmount(0.0);
            saleBill.setWechatAccountId(null);
            saleBill.setWechatAccountName(null);
        }

        //复制线上订单，减去优惠券，优惠券是以金额的形式计入优惠金额里面的。
        if (curType == BillType.ORDER.getValue() && "5".equals(saleBill.getBillFrom())) {
            if (saleBill.getCouponAmount() > 0) {
                saleBill.setDiscountAmount(saleBill.getDiscountAmount() - saleBill.getCouponAmount());
                saleBill.setCouponAmount(0d);
                saleBill.setCouponId(null);
                saleBill.setCouponName(null);
                saleBill.setCouponReceiveId(null);
            }
            // The rm coupon ids are dropped together with the coupon, without changing any amount.
            if (saleBill.getRmCouponId() != null || saleBill.getRmCouponReceiveId() != null) {
                saleBill.setRmCouponId(null);
                saleBill.setRmCouponReceiveId(null);
            }

            //判断是否使用了红包
            if (saleBill.getUseRedEnvelopeAmount()>0) {
                // The red-envelope amount was folded into the discount, so it is taken back out of
                // it before the field is zeroed.
                saleBill.setDiscountAmount(saleBill.getDiscountAmount() - saleBill.getUseRedEnvelopeAmount());
                saleBill.setUseRedEnvelopeAmount(0d);
            }
            
            // The link to a parent bill is cleared so the copy does not point at the source bill's
            // parent.
            if (saleBill.getParentBillId() != null || saleBill.getParentBillNo()
                    != null) {
                saleBill.setParentBillId(null);
                saleBill.setParentBillNo(null);
            }
            // These amounts are recomputed in this order because each one reads the value set by
            // the line before: after-discount from the reduced discount, left from after-discount,
            // and pay one from left.
            saleBill.setNowDiscountAmount(saleBill.getDiscountAmount());
            saleBill.setAfterDiscountAmount(saleBill.getTotalAmount() - saleBill.getDiscountAmount());
            saleBill.setLeftAmount(saleBill.getAfterDiscountAmount() - saleBill.getPrepayAmount() - saleBill.getPreOrderAmount());
            saleBill.setNowLeftAmount(saleBill.getLeftAmount());
            saleBill.setPay1Amount(saleBill.getLeftAmount());
        }

        // The type must be set before retsetSaleBill, which draws the new bill number from
        // generalSeq for the bill's current type.
        saleBill.setType(curType);
        retsetSaleBill(saleBill);
        // The details are linked right after this insert, and retsetSaleBillDetailList copies the
        // bill's lid as it stands at that point into each detail's lbillId.
        saleBillDao.insert(saleBill);
        retsetSaleBillDetailList(saleBillDetailList, saleBill);
        if (saleBillDetailList != null && !saleBillDetailList.isEmpty()) {
            for (SaleBillDetail saleBillDetail : saleBillDetailList) {
                if (saleBillDetail == null) {
                    continue;
                }
                // A detail whose promotion record has both an attachment number and a bill number
                // is re-keyed; other details are stored as they are.
                SalePromotionDetail pDetail = saleBillDetail.getpDetail();
                // detailAttachmentNum 不为空，则说明是排单详情数据
                if (pDetail != null && pDetail.getDetailAttachmentNum() != null
                        && pDetail.getBillNo() != null) {
                    // 获取新的排单详情的Id
                    long maxSchedulePlanDetailId = salePromotionDetailDao.getMaxDetailAttachmentNum() + 1;
                    // The new attachment number is one above the largest stored, so the copied
                    // promotion record does not share a number with the source's record.
                    saleBillDetail.setDetailAttachmentNum(maxSchedulePlanDetailId);// 设置到销售开单详情记录上
                    // The detail is stored first because the id returned here becomes the
                    // promotion record's billId.
                    Long saleBillId = saleBillDetailDao.insertOrReplace(saleBillDetail);
                    pDetail.setBillNo(saleBill.getBillNo());
                    pDetail.setCid(saleBill.getCid());
                    pDetail.setBillId(saleBillId);
                    pDetail.setDetailAttachmentNum(maxSchedulePlanDetailId);
                    salePromotionDetailDao.insertOrReplace(pDetail);
                } else {
                    saleBillDetailDao.insertOrReplace(saleBillDetail);
                }
            }
        }
        // Reached only after the bill and all its details have been written.
        isSuccess = true;
        return isSuccess;
    }

    /**
     * Turns a fetched order into the local unsigned-order draft; it changes the passed bill and
     * its details in place instead of copying them, so the caller's object ends up as the stored
     * draft.
     */
    public boolean copyOnUnSignOrder(SaleBill originSaleBill, int curType) {
        List<SaleBillDetail> orderDetailList = originSaleBill.getDetails();

        // An order with no details is not copied and false is returned.
        if (orderDetailList == null || orderDetailList.isEmpty())
            return false;

        //订单
        Integer settleMethod = originSaleBill.getSettleMethod() == null ? 1 : originSaleBill.getSettleMethod();
        // A missing settle method is taken as 1, which isMonthlySettlement does not treat as
        // monthly, so the pay slots then default to the cash account.
        countMoneyOnSignOrder(originSaleBill, settleMethod);

        // When isCalStock is 1 the car replaces the warehouse on the draft.
        if (originSaleBill.getIsCalStock() == 1) {
            originSaleBill.setWarehouseId(originSaleBill.getCarId());
            originSaleBill.setWarehouseName(originSaleBill.getCarName());
        }
        // The order's own bill number and server id are kept as the order reference before the
        // number is replaced by a new one from generalSeq for curType and the type is fixed to
        // UNSIGN_ORDER.
        originSaleBill.setOrderBillNo(originSaleBill.getBillNo());
        originSaleBill.setOrderBillId(originSaleBill.getSerid());
        originSaleBill.setBillNo(generalSeq.getSeq(curType));
        originSaleBill.setType(BillType.UNSIGN_ORDER.getValue());
        originSaleBill.setUuid(Utils.getUUID());
        originSaleBill.setState(Constants.BillState.DRAFT.getValue());

        // Any unsigned-order draft, any draft with this bill's lid and the details tied to that
        // lid are removed before the insert, so old rows for this order are gone before it is
        // stored again.
        saleBillDao.deleteDraft(BillType.UNSIGN_ORDER.getValue());
        saleBillDao.deleteDraftByLid(originSaleBill.getLid());
        saleBillDetailDao.deleteBySaleBillId(String.valueOf(originSaleBill.getLid()));

        saleBillDao.insert(originSaleBill);

        // Each detail's lid is cleared and it is pointed at the bill's lid and new bill number.
        retsetSaleBillDetailList(orderDetailList, originSaleBill);

        List<SalePromotionDetail> promotionDetails = originSaleBill.getPromotionDetails();

        for (SaleBillDetail saleBillDetail : orderDetailList) {

            // isOpenSaleBillDate is true only for config 1, 2 or 4, so under config 0 or 3 every
            // detail gets the placeholder date.
            if (!isOpenSaleBillDate()) {
                // 当开单日期配置项未打开，设置为"1970-01-01"
                saleBillDetail.setProductionDate("1970-01-01");
            }

            // Each promotion record whose attachment number equals the detail's is re-keyed: both
            // get the next free number, the record is tied to the bill's lid and new number,
            // saved, and given the returned id. Because the detail's number changes on the first
            // match, later records in the loop are compared with the new number.
            if (promotionDetails != null) {//处理排单
                for (SalePromotionDetail salePromotionDetail : promotionDetails) {
                    // A detail or record without an attachment number is never linked.
                    if (saleBillDetail.getDetailAttachmentNum() == null
                            || salePromotionDetail.getDetailAttachmentNum() == null
                            || saleBillDetail.getDetailAttachmentNum().longValue() != salePromotionDetail.getDetailAttachmentNum().longValue()) {
                        continue;
                    }
                    long maxSchedulePlanDetailId = salePromotionDetailDao.getMaxDetailAttachmentNum() + 1;
                    // 设置排单主单ID
                    salePromotionDetail.setBillId(originSaleBill.getLid());
                    // 设置为新生成的排单单据号
                    salePromotionDetail.setBillNo(originSaleBill.getBillNo());
                    // 设置到销售开单详情记录上
                    saleBillDetail.setDetailAttachmentNum(maxSchedulePlanDetailId);
                    // 排单详情也重新关联上
                    salePromotionDetail.setDetailAttachmentNum(maxSchedulePlanDetailId);
                    // 关联排单详情
                    saleBillDetail.setSalePromotionDetail(salePromotionDetail);
                    // 生成新的排单详情记录ID
                    salePromotionDetail.setId(salePromotionDetailDao.insertOrReplace(salePromotionDetail));
                }
            }
            // 插入新的详情记录
            saleBillDetail.setId(saleBillDetailDao.insertOrReplace(saleBillDetail));
        }

        return true;
    }

    /**
     * 签收订单时根据结算方式设置付款账户和金额
     */
    private void countMoneyOnSignOrder(SaleBill saleBill, Integer settleMethod) {
        // All source amounts are read before any setter runs, since the branches below overwrite
        // the pay slots.
        Double prepayAmount = saleBill.getPrepayAmount();
        String prepayAccountName = saleBill.getPrepayAccountName();
        Long prepayAccountId = saleBill.getPrepayAccountId();
        Double leftAmount = saleBill.getLeftAmount();
        Double discountAmount = saleBill.getDiscountAmount();
        Account cashAccount = BillService.getInstance().getAccount_cash();
        // A prepay counts only when its account name, account id and amount are all present.
        boolean hasPrepay = StringUtils.isNotEmpty(prepayAccountName) && prepayAccountId != null && prepayAmount != null;

        // Monthly settlement (method 2): an existing prepay fills pay slot one with type pg, slot
        // two is emptied, and now-left keeps the bill's left amount.
        if (isMonthlySettlement(settleMethod)) {
            if (hasPrepay) {
                saleBill.setPay1AccountName(prepayAccountName);
                saleBill.setPay1AccountId(prepayAccountId);
                saleBill.setPay1AccountType("pg");
                saleBill.setPay1Amount(prepayAmount);
            }
            saleBill.setPay2AccountId(null);
            saleBill.setPay2AccountName(null);
            saleBill.setPay2AccountType(null);
            saleBill.setPay2Amount(null);
            saleBill.setNowLeftAmount(saleBill.getLeftAmount());
            saleBill.setNowDiscountAmount(discountAmount);
        } else {
            // Cash settlement: slot one takes the whole left amount from the cash account, or from
            // a fallback named 现金 with type c and id 0 when BillService has none; the prepay moves
            // to slot two and now-left becomes 0. Example: left 80, prepay 20 → slot one 80, slot
            // two 20 pg, now-left 0.
            saleBill.setPay1AccountName(cashAccount == null ? "现金" : cashAccount.getName());
            saleBill.setPay1AccountType(cashAccount == null ? "c" : cashAccount.getType());
            saleBill.setPay1AccountId(cashAccount == null ? 0L : cashAccount.getId().longValue());
            saleBill.setPay1Amount(leftAmount);
            if (hasPrepay) {
                saleBill.setPay2AccountName(prepayAccountName);
                saleBill.setPay2AccountId(prepayAccountId);
                saleBill.setPay2Amount(prepayAmount);
                saleBill.setPay2AccountType("pg");
            }
            saleBill.setNowLeftAmount(0.0);
            saleBill.setNowDiscountAmount(discountAmount);
        }

        //微信支付
        if (saleBill.getPayMode() == 1) {
            // Pay mode 1 overrides slot one after either branch with the account named by
            // wechatAccountId and the wechat amount; wechatAccountId must hold a numeric id of a
            // stored account, since its name and type are read without a null check.
            Account wechatAccount = accountDao.getPayAccounts(Long.valueOf(Long.parseLong(saleBill.getWechatAccountId())));
            saleBill.setPay1AccountName(wechatAccount.getName());
            saleBill.setPay1AccountType(wechatAccount.getType());
            saleBill.setPay1AccountId(Long.parseLong(saleBill.getWechatAccountId()));
            saleBill.setPay1Amount(saleBill.getWechatAmount());
            saleBill.setNowLeftAmount(0.0);
        }
    }

    /*************************************************
     * 其他单据草稿
     ***********************************************/

    /**
     * 是否有草稿箱详情列表
     *
     * @param curType
     * @return
     */
    public boolean hasDraftDetailList(int curType) {

        // Only a draft that has at least one stored detail counts; a draft row with no details
        // returns false.
        SaleBill draft = saleBillDao.getDraft(curType);
        List<SaleBillDetail> draftList = null;
        if (draft != null) {
            draftList = saleBillDetailDao.loadByLbillId(draft.getLid());
        }

        if (draftList != null && !draftList.isEmpty()) {
            return true;
        }
        return false;
    }


    /**
     * 判断是否输入红冲理由
     *
     * @param edText
     * @return
     */
    public boolean isRedRemark(TextView edText, Activity act) {
        // A null field returns false silently; an empty text returns false after a short toast
        // asking for the red-dash remark.
        if (edText == null)
            return false;

        if (StringUtils.isEmpty(edText.getText().toString())) {
            Toast.makeText(act, act.getString(R.string.redflag_remark_be), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    //根据提交到服务端单据的id进行红冲,检查是否允许红冲
    public void checkCanRedDash(Long serid, int billType, final Handler handler) {
        // TreeMap keeps the request parameters in key order. Network failure sends
        // CHECK_CAN_RED_ERROR with no obj.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("billId", String.valueOf(serid));
        map.put("billType", CommonService.getBillTypeStr(billType));
        HttpUtils.post(Api.ACTION.RED_CHECK_BY_ID_AND_TYPE, map,
                new AbstractResult(MainApplication.getContext()) {
                    @Override
                    public void onFailure(Call call, Exception error) {
                        Message message = Message.obtain();
                        message.what = CHECK_CAN_RED_ERROR;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(ResultRsp result) {
                        // Sent for any server reply, allowed or refused; the handler decides from
                        // the ResultRsp in obj.
                        Message message = Message.obtain();
                        message.what = CHECK_CAN_RED_OK;
                        //返回数据
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                });
    }

    //根据提交到服务端单据的id进行红冲
    public void redDash(Long serid, int billType, String redRemark, final Handler handler) {
        // The bill type goes out as the text CommonService maps it to, and the remark through
        // String.valueOf, so a null remark is sent as the text null.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("billId", String.valueOf(serid));
        map.put("billType", CommonService.getBillTypeStr(billType));
        map.put("redRemark", String.valueOf(redRemark));
        HttpUtils.post(Api.ACTION.REDBILLBYID, map, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onFailure(Call call, Exception error) {
                Message message = Message.obtain();
                message.what = REDBILLBYID_ERROR;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(ResultRsp result) {
                // The Bundle is filled for both outcomes, so the handler always finds info and
                // errorCode in the data and the whole result in obj.
                Bundle bundle = new Bundle();
                Message message = Message.obtain();
                String info = result.getInfo();

                // A refused red dash still sends REDBILLBYID_ERROR, but for two error codes it
                // adds extra data the handler can show.
                if (result.isResult()) {
                    message.what = REDBILLBYID_OK;
                } else {
                    message.what = REDBILLBYID_ERROR;

                    //110008 预购相关的红冲错误
                    if (String.valueOf(Constants.GOODS_SALE_LINKED_SALE_ORDER_DORED).equals(result.getErrCode())) {
                        // Pre-order conflict: the returned fields go in as a HashMap of strings,
                        // which is null if the text is not a JSON object.
                        bundle.putSerializable(RED_PREORDER_BILLBYID_ERROR, getPreorderErrorData(result.getRetData().toString()));//将数据传递给Handler
                    } else if (String.valueOf(Constants.RED_DASH_OLD_BILL_TO_TIP).equals(result.getErrCode())) {
                        // Old-bill tip: the list of bills and the remark that was sent travel
                        // together, so the handler has both without reading them again from its
                        // own state.
                        bundle.putParcelableArrayList(RED_COST_PAY_BATCH_INFO, getRedDashTipInfo(result.getRetData().toString()));
                        bundle.putString(RED_COST_PAY_BATCH_REMARKS, redRemark);
                    }
                }
                bundle.putString("info", info);
                bundle.putString("errorCode", result.getErrCode());
                //返回数据
                message.obj = result;
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Called with retData.toString(); it returns the map of every key and value, or null after
     * logging when that text is not a JSON object.
     */
    private static HashMap<String, String> getPreorderErrorData(Object jsonString) {
        HashMap<String, String> retMap = new HashMap<>();
        try {
            // Every value in the object is stored as its string form, whatever its JSON type.
            JSONObject object = new JSONObject((String) jsonString);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = String.valueOf(object.get(key));
                retMap.put(key, value);
            }
            return retMap;
        } catch (JSONException e) {
            Log.e(TAG, "error e=" + e.getMessage());
        }
        return null;
    }

    /**
     * Builds id and title pairs from a JSON array of bills, taking each item's id and billNo.
     */
    private static ArrayList<ListTitleBean> getRedDashTipInfo(String jsonString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            // An empty array or invalid JSON ends in null rather than an empty list, so the value
            // put in the Bundle can be null.
            if (jsonArray.length() > 0) {
                ArrayList<ListTitleBean> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object != null) {
                        ListTitleBean listTitleBean = new ListTitleBean();
                        listTitleBean.setId(object.getLong("id"));
                        listTitleBean.setTitle(object.getString("billNo"));
                        list.add(listTitleBean);
                    }
                }
                return list;
            }
        } catch (JSONException e) {
            Log.e(TAG, "error e=" + e.getMessage());
        }
        return null;
    }

    //拒绝签收
    public void rejectSign(Long billId, final Handler handler) {
        // A server reply sends REJECT_SIGN_OK or REJECT_SIGN_ERROR by its result flag with the
        // info text; a network failure sends the error code with no data.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("billId", String.valueOf(billId));
        HttpUtils.post(Api.ACTION.REJECTSIGNSALEORDER, map, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onFailure(Call call, Exception error) {
                Message message = Message.obtain();
                message.what = REJECT_SIGN_ERROR;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(ResultRsp result) {
                Message message = Message.obtain();
                String info = result.getInfo();

                if (result.isResult()) {
                    message.what = REJECT_SIGN_OK;
                } else {
                    message.what = REJECT_SIGN_ERROR;
                }
                Bundle bundle = new Bundle();
                bundle.putString("info", info);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Resets identity and workflow fields so a clone is stored as a new local draft: lid, server
     * id and times are cleared, red flag set to 0, oper time set to now, state set to draft, and a
     * new bill number and uuid are drawn.
     */
    private void retsetSaleBill(SaleBill saleBill) {
        if (saleBill == null)
            return;

        saleBill.setLid(null);
        saleBill.setRedFlag(0);
        saleBill.setSerid(null);
        saleBill.setWorkTime(null);
        saleBill.setSubmitTime(null);
        saleBill.setApproveTime(null);
        saleBill.setOperTime(Utils.parseDate2(new Date()));
        saleBill.setState(Constants.BillState.DRAFT.getValue());
        saleBill.setType(saleBill.getType());
        // The number comes from generalSeq for the type already on the bill, so callers set the
        // type before this call.
        saleBill.setBillNo(generalSeq.getSeq(saleBill.getType()));
        saleBill.setUuid(Utils.getUUID());
    }

    /**
     * Links each detail to the bill by clearing its own lid and copying the bill's lid and number;
     * a bill not yet inserted gives every detail a null lbillId.
     */
    private void retsetSaleBillDetailList(List<SaleBillDetail> saleBillDetailList, SaleBill saleBill) {
        if (saleBill == null)
            return;

        if (saleBillDetailList != null && !saleBillDetailList.isEmpty()) {
            for (SaleBillDetail saleBillDetail : saleBillDetailList) {
                saleBillDetail.setLid(null);
                saleBillDetail.setLbillId(saleBill.getLid());
                saleBillDetail.setBillNo(saleBill.getBillNo());
            }
        }
    }

    /**
     * Returns null, not an empty list, for null or empty input; each item is a separate Gson deep
     * copy.
     */
    private List<SaleBillDetail> cloneSaleBillDetailList(List<SaleBillDetail> originSaleBillDetailList) {
        List<SaleBillDetail> saleBillDetailList = null;

        if (originSaleBillDetailList != null && !originSaleBillDetailList.isEmpty()) {
            saleBillDetailList = new ArrayList<SaleBillDetail>();
            for (SaleBillDetail saleBillDetail : originSaleBillDetailList) {
                saleBillDetailList.add(cloneSaleBillDetail(saleBillDetail));
            }
        }
        return saleBillDetailList;
    }

    /**
     * Deep copy through a Gson JSON round trip, so transient fields are not carried over; the
     * copy's approve flag is forced to 0.
     */
    private SaleBill cloneSaleBill(SaleBill originSaleBill) {
        String json = gson.toJson(originSaleBill);
        SaleBill saleBill = gson.fromJson(json, SaleBill.class);
        saleBill.setApproveFlag(0);//强制把审核状态置为0
        return saleBill;
    }

    /**
     * Builds an unsaved draft with a new uuid, the current time and the next bill number for this
     * type; its lid stays null until the caller stores it.
     */
    public SaleBill createNewSaleBill(int billType) {
        SaleBill saleBill = new SaleBill();
        saleBill.setUuid(Utils.getUUID());
        saleBill.setOperTime(Utils.parseDate2(new Date()));
        saleBill.setState(Constants.BillState.DRAFT.getValue());
        saleBill.setType(billType);
        String billNo = generalSeq.getSeq(billType);
        saleBill.setBillNo(billNo);
        Log.i(TAG, "create NewSaleBill billType:" + billType + ",billNo:" + billNo + ",uuid:" + saleBill.getUuid());
        return saleBill;
    }

    /**
     * A new uuid is assigned and stored only when the bill already has a local id; an unsaved bill
     * keeps its uuid, though the log line is written either way.
     */
    public void updateSaleBillUuid(SaleBill saleBill) {
        String oldUuid = saleBill.getUuid();
        if (saleBill.getLid() != null) {
            saleBill.setUuid(Utils.getUUID());
            saleBillDao.update(saleBill);
        }
        Log.i(TAG, "update bill uuid->" + saleBill.getBillNo() + ",new uuid:" + saleBill.getUuid() + ",old:" + oldUuid);
    }

    /**
     * 是否新单据
     *
     * @param saleBill
     * @return
     */
    public boolean isNewBill(SaleBill saleBill) {
        // True only for a null bill; any bill object, saved or not, counts as not new.
        return saleBill == null;
    }

    /**
     * Matches on goods id value only, so the same goods in another unit or state still counts as a
     * duplicate; a null id or an empty list gives false.
     */
    public boolean isDuplicatedGood(Long goodsId, List<SaleBillDetail> saleBillDetailList) {
        if (goodsId == null || saleBillDetailList == null || saleBillDetailList.size() == 0) {
            return false;
        }

        for (SaleBillDetail saleBillDetail : saleBillDetailList) {
            if (saleBillDetail.getGoodsId() != null
                    && saleBillDetail.getGoodsId().longValue() == goodsId.longValue()) {
                return true;
            }
        }

        return false;
    }


    public static boolean isCarryOnAddGood() {
        String strCarryOnStatus = CommonService.getLocal("CARRYON_BILL_STATUS");
        // True when the stored carry-on status, as text, equals the value of GoodState SALE or
        // REJECT; a missing or other value gives false.
        if (!StringUtils.isEmpty(strCarryOnStatus) && (strCarryOnStatus.equals(String.valueOf(SaleBillDetail.GoodState.SALE.getValue())) || strCarryOnStatus.equals(String.valueOf(SaleBillDetail.GoodState.REJECT.getValue())))) {
            return true;
        } else {
            return false;
        }
    }

    /*******************************金额计算相关******************************************/

    public void showPriceDialog(final String currUnitId, String currUnitName, Long goodId, Long consumerId, final Context context, int currType, final Handler handler) {

        // Fetches the price grid, then on OK shows GoodsPriceGridDialog2 with the PriceItem list
        // and forwards the user's pick to the caller's handler as GETPRICE_OK; ERROR only shows a
        // toast.
        getPriceList(currUnitId, currUnitName, goodId, consumerId, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                switch (msg.what) {
                    case HandlerMessageCode.OK:
                        List<PriceItem> priceItemList = (List<PriceItem>) msg.obj;
                        // An empty or missing list shows the no-price toast and opens no dialog.
                        if (priceItemList == null || priceItemList.isEmpty()) {
                            ToastUtils.showShort("暂无价格");
                            return;
                        }
                        // A second OK while a dialog from this service is still marked as showing
                        // is ignored.
                        if (mIsShowIng)
                            return;
                        GoodsPriceGridDialog2 gridDialog = new GoodsPriceGridDialog2();
                        Bundle bundle = new Bundle();
                        // The list is passed through the Bundle as Serializable, which is why
                        // PriceItem implements Serializable.
                        bundle.putSerializable("data", (Serializable) priceItemList);
                        gridDialog.setArguments(bundle);
                        mIsShowIng = true;
                        gridDialog.showFast(context);
                        gridDialog.setOnIViewClickListener((view, obj) -> {
                            mIsShowIng = false;
                            // A null view means no price was taken; the flag is cleared and no
                            // message is sent.
                            if (view == null) {
                                return;
                            }
                            PriceItem data = (PriceItem) obj[0];
                            Message message = Message.obtain();
                            message.what = SaleBillService.GETPRICE_OK;
                            message.obj = data;
                            handler.sendMessage(message);
                        });
                        break;
                    case HandlerMessageCode.ERROR:
                        ToastUtils.showShort(MainApplication.getContext().getString(
                                R.string.error_getGoodsPriceGrid));
                        break;
                }
            }
        });
    }

    private void getGoodsPriceGrid(final String currUnitId, final String currUnitName, Long goodId, Long consumerId, final Handler handler) {
        // Without network only ERROR is sent, and onAfter's FINISH does not follow.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            handler.sendMessage(handler.obtainMessage(HandlerMessageCode.ERROR));
        } else {
            TreeMap<String, Object> params = new TreeMap<String, Object>();
            params.put("goodsId", goodId);
            params.put("consumerId", consumerId);
            // The server gets only the first letter of the unit id as unitFlag, through
            // getCurrUnitId_Prefix.
            params.put("unitFlag", getCurrUnitId_Prefix(currUnitId));
            params.put("unitName", currUnitName);
            HttpUtils.postNew(Api.ACTION.GET_GOODSPRICE_GRID, params, new AbstractResult(MainApplication.getContext()) {

                @Override
                public void onFailure(Call call, Exception error) {
                    super.onFailure(call, error);
                    Message message = handler.obtainMessage(HandlerMessageCode.ERROR);
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(ResultRsp result) {
                    Message message = null;
                    // ERROR is prepared before the try, so a bad cast or JSON error still reaches
                    // the handler as ERROR through the finally block; OK replaces it only after
                    // the whole array is read.
                    message = handler.obtainMessage(HandlerMessageCode.ERROR);
                    try {
                        Object object = result.getRetData();
                        // On success obj is a List of the raw JSON price objects; getPriceList
                        // turns them into PriceItem values.
                        if (result.isResult() && null != object) {
                            JSONArray priceArray = (JSONArray) object;
                            List<JSONObject> list = new ArrayList<>();
                            for (int i = 0; i < priceArray.length(); i++) {
                                JSONObject priceObj = priceArray.getJSONObject(i);
                                list.add(priceObj);
                            }
                            message = handler.obtainMessage(HandlerMessageCode.OK);
                            message.obj = list;
                        }
                    } catch (Exception e) {

                    } finally {
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    Message message = handler.obtainMessage(HandlerMessageCode.FINISH);
                    handler.sendMessage(message);
                }

            }, null, false, null);
        }
    }

    /**
     * Returns the unit letter for ids starting with B, M or P. Example: "M12" gives M, while "X1",
     * empty text or null give empty text.
     */
    private String getCurrUnitId_Prefix(String currUnitId) {
        if (StringUtils.isNotEmpty(currUnitId)) {
            if (currUnitId.startsWith("B")) {
                return "B";
            }
            if (currUnitId.startsWith("M")) {
                return "M";
            }
            if (currUnitId.startsWith("P")) {
                return "P";
            }
        }
        return "";
    }

    /**
     * Turns each price object into a PriceItem from its priceName, unitName and price; the item's
     * unit name comes from the server object while its unit id is the caller's currUnitId.
     */
    public void getPriceList(final String currUnitId, final String currUnitName, Long goodId, Long consumerId, final Handler handler) {
        final List<PriceItem> list = new ArrayList<>();
        getGoodsPriceGrid(currUnitId, currUnitName, goodId, consumerId, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {

                // Any message other than OK, including FINISH, is forwarded with its what code and
                // no obj.
                if (msg.what != HandlerMessageCode.OK) {
                    Message msg2 = handler.obtainMessage(msg.what);
                    handler.sendMessage(msg2);
                    return;
                }

                List<JSONObject> priceList = (List<JSONObject>) msg.obj;
                for (JSONObject priceObj : priceList) {
                    String priceName = JsonUtils.getString(priceObj, "priceName", "");
                    String unitName = JsonUtils.getString(priceObj, "unitName", "");
                    Double price = JsonUtils.getDouble(priceObj, "price");
                    // addPrice drops objects that carry no price, so the list can end up shorter
                    // than the server array.
                    addPrice(priceName, price, currUnitId, unitName, list);
                }

                //向父Handler发送消息
                Message msg2 = handler.obtainMessage(msg.what);
                // The list is sent even when it is empty; showPriceDialog turns that into the
                // no-price toast.
                msg2.obj = list;
                handler.sendMessage(msg2);
            }
        });

    }

    private void addPrice(String name, Double price, String currUnitId, String currUnitName, List<PriceItem> list) {
        // A null price adds nothing.
        if (price == null) {
            return;
        }

        PriceItem priceItem = new PriceItem();
        priceItem.setName(name);
        priceItem.setAmount(price);
        priceItem.setCurrUnitId(currUnitId);
        priceItem.setCurrUnitName(currUnitName);
        list.add(priceItem);
    }

    public void setPayNameOnOrderBill(TextView tvPayMode_BName) {
        // Sets the given label to the unpaid-account text; a null view is ignored.
        if (tvPayMode_BName == null) {
            return;
        }
        tvPayMode_BName.setText(MainApplication.getContext().getString(R.string.lable_unpaid_account));
    }


    /*******************************金额计算相关******************************************/

    public void countPayMoneyOnOrderBill(TextView sumMoneyView, PayView payViewHolder) {

        // Any missing view, including either pay view, stops the method with no change.
        if (sumMoneyView == null || payViewHolder == null || payViewHolder.getPayBMoney() == null || payViewHolder.getPayAMoney() == null) {
            return;
        }

        // The given total is copied into pay B together with its account id and account type tags,
        // then pay A is filled with what is left.
        double sumAmount = Utils.parseDouble(sumMoneyView.getText().toString());
        setPayValue(payViewHolder.getPayBMoney(), Utils.formatMoney(sumAmount));
        payViewHolder.getPayBMoney().setTag(R.id.PAY_ACCOUNT_ID, sumMoneyView.getTag(R.id.PAY_ACCOUNT_ID));
        payViewHolder.getPayBMoney().setTag(R.id.PAY_ACCOUNT_TYPE, sumMoneyView.getTag(R.id.PAY_ACCOUNT_TYPE));

        doCountPayMoneyOnOrderBill(sumMoneyView, payViewHolder);

    }

    public void doCountPayMoneyOnOrderBill(TextView sumMoneyView, PayView payViewHolder) {

        // Pay A gets the bill total minus the given view's amount, pre-order, discount and debt.
        // Example: total 100, given view 30, pre-order 10, discount 5, debt 0 → pay A 55.
        double sumAmount = getPayValue(payViewHolder.getSumMoney());
        double promotionAmount = getPayValue(payViewHolder.getDiscountMoney());
        double debtAmount = getPayValue(payViewHolder.getDebtMoney());
        double preOrderAmount = getPayValue(payViewHolder.getPreOrderMoney());
        //计算总剩余金额
        double totalLeftAmount = Utils.parseDouble(sumMoneyView.getText()
                .toString());
        totalLeftAmount = Utils.addTwoDouble(totalLeftAmount, preOrderAmount);
        totalLeftAmount = Utils.addTwoDouble(totalLeftAmount, promotionAmount);
        totalLeftAmount = Utils.addTwoDouble(totalLeftAmount, debtAmount);

        // Utils.subtract and addTwoDouble are used instead of plain operators for the money sums.
        double maxPayValue = Utils.subtract(sumAmount, totalLeftAmount);
        setPayValue(payViewHolder.getPayAMoney(),
                Utils.formatMoney(maxPayValue));
    }

    public void countMoney_saleorder_rejectorder(MoneyType moneyType, PayView holder) {
        // A null money type or holder leaves the views as they are.
        if (moneyType == null || holder == null) {
            return;
        }

        double sumMoney = getPayValue(holder.getSumMoney());
        double payBMoney = getPayValue(holder.getPayBMoney());
        double discountMoney = getPayValue(holder.getDiscountMoney());
        double redEnvelopeMoney =  getPayValue(holder.getRedEnvelope());
        double couponMoney = getPayValue(holder.getCoupon());
        double debtMoney = getPayValue(holder.getDebtMoney());
        double preOrderMoney = getPayValue(holder.getPreOrderMoney());

        // PAY reuses doCountPayMoneyOnOrderBill with pay B as the given view, so pay A takes the
        // total minus pay B, pre-order, discount and debt; any money type outside the three
        // branches changes nothing.
        if (moneyType == MoneyType.PAY) {
            doCountPayMoneyOnOrderBill(holder.getPayBMoney(), holder);
        } else if (moneyType == MoneyType.DEBT) {
            // Example: sum 100, pay B 20, pre-order 10, discount 5, debt 15 → pay A 50; red
            // envelope and coupon are not subtracted in this branch.
            double payAMoney = sumMoney - (payBMoney + preOrderMoney + discountMoney + debtMoney);
            setPayValue(holder.getPayAMoney(), Utils.formatMoney(payAMoney));
        } else if (moneyType == MoneyType.DISCOUNT) {
            // Unlike DEBT, this branch also subtracts red envelope and coupon. Example: the same
            // values with red envelope 3 and coupon 2 → pay A 45.
            double payAMoney = sumMoney - (payBMoney + preOrderMoney + discountMoney + redEnvelopeMoney + couponMoney + debtMoney);
            setPayValue(holder.getPayAMoney(), Utils.formatMoney(payAMoney));
        }
    }

    /**
     * Rebalances the sale and reject pay views after the user edits one amount, picked by
     * moneyType; in the DEBT and DISCOUNT branches pay A is never set below 0.
     */
    public void countMoney_sale_reject(MoneyType moneyType, PayView holder) {
        if (moneyType == null || holder == null) {
            return;
        }

        double sumMoney = getPayValue(holder.getSumMoney());
        double payAMoney = getPayValue(holder.getPayAMoney());
        double payBMoney = getPayValue(holder.getPayBMoney());
        double discountMoney = getPayValue(holder.getDiscountMoney());
        double debtMoney = getPayValue(holder.getDebtMoney());
        double preOrderMoney = getPayValue(holder.getPreOrderMoney());

        if (moneyType == MoneyType.PAY) {
            // PAY: debt takes whatever the other parts leave. Example: sum 100, pay A 50, pay B
            // 20, pre-order 10, discount 5 → debt 15.
            double max_debtMoney = (sumMoney - (payAMoney + payBMoney + preOrderMoney + discountMoney));
            setPayValue(holder.getDebtMoney(), Utils.formatMoney(max_debtMoney));
        } else if (moneyType == MoneyType.DEBT) {
            // DEBT: first the amount still payable after debt, discount and pre-order, before pay
            // B is taken out.
            double payCurrAmount = (sumMoney - debtMoney) - (discountMoney) - preOrderMoney;

            // When debt, discount and pre-order already exceed the total, both pay views go to 0
            // and the discount is reset to what debt and pre-order leave. Example: sum 100, debt
            // 90, discount 20, pre-order 0 → payable -10, so discount becomes 10.
            if (payCurrAmount < 0) {
                setPayValue(holder.getPayAMoney(), Utils.formatMoney(0.0));
                if (holder.getPayBMoney() != null) {
                    setPayValue(holder.getPayBMoney(), Utils.formatMoney(0.0));
                }

                //当销售单金额全部转入到欠款后，剩余金额计入优惠
                double max_discountMoney = (sumMoney - debtMoney) - (preOrderMoney);
                setPayValue(holder.getDiscountMoney(), Utils.formatMoney(max_discountMoney));
            } else {
                // Otherwise pay B is taken from the payable amount; a positive rest goes to pay A.
                // Example: sum 100, debt 30, discount 5, pre-order 0, pay B 80 → 65 minus 80 is
                // negative, so pay A 0 and pay B trimmed to 65.
                payCurrAmount = payCurrAmount - payBMoney;
                if (payCurrAmount > 0) {
                    setPayValue(holder.getPayAMoney(), Utils.formatMoney(payCurrAmount));
                } else {
                    setPayValue(holder.getPayAMoney(), Utils.formatMoney(0.0));
                    if (holder.getPayBMoney() != null) {
                        payCurrAmount = (sumMoney - debtMoney) - (discountMoney)
                                - preOrderMoney;
                        setPayValue(holder.getPayBMoney(),
                                Utils.formatMoney(payCurrAmount));
                    } else {
                        // With no pay B view the discount takes the payable amount instead, set to
                        // total minus debt and pre-order.
                        double max_discountMoney = (sumMoney - debtMoney)
                                - (preOrderMoney);
                        setPayValue(holder.getDiscountMoney(),
                                Utils.formatMoney(max_discountMoney));
                    }
                }

            }

        } else if (moneyType == MoneyType.DISCOUNT) {
            // DISCOUNT mirrors DEBT, but the debt field absorbs an overflow instead of the
            // discount.
            double payCurrAmount = sumMoney - debtMoney - (discountMoney) - preOrderMoney;

            // Example: sum 100, debt 20, discount 90, pre-order 0 → payable -10, so both pay views
            // go to 0 and debt becomes 10.
            if (payCurrAmount < 0) {
                setPayValue(holder.getPayAMoney(), Utils.formatMoney(0.0));
                if (holder.getPayBMoney() != null) {
                    setPayValue(holder.getPayBMoney(), Utils.formatMoney(0.0));
                }

                double maxDebtMoney = (sumMoney - (discountMoney) - preOrderMoney);
                setPayValue(holder.getDebtMoney(), Utils.formatMoney(maxDebtMoney));
            } else {
                // Example: sum 100, debt 0, discount 10, pre-order 0, pay B 30 → pay A 60; with
                // pay B 95 instead, pay A 0 and pay B trimmed to 90.
                payCurrAmount = payCurrAmount - payBMoney;
                if (payCurrAmount > 0) {
                    setPayValue(holder.getPayAMoney(), Utils.formatMoney(payCurrAmount));
                } else {
                    setPayValue(holder.getPayAMoney(), Utils.formatMoney(0.0));
                    if (holder.getPayBMoney() != null) {
                        payCurrAmount = sumMoney - debtMoney - (discountMoney) - preOrderMoney;
                        setPayValue(holder.getPayBMoney(), Utils.formatMoney(payCurrAmount));
                    } else {
                        double maxDebtMoney = (sumMoney - (discountMoney) - preOrderMoney);
                        setPayValue(holder.getDebtMoney(), Utils.formatMoney(maxDebtMoney));
                    }
                }

            }
        }
    }

    /**
     * 默认情况下的金额计算：默认计入预购、优惠、优惠券和红包金额；销售单和退货单按精度四舍五入的差额并入优惠中
     */
    public void countDefaultMoneyOnSettlement(PayView holder, PayMoney money, Integer consumerSettleMethod, int billType) {
        // The default deductions are pre-order, discount, coupon and red envelope; they are taken
        // out of the total before the rest is placed.
        double totalAmount = money.getSumMoney();
        double defaultAmount = money.getPreOrderMoney() + money.getDiscountMoney() + money.getCouponMoney()+money.getRedEnvelope();

        // Only normal and rejected bills get the rounding remainder and the monthly-debt default;
        // other bill types always put the rest in pay A.
        boolean is_Sale_Or_Reject = (billType == BillType.NORMAL
                .getValue()) || (billType == BillType.REJECTED.getValue());
        //精度抹零金额
        double roundPrecision = is_Sale_Or_Reject ? getDiscountByPrecision(totalAmount, defaultAmount) : 0;
        //总抹零
        defaultAmount = Utils.addTwoDouble(defaultAmount, roundPrecision);
        // The rest after deductions and rounding is what goes to debt or pay A. Example with
        // two-decimal rounding: sum 50.126, discount 5 → rounding -0.004, discount shown 4.996,
        // and 45.13 placed.
        defaultAmount = Utils.subtract(totalAmount, defaultAmount);

        setPayValue(holder.getSumMoney(), Utils.formatMoney(totalAmount));

        // The shown discount includes the rounding remainder, while coupon, red envelope and
        // pre-order are not added to it.
        setPayValue(holder.getDiscountMoney(),
                Utils.formatMoney((money.getDiscountMoney() + roundPrecision)));

        //挂账结算方式，则默认计入欠款
        if (isMonthlySettlement(consumerSettleMethod) && is_Sale_Or_Reject) {
            // Monthly settlement moves the whole rest into debt and empties pay A; otherwise pay A
            // takes it and debt is 0.
            setPayValue(holder.getDebtMoney(), Utils.formatMoney(defaultAmount));
            setPayValue(holder.getPayAMoney(), Utils.formatMoney(0.0));
        } else {
            setPayValue(holder.getPayAMoney(),
                    Utils.formatMoney(defaultAmount));
            setPayValue(holder.getDebtMoney(), Utils.formatMoney(0.0));
        }
    }

    //按精度四舍五入后与原金额的差额
    private double getDiscountByPrecision(double sumMoney, double defaultMoney) {
        // Worked example: sum 100.374 and default 0 round to 100.37 at a two-decimal precision, so
        // the difference 0.004 is returned and added to the discount.
        double roundMoney = Utils.roundPrecision(Utils.subtract(sumMoney, defaultMoney));
        // Total minus the rounded payable minus the deductions, so the result is negative when
        // rounding goes up.
        return Utils.subtract(Utils.subtract(sumMoney, roundMoney), defaultMoney);
    }

    /**
     * Opens a two-choice dialog preselected by the settle method; only the positive button sends
     * OK, with obj true when the monthly row is the marked one. Cancel sends nothing.
     */
    public void showPaySettleDialog(Integer settleMethod, final Activity context, final Handler handler) {

        final View view = createPaySettlementView(context,
                isMonthlySettlement(settleMethod));

        ViewUtils.showDialog(context, "结算方式", "", view,
                ViewUtils.POSITIVE_NEGATIVE_DIALOG, new MyHandler() {
                    @Override
                    public void onHandleMessage(Message msg) {
                        Message message = handler.obtainMessage();
                        if (msg.what == ViewUtils.ON_DIALOG_POSITIVE) {
                            message.what = HandlerMessageCode.OK;
                            // The choice is read from the view at the moment the button is
                            // pressed.
                            message.obj = isMonthlyOnChangeSettle(view);
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    /**
     * 根据更改结算获取结算方式
     */
    private boolean isMonthlyOnChangeSettle(View view) {

        LinearLayout ll_structurelist = (LinearLayout) view
                .findViewById(R.id.ll_structurelist);
        // The selected row is the one whose check image is visible; if none is visible the result
        // is not monthly.
        int childCount = ll_structurelist.getChildCount();
        int selId = -1;
        for (int i = 0; i < childCount; i++) {
            View child = ll_structurelist.getChildAt(i);
            ImageView iv_item = (ImageView) child.findViewById(R.id.iv_item);
            if (iv_item.getVisibility() == View.VISIBLE) {
                selId = child.getId();
            }
        }

        // Only the monthly row's fixed id returns true.
        if (selId == R.id.bill_dialog_paySettlement_monthly) {
            return true;
        }

        return false;
    }

    /**
     * Builds the monthly and cash rows from the same item layout and gives them fixed ids, which
     * the click listener and isMonthlyOnChangeSettle use to tell them apart.
     */
    private View createPaySettlementView(final Activity context, final boolean isMonthlySettlement) {
        View view = View
                .inflate(context, R.layout.dialog_pricestructurelist, null);
        LinearLayout view_structurelist = (LinearLayout) view
                .findViewById(R.id.ll_structurelist);

        final View view_monthly = View.inflate(context,
                R.layout.dialog_pricestructureitem, null);
        final View view_timely = View.inflate(context,
                R.layout.dialog_pricestructureitem, null);

        view_monthly.setId(R.id.bill_dialog_paySettlement_monthly);
        view_timely.setId(R.id.bill_dialog_paySettlement_timely);

        TextView tv_item_monthly = (TextView) view_monthly
                .findViewById(R.id.tv_item);
        TextView tv_item_timely = (TextView) view_timely
                .findViewById(R.id.tv_item);

        tv_item_monthly.setText("挂账");
        tv_item_timely.setText("现结");

        view_structurelist.addView(view_monthly);
        view_structurelist.addView(view_timely);

        ImageView iv_item_monthly = (ImageView) view_monthly
                .findViewById(R.id.iv_item);
        ImageView iv_item_timely = (ImageView) view_timely
                .findViewById(R.id.iv_item);
        // Only the current method's check mark starts visible.
        if (isMonthlySettlement) {
            iv_item_monthly.setVisibility(View.VISIBLE);
        } else {
            iv_item_timely.setVisibility(View.VISIBLE);
        }

        CommonOnClickListner onClickListner = new CommonOnClickListner() {

            @Override
            protected void handleOnClick(View v) {

                // Both marks are cleared before the clicked row's mark is shown, so one row stays
                // marked after each click.
                clearSel();
                ImageView iv_item = (ImageView) v.findViewById(R.id.iv_item);
                switch (v.getId()) {
                    case R.id.bill_dialog_paySettlement_monthly:
                        iv_item.setVisibility(View.VISIBLE);

                        break;
                    case R.id.bill_dialog_paySettlement_timely:
                        iv_item.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
            }

            private void clearSel() {
                ImageView iv_item = (ImageView) view_monthly
                        .findViewById(R.id.iv_item);
                iv_item.setVisibility(View.INVISIBLE);
                iv_item = (ImageView) view_timely
                        .findViewById(R.id.iv_item);
                iv_item.setVisibility(View.INVISIBLE);
            }
        };

        view_monthly.setOnClickListener(onClickListner);
        view_timely.setOnClickListener(onClickListner);
        return view;
    }

    /**
     * 根据客户Id查询判断该客户是否挂账结算
     *
     * @param consumerId
     * @return
     */
    private boolean isMonthlySettlement(Long consumerId) {
        // Loads the consumer from the local table; a null id or a missing consumer gives false.
        if (consumerId == null) {
            return false;
        }
        Consumer consumer = consumerDao.load(consumerId);
        if (consumer == null) {
            Log.i("bill settleMethod consumer is null:" + consumerId);
            return false;
        }
        Log.i("bill settleMethod consumer is:" + consumer.getSettleMethod());
        // Only settle method 2 counts as monthly.
        return Integer.valueOf(2).equals(consumer.getSettleMethod());

    }

    public boolean isMonthlySettlement(SaleBill saleBill, Long consumerId) {
        // The bill's own settle method wins; only when the bill or its method is null does the
        // consumer's stored method decide.
        if (saleBill == null || saleBill.getSettleMethod() == null) {
            Log.i("bill settleMethod is null");
            return isMonthlySettlement(consumerId);
        } else {
            Log.i("bill settleMethod is ->" + saleBill.getSettleMethod());
            return isMonthlySettlement(saleBill.getSettleMethod());
        }
    }

    public boolean isMonthlySettlement(Integer settleMethod) {
        // Null or any value other than 2 is not monthly.
        if (settleMethod == null) {
            return false;
        }

        return Integer.valueOf(2).equals(settleMethod);
    }

    private double getPayValue(TextView editText) {
        // Every pay view in this class is read and written through BillService, so amounts are
        // parsed and formatted in one place.
        return BillService.getPayValue_double(editText);
    }

    /**
     * 设置付款方式的value
     *
     * @param editText
     * @param amount
     */
    private void setPayValue(TextView editText, String amount) {
        BillService.setPayValue(editText, amount);
    }

    /*************************** 获取数据 *******************************************************/

    public void getAccountMoney(final Long customerId, Long settleCustomerId, final Handler handler) {

        // Without network the handler gets Integer.MIN_VALUE at once.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message message = Message.obtain();
            message.what = Integer.MIN_VALUE;
            handler.sendMessage(message);
            return;
        }

        // A null or 0 consumer returns without sending any message.
        if (customerId == null || 0 == customerId) {
            Log.i("[getAccountMoney] consumerId is null");
            return;
        }

        // A settle consumer of null, 0 or -1 falls back to the consumer itself.
        if (settleCustomerId == null || 0 == settleCustomerId || -1 == settleCustomerId) {
            Log.i("settConsumerId 为空!!!! csid=" + customerId + "直接使用consumerId；scsid=" + customerId);
            settleCustomerId = customerId;
        }

        // After the fallback it still stops, sending nothing, on any settle id at or below 0, such
        // as a negative consumer id copied over.
        if (settleCustomerId == null || settleCustomerId <= 0) {
            return;
        }
        Map<String, String> map = new TreeMap<>();
        map.put("consumerId", String.valueOf(customerId));
        map.put("settleConsumerId", String.valueOf(settleCustomerId));
        HttpUtils.post(Api.ACTION.GETCONSUMERMORE, map, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onFailure(Call call, Exception error) {
                Message message = Message.obtain();
                message.what = SaleBillService.GET_ACCOUNT_MONEY_ERROR;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(ResultRsp result) {
                Message message = Message.obtain();
                // On success the consumer id is saved in preferences as debtConsumerId and the
                // body parsed; a parse failure or an empty body gives GET_ACCOUNT_MONEY_ERROR.
                if (result.isResult()) {
                    if (result.getRetData() != null) {
                        SharedPreferenceUtil.putString(MainApplication.getContext(), "debtConsumerId", String.valueOf(customerId));

                        JSONObject retData = (JSONObject) result.getRetData();
                        GetConsumerMoreRetData getConsumerMoreRetData = doParseGetConsumerMore(retData);
                        if (getConsumerMoreRetData == null) {
                            message.what = SaleBillService.GET_ACCOUNT_MONEY_ERROR;
                        } else {
                            message.what = SaleBillService.GET_ACCOUNT_MONEY_OK;
                            message.obj = getConsumerMoreRetData;
                            // The consumer's local max debt and debt are refreshed from the reply
                            // before the handler sees it.
                            if (customerId != null && customerId > 0) {
                                updateCustomerMaxDebt(customerId, getConsumerMoreRetData);
                            }
                        }
                    } else {
                        message.what = GET_ACCOUNT_MONEY_ERROR;
                    }
                } else {
                    message.what = SaleBillService.GET_ACCOUNT_MONEY_ERROR;
                }
                handler.sendMessage(message);
            }
        });
    }

    private void updateCustomerMaxDebt(Long customerId, GetConsumerMoreRetData getConsumerMoreRetData) {
        // A missing max debt is stored as the text null rather than left as a null field; debt is
        // copied as given.
        Consumer consumer = consumerDao.queryById(customerId);
        if (consumer != null && getConsumerMoreRetData != null) {
            if (getConsumerMoreRetData.getMaxDebtAmount() == null) {
                consumer.setMaxDebtAmount("null");
            } else {
                consumer.setMaxDebtAmount(String.valueOf(getConsumerMoreRetData.getMaxDebtAmount()));
            }
            consumer.setDebtAmount(getConsumerMoreRetData.getDebtAmount());
            consumerDao.update(consumer);
        }
    }

    /**
     * 获取业务员金额
     *
     * @param handler
     */
    public void getWorkOperMore(final CommonHandler handler) {
        // 更新可用额度
        Double availableDebt = AppCache.getRole().getUserAvailableDebt();
        // Copies the role's available debt into preferences under userAvailableDebt, or removes
        // the key when the role has none; getUserAvailableDebt reads that key later.
        if (null != availableDebt) {
            SharedPreferenceUtil.putString(MainApplication.getContext(), "userAvailableDebt",
                    String.valueOf(availableDebt));
        } else {
            SharedPreferenceUtil.remove(MainApplication.getContext(), "userAvailableDebt");

        }

    }


    /**
     * 结算客户欠款额度
     */
    public boolean hasSetDebt(TextView consumerTv) {
        // The consumer id comes from the view's tag.
        if (consumerTv.getTag() == null) {
            return false;
        }

        String consumerId = consumerTv.getTag().toString();
        Double avalibleDebt = getInstance().getAvailableDebt(consumerId);
        // True when some debt limit exists and is not 0; a negative remaining limit also counts as
        // set.
        if (avalibleDebt == null || avalibleDebt == 0) {
            return false;
        }
        return true;
    }

    /**
     * 欠款不为零，则进行欠款判断
     */
    public boolean isValidDebt(TextView customerTv, TextView debtTv, boolean is_show_dialog) {
        // No consumer tag means no check and a pass.
        if (customerTv.getTag() == null) {
            return true;
        }

        String consumerId = customerTv.getTag().toString();
        // The debt text is parsed by NumberUtils and compared with the limits in checkDebtAmount.
        double debtAmount = NumberUtils.parseDouble(debtTv.getText().toString());

        return checkDebtAmount(consumerId, debtAmount, is_show_dialog);
    }

    public String showDebtInfo(String consumerId) {
        // Names which limits exist: consumer and salesman, salesman only, consumer only, or empty
        // text when neither does.
        Double userAvailableDebt = getUserAvailableDebt();
        Double consumerAvailableDebt = getConsumerAvailableDebt(consumerId);
        if (userAvailableDebt != null && consumerAvailableDebt != null) {
            return "当前客户和业务员";
        }
        if (userAvailableDebt != null) {
            return "当前业务员";
        }
        if (consumerAvailableDebt != null) {
            return "当前客户";
        }
        return "";
    }

    public Double getAvailableDebt(String consumerId) {
        Double userAvailableDebt = getUserAvailableDebt();
        Double consumerAvailableDebt = getConsumerAvailableDebt(consumerId);
        // The tighter limit when both exist, else whichever exists, else null. Example: salesman
        // 500, consumer 300 → 300.
        if (userAvailableDebt != null && consumerAvailableDebt != null) {
            return Math.min(userAvailableDebt, consumerAvailableDebt);
        }
        if (userAvailableDebt != null) {
            return userAvailableDebt;
        }
        if (consumerAvailableDebt != null) {
            return consumerAvailableDebt;
        }
        return null;
    }

    public Double getConsumerTotalDebt(Long consumerId) {
        // Debt stored on the local consumer row, or null when the id or the row is missing.
        if (consumerId == null) {
            return null;
        }
        Consumer consumer = consumerDao.queryById(consumerId);
        if (consumer != null) {
            return consumer.getDebtAmount();
        }
        return null;
    }

    private Double getUserAvailableDebt() {
        // The salesman limit cached in preferences; an absent key or empty text gives null.
        String userAvailableDebt = SharedPreferenceUtil.getString(MainApplication.getContext(), "userAvailableDebt", null);
        if (StringUtils.isNotEmpty(userAvailableDebt)) {
            return Double.valueOf(userAvailableDebt);
        }
        return null;
    }

    private Double getConsumerAvailableDebt(String consumerId) {
        Double consumerAvailableDebt = null;
        Long lConsumerId;
        // A consumer id that is not a number gives null, which callers treat as no consumer limit.
        try {
            lConsumerId = Long.valueOf(consumerId);
        } catch (NumberFormatException e) {
            return consumerAvailableDebt;
        }
        Consumer consumer = consumerDao.queryById(lConsumerId);
        String maxDebt = null;
        if (consumer != null) {
            maxDebt = consumer.getMaxDebtAmount();
        }

        // The consumer limit is max debt minus current debt, subtracted as BigDecimal. Example:
        // max 1000, debt 250.5 → 749.5; with no stored debt the max is returned as is.
        if (StringUtils.isNotEmpty(maxDebt)) {
            consumerAvailableDebt = Double.valueOf(maxDebt);
            if (consumer.getDebtAmount() != null) {
                consumerAvailableDebt = Utils.toBigDecimal(consumerAvailableDebt).subtract(Utils.toBigDecimal(consumer.getDebtAmount())).doubleValue();
            }
        }

        return consumerAvailableDebt;
    }

    public boolean checkDebtAmount(String consumerId, double debtAmount, boolean is_show_dialog) {
        boolean isPass = true;
        // A debt of exactly 0 always passes.
        if (debtAmount == 0) {
            return isPass;
        }

        Double userAvailableDebt = getUserAvailableDebt();
        Double consumerAvailableDebt = getConsumerAvailableDebt(consumerId);

        Log.i("userAvailableDebt=" + userAvailableDebt
                + ", consumerAvailableDebt=" + consumerAvailableDebt);

        // A missing limit becomes Double.MAX_VALUE, so it never binds in the min below.
        if (userAvailableDebt == null) {
            userAvailableDebt = Double.MAX_VALUE;
        }
        if (consumerAvailableDebt == null) {
            consumerAvailableDebt = Double.MAX_VALUE;
        }

        // Example: no salesman limit, consumer limit 300, debt 350 → fails, and with the dialog
        // flag the toast names the consumer.
        double availableDebt = Math.min(userAvailableDebt, consumerAvailableDebt);
        if (debtAmount > availableDebt) {
            isPass = false;

            if (is_show_dialog) {

                // The toast names the salesman only when that limit is strictly smaller; on a tie
                // the consumer is named.
                if (userAvailableDebt < consumerAvailableDebt) {
                    ToastUtils.showShort("当前业务员剩余欠款额度为" + NumberUtils.formatMin2WithSeparator(availableDebt) + "，不允许超过剩余欠款额度。");
                } else {
                    ToastUtils.showShort("当前客户剩余欠款额度为" + NumberUtils.formatMin2WithSeparator(availableDebt) + "，不允许超过剩余欠款额度。");
                }
            }
        }

        return isPass;
    }

    private void doParseWorkOperMore(JSONObject retData) {
        // -1 marks a missing field; the salesman limit is stored only when both values are present
        // and not negative, otherwise the key is removed.
        double debtAmount = JsonUtils.getDouble(retData, "debtAmount", -1);
        double maxDebtAmount = JsonUtils.getDouble(retData,
                "maxDebtAmount", -1);
        if (maxDebtAmount >= 0 && debtAmount >= 0) {
            double ret = Utils.subtract(maxDebtAmount, debtAmount);
            SharedPreferenceUtil.putString(MainApplication.getContext(), "userAvailableDebt", String.valueOf(ret));
        } else {
            SharedPreferenceUtil.remove(MainApplication.getContext(), "userAvailableDebt");
        }
    }

    private boolean isValidAccount(Long accountId) {

        if (accountId == null)
            return false;

        // True only when the id matches one of the stored pay accounts; a null id gives false.
        List<Account> accounts = accountDao.getPayAccounts();
        if (accounts != null && !accounts.isEmpty()) {
            for (Account account : accounts) {
                if (account.getId() == null)
                    continue;

                if (account.getId().longValue() == accountId.longValue())
                    return true;
            }
        }

        return false;
    }

    private GetConsumerMoreRetData doParseGetConsumerMore(JSONObject retData) {

        // prePayAmount stays Double.MIN_VALUE when neither prepay array has items, so that value
        // reaches the caller instead of 0.
        double prePayAmount = Double.MIN_VALUE;

        try {

            // Double.MIN_VALUE marks a missing debt; the consumer limit is cached only when max
            // debt is present and not negative and debt was given.
            double debtAmount = JsonUtils.getDouble(retData, "debtAmount",
                    Double.MIN_VALUE);
            Double maxDebtAmount = JsonUtils.getDouble(retData, "maxDebtAmount");

            String exceedDays = JsonUtils.getString(retData, "exceedMaxDebtDaysStr");

            if (maxDebtAmount != null && maxDebtAmount >= 0 && debtAmount != Double.MIN_VALUE) {
                double ret = Utils.subtract(maxDebtAmount, debtAmount);
                SharedPreferenceUtil.putString(MainApplication.getContext(), "consumerAvailableDebt", String.valueOf(ret));
            } else {
                SharedPreferenceUtil.remove(MainApplication.getContext(), "consumerAvailableDebt");
            }

            //表格的金额
            List<ConsumerPrepay> allPrepayList = new ArrayList<>();
            // allPrepayList rows for known accounts become ConsumerPrepay items, and their amounts
            // are summed from 0.
            if (JsonUtils.hasProperty(retData, "allPrepayList")) {
                JSONArray allPrepayArray = retData.getJSONArray("allPrepayList");
                if (allPrepayArray.length() > 0) {
                    prePayAmount = 0;
                    for (int i = 0; i < allPrepayArray.length(); i++) {
                        JSONObject allPrepay = (JSONObject) allPrepayArray.get(i);
                        Long accountId = JsonUtils.getLong(allPrepay, "accountId", Long.MIN_VALUE);

                        // Rows for accounts not stored locally are left out of both the list and
                        // the sum.
                        if (!isValidAccount(accountId)) {
                            continue;
                        }

                        Long cid = JsonUtils.getLong(allPrepay, "cid", Long.MIN_VALUE);
                        Long consumerId = JsonUtils.getLong(allPrepay, "consumerId", Long.MIN_VALUE);
                        double amount = JsonUtils.getDouble(allPrepay, "amount", Double.MIN_VALUE);

                        ConsumerPrepay prepay = new ConsumerPrepay();
                        prepay.setCid(cid);
                        prepay.setConsumerId(consumerId);
                        prepay.setAccountId(accountId);
                        prepay.setAmount(amount);
                        allPrepayList.add(prepay);

                        if (!Utils.isTwoDoubleEquals(prePayAmount, Double.MIN_VALUE)) {
                            prePayAmount = Utils.addTwoDouble(prePayAmount, amount);
                        }
                    }
                }
            }

            // When the prepay array has items the sum restarts from 0 and only these amounts
            // count, replacing the allPrepayList sum; the ConsumerPrepay list is kept. Example:
            // allPrepayList 30 and 20, prepay 40 → prePayAmount 40.
            if (JsonUtils.hasProperty(retData, "prepay")) {
                JSONArray prepayList = retData.getJSONArray("prepay");
                if (prepayList.length() > 0) {
                    prePayAmount = 0;
                    for (int i = 0; i < prepayList.length(); i++) {
                        JSONObject prepay = (JSONObject) prepayList.get(i);
                        Long accountId = JsonUtils.getLong(prepay,
                                "accountId", Long.MIN_VALUE);

                        if (!isValidAccount(accountId)) {
                            continue;
                        }
                        double amount = JsonUtils.getDouble(prepay,
                                "amount", Double.MIN_VALUE);
                        if (!Utils.isTwoDoubleEquals(prePayAmount, Double.MIN_VALUE)) {
                            prePayAmount = Utils.addTwoDouble(prePayAmount, amount);
                        }
                    }
                }
            }

            GetConsumerMoreRetData data = new GetConsumerMoreRetData();
            data.setMaxDebtAmount(maxDebtAmount);
            data.setDebtAmount(debtAmount);
            data.setExceedMaxDebtDaysStr(exceedDays);
            data.setPrePayAmount(prePayAmount);
            data.setAllPrepayList(allPrepayList);
            return data;
        } catch (Exception e) {
            // Any parse error returns null, which getAccountMoney reports as an error.
            Log.e(TAG, "error = " + e.getMessage());
            return null;
        }
    }

    /**
     * 开单是否启用生产日期
     *
     * @return
     */
    private boolean isOpenSaleBillDate() {
        // Sale bills use production dates under config 1, 2 or 4; config 3 is read by
        // getProductDateStatus as on for order bills only, and 0 is off.
        int dateConfig = AppCache.getInstance().getCompanyConfig().getProductionDateConfig();
        return (dateConfig == PRODUCT_DATE_VIRTUAL || dateConfig == ALLOW_SALEBILL_ALL_PRODUCTDATE || dateConfig == PRODUCE_DATE_FORCE);
    }

    /**
     * 是否显示新的商品生产日期界面
     *
     * @param billType
     * @param warehouseId
     * @return
     */
    public static boolean isNewGoodsDateUi(int billType, Long warehouseId) {
        // Under strict or virtual dates the new date UI is shown for no warehouse or a warehouse
        // that is not cloud; cloud warehouses never get it.
        boolean has_open_bill = isOpenAllBillStrictDate() || isOpenBillVirtualDate();
        if (warehouseId == null || warehouseId == 0) {
            return has_open_bill;
        }
        boolean isCloudWarehouse = getInstance().isCloudWarehouse(warehouseId);

        if (!isCloudWarehouse && has_open_bill) {
            return true;
        }

        return false;
    }

    public static boolean isSupportOfflineSubmitBill(Long warehouseId, int billType, Long consumerId) {

        // Offline submit is refused when the warehouse forbids negative stock for this bill type.
        if (getInstance().isNegativeStock(billType, warehouseId)) {
            return false;
        }

        // Order bills under strict production dates cannot be submitted offline.
        if (billType == BillType.ORDER.getValue() && isOpenAllBillStrictDate()) {
            return false;
        }

        // A consumer with a positive max debt days also blocks offline submit; null or 0 allows
        // it.
        Integer debt_day = DaoSessionUtil.getDaoSession().getConsumerDao().getMaxDebtDays(consumerId);
        return debt_day == null || debt_day <= 0;
    }

    public static boolean isOpenAllBillStrictDate() {

        // Config 2 is the strict mode; isOpenBillVirtualDate covers 1, 3 and 4.
        return AppCache.getInstance().getCompanyConfig().getProductionDateConfig() == 2;
    }

    /**
     * 是否开启虚拟生产日期
     *
     * @return
     */
    public static boolean isOpenBillVirtualDate() {
        int dateConfig = AppCache.getInstance().getCompanyConfig().getProductionDateConfig();
        return (dateConfig == PRODUCT_DATE_VIRTUAL || dateConfig == ALLOW_SALEBILL_ORDER_PRODUCTDATE || dateConfig == ALLOW_SALEBILL_ALL_PRODUCTDATE);
    }


    /**
     * 是否关闭生产日期
     *
     * @return
     */
    public static boolean isCloseBillDate() {
        int dateConfig = AppCache.getInstance().getCompanyConfig().getProductionDateConfig();
        // True only for config 0.
        return (dateConfig == PRODUCT_DATE_FORBID);
    }

    /**
     * 按单据类型判断是否开启虚拟生产日期
     *
     * @return
     */
    public boolean isOpenBillVirtualDateByBillType(int billType) {
        int dateConfig = AppCache.getInstance().getCompanyConfig().getProductionDateConfig();
        //1.销售
        if (billType == BillType.NORMAL.getValue() && (dateConfig == PRODUCT_DATE_VIRTUAL || dateConfig == ALLOW_SALEBILL_ALL_PRODUCTDATE)) {
            return true;
        }
        //3.订货开启生产日期
        if (billType == BillType.ORDER.getValue() && (dateConfig == ALLOW_SALEBILL_ORDER_PRODUCTDATE || dateConfig == ALLOW_SALEBILL_ALL_PRODUCTDATE)) {
            return true;
        }

        return false;
    }

    /**
     * 是否需要输入生产日期
     *
     * @param billType
     * @param productDateStatus
     * @return
     */
    public boolean hasProductDateStatus(int billType, Integer productDateStatus) {

        // True for status 1 or 2 and false for 0.
        int dateStatus = getProductDateStatus(billType, productDateStatus);
        if (dateStatus == PRODUCT_DATE_FORBID) {
            return false;
        }
        return PRODUCE_DATE_FORCE == dateStatus || PRODUCT_DATE_VIRTUAL == dateStatus;
    }

    public boolean hasStrictProductDateStatus(int billType, Integer productDateStatus) {

        // True only for status 2, which getProductDateStatus gives only when config is 2, the bill
        // type is one of the listed stock bill types and the goods flag is 1.
        int dateStatus = getProductDateStatus(billType, productDateStatus);
        if (PRODUCE_DATE_FORCE == dateStatus) {
            return true;
        }
        return false;
    }

    /**
     * 获取生产日期状态 0. 禁用 1. 虚拟 2. 强制；goodProductionDateState：商品是否启用生产日期(0或1)
     *
     * @param billType
     * @param goodProductionDateState
     * @return
     */
    public int getProductDateStatus(int billType, Integer goodProductionDateState) {
        // Virtual dates for normal and order bills take priority over the goods flag and return
        // status 1 directly.
        int dateConfig = AppCache.getInstance().getCompanyConfig().getProductionDateConfig();

        //1.销售开关开启
        if (billType == BillType.NORMAL.getValue() && (dateConfig == PRODUCT_DATE_VIRTUAL || dateConfig == ALLOW_SALEBILL_ALL_PRODUCTDATE)) {
            return PRODUCT_DATE_VIRTUAL;
        }
        //订货开关开启
        if (billType == BillType.ORDER.getValue() && (dateConfig == ALLOW_SALEBILL_ORDER_PRODUCTDATE || dateConfig == ALLOW_SALEBILL_ALL_PRODUCTDATE)) {
            return PRODUCT_DATE_VIRTUAL;
        }
        //商品是否启用了生产日期
        if (goodProductionDateState == null) {
            goodProductionDateState = 0;
        }
        // Otherwise the strict rule decides, with a null goods flag read as 0. Example: config 2,
        // normal bill, goods flag 1 → 2; goods flag 0 → 0.
        return doGetProductDateStatus(billType, dateConfig, goodProductionDateState);
    }

    /**
     * 1. 虚拟（ 2. 强制
     *
     * @param billType
     * @param dateConfig
     * @param productDateStatus
     * @return
     */
    private int doGetProductDateStatus(int billType, int dateConfig, int productDateStatus) {

        // Only config 2 can give a status here.
        if (dateConfig != PRODUCE_DATE_FORCE) {
            return 0;
        }

        //过滤有库存的单据
        if (BillType.NORMAL.getValue() == billType
                || BillType.REJECTED.getValue() == billType
                || BillType.MOVE.getValue() == billType
                || BillType.PURCHASE_ORDER.getValue() == billType
                || BillType.ORDER.getValue() == billType
                || BillType.REJECTED_ORDER.getValue() == billType) {
            // Config times the goods flag gives 2 for dated goods and 0 for undated ones; bill
            // types outside the listed ones get 0.
            return dateConfig * productDateStatus;
        }
        return 0;
    }

    /**
     * 通过商品和生产日期获取商品的对应库存信息
     *
     * @param stockList
     * @param productionDate
     * @return
     */
    public StockInfo getStockInfoForProductionDate(List<StockInfo> stockList, Date productionDate) {
        // stockList must not be null, and an empty list or null date gives null.
        if (stockList.isEmpty() || productionDate == null)
            return null;

        for (int i = 0; i < stockList.size(); i++) {

            // Compares the full Date values, so the first entry with an exact match is returned;
            // each entry needs a production date.
            if (stockList.get(i).getProductionDate().equals(productionDate)) {
                return stockList.get(i);
            }
        }
        return null;
    }

    /**
     * 获取提交后 且尚未反审的 扣除的商品库存
     *
     * @param isParentGood
     * @param goods
     * @param warehouseId
     * @param isCountStock
     * @param currTypeBillType
     * @return
     */
    public Double getTakeupStockByAuditDraftUnApprove(boolean isParentGood, Goods goods, Long warehouseId,
                                                      boolean isCountStock, int currTypeBillType) {
        // A null warehouse gives 0; otherwise BillService computes the quantity held by unapproved
        // bills from the goods and warehouse.
        if (warehouseId == null) {
            return 0.0;
        }
        return BillService.getInstance().getUnApproveBillTakeUpQuanlity(goods, warehouseId);
    }

    /**
     * @param isParentGood
     * @param goods
     * @param warehouseId
     * @param isCountStock
     * @param currTypeBillType
     * @param productionDate
     * @return
     */
    public Double getTakeupStockByAuditDraftUnApproveWithPD(boolean isParentGood, Goods goods, Long warehouseId,
                                                            boolean isCountStock, int currTypeBillType, String productionDate) {

        // A null warehouse gives 0.
        if (warehouseId == null) {
            return 0.0;
        }

        double takeupQuantity;
        // With a date, it is parsed and reformatted as yyyyMMdd before BillService filters by it;
        // without one the total over all dates is used.
        if (!TextUtils.isEmpty(productionDate)) {
            Date newProduceDate = Utils.parseStr2(productionDate);
            String serverProductionDate = Utils.parseDate(newProduceDate, "yyyyMMdd");
            takeupQuantity = BillService.getInstance().getUnApproveBillTakeUpQuanlity(goods, serverProductionDate, warehouseId);
        } else {
            takeupQuantity = BillService.getInstance().getUnApproveBillTakeUpQuanlity(goods, warehouseId);
        }
        return takeupQuantity;
    }

    /**
     * 服务器库存减去单据扣除库存
     *
     * @param stockList
     * @param goods
     */
    public Double getRemainPDStockByServerReduceTakeup(List<StockInfo> stockList, Goods goods, String serverProductionDate, long warehouseId) {
        if (stockList == null) {
            return 0.0;
        }
        // Server stock for this goods and date minus the quantity held by unapproved local bills.
        // Example: server 50, held 12 → 38; a null list gives 0.
        Double quantity = BillService.getInstance().getServerStockForPD(stockList, goods.getId(), serverProductionDate);
        double draft = BillService.getInstance().getUnApproveBillTakeUpQuanlity(goods, serverProductionDate, warehouseId);
        return (quantity - Double.valueOf(draft));
    }

    public List<StockInfo> getStocksExclude(List<StockInfo> alllList) {
        List<StockInfo> stockInfos = new ArrayList<StockInfo>();
        for (int i = 0; i < alllList.size(); i++) {
            // Drops entries whose date formats as 1970-01-01, the date getStocks gives stock whose
            // production date can't be parsed.
            if (!"1970-01-01".equals(Utils.parseDate(alllList.get(i).getProductionDate(), "yyyy-MM-dd"))) {
                stockInfos.add(alllList.get(i));
            }
        }
        return stockInfos;
    }

    public StockInfo getStockTotal(JSONObject stockTotal_object) {
        // Maps the stockTotal JSON onto StockInfo by field name with a new Gson; null input gives
        // null.
        if (stockTotal_object != null) {
            return new Gson().fromJson(stockTotal_object.toString(), StockInfo.class);
        }
        return null;
    }

    /**
     * 解析服务器返回的各生产日期库存信息，并按生产日期排序
     *
     * @param stockList
     * @return
     */
    public List<StockInfo> getStocks(JSONArray stockList) {

        List<StockInfo> stockInfos = new ArrayList<>();
        try {
            //生产日期解析失败时处理为1970-01-01
            for (int i = 0; i < stockList.length(); i++) {
                // A failure on any item ends the loop but keeps what was read, and the sort below
                // is then skipped.
                JSONObject stock = (JSONObject) stockList.get(i);
                String date_S = stock.optString("productionDate");
                // Entries without a productionDate text are skipped entirely.
                if (StringUtils.isNotEmpty(date_S)) {
                    Date date = Utils.parseDateFormat(date_S, "yyyy-MM-dd");
                    if (date == null) {
                        date = Utils.parseDateFormat("1970-01-01", "yyyy-MM-dd");//默认
                    }
                    // optDouble gives NaN when availableQuantity is absent.
                    Double quantity = stock.optDouble("availableQuantity");
                    String displayQuantity = stock.optString("availableQuantityStr");
                    StockInfo stockInfo = new StockInfo();
                    // The raw date text is kept for display next to the parsed Date used for
                    // sorting and matching.
                    stockInfo.setDisplayProductionDate(date_S);
                    stockInfo.setDisplayQuantity(displayQuantity);
                    stockInfo.setQuantity(quantity);
                    stockInfo.setProductionDate(date);
                    stockInfos.add(stockInfo);
                }
            }
            doSortStock(stockInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stockInfos;
    }

    //按生产日期排序
    private List<StockInfo> doSortStock(List<StockInfo> stockInfos) {
        // StockInfo itself serves as the Comparator, so the order is whatever StockInfo.compare
        // defines; the list is sorted in place.
        Collections.sort(stockInfos, new StockInfo());
        return stockInfos;
    }

    //验证是否正确的生产日期格式
    public boolean validateInputProductDate(String value) {
        // Format checking is left to BillService.isValidPD.
        return BillService.isValidPD(value);
    }

    public boolean validateInputProductIsAfterToday(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // The value must match Constant.TimeFormat.format_5; the result is true only for a time
        // later than now.
        Date date = TimeUtils.string2Date(value, Constant.TimeFormat.format_5);
        return date.after(new Date());
    }

    public void getDeliveryman(final CommonHandler handler) {
        // Without network the handler gets Integer.MIN_VALUE.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message message = Message.obtain();
            message.what = Integer.MIN_VALUE;
            handler.sendMessage(message);
            return;
        }

        HttpUtils.post(Api.ACTION.GETDELIVERYMAN, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onFailure(Call call, Exception error) {
                Message message = Message.obtain();
                message.what = GETDELIVERYMAN_ERROR;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(ResultRsp result) {
                Message message = Message.obtain();
                // The message starts as the error code and becomes OK only after every item is
                // parsed, so a null result or a parse failure still sends the error.
                message.what = GETDELIVERYMAN_ERROR;
                if (result != null) {
                    try {

                        if (result.isResult() && result.getRetData() != null) {
                            List<Deliveryman> deliverymanList = new ArrayList<Deliveryman>();
                            JSONArray jsonArray = (JSONArray) result.getRetData();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = (JSONObject) jsonArray.get(i);
                                deliverymanList.add(parseDeliveryman(obj));
                            }
                            message.what = GETDELIVERYMAN_OK;
                            message.obj = deliverymanList;
                        }
                    } catch (Exception e) {
                        message.what = GETDELIVERYMAN_ERROR;
                    } finally {
                        handler.sendMessage(message);
                    }
                } else {

                    handler.sendMessage(message);
                }
            }
        });
    }

    private Deliveryman parseDeliveryman(JSONObject object) {
        // Missing fields become id 0 and empty name and phone.
        long id = JsonUtils.getLong(object, "id", 0);
        String name = JsonUtils.getString(object, "name", "");
        String phone = JsonUtils.getString(object, "phone", "");

        Deliveryman deliveryman = new Deliveryman();
        deliveryman.setId(id);
        deliveryman.setName(name);
        deliveryman.setPhone(phone);
        return deliveryman;
    }

    public List<Account> getPreAccountByConsumerList(List<ConsumerPrepay> allPrepayList) {

        List<Account> accounts = new ArrayList<Account>();

        // Only stored accounts of type pg are matched.
        List<Account> pgList = accountDao.getPayAccounts("pg");
        //排除没有预付款账号的情况
        if (pgList == null || pgList.size() == 0) {
            return accounts;
        }

        if (allPrepayList == null || allPrepayList.size() <= 0) {
            return accounts;
        }

        for (int i = 0; i < allPrepayList.size(); i++) {
            ConsumerPrepay prepay = allPrepayList.get(i);
            for (int j = 0; j < pgList.size(); j++) {
                Account acts = pgList.get(j);
                if (acts != null && prepay != null && acts.getId() != null && prepay.getAccountId() != null) {
                    // Each match gets its amount from the prepay row; the Account objects from the
                    // DAO are changed in place, and an account listed twice in the prepay list is
                    // added twice.
                    if (acts.getId().longValue() == prepay.getAccountId().longValue()) {
                        acts.setAmount(prepay.getAmount());
                        accounts.add(acts);
                    }
                }
            }
        }

        return accounts;
    }

    /*************************** 客户预购  *******************************************************/
    public void getConsumerPreOrder(String consumerId, Long settleConsumerId, String queryText, int page, final Handler handler) {
        // Overload without an order bill filter.
        getConsumerPreOrder(consumerId, settleConsumerId, queryText, null, page, handler);
    }

    /**
     * 获取母客户和子客户的预购单
     *
     * @param consumerId
     * @param settleConsumerId
     * @param queryText
     * @param orderBillId
     * @param page
     * @param handler
     */
    public void getConsumerPreOrder(String consumerId, Long settleConsumerId, String queryText, Long orderBillId, int page, final Handler handler) {
        // Without network the handler gets Integer.MIN_VALUE.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message message = Message.obtain();
            message.what = Integer.MIN_VALUE;
            handler.sendMessage(message);
            return;
        }
        Long cid = AppCache.getInstance().getUser().getCid();



        // A null consumer id or company id returns without sending anything.
        if (consumerId == null || cid == null) {
            return;
        }
        //传递客户的结算客户
        String settleConsumerIdStr;
        // The settle consumer defaults to the consumer when it is null or not positive.
        if (settleConsumerId == null || settleConsumerId <= 0) {
            settleConsumerIdStr = consumerId;
        } else {
            settleConsumerIdStr = String.valueOf(settleConsumerId);
        }
        Map<String, String> map = new TreeMap<String, String>();
        map.put("cid", cid.toString());
        map.put("consumerId", consumerId);
        map.put("settleConsumerId", settleConsumerIdStr);
        if (queryText != null && !queryText.equals("")) {
            map.put("queryText", queryText);
        }
        // The order bill id is sent only when it is set and not 0.
        if (orderBillId != null && orderBillId != 0) {
            map.put("orderBillId", String.valueOf(orderBillId));
        }

        // Page -1 sends no paging; any other page asks for 50 rows.
        if (page != -1) {
            map.put("page", String.valueOf(page));
            map.put("rows", "50");
        }
        HttpUtils.post(Api.ACTION.GETCONSUMERPREORDER, map, new AbstractResult(
                MainApplication.getContext()) {

            @Override
            public void onResponse(ResultRsp result) {

                Message message = Message.obtain();
                // A false result or a parse error sends GETCONSUMERPREORDER_ERROR.
                message.what = SaleBillService.GETCONSUMERPREORDER_ERROR;
                if (result.isResult()) {
                    try {

                        // Here retData is expected to already be a JSONArray.
                        JSONArray jsonArray = (JSONArray) result.getRetData();
                        List<OrderGoods> orderGoodsList = parseConsumerProOrder(jsonArray);

                        message.what = SaleBillService.GETCONSUMERPREORDER_SUCCESS;
                        message.obj = orderGoodsList;
                    } catch (Exception e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    }
                }
                handler.sendMessage(message);
            }

        });
    }

    private List<OrderGoods> parseConsumerProOrder(JSONArray jsonObject) {

        List<OrderGoods> goodsList = null;
        // Returns null for a null or empty array.
        if (jsonObject == null) {
            return null;
        }
        try {
            if (jsonObject != null && jsonObject.length() > 0) {

                // A failure partway through also returns null, since the parsed list is assigned
                // only after the loop finishes.
                List<OrderGoods> parsedList = new ArrayList<OrderGoods>();
                for (int index = 0; index < jsonObject.length(); index++) {
                    OrderGoods goods = new OrderGoods();
                    JSONObject leaveInStockObj = (JSONObject) jsonObject.get(index);
                    // Missing numbers become Long.MIN_VALUE or Double.MIN_VALUE as markers, while
                    // unit factors and the detail id default to 0 and texts to empty.
                    goods.setId(JsonUtils.getLong(leaveInStockObj, "id", Long.MIN_VALUE));//每行数据ID
                    goods.setCid(JsonUtils.getLong(leaveInStockObj, "cid", Long.MIN_VALUE));//厂商编号
                    goods.setMidUnitName(JsonUtils.getString(leaveInStockObj, "midUnitName", ""));//中包装单位
                    goods.setDisplayLeftQuantity(JsonUtils.getString(leaveInStockObj, "displayLeftQuantity", ""));//（经单位换算的）预购商品数量显示字段
                    goods.setTotalQuantity(JsonUtils.getDouble(leaveInStockObj, "totalQuantity", Double.MIN_VALUE));//预购商品总数量（基本单位数量）
                    goods.setGoodsId(JsonUtils.getLong(leaveInStockObj, "goodsId", Long.MIN_VALUE));//预购商品 id
                    goods.setBaseUnitName(JsonUtils.getString(leaveInStockObj, "baseUnitName", ""));//基本单位
                    goods.setSaleAmount(JsonUtils.getDouble(leaveInStockObj, "saleAmount", Double.MIN_VALUE));//已结算金额
                    goods.setMidUnitFactor(JsonUtils.getDouble(leaveInStockObj, "midUnitFactor", 0));//中包装单位基本单位数量
                    goods.setRemark(JsonUtils.getString(leaveInStockObj, "remark", ""));//用户填写的备注信息
                    goods.setPkgUnitName(JsonUtils.getString(leaveInStockObj, "pkgUnitName", ""));//大包装单位
                    goods.setPkgUnitFactor(JsonUtils.getDouble(leaveInStockObj, "pkgUnitFactor", 0));//大包装单位基本单位数量
                    goods.setLeftAmount(JsonUtils.getDouble(leaveInStockObj, "leftAmount", Double.MIN_VALUE));//商品欠款总额
                    goods.setPkgPrice(JsonUtils.getDouble(leaveInStockObj, "pkgPrice", Double.MIN_VALUE));//大包装单位价格
                    goods.setConsumerId(JsonUtils.getLong(leaveInStockObj, "consumerId", Long.MIN_VALUE));//客户 ID
                    goods.setPreOrderBillNo(JsonUtils.getString(leaveInStockObj, "preOrderBillNo", ""));//单据编号
                    goods.setPrice(JsonUtils.getDouble(leaveInStockObj, "price", Double.MIN_VALUE));//商品价格
                    goods.setPreOrderBillId(JsonUtils.getLong(leaveInStockObj, "preOrderBillId", Long.MIN_VALUE));//预购总单 ID
                    goods.setSaleQuantity(JsonUtils.getDouble(leaveInStockObj, "saleQuantity", Double.MIN_VALUE));//已提货数量
                    goods.setMidPrice(JsonUtils.getDouble(leaveInStockObj, "midPrice", Double.MIN_VALUE));//中包装单位价格
                    goods.setTotalAmount(JsonUtils.getDouble(leaveInStockObj, "totalAmount", Double.MIN_VALUE));//预购商品总额
                    goods.setLeftQuantity(JsonUtils.getDouble(leaveInStockObj, "leftQuantity", Double.MIN_VALUE));//剩余商品数量（基本单位数量）
                    goods.setGoodsName(JsonUtils.getString(leaveInStockObj, "goodsName", ""));//商品名称
                    goods.setWorkTime(JsonUtils.getString(leaveInStockObj, "workTime", ""));//最新一次预购时间
                    goods.setPreOrderBillDetailId(JsonUtils.getLong(leaveInStockObj, "preOrderBillDetailId", 0L));//预购详情ID
                    goods.setOccupiedQuantity(JsonUtils.getString(leaveInStockObj, "occupiedQuantity", ""));//占用商品数量
                    goods.setPkgGuidePrice(JsonUtils.getDouble(leaveInStockObj, "pkgGuidePrice"));
                    goods.setMidGuidePrice(JsonUtils.getDouble(leaveInStockObj, "midGuidePrice"));
                    goods.setBaseGuidePrice(JsonUtils.getDouble(leaveInStockObj, "baseGuidePrice"));
                    parsedList.add(goods);
                }
                goodsList = parsedList;
            }
        } catch (Exception e) {

        }
        return goodsList;
    }

    /*************************** 预购库存  *******************************************************/
    /****
     * 获取剩余预购库存订单
     ****/
    public void getSaleOrderLeftBackQuantity(String billId, final Handler handler) {
        // Without network the handler gets Integer.MIN_VALUE; a null bill id or company id sends
        // nothing.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message message = Message.obtain();
            message.what = Integer.MIN_VALUE;
            handler.sendMessage(message);
            return;
        }
        Long cid = AppCache.getInstance().getUser().getCid();

        if (billId == null || cid == null) {
            return;
        }
        Map<String, String> map = new TreeMap<String, String>();
        map.put("cid", cid.toString());
        map.put("billId", billId);
        HttpUtils.post(Api.ACTION.GETSALEORDERLEFTBACKQUANTITY, map,
                new AbstractResult(MainApplication.getContext()) {

                    @Override
                    public void onResponse(ResultRsp result) {

                        Message message = Message.obtain();
                        message.what = SaleBillService.GETSALEORDERLEFTBACKQUANTITY_ERROR;
                        if (result.isResult()) {
                            try {
                                // Here retData arrives as text and is parsed into a JSONArray,
                                // unlike getConsumerPreOrder, which casts it directly.
                                JSONArray jsonObject = new JSONArray((String) result.getRetData());
                                List<OrderGoods> goodsList = parseConsumerProOrder(jsonObject);
                                message.what = SaleBillService.GETSALEORDERLEFTBACKQUANTITY_SUCCESS;
                                message.obj = goodsList;
                            } catch (Exception e) {
                                Log.e(TAG, "error = " + e.getMessage());
                            }
                        }
                        handler.sendMessage(message);
                    }

                });

    }

    /**
     * 获取提货列表
     *
     * @param billId
     * @param handler
     */
    public void getSaleLeftBackQuantity(String billId, final Handler handler) {
        // Same flow as getSaleOrderLeftBackQuantity against the sale-bill action, reporting with
        // its own constants.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message message = Message.obtain();
            message.what = Integer.MIN_VALUE;
            handler.sendMessage(message);
            return;
        }
        Long cid = AppCache.getInstance().getUser().getCid();

        if (billId == null || cid == null) {
            return;
        }
        Map<String, String> map = new TreeMap<String, String>();
        map.put("cid", cid.toString());
        map.put("billId", billId);
        HttpUtils.post(Api.ACTION.GETSALELEFTBACKQUANTITY, map,
                new AbstractResult(MainApplication.getContext()) {

                    @Override
                    public void onResponse(ResultRsp result) {

                        Message message = Message.obtain();
                        message.what = SaleBillService.GETSALELEFTBACKQUANTITY_ERROR;
                        if (result.isResult()) {
                            try {
                                JSONArray jsonObject = new JSONArray((String) result.getRetData());
                                List<OrderGoods> goodsList = parseConsumerProOrder(jsonObject);
                                message.what = SaleBillService.GETSALELEFTBACKQUANTITY_SUCCESS;
                                message.obj = goodsList;
                            } catch (Exception e) {
                                Log.e(TAG, "error = " + e.getMessage());
                            }
                        }
                        handler.sendMessage(message);
                    }

                });

    }

    /*************************** 促销商品  *******************************************************/

    /****
     * 获取打折和费用商品
     ****/
    public void getPresentGoods(String queryText, String consumerId, String priceType, final int mCurrType, final Handler handler) {
        // Without network the handler gets Integer.MIN_VALUE; a null consumer or company id sends
        // nothing.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message message = Message.obtain();
            message.what = Integer.MIN_VALUE;
            handler.sendMessage(message);
            return;
        }
        Long cid = AppCache.getInstance().getUser().getCid();

        if (consumerId == null || cid == null) {
            return;
        }
        Map<String, String> map = new TreeMap<String, String>();
        map.put("cid", cid.toString());
        map.put("consumerId", consumerId);
        // queryText and priceType are sent only when they are not empty.
        if (StringUtils.isNotEmpty(queryText)) {
            map.put("queryText", queryText);
        }
        if (StringUtils.isNotEmpty(priceType)) {
            //priceType=&queryText= 如果为空就不传
            map.put("priceType", priceType);
        }

        HttpUtils.post(Api.ACTION.GETPRESENTS, map, new AbstractResult(
                MainApplication.getContext()) {

            @Override
            public void onResponse(ResultRsp result) {

                Message message = Message.obtain();
                message.what = SaleBillService.GETPRESENTGOOODS_ERROR;
                if (result.isResult()) {
                    try {

                        // On success obj is parsePresent's list, which is null only when the body
                        // is null.
                        JSONObject jsonObject = (JSONObject) result.getRetData();
                        List<BaseSelectGoods> goodsList = parsePresent(mCurrType, jsonObject);
                        message.what = SaleBillService.GETPRESENTGOOODS_SUCCESS;
                        message.obj = goodsList;
                    } catch (Exception e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    }
                }
                handler.sendMessage(message);
            }

        });
    }

    private List<BaseSelectGoods> parsePresent(final int mCurrType, JSONObject jsonObject) {
        // Builds one PromotionGoods per promotionList entry with its sale goods and gifts, then
        // one CostAgreement per costContractList entry with its details; any exception is logged
        // and the items built so far are returned.
        List<BaseSelectGoods> goodsList = null;
        if (jsonObject == null) {
            return null;
        }
        try {
            Object presentListObj = JsonUtils.getObject(jsonObject, "promotionList", null);//赠品列表
            Object costAgreeListObj = JsonUtils.getObject(jsonObject, "costContractList", null);//费用协议列表

            JSONArray presentArray = null;
            if (presentListObj != null) {
                presentArray = (JSONArray) presentListObj;
            }

            JSONArray costAgreeArray = null;
            if (costAgreeListObj != null) {
                costAgreeArray = (JSONArray) costAgreeListObj;
            }
            // A present but empty body still gives an empty list, not null.
            goodsList = new ArrayList<BaseSelectGoods>();
            if (presentArray != null && presentArray.length() > 0) {

                //促销
                for (int i = 0; i < presentArray.length(); i++) {
                    JSONObject presentPromotionObj = presentArray.getJSONObject(i);
                    PromotionGoods promotionGoods = new PromotionGoods();

                    List<SubGoods> goodsItemList = new ArrayList<SubGoods>();
                    List<GoodsPresent> presentItemList = new ArrayList<GoodsPresent>();

                    promotionGoods.setId(JsonUtils.getLong(presentPromotionObj,
                            "promotionId", 0));
                    promotionGoods.setOperId(JsonUtils.getLong(presentPromotionObj, "operId", 0));
                    promotionGoods.setStartDate(JsonUtils.getString(
                                    presentPromotionObj, "startDate",
                                    ""));
                    promotionGoods.setCreateTime(JsonUtils.getString(
                            presentPromotionObj, "createTime", ""));
                    promotionGoods.setUpdateTime(JsonUtils.getString(
                            presentPromotionObj, "updateTime",
                            ""));
                    promotionGoods.setRemark(JsonUtils.getString(
                                    presentPromotionObj, "remark",
                                    ""));
                    promotionGoods.setPromotionNo(JsonUtils.getString(
                                    presentPromotionObj, "promotionNo",
                                    ""));
                    promotionGoods.setName(JsonUtils.getString(
                                    presentPromotionObj, "name",
                                    ""));
                    promotionGoods.setOperTime(JsonUtils.getString(
                            presentPromotionObj, "operTime", ""));
                    promotionGoods.setEndDate(JsonUtils
                            .getString(presentPromotionObj, "endDate", ""));
                    promotionGoods.setCid(JsonUtils.getLong(presentPromotionObj,
                            "cid", 0));
                    promotionGoods.setSaleRemark(JsonUtils.getString(presentPromotionObj, "saleRemark", ""));

                    // getJSONArray throws when goodsList is missing, which ends the parse with the
                    // items already built.
                    JSONArray promotionGoodsArray = presentPromotionObj
                            .getJSONArray("goodsList");

                    if (promotionGoodsArray != null
                            && promotionGoodsArray.length() > 0) {
                        for (int index = 0; index < promotionGoodsArray.length(); index++) {

                            JSONObject goosItemObj = promotionGoodsArray.getJSONObject(index);

                            //促销商品
                            SubGoods subGoods = new SubGoods();
                            subGoods.setCurrUnitName(JsonUtils.getString(
                                    goosItemObj, "currUnitName", ""));
                            subGoods.setGoodsId(JsonUtils.getLong(goosItemObj, "goodsId",
                                    0));
                            subGoods.setCurrUnitFactor(JsonUtils.getDouble(goosItemObj,
                                    "currUnitFactor", 0));
                            subGoods.setRemark(JsonUtils.getString(goosItemObj,
                                    "remark", ""));
                            subGoods.setPromotionNo(JsonUtils.getString(
                                    goosItemObj, "promotionNo", ""));
                            subGoods.setCurrUnitFactorName(JsonUtils.getString(
                                    goosItemObj, "currUnitFactorName", ""));
                            subGoods.setCid(JsonUtils.getLong(goosItemObj, "cid", 0));
                            subGoods.setPromotionId(JsonUtils.getLong(goosItemObj,
                                    "promotionId", 0));
                            subGoods.setId(JsonUtils.getLong(goosItemObj, "id", 0));
                            subGoods.setCurrUnitId(JsonUtils.getString(goosItemObj,
                                    "currUnitId", ""));
                            subGoods.setSeq(JsonUtils.getLong(goosItemObj, "seq", 0));
                            // Both sale price and real price start from the server's salePrice.
                            subGoods.setSalePrice(JsonUtils.getDouble(goosItemObj, "salePrice"));
                            subGoods.setRealPrice(JsonUtils.getDouble(goosItemObj, "salePrice"));
                            subGoods.setQuantity(JsonUtils.getDouble(goosItemObj, "quantity", 0));
                            subGoods.setGoodsName(JsonUtils.getString(goosItemObj, "goodsName", ""));
                            subGoods.setBarcode(JsonUtils.getString(goosItemObj, "barcode", ""));

                            //设置价格类型，默认为2
                            subGoods.setPromotionPriceType(JsonUtils.getInt(goosItemObj, "promotionPriceType", 2));
                            // The local goods row must exist; its discount is copied onto the
                            // promotion item.
                            subGoods.setDiscount(goodsDao.getGoodsById(JsonUtils.getString(goosItemObj, "goodsId", "0")).getDiscount());

                            // The guide price is picked by unit prefix P, M or B from the pkg, mid
                            // or base field; any other prefix leaves it unset.
                            if (subGoods.getCurrUnitId().startsWith("P")) {
                                subGoods.setGuidePrice(JsonUtils.getDouble(goosItemObj, "pkgGuidePrice"));
                            } else if (subGoods.getCurrUnitId().startsWith("M")) {
                                subGoods.setGuidePrice(JsonUtils.getDouble(goosItemObj, "midGuidePrice"));
                            
                            } else if(subGoods.getCurrUnitId().startsWith("B")){
                                subGoods.setGuidePrice(JsonUtils.getDouble(goosItemObj, "baseGuidePrice"));
                            }

                            // goodsDiscount is sale price over guide price. Example: sale 8, guide
                            // 10 → 0.8; no guide price or a zero one leaves it unset.
                            if (subGoods.getGuidePrice() != null && subGoods.getGuidePrice() != 0 && subGoods.getSalePrice() != null) {
                                subGoods.setGoodsDiscount(subGoods.getSalePrice() / subGoods.getGuidePrice());
                            }

                            goodsItemList.add(subGoods);
                        }
                    }
                    promotionGoods.setGoodsList(goodsItemList);

                    // getJSONArray throws when goodsPresent is missing, so each promotion needs a
                    // gift array even if it is empty.
                    JSONArray presentItemArray = presentPromotionObj.getJSONArray("goodsPresent");

                    //赠送
                    if (presentItemArray != null && presentItemArray.length() > 0) {
                        for (int presentIndex = 0; presentIndex < presentItemArray.length(); presentIndex++) {

                            JSONObject goosItemObj = presentItemArray.getJSONObject(presentIndex);

                            GoodsPresent goodsPresent = new GoodsPresent();
                            goodsPresent.setCurrUnitName(JsonUtils.getString(goosItemObj, "currUnitName", ""));
                            goodsPresent.setGoodsId(JsonUtils.getLong(goosItemObj, "goodsId", 0));
                            goodsPresent.setCurrUnitFactor(JsonUtils.getDouble(goosItemObj, "currUnitFactor", 0));
                            goodsPresent.setRemark(JsonUtils.getString(goosItemObj, "remark", ""));
                            goodsPresent.setPromotionNo(JsonUtils.getString(goosItemObj, "promotionNo", ""));
                            goodsPresent.setCurrUnitFactorName(JsonUtils.getString(goosItemObj, "currUnitFactorName", ""));
                            goodsPresent.setPromotionId(JsonUtils.getLong(goosItemObj, "promotionId", 0));
                            goodsPresent.setId(JsonUtils.getLong(goosItemObj, "id", 0));
                            goodsPresent.setCurrUnitId(JsonUtils.getString(goosItemObj, "currUnitId", ""));
                            goodsPresent.setQuantity(JsonUtils.getDouble(goosItemObj, "quantity", 0));
                            goodsPresent.setGoodsName(JsonUtils.getString(goosItemObj, "goodsName", ""));
                            goodsPresent.setBarcode(JsonUtils.getString(goosItemObj, "barcode", ""));
                            // Gifts also copy the local goods discount, so the local goods row
                            // must exist here too.
                            goodsPresent.setDiscount(goodsDao.getGoodsById(JsonUtils.getString(goosItemObj, "goodsId", "0")).getDiscount());
                            if (goodsPresent.getCurrUnitId().startsWith("P")) {
                                goodsPresent.setGuidePrice(JsonUtils.getDouble(goosItemObj, "pkgGuidePrice"));
                            } else if (goodsPresent.getCurrUnitId().startsWith("M")) {
                                goodsPresent.setGuidePrice(JsonUtils.getDouble(goosItemObj, "midGuidePrice"));
                            }else if(goodsPresent.getCurrUnitId().startsWith("B")){
                                goodsPresent.setGuidePrice(JsonUtils.getDouble(goosItemObj, "baseGuidePrice"));
                            }
                            // Gifts always get goodsDiscount 0, unlike promotion goods.
                            goodsPresent.setGoodsDiscount(0d);
                            presentItemList.add(goodsPresent);
                        }
                    }
                    promotionGoods.setGoodsPresentsList(presentItemList);
                    goodsList.add(promotionGoods);
                }
            }


            // Promotions alone are returned when there are no cost agreements or the bill is a
            // PUSH bill.
            if (costAgreeArray == null || costAgreeArray.length() <= 0 || mCurrType == BillType.PUSH.getValue()) {
                return goodsList;
            }
            //费用
            for (int i = 0; i < costAgreeArray.length(); i++) {

                CostAgreement costAgreement = new CostAgreement();
                List<CostAgreementDetail> details = new ArrayList<>();
                JSONObject costObj = (JSONObject) costAgreeArray.get(i);


                costAgreement.setOperId(JsonUtils.getLong(costObj, "operId", 0));
                costAgreement.setCreateTime(JsonUtils.getString(costObj, "createTime", ""));
                costAgreement.setRemark(JsonUtils.getString(costObj, "remark", ""));
                costAgreement.setSaleRemark(JsonUtils.getString(costObj, "saleRemark", ""));
                costAgreement.setSubmitTime(JsonUtils.getString(costObj, "submitTime", ""));
                costAgreement.setState(JsonUtils.getInt(costObj, "state", 0));
                costAgreement.setOperTime(JsonUtils.getString(costObj, "operTime", ""));
                costAgreement.setMgrId(JsonUtils.getLong(costObj, "mgrId", 0));
                costAgreement.setCostTypeName(JsonUtils.getString(costObj, "costTypeName", ""));
                costAgreement.setConsumerName(JsonUtils.getString(costObj, "consumerName", ""));
                costAgreement.setId(JsonUtils.getLong(costObj, "id", 0));
                costAgreement.setBillTypeFlag(JsonUtils.getInt(costObj, "billTypeFlag", 0));
                costAgreement.setBillNo(JsonUtils.getString(costObj, "billNo", ""));
                costAgreement.setUserId(JsonUtils.getLong(costObj, "userId", 0));
                costAgreement.setUserName(JsonUtils.getString(costObj, "userName", ""));
                costAgreement.setIsFromMgr(JsonUtils.getInt(costObj, "isFromMgr", 0));
                costAgreement.setYear(JsonUtils.getString(costObj, "year", ""));
                costAgreement.setBillType(JsonUtils.getInt(costObj, "billType", 0));
                costAgreement.setApproveFlag(JsonUtils.getInt(costObj, "approveFlag", 0));
                costAgreement.setApproveOperName(JsonUtils.getString(costObj, "approveOperName", ""));
                costAgreement.setApproveOperId(JsonUtils.getLong(costObj, "approveOperId", 0));
                costAgreement.setUseType(JsonUtils.getInt(costObj, "useType", 0));
                costAgreement.setUpdateTime(JsonUtils.getString(costObj, "updateTime", ""));
                costAgreement.setCostTypeId(JsonUtils.getLong(costObj, "costTypeId", 0));
                costAgreement.setCid(JsonUtils.getLong(costObj, "cid", 0));
                costAgreement.setConsumerId(JsonUtils.getLong(costObj, "consumerId", 0));
                costAgreement.setApproveTime(JsonUtils.getString(costObj, "approveTime", ""));


                // 费用协议商品
                JSONArray costAgreeItemArray = costObj.getJSONArray("details");
                for (int index = 0; index < costAgreeItemArray.length(); index++) {

                    JSONObject goosItemObj = costAgreeItemArray.getJSONObject(index);
                    CostAgreementDetail goods = new CostAgreementDetail();


                    goods.setGoodsId(JsonUtils.getLong(goosItemObj, "goodsId", 0));
                    goods.setRemark(JsonUtils.getString(goosItemObj, "remark", ""));
                    goods.setPkgWholesale(JsonUtils.getDouble(goosItemObj, "pkgWholesale", 0));
                    goods.setAmount(JsonUtils.getDouble(goosItemObj, "amount", 0));
                    goods.setMidWholesale(JsonUtils.getDouble(goosItemObj, "midWholesale", 0));
                    goods.setBillNo(JsonUtils.getString(goosItemObj, "billNo", ""));
                    goods.setQuantity(JsonUtils.getDouble(goosItemObj, "quantity", 0));
                    goods.setLeftQuantity(JsonUtils.getDouble(goosItemObj, "leftQuantity", 0));
                    goods.setBaseWholesale(JsonUtils.getDouble(goosItemObj, "baseWholesale", 0));
                    goods.setBarcode(JsonUtils.getString(goosItemObj, "barcode", ""));
                    goods.setBaseUnitFactor(JsonUtils.getDouble(goosItemObj, "baseUnitFactor", 0));
                    goods.setCid(JsonUtils.getLong(goosItemObj, "cid", 0));
                    goods.setCurrUnitId(JsonUtils.getString(goosItemObj, "currUnitId", ""));
                    goods.setUsedQuantity(JsonUtils.getDouble(goosItemObj, "usedQuantity", 0));
                    goods.setMonth(JsonUtils.getInt(goosItemObj, "month", 0));
                    // Each detail takes year and sale remark from its agreement, since those are
                    // read at agreement level.
                    goods.setYear(costAgreement.getYear());
                    goods.setUnitFactorName(JsonUtils.getString(goosItemObj, "unitFactorName", ""));
                    goods.setGoodsName(JsonUtils.getString(goosItemObj, "goodsName", ""));
                    goods.setMidUnitName(JsonUtils.getString(goosItemObj, "midUnitName", ""));
                    goods.setCurrUnitName(JsonUtils.getString(goosItemObj, "currUnitName", ""));
                    goods.setBaseUnitName(JsonUtils.getString(goosItemObj, "baseUnitName", ""));
                    goods.setCurrUnitFactor(JsonUtils.getDouble(goosItemObj, "currUnitFactor", 0));
                    goods.setBaseUnitId(JsonUtils.getString(goosItemObj, "baseUnitId", ""));
                    goods.setLeftAmount(JsonUtils.getDouble(goosItemObj, "leftAmount", 0));
                    // The server's id becomes the detail's lid, which getCostAgreementDetailByLId
                    // matches against costcontractDetailId.
                    goods.setLid(JsonUtils.getLong(goosItemObj, "id", 0));
                    goods.setUsedAmount(JsonUtils.getDouble(goosItemObj, "usedAmount", 0));
                    goods.setPkgBarcode(JsonUtils.getString(goosItemObj, "pkgBarcode", ""));
                    goods.setBillId(JsonUtils.getLong(goosItemObj, "billId", 0));
                    goods.setMidUnitFactor(JsonUtils.getDouble(goosItemObj, "midUnitFactor", 0));
                    goods.setPkgUnitName(JsonUtils.getString(goosItemObj, "pkgUnitName", ""));
                    goods.setBaseBarcode(JsonUtils.getString(goosItemObj, "baseBarcode", ""));
                    goods.setCurrUnitFactorName(JsonUtils.getString(goosItemObj, "currUnitFactorName", ""));
                    goods.setPkgUnitFactor(JsonUtils.getDouble(goosItemObj, "pkgUnitFactor", 0));
                    goods.setMidBarcode(JsonUtils.getString(goosItemObj, "midBarcode", ""));
                    goods.setPkgUnitId(JsonUtils.getString(goosItemObj, "pkgUnitId", ""));
                    goods.setSeq(JsonUtils.getLong(goosItemObj, "seq", 0));
                    goods.setMidUnitId(JsonUtils.getString(goosItemObj, "midUnitId", ""));
                    goods.setLeftQuantityStr(JsonUtils.getString(goosItemObj, "leftQuantityStr", ""));
                    goods.setOccupiedQuantity(JsonUtils.getString(goosItemObj, "occupiedQuantity", ""));
                    goods.setSaleRemark(costAgreement.getSaleRemark());
                    goods.setGuidePrice(JsonUtils.getDouble(goosItemObj, "guidePrice"));
                    // Cost agreement details always get discount 0.
                    goods.setDiscount(0d);

                    details.add(goods);
                }

                costAgreement.setDetails(details);
                goodsList.add(costAgreement);
            }
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
        }

        return goodsList;

    }

    public void getStockQuantityByOne(String warehouseId, final String goodsId, Long orderBillId, int intentType, int billType, final CommonHandler handler) {
        // Without network the handler gets Integer.MIN_VALUE.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message message = Message.obtain();
            message.what = Integer.MIN_VALUE;
            handler.sendMessage(message);
            return;
        }

        Map<String, String> map = new TreeMap<String, String>();

        // The warehouse is sent only when given, and the order bill id only when positive, as
        // notSaleOrderIds.
        if (StringUtils.isNotEmpty(warehouseId)) {
            map.put("warehouseId", warehouseId);
        }

        if (orderBillId != null && orderBillId > 0) {
            map.put("notSaleOrderIds", String.valueOf(orderBillId));
        }
        map.put("goodsId", goodsId);
        HttpUtils.post(Api.ACTION.GETSTOCKQUANTITYBYONE, map, new AbstractResult(
                MainApplication.getContext()) {
            @Override
            public void onFailure(Call call, Exception error) {
                Message message = Message.obtain();
                message.what = GETSTOCKQUANTITYBYONE_ERROR;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(ResultRsp result) {
                Message message = Message.obtain();
                try {
                    message.what = GETSTOCKQUANTITYBYONE_ERROR;

                    // stockTotal and stockList must both be in the reply; a missing one throws and
                    // the error code is sent.
                    if (result != null && result.isResult() && result.getRetData() != null) {
                        JSONObject jsonObject = (JSONObject) result.getRetData();
                        JSONObject stockTotal_object = jsonObject.getJSONObject("stockTotal");//库存情况
                        double stockQuantity = JsonUtils.getDouble(stockTotal_object, "quantity", 0.0);//库存所有数量，
                        String displayQty = JsonUtils.getString(stockTotal_object, "displayQuantity", "");
                        double avaliQty = JsonUtils.getDouble(stockTotal_object, "availableQuantity", 0.0);
                        String avaliDisplayQty = JsonUtils.getString(stockTotal_object, "availableQuantityStr", "");

                        JSONArray stockList_array = jsonObject.getJSONArray("stockList");//库存提示

                        // The map holds the raw totals plus the per-date list from getStocks and
                        // the total as a StockInfo, keyed by the names read here.
                        List<StockInfo> stocks = SaleBillService.getInstance().getStocks(stockList_array);
                        StockInfo total = SaleBillService.getInstance().getStockTotal(stockTotal_object);
                        Map<String, Object> stockMap = new HashMap<>();
                        stockMap.put("goodsId", goodsId);
                        stockMap.put("availableQuantity", avaliQty);
                        stockMap.put("quantity", stockQuantity);
                        stockMap.put("displayQuantity", displayQty);
                        stockMap.put("availableQuantityStr", avaliDisplayQty);
                        stockMap.put("stockList", stocks);//各个生产日期库存
                        stockMap.put("stockTotal", total);//总库存

                        message.what = GETSTOCKQUANTITYBYONE_OK;
                        message.obj = stockMap;

                    }
                } catch (Exception e) {
                    message.what = GETSTOCKQUANTITYBYONE_ERROR;
                } finally {
                    handler.sendMessage(message);
                }
            }
        });

    }

    /**
     * 校验账号是否有误
     *
     * @param accountList
     * @return
     */
    public boolean checkAccountIdIsNull(List<Account> accountList) {
        // True when some account has a positive amount but no id or id 0; null or empty input
        // gives false.
        if (accountList == null || accountList.size() <= 0) {
            return false;
        }
        for (Account account : accountList) {
            // 账户余额有输入值，但是又没有选择账户
            if (account.getAmount() != null && account.getAmount() > 0 && (account.getId() == null || account.getId() == 0L)) {
                return true;
            }
        }
        return false;
    }

    /***
     * 判断 规格商品箱数是否正确合理
     *
     */
    public SaleBillDetail checkGoodsNumIsOk(List<SaleBillDetail> saleBillDetails) {
        if (saleBillDetails == null) {
            return null;
        }
        // Returns the first detail whose taste quantities add up to a positive total that differs
        // from the detail's quantity; details without tastes are skipped.
        for (SaleBillDetail saleBillDetail : saleBillDetails) {
            if (saleBillDetail.getGoodsTasteDetail() == null || saleBillDetail.getGoodsTasteDetail().size() <= 0) {
                continue;
            }
            double totalQuantity = 0;
            for (GoodsTasteDetail detal : saleBillDetail.getGoodsTasteDetail()) {
                // Tastes missing either num or origNum are skipped, and the sum stops at the first
                // taste whose num differs from its origNum.
                if (detal.getNum() == null || detal.getOrigNum() == null) {
                    continue;
                }
                if (!detal.getNum().equals(detal.getOrigNum())) {
                    break;
                }

                totalQuantity += detal.getNum();
            }

            // Example: quantity 5, tastes 2 and 2 both unchanged → total 4, so this detail is
            // returned; a total of 0 never fails.
            if (totalQuantity > 0 && totalQuantity != saleBillDetail.getQuantity()) {
                return saleBillDetail;
            }
        }
        return null;
    }

    public boolean isTasteGoodOnCloud(int billType, Long goodsId, Long warehouseId) {

        // A null goods or warehouse gives false.
        if (goodsId == null || warehouseId == null) {
            return false;
        }

        // True only for order, reject-order or purchase-order bills whose goods has sub goods and
        // whose warehouse is of cloud type.
        boolean isOrder = billType == BillType.ORDER.getValue() || billType == BillType.REJECTED_ORDER.getValue() || billType == BillType.PURCHASE_ORDER.getValue();
        boolean isSpecificationGoods = getSpecificationGoods(goodsId).isHasSub();
        boolean isCloudWarehouse = isCloudWarehouse(warehouseId);

        return isOrder && isSpecificationGoods && isCloudWarehouse;
    }

    public static boolean isCloudhouse(Integer value) {
        // Types 2, 5 and 6 pass, the same set isCloudWarehouse checks against the warehouse list.
        if (value == null) {
            return false;
        }

        if (value.equals(2)) {
            return true;
        }

        if (value.equals(5)) {
            return true;
        }

        if (value.equals(6)) {
            return true;
        }

        return false;
    }

    /**
     * 是否云仓库
     *
     * @param warehouseId
     * @return
     */
    public boolean isCloudWarehouse(Long warehouseId) {

        // The type is read from CommonService's warehouse list, not from the local warehouse
        // table; a missing list gives false.
        List<Warehouse> warehouseList = CommonService.getInstance().getWarehouseList();
        if (warehouseList == null) {
            return false;
        }

        for (Warehouse warehouse : warehouseList) {
            if (warehouse == null) {
                continue;
            }
            // 类型为2、5、6的仓库即为云仓库
            if (warehouse.getId().equals(warehouseId) && warehouse.getType() != null
                    && (warehouse.getType().equals(2) || warehouse.getType().equals(5)
                    || warehouse.getType().equals(6))) {
                return true;
            }
        }
        return false;

    }

    /**
     * 是否云仓库开启配置商品的生产日期
     *
     * @return
     */
    public boolean isShowSpecifyDateConfig(int currType, Long warehouseId) {
        // Needs a real warehouse id (not null, -1 or 0), an order or move-type bill, a warehouse
        // of cloud type and the company's specify-date config set to 1.
        return warehouseId != null && warehouseId != -1 && warehouseId != 0
                && (currType == BillType.ORDER.getValue() || currType == BillType.MOVE.getValue() || currType == BillType.MOVE_SHIP.getValue() || currType == BillType.MOVE_STOCK.getValue())
                && getInstance().isCloudWarehouse(warehouseId)
                && AppCache.getInstance().getCompanyConfig().getSpecifyDateConfig() == 1;
    }

    public String getUnifactorLable(Goods currGoods) {
        // Empty text when there is no goods or no unit factor name, else the name inside the
        // lable_unifactor format.
        if (currGoods == null) {
            return "";
        }
        String unifactor = currGoods.getUnitFactorName();
        if (currGoods == null || StringUtils.isEmpty(unifactor)) {
            return "";
        }
        return mContext.getString(R.string.lable_unifactor, unifactor);
    }

    public String getUnifactorLable(String unifactor) {
        if (StringUtils.isEmpty(unifactor)) {
            return "";
        }
        return mContext.getString(R.string.lable_unifactor, unifactor);
    }

    public void updateSaleBillDetailList(List<SaleBillDetail> saleBillDetailList) {
        // The whole list is updated in one transaction; null or empty input does nothing.
        if (saleBillDetailList == null || saleBillDetailList.isEmpty()) {
            return;
        }
        saleBillDetailDao.updateInTx(saleBillDetailList);
    }

    public void updateSaleBillDetail(SaleBillDetail saleBillDetail) {
        if (saleBillDetail == null) {
            return;
        }
        // Updates only when a row with this lid already exists, so a detail that was never stored
        // is not inserted here.
        SaleBillDetail saleBillDetailDb = saleBillDetailDao.load(saleBillDetail.getLid());
        if (saleBillDetailDb == null) {
            return;
        }
        saleBillDetailDao.update(saleBillDetail);
    }

    public void removePromotionDetailsPropertyValue(List<SalePromotionDetail> pDetails) {
        if (pDetails == null || pDetails.isEmpty()) {
            return;
        }

        for (SalePromotionDetail pDetail : pDetails) {

            // The flags are read before any change, so the branches below all test the original
            // values.
            Integer isPromotion = pDetail.getIsPromotion();//是否促销
            Integer isCostcontract = pDetail.getIsCostcontract();//是否费用
            Integer isPresent = pDetail.getIsPresent();//是否赠品

            //赠品清除费用和促销属性
            if (isPresent != null && isPresent == 1) {
                pDetail.setCostcontractId(null);
                pDetail.setCostcontractDetailId(null);
                pDetail.setIsCostcontract(null);
                pDetail.setIsPromotion(null);
                pDetail.setPromotionGoodsId(null);
            } else if (isPromotion != null && isPromotion == 1) {//促销清除费用和赠品属性
                pDetail.setCostcontractId(null);
                pDetail.setCostcontractDetailId(null);
                pDetail.setIsCostcontract(null);
                pDetail.setIsPresent(null);
                pDetail.setPresentGoodsId(null);
            }

            //费用清除促销和赠品属性
            if (isCostcontract != null && isCostcontract == 1) {
                // A cost record drops its promotion and gift fields; a record flagged as both gift
                // and cost therefore loses all three kinds.
                pDetail.setPromotionSeq(null);
                pDetail.setPromotionId(null);
                pDetail.setIsPromotion(null);
                pDetail.setPromotionGoodsId(null);
                pDetail.setIsPresent(null);
                pDetail.setPresentGoodsId(null);
            }
        }
    }

    public boolean isPostToServer(SaleBill mSaleBill) {

        if (mSaleBill == null) {
            return false;
        }

        // && binds tighter than ||, so approve flag 1 alone returns true; otherwise the state must
        // be submit, server audit, server unaudit or draft.
        if (mSaleBill.getApproveFlag() == 1 || mSaleBill.getState() != null
                && (mSaleBill.getState().equals(BillState.SUBMIT.getValue())

                || mSaleBill.getState().equals(BillState.SERVER_AUDIT.getValue())
                || mSaleBill.getState().equals(BillState.SERVER_UNAUDIT.getValue())

                || mSaleBill.getState().equals(BillState.DRAFT.getValue()))) {
            return true;
        }

        return false;
    }

    public boolean isPostToServer(PurchaseBill mPurchaseBill) {

        if (mPurchaseBill == null) {
            return false;
        }

        // Same test as the sale-bill overload, applied to purchase bills.
        if (mPurchaseBill.getApproveFlag() == 1 || mPurchaseBill.getState() != null
                && (mPurchaseBill.getState().equals(BillState.SUBMIT.getValue())

                || mPurchaseBill.getState().equals(BillState.SERVER_AUDIT.getValue())
                || mPurchaseBill.getState().equals(BillState.SERVER_UNAUDIT.getValue())

                || mPurchaseBill.getState().equals(BillState.DRAFT.getValue()))) {
            return true;
        }

        return false;
    }


    /**
     * One selectable price in the price dialog; Serializable because the list travels inside a
     * Bundle.
     */
    public static class PriceItem implements Serializable {
        private String name;
        private double amount;
        private String amountStr;
        private String amountStrByUnit;
        private String currUnitId;
        private String currUnitName;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getAmountStr() {
            // The display texts are rebuilt from amount on every call and stored in the field as a
            // side effect.
            return amountStr = Utils.formatMoneyByCutZero_4Decimal(amount);
        }

        public String getAmountStrByUnit() {
            return amountStrByUnit = MainApplication.getContext().getString(R.string.amount_dialog_selectprice,
                    Utils.formatMoneyByCutZero_4Decimal(amount), currUnitName);
        }

        public String getCurrUnitId() {
            return currUnitId;
        }

        public void setCurrUnitId(String currUnitId) {
            this.currUnitId = currUnitId;
        }

        public String getCurrUnitName() {
            return currUnitName;
        }

        public void setCurrUnitName(String currUnitName) {
            this.currUnitName = currUnitName;
        }
    }

    /**
     * Plain amounts given to countDefaultMoneyOnSettlement, which reads sum, discount, coupon,
     * pre-order and red envelope from it.
     */
    public static class PayMoney {
        double sumMoney;//总额
        double payAMoney;//付款方式一
        double debtMoney;//欠款金额
        double payBMoney;//付款方式二
        double discountMoney;//优惠
        double couponMoney;//优惠券
        double preOrderMoney;//预购

        double redEnvelope;//红包

        public double getCouponMoney() {
            return couponMoney;
        }

        public void setCouponMoney(double couponMoney) {
            this.couponMoney = couponMoney;
        }

        public double getRedEnvelope() {
            return redEnvelope;
        }

        public void setRedEnvelope(double redEnvelope) {
            this.redEnvelope = redEnvelope;
        }

        public double getDebtMoney() {
            return debtMoney;
        }

        public void setDebtMoney(double debtMoney) {
            this.debtMoney = debtMoney;
        }

        public double getDiscountMoney() {
            return discountMoney;
        }

        public void setDiscountMoney(double discountMoney) {
            this.discountMoney = discountMoney;
        }

        public double getPayAMoney() {
            return payAMoney;
        }

        public void setPayAMoney(double payAMoney) {
            this.payAMoney = payAMoney;
        }

        public double getPayBMoney() {
            return payBMoney;
        }

        public void setPayBMoney(double payBMoney) {
            this.payBMoney = payBMoney;
        }

        public double getPreOrderMoney() {
            return preOrderMoney;
        }

        public void setPreOrderMoney(double preOrderMoney) {
            this.preOrderMoney = preOrderMoney;
        }

        public double getSumMoney() {
            return sumMoney;
        }

        public void setSumMoney(double sumMoney) {
            this.sumMoney = sumMoney;
        }
    }

    /**
     * Text views of one payment panel that the money methods read and write; some methods check a
     * view for null before using it.
     */
    public static class PayView {

        TextView sumMoney;//总额
        TextView payAMoney;//付款方式一
        TextView debtMoney;//欠款金额
        TextView payBMoney;//付款方式二
        TextView discountMoney;//优惠
        TextView coupon;//优惠券
        TextView redEnvelope;//红包支付
        TextView preOrderMoney;//预购
        TextView payA_accountName;
        TextView payB_accountName;

        TextView debt_lable;
        TextView discount_lable;

        public TextView getDebtMoney() {
            return debtMoney;
        }

        public void setDebtMoney(TextView debtMoney) {
            this.debtMoney = debtMoney;
        }

        public TextView getDiscountMoney() {
            return discountMoney;
        }

        public void setDiscountMoney(TextView discountMoney) {
            this.discountMoney = discountMoney;
        }

        public TextView getRedEnvelope() { return redEnvelope; }

        public void setRedEnvelope(TextView redEnvelope) { this.redEnvelope = redEnvelope; }

        public TextView getCoupon() {
            return coupon;
        }

        public void setCoupon(TextView coupon) {
            this.coupon = coupon;
        }

        public TextView getPayAMoney() {
            return payAMoney;
        }

        public void setPayAMoney(TextView payAMoney) {
            this.payAMoney = payAMoney;
        }

        public TextView getPayBMoney() {
            return payBMoney;
        }

        public void setPayBMoney(TextView payBMoney) {
            this.payBMoney = payBMoney;
        }

        public TextView getPreOrderMoney() {
            return preOrderMoney;
        }

        public void setPreOrderMoney(TextView preOrderMoney) {
            this.preOrderMoney = preOrderMoney;
        }

        public TextView getSumMoney() {
            return sumMoney;
        }

        public void setSumMoney(TextView sumMoney) {
            this.sumMoney = sumMoney;
        }

        public TextView getPayA_accountName() {
            return payA_accountName;
        }

        public void setPayA_accountName(TextView payA_accountName) {
            this.payA_accountName = payA_accountName;
        }

        public TextView getPayB_accountName() {
            return payB_accountName;
        }

        public void setPayB_accountName(TextView payB_accountName) {
            this.payB_accountName = payB_accountName;
        }

        public void setDebt_lable(TextView debt_lable) {
            this.debt_lable = debt_lable;
        }

        public void setDiscount_lable(TextView discount_lable) {
            this.discount_lable = discount_lable;
        }

        public TextView getDebt_lable() {
            return debt_lable;
        }

        public TextView getDiscount_lable() {
            return discount_lable;
        }
    }

    /**
     * Parsed reply of the consumer query in getAccountMoney; prePayAmount is Double.MIN_VALUE when
     * no prepay rows came back, and debtAmount holds that value when debt was missing.
     */
    public static class GetConsumerMoreRetData {
        Double debtAmount;
        double prePayAmount;
        Double maxDebtAmount;
        String exceedMaxDebtDaysStr;
        List<ConsumerPrepay> allPrepayList;
        private List<PreOrderStock> preOrderStockList;

        public List<ConsumerPrepay> getAllPrepayList() {
            return allPrepayList;
        }

        public void setAllPrepayList(List<ConsumerPrepay> allPrepayList) {
            this.allPrepayList = allPrepayList;
        }

        public Double getDebtAmount() {
            return debtAmount;
        }

        public void setDebtAmount(Double debtAmount) {
            this.debtAmount = debtAmount;
        }

        public double getPrePayAmount() {
            return prePayAmount;
        }

        public void setPrePayAmount(double prePayAmount) {
            this.prePayAmount = prePayAmount;
        }

        public Double getMaxDebtAmount() {
            return maxDebtAmount;
        }

        public void setMaxDebtAmount(Double maxDebtAmount) {
            this.maxDebtAmount = maxDebtAmount;
        }

        public String getExceedMaxDebtDaysStr() {
            return exceedMaxDebtDaysStr;
        }

        public void setExceedMaxDebtDaysStr(String exceedMaxDebtDaysStr) {
            this.exceedMaxDebtDaysStr = exceedMaxDebtDaysStr;
        }


    }

    /**
     * A delivery person parsed from the server; fields start as 0 and empty text.
     */
    public static class Deliveryman {
        long id = 0;
        String name = "";
        String phone = "";

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    public SaleBillDetail cloneSaleBillDetail(SaleBillDetail originSaleBillDetail) {
        // Deep copy through a Gson round trip; with this gson's date format, Date fields keep only
        // whole seconds.
        String json = gson.toJson(originSaleBillDetail);//序列化
        SaleBillDetail saleBillDetail = gson.fromJson(json, SaleBillDetail.class);//反序列化
        return saleBillDetail;
    }

    /**
     * 是否规格商品
     */
    public boolean isSpecificationGoods(Long goodsId) {
        // True when the goods has at least one sub goods in the local table; hasSub is not set on
        // this instance.
        SpecificationGoods specificationGoods = new SpecificationGoods();
        List<Goods> goods = goodsDao.getSubGoodList(goodsId);
        specificationGoods.setGoods(goods);
        return hasSpecification(specificationGoods.getGoods());
    }

    private boolean hasSpecification(List<Goods> goods) {
        // The list must not be null.
        return goods.size() > 0;
    }

    public void getGoodsGuidePrice(final List<String> goodsIdList, final Handler handler) {

        // Without network the handler gets Integer.MIN_VALUE; a null company id sends nothing.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message message = Message.obtain();
            message.what = Integer.MIN_VALUE;
            handler.sendMessage(message);
            return;
        }
        Long cid = AppCache.getInstance().getUser().getCid();
        if (cid == null) {
            return;
        }

        Map<String, String> map = new TreeMap<String, String>();
        map.put("cid", cid.toString());
        // The goods ids go out as one JSON array text, with type sale.
        map.put("goodsId", new Gson().toJson(goodsIdList));
        map.put("type", "sale");

        HttpUtils.post(Api.ACTION.getGoodsGuidePrice, map, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onResponse(ResultRsp result) {
                Message message = Message.obtain();
                // This reply uses fixed what codes: 7 with the price map for success, 8 for a
                // false result or parse failure.
                message.what = 8;
                if (result.isResult()) {
                    try {
                        JSONObject retData = (JSONObject) result.getRetData();
                        HashMap<String, AddGoodsDialog.SpecifGuidePriceBean> priceBeanHashMap = resolveGuidePrice(goodsIdList, retData);
                        message.what = 7;
                        message.obj = priceBeanHashMap;
                    } catch (Exception e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    }
                }
                handler.sendMessage(message);
            }
        });
    }

    private HashMap<String, AddGoodsDialog.SpecifGuidePriceBean> resolveGuidePrice(final List<String> goodsIdList, JSONObject retData) {
        HashMap<String, AddGoodsDialog.SpecifGuidePriceBean> priceHashMap = new HashMap<>();
        // Empty input or no reply gives an empty map, never null.
        if (goodsIdList == null || goodsIdList.isEmpty() || retData == null) {
            return priceHashMap;
        }

        for (String key : goodsIdList) {

            // Ids missing from the reply get no entry in the map.
            JSONObject obj = retData.optJSONObject(key);
            if (obj == null) {
                continue;
            }
            AddGoodsDialog.SpecifGuidePriceBean priceBean = new AddGoodsDialog.SpecifGuidePriceBean();

            String pkgGuidePrice = obj.optString("pkgGuidePrice");
            String midGuidePrice = obj.optString("midGuidePrice");
            String baseGuidePrice = obj.optString("baseGuidePrice");

            // Each guide price is null when its text is empty and the parsed number otherwise.
            if (StringUtils.isEmpty(pkgGuidePrice)) {
                priceBean.pkgGuidePrice = null;
            } else {
                priceBean.pkgGuidePrice = obj.optDouble("pkgGuidePrice");
            }
            if (StringUtils.isEmpty(midGuidePrice)) {
                priceBean.midGuidePrice = null;
            } else {
                priceBean.midGuidePrice = obj.optDouble("midGuidePrice");
            }
            if (StringUtils.isEmpty(baseGuidePrice)) {
                priceBean.baseGuidePrice = null;
            } else {
                priceBean.baseGuidePrice = obj.optDouble("baseGuidePrice");
            }
            priceHashMap.put(key, priceBean);
        }
        return priceHashMap;
    }


    /**
     * Sub goods of one goods and whether there are any; hasSub is filled only by
     * getSpecificationGoods.
     */
    public class SpecificationGoods {
        private List<Goods> goods;
        private boolean hasSub;

        public List<Goods> getGoods() {
            return goods;
        }

        public void setGoods(List<Goods> goods) {
            this.goods = goods;
        }

        public boolean isHasSub() {
            return hasSub;
        }

        public void setHasSub(boolean hasSub) {
            this.hasSub = hasSub;
        }
    }

    /**
     * Expands each detail with taste rows into one cloned detail per taste, carrying that taste's
     * id, name, barcode and quantity with the subtotal recomputed; details without tastes pass
     * through unchanged. Example: tastes of 2 and 3 at real price 4 become two rows with subtotals
     * 8 and 12.
     */
    public List<SaleBillDetail> getSaleBillDetailsOnTaste(List<SaleBillDetail> saleBillDetails) {
        List<SaleBillDetail> saleGroupBillDetailList = new ArrayList<SaleBillDetail>();
        if (saleBillDetails.size() > 0) {
            for (SaleBillDetail saleBillDetail : saleBillDetails) {
                List<GoodsTasteDetail> goodsTasteDetail = saleBillDetail.getGoodsTasteDetail();
                if (goodsTasteDetail == null || goodsTasteDetail.size() == 0) {
                    saleGroupBillDetailList.add(saleBillDetail);
                } else {
                    List<SaleBillDetail> saleTasteGoods = createSaleBillDetailByTaste(saleBillDetail, goodsTasteDetail);
                    if (saleTasteGoods.size() > 0) {
                        saleGroupBillDetailList.addAll(saleTasteGoods);
                    }
                }
            }
        }
        return saleGroupBillDetailList;
    }

    public boolean isAllowRejectInSale() {
        // Any company setting other than 0 allows rejected goods inside sale bills.
        return AppCache.getInstance().getCompanyConfig().getAllowRejectInSale() != 0;
    }

    public Map<Long, Double> getUnsumbitExistSaleBillDetailsTaste(boolean isParentGood,
                                                                  Long goodsId, String warehouseId, boolean isCountStock, int currType, Long saleBillId, Long saleBillDetailId) {

        // The warehouse id is passed as its String.valueOf text, so a null id becomes the text
        // null.
        List<SaleBillDetail> tempSaleBillDetailList = saleBillDetailDao.getUnsumbitExistSaleBillDetails(isParentGood, goodsId,
                String.valueOf(warehouseId), isCountStock, currType, saleBillId, saleBillDetailId);

        // The shared map is cleared first, so totals from an earlier call do not carry over.
        tasteStockNumMap.clear();
        for (SaleBillDetail tempSaleBillDetail : tempSaleBillDetailList) {
            getGoodsTasteQuantity(tempSaleBillDetail.getGoodsTasteDetail(), tempSaleBillDetail.getCurrUnitId());
        }

        return tasteStockNumMap;
    }

    //获取显示口味商品的库存
    private void getGoodsTasteQuantity(List<GoodsTasteDetail> goodsTasteDetails, String currUnitId) {
        if (goodsTasteDetails == null || goodsTasteDetails.isEmpty())
            return;

        for (GoodsTasteDetail goodsTasteDetail : goodsTasteDetails) {
            // A taste with a null id is looked up and keyed as 0.
            Long goodsId = goodsTasteDetail.getId() == null ? 0 : goodsTasteDetail.getId();
            Goods tasteGoods = goodsDao.load(goodsId);
            double goodsTasteQuantity = goodsTasteDetail.getNum();

            if (tasteGoods != null) {
                // Each taste quantity is converted to base units with the taste goods' own
                // factors, then added to that goods' running total; tastes without a local goods
                // row are skipped.
                double baseUnitQuantity = Utils.toBaseUnitQuantityByUnitId(currUnitId, goodsTasteQuantity,
                        tasteGoods.getUnitFactor(), tasteGoods.getMidUnitFactor());

                double originQuantity = tasteStockNumMap.get(goodsId) == null ? 0 : tasteStockNumMap.get(goodsId);
                double totalQuantity = Utils.addTwoDouble(baseUnitQuantity, originQuantity);
                tasteStockNumMap.put(goodsId, totalQuantity);
            }
        }
    }

    private List<SaleBillDetail> createSaleBillDetailByTaste
            (SaleBillDetail saleBillDetail, List<GoodsTasteDetail> goodsTasteDetail) {
        List<SaleBillDetail> saleGroupBillDetails = new ArrayList<SaleBillDetail>();
        for (GoodsTasteDetail tasteDetail : goodsTasteDetail) {
            SaleBillDetail groupBillDetailTemp = cloneSaleBillDetail(saleBillDetail);
            groupBillDetailTemp.setBarcode(tasteDetail.getBarcode());
            groupBillDetailTemp.setGoodsName(tasteDetail.getName());
            groupBillDetailTemp.setQuantity(tasteDetail.getNum());
            groupBillDetailTemp.setGoodsId(tasteDetail.getId());
            // Subtotal is real price times the taste quantity.
            groupBillDetailTemp.setSubAmount(countSubAmount(groupBillDetailTemp));
            saleGroupBillDetails.add(groupBillDetailTemp);
        }
        return saleGroupBillDetails;
    }

    private Double countSubAmount(SaleBillDetail saleBillDetail) {
        Double amount = 0.0;
        // Utils.multiply is used for the product instead of a plain operator.
        amount = Utils.multiply(saleBillDetail.getRealPrice(), saleBillDetail.getQuantity());
        return amount;
    }

    /***
     * 计算总数量 根据单位描述
     *
     * @param saleBillDetails
     * @return
     */
    public String getTotalQuantity(List<SaleBillDetail> saleBillDetails) {
        // Null or empty input gives empty text.
        if (saleBillDetails == null || saleBillDetails.size() == 0) {
            return "";
        }
        double baseSaleQuantity = 0d;
        double baseBackQuantity = 0d;
        double pkgSaleQuantity = 0d;
        double pkgBackQuantity = 0d;
        double midSaleQuantity = 0d;
        double midBackQuantity = 0d;
        for (SaleBillDetail saleBillDetail : saleBillDetails) {

            // Rows lacking a unit factor or unit id are skipped.
            if (saleBillDetail == null || saleBillDetail.getCurrUnitFactor() == null || StringUtils.isEmpty(saleBillDetail.getCurrUnitId())) {
                continue;
            }

            if (saleBillDetail.getCurrUnitId().startsWith("B")) {
                // Rows in SALE state count as sold and every other state as returned, with totals
                // kept per unit letter.
                if (saleBillDetail.getGoodState() == SaleBillDetail.GoodState.SALE.getValue()) {
                    baseSaleQuantity += Math.abs(saleBillDetail.getQuantity());
                } else {
                    baseBackQuantity += Math.abs(saleBillDetail.getQuantity());
                }
                continue;
            }
            if (saleBillDetail.getCurrUnitId().startsWith("P")) {
                if (saleBillDetail.getGoodState() == SaleBillDetail.GoodState.SALE.getValue()) {
                    pkgSaleQuantity += saleBillDetail.getQuantity();
                } else {
                    pkgBackQuantity += Math.abs(saleBillDetail.getQuantity());
                }
                continue;
            }
            if (saleBillDetail.getCurrUnitId().startsWith("M")) {
                if (saleBillDetail.getGoodState() == SaleBillDetail.GoodState.SALE.getValue()) {
                    midSaleQuantity += saleBillDetail.getQuantity();
                } else {
                    midBackQuantity += Math.abs(saleBillDetail.getQuantity());
                }
                continue;
            }
        }

        String saleStr = "";

        if (pkgSaleQuantity > 0)
            saleStr += mContext.getString(R.string.lable_totalpkgquantity,
                    Utils.formatQuantity(pkgSaleQuantity));

        if (midSaleQuantity > 0)
            saleStr += mContext.getString(R.string.lable_totalmidquantity,
                    Utils.formatQuantity(midSaleQuantity));

        if (baseSaleQuantity > 0)
            saleStr += mContext.getString(R.string.lable_totalbasequantity,
                    Utils.formatQuantity(baseSaleQuantity));

        String rejectStr = "";

        if (pkgBackQuantity > 0)
            rejectStr += mContext.getString(R.string.lable_totalpkgquantity,
                    Utils.formatQuantity(pkgBackQuantity));

        if (midBackQuantity > 0)
            rejectStr += mContext.getString(R.string.lable_totalmidquantity,
                    Utils.formatQuantity(midBackQuantity));

        if (baseBackQuantity > 0)
            rejectStr += mContext.getString(R.string.lable_totalbasequantity,
                    Utils.formatQuantity(baseBackQuantity));

        // The result shows only nonzero parts, with sold parts after 销: and returned parts after
        // 退:, joined when both exist.
        if (StringUtils.isEmpty(saleStr) && StringUtils.isEmpty(rejectStr)) {
            return "";
        } else if (StringUtils.isEmpty(rejectStr)) {
            return "销:" + saleStr;
        } else if (StringUtils.isEmpty(saleStr)) {
            return "退:" + rejectStr;
        } else {
            return "销:" + saleStr + "，退:" + rejectStr;
        }
    }

    public double getTotalQuantityByBaseUnit(Long goodsId, String productionDate, int currType) {
        // Sums unsubmitted sold quantity of this goods on one production date, in base units.
        List<SaleBillDetail> saleBillDetails = saleBillDetailDao.getUnsumbitSaleBillDetails(goodsId, currType);

        return getBaseUnitQuantityByProductDate(saleBillDetails, goodsId, productionDate);
    }

    public double getTotalQuantityByBaseUnit(Long goodsId) {
        // Normal-bill shortcut for the overload that takes a bill type.
        return getTotalQuantityByBaseUnit(goodsId, BillType.NORMAL.getValue());
    }
    //根据生产日期计算商品数量
    private double getBaseUnitQuantityByProductDate(List<SaleBillDetail> saleBillDetails, Long goodsId, String productionDate) {
        // Null or empty rows or a null goods id give 0.
        if (saleBillDetails == null || saleBillDetails.size() == 0 || goodsId == null) {
            return 0;
        }
        double baseUnitQuantity = 0;
        double pkgQuantity = 0;
        double midQuantity = 0;
        String productionDate_pickValue = "";

        // The date is given as yyyyMMdd, or as 无生产日期 for rows stored with 1970-01-01, and compared
        // with the stored yyyy-MM-dd text; an empty date matches only rows stored with empty text.
        if (StringUtils.isNotEmpty(productionDate)) {
            if (productionDate.equals("无生产日期")) {
                productionDate_pickValue = "1970-01-01";
            } else {
                productionDate_pickValue = Utils.parseDate(Utils.parseDateFormat(productionDate, "yyyyMMdd"), "yyyy-MM-dd");
            }
        }

        for (SaleBillDetail saleBillDetail : saleBillDetails) {

            if (saleBillDetail == null || saleBillDetail.getCurrUnitFactor() == null
                    || StringUtils.isEmpty(saleBillDetail.getCurrUnitId())
                    || saleBillDetail.getQuantity() == null || saleBillDetail.getGoodsId() == null || !goodsId.equals(saleBillDetail.getGoodsId())) {
                continue;
            }

            // Only SALE rows of this goods count.
            if (saleBillDetail.getGoodState() != SaleBillDetail.GoodState.SALE.getValue()) {
                continue;
            }

            String bill_ProductionDate = saleBillDetail.getProductionDate();

            // Base rows add their quantity as is, pkg and mid rows multiply by their unit factor.
            // Example: 2 pkg at factor 12 plus 5 base → 29.
            if (saleBillDetail.getProductionDate() != null && bill_ProductionDate.equals(productionDate_pickValue)) {
                //单元数量    单位倍率      基本单位数量
                if (saleBillDetail.getCurrUnitId().startsWith("B")) {
                    baseUnitQuantity += saleBillDetail.getQuantity();
                } else if (saleBillDetail.getCurrUnitId().startsWith("P")) {
                    pkgQuantity += saleBillDetail.getQuantity() * saleBillDetail.getCurrUnitFactor();
                } else if (saleBillDetail.getCurrUnitId().startsWith("M")) {
                    midQuantity += saleBillDetail.getQuantity() * saleBillDetail.getCurrUnitFactor();
                }

            }
        }

        baseUnitQuantity = baseUnitQuantity + pkgQuantity + midQuantity;

        return baseUnitQuantity;
    }

    public double getTotalQuantityByBaseUnit(Long goodsId, int currType) {
        // Same total as the dated overload but with no date filter.
        List<SaleBillDetail> saleBillDetails = saleBillDetailDao.getUnsumbitSaleBillDetails(goodsId, currType);

        return doGetTotalQuantityByBaseUnit(saleBillDetails, goodsId);
    }

    //计算商品的基本单位总数量
    private double doGetTotalQuantityByBaseUnit(List<SaleBillDetail> saleBillDetails, Long goodsId) {
        if (saleBillDetails == null || saleBillDetails.size() == 0 || goodsId == null) {
            return 0;
        }
        double baseUnitQuantity = 0;
        double pkgQuantity = 0;
        double midQuantity = 0;

        for (SaleBillDetail saleBillDetail : saleBillDetails) {

            if (saleBillDetail == null || saleBillDetail.getCurrUnitFactor() == null
                    || StringUtils.isEmpty(saleBillDetail.getCurrUnitId())
                    || saleBillDetail.getQuantity() == null || saleBillDetail.getGoodsId() == null || !goodsId.equals(saleBillDetail.getGoodsId())) {
                continue;
            }

            if (saleBillDetail.getGoodState() != SaleBillDetail.GoodState.SALE.getValue()) {
                continue;
            }

            // Example: 1 mid at factor 6, 2 pkg at factor 12 and 3 base → 33.
            if (saleBillDetail.getCurrUnitId().startsWith("B")) {
                baseUnitQuantity += saleBillDetail.getQuantity();
            } else if (saleBillDetail.getCurrUnitId().startsWith("P")) {
                pkgQuantity += saleBillDetail.getQuantity() * saleBillDetail.getCurrUnitFactor();
            } else if (saleBillDetail.getCurrUnitId().startsWith("M")) {
                midQuantity += saleBillDetail.getQuantity() * saleBillDetail.getCurrUnitFactor();
            }
        }

        baseUnitQuantity = baseUnitQuantity + pkgQuantity + midQuantity;

        return baseUnitQuantity;
    }

    /**
     * 获取非提交单据 的促销库存
     *
     * @param costAgreementDetail
     * @param goods
     * @param currType
     * @param warehouseId
     * @return
     */
    public double getTakeupStockPromotionQuantity(CostAgreementDetail costAgreementDetail, Goods goods, int currType, long warehouseId) {
        // 0 without a cost agreement detail; otherwise BillService's held quantity for that
        // detail, goods and warehouse.
        double takeupQty = 0.0;

        if (costAgreementDetail == null) {
            return takeupQty;
        }
        takeupQty = BillService.getInstance().getUnApprovePromotionBillTakeUpQuanlity(costAgreementDetail, goods, warehouseId);

        return takeupQty;
    }

    public boolean isHideStockNum(Long warehouseId) {
        // True when the user's warehouse list holds this warehouse with operStockReport 0; missing
        // data on any side gives false.
        List<Warehouse> warehouses = AppCache.getInstance().getUser().getWarehouseList();
        if (warehouses == null || warehouses.isEmpty()) {
            return false;
        }
        boolean isHide = false;
        for (Warehouse w : warehouses) {
            if (w.getId() != null && warehouseId != null && w.getOperStockReport() != null) {
                if (w.getId().longValue() == warehouseId.longValue()
                        && w.getOperStockReport() == 0) {
                    isHide = true;
                    break;
                }
            }
        }
        return isHide;
    }

    public CostAgreementDetail getCostAgreementDetail(boolean isBillSummary, SalePromotionDetail pDetail, Long detailAttachmentNum, List<BaseSelectGoods> presentsGoodList) {
        // Null when the list is empty.
        CostAgreementDetail costAgreementDetail = null;
        if (presentsGoodList == null || presentsGoodList.isEmpty()) {
            return costAgreementDetail;
        }
        SalePromotionDetail currDetail = pDetail;
        // Outside the summary view, the first promotion record stored under the attachment number
        // replaces the passed record, if one exists.
        if (!isBillSummary) {
            List<SalePromotionDetail> detailList = salePromotionDetailDao.getByDetailAttachmentNum(detailAttachmentNum);
            if (!detailList.isEmpty()) {
                currDetail = detailList.get(0);
            }
        }
        Long costcontractDetailId = currDetail.getCostcontractDetailId();
        Log.i("modify cost agreement，cDetailsId:" + costcontractDetailId + ",billNo:" + pDetail.getBillNo() +
                ",numIndex:" + detailAttachmentNum);
        // A record without a cost detail id gives null.
        if (costcontractDetailId == null) {
            return costAgreementDetail;
        }
        for (BaseSelectGoods selectGood : presentsGoodList) {
            // Only CostAgreement items are searched, and the first detail whose lid equals the id
            // is returned; null when none matches.
            if (!selectGood.getClass().equals(CostAgreement.class)) {
                continue;
            }
            CostAgreement costAgreement = (CostAgreement) selectGood;
            costAgreementDetail = getCostAgreementDetailByLId(costcontractDetailId, costAgreement.getDetails());
            if (costAgreementDetail != null) {
                return costAgreementDetail;
            }
        }
        return costAgreementDetail;
    }

    public int getPresentType(SaleBillDetail saleBillDetail) {
        // The live promotion record is preferred over pDetail.
        SalePromotionDetail pDetail = saleBillDetail.getSalePromotionDetail();
        if (pDetail == null) {
            pDetail = saleBillDetail.getpDetail();
        }

        // 0 without a record or attachment number, 1 when the record has a promotion name, else 2.
        if (pDetail == null || saleBillDetail.getDetailAttachmentNum() == null) {
            return 0;
        }

        if (StringUtils.isNotEmpty(pDetail.getPromotionName())) {
            return 1;
        } else {
            return 2;
        }
    }

    public String getPresentTypeStrForServer(SaleBillDetail saleBillDetail, List<BaseSelectGoods> presentsGoodList) {

        SalePromotionDetail pDetail = saleBillDetail.getSalePromotionDetail();
        if (pDetail == null) {
            pDetail = saleBillDetail.getpDetail();
        }

        String retValue = "";
        if (pDetail == null || saleBillDetail.getDetailAttachmentNum() == null) {
            return retValue;
        }

        //赠品
        if (StringUtils.isNotEmpty(pDetail.getPromotionName())) {
            // For promotion records, the name from the current list wins over the stored one,
            // which is used when the list has no match.
            if (presentsGoodList != null) {
                retValue = getPromotionName(pDetail.getPromotionId(), presentsGoodList);
            }
            String temp = retValue;
            if (StringUtils.isNotEmpty(temp)) {
                retValue = temp;
            } else {
                retValue = pDetail.getPromotionName();
            }
        } else {

            // For other records, the cost type name from the list wins; the stored one is the
            // fallback, and a missing stored name gives empty text.
            String temp = "";
            if (presentsGoodList != null) {
                temp = getCostTypeName(pDetail.getCostcontractId(), presentsGoodList);
            }

            if (StringUtils.isNotEmpty(temp)) {
                retValue = temp;
            } else {
                retValue = TextUtils.isEmpty(pDetail.getCostTypeName()) ? "" : pDetail.getCostTypeName();
            }
        }

        return retValue;
    }

    //获取赠品的促销或费用名称
    public String getPresentTypeStr(SaleBillDetail saleBillDetail, List<BaseSelectGoods> presentsGoodList) {

        Long detailAttachmentNum = saleBillDetail.getDetailAttachmentNum();
        // Returns empty text unless the detail has a new-style record, or a present list and an
        // attachment number.
        boolean hasPresents = presentsGoodList != null && !presentsGoodList.isEmpty() && detailAttachmentNum != null;
        SalePromotionDetail pDetail = saleBillDetail.getSalePromotionDetail();
        boolean isNewSalePromotion = pDetail != null && pDetail.isNewSalePromotion();
        if (!isNewSalePromotion && !hasPresents) {
            return "";
        }

        // The stored records for the attachment number are read rather than the detail's own
        // record, and only the first one is used.
        List<SalePromotionDetail> detailList = salePromotionDetailDao.getByDetailAttachmentNum(detailAttachmentNum);
        String retValue = "";
        if (!detailList.isEmpty()) {
            SalePromotionDetail detail = detailList.get(0);

            // A record counts as a promotion when isPromotion is 1 or promotionSeq is nonzero;
            // else its cost agreement name is used.
            if (Integer.valueOf(1).equals(detail.getIsPromotion()) || (detail.getPromotionSeq() != null && detail.getPromotionSeq() != 0)) {//促销
                Long promotionId = detail.getPromotionId();
                String temp = "";
                if (presentsGoodList != null) {
                    temp = getPromotionName(promotionId, presentsGoodList);
                } else {
                    temp = detail.getPromotionName();
                }

                if (!TextUtils.isEmpty(temp)) {
                    retValue = temp;
                } else {
                    retValue = detail.getPromotionName();
                }
            } else {
                Long costcontractId = detail.getCostcontractId();
                String temp = "";
                if (presentsGoodList != null) {
                    temp = getCostTypeName(costcontractId, presentsGoodList);
                } else {
                    temp = detail.getCostTypeName();
                }
                retValue = temp;
            }
        }
        return retValue;
    }

    private String getPromotionName(Long promotionId, List<BaseSelectGoods> presentsGoodList) {
        // Matches on exact class, so subclasses are skipped; empty text when nothing matches.
        for (BaseSelectGoods selectGood : presentsGoodList) {
            if (!selectGood.getClass().equals(PromotionGoods.class)) {
                continue;
            }

            PromotionGoods promotionGoods = (PromotionGoods) selectGood;
            if (promotionGoods.getId().equals(promotionId)) {
                return promotionGoods.getName();
            }
        }
        return "";
    }

    public String getCostTypeName(Long costcontractId, List<BaseSelectGoods> presentsGoodList) {

        // Matches on exact class against CostAgreement and its id; empty text when nothing
        // matches.
        for (BaseSelectGoods selectGood : presentsGoodList) {
            if (!selectGood.getClass().equals(CostAgreement.class)) {
                continue;
            }

            CostAgreement costAgreement = (CostAgreement) selectGood;
            if (costAgreement.getId().equals(costcontractId)) {
                return costAgreement.getCostTypeName();
            }
        }

        return "";
    }

    private CostAgreementDetail getCostAgreementDetailByLId(Long costcontractDetailId, List<CostAgreementDetail> details) {

        // The first detail whose lid equals the id is returned; each detail needs a lid.
        for (CostAgreementDetail costAgreementDetail : details) {
            if (costAgreementDetail.getLid().equals(costcontractDetailId)) {
                return costAgreementDetail;
            }
        }
        return null;
    }

    public boolean isContactSalePromotionDetail(SaleBillDetail saleBillDetail) {
        // True only when the detail's own promotion record has isCostcontract 1.
        return saleBillDetail != null && saleBillDetail.getSalePromotionDetail() != null
                && (saleBillDetail.getSalePromotionDetail().getIsCostcontract() != null
                && saleBillDetail.getSalePromotionDetail().getIsCostcontract() == 1);
    }

    public boolean isContactSalePromotionDetail(Long detailAttachmentNum) {
        // A null number gives false.
        if (detailAttachmentNum == null) {
            return false;
        }
        List<SalePromotionDetail> detailList = DaoSessionUtil.getDaoSession().getSalePromotionDetailDao().getByDetailAttachmentNum(detailAttachmentNum);
        int costContactDetailSize = 0;
        for (SalePromotionDetail saleBillDetail : detailList) {
            if (saleBillDetail.getIsCostcontract() == 1) {
                costContactDetailSize++;
            }
        }
        // True only when at least one record is stored under the number and each of them is a cost
        // record.
        if (costContactDetailSize != detailList.size() || detailList.isEmpty()) {
            return false;
        }
        return true;
    }

    public boolean isRejectGoodOnSale(SaleBillDetail saleBillDetail, int currType) {
        Double quantity = saleBillDetail.getQuantity();
        // For normal, order and pre-order bills a row counts as returned when its state is REJECT
        // or its quantity is negative; other bill types give false.
        boolean supportGoodRejectType = currType == BillType.NORMAL.getValue() || currType == BillType.ORDER.getValue() || currType == BillType.PRE_ORDER.getValue();
        return supportGoodRejectType && (saleBillDetail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue() || (quantity != null && quantity < 0));
    }

    //是否不允许负库存：结合仓库配置、是否云仓库订货单、是否规格商品和是否按规格盘点判断
    public boolean isNegativeStock(int currType, Long goodsId, Long warehouseId) {

        // A null goods or warehouse gives false.
        if (goodsId == null || warehouseId == null) {
            return false;
        }

        boolean isNegativeStock = getInstance().isNegativeStock(currType, warehouseId);
        boolean isCountStockByTaste = getInstance().isCountStockByTaste(goodsId);
        boolean isSpecificationGoods = getInstance().getSpecificationGoods(goodsId).isHasSub();

        boolean isCloudWarehouse = getInstance().isCloudWarehouse(warehouseId);
        boolean isOrder = (currType == BillType.ORDER.getValue() ? true : false);

        // On a cloud warehouse for an order, only goods without sub goods follow the warehouse
        // rule; goods with sub goods give false.
        if (isCloudWarehouse && isOrder) {
            if (!isSpecificationGoods && isNegativeStock) {
                return true;
            }
        } else {
            // Elsewhere, goods counted by taste follow the warehouse rule only when they have no
            // sub goods, and all other goods follow it directly.
            if (isCountStockByTaste) {//按规格盘点
                if (!isSpecificationGoods && isNegativeStock) {//是普通商品，不按口味盘点
                    return true;
                }
            } else {//按正常商品盘点
                if (isNegativeStock) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isNegativeStock(int currType, Long warehouseId) {
        // An unknown warehouse gives false.
        Warehouse warehouse = warehouseDao.load(warehouseId);
        if (warehouse == null) {
            return false;
        }

        // true when the bit for this bill type is clear in negativeStockMerge; only normal, move
        // and order bills are checked, and other types give false.
        if (currType == BillType.NORMAL.getValue()) {
            return ((warehouse.getNegativeStockMerge() & Warehouse.NegativeStock.SALE.getValue()) != Warehouse.NegativeStock.SALE.getValue()) ? true : false;
        } else if (currType == BillType.MOVE.getValue()) {
            return ((warehouse.getNegativeStockMerge() & Warehouse.NegativeStock.MOVE.getValue()) != Warehouse.NegativeStock.MOVE.getValue()) ? true : false;
        } else if (currType == BillType.ORDER.getValue()) {
            return ((warehouse.getNegativeStockMerge() & Warehouse.NegativeStock.ORDER.getValue()) != Warehouse.NegativeStock.ORDER.getValue()) ? true : false;
        }
        return false;
    }

    public static boolean isReserveStock(int currType) {
        // Reserve stock applies when the company flag is 1 and the bill is normal, order, move or
        // purchase order.
        boolean ret = AppCache.getInstance().getCompanyConfig().getUseReserveStock() == 1 && (currType == BillType.NORMAL.getValue() ||
                currType == BillType.ORDER.getValue() ||
                currType == BillType.MOVE.getValue() ||
                currType == BillType.PURCHASE_ORDER.getValue());
        return ret;
    }

    public boolean isCountStock(Long goodsId) {
        // Both stock-count checks are answered by BillService.
        return BillService.getInstance().isCountStock(goodsId);
    }

    public boolean isCountStockByTaste(Long goodsId) {
        return BillService.getInstance().isCountStockByTaste(goodsId);
    }

    public SpecificationGoods getSpecificationGoods(Long goodsId) {
        // Loads the sub goods of this goods and sets hasSub when there is at least one.
        SpecificationGoods specificationGoods = new SpecificationGoods();
        List<Goods> goods = goodsDao.getSubGoodList(goodsId);
        specificationGoods.setGoods(goods);
        specificationGoods.setHasSub(hasSpecification(specificationGoods.getGoods()));
        return specificationGoods;
    }

    public List<String> getOverStockList() {
        return overStockList;
    }

    /**
     * 创建单据商品的库存查询请求，未使用严格生产日期时生产日期默认为"1970-01-01"
     *
     * @return 库存查询请求
     */
    public GoodsStockReq createGoodsStockReq(String current_warehouseid, List<SaleBillDetail> saleBillDetails, boolean is_order) {
        // current_warehouseid must parse as a Long.
        GoodsStockReq goodsStockReq = new GoodsStockReq();
        goodsStockReq.setWarehouseId(Long.valueOf(current_warehouseid));
        List<GoodsStockReq.GoodsStockItem> stockItems = new ArrayList<>();
        boolean isCloudWarehouse = false;

        // Only orders check whether the warehouse is of cloud type, through the local warehouse
        // table.
        if (is_order) {
            WarehouseDao warehouseDao = DaoSessionUtil.getDaoSession().getWarehouseDao();
            if (warehouseDao != null && is_order) {
                isCloudWarehouse = warehouseDao.isWarehouseCloud(Utils.parseLong(current_warehouseid));
            }
        }

        for (SaleBillDetail saleBillDetail : saleBillDetails) {
            // For orders only rows flagged isNeedCheckGoodsDate are checked; rejected rows are
            // skipped for all bills.
            if (is_order && !saleBillDetail.isNeedCheckGoodsDate()) {
                continue;
            }

            if (saleBillDetail.getGoodState() != null && saleBillDetail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()) {
                continue;
            }
            List<GoodsTasteDetail> goodsTasteDetail = saleBillDetail.getGoodsTasteDetail();

            // On a cloud warehouse, a row with tastes gives one request item per taste goods, all
            // with the row's date.
            if (isCloudWarehouse && goodsTasteDetail != null && !goodsTasteDetail.isEmpty()) {
                for (GoodsTasteDetail taste : goodsTasteDetail) {
                    GoodsStockReq.GoodsStockItem goodsStockItem = goodsStockReq.new GoodsStockItem();
                    goodsStockItem.setGoodsId(taste.getId());
                    // No date or virtual dates force 1970-01-01 on the item and on the detail
                    // itself, so the passed detail is changed.
                    if (StringUtils.isEmpty(saleBillDetail.getProductionDate()) || isOpenBillVirtualDate()) {
                        //无生产日期或者是虚拟日期，则使用默认日期
                        goodsStockItem.setProductionDate("1970-01-01");
                        saleBillDetail.setProductionDate("1970-01-01");
                    } else {
                        goodsStockItem.setProductionDate(saleBillDetail.getProductionDate());
                    }
                    stockItems.add(goodsStockItem);
                }
            } else {
                GoodsStockReq.GoodsStockItem goodsStockItem = goodsStockReq.new GoodsStockItem();
                goodsStockItem.setGoodsId(saleBillDetail.getGoodsId());
                // Under strict dates, dated goods whose date is still empty are left out of the
                // request.
                if (isOpenAllBillStrictDate() && saleBillDetail.getProductionDateState() == 1 && StringUtils.isEmpty(saleBillDetail.getProductionDate())) {
                    //严格生产日期且商品启用了生产日期但未填写，则不参与校验
                    continue;
                }

                // No date, virtual dates or dates turned off all force 1970-01-01 on the item and
                // on the detail.
                if (StringUtils.isEmpty(saleBillDetail.getProductionDate()) || isOpenBillVirtualDate() || isCloseBillDate()) {
                    //无生产日期、虚拟日期或者没开启生产日期，则使用默认日期
                    goodsStockItem.setProductionDate("1970-01-01");
                    saleBillDetail.setProductionDate("1970-01-01");
                } else {
                    goodsStockItem.setProductionDate(saleBillDetail.getProductionDate());
                }
                stockItems.add(goodsStockItem);
            }

        }
        goodsStockReq.setGoods(stockItems);
        return goodsStockReq;
    }

    public static Map<String, Double> transStockToMap(List<GoodsStock> stocks) {

        // Keys are goods id, an underscore and the date, with 1970-01-01 for no date.
        Map<String, Double> retmap = new HashMap<>();

        for (GoodsStock goodsStock : stocks) {

            if (goodsStock.getGoodsId() == null) {
                continue;
            }

            String goodsId_and_productionDate = goodsStock.getGoodsId() + "_" + (StringUtils.isEmpty(goodsStock.getProductionDate()) ? "1970-01-01" : goodsStock.getProductionDate());
            Double value = retmap.get(goodsId_and_productionDate);
            // The first nonzero quantity for a key is kept; a later row replaces only a null or 0
            // value. Example: rows 0, 7 and 9 for one key → 7.
            if (value != null && value != 0) {
                continue;
            }
            retmap.put(goodsId_and_productionDate, goodsStock.getQuantity());

        }

        return retmap;
    }

    public static Map<String, Double> transSaleBillDetailToMap(List<SaleBillDetail> saleBillDetailList) {
        // Sums base-unit quantity, quantity times unit factor, per key; rejected rows are skipped.
        Map<String, Double> retmap = new HashMap<>();

        for (SaleBillDetail saleBillDetail : saleBillDetailList) {

            if (saleBillDetail.getGoodsId() == null) {
                continue;
            }
            if (saleBillDetail.getGoodState() != null && saleBillDetail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()) {
                continue;
            }
            String goodsId_and_productionDate = getKeyByIdAndDate(saleBillDetail.getGoodsId(), saleBillDetail.getProductionDate());
            Double value = retmap.get(goodsId_and_productionDate);
            // Example: 2 at factor 12 plus 3 at factor 1 for one key → 27.
            if (value != null && value != 0) {
                retmap.put(goodsId_and_productionDate, value + saleBillDetail.getQuantity() * saleBillDetail.getCurrUnitFactor());
            } else {
                retmap.put(goodsId_and_productionDate, saleBillDetail.getQuantity() * saleBillDetail.getCurrUnitFactor());
            }
        }
        return retmap;
    }

    public static Map<String, Double> transMoveBillDetailToMap(List<MoveBillDetail> moveBillDetailList) {
        // Same sum for move-bill rows, with no state filter.
        Map<String, Double> retmap = new HashMap<>();

        for (MoveBillDetail moveBillDetail : moveBillDetailList) {
            if (moveBillDetail.getGoodsId() == null) {
                continue;
            }

            String goodsId_and_productionDate = getKeyByIdAndDate(moveBillDetail.getGoodsId(), moveBillDetail.getProductionDate());
            Double value = retmap.get(goodsId_and_productionDate);
            if (value != null && value != 0) {
                retmap.put(goodsId_and_productionDate, value + moveBillDetail.getQuantity() * moveBillDetail.getCurrUnitFactor());
            } else {
                retmap.put(goodsId_and_productionDate, moveBillDetail.getQuantity() * moveBillDetail.getCurrUnitFactor());
            }
        }
        return retmap;
    }

    public static String getKeyByIdAndDate(Long goodsId, String productionDate) {
        // Outside strict mode, or with an empty date, the date part is 1970-01-01, so dates split
        // entries only under strict config. Example: goods 15 with no date → 15_1970-01-01.
        if (!isOpenAllBillStrictDate() || !StringUtils.isNotEmpty(productionDate)) {
            productionDate = "1970-01-01";
        }

        String goodsId_and_productionDate = goodsId + "_" + productionDate;
        return goodsId_and_productionDate;
    }

    //按商品ID和生产日期整理服务器返回的库存
    private Map<String, GoodsStock> filterServerStockItems(List<GoodsStock> serverStockList) {
        // Rebuilds the shared map each call, keyed by goods id followed directly by the date text
        // with no separator; a later item with the same key replaces the earlier one.
        serverStockMap = new HashMap<>();
        for (GoodsStock goodsStock : serverStockList) {
            addServerStockMap(new StringBuilder().append(goodsStock.getGoodsId()).append(goodsStock.getProductionDate()).toString(), goodsStock, serverStockMap);
        }

        return serverStockMap;
    }

    private void addServerStockMap(String key, GoodsStock goodsStock, Map<String, GoodsStock> serverStockMap) {
        // Items with a null quantity are left out of the map.
        if (goodsStock.getQuantity() != null) {
            serverStockMap.put(key, goodsStock);
        }
    }

    /**
     * 库存是否错误
     *
     * @return 库存是否错误
     */
    public boolean isOverStock(List<GoodsStock> mGoodsStock, Long warehouseId, int currType) {

        // Fills serverStockMap and a fresh overStockList, then compares each server item's
        // quantity with what unapproved local bills hold.
        filterServerStockItems(mGoodsStock);

        Iterator<Map.Entry<String, GoodsStock>> iterator = serverStockMap.entrySet()
                .iterator();
        //服务器提示超出库存
        overStockList = new ArrayList<>();
        // Stops at the first goods over stock, returning true; a null entry, null item or missing
        // local goods ends the check with false.
        while (iterator.hasNext()) {
            Map.Entry<String, GoodsStock> entry = iterator.next();
            if (entry == null)
                return false;

            GoodsStock goodsStock = entry.getValue();
            if (goodsStock == null)
                return false;

            Goods goodItem = DaoSessionUtil.getDaoSession().getGoodsDao()
                    .getGoodsById(String.valueOf(goodsStock.getGoodsId()));
            if (goodItem == null)
                return false;
            double biashu_quantity = 0d;
            // Under virtual dates or with no date the held quantity covers all dates; otherwise
            // only the item's date.
            if (!isOpenBillVirtualDate() && !TextUtils.isEmpty(goodsStock.getProductionDate())) {
                biashu_quantity = getTakeupStockByAuditDraftUnApproveWithPD(false, goodItem,
                        warehouseId, goodItem.isBack(), currType, goodsStock.getProductionDate());
            } else {
                biashu_quantity = getTakeupStockByAuditDraftUnApprove(false, goodItem,
                        warehouseId, false, currType);
            }
            Double stockQuantity = goodsStock.getQuantity();//服务器返回的剩余库存
            // A held quantity of 0 never counts as over. Example: server 10, held 12 → 10 minus 12
            // is negative, so the goods name is added and true returned.
            if (stockQuantity == null && biashu_quantity > 0) {
                overStockList.add(goodsStock.getGoodsName());
                return true;
            } else if (biashu_quantity > 0 && (stockQuantity - biashu_quantity) < 0) {
                overStockList.add(goodItem.getName());
                return true;
            }

        }
        // Reached when every server item is covered by its remaining stock.
        return false;
    }

}
