/*
 * Shows a selection dialog for dictionary entries of one type, filled from a server query.
 * initSelectDictDialog must run first: it builds the dialog, the list with its header row, the
 * dicts list and the adaptor that getDictServerData later refreshes. getDictServerData posts the
 * query and hides the list behind a waiting text while the request runs. parseRusult then rebuilds
 * dicts from the returned JSON array. A row tap hands the chosen Dict to the registered listener
 * and closes the dialog, and the optional clear button calls the listener's clear.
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
import com.calnoren.saas.adaptor.SelectDictAdaptor;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.server.Dict;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class DictService {

    private static final String TAG = "DictService";

    private Context context;

    private AlertDialog.Builder builderDict;

    private View dictView;


    private AlertDialog dictAlertDialog;

    private TextView tvWaiting;

    private ListView dictListView;

    private SelectDictAdaptor dictAdaptor;

    /**
     * Backing list given to the adaptor. After subtracting the header row, a list position is an
     * index into it.
     */
    private List<Dict> dicts;

    /**
     * Must be set before the user taps a row or the clear button, since both handlers call it
     * directly.
     */
    private OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AlertDialog getDictAlertDialog() {
        return dictAlertDialog;
    }

    public void setDictAlertDialog(AlertDialog dictAlertDialog) {
        this.dictAlertDialog = dictAlertDialog;
    }

    /**
     * getReturnObj receives the tapped Dict. clear is called only from the clear button, which
     * exists for dictionary types 2 and 4.
     */
    public interface OnItemClickListener<T> {
        void getReturnObj(T result);
        void clear();
    }

    public DictService(Context context) {
        this.context = context;
    }

    public void initSelectDictDialog(int dicttype ) {
        builderDict = new AlertDialog.Builder(context);
        dictView = LayoutInflater.from(this.context).inflate(R.layout.dialog_list_wait, null);
        dictListView = (ListView) dictView.findViewById(R.id.listView);
        tvWaiting = dictView.findViewById(R.id.tv_waiting);

        builderDict.setView(dictView);
        builderDict.setTitle(R.string.text_select);

        builderDict.setNegativeButton(R.string.text_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //取消按钮事件监听
                    }
                });


        // Only types 2 and 4 get a clear button; every other type offers cancel alone.
        if (dicttype == 2 || dicttype == 4 ){
            builderDict.setPositiveButton(R.string.text_clear,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onItemClickListener.clear();
                        }
                    });
        }

        // The header uses the item layout with the header colour. It takes list position 0 and
        // shifts every data row down by one.
        View view = LayoutInflater.from(context).inflate(R.layout.list_dict_item, null);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.listViewHeader));
        dictListView.addHeaderView(view);
        dicts = new ArrayList<>();
        dictAdaptor = new SelectDictAdaptor(context, dicts);
        dictAdaptor.setDicttype(dicttype);
        dictListView.setAdapter(dictAdaptor);
        dictListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Undo the header offset. Tapping the header gives -1 and is ignored, and tapping
                // the first data row gives index 0 of dicts.
                position = position - 1;
                if (-1 == position) {
                    return;
                } else {
                    Dict dict = dicts.get(position);
                    onItemClickListener.getReturnObj(dict);
                    dictAlertDialog.dismiss();
                }
            }
        });
        // The dialog is only created here; callers show it through getDictAlertDialog.
        dictAlertDialog = builderDict.create();
    }


    /**
     * Requires initSelectDictDialog to have run, because the callbacks touch the views and adaptor
     * it creates. queryText and dicttype are sent as string parameters.
     */
    public void getDictServerData(String queryText,int dicttype) {

        Map<String, String> params = new TreeMap<>();
        params.put("queryText", queryText);
        params.put("dicttype", String.valueOf(dicttype));

        HttpUtils.post(Api.ACTION.GETDICTLIST, params, new AbstractResult(this.context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                tvWaiting.setVisibility(View.VISIBLE);
                dictListView.setVisibility(View.GONE);
            }

            @Override
            public void onAfter() {
                tvWaiting.setVisibility(View.GONE);
                dictListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(ResultRsp resultRsp) {
                try {
                    // A response without data leaves the previous entries on screen.
                    if (resultRsp.getRetData() == null) {
                        return;
                    }
                    JSONArray jarr = (JSONArray) resultRsp.getRetData();
                    parseRusult(jarr);

                } catch (Exception e) {
                    // A cast or parse failure is only logged. dicts may then hold the entries read
                    // before the failure, and the adaptor is not notified.
                    Log.e(TAG, "error = "+e.getMessage());
                }
            }
        });
    }

    /**
     * Empties dicts and refills it in array order. id and dicttype arrive as strings and are
     * parsed, dictkey and dictvalue are copied, and descript is blanked. A missing key makes
     * getString throw, ending the loop.
     */
    private void parseRusult(JSONArray jarr) throws Exception {
        dicts.clear();
        for (int i = 0; i < jarr.length(); i++) {
            Dict dict = new Dict();
            JSONObject jb = (JSONObject) jarr.get(i);
            dict.setId(Utils.parseLong(jb.getString("id")));

            dict.setDictkey(jb.getString("dictkey"));
            dict.setDictvalue(jb.getString("dictvalue"));
            dict.setDictvalue(jb.getString("dictvalue"));
            dict.setDescript("");
            dict.setDicttype(Utils.parseInt(jb.getString("dicttype")));
            dicts.add(dict);
        }

        // Redraw the list once all entries are in place.
        dictAdaptor.notifyDataSetChanged();

    }

}
