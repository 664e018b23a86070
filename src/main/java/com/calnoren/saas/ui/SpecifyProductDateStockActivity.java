/*
 * Shows a read-only list of stock entries for one product, each row giving production date,
 * quantity and expiry date. onCreate copies the StockInfo list passed in the launch extras under
 * OBJECTS into its own list, hands that list to the inner adapter, and binds the adapter to the
 * ListView. The back button closes the screen.
 */
package com.calnoren.saas.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.mvp.IBaseAdapter;
import com.calnoren.saas.mvp.IHodlerHelper;
import com.calnoren.saas.pojo.StockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情库存显示 Activity
 */
public class SpecifyProductDateStockActivity extends BaseActivity {

    /**
     * Extras key under which callers put the serializable StockInfo list.
     */
    public static String OBJECTS = "OBJECTS";
    private ListView lv_add_goods_productdate_stock;
    private AddGoodsProductDateStockAdapter adapter;
    private List<StockInfo> stockInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_check_product));
        // The layout is set before super.onCreate runs, and ButterKnife binds only after it, so
        // keep this order when moving these calls.
        setContentView(R.layout.dialog_add_goods_productdate_stock_lv);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setNavTitle("查看库存");

        // This always starts as an empty list, so with no extras or no OBJECTS entry the adapter
        // shows zero rows rather than receiving null.
        stockInfos = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            List<StockInfo> stockInfoList = (List<StockInfo>) bundle.getSerializable(OBJECTS);
            if(stockInfoList != null){
                stockInfos.addAll(stockInfoList);
            }
        }

        adapter = new AddGoodsProductDateStockAdapter(this, stockInfos, R.layout.dialog_add_goods_specif_productdate_item);
        lv_add_goods_productdate_stock = (ListView) findViewById(R.id
                .lv_add_goods_productdate_stock);
        lv_add_goods_productdate_stock.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        backUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });
    }

    /**
     * 添加商品-选择商品-查看商品生产日期记录
     */
    public class AddGoodsProductDateStockAdapter extends IBaseAdapter<StockInfo> {

        public AddGoodsProductDateStockAdapter(Context context, List<StockInfo> mDatas, int
                itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(IHodlerHelper viewHolderHelper, View convertView, StockInfo item,
                            int position) {
            // A null entry returns early and leaves the row's views untouched.
            if (item == null) {
                return;
            }
            // Rows alternate by position: 0, 2 and 4 are white, while 1, 3 and 5 take
            // color_F3F2F7. Both branches set the color explicitly.
            if (position % 2 == 0) {
                viewHolderHelper.getView(R.id.layout_root).setBackgroundColor(ContextCompat.getColor
                        (mContext, R.color.white));
            } else {
                viewHolderHelper.getView(R.id.layout_root).setBackgroundColor(ContextCompat.getColor
                        (mContext, R.color.color_F3F2F7));
            }
            viewHolderHelper.setText(R.id.tv_product_date, item.getDisplayProductionDate());
            viewHolderHelper.setText(R.id.tv_product_stock, item.getDisplayQuantity());
            viewHolderHelper.setText(R.id.tv_over_product_date, item.getExpireDate());
        }
    }

}
