/*
 * Lets the user pick one stock entry, a production date with its quantity, from a list passed in
 * through the fragment arguments under OBJECTS. initData copies that list and builds the adapter.
 * initView finds the ListView, and initViewData attaches the adapter and hides the back control.
 * initListener hands the tapped entry to the listener set through setOnIViewClickListener.
 * Quantities can be masked with setHideStockNum.
 */
package com.calnoren.saas.mvp.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnoren.saas.R;
import com.calnoren.saas.mvp.IBaseAdapter;
import com.calnoren.saas.mvp.IBaseFragmentDialog;
import com.calnoren.saas.mvp.IHodlerHelper;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.pojo.StockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择单品的一个生产日期和对应的库存
 */
public class AddGoodsProductDateDialog extends IBaseFragmentDialog {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_add_goods_productdate_lv;
    }

    /**
     * Argument key under which the caller stores a serializable List of StockInfo.
     */
    public static final String OBJECTS = "OBJECTS";
    private ListView lv_add_goods_productdate_stock;//选择生产日期
    private List<StockInfo> stockInfos;//讯息列表
    /**
     * Read by the adapter each time a row is bound, so it has to be set before rows are drawn for
     * the mask to appear.
     */
    private boolean isHideStockNum;//是否隐藏库存数量

    public void setHideStockNum(boolean hideStockNum){
        this.isHideStockNum = hideStockNum;
    }

    private AddGoodsProductDateAdapter adapter;
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts empty so that missing arguments, or a missing OBJECTS entry, give an empty list
        // rather than null.
        stockInfos = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            List<StockInfo> tempList = (List<StockInfo>) bundle.getSerializable(OBJECTS);
            if (tempList != null) {
                stockInfos.addAll(tempList);
            }
        }

        adapter = new AddGoodsProductDateAdapter(mContext, stockInfos, R.layout.dialog_add_goods_productdate_item);
    }

    @Override
    protected void initView(View view) {
        setNavTitle("选择生产日期");
        lv_add_goods_productdate_stock = (ListView) getView(R.id.lv_add_goods_productdate_stock);
    }

    @Override
    protected void initViewData() {
        lv_add_goods_productdate_stock.setAdapter(adapter);
        backUp.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        lv_add_goods_productdate_stock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (onIViewClickListener != null) {
                    // The row position indexes directly into stockInfos, the same list the adapter
                    // shows, so the entry passed on is the one on the tapped row; with no listener
                    // set the tap does nothing.
                    onIViewClickListener.onIViewClick(view,stockInfos.get(i));
                }
            }
        });
    }
    private OnIViewClickListener onIViewClickListener;

    public void setOnIViewClickListener(OnIViewClickListener onIViewClickListener) {
        this.onIViewClickListener = onIViewClickListener;
    }

    public class AddGoodsProductDateAdapter extends IBaseAdapter<StockInfo> {

        public AddGoodsProductDateAdapter(Context context, List<StockInfo> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(IHodlerHelper viewHolderHelper, View convertView, StockInfo item, int position) {
            if (item == null) return;
            String displayDate = item.getDisplayProductionDate();
            // A production date of exactly "1970-01-01" is displayed as "无生产日期" in place of the
            // date.
            displayDate = "1970-01-01".equals(displayDate) ? "无生产日期" : displayDate;
            viewHolderHelper.setText(R.id.tv_product_date,displayDate);
            if (isHideStockNum) {
                // With isHideStockNum set, every row shows "***" in place of its quantity.
                viewHolderHelper.setText(R.id.tv_product_stock, "***");
            } else {
                viewHolderHelper.setText(R.id.tv_product_stock, item.getDisplayQuantity());
            }
        }
    }

}
