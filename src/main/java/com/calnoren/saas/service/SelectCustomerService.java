/*
 * Looks up customers by name and hands the results to the Datacomplete callback given at
 * construction. getLoclData queries the local ConsumerDao, limited to the current user's company
 * id. The deprecated getServerData2 posts the query to the server with the activity's progress
 * dialog shown around it, and parseRusult turns retData.rows into Consumer objects. Both paths
 * clear and refill the same listConsumers instance before passing it on, so the callback receives
 * the same list object every time.
 */
package com.calnoren.saas.service;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.pojo.server.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

public class SelectCustomerService{
	private BaseActivity context;
	private Datacomplete  complete;
	/**
	 * A single list reused for every result. A caller holding it sees its contents change on the
	 * next lookup.
	 */
	private List<Consumer> listConsumers = new ArrayList<Consumer>();
	private Gson gson;
	public interface Datacomplete {
		void onDatacomplete(List<Consumer> listConsumer);
	}

	private ConsumerDao consumerDao ;

	public SelectCustomerService(BaseActivity context, Datacomplete complete) {
		this.context = context;
		this.complete = complete;
		// The DAO session must already exist when this service is constructed.
		initDao();
		gson = new Gson();
	}

	private void initDao() {
		consumerDao = DaoSessionUtil.getDaoSession().getConsumerDao();
	}

	/**
	 * Reads up to 20 rows (page 1) of matching local customers for the user's company id. Results
	 * replace the earlier contents of the list passed to the callback.
	 */
	public void getLoclData(String txt) {
		List<Consumer> list = consumerDao.loadByName(txt, getCid(), 1, 20);
		// The list is cleared first so results from an earlier search do not pile up.
		listConsumers.clear();
		listConsumers.addAll(list);
		complete.onDatacomplete(listConsumers);
	}

	private Long getCid() {
		// Read on every call, so the company id follows the user currently held in AppCache.
		return AppCache.getInstance().getUser().getCid();
	}

	@Deprecated
	public void getServerData2(String queryText) {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("queryText", queryText);
		HttpUtils.post(Api.ACTION.GETGOODSLIST, params, new AbstractResult(context) {
			@Override
			public void onBefore(Request request) {
				// Keeps the base class's onBefore work before the dialog is shown.
				super.onBefore(request);
                SelectCustomerService.this.context.showProgressDialog();
			}

			@Override
			public void onAfter() {
                SelectCustomerService.this.context.dismissProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				parseRusult(response);
			}
		}, true);
	}

	/**
	 * Expects a top-level object with a retData object holding a rows array. Gson throws on any
	 * other shape and nothing here catches it. Because clear runs first, the list is left empty
	 * and the callback is not reached.
	 */
	private void parseRusult(String response) {
		listConsumers.clear();
		JsonParser parser = new JsonParser();
		JsonElement el = parser.parse(response);
		JsonObject jobj = el.getAsJsonObject();
		JsonObject jo = jobj.getAsJsonObject("retData");
		JsonArray jsonArray = jo.getAsJsonArray("rows");
		// The TypeToken carries the Consumer element type, so Gson builds Consumer objects and not
		// generic maps.
		java.util.List<Consumer> list = gson.fromJson(jsonArray, new TypeToken<java.util.List<Consumer>>() {
		}.getType());
		listConsumers.addAll(list);
		complete.onDatacomplete(listConsumers);
	}

}
