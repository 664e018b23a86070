/*
 * Builds and fills a warehouse-picking dialog. initSelectStoreDialog inflates the list, its header
 * row and adaptor; getStoreLocalData or setStores then clear and refill the shared stores list
 * that the adaptor reads from. getWarehourseFromServer posts a pageType query, drops warehouses of
 * type 1, passes the rest to setStores and reports the outcome to a CommonHandler. Tapping a row
 * hands that Warehouse to the OnItemClickListener and dismisses the dialog, and the clear button
 * calls the listener's clear. initSelectStoreDialog must run before the fill methods, because they
 * use the views, list and adaptor it creates.
 */
package com.calnoren.saas.service;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectStoreAdaptor;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.pojo.server.Warehouse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreQueryService {

    private static final String TAG = "StoreQueryService";

    private Context context;
    private SelectStoreAdaptor storeAdaptor;
    private AlertDialog stroeAlertDialog;
    private AlertDialog.Builder builderStore;
    private View storeView;
    private ListView stroeListView;
    /**
     * Backing list shared with storeAdaptor; the fill methods clear and refill this same instance
     * rather than replacing it, so notifyDataSetChanged shows the new rows.
     */
    private List<Warehouse> stores;
    private WarehouseDao warehouseDao;
    private TextView tvWaiting;//加载中
    /**
     * Values placed in Message.what for the handler given to getWarehourseFromServer; a missing
     * network is reported as Integer.MIN_VALUE instead.
     */
    public static final int GET_WAREHOURSES_OK = 1;
    public static final int GET_WAREHOURSES_FAIL = 2;

    /**
     * Must be set before the dialog is shown, because row taps and the clear button call it
     * directly.
     */
    private OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AlertDialog getStroeAlertDialog() {
        return stroeAlertDialog;
    }

    public void setStroeAlertDialog(AlertDialog stroeAlertDialog) {
        this.stroeAlertDialog = stroeAlertDialog;
    }

    public StoreQueryService(Context context, WarehouseDao warehouseDao) {
        this.context = context;
        this.warehouseDao = warehouseDao;
    }

    public void initSelectStoreDialog() {
        builderStore = new AlertDialog.Builder(context);
        storeView = LayoutInflater.from(context).inflate(R.layout.dialog_list_store, null);
        stroeListView = (ListView) storeView.findViewById(R.id.stroelistView);
        tvWaiting = (TextView) storeView.findViewById(R.id.tv_waiting);
        builderStore.setView(storeView);
        builderStore.setTitle(R.string.text_select);
        // Cancel does nothing beyond closing the dialog, which AlertDialog does on its own after
        // any button click.
        builderStore.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        builderStore.setPositiveButton(R.string.text_clear, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onItemClickListener.clear();
            }
        });
        // The header row reuses the item layout with its own background, so it sits at list
        // position 0 and every warehouse moves down by one.
        View view = LayoutInflater.from(context).inflate(R.layout.list_stroe_item, null);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.listViewHeader));
        stroeListView.addHeaderView(view);
        stores = new ArrayList<Warehouse>();

        storeAdaptor = new SelectStoreAdaptor(context, stores);
        stroeListView.setAdapter(storeAdaptor);
        stroeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Converts the list position to a stores index to skip the header: tapping the
                // first warehouse gives position 1 and index 0, while tapping the header gives -1
                // and is ignored.
                int sPosition = position - 1;
                if (-1 == sPosition) {
                    return;
                }
                Warehouse obj = stores.get(sPosition);
                onItemClickListener.getReturnObj(obj);
                stroeAlertDialog.dismiss();

            }
        });
        // The dialog is created once here; later fills only change the list, so the same dialog
        // can be shown again with new rows.
        stroeAlertDialog = builderStore.create();
    }

    /**
     * 显示仓库
     */
    public void getStoreLocalData() {
        // Hides the loading text, replaces the list contents with the warehouses cached by
        // CommonService, then notifies the adaptor and shows the list.
        tvWaiting.setVisibility(View.GONE);

        //加载数据
        stores.clear();
        stores.addAll(CommonService.getInstance().getQueryWarehouses());
        storeAdaptor.notifyDataSetChanged();
        stroeListView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示仓库
     */
    public void setStores(List<Warehouse> warehouses) {
        tvWaiting.setVisibility(View.GONE);

        // Copies into the existing list instead of keeping the caller's list, so storeAdaptor goes
        // on seeing the data; the server callback also fills the dialog through this method.
        stores.clear();
        stores.addAll(warehouses);
        storeAdaptor.notifyDataSetChanged();
        stroeListView.setVisibility(View.VISIBLE);
    }

    /**
     * 返回当前仓库列表
     */
    public List<Warehouse> getStores() {
        // stores is null only before initSelectStoreDialog has run; a list created here is not
        // attached to any adaptor.
        if (stores == null) {
            stores = new ArrayList<>();
        }
        return stores;
    }


    /**
     * 查询仓库
     */
    public void getWarehourseFromServer(Context mContext, String pageType, final CommonHandler handler) {

        // With no network, no request is sent; Integer.MIN_VALUE marks this case for the handler,
        // apart from GET_WAREHOURSES_FAIL.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message message = Message.obtain();
            message.what = Integer.MIN_VALUE;
            handler.sendMessage(message);
            return;
        }
        // 调用查询接口
        Map<String, String> map = new TreeMap<String, String>();
        // TreeMap keeps the parameters sorted by key; pageType is the only one sent.
        map.put("pageType", pageType);
        HttpUtils.post(Api.ACTION.GETUSERDEPARTMENTWAREHOUSELIST, map, new AbstractResult(mContext) {

            @Override
            public void onResponse(ResultRsp result) {
                Message message = handler.obtainMessage();
                // Starts as failure and becomes GET_WAREHOURSES_OK whenever the server reports
                // success with non-null data, even if the list then fails to parse or is empty, in
                // which case stores is left as it was.
                message.what = GET_WAREHOURSES_FAIL;
                if (result.isResult() && result.getRetData() != null) {
                    JSONObject jsonObject = (JSONObject) result.getRetData();
                    List<Warehouse> obj = null;
                    try {
                        // The warehouseList field is read as JSON text and parsed by Gson into
                        // Warehouse objects; a missing field throws JSONException and leaves obj
                        // null.
                        obj = new Gson().fromJson(jsonObject.getString("warehouseList").toString(), new TypeToken<List<Warehouse>>() {
                        }.getType());
                    } catch (JSONException e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    }

                    if (obj != null && obj.size() != 0) {
                        // Matches are collected first and removed after the loop, since removing
                        // inside a for-each would throw ConcurrentModificationException; a
                        // warehouse with a null type is kept.
                        List<Warehouse> needRemoveList = new ArrayList<>();
                        for (Warehouse warehouse : obj) {
                            // 去掉类型为1的仓库
                            if (warehouse.getType() != null && warehouse.getType() == 1) {
                                needRemoveList.add(warehouse);
                            }
                        }
                        obj.removeAll(needRemoveList);

                        setStores(obj);
                    }
                    message.what = GET_WAREHOURSES_OK;
                }
                handler.sendMessage(message);
            }

            // Failures report GET_WAREHOURSES_FAIL to the handler on a transport error.
            @Override
            public void onFailure(Call call, Exception e) {
                Message message = handler.obtainMessage();
                message.what = GET_WAREHOURSES_FAIL;
                handler.sendMessage(message);
            }

        });

    }

    /**
     * 这个是点击item后会回调的方法,得到返回值
     *
     * @param <T>
     */
    public interface OnItemClickListener<T> {
        /**
         * Receives the Warehouse from the tapped row.
         */
        void getReturnObj(T returnObj);

        /**
         * Called by the clear button, which is set up as the dialog's positive button.
         */
        void clear();
    }

}
