/*
 * Shows a full-screen list of the routes passed in its arguments and lets the user tick at most
 * one of them. Tapping a row flips that route's select flag and clears the flag on every other
 * route, and the adapter redraws the check images from those flags. The clear, cancel and confirm
 * buttons each close the dialog and hand the clicked view and the last tapped route to the
 * registered listener, which tells the buttons apart by view id. On dismiss, the listener is also
 * called once with no view.
 */
package com.calnoren.saas.mvp.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnoren.saas.R;
import com.calnoren.saas.mvp.IBaseAdapter;
import com.calnoren.saas.mvp.IBaseFragmentDialog;
import com.calnoren.saas.mvp.IHodlerHelper;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.pojo.server.Route;

import java.util.List;

public class SelectRouteDialog extends IBaseFragmentDialog implements View.OnClickListener {
    /**
     * Argument key under which callers put the serializable route list that initData reads.
     */
    public static final String OBJECT = "OBJECT";
    private OnIViewClickListener onIViewClickListener;
    private ListView listView;
    private SelectRouteAdapter adapter;
    private List<Route> routeList;
    private Route selectRoute;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFullscreen);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_add_goods_select_route_lv;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter gets this same list object, so flags the click handler changes on its routes
        // show up after notifyDataSetChanged.
        routeList = (List<Route>) getArguments().getSerializable(OBJECT);
        adapter = new SelectRouteAdapter(mContext, routeList, R.layout.dialog_add_goods_select_route_item);
    }

    @Override
    protected void initView(View layout_view) {
        setNavTitle("选择线路");
        listView = (ListView) getView(R.id.lv_add_goods_remark);
    }

    @Override
    protected void initViewData() {
        listView.setAdapter(adapter);
        backUp.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped route stays stored even when this tap turns its flag off, so the
                // receiver has to read isSelect() to know whether a route is chosen.
                selectRoute = routeList.get(position);
                for (Route route : routeList) {
                    // Routes are matched by the long value of their ids, not by object identity.
                    if (route.getId().longValue() == selectRoute.getId().longValue()) {
                        selectRoute.setSelect(!selectRoute.isSelect());
                    } else {
                        route.setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        getView(R.id.tv_clear).setOnClickListener(this);
        getView(R.id.tv_cancel).setOnClickListener(this);
        getView(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the listener hears of the click, and onDismiss also sends
        // the listener its own call with a null view.
        dismiss();
        if (onIViewClickListener != null) {
            onIViewClickListener.onIViewClick(view, selectRoute);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onIViewClickListener != null) {
            onIViewClickListener.onIViewClick(null);
        }
    }

    public void setOnIViewClickListener(OnIViewClickListener onIViewClickListener) {
        this.onIViewClickListener = onIViewClickListener;
    }

    /**
     * Inner list adapter that draws each route's name and picks the green-hook or the plain
     * checkbox image from the route's select flag.
     */
    public class SelectRouteAdapter extends IBaseAdapter<Route> {
        public SelectRouteAdapter(Context context, List<Route> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(IHodlerHelper viewHolderHelper, View convertView, Route item, int position) {
            if (item == null) return;
            viewHolderHelper.setText(R.id.tv_route_name, item.getName());
            if (item.isSelect()) {
                viewHolderHelper.setImageBitmap(R.id.iv_state, R.drawable.checkbox_greenhook_pressed);
            } else {
                viewHolderHelper.setImageBitmap(R.id.iv_state, R.drawable.checkbox_normal);
            }
        }
    }
}
