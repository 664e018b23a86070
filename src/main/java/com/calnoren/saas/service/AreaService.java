/*
 * Builds an area selection dialog: a list with a header row, a cancel button that does nothing
 * else, and a clear button that calls the listener's clear. initSelectAreaDialog must run before
 * the dialog returned by getAreaAlertDialog can be used. A listener must be set before any click,
 * because both the clear button and item taps call it without a null check. Tapping a row passes
 * the matching Area to getReturnObj and then dismisses the dialog.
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
import com.calnoren.saas.adaptor.SelectAreaAdaptor;
import com.calnoren.saas.pojo.server.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询地址
 * 
 */
public class AreaService {

    private Context context;
    // 查询地址
    private AlertDialog.Builder builderArea;
    private View areaView;
    private ListView areaListView;
    private SelectAreaAdaptor areaAdaptor;
    /**
     * The row list given to the adaptor. Item taps read from it by index, so its order must match
     * the rows the adaptor shows.
     */
    private List<com.calnoren.saas.pojo.server.Area> areas;
    private List<com.calnoren.saas.pojo.server.Area> areasLeft;
    private TextView tvWaiting;
    private AlertDialog areaAlertDialog;
    // 设置回调接口
    private OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public AlertDialog getAreaAlertDialog() {
		return areaAlertDialog;
	}

	public void setAreaAlertDialog(AlertDialog areaAlertDialog) {
		this.areaAlertDialog = areaAlertDialog;
	}

	/**
	 * Only stores the context; the dialog fields stay null until initSelectAreaDialog runs.
	 */
	public AreaService(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new builder, view, list and dialog, replacing the earlier ones.
     */
    public void initSelectAreaDialog() {
        builderArea = new AlertDialog.Builder(context);
        areaView = LayoutInflater.from(context).inflate(
                R.layout.dialog_list_wait, null);
        areaListView = (ListView) areaView.findViewById(R.id.listView);
        tvWaiting = (TextView) areaView.findViewById(R.id.tv_waiting);

        builderArea.setView(areaView);
        builderArea.setTitle(R.string.text_select);
        // The handler is empty because AlertDialog buttons close the dialog on their own.
        builderArea.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builderArea.setPositiveButton(R.string.text_clear, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	onItemClickListener.clear();
            }
        });
        View view = LayoutInflater.from(context).inflate(
                R.layout.list_area_item, null);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.listViewHeader));
        // The header is added before setAdapter, which older ListView versions require, and it
        // occupies position 0.
        areaListView.addHeaderView(view);
        areas = new ArrayList<Area>();

        areaAdaptor = new SelectAreaAdaptor(context, areas);
        areaListView.setAdapter(areaAdaptor);
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // Position 0 is the header row, so position 3 maps to areas index 2, and a tap on
                // the header gives -1 and is ignored.
                int index = position - 1;
                if (-1 == index) {
                    return;
                }
                Area area = areas.get(index);
                // 添加内容
                onItemClickListener.getReturnObj(area);
                areaAlertDialog.dismiss();

            }
        });
        areaAlertDialog = builderArea.create();
    }

    /**
     * Declared generic but held as a raw type, so getReturnObj receives the Area as a plain
     * Object.
     */
    public interface OnItemClickListener<T> {
    	void getReturnObj(T o);
    	void clear();
    }
}
