/*
 * Shows a dialog that lists levels fetched from the server and hands the picked level, or a clear
 * request, to a caller-supplied listener. initSelectLevelDialog must run before
 * getLevelServerData, because the request callbacks use the views and adapter it builds.
 * parseRusult refills the levels list in place and notifies the adapter, which was built on that
 * same list. Rows keep the server's order, since no sort is applied.
 */
package com.calnoren.saas.service;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectLevelAdapter;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.server.Level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 等级选择
 *
 */
public class LevelService {
	private final static String TAG = "LevelService";
	private AlertDialog.Builder builderLevel;
	private AlertDialog levelAlertDialog;
	private View groupView;
	private TextView tvWaiting;
	/**
	 * Called without a null check by both the clear button and row taps, so it must be set before
	 * the dialog is used.
	 */
	private OnItemClickListener onItemClickListener;
	private SelectLevelAdapter groupAdaptor;
	/**
	 * Shared with groupAdaptor; after initSelectLevelDialog creates it, only parseRusult changes
	 * it, and only in place.
	 */
	private List<Level> levels;
	private ListView groupListView;
	private Context context;
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public AlertDialog getLevelpAlertDialog() {
		return levelAlertDialog;
	}

	public void setLevelAlertDialog( AlertDialog groupAlertDialog ) {
		this.levelAlertDialog = groupAlertDialog;
	}

	public LevelService(Context context){
		this.context = context;
	}
	//初始化选择等级弹框
	public void initSelectLevelDialog(){
		builderLevel = new AlertDialog.Builder(context);
		groupView = LayoutInflater.from(context).inflate(R.layout.dialog_list_wait, null);
		groupListView = (ListView) groupView.findViewById(R.id.listView);
		tvWaiting = (TextView) groupView.findViewById(R.id.tv_waiting);
		builderLevel.setView(groupView);
		builderLevel.setTitle(R.string.text_select);
		builderLevel.setNegativeButton(
				R.string.text_cancel,
				new DialogInterface.OnClickListener() {
					// Cancel needs no code because builder buttons dismiss the dialog on their
					// own.
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});

		builderLevel.setPositiveButton(
				R.string.text_clear,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The clear button skips row selection and only notifies the listener.
						onItemClickListener.clear();
					}
				});


		View veiw =  LayoutInflater.from(context).inflate(R.layout.list_group_item, null);
		TextView tvName = (TextView)veiw.findViewById(R.id.tv_name);
		// The header reuses the group row layout, with its name cell relabelled for levels.
		tvName.setText("等级");
		veiw.setBackgroundColor(ContextCompat.getColor(context , R.color.listViewHeader));

		// The header shifts data rows down by one position, which onItemClick undoes.
		groupListView.addHeaderView(veiw);
		levels = new ArrayList<Level>();
		groupAdaptor = new SelectLevelAdapter(context,levels);
		groupListView.setAdapter(groupAdaptor);
		groupListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header and yields index -1, which is ignored; position 3 maps
				// to levels.get(2).
				int index = position -1;
				if (-1 == index){
					return ;
				}
				Level group = levels.get(index);
				onItemClickListener.getReturnObj(group);
				levelAlertDialog.dismiss();
			}
		});
		// Created but not shown; callers reach it through getLevelpAlertDialog.
		levelAlertDialog = builderLevel.create();
	}


	/**
	 * 获取服务器上的等级
	 */
	public void getLevelServerData(String queryText){
		Map<String, String> params = new TreeMap<String, String>();
		params.put("queryText", queryText);
		HttpUtils.post(Api.ACTION.GETLEVELLIST, params, new AbstractResult(context){
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				// While the request is pending, the waiting text replaces the list; onAfter
				// reverses this.
				tvWaiting.setVisibility(View.VISIBLE);
				groupListView.setVisibility(View.GONE);
			}

			@Override
			public void onAfter() {
				tvWaiting.setVisibility(View.GONE);
				groupListView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onResponse(ResultRsp resultRsp) {
				try {

					// A non-object retData makes this cast throw, and the catch below logs it.
					JSONObject object = (JSONObject)resultRsp.getRetData();
					parseRusult(object);
				} catch (Exception e) {
					// Failures are logged and the view refreshed; rows parsed before the error
					// still appear in the list.
					Log.e(TAG, "error = " + e.getMessage());
					groupAdaptor.notifyDataSetChanged();
				}

			}
		});
	}


	/**
	 *  解析异步拉取到的数据
	 * @param object
	 * @throws Exception
	 */
	private void parseRusult(JSONObject object)throws Exception{
		// Clearing first stops rows from an earlier query from mixing with the new ones.
		levels.clear();
		// The result is unused; getInt throws when "total" is absent or not numeric, so parsing
		// stops before the rows.
		object.getInt("total");

		JSONArray array = object.getJSONArray("rows");

		for(int i=0;i<array.length();i++){
			Level group = new Level();

			JSONObject obj = (JSONObject) array.get(i);
			// id is read as a string and converted by Utils.parseLong; a missing name throws,
			// while a missing description becomes "".
			group.setId(Utils.parseLong(obj.getString("id")));
			group.setDescription(JsonUtils.getString(obj,"description",""));
			group.setName(obj.getString("name"));
			levels.add(group);
		}

		groupAdaptor.notifyDataSetChanged();//刷新视图
	}
	/**
	 * Declared generic but used raw here, so getReturnObj is passed the Level as Object.
	 */
	public interface OnItemClickListener<T> {
		void clear();

		void getReturnObj(T t);
	}
}
