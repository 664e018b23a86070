/*
 * Keeps the local route table in step with the server and posts new customers online.
 * updateRouteList sends the last saved sync time and hands the reply to parseRouteResult, which
 * rewrites changed routes through parseChangeRoute and getRoute and drops deleted ones; only then
 * is the server's reply date stored as the next sync time. addConsumer strips zero area and group
 * IDs, posts the customer and, on success, stores it locally with the fields the server assigned.
 * Results reach the caller as Messages on the given CommonHandler, using the what codes declared
 * below, and all database work goes through DAOs taken from the shared session in the constructor.
 */
package com.calnoren.saas.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.DataTempDao;
import com.calnoren.saas.dao.RouteDao;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.Area;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Route;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteService {

	private static final String TAG = "RouteService";
	/**
	 * Message.what codes sent to the caller's handler; each ERROR code is set first and replaced
	 * only on a successful reply, so an exception or a refused request arrives as an error.
	 */
	public static final int UPDATEROUTELIST_OK = 1;
	public static final int UPDATEROUTELIST_ERROR = 2;
	public static final int ADDCUSTOMER_OK = 3;
	public static final int ADDCUSTOMER_ERROR = 4;
	private static RouteService instance;

	/**
	 * Keys read from the retData object of the route-list reply.
	 */
	private static final String UPDATE_ROUTE_LIST = "updateRouteList";
	private static final String DELETE_ROUTE_IDS = "deleteRouteIds";

	private RouteDao routeDao;
	private ConsumerDao consumerDao;

	private DataTempDao dataTempDao;

	private Context context = null;

	/**
	 * Private so that getInstance builds the single instance lazily; it keeps the application
	 * context and the DAOs for its whole lifetime.
	 */
	private RouteService() {
		context = MainApplication.getContext();
		routeDao = DaoSessionUtil.getDaoSession().getRouteDao();
		consumerDao = DaoSessionUtil.getDaoSession().getConsumerDao();
		dataTempDao = DaoSessionUtil.getDaoSession().getDataTempDao();
	}

	public static RouteService getInstance() {
		if (instance == null) {
			instance = new RouteService();
		}
		return instance;
	}

	public List<Route> getRouteList() {
		return routeDao.getRouteData();
	}

	public List<Route> getConsumerByRoute(Long routeId, double latitude, double longitude) {

		return routeDao.getConsumerByRoute(routeId, latitude, longitude);
	}

	public List<Route> getAll() {
		return routeDao.getAll();
	}

	/**
	 * 获取线路列表
	 */
	public void updateRouteList(final CommonHandler handler) {
		// 1.获取并设置请求参数，查找时间戳
		String lastTime = SharedPreferenceUtil.getString(context, "last_sync_time_rount",
				"2016-01-01 00:00:00");
		// lastTime is the reply date saved by the last successful sync, or a fixed default before
		// the first one, so the server is asked only for changes since then.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("lastTime", lastTime);
		// 2.发起网络请求
		HttpUtils.post(Api.ACTION.GETROUTELIST, params, new AbstractResult(context) {

			@Override
			public void onResponse(ResultRsp result) {
				Message message = Message.obtain();
				// 3.检查响应结果并且设置到缓存和数据库
				message.what = UPDATEROUTELIST_ERROR;
				try {
					// A null result still sends UPDATEROUTELIST_ERROR from the finally block,
					// without an info bundle.
					if (result == null)
						return;
					if (result.isResult()) {
						// The sync time is saved only once the routes are stored; a parse or store
						// error leaves it and is reported as UPDATEROUTELIST_ERROR.
						parseRouteResult(result.getRetData());
						SharedPreferenceUtil.putString(context, "last_sync_time_rount",
								result.getRepDate());
						message.what = UPDATEROUTELIST_OK;
					} else {
						// On a refused request the server's info text goes to the handler in the
						// bundle under "info".
						Bundle data = new Bundle();
						data.putString("info", result.getInfo());
						message.setData(data);
					}
				} catch (Exception e) {
					Log.e(TAG, "error = " + e.getMessage());
				} finally {
					// The handler is optional here; a caller passing null gets the routes stored
					// with no notification.
					if (handler != null)
						handler.sendMessage(message);
				}
			}

			@Override
			public void onBefore(Request request) {
			}
		});
	}

	/**
	 * 在线添加客户.
	 * 
	 * @param consumer
	 * @param handler
	 */
	public void addConsumer(final Consumer consumer, final CommonHandler handler) {
		// Runs before the post because the same consumer object is both the request body and the
		// row stored later, so the zero IDs are cleared from both.
		removeInvalidInfo(consumer);
		HttpUtils.post(Api.ACTION.ADDCUSTOMER, new AbstractResult(context) {
			@Override
			public void onResponse(ResultRsp result) {
				Message message = Message.obtain();
				message.what = ADDCUSTOMER_ERROR;
				try {
					if (result.isResult()) {
						message.what = ADDCUSTOMER_OK;
						doAddConsumer(consumer, (JSONObject) result.getRetData());
					} else {
						Bundle data = new Bundle();
						data.putString("info", result.getInfo());
						message.setData(data);
					}
				} catch (Exception e) {
					Log.e(TAG, "error = " + e.getMessage());
				} finally {
					handler.sendMessage(message);
				}
			}
		}, consumer);
	}

	/**
	 * Treats an ID of 0 as nothing chosen: an area with id 0L is set to null, while a null area, a
	 * null id or a nonzero id is left as it is; the group follows the same rule.
	 */
	private void removeInvalidInfo(Consumer consumer) {
		if (consumer.getArea() != null && consumer.getArea().getId() != null
				&& consumer.getArea().getId().equals(0L)) {
			// 区域ID为0时不提交区域
			consumer.setArea(null);
		}
		if (consumer.getGroup() != null && consumer.getGroup().getId() != null
				&& consumer.getGroup().getId().equals(0L)) {
			// 客户分组ID为0时不提交分组
			consumer.setGroup(null);
		}
	}

	private void doAddConsumer(final Consumer consumer, JSONObject retData) throws Exception {

		// Only a new customer (id null or 0) takes id, submitTime and createTime from the reply;
		// an existing one keeps its own, while shortName is always refreshed and becomes empty if
		// the reply lacks it.
		if (consumer.getId() == null || consumer.getId() == 0) {
			consumer.setId(retData.getLong("id"));
			consumer.setSubmitTime(retData.getString("submitTime"));
			consumer.setCreateTime(retData.getString("createTime"));
		}
		consumer.setShortName(JsonUtils.getString(retData, "shortName", ""));

		// insertOrReplace lets one call cover both a new row and an edited customer whose id is
		// already stored.
		consumerDao.insertOrReplace(consumer); // 更新本地的客户数据
		dataTempDao.clearByType(Constants.DataTempType.CONSUMER.getType()); // 清除客户类型的临时数据
	}

	/**
	 * 解析在线返回的线路结果保存到本地与（缓存）
	 * 
	 * @param retData
	 */
	public void parseRouteResult(Object retData) throws Exception {
		// Anything other than a JSONObject, including null, is ignored and leaves the local routes
		// untouched.
		if (retData == null || !(retData instanceof JSONObject))
			return;

		try {
			JSONObject retObj = (JSONObject) retData;
			// Changed routes are applied before deletions, so an ID listed in both ends up
			// deleted.
			JSONArray route = JsonUtils.getJSONArray(retObj, UPDATE_ROUTE_LIST);
			if (route != null)
				parseChangeRoute(route);
			// 删除线路
			String deleteRoute = JsonUtils.getString(retObj, DELETE_ROUTE_IDS, "");
			if (StringUtils.isNotEmpty(deleteRoute)) {
				routeDao.deletebyRouteId(deleteRoute);
			}

		} catch (Exception e) {
			Log.e(TAG, "error = " + e.getMessage());
			// Rethrown after logging so updateRouteList skips saving the sync time and reports
			// UPDATEROUTELIST_ERROR.
			throw e;
		}
	}

	/**
	 * Flattens each route into rows: a route with consumers yields one Route per consumer carrying
	 * consumerId and seq, otherwise a single row. For route 5 with three consumers and route 6
	 * with none, ids is [5, 6] and listUpdate holds four rows, three with id 5 and one with id 6.
	 */
	private void parseChangeRoute(JSONArray route) throws Exception {
		// 更换线路
		if (route != null && route.length() != 0) {
			User user = AppCache.getInstance().getUser();
			List<Route> listUpdate = new ArrayList<Route>();
			List<Long> ids = new ArrayList<Long>();
			for (int i = 0; i < route.length(); i++) {

				JSONObject jsonObject = route.getJSONObject(i);
				JSONArray ja = JsonUtils.getJSONArray(jsonObject, "routeConsumers");

				// r supplies the route ID and is stored only when the route has no consumers; each
				// consumer row builds its own Route from the same JSON so the rows never share one
				// object.
				Route r = getRoute(user, jsonObject);
				ids.add(r.getId());
				if (ja != null && ja.length() > 0) {
					for (int index = 0; index < ja.length(); index++) {
						// 线路下的每个客户各存一条
						Route route1 = getRoute(user, jsonObject);
						JSONObject consumerObj = ja.getJSONObject(index);
						// A missing consumerId becomes -1 and a missing seq becomes 0.
						route1.setConsumerId(JsonUtils.getLong(consumerObj, "consumerId", -1L));
						route1.setSeq(JsonUtils.getInt(consumerObj, "seq", 0));
						listUpdate.add(route1);
					}
				} else {
					listUpdate.add(r);
				}
			}
			// 先删除旧的线路信息，然后添加新的线路
			if (!listUpdate.isEmpty()) {
				// Every stored row of each listed route is deleted before the new set is inserted,
				// so consumers dropped on the server also vanish locally.
				routeDao.deletebyRouteId(ids);
				routeDao.insertInTx(listUpdate);
			}
		}
	}

	/**
	 * Copies the fields shared by every row of a route and stamps the current user's id and cid,
	 * so user must not be null; missing fields fall back to -1 for id, 0 for numbers and empty
	 * strings. The route's own "seq" goes to routeSeq, apart from the per-consumer seq.
	 */
	public Route getRoute(User user, JSONObject jsonObject) {
		Route route = new Route();
		route.setUid(user.getId());
		route.setCid(user.getCid());
		route.setId(JsonUtils.getLong(jsonObject, "id", -1L));
		route.setCreateTime(JsonUtils.getString(jsonObject, "createTime", ""));
		route.setUpdateTime(JsonUtils.getString(jsonObject, "updateTime", ""));
		route.setIsSelected(JsonUtils.getInt(jsonObject, "isSelected", 0));
		route.setDescription(JsonUtils.getString(jsonObject, "description", ""));
		route.setName(JsonUtils.getString(jsonObject, "name", ""));
		route.setState(JsonUtils.getInt(jsonObject, "state", 0));

		route.setRouteSeq(JsonUtils.getInt(jsonObject, "seq", 0));

		return route;
	}

	// 获取本地routeId列表
	public String getLocalRouteIdList() {
		// Reads the routes through a fresh DAO lookup rather than the routeDao field; a null or
		// empty list gives an empty string.
		List<Route> routeList = DaoSessionUtil.getDaoSession().getRouteDao().getRouteData();
		if (routeList == null || routeList.isEmpty()) {
			return "";
		}

		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < routeList.size(); ++i) {
			if (routeList.get(i) == null) {
				continue;
			}

			// A comma goes before every entry after the first, so routes 3 and 7 give "3,7".
			if (i > 0) {
				stringBuilder.append(",");
			}
			stringBuilder.append(String.valueOf(routeList.get(i).getId()));
		}

		return stringBuilder.toString();
	}
}
