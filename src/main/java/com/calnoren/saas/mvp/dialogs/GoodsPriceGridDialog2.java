/*
 * Shows a goods item's price options in a RecyclerView, reading the PriceItem list from the "data"
 * argument, and closes after any choice. A row tap sends the row view and its item to the
 * listener. The back key or a tap on fl_content sends a null view instead. Every path then calls
 * dismiss, which also notifies the separate OnDismissListener. initParams sets up the adapter, the
 * listeners and the rows in one pass.
 */
package com.calnoren.saas.mvp.dialogs;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almevio.adapter.RecyclerAdapter;
import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.adapter.RecyclerViewHolder;
import com.almevio.library.app.BaseDialogFragment;
import com.calnoren.saas.R;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.service.SaleBillService;

import java.util.ArrayList;
import java.util.List;

public class GoodsPriceGridDialog2 extends BaseDialogFragment {
    protected RecyclerAdapter mAdapter;
    protected RecyclerView mRecyclerView;
    private OnIViewClickListener   onIViewClickListener;
    private List<SaleBillService.PriceItem> priceItems;
    private OnDismissListener onDismissListener;

    /**
     * Shared by the back key and the fl_content tap; the null-view call comes before dismiss, so
     * the listener hears of the cancel before the dismiss listener runs.
     */
    protected void onBackListener() {
        if (onIViewClickListener != null) {
            onIViewClickListener.onIViewClick(null);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // The dismiss listener runs after super.dismiss on every close path in this class, a
        // picked row included.
        super.dismiss();
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    protected void initParams(View parent) {
        // 初始化适配器
        mAdapter = new RecyclerAdapter();

        mRecyclerView = parent.findViewById(R.id.recycler_view);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setHasFixedSize(false);

        parent.findViewById(R.id.fl_content).setOnClickListener(v -> onBackListener());
        // Returning true for KEYCODE_BACK stops the default close, so onBackListener can report
        // the cancel itself; other keys return false.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackListener();
                return true;
            }
            return false;
        });

        // A missing bundle or "data" entry leaves this list empty, so setData builds no rows.
        this.priceItems = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            List<SaleBillService.PriceItem> priceItems = (List<SaleBillService.PriceItem>) bundle
                    .getSerializable("data");
            if (priceItems != null) {
                this.priceItems.addAll(priceItems);
            }
        }
        setData();
    }

    private void setData() {
        // One holder per item, in list order, so a row's position matches its item's index.
        List<RecyclerDataHolder> dataList = new ArrayList<>();
        for (SaleBillService.PriceItem priceItem : priceItems) {
            dataList.add(new PriceRecyclerDataHolder(priceItem));
        }
        mAdapter.setDataHolders(dataList);
    }

    public void setOnIViewClickListener(OnIViewClickListener onIViewClickListener) {
        this.onIViewClickListener = onIViewClickListener;
    }

    @Override
    protected int getDialogShowAnimation() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_add_goods_select_price_lv2;
    }

    private class PriceRecyclerDataHolder
            extends RecyclerDataHolder<SaleBillService.PriceItem> {

        private PriceRecyclerDataHolder(SaleBillService.PriceItem data) {
            super(data);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType) {
            return new RecyclerViewHolder(itemView);
        }

        @Override
        protected void onBindViewHolder(final int position, final RecyclerView.ViewHolder viewHolder,
                                        final SaleBillService.PriceItem data) {
            // A null item leaves the row's texts and click listener as they were.
            if (data == null) {
                return;
            }
            TextView tv_name = viewHolder.itemView.findViewById(R.id.tv_name);
            TextView tv_amount = viewHolder.itemView.findViewById(R.id.tv_amount);
            tv_name.setText(data.getName());
            tv_amount.setText(data.getAmountStrByUnit());
            // The item is sent before dismiss, and this path never sends the null-view cancel.
            viewHolder.itemView.setOnClickListener(v -> {
                if (onIViewClickListener != null) {
                    onIViewClickListener.onIViewClick(v, data);
                }
                dismiss();
            });

        }

        @Override
        protected int getItemViewLayoutId() {
            return R.layout.dialog_add_goods_select_price_lv_item;
        }


    }

    /**
     * A callback with no arguments, set through setOnDismissListener and called only from the
     * dismiss override.
     */
    public interface OnDismissListener {

        void onDismiss();
    }
}
