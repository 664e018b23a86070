/*
 * Builds a brand selection dialog with a search box. A search, started from the keyboard's search
 * action or the search icon, posts the query text with state "0" to the brand list endpoint. While
 * the request runs, a waiting text replaces the list. The response's "rows" array is parsed into
 * Brand objects that replace the list contents. Tapping a row returns that Brand to the listener
 * and dismisses the dialog, and the clear button calls the listener's clear. initSelectBrandDialog
 * must run before getBrandServerData, because the request callbacks use the views, the list and
 * the adaptor that it creates.
 */
package com.calnoren.saas.service;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectBrandAdaptor;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.server.Brand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询品牌类
 * 
 */
public class BrandService {

    private static final String TAG = "BrandService";
    private Context context;
    private AlertDialog.Builder builderBrand;
    private View brandView;
    private ListView brandListView;
    private SelectBrandAdaptor brandAdaptor;
    private List<Brand> brands;
    private TextView tvWaiting;
    private AlertDialog brandAlertDialog;
    private LinearLayout llSearch;
    private ImageView ivSearch;
    private EditText etSearch;
    // 设置回调接口
    private OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public AlertDialog getBrandAlertDialog() {
		return brandAlertDialog;
	}

	public void setBrandAlertDialog(AlertDialog brandAlertDialog) {
		this.brandAlertDialog = brandAlertDialog;
	}

	public BrandService(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces the builder, views, adaptor, list and dialog, and turns on the search
     * bar, which this layout otherwise hides.
     */
    public void initSelectBrandDialog() {
        builderBrand = new AlertDialog.Builder(context);
        brandView = LayoutInflater.from(context).inflate(
                R.layout.dialog_list_wait, null);
        brandListView = (ListView) brandView.findViewById(R.id.listView);
        tvWaiting = (TextView) brandView.findViewById(R.id.tv_waiting);
        llSearch = (LinearLayout) brandView.findViewById(R.id.ll_search);
        llSearch.setVisibility(View.VISIBLE);
		etSearch = (EditText) brandView.findViewById(R.id.et_search);
		etSearch.setHint(R.string.text_input_brand_querytext);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action triggers a query. Returning false lets the editor's
				// default handling continue.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏输入键盘
					InputMethodManager manager = (InputMethodManager) etSearch.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden using the window token of whichever view has focus in
					// the dialog.
					manager.hideSoftInputFromWindow(
							brandAlertDialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					// An empty box still sends a request, with an empty queryText.
					if (etSearch.getText() != null) {
						getBrandServerData(etSearch.getText().toString());
					}
				}

				return false;
			}
		});
		ivSearch = (ImageView) brandView.findViewById(R.id.iv_searchButton);
		// Runs the same query as the keyboard search action but leaves the keyboard open.
		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (etSearch.getText() != null) {
					getBrandServerData(etSearch.getText().toString());
				}
			}
		});
        builderBrand.setView(brandView);
        builderBrand.setTitle(R.string.text_select);
        builderBrand.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builderBrand.setPositiveButton(R.string.text_clear, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	onItemClickListener.clear();
            }
        });
        View view = LayoutInflater.from(context).inflate(
                R.layout.list_brand_item, null);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.listViewHeader));
        // The header is added before setAdapter, which older ListView versions require, and it
        // takes position 0.
        brandListView.addHeaderView(view);
        brands = new ArrayList<Brand>();

        brandAdaptor = new SelectBrandAdaptor(context, brands);
        brandListView.setAdapter(brandAdaptor);
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // Skips the header row. For example, position 1 selects brands index 0.
                int index = position - 1;
                if (-1 == index) {
                    return;
                }
                Brand Brand = brands.get(index);
                // 添加内容
                onItemClickListener.getReturnObj(Brand);
                brandAlertDialog.dismiss();
            }
        });
        brandAlertDialog = builderBrand.create();
    }

    /**
     * Each call sends a new request, and its response replaces the whole list. Parameters go into
     * a TreeMap, so they are ordered by key: queryText before state.
     */
    public void getBrandServerData(String queryText) {

        Map<String, String> mapParams = new TreeMap<String, String>();
        mapParams.put("queryText", queryText);
        mapParams.put("state", "0");
        HttpUtils.post(Api.ACTION.GETBRANDLIST, mapParams,
                new AbstractResult(context) {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        tvWaiting.setVisibility(View.VISIBLE);
                        brandListView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAfter() {
                        tvWaiting.setVisibility(View.GONE);
                        brandListView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(ResultRsp result) {

                        try {
                            // Any parse or cast failure is logged and the adaptor is still notified;
                            // brands may then be cleared or only partly refilled.
                            parseRusult((JSONObject) result.getRetData());
                        } catch (Exception e) {
                            Log.e(TAG, "error = " + e.getMessage());
                            brandAdaptor.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Clears brands before reading, so results replace the old list rather than add to it. Each
     * row must hold id, name and state, all read as strings. Byte.valueOf accepts values from -128
     * to 127, so "0" gives 0, while "200" or a non-number throws NumberFormatException, which the
     * caller catches.
     */
    private void parseRusult(JSONObject obj) throws Exception {
        brands.clear();

        JSONArray jsonArray = obj.getJSONArray("rows");
        for (int i = 0; i < jsonArray.length(); i++) {
            Brand brand = new Brand();
            JSONObject tempObj = (JSONObject) jsonArray.get(i);
            brand.setId(Utils.parseLong(tempObj.getString("id")));
            brand.setName(tempObj.getString("name"));
            brand.setState(Byte.valueOf(tempObj.getString("state")));
            brands.add(brand);
        }
        // The adaptor is refreshed once, after all rows have been added, not once per row.
        brandAdaptor.notifyDataSetChanged();
    }

    /**
     * The listener the dialog reports to. getReturnObj receives the tapped Brand, and clear is
     * called from the clear button.
     */
    public interface OnItemClickListener<T> {
    	/**
    	 * 用于当前选择对象之后的事件处理
    	 * @param o
    	 */
    	void getReturnObj(T o);
    	/**
    	 * 重置当前变量的方法
    	 */
    	void clear();
    }
}
