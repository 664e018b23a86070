/*
 * Shows a dialog that lists groups fetched from the server and reports the user's choice, or a
 * request to clear it, to a caller-supplied listener. initSelectGroupDialog must run before
 * getGroupServerData, because the request callbacks use the waiting text, list view and adapter
 * that it creates. The adapter and the parser share one list: parseRusult clears and refills that
 * list, sorts it, then notifies the adapter, so the adapter is never rebuilt. A tapped list
 * position maps back into that list after subtracting one for the header row.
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
import com.calnoren.saas.adaptor.SelectGroupAdaptor;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.server.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupService {
	private final static String TAG = "GroupService";
	private AlertDialog.Builder builderGroup;
	private AlertDialog groupAlertDialog;
	private View groupView;
	private TextView tvWaiting;
	/**
	 * Must be set before the user taps clear or a row, since both dialog callbacks call it
	 * directly.
	 */
	private OnItemClickListener onItemClickListener;
	private SelectGroupAdaptor groupAdaptor;
	/**
	 * Created in initSelectGroupDialog and handed to groupAdaptor; parseRusult only changes it in
	 * place, so the adapter keeps showing the current contents.
	 */
	private List<Group> groups;
	private ListView groupListView;
	private Context context;
	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public AlertDialog getGroupAlertDialog() {
		return groupAlertDialog;
	}

	public void setGroupAlertDialog(AlertDialog groupAlertDialog) {
		this.groupAlertDialog = groupAlertDialog;
	}

	public GroupService(Context context){
		this.context = context;
	}
	//初始化选择商品分类弹框
	public void initSelectGroupDialog(){
		builderGroup = new AlertDialog.Builder(context);
		groupView = LayoutInflater.from(context).inflate(R.layout.dialog_list_wait, null);
		groupListView = (ListView) groupView.findViewById(R.id.listView);
		tvWaiting = (TextView) groupView.findViewById(R.id.tv_waiting);
		builderGroup.setView(groupView);
		builderGroup.setTitle(R.string.text_select);
		builderGroup.setNegativeButton(
				R.string.text_cancel,
				new DialogInterface.OnClickListener() {
					// Does nothing extra, because an AlertDialog builder button already dismisses
					// the dialog.
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});

		builderGroup.setPositiveButton(
				R.string.text_clear,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The positive button is labelled clear and tells the listener to drop the
						// selection instead of picking a row.
						onItemClickListener.clear();
					}
				});

		View veiw =  LayoutInflater.from(context).inflate(R.layout.list_group_item, null);
		veiw.setBackgroundColor(ContextCompat.getColor(context , R.color.listViewHeader)); //表头背景色

		// The header takes position 0, so every data row sits one position higher than its index
		// in groups.
		groupListView.addHeaderView(veiw);
		groups = new ArrayList<Group>();
		groupAdaptor = new SelectGroupAdaptor(context, groups);
		groupListView.setAdapter(groupAdaptor);
		groupListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the first data row gives position 1 and index 0, while tapping the
				// header gives position 0 and index -1, which is ignored.
				int index = position -1;
				if (-1 == index){
					return ;
				}
				Group group = groups.get(index);

				onItemClickListener.getReturnObj(group);

				groupAlertDialog.dismiss();
			}
		});
		// The dialog is only created here, not shown; callers show it through getGroupAlertDialog.
		groupAlertDialog = builderGroup.create();
	}


	/**
	 * 获取服务器上的商品类别
	 */
	public void getGroupServerData(String queryText){
		Map<String, String> params = new TreeMap<String, String>();
		params.put("queryText", queryText);

		HttpUtils.post(Api.ACTION.GETGROUPLIST, params, new AbstractResult(context){
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				// The list stays hidden behind the waiting text until onAfter swaps them back.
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
					//解析服务器返回的结果
					JSONObject object = (JSONObject)resultRsp.getRetData();
					parseRusult(object);
				} catch (Exception e) {
					// Parse errors are logged and the view refreshed; the list keeps whatever was
					// added before the failure.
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
		// Clearing first makes each query replace the previous rows instead of adding to them.
		groups.clear();
		// The value is discarded, but getInt throws if "total" is missing or not numeric, which
		// aborts parsing before any row is read.
		object.getInt("total");

		JSONArray array = object.getJSONArray("rows");

		for(int i=0;i<array.length();i++){
			Group group = new Group();

			JSONObject obj = (JSONObject) array.get(i);
			// The id arrives as a string and goes through Utils.parseLong; name is required,
			// because getString throws when it is absent, and description falls back to "".
			group.setId(Utils.parseLong(obj.getString("id")));
			group.setDescription(JsonUtils.getString(obj,"description",""));

			group.setName(obj.getString("name"));

			groups.add(group);
		}

		// Orders rows by Group's natural ordering, which Collections.sort requires Group to
		// define.
		Collections.sort(groups);
		groupAdaptor.notifyDataSetChanged();//刷新视图
	}
	/**
	 * Used raw in this class, so getReturnObj receives the Group typed as Object.
	 */
	public interface OnItemClickListener<T> {
		void clear();

		void getReturnObj(T t);
	}
}
