/*
 * Wraps the server calls for push bills: taking a bill on a customer's behalf, cancelling a push
 * bill with cancelWechatPushBill, and working out the coupon and red-envelope deductions shown
 * before payment. The discount path is a chain of asynchronous calls. getBillAllDiscount fetches
 * the usable coupon, and the matching red-envelope method caps that coupon against the amount due.
 * getRedEnvelopes then fetches the consumer's red-envelope settings, and onRedEnvelopBack clamps
 * the result and reports it with a display text. One Coupon object is passed along the chain and
 * its appUseCouponAmount is rewritten on the way; helpTakeBill and helpTakeBillWithBillDetail
 * later send that applied amount.
 */
package com.calnoren.saas.mvp.push;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.pojo.server.PushBillSummary;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

public class PushBillHelper {

    /**
     * Gson target for the settings returned to getRedEnvelopes. redEnvelopeAmount is the
     * consumer's remaining balance and redEnvelopeQuotas is the amount used for type 1.
     * redEnvelopeQuotasPercent is a numeric string for type 2, and canUsedRedEnvelopeAmount is
     * used for type 3 when a push bill id is known. Otherwise type 3 uses quotasMap, which maps
     * goods ids (as strings) to percentages.
     */
    private static class RedEnvelope {
        double redEnvelopeAmount;
        double redEnvelopeQuotas;
        double canUsedRedEnvelopeAmount;
        String redEnvelopeQuotasPercent;
        int redEnvelopeQuotasType;
        Map<String,Double> quotasMap;
    }

    /**
     * Coupon returned by the server, with JSON keys "id" and "name" filling couponId and
     * couponName. couponAmount is the face value, while appUseCouponAmount is the amount actually
     * applied: getCoupon sets it to couponAmount, and getCouponAmountByLeftAmount lowers it when
     * less is due.
     */
    public static class Coupon{
        @SerializedName("id")
        public long couponId;
        @SerializedName("name")
        public String couponName;
        public long couponReceiveId;
        public double couponAmount;
        public double appUseCouponAmount;

        public Coupon(long couponId, String couponName, long couponReceiveId, double couponAmount) {
            this.couponId = couponId;
            this.couponName = couponName;
            this.couponReceiveId = couponReceiveId;
            this.couponAmount = couponAmount;
        }

        /**
         * A coupon counts as usable only with a positive id, so one parsed without an id (0) is
         * treated as no coupon by the senders and the amount calculations.
         */
        boolean isCanUse(){
            return couponId > 0;
        }
    }

    public interface HelpTakePushBillInterface{
        void onTakePushBillSuc();

        void onTakePushBillFail(String msg);
    }

    /**
     * Coupon fields are added only for a usable coupon, and the amount sent is appUseCouponAmount
     * (the capped value from the discount chain), not the face value. The callback may be null.
     * Failures pass on the server info, or an empty string when the call errored or the result is
     * null.
     */
    public static void helpTakeBill(Long billId, Double redEnvelopeAmount, Coupon coupon,
            final HelpTakePushBillInterface helpTakePushBillInterface) {
        Map<String, Object> postNewParams = new TreeMap<>();
        postNewParams.put("billId", billId);
        postNewParams.put("redEnvelopeAmount", redEnvelopeAmount);
        postNewParams.put("uuid", Utils.getUUID());
        if (coupon != null && coupon.isCanUse()){
            postNewParams.put("couponId",coupon.couponId);
            postNewParams.put("couponReceiveId",coupon.couponReceiveId);
            postNewParams.put("couponAmount",coupon.appUseCouponAmount);
        }
        HttpUtils.postNew(Api.ACTION.EASYHELPADDORDERSALEBILL, postNewParams, new MainCallBack() {
            @Override
            public void onError(Call call, Exception e) {
                if (helpTakePushBillInterface != null) {
                    helpTakePushBillInterface.onTakePushBillFail("");
                }
            }

            @Override
            public void onResponseBack(ResultRsp result) {
                if (helpTakePushBillInterface != null) {
                    if (result == null || !result.isResult()) {
                        helpTakePushBillInterface.onTakePushBillFail(result != null ? result.getInfo() : "");
                    } else {
                        helpTakePushBillInterface.onTakePushBillSuc();
                    }
                }
            }
        });
    }

    /**
     * Posts the whole SaleBill as the request body. A usable coupon is copied into the caller's
     * saleBill before sending, so that object keeps the coupon fields afterwards; results are
     * reported as in helpTakeBill.
     */
    public static void helpTakeBillWithBillDetail(SaleBill saleBill,Coupon coupon,
            final HelpTakePushBillInterface helpTakePushBillInterface) {
        Map<String, Object> postNewParams = new TreeMap<>();
        postNewParams.put("uuid", Utils.getUUID());
        if (coupon != null && coupon.isCanUse()){
            saleBill.setCouponId(coupon.couponId);
            saleBill.setCouponName(coupon.couponName);
            saleBill.setCouponReceiveId(coupon.couponReceiveId);
            saleBill.setCouponAmount(coupon.appUseCouponAmount);
        }
        HttpUtils.postNew(Api.ACTION.HELPADDORDERSALEBILL, postNewParams, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onError(Call call, Exception e) {
                if (helpTakePushBillInterface != null) {
                    helpTakePushBillInterface.onTakePushBillFail("");
                }
            }

            @Override
            public void onResponseBack(ResultRsp result) {
                if (helpTakePushBillInterface != null) {
                    if (result == null || !result.isResult()) {
                        helpTakePushBillInterface.onTakePushBillFail(result != null ? result.getInfo() : "");
                    } else {
                        helpTakePushBillInterface.onTakePushBillSuc();
                    }
                }
            }
        }, saleBill);
    }

    public interface CancelPushBilInterface{
        void onCancelPushBillSuc();

        void onCancelPushBillFail(String msg);
    }

    /**
     * Sends only the bill id; a null listener is allowed, and outcomes are reported the same way
     * as for taking a bill.
     */
    public static void cancelWechatPushBill(Long billId ,final CancelPushBilInterface cancelPushBilInterface) {
        Map<String, Object> postNewParams = new TreeMap<>();
        postNewParams.put("billId", billId);
        HttpUtils.postNew(Api.ACTION.CANCELWECHATPUSHBILL, postNewParams, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onError(Call call, Exception e) {
                if (cancelPushBilInterface != null) {
                    cancelPushBilInterface.onCancelPushBillFail("");
                }
            }

            @Override
            public void onResponseBack(ResultRsp result) {
                if (cancelPushBilInterface != null) {
                    if (result == null || !result.isResult()) {
                        cancelPushBilInterface.onCancelPushBillFail(result != null ? result.getInfo() : "");
                    } else {
                        cancelPushBilInterface.onCancelPushBillSuc();
                    }
                }
            }
        });
    }

    public interface GetDiscountInterface {
        void onGetDiscountBack(String redEnvelopeAmount, Coupon coupon, String info);

        void onGetDiscountFail(String msg);
    }

    /**
     * Entry point of the discount chain for a SaleBill. The coupon request sends the bill as its
     * body, then red envelopes are computed with whatever coupon comes back, possibly null.
     * callback must be non-null, because both paths call it directly.
     */
    public static void getBillAllDiscount(SaleBill bill , final GetDiscountInterface callback){
        getCoupon(bill, null, new GetCouponInterface() {
            @Override
            public void onGetCouponBack(Coupon coupon) {
                getBillRedEnvelopes(bill,coupon,callback);
            }

            @Override
            public void onGetCouponFail(String msg) {
                callback.onGetDiscountFail(msg);
            }
        });
    }

    public static void getBillRedEnvelopes(SaleBill bill, Coupon coupon , final GetDiscountInterface callback){
        Long consumerId = bill.getConsumerId();
        // Adds the red envelope and coupon already applied back onto the amount left, so both can
        // be recomputed from the amount before deductions, e.g. 80 + 15 + 5 = 100.
        Double totalAmount = bill.getLeftAmount() + bill.getUseRedEnvelopeAmount() + bill.getCouponAmount();
        List<Long> goodsIds = new ArrayList<>();
        // getDetails() is iterated directly; its goods ids go into the request, and the details
        // themselves are passed on for per-goods quotas.
        for (SaleBillDetail detail:bill.getDetails()){
            goodsIds.add(detail.getGoodsId());
        }
        Double yh = bill.getDiscountAmount();
        if (yh == null){
            yh = 0.0;
        }
        // The coupon is taken off first and red envelopes are computed on what remains. The bill's
        // current red envelope is passed so it is added back onto the balance, and pushBillId is
        // null, which selects the per-goods branch of quota type 3.
        double couponAmount = getCouponAmountByLeftAmount(coupon, totalAmount);
        getRedEnvelopes(consumerId,yh,coupon
                ,totalAmount - couponAmount,bill.getUseRedEnvelopeAmount(),null,goodsIds,bill.getDetails(),callback);
    }

    /**
     * Returns the coupon deduction capped at leftAmount, or 0 without a usable coupon. For
     * example, a 20 coupon on 12 due returns 12 and stores 12 in appUseCouponAmount, while a 10
     * coupon on 12 due returns 10 and leaves appUseCouponAmount untouched.
     */
    private static double getCouponAmountByLeftAmount(Coupon coupon, Double leftAmount) {
        double couponAmount = 0.0;
        if (coupon != null && coupon.isCanUse()){
            couponAmount = coupon.couponAmount;
        }
        //优惠券实际抵扣金额
        if (couponAmount > 0 && couponAmount > leftAmount){
            couponAmount = leftAmount;
            coupon.appUseCouponAmount = couponAmount;
        }
        return couponAmount;
    }

    /**
     * Same chain for a PushBillSummary; here the coupon request carries pushBillId and has no
     * body.
     */
    public static void getBillAllDiscount(PushBillSummary bill , final GetDiscountInterface callback){
        getCoupon(null, bill, new GetCouponInterface() {
            @Override
            public void onGetCouponBack(Coupon coupon) {
                getPushBillRedEnvelopes(bill,coupon,callback);
            }

            @Override
            public void onGetCouponFail(String msg) {
                callback.onGetDiscountFail(msg);
            }
        });
    }

    private static void getPushBillRedEnvelopes(PushBillSummary bill,Coupon coupon, final GetDiscountInterface callback){
        Long consumerId = bill.getConsumerId();
        // The amount due is the total minus the bill's discount, e.g. 100 - 10 = 90. No red
        // envelope is in use yet, so 0.0 is passed as the current one. The bill id selects the
        // canUsedRedEnvelopeAmount branch for type 3, and both goods lists are null.
        double totalAmount = bill.getTotalAmount().doubleValue() - bill.getDiscountAmount();
        double couponAmount = getCouponAmountByLeftAmount(coupon, totalAmount);
        getRedEnvelopes(consumerId,bill.getDiscountAmount(),coupon
                ,totalAmount - couponAmount,0.0,bill.getId(),null,null,callback);
    }

    public interface GetCouponInterface{
        void onGetCouponBack(Coupon coupon);

        void onGetCouponFail(String msg);
    }

    /**
     * Fetches the coupon the server allows for this bill. pushBillId is sent only for a push bill,
     * and saleBill, when given, goes as the body. A null or empty payload yields a null coupon;
     * callback must be non-null.
     */
    private static void getCoupon(SaleBill saleBill,PushBillSummary pushBill,GetCouponInterface callback){
        Map<String, Object> postNewParams = new TreeMap<>();
        if (pushBill != null){
            postNewParams.put("pushBillId",pushBill.getId());
        }
        HttpUtils.postNew(Api.ACTION.GET_MAY_USE_COUPON, postNewParams, new MainCallBack() {
            @Override
            public void onError(Call call, Exception e) {
                callback.onGetCouponFail("获取优惠券失败");
            }

            @Override
            public void onResponseBack(ResultRsp result) {
                if(!result.isResult()){
                    callback.onGetCouponFail(result.getInfo());
                }else{
                    if(result.getRetData() == null){
                        callback.onGetCouponBack(null);
                        return;
                    }
                    String couponInfo = result.getRetData().toString();
                    if (TextUtils.isEmpty(couponInfo)) {
                        callback.onGetCouponBack(null);
                    } else {
                        Gson gson = new Gson();
                        Coupon coupon = gson.fromJson(couponInfo, Coupon.class);
                        // Starts the applied amount at the face value, so it is sent in full
                        // unless getCouponAmountByLeftAmount later lowers it.
                        coupon.appUseCouponAmount = coupon.couponAmount;
                        callback.onGetCouponBack(coupon);
                    }
                }
            }
        }, saleBill);
    }

    /**
     * Turns the consumer's red-envelope settings into a candidate deduction plus a cap, and hands
     * both to onRedEnvelopBack. totalLefyPayAmount is what is still due after the coupon, and
     * currentRedEnvelope is added to the returned balance to form the cap. goods feeds the
     * per-goods quota case.
     */
    private static void getRedEnvelopes(Long consumerId,final double yh, final Coupon coupon , final Double totalLefyPayAmount
            ,final double currentRedEnvelope,final Long pushBillId,List<Long> goodsId
            ,final List<SaleBillDetail> goods,final GetDiscountInterface discountCallback){

        // With nothing left to pay and a listener present, no request is made. The result is a
        // zero red envelope, with a coupon line only when the coupon applied a positive amount.
        if ((totalLefyPayAmount == null || Utils.isZero(totalLefyPayAmount)) && discountCallback != null){
            if (coupon != null && coupon.appUseCouponAmount > 0){
                discountCallback.onGetDiscountBack("0",coupon,"券抵扣:¥" + Utils.formatDoubleByPlan(coupon.appUseCouponAmount)
                        + "\n" + "待支付:¥" + "0.00");
            }else {
                discountCallback.onGetDiscountBack("0", coupon, "待支付:¥" + "0.00");
            }
            return;
        }
        Map<String, Object> postNewParams = new TreeMap<>();
        postNewParams.put("consumerId", consumerId);
        // consumerId goes in the parameter map, while the goods ids and bill id travel in the body
        // object.
        Map<String, Object> postNewParams2 = new TreeMap<>();
        postNewParams2.put("goodsIdList", goodsId);
        postNewParams2.put("billId", pushBillId);
        HttpUtils.postNew(Api.ACTION.GETMINIAPPCONFIGURATIONBYCID, postNewParams, new MainCallBack() {
            @Override
            public void onError(Call call, Exception e) {
                if (discountCallback != null){
                    discountCallback.onGetDiscountFail("获取红包失败");
                }
            }

            @Override
            public void onResponseBack(ResultRsp result) {
                if (discountCallback == null) {
                    return;
                }
                if(result.isResult() && result.getRetData() != null){
                    Type type = new TypeToken<RedEnvelope>() {}.getType();
                    RedEnvelope redEnvelope = new Gson().fromJson(result.getRetData().toString(),type);

                    // This sum is the cap passed for each type below, e.g. a balance of 20 plus 15
                    // already on the bill allows up to 35.
                    double redEnvelopeAmount = redEnvelope.redEnvelopeAmount + currentRedEnvelope;//剩余可用
                    int type2 = redEnvelope.redEnvelopeQuotasType;//0定额1订单全抵扣2百分比3按商品走
                    // The candidate equals the cap, so the whole available balance is offered,
                    // still limited later by the amount due.
                    if (type2 == 0){//定额
                        onRedEnvelopBack(yh,coupon,redEnvelopeAmount,totalLefyPayAmount,redEnvelopeAmount,discountCallback);
                    } else if (type2 == 2){//百分比
                        // Percentage of the amount due: for example, "10" on 85 gives 850, which
                        // is divided by 100 (with 2 as the scale argument) to give 8.5.
                        double percent = Utils.parseDouble(redEnvelope.redEnvelopeQuotasPercent);
                        Double redEnvelopeAmount2 = Utils.multiplyWithFour(percent, totalLefyPayAmount);
                        redEnvelopeAmount2 = Utils.divideByDouble(redEnvelopeAmount2,100.0,2);
                        onRedEnvelopBack(yh,coupon,redEnvelopeAmount2,totalLefyPayAmount,redEnvelopeAmount,discountCallback);
                    } else if (type2 == 1) {//订单全抵扣
                        onRedEnvelopBack(yh,coupon,redEnvelope.redEnvelopeQuotas,totalLefyPayAmount,redEnvelopeAmount,discountCallback);
                    } else if (type2 == 3) {//按商品走
                        if(pushBillId != null){//有下单记录
                            onRedEnvelopBack(yh,coupon,redEnvelope.canUsedRedEnvelopeAmount
                                    ,totalLefyPayAmount,redEnvelopeAmount,discountCallback);
                        }else {//没有下单记录
                            Map<String,Double> quotasMap = redEnvelope.quotasMap;
                            // Without quotas or goods details, the per-goods candidate is 0.
                            if(quotasMap == null || quotasMap.isEmpty() || goods == null){
                                onRedEnvelopBack(yh,coupon,0.0,totalLefyPayAmount,redEnvelopeAmount
                                        ,discountCallback);
                                return;
                            }
                            Double redEnvelose = 0.0;
                            for (SaleBillDetail good:goods){
                                // Goods with no entry in quotasMap add nothing; e.g. 50 on a
                                // subAmount of 30 plus 10 on 40 gives 15 + 4 = 19.
                                Double percent = quotasMap.get(String.valueOf(good.getGoodsId()));
                                if(percent != null){
                                    Double amount = Utils.multiplyWithFour(percent,good.getSubAmount());
                                    amount = Utils.divideByDouble(amount,100.0,2);
                                    redEnvelose += amount;
                                }
                            }
                            onRedEnvelopBack(yh,coupon,redEnvelose,totalLefyPayAmount,redEnvelopeAmount
                                    ,discountCallback);
                        }
                    }

                }else {
                    discountCallback.onGetDiscountFail(result.getInfo());
                }
            }
        }, postNewParams2);

    }

    /**
     * Final step of the chain. It limits the candidate by the cap, passes it through
     * formatCustomDown with 0 as the digit argument, then limits it by the amount due. It reports
     * the red envelope as a string together with the display text, and hands back the coupon only
     * if it is usable.
     */
    private static void onRedEnvelopBack(double yh,Coupon coupon ,Double redEnvelops,Double totalAmount,Double redEnvelopeMax
            ,final GetDiscountInterface getRedEnvelopesBackInterface){
        if (redEnvelopeMax != null){
            // Keeps the smaller of candidate and cap, e.g. candidate 8.5 with cap 35 stays 8.5; a
            // null cap means no red envelope.
            redEnvelops = redEnvelopeMax > redEnvelops ? redEnvelops : redEnvelopeMax;
        }else {
            redEnvelops = 0.0;
        }
        redEnvelops = Double.valueOf(NumberUtils.formatCustomDown(redEnvelops,0,"0"));
        double leftPay = Utils.subtract(totalAmount, redEnvelops);
        // A red envelope larger than the amount due is cut to that amount and leaves nothing to
        // pay, e.g. 35 against 30 due becomes 30 and 0. isZero keeps tiny differences from
        // triggering this.
        if (!Utils.isZero(leftPay) && leftPay < 0){
            redEnvelops = Utils.subtract(totalAmount, 0.0);
            leftPay = 0;
        }

        if(redEnvelops < 0){
            redEnvelops = 0.0;
        }

        StringBuilder stringBuilder = new StringBuilder();
        if(coupon != null && coupon.isCanUse()){
            stringBuilder.append("券抵扣:¥");
            // The display line shows the coupon's face value, couponAmount, rather than
            // appUseCouponAmount.
            stringBuilder.append(Utils.formatDoubleByPlan(coupon.couponAmount));
            stringBuilder.append("\n");
        }else{
            coupon = null;
        }
        stringBuilder.append("红包抵扣:¥");
        stringBuilder.append(Utils.formatDoubleByPlan(redEnvelops));
        stringBuilder.append("\n");
        stringBuilder.append("待支付:¥");
        stringBuilder.append(Utils.formatDoubleByPlan(leftPay));

        getRedEnvelopesBackInterface.onGetDiscountBack(String.valueOf(redEnvelops),coupon,stringBuilder.toString());
    }
}
