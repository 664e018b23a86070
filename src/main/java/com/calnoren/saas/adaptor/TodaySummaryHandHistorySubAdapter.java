/*
 * Binds each HistroyHand record to a row showing its dateSort as the title, its collectDate as the
 * subtitle and its formatted paidAmount. A revoke button, visible only when canRevoke is true,
 * reports TYPE_CHEXIAO_SIGNLE with the record and its position to the OnSubItemClickListener. Row
 * taps are left to whoever owns the list.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.View;

import com.calnoren.common.utils.NumberUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.mvp.IBaseAdapter;
import com.calnoren.saas.mvp.IHodlerHelper;
import com.calnoren.saas.pojo.HistroyHand;

import java.util.List;

public class TodaySummaryHandHistorySubAdapter extends IBaseAdapter<HistroyHand> {

    /**
     * Action codes sent with child events. 1 is sent by this adapter's revoke button, and 2 marks
     * opening a record, which the owning list sends on row taps.
     */
    public static final int TYPE_CHEXIAO_SIGNLE = 1;
    public static final int TYPE_DETAIL_SIGNLE = 2;

    private OnSubItemClickListener onSubItemClickListener;

    public void setOnSubItemClickListener(OnSubItemClickListener onItemClickListener) {
        onSubItemClickListener = onItemClickListener;
    }

    private boolean canRevoke;

    public TodaySummaryHandHistorySubAdapter(Context context, List mDatas, int itemLayoutId, boolean canRevoke) {
        super(context, mDatas, itemLayoutId);
        this.canRevoke = canRevoke;
    }

    @Override
    public void convert(IHodlerHelper viewHolderHelper, View convertView, final HistroyHand item, final int position) {
        if (item == null) {
            return;
        }
        viewHolderHelper.setText(R.id.tv_title_name, item.getDateSort());
        viewHolderHelper.setText(R.id.tv_sub_title_name, item.getCollectDate());
        // paidAmount goes to the formatter directly, without string parsing.
        viewHolderHelper.setText(R.id.tv_amount, NumberUtils.formatMin2WithSeparator(item.getPaidAmount()));
        if (!canRevoke) {
            viewHolderHelper.getView(R.id.tv_repeal).setVisibility(View.GONE);
        } else {
            viewHolderHelper.getView(R.id.tv_repeal).setVisibility(View.VISIBLE);
        }
        // The handler is attached even while the button is hidden; with a null listener the tap
        // does nothing.
        viewHolderHelper.getView(R.id.tv_repeal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onSubItemClickListener) {
                    onSubItemClickListener.onItemClick(TYPE_CHEXIAO_SIGNLE, item, position);
                }
            }
        });
    }

    public interface OnSubItemClickListener {
        public void onItemClick(int type, HistroyHand item, int position);
    }
}
