package com.calnoren.saas.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.CostPay;
import com.calnoren.saas.pojo.server.ExpenditureBill;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.PushBill;
import com.calnoren.saas.pojo.server.PushBillDetail;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonService {

	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
			.create();
	private GoodsDao mGoodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
	/**
	 * decode sale bill result
	 */
	private SaleBill parseBillResult(JSONObject sb) throws Exception {

		JSONObject bill = sb.getJSONObject("bill");

		SaleBill result = new SaleBill();
		result.setWechatAccountId(bill.optString("wechatAccountId"));
		result.setWechatAccountName(bill.optString("wechatAccountName"));
		double wechatAmount = bill.optDouble("wechatAmount");
		// optDouble returns NaN for a missing key, and NaN > 0.0 is false, so the setter is
		// skipped for missing, zero or negative values and the field keeps its default.
		if(wechatAmount > 0.0){
			result.setWechatAmount(wechatAmount);
		}
		double useRedEnvelopeAmount = bill.optDouble("useRedEnvelopeAmount");
		if(useRedEnvelopeAmount > 0.0){
			result.setUseRedEnvelopeAmount(useRedEnvelopeAmount);
		}
		result.setPayMode(bill.optInt("payMode"));
		result.setPayResult(bill.optInt("payResult"));
		result.setId(JsonUtils.getLong(bill, "id"));
		result.setCid(JsonUtils.getLong(bill, "cid"));
		result.setSaleBillId(JsonUtils.getLong(bill, "saleBillId"));
		result.setSaleBillNo(JsonUtils.getString(bill, "saleBillNo", null));

		// Serid copies the server id, so it must stay after setId.
		result.setSerid(result.getId());

		result.setBillNo(JsonUtils.getString(bill, "billNo", ""));
		result.setCarId(JsonUtils.getLong(bill, "carId"));
		result.setCarName(JsonUtils.getString(bill, "carName", ""));
		result.setIsCalStock(JsonUtils.getInt(bill, "isCalStock", -1));
		result.setApproveOperId(JsonUtils.getLong(bill, "approveOperId"));
		result.setUuid(JsonUtils.getString(bill, "uuid", null));
		result.setOrderBillNo(JsonUtils.getString(bill, "orderBillNo", ""));
		result.setOrderBillId(JsonUtils.getLong(bill, "orderBillId"));
		result.setDeptid(JsonUtils.getLong(bill, "deptid"));
		result.setDeptName(JsonUtils.getString(bill, "deptName", ""));
		result.setParentBillId(JsonUtils.getLong(bill, "parentBillId"));
		result.setParentBillNo(JsonUtils.getString(bill, "parentBillNo", null));
		result.setCouponId(JsonUtils.getLong(bill, "couponId"));
		result.setCouponAmount(JsonUtils.getDouble(bill, "couponAmount", 0.0));
		result.setCouponReceiveId(JsonUtils.getLong(bill, "couponReceiveId"));
		result.setOperTime(JsonUtils.getString(bill, "operTime", ""));
		result.setOperId(JsonUtils.getLong(bill, "operId"));
		result.setRemark(JsonUtils.getString(bill, "remark", ""));
		result.setConsumerId(JsonUtils.getLong(bill, "consumerId"));
		result.setConsumerName(JsonUtils.getString(bill, "consumerName", ""));
		result.setConsumerAddress(JsonUtils.getString(bill, "customerAddress", ""));
		result.setConsumerPhoneNumber(JsonUtils
				.getString(bill, "customerPhoneNumber", ""));
		// Key names differ from the setters: "customerAddress" and "customerPhoneNumber" feed the
		// consumer fields, so renaming either side breaks the mapping without any error.
		result.setWarehouseName(JsonUtils.getString(bill, "warehouseName", ""));
		result.setSettleConsumerId(JsonUtils.getLong(bill, "settleConsumerId"));
		result.setSettleConsumerName(JsonUtils.getString(bill,
				"settleConsumerName", ""));
		result.setWorkOperId(JsonUtils.getLong(bill, "workOperId"));
		result.setWorkOperName(JsonUtils.getString(bill, "workOperName", ""));
		result.setWorkOperPhone(JsonUtils.getString(bill, "workOperPhone", ""));
		result.setWarehouseId(JsonUtils.getLong(bill, "warehouseId"));
		
		result.setTotalAmount(JsonUtils.getDouble(bill, "totalAmount"));
		result.setDiscountAmount(JsonUtils.getDouble(bill, "discountAmount"));
		result.setLeftAmount(JsonUtils.getDouble(bill, "leftAmount"));
		result.setNowDiscountAmount(JsonUtils.getDouble(bill,
				"nowDiscountAmount"));
		
		result.setAfterDiscountAmount(JsonUtils.getDouble(bill,
				"afterDiscountAmount"));
		
		result.setNowLeftAmount(JsonUtils.getDouble(bill, "nowLeftAmount"));
		
		result.setPreOrderAmount(JsonUtils.getDouble(bill, "preOrderAmount"));
		
		result.setCashAccountId(JsonUtils.getLong(bill, "cashAccountId"));
		result.setCashAmount(JsonUtils.getDouble(bill, "cashAmount")); // 已收(现金)
		result.setBankAccountId(JsonUtils.getLong(bill, "bankAccountId"));
		result.setBankAmount(JsonUtils.getDouble(bill, "bankAmount")); // 已收(银行)
		result.setPaidAmount(JsonUtils.getDouble(bill, "paidAmount")); // 实收
		result.setNowPaidAmount(JsonUtils.getDouble(bill, "nowPaidAmount"));
		result.setPrepayAccountId(JsonUtils.getLong(bill, "prepayAccountId"));
		result.setPrepayAmount(JsonUtils.getDouble(bill, "prepayAmount"));
		result.setPrepayAccountName(JsonUtils.getString(bill,
				"prepayAccountName", ""));
		result.setPreOrderAccountId(JsonUtils.getLong(bill, "preOrderAccountId")); // 定金账户id
		// preOrderAmount is also set above with the same key; both calls give the same value.
		result.setPreOrderAmount(JsonUtils.getDouble(bill, "preOrderAmount"));
		
		result.setOtherAccountId(JsonUtils.getLong(bill, "otherAccountId"));
		result.setOtherAmount(JsonUtils.getDouble(bill, "otherAmount"));
		
		result.setWorkTime(JsonUtils.getString(bill, "workTime", ""));
		result.setDeliverId(JsonUtils.getLong(bill, "deliverId"));
		result.setDeliverName(JsonUtils.getString(bill, "deliverName", "")); // 配送人员
		result.setRedFlag(JsonUtils.getInt(bill, "redFlag", 0)); // 0.蓝单，1.红单
		result.setSettleMethod(JsonUtils.getInt(bill, "settleMethod", -1)); // 结算方式
		result.setBillFrom(JsonUtils.getString(bill, "billFrom", ""));
		result.setPrepayLeftAmount(JsonUtils.getDouble(bill, "prepayLeftAmount"));
		result.setType(JsonUtils.getInt(bill, "type", 0));       // 销售单类型
		result.setAbortFlag(JsonUtils.getInt(bill, "abortFlag", 0));
		result.setApproveFlag(JsonUtils.getInt(bill, "approveFlag",0));

		// Both helpers read fields set above (flags, amounts and accounts), so they must run after
		// the whole header is filled.
		doSetState(result);
		doSetPayInfo(result);

		// 支付信息
		result.setAccounts(getAccounts(bill));

		List<SaleBillDetail> details = new ArrayList<SaleBillDetail>();

		// 订单明细
		Object detail = JsonUtils.getObject(bill, "details", null);
		if (detail != null) {
			// The cast assumes "details" is a JSON array; any other JSON type throws
			// ClassCastException, which propagates to the caller.
			JSONArray detailList = (JSONArray) detail;
			if (detailList.length() > 0) {
				for (int idx = 0; idx < detailList.length(); idx++) {
					JSONObject d = (JSONObject) detailList.getJSONObject(idx);
					SaleBillDetail od = new SaleBillDetail();

					od.setSeq(JsonUtils.getInt(d, "seq"));
					od.setId(JsonUtils.getLong(d, "id"));
					od.setGoodsId(JsonUtils.getLong(d, "goodsId", -1L));
					od.setGoodsName(JsonUtils.getString(d, "goodsName", ""));
					od.setCurrUnitName(JsonUtils.getString(d, "currUnitName", ""));
					od.setBaseUnitName(JsonUtils.getString(d, "baseUnitName", ""));
					od.setRemark(JsonUtils.getString(d, "remark", ""));
					od.setRealPrice(JsonUtils.getDouble(d, "realPrice", 0.0));
					od.setCurrUnitFactor(JsonUtils.getDouble(d, "currUnitFactor", 1.0)); // 默认是1
					od.setCurrUnitFactorName(JsonUtils.getString(d, "currUnitFactorName", ""));
					od.setQuantity(JsonUtils.getDouble(d, "quantity", 0.0));
					od.setSubAmount(JsonUtils.getDouble(d, "subAmount", 0.0));
					od.setProductionDate(JsonUtils.getString(d, "productionDate",
							""));
					// discount is set only when the key is present, so a missing key leaves the
					// detail's default in place instead of forcing 0.
					if (JsonUtils.hasProperty(d, "discount")) {
						od.setDiscount(JsonUtils.getInt(d, "discount", 0));
					}
					od.setGuidePrice(JsonUtils.getDouble(d, "guidePrice"));
					// Runs after guidePrice and realPrice are set, so the rate it computes sees
					// both of them; moving it earlier would compute from unset prices.
					od.setPriceDiscountRate();
					od.setBaseBarcode(JsonUtils.getString(d, "baseBarcode", ""));
					od.setSpecifyDateOpt(JsonUtils.getString(d, "specifyDateOpt",
							""));
					od.setSpecifyDateValue(JsonUtils.getString(d,
							"specifyDateValue", ""));
					od.setAcceptAdjust(JsonUtils.getInt(d, "acceptAdjust", 0));
					od.productionDateSource = JsonUtils.getInt(d, "productionDateSource", 0);
					od.setProductionDateState(JsonUtils.getInt(d, "productionDateState", 0));
					od.setDetailAttachmentNum(JsonUtils.getLong(d, "detailAttachmentNum"));
					od.setIsBack(JsonUtils.getInt(	d, "isBack", 0));
					od.setPreOrderBillId(JsonUtils.getLong(d, "preOrderBillId"));
					od.setPreOrderBillNo(JsonUtils.getString(d, "preOrderBillNo", null));

					// 商品状态，数量为负是退货，否则是正销
					if (od.getQuantity() < 0) {
						od.setGoodState(SaleBillDetail.GoodState.REJECT.getValue());
					}
					else {
						od.setGoodState(SaleBillDetail.GoodState.SALE.getValue());
					}

					// 促销明细
					String pdetail = JsonUtils.getString(d, "pdetail", "");
					if (StringUtils.isNotEmpty(pdetail)) {
						od.setpDetail(gson.fromJson(pdetail,SalePromotionDetail.class));
					}

					// 原始价格
					String origPrice = JsonUtils.getString(d, "origPrice", null);
					// An empty or absent origPrice is stored as null rather than 0, so "no
					// original price" can be told apart from a price of zero. A non-numeric string
					// throws NumberFormatException from Double.valueOf.
					if (StringUtils.isNotEmpty(origPrice)) {
						od.setOrigPrice(Double.valueOf(origPrice));
					}
					else {
						od.setOrigPrice(null);
					}


					//订单明细对应的定金账户订单
					od.setPreOrderBillDetailId(JsonUtils
							.getLong(d, "preOrderBillDetailId"));
					//取货单状态
					od.setInoutFlag(JsonUtils.getInt(d, "inoutFlag", SaleBillDetail.GoodState.SALE.getValue()));
					
					//辅助单位
					od.setCurrUnitId(JsonUtils.getString(d, "currUnitId", ""));
					
					
					// The goods row stored locally overrides the productionDateState read from
					// JSON above, so this line must stay after that setter. If no local row
					// exists, the JSON value stays.
					Goods mGoods = mGoodsDao.load(od.getGoodsId());
					if (mGoods!=null) {
						od.setProductionDateState(mGoods.getProductionDateState());
					}
					
					//商品口味拆拼
					List<GoodsTasteDetail> mGoodsTasteDetails = getGoodsTasteDetail(d);
					od.setGoodsTasteDetail(mGoodsTasteDetails);
					
					details.add(od);
				}
			}
		}
		result.setDetails(details);
		
		List<SalePromotionDetail> promotionDetails = new ArrayList<SalePromotionDetail>();
		// 促销明细，按附件编号挂到对应的订单明细上
		Object promotionDetailJson = JsonUtils.getObject(bill, "promotionDetails", null);
		if (promotionDetailJson != null) {
			JSONArray promotionDetailList = (JSONArray) promotionDetailJson;
			if (promotionDetailList.length() > 0) {
				for (int idx = 0; idx < promotionDetailList.length(); idx++) {
					JSONObject pdjob = (JSONObject) promotionDetailList.getJSONObject(idx);
					SalePromotionDetail pd = gson.fromJson(pdjob.toString(),SalePromotionDetail.class);
					promotionDetails.add(pd);
					// A promotion is attached to every detail whose attachment number equals its
					// own, so two details sharing a number get the same promotion object, and a
					// later promotion with the same number replaces an earlier one on those
					// details.
					for (SaleBillDetail od : result.getDetails()) {
						// Details or promotions without an attachment number never match anything;
						// the promotion still goes into the bill's promotion list.
						if(od.getDetailAttachmentNum()!=null && pd.getDetailAttachmentNum()!=null){
							// Values are compared with longValue() because == on two boxed Long
							// objects compares references and fails for most numbers outside the
							// small cached range.
							if(od.getDetailAttachmentNum().longValue()==pd.getDetailAttachmentNum().longValue()){
								od.setSalePromotionDetail(pd);
							}
						}
					}
				}
			}
		}
		result.setPromotionDetails(promotionDetails);
		
		return result;
	}
	
	/**
	 * 获取 保存了的支付方式信息
	 */
	private List<Account> getAccounts(JSONObject b) {
		
		Type listType = new TypeToken<List<Account>>() {
        }.getType();
        
        Object obj = Utils.jsonToObj(JsonUtils.getString(b, "accounts", ""), listType);
        if (obj != null) {
            return (List<Account>) obj;
        }
		
		return null;
	}
	
	/**
	 * Reads the taste split of one detail from its "goodsTasteDetail" string; returns null when
	 * the key is absent or cannot be converted.
	 */
	public List<GoodsTasteDetail> getGoodsTasteDetail(JSONObject b) {
		Type listType = new TypeToken<List<GoodsTasteDetail>>() {
		}.getType();
		
		Object obj = Utils.jsonToObj(JsonUtils.getString(b, "goodsTasteDetail", ""), listType);
		if (obj != null) {
			return (List<GoodsTasteDetail>) obj;
		}
		
		return null;
	}

    /**
     * Maps the whole push bill with a plain Gson, without the date format of the field gson, then
     * expands each detail's taste string into a list. Returns null for a null input or an empty
     * mapping, and the bill as is when it has no details.
     */
    public PushBill parsePushBill(JSONObject bill) {

        if(bill == null) return null;

        Gson gson = new Gson();
        PushBill pb = gson.fromJson(bill.toString(), PushBill.class);
        if(pb == null) return null;

        List<PushBillDetail> details = pb.getBillDetails();
        if(details == null) return pb;

        for(PushBillDetail d : details) {
            // Details with a null or empty taste string are skipped, so their taste field stays as
            // Gson mapped it.
            if(d == null || !StringUtils.isNotEmpty(d.getGoodsTasteDetail())) {
                continue;
            }
            //每个商品的口味
            Type listType = new TypeToken<List<GoodsTasteDetail>>() {
            }.getType();

            Object obj = Utils.jsonToObj(d.getGoodsTasteDetail(), listType);
            // If conversion fails, the detail keeps the raw value Gson mapped.
            if (obj != null) {
                d.setGoodsTasteDetail((List<GoodsTasteDetail>) obj);
            }
        }
        return pb;
    }

	private ExpenditureBill parseCostPayRusult(JSONObject sb) throws Exception {
		  JSONObject bill = sb.getJSONObject("bill");
		    ExpenditureBill expenditureBill = new ExpenditureBill();
		    expenditureBill.setId(JsonUtils.getLong(bill, "id", -1L));
		    expenditureBill.setBillNo(JsonUtils.getString(bill, "billNo", ""));
		    expenditureBill.setWorkTime(JsonUtils.getString(bill, "workTime", ""));

		    // Amounts are stored as formatted strings, not numbers; a missing key formats 0.0.
		    expenditureBill.setTotalAmount(NumberUtils.formatMin2WithSeparator( Double.valueOf(JsonUtils.getDouble(bill,"totalAmount", 0.0))));
		    expenditureBill.setPayAmount(NumberUtils.formatMin2WithSeparator(Double.valueOf(JsonUtils.getDouble(bill,"payAmount", 0.0))));
		    expenditureBill.setNowLeftAmount(NumberUtils.formatMin2WithSeparator(Double.valueOf(JsonUtils.getDouble(bill, "nowLeftAmount",0.0))));
		    expenditureBill.setLeftAmount(NumberUtils.formatMin2WithSeparator(Double.valueOf(JsonUtils.getDouble(bill, "leftAmount",0.0))));
		    expenditureBill.setWriteOffAmount(NumberUtils.formatMin2WithSeparator(Double.valueOf(JsonUtils.getDouble(bill, "writeOffAmount",0.0))));


		    expenditureBill.setCsId(JsonUtils.getLong(bill, "csId"));
		    expenditureBill.setCsName(JsonUtils.getString(bill, "csName"));
		    expenditureBill.setSettleConsumerId(JsonUtils.getLong(bill, "settleConsumerId"));
		    expenditureBill.setSettleConsumerName(JsonUtils
		        .getString(bill, "settleConsumerName"));
		    expenditureBill.setApproveFlag(JsonUtils.getInt(bill, "approveFlag",0));
		    expenditureBill.setPayAmountId(JsonUtils.getLong(bill, "payAmountId",-1L));
		    expenditureBill.setPaymentAccountName(JsonUtils.getString(bill, "paymentAccountName",""));
		    expenditureBill.setWorkOperId(JsonUtils.getLong(bill, "workOperId",-1L));
		    expenditureBill.setRedFlag(JsonUtils.getInt(bill, "redFlag",0));
		    expenditureBill.setWorkOperName(JsonUtils.getString(bill, "workOperName",""));
		    expenditureBill.setWorkOperPhone(JsonUtils.getString(bill, "workOperPhone",""));
		    expenditureBill.setDeptid(JsonUtils.getLong(bill, "deptid"));

		    expenditureBill.setRemark(JsonUtils.getString(bill, "remark", ""));
		    expenditureBill.setUuid(JsonUtils.getString(bill, "uuid", null));
		    expenditureBill.setState(JsonUtils.getInt(bill, "state", 0));
		    //当前状态为无效状态时不处理，否则服务端返回状态：根据审核状态判断已审核或者未审核
		    if (expenditureBill.getState() != -1 ) {
		        //根据审核结果判断
		        if(expenditureBill.getApproveFlag().intValue() == 1){
		            expenditureBill.setState(Constants.BillState.SERVER_AUDIT.getValue());
		        }else{
		            expenditureBill.setState(Constants.BillState.SERVER_UNAUDIT.getValue());
		        }
		    }


		    List<CostPay> details = new ArrayList<CostPay>();
		    // The list is attached before it is filled, so the bill gets the same list object that
		    // the loop adds to, including when it stays empty.
		    expenditureBill.setDetails(details);
		    // Unlike the sale bill, "details" is required here: getJSONArray throws JSONException
		    // when the key is missing, and the caller receives that exception.
		    JSONArray detailList = bill.getJSONArray("details");
		    if(detailList.length() > 0){
		        for(int i = 0; i < detailList.length(); i++){
		            JSONObject costpay = detailList.getJSONObject(i);
		            CostPay pay = new CostPay();
		            pay.setCostTypeName(JsonUtils.getString(costpay, "costTypeName", ""));
		            pay.setExpenditureAmount(JsonUtils.getDouble(costpay, "expenditureAmount", 0.0));
		            pay.setRemark(JsonUtils.getString(costpay, "remark", ""));
		            pay.setConsumerName(JsonUtils.getString(costpay, "consumerName",""));
		            pay.setCostcontractDetailId(JsonUtils.getLong(costpay, "costcontractDetailId"));
		            pay.setBillNo(JsonUtils.getString(costpay, "billNo", ""));
		            pay.setCostTypeId(JsonUtils.getLong(costpay, "costTypeId"));
		            pay.setConsumerId(JsonUtils.getLong(costpay, "consumerId"));
		            pay.setId(JsonUtils.getLong(costpay, "id"));
		            pay.setCid(JsonUtils.getLong(costpay, "cid"));
		            pay.setBillId(JsonUtils.getLong(costpay, "billId"));
		            pay.setSeq(JsonUtils.getLong(costpay, "seq",0L));
		            details.add(pay);
		        }
		    }
		    return expenditureBill;


	}
	
	
}
