/*
 * Fetches the goods-type catalog tree from the server and turns it into TreeNode objects,
 * reporting the outcome to an Android Handler. The public getAllCatalogs checks connectivity,
 * posts a request for catalogs in the normal state, and on success passes the returned JSON array
 * to the private getAllCatalogs, which reads a root node, its children and their children, and
 * uses getCatalog for one further level. The parsed list is stored in the catalogs field and sent
 * as the OK message. getSubCatalogs then picks the children of one node out of a list of this
 * kind. Callers reach the single instance through getInstance.
 */
package com.calnoren.saas.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.server.TreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCatalogsService {
	private static final String TAG = "SelectCatalogsService";

	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static SelectCatalogsService mInstance;

	private Gson gson = new Gson();

	/**
	 * Holds the tree from the most recent successful response. It is null until then and is
	 * replaced on each success.
	 */
	private List<TreeNode> catalogs = null;

	private SelectCatalogsService() {
	}

	public static SelectCatalogsService getInstance() {
		if (mInstance == null) {
			mInstance = new SelectCatalogsService();
		}
		return mInstance;
	}

	/**
	 * Replies arrive on the given Handler. A network failure in onFailure is logged and reported
	 * to the handler as 6001.
	 */
	public void getAllCatalogs(final Handler handler, final Context context) {
		// When offline, the handler gets ERROR with the network-error text and no request is sent.
		if (!Utils.checkNetWork(context)) {
			Message msg = Message.obtain();
			msg.what = HandlerMessageCode.ERROR;
			msg.obj = context.getString(R.string.msg_net_iserr);
			handler.sendMessage(msg);
			return ;
		}
		Map<String, String> params = new TreeMap<String, String>();
		// Only catalogs in the NORMAL state are requested, and the state is sent as its numeric
		// string.
		params.put("state", String.valueOf(Constants.State.NORMAL.getValue()));
		HttpUtils.post(Api.ACTION.GETGOODSTYPELIST, params, new AbstractResult(context) {
			// Assigned a fresh Message at the start of each onResponse call.
			Message msg;

			@Override
			public void onFailure(Call request, Exception e) {
				Log.e(TAG, "error = " + e.getMessage());
				Message failMsg = Message.obtain();
				failMsg.what = HandlerMessageCode.ERROR;
				failMsg.obj = context.getString(R.string.msg_net_iserr);
				handler.sendMessage(failMsg);
			}

			@Override
			public void onResponse(ResultRsp resultRsp) {
				msg = Message.obtain();
				if (!resultRsp.isResult()) {
					msg.what = HandlerMessageCode.ERROR;
					msg.obj = resultRsp.getInfo();
					handler.sendMessage(msg);
				} else {
					try {
						// retData must be a JSONArray. A ClassCastException here is caught and
						// logged, and no message reaches the handler. Parse errors inside the
						// private getAllCatalogs are caught there, so a partial tree can still be
						// sent as OK.
						JSONArray arr = (JSONArray) resultRsp.getRetData();
						catalogs = getAllCatalogs(arr);
						msg.what = HandlerMessageCode.OK;
						msg.obj = catalogs;
						handler.sendMessage(msg);
					} catch (Exception e) {
						Log.e(TAG, "error = " + e.getMessage());
					}
				}
			}

			@Override
			public void onBefore(Request request) {

			}

			@Override
			public void onAfter() {

			}
		});

	}

	/**
	 * Scans only the top level of the given list and returns the children list of the last node
	 * whose id equals id and whose children are non-null. It returns that node's own list, not a
	 * copy. Example: nodes with ids 1 and 2, where node 2 has children [5, 6]: getSubCatalogs(2L,
	 * list) gives [5, 6], and getSubCatalogs(3L, list) gives an empty list.
	 */
	public List<TreeNode> getSubCatalogs(Long id, List<TreeNode> catalogs) {
		List<TreeNode> subCatalogs = new ArrayList<TreeNode>();
		// A null id or a null or empty list yields a new empty list, never null.
		if (id == null || catalogs == null || catalogs.isEmpty()) {
			return subCatalogs;
		}
		for (int i = 0; i < catalogs.size(); i++) {
			TreeNode node = catalogs.get(i);
			Long catalogId = node.getId();
			List<TreeNode> subchildren = node.getChildren();
			if (catalogId != null && id.equals(catalogId) && subchildren != null) {
				subCatalogs = node.getChildren();
			}
		}

		return subCatalogs;
	}

	/**
	 * Reads only element 0 of the array as the root, so the result holds at most one node. Any
	 * exception is logged and whatever was built so far is returned. A failure before the root is
	 * added gives an empty list.
	 */
	private List<TreeNode> getAllCatalogs(JSONArray arr1) {
		List<TreeNode> list = new ArrayList<TreeNode>();
		try {
			JSONObject jobj = (JSONObject)arr1.get(0);
			TreeNode treeNode1 = new TreeNode();
			treeNode1.setId(Utils.parseLong(jobj.getString("id")));
			treeNode1.setText(jobj.getString("text"));

			// getJSONObject and getJSONArray throw JSONException when the key is absent, so
			// "extra" and "children" are required here. A missing key ends parsing through the
			// catch below.
			JSONObject extra = jobj.getJSONObject("extra");
			JSONArray arr2 = jobj.getJSONArray("children");
			if (extra != null) {
				String typeChain = extra.getString("typeChain");
				treeNode1.getExtra().put("typeChain", typeChain);
			}

			List<TreeNode> treeNodes1 = new ArrayList<TreeNode>();
			treeNode1.setChildren(treeNodes1);
			// The root is added before its children are parsed. A later failure still returns the
			// root together with the level-2 nodes finished so far.
			list.add(treeNode1);

			for (int i = 0; i < arr2.length(); i++) {
				JSONObject jobj2 = (JSONObject)arr2.get(i);

				TreeNode treeNode2 = new TreeNode();
				treeNode2.setId(Utils.parseLong(jobj2.getString("id")));
				treeNode2.setText(jobj2.getString("text"));

				JSONObject extra2 = jobj2.getJSONObject("extra");
				if (extra2 != null) {
					String typeChain = extra2.getString("typeChain");
					treeNode2.getExtra().put("typeChain", typeChain);
				}

				JSONArray arr3 = jobj2.getJSONArray("children");

				List<TreeNode> treeNodes2 = new ArrayList<TreeNode>();

				for (int j = 0; j < arr3.length(); j++) {
					JSONObject jobj3 = (JSONObject)arr3.get(j);

					TreeNode treeNode3 = new TreeNode();
					treeNode3.setId(Utils.parseLong(jobj3.getString("id")));
					treeNode3.setText(jobj3.getString("text"));
					JSONObject extra3 = jobj3.getJSONObject("extra");
					if (extra3 != null) {
						String typeChain = extra3.getString("typeChain");
						treeNode3.getExtra().put("typeChain", typeChain);
					}

					// getCatalog returns null when jobj3 has no "children" key. In that case
					// setChildren is skipped and the node keeps TreeNode's default children value.
					List<TreeNode> treeNodes3 = getCatalog(jobj3);
					if (treeNodes3 != null) {
						treeNode3.setChildren(treeNodes3);
					}
					treeNodes2.add(treeNode3);
				}

				treeNode2.setChildren(treeNodes2);

				// A level-2 node joins the root only after all its children parse, so a failure
				// inside its loop drops that node entirely.
				treeNodes1.add(treeNode2);
			}
		} catch (Exception e) {
			Log.e(TAG, "error = " + e.getMessage());
		}
		return list;
	}

	/**
	 * Reads one level of children of jObj as leaf nodes and does not look at their own children.
	 * It returns null only when "children" is absent. On a parse error it returns the nodes read
	 * before the error.
	 */
	private List<TreeNode> getCatalog(JSONObject jObj) {
		List<TreeNode> list = new ArrayList<TreeNode>();
		try {
			if (!JsonUtils.hasProperty(jObj, "children")) {
				return null;
			}

			JSONArray arr = jObj.getJSONArray("children");

			for (int i = 0; i < arr.length(); i++) {
				JSONObject jobj = (JSONObject)arr.get(i);

				TreeNode treeNode = new TreeNode();
				treeNode.setId(Utils.parseLong(jobj.getString("id")));
				treeNode.setText(jobj.getString("text"));

				JSONObject extra = jobj.getJSONObject("extra");
				if (extra != null) {
					String typeChain = extra.getString("typeChain");
					treeNode.getExtra().put("typeChain", typeChain);
				}

				list.add(treeNode);
			}
		} catch (Exception e) {
			Log.e(TAG, "error = " + e.getMessage());
		}
		return list;
	}

}
