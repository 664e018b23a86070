/*
 * Fetches one page of cost-agreement bills for the logged-in user and hands the parsed list to the
 * fragment. getBrandServerData posts billType, workOperId and page to the bill-list endpoint, and
 * its callback shows and hides the host's progress dialog. On a successful result it passes the
 * returned object to parseRusult. parseRusult turns each element of "rows" into a CostAgreement,
 * filling absent fields with zero or empty defaults, and calls fragment.loadedRemoteData. The
 * context must be a BaseActivity, since every callback casts it.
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
import com.calnoren.saas.pojo.server.CostAgreement;
import com.calnoren.saas.ui.CostAgreementFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewCostAgreementService {
	private static final String TAG = "ViewCostAgreementService";
	Context context = null;
	CostAgreementFragment fragment = null;
	/**
	 * Rebuilt on every parse, so it holds only the latest page and never accumulates earlier ones.
	 */
	List<CostAgreement> costAgreementList;

	public ViewCostAgreementService(Context context, CostAgreementFragment costAgreementFragment) {
		super();
		this.context = context;
		this.fragment = costAgreementFragment;
	}

	/**
	 * With no cached user nothing is sent, and the fragment receives no callback.
	 */
	public void getBrandServerData(int page) {
		User user = AppCache.getInstance().getUser();
		if (user == null) {
			return;
		}
		// 1，创建参数
		Map<String, String> params = new TreeMap<>();
		// The TreeMap keeps parameters in key order: billType, page, workOperId.
		params.put("billType", Constants.BillSummaryType.COST_AGREE.getValue());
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
					// A failed result shows the server's info text as a toast and leaves the
					// fragment untouched; parse exceptions are caught and only logged.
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
		// getJSONArray throws when "rows" is absent, which aborts parsing before the fragment is
		// told anything.
		JSONArray rows = object.getJSONArray("rows");
		costAgreementList = new ArrayList<CostAgreement>();
		// With zero rows the empty list is still delivered to the fragment.
		if (rows.length() > 0) {
			for (int i = 0; i < rows.length(); i++) {
				CostAgreement costAgreement = new CostAgreement();
				JSONObject item = (JSONObject) rows.get(i);
				// Each field is read through JsonUtils with a fallback, so a missing key gives 0
				// or "" instead of an exception.
				costAgreement.setOperId(JsonUtils.getLong(item, "operId", 0l));
				costAgreement.setCreateTime(JsonUtils.getString(item, "createTime", ""));
				costAgreement.setRemark(JsonUtils.getString(item, "remark", ""));
				costAgreement.setSubmitTime(JsonUtils.getString(item, "submitTime", ""));
				costAgreement.setState(JsonUtils.getInt(item, "state", 0));
				costAgreement.setOperTime(JsonUtils.getString(item, "operTime", ""));
				costAgreement.setMgrId(JsonUtils.getLong(item, "mgrId", 0));
				costAgreement.setCostTypeName(JsonUtils.getString(item, "costTypeName", ""));
				costAgreement.setConsumerName(JsonUtils.getString(item, "consumerName", ""));
				costAgreement.setId(JsonUtils.getLong(item, "id", 0l));
				costAgreement.setBillTypeFlag(JsonUtils.getInt(item, "billTypeFlag", 0));
				costAgreement.setBillNo(JsonUtils.getString(item, "billNo", ""));
				costAgreement.setUserId(JsonUtils.getLong(item, "userId", 0l));
				costAgreement.setUserName(JsonUtils.getString(item, "userName", ""));
				costAgreement.setIsFromMgr(JsonUtils.getInt(item, "isFromMgr", 0));
				costAgreement.setYear(JsonUtils.getString(item, "year", ""));
				costAgreement.setBillType(JsonUtils.getInt(item, "billType", 0));
				costAgreement.setApproveFlag(JsonUtils.getInt(item, "approveFlag", 0));
				costAgreement.setApproveOperName(JsonUtils.getString(item, "approveOperName", ""));
				costAgreement.setApproveOperId(JsonUtils.getLong(item, "approveOperId", 0l));
				costAgreement.setUseType(JsonUtils.getInt(item, "useType", 0));
				costAgreement.setUpdateTime(JsonUtils.getString(item, "updateTime", ""));
				costAgreement.setCostTypeId(JsonUtils.getLong(item, "costTypeId", 0));
				costAgreement.setCid(JsonUtils.getLong(item, "cid", 0l));
				costAgreement.setConsumerId(JsonUtils.getLong(item, "consumerId", 0l));
				costAgreement.setApproveTime(JsonUtils.getString(item, "approveTime", ""));
				costAgreementList.add(costAgreement);
			}
		}
		// The fragment receives the same list instance that costAgreementList now holds.
		fragment.loadedRemoteData(costAgreementList);
	}
}
