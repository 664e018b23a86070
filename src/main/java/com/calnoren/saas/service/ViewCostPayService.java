/*
 * Uses the same request flow as the cost-agreement service but for billType COST. Each row is
 * mapped into a ViewCostPay with id, bill number, work time, total amount, approval flag and red
 * flag, and the list is passed to the fragment. billNo, workTime and approveFlag are read strictly
 * rather than with defaults, so one bad row stops the whole page.
 */
package com.calnoren.saas.service;

import android.content.Context;

import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.ViewCostPay;
import com.calnoren.saas.ui.CostPayFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewCostPayService{
	private static final String TAG = "ViewCostPayService";
	Context context = null;
	CostPayFragment fragment = null;
	List<ViewCostPay> viewCostPaysList;

	public ViewCostPayService(Context context, CostPayFragment costPayFragment) {
		super();
		this.context = context;
		this.fragment = costPayFragment;
	}

	/**
	 * With no cached user, no request is made at all.
	 */
	public void getBrandServerData(int page) {
		User user = AppCache.getInstance().getUser();
		if (user == null) {
			return;
		}
		// 1，创建参数
		Map<String, String> params = new TreeMap<>();
		params.put("billType", Constants.BillSummaryType.COST.getValue());
		params.put("workOperId", String.valueOf(user.getId()));
		params.put("page", String.valueOf(page));
		HttpUtils.post(Api.ACTION.GETBILLLISTBYTYPE, params, new AbstractResult(context) {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				((BaseActivity)context).showProgressDialog();
			}

			@Override
			public void onAfter() {
				((BaseActivity)context).dismissProgressDialog();
			}

			@Override
			public void onResponse(ResultRsp ret) {
				try {
					// A false result shows the server info as a toast; any parse exception is
					// logged, and the fragment then gets no list for this page.
					if (ret.isResult()) {
						JSONObject obj = (JSONObject) ret.getRetData();
						parseRusult(obj);
					} else {
						((BaseActivity)context).showToast(ret.getInfo());
					}

				} catch (Exception e) {
					Log.e(TAG, "error = " + e.getMessage());
				}

			}

		});
	}

	private void parseRusult(JSONObject object) throws Exception {
		JSONArray rows = object.getJSONArray("rows");
		viewCostPaysList = new ArrayList<ViewCostPay>();
		if (rows.length() > 0) {
			for (int i = 0; i < rows.length(); i++) {
				ViewCostPay viewCostPayBill = new ViewCostPay();
				JSONObject item = (JSONObject) rows.get(i);
				// A missing id becomes -1.
				viewCostPayBill.setId(JsonUtils.getLong(item, "id", -1L));
				// getString throws when billNo or workTime is absent, ending the parse for all
				// rows.
				viewCostPayBill.setBillNo(item.getString("billNo"));
				viewCostPayBill.setWorkTime(item.getString("workTime"));
				// The server's "totalAmount" field feeds amount and defaults to 0.
				viewCostPayBill.setAmount(JsonUtils.getDouble(item, "totalAmount", 0));
				// approveFlag arrives as text and is parsed to an int, e.g. "1" gives status 1; a
				// missing or non-numeric value throws.
				viewCostPayBill.setStatus(Integer.parseInt(item.getString("approveFlag")));
				viewCostPayBill.setRedFlag(JsonUtils.getInt(item, "redFlag", 0));
				viewCostPaysList.add(viewCostPayBill);
			}
		}
		fragment.loadedRemoteData(viewCostPaysList);
	}

}
