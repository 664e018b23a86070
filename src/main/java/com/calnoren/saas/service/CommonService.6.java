package com.calnoren.saas.service;

import android.os.Bundle;
import android.os.Message;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonService {
	/**
	 * 获取订单概要详情
	 *
	 * @param params
	 *            上传的参数，会加入 cid：用户企业id 和 type：概要类型
	 *
	 *            handler
	 */
	public void getTodaySummaryDetails(Map params, final CommonHandler handler, final String biller) {
		// Without a network the handler gets Integer.MIN_VALUE and no request is sent.
		if (!Utils.checkNetWork(MainApplication.getContext())) {
			Message msg = Message.obtain();
			msg.what = Integer.MIN_VALUE;
			handler.sendMessage(msg);
			return;
		}
		// A user with no company id gets 99999 and no request, since "cid" is required below.
		if (AppCache.getInstance().getUser().getCid() == null) {
			Message msg = Message.obtain();
			msg.what = 99999;
			handler.sendMessage(msg);
			return;
		}
		// The caller's params map is changed in place: "cid" and "type" overwrite any values
		// already there.
		params.put("cid", AppCache.getInstance().getUser().getCid().toString());
		params.put("type", biller);

		HttpUtils.postNew(Api.ACTION.GETTODAYSUMMARYDETAIL, params, new AbstractResult(MainApplication.getContext()) {

			// onAfter sends 13 once the request ends, in addition to the 7 or 8 sent from
			// onResponse, so the handler sees two messages for each finished request.
			@Override
			public void onAfter() {
				Message msg = Message.obtain();
				msg.what = 13;
				handler.sendMessage(msg);
			}

			@Override
			public void onResponse(ResultRsp rsp) {
				Message msg = Message.obtain();
				if (rsp.isResult()) {
					try {
						// A successful response with no data is treated like an empty result.
						if (rsp.getRetData() == null) {
							msg.what = 8;
							handler.sendMessage(msg);
							return;
						}
						List<HashMap<String, String>> tmplist = null;
						// The summary type is taken from the handler's id, not from the biller
						// argument sent as "type", so the parser chosen depends on how the handler
						// was set up.
						String type = getTodaySummaryType(handler.getId());
						JSONObject json = (JSONObject) rsp.getRetData();
						if ("XSSK".equals(type)) {// 销售收款
							tmplist = doParseTodaySummarySaleCollect(json);
						} else if ("THK".equals(type)) {// 退货款
							tmplist = doParseTodaySummaryRtnGoods(json);
						} else if ("SQK".equals(type)) {// 收欠款
							tmplist = doParseTodaySummaryCollectDeBts(json);
						} else if ("YSK".equals(type)) {// 预收款
							tmplist = doParseTodaySummaryPreCollect(json);
						} else if ("FYZC".equals(type)) {// 费用支出
							tmplist = doParseTodaySummaryCostPay(json);
						} else if ("XSSP".equals(type)) {// 销售商品
							tmplist = doParseTodaySummarySaleGoods(json);
						} else if ("THSP".equals(type)) {// 退货商品
							tmplist = doParseTodaySummaryReturnGoods(json);
						} else if ("ZSSP".equals(type)) {// 赠送商品
							tmplist = doParseTodaySummaryGivenGoods(json);
						} else if ("SDHK".equals(type)) {// 收定货款
							tmplist = doParseTodaySummaryPreOrder(json);
						} else if ("XSTHSK".equals(type)) {// 销售退货退现款
							tmplist = doParseTodaySummarySaleReturn(json);
						}
						// A parser returns null both when "rows" is empty and when parsing fails,
						// so message 8 covers no data, bad data and unknown types alike.
						if (tmplist != null) {
							Bundle bundle = new Bundle();
							// Each type reports its total from a different response field under
							// the one bundle key "totle"; only the goods types add "summary".
							if ("FYZC".equals(type)) // 费用支出，总金额（totle）
							{
								bundle.putString("totle", JsonUtils.getString(json, "payAmount", ""));
							} else if ("XSSP".equals(type) || "THSP".equals(type) || "ZSSP".equals(type)) // 销售商品，退货商品，赠送商品，总金额（totle）、总数量（summary）
							{
								bundle.putString("totle", JsonUtils.getString(json, "subAmount", ""));
								bundle.putString("summary", JsonUtils.getString(json, "summary", ""));

							} else if ("YSK".equals(type)) // 预收款，总金额（totle）
							{
								bundle.putString("totle", JsonUtils.getString(json, "prepayAmount", ""));
							} else // 其他，总金额（totle）
							{
								bundle.putString("totle", JsonUtils.getString(json, "nowPaidAmount", ""));
							}
							// Message 7 carries the row list in obj and the totals in the bundle;
							// receivers read both.
							msg.what = 7;
							msg.obj = tmplist;
							msg.setData(bundle);
						} else {
							msg.what = 8;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						Log.e("CommonService", "error = " + e.getMessage());
						msg.what = 8;
						handler.sendMessage(msg);
					}
				} else {
					msg.what = 8;
					handler.sendMessage(msg);
				}
			}
		}, null, false, null);
	}

	/**
	 * 解析订单概要详情 -- 销售收款
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummarySaleCollect(JSONObject json) {
		List<HashMap<String, String>> retlist = null;
		try {
			// getJSONArray throws when "rows" is missing, which the catch turns into a null
			// result.
			JSONArray rows = json.getJSONArray("rows");
			// An empty rows array returns null, not an empty list.
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> collect = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					collect = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);
					collect.put("billNo", JsonUtils.getString(record, "billNo", ""));
					collect.put("orderBillType", JsonUtils.getString(record, "orderBillType", ""));
					collect.put("state", JsonUtils.getString(record, "state", ""));
					collect.put("name", JsonUtils.getString(record, "name", ""));
					collect.put("workTime", JsonUtils.getString(record, "workTime", ""));
					collect.put("workTime1", JsonUtils.getString(record, "workTime1", ""));
					collect.put("saleTotalAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "saleTotalAmount")));
					collect.put("prepayAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "prepayAmount")));
					// The output key "nowPaidAmount" is filled from the record's "nowleftAmount",
					// and line 159 fills "leftAmount" from "nowPaidAmount"; the two values trade
					// keys, so views that read these keys rely on this mapping.
					collect.put("nowPaidAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "nowleftAmount")));
					collect.put("preOrderAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "preOrderAmount")));
					collect.put("leftAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "nowPaidAmount")));
					// Flags are stored as "1"/"0" strings so every row fits the String-to-String
					// map; "selectState" always starts at "0".
					collect.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					collect.put("selectState", "0");
					retlist.add(collect);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 解析订单概要详情 -- 退货款
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummaryRtnGoods(JSONObject json) {
		List<HashMap<String, String>> retlist = null;

		try {
			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> collect = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					collect = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);

					collect.put("billId", JsonUtils.getString(record, "billId", ""));
					collect.put("billNo", JsonUtils.getString(record, "billNo", ""));
					collect.put("orderBillType", JsonUtils.getString(record, "orderBillType", ""));
					collect.put("state", JsonUtils.getString(record, "state", ""));
					collect.put("name", JsonUtils.getString(record, "name", ""));
					collect.put("workTime", JsonUtils.getString(record, "workTime", ""));
					collect.put("workTime1", JsonUtils.getString(record, "workTime1", ""));
					collect.put("rejectedTotalAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "rejectedTotalAmount")));
					collect.put("prepayAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "prepayAmount")));
					// Same crossed mapping as in the sale-collect parser: "nowPaidAmount" takes
					// the record's "nowleftAmount" and "leftAmount" takes its "nowPaidAmount".
					collect.put("nowPaidAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "nowleftAmount")));
					collect.put("leftAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "nowPaidAmount")));
					collect.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					collect.put("selectState", "0");
					retlist.add(collect);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 解析订单概要详情 -- 收欠款
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummaryCollectDeBts(JSONObject json) {
		List<HashMap<String, String>> retlist = null;
		try {
			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> collect = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					collect = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);

					collect.put("billId", JsonUtils.getString(record, "billId", ""));
					collect.put("billNo", JsonUtils.getString(record, "billNo", ""));
					collect.put("name", JsonUtils.getString(record, "name", ""));
					collect.put("workTime", JsonUtils.getString(record, "workTime", ""));
					// "leftAmount" here holds the record's "nowPaidAmount" value, matching the
					// crossed mapping used by the other collection parsers.
					collect.put("leftAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "nowPaidAmount")));
					collect.put("workTime1", JsonUtils.getString(record, "workTime1", ""));
					collect.put("paidDebtTotalAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "paidDebtTotalAmount")));
					collect.put("paidDebtPrepayAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "paidDebtPrepayAmount")));
					collect.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					collect.put("selectState", "0");
					retlist.add(collect);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 解析订单概要详情 -- 预收款
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummaryPreCollect(JSONObject json) {
		List<HashMap<String, String>> retlist = null;
		try {
			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> collect = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					collect = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);

					collect.put("billId", JsonUtils.getString(record, "billId", ""));
					collect.put("billNo", JsonUtils.getString(record, "billNo", ""));
					collect.put("name", JsonUtils.getString(record, "name", ""));
					collect.put("workTime", JsonUtils.getString(record, "workTime", ""));
					collect.put("prepayAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "prepayAmount")));

					collect.put("paidAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "paidAmount")));
					collect.put("prepayLeftAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "prepayLeftAmount")));
					collect.put("workTime1", JsonUtils.getString(record, "workTime1", ""));
					collect.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					collect.put("selectState", "0");
					retlist.add(collect);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 解析订单概要详情 -- 收定货款
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummaryPreOrder(JSONObject json) {
		List<HashMap<String, String>> retlist = null;
		try {
			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> collect = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					collect = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);

					collect.put("billNo", JsonUtils.getString(record, "billNo", ""));
					collect.put("billId", JsonUtils.getString(record, "billId", ""));
					collect.put("name", JsonUtils.getString(record, "name", ""));
					collect.put("workTime", JsonUtils.getString(record, "workTime", ""));
					collect.put("afterDiscountAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "afterDiscountAmount")));
					collect.put("prepayAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "prepayAmount")));
					collect.put("preOrderAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "preOrderAmount")));
					collect.put("workTime1", JsonUtils.getString(record, "workTime1", ""));
					collect.put("nowleftAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "nowleftAmount")));
					// The int from "abortFlag" is turned into a string so it fits the
					// String-to-String map.
					collect.put("abortFlag", JsonUtils.getInt(record, "abortFlag") + "");
					collect.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					collect.put("selectState", "0");
					retlist.add(collect);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 解析订单概要详情 -- 销售退货退现款
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummarySaleReturn(JSONObject json) {
		List<HashMap<String, String>> retlist = null;
		try {
			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> model = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					model = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);

					// The key "workOperId," ends with a comma, so a lookup by "workOperId" alone
					// finds nothing.
					model.put("workOperId,", JsonUtils.getString(record, "workOperId", ""));
					model.put("billNo", JsonUtils.getString(record, "billNo", ""));
					model.put("billId", JsonUtils.getString(record, "billId", ""));
					model.put("name", JsonUtils.getString(record, "name", ""));
					model.put("workTime", JsonUtils.getString(record, "workTime", ""));
					model.put("workTime1", JsonUtils.getString(record, "workTime1", ""));
					model.put("saleTotalAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "saleTotalAmount")));
					model.put("nowleftAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "nowleftAmount")));
					model.put("preOrderAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "preOrderAmount")));
					model.put("rejectedTotalAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "rejectedTotalAmount")));
					model.put("prepayAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "prepayAmount")));
					model.put("nowPaidAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "nowPaidAmount")));
					model.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					model.put("selectState", "0");
					// These two calls pass no default, unlike the other string fields in this
					// parser.
					model.put("orderBillId", JsonUtils.getString(record, "orderBillId"));
					model.put("orderBillNo", JsonUtils.getString(record, "orderBillNo"));
					model.put("orderBillType", JsonUtils.getString(record, "orderBillType", ""));
					model.put("state", JsonUtils.getString(record, "state", ""));
					retlist.add(model);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 解析订单概要详情 -- 费用支出
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummaryCostPay(JSONObject json) {
		List<HashMap<String, String>> retlist = null;
		try {
			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> collect = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					collect = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);

					collect.put("billNo", JsonUtils.getString(record, "billNo", ""));
					collect.put("workTime", JsonUtils.getString(record, "workTime", ""));
					collect.put("workTime1", JsonUtils.getString(record, "workTime1", ""));
					collect.put("leftAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "leftAmount")));
					collect.put("totalAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "totalAmount")));
					collect.put("payAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "payAmount")));
					collect.put("billId", JsonUtils.getString(record, "billId", ""));
					collect.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					collect.put("selectState", "0");
					retlist.add(collect);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 解析订单概要详情 -- 销售商品
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummarySaleGoods(JSONObject json) {
		List<HashMap<String, String>> retlist = null;

		try {

			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> collect = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					collect = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);

					collect.put("goodsName", JsonUtils.getString(record, "goodsName", ""));
					// When "quantity" is absent, the fixed default string is stored in its place,
					// not an empty string.
					collect.put("quantity", JsonUtils.getString(record, "quantity", "\u65e0"));
					collect.put("subAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "subAmount")));
					collect.put("typeName", JsonUtils.getString(record, "typeName", ""));
					collect.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					collect.put("selectState", "0");
					retlist.add(collect);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 解析订单概要详情 -- 退货商品
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummaryReturnGoods(JSONObject json) {
		List<HashMap<String, String>> retlist = null;
		try {
			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> collect = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					collect = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);

					collect.put("goodsName", JsonUtils.getString(record, "goodsName", ""));
					collect.put("quantity", JsonUtils.getString(record, "quantity", "\u65e0"));
					collect.put("subAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "subAmount")));
					collect.put("typeName", JsonUtils.getString(record, "typeName", ""));
					collect.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					collect.put("selectState", "0");
					retlist.add(collect);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 解析订单概要详情 -- 赠送商品
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummaryGivenGoods(JSONObject json) {
		List<HashMap<String, String>> retlist = null;
		try {

			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> collect = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					collect = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);

					collect.put("goodsName", JsonUtils.getString(record, "goodsName", ""));
					collect.put("quantity", JsonUtils.getString(record, "quantity", "\u65e0"));
					collect.put("subAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "subAmount")));
					collect.put("typeName", JsonUtils.getString(record, "typeName", ""));
					collect.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					collect.put("selectState", "0");
					retlist.add(collect);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 查询客户禁用提示
	 *
	 * @param consumerId
	 *            客户id
	 *
	 */
	public void getConsumerDisabledTip(final String consumerId, final MyHandler handler) {
		// TreeMap keeps request parameters in key order.
		Map<String, String> params = new TreeMap<>();
		params.put("consumerId", consumerId);
		HttpUtils.post(Api.ACTION.GETCONSUMERDISABLEDTIP, params, new AbstractResult(MainApplication.getContext()) {
			@Override public void onResponse(ResultRsp rsp) {
				Message msg = Message.obtain();
				// 23 is the fallback result; it is replaced by 22 only when the result flag is set
				// and the tip is read without error.
				msg.what = 23;
				try {
					if (rsp.isResult()) {
						JSONObject json = (JSONObject) rsp.getRetData();
						String tip = JsonUtils.getString(json, "tip", "");
						msg.what = 22;
						msg.obj = tip;
					}
				} catch (Exception e) {
					Log.e("CommonService", "error = " + e.getMessage());
				} finally {
					handler.sendMessage(msg);
				}
			}
			// A failed request sends nothing, so the handler gets neither 22 nor 23 in that case.
			@Override public void onFailure(Call call, Exception e) {
			}
		});
	}
}
