/*
 * Shows a bottom sheet with one row per SingleChoose item and allows a single selection. The
 * caller supplies the list and a listener before the sheet builds its views, because initParams
 * reads mShowData. Tapping a row clears the flag on every item, marks the tapped one, redraws the
 * list, reports the item to the listener and closes the sheet. A null or empty list shows a toast
 * and closes at once.
 */
package com.calnoren.saas.mvp.codepay;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.almevio.adapter.RecyclerAdapter;
import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.adapter.RecyclerViewHolder;
import com.almevio.library.app.BaseBottomSheetFragment;
import com.calnoren.saas.R;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetSingleChooseFragment extends BaseBottomSheetFragment {
    /**
     * The isChecked flags live on the caller's own objects and are changed in place, so the
     * selection stays on them after the sheet closes.
     */
    private List<? extends SingleChoose> mShowData;
    private RecyclerAdapter mAdapter;
    /**
     * This field is stored as a raw type so that any ChooseListener<T> can be set, and the caller
     * must make sure T matches the element type of the list.
     */
    private BottomSheetSingleChooseFragment.ChooseListener mListener;

    public void setShowData(List<? extends SingleChoose> data) {
        mShowData = data;
    }

    public void setListener(BottomSheetSingleChooseFragment.ChooseListener listener) {
        mListener = listener;
    }

    public interface ChooseListener<T extends SingleChoose> {
        void onChooseClick(T data);
    }

    @Override
    protected void initParams(View view) {
        // The sheet cannot be cancelled the usual way, so it closes only through iv_close, a
        // selection or the empty-data path.
        setCancelable(false);
        mAdapter = new RecyclerAdapter();
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);

        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());

        // This check runs after the adapter and close button are set up. An empty list therefore
        // dismisses a fully built sheet.
        if (mShowData == null || mShowData.isEmpty()) {
            ToastUtils.showLong("暂无数据");
            dismissAllowingStateLoss();
            return;
        }

        List<RecyclerDataHolder> holders = new ArrayList<>();
        for (SingleChoose data : mShowData) {
            holders.add(new DataHolder(data));
        }
        mAdapter.setDataHolders(holders);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pub_bottom_sheet_single_choose;
    }

    /**
     * getShowName is package-private and abstract, so only a subclass in this package can
     * implement it and become concrete.
     */
    public static abstract class SingleChoose {
        public boolean isChecked;

        abstract String getShowName();
    }

    private class DataHolder extends RecyclerDataHolder<SingleChoose> {

        private DataHolder(SingleChoose data) {
            super(data);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType) {
            return new RecyclerViewHolder(itemView);
        }

        @Override
        protected void onBindViewHolder(final int position, RecyclerView.ViewHolder viewHolder, final SingleChoose data) {
            CheckBox cbCheck = viewHolder.itemView.findViewById(R.id.checkbox);
            TextView tvName = viewHolder.itemView.findViewById(R.id.tv_name);
            // The checkbox is set from the model on every bind because recycled row views would
            // otherwise keep the previous row's state.
            if (data.isChecked) {
                cbCheck.setChecked(true);
            } else {
                cbCheck.setChecked(false);
            }
            tvName.setText(data.getShowName());
            // The click handler sits on the whole row, and the row's checkbox state is always
            // redrawn from the model.
            viewHolder.itemView.setOnClickListener(v -> checkItem(data));
        }

        @Override
        protected int getItemViewLayoutId() {
            return R.layout.pub_bottom_sheet_vh_single_choose;
        }
    }

    /**
     * Example: with A checked and B unchecked, tapping B sets A false and B true, refreshes the
     * rows, passes B to the listener and dismisses the sheet.
     */
    private void checkItem(SingleChoose data) {
        for (SingleChoose temp : mShowData) {
            temp.isChecked = false;
        }
        data.isChecked = true;
        // The whole list is refreshed because up to every row's checkbox can change.
        mAdapter.notifyDataSetChanged();

        if (mListener != null) {
            mListener.onChooseClick(data);
        }
        dismissAllowingStateLoss();
    }
}
