/*
 * Dialog that lists production-date stock batches so one can be picked. The caller sets the list,
 * listener and hide flag before the dialog is shown, and initParams dismisses at once when the
 * list is null or empty. The main list shows at most ten batches, plus a "more" row when there are
 * more than ten. That row reveals the full panel ll_full, built from every batch, and the title's
 * back arrow hides the panel again. Tapping any batch row passes its StockInfo to the listener and
 * dismisses the dialog.
 */
package com.calnoren.saas.mvp.bill.bar;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almevio.adapter.RecyclerAdapter;
import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.adapter.RecyclerViewHolder;
import com.almevio.library.app.BaseDialogFragment;
import com.almevio.library.view.widget.PubTitleView;
import com.calnoren.saas.R;
import com.calnoren.saas.pojo.StockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品日期选择
 */
public class ProductDateChooseDialog extends BaseDialogFragment {

    /**
     * Read only in initParams, so it must be set before the dialog is created.
     */
    private List<StockInfo> stockInfoList;//生产日期
    private DateChooseListener mListener;
    private View ll_full;
    /**
     * When true, each batch row shows "***" instead of its quantity.
     */
    private boolean isHideStockNum;

    public void setStockInfoList(List<StockInfo> stockInfoList) {
        this.stockInfoList = stockInfoList;
    }

    public void setListener(DateChooseListener listener) {
        mListener = listener;
    }

    public void setHideStockNum(boolean hideStockNum) {
        isHideStockNum = hideStockNum;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bill_choose_good_date_list;
    }

    @Override
    protected void initParams(View parentView) {
        if (stockInfoList == null || stockInfoList.isEmpty()) {
            dismissAllowingStateLoss();
            return;
        }
        PubTitleView title_full = parentView.findViewById(R.id.title_full);
        // The back arrow only hides the full panel, not the dialog. ll_full is assigned further
        // down, before any click can happen.
        title_full.getTitleBackImage().setOnClickListener(v -> ll_full.setVisibility(View.GONE));

        View fl_content = parentView.findViewById(R.id.fl_content);
        // Tapping fl_content closes the dialog.
        fl_content.setOnClickListener(v -> ProductDateChooseDialog.this.dismissAllowingStateLoss());

        RecyclerView recyclerView = parentView.findViewById(R.id.recycler_view);
        RecyclerAdapter recyclerAdapter = new RecyclerAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recyclerAdapter);

        // Example: 12 batches show the first 10 plus a more row. 10 batches show all 10 with no
        // more row, and the full panel is never built.
        boolean hasMoreDate = stockInfoList.size() > 10;
        List<StockInfo> showList = hasMoreDate ? stockInfoList.subList(0, 10) : new ArrayList<>(stockInfoList);
        List<RecyclerDataHolder> dataList = new ArrayList<>();
        for (StockInfo info : showList) {
            dataList.add(new DataHolderNormal(info));
        }
        if (hasMoreDate)
            dataList.add(new DataHolderNormalMore());
        recyclerAdapter.setDataHolders(dataList);

        ll_full = parentView.findViewById(R.id.ll_full);
        // The full panel starts hidden and only appears when the more row is tapped.
        ll_full.setVisibility(View.GONE);
        if (!hasMoreDate)
            return;
        RecyclerView recyclerViewFull = parentView.findViewById(R.id.recycler_view_full);
        recyclerViewFull.setHasFixedSize(true);
        recyclerViewFull.setLayoutManager(new LinearLayoutManager(mContext));
        RecyclerAdapter recyclerAdapterFull = new RecyclerAdapter();
        recyclerViewFull.setAdapter(recyclerAdapterFull);
        List<RecyclerDataHolder> dataListFull = new ArrayList<>();
        // Every batch goes into the full list in full style, not just those beyond the first ten.
        for (StockInfo info : stockInfoList) {
            dataListFull.add(new DataHolderNormal(info, true));
        }
        recyclerAdapterFull.setDataHolders(dataListFull);
    }

    @Override
    protected boolean isNeedSubNavHeight() {
        return true;
    }

    public interface DateChooseListener {
        void onDateChoose(StockInfo stockInfo);
    }

    /**
     * The more row holds no data and reuses the batch item layout. It blanks the stock text and
     * shows an accent-colored label whose click reveals the full panel.
     */
    private class DataHolderNormalMore extends RecyclerDataHolder<String> {

        private DataHolderNormalMore() {
            super(null);
        }

        @Override
        protected int getItemViewLayoutId() {
            return R.layout.bill_choose_good_date_list_item_nor;
        }

        @Override
        protected int getType() {
            return 1;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(View view, int type) {
            return new RecyclerViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(int position, RecyclerView.ViewHolder viewHolder, final String data) {
            TextView tv_product_sub_name = viewHolder.itemView.findViewById(R.id.tv_product_stock);
            tv_product_sub_name.setText("");
            TextView tv_product_name = viewHolder.itemView.findViewById(R.id.tv_product_date);
            tv_product_name.setText("更多生产日期");
            tv_product_name.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorAccent));
            tv_product_name.setOnClickListener(v -> ll_full.setVisibility(View.VISIBLE));
        }
    }

    /**
     * One batch row. isFullStyle is true only for rows in the full panel.
     */
    private class DataHolderNormal extends RecyclerDataHolder<StockInfo> {

        private boolean isFullStyle = false;

        private DataHolderNormal(StockInfo data) {
            super(data);
        }

        private DataHolderNormal(StockInfo data, boolean isFullStyle) {
            super(data);
            this.isFullStyle = isFullStyle;
        }

        @Override
        protected int getItemViewLayoutId() {
            return R.layout.bill_choose_good_date_list_item_nor;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(View view, int type) {
            return new RecyclerViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(int position, RecyclerView.ViewHolder viewHolder, final StockInfo data) {
            TextView tv_product_name = viewHolder.itemView.findViewById(R.id.tv_product_date);
            TextView tv_product_sub_name = viewHolder.itemView.findViewById(R.id.tv_product_stock);
            String productionDate = data.getDisplayProductionDate();
            // Only the dashed epoch form is relabeled here.
            tv_product_name.setText("1970-01-01".equals(productionDate) ? "无生产日期" : productionDate);
            if (isHideStockNum) {
                tv_product_sub_name.setText("***");
            } else {
                tv_product_sub_name.setText(data.getDisplayQuantity());
            }
            // The listener is optional, and the dialog closes after it runs.
            viewHolder.itemView.setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onDateChoose(data);
                ProductDateChooseDialog.this.dismiss();
            });
            // Full-panel rows drop the divider and alternate backgrounds: position 0 is white,
            // position 1 uses the fixed color, and so on.
            if (isFullStyle) {
                viewHolder.itemView.findViewById(R.id.line).setVisibility(View.GONE);
                View ll_bg = viewHolder.itemView.findViewById(R.id.ll_bg);
                boolean isEven = position % 2 == 0;
                if (isEven) {
                    ll_bg.setBackgroundResource(R.color.white);
                } else {
                    ll_bg.setBackgroundColor(Color.parseColor("#F7F8FB"));
                }
            }
        }
    }

}
