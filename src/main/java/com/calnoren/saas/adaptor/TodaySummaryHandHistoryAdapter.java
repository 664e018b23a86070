/*
 * Shows one row per salesman name, each holding a nested list of that name's history records taken
 * from the map given to setMapDatas. For a name with records, the row gets a revoke button and a
 * SubListView backed by a new TodaySummaryHandHistorySubAdapter; the button is shown only when
 * canRevoke is true. Clicks flow up through one OnParentItemClickListener. The group button passes
 * the whole record list, a child's revoke button passes TYPE_CHEXIAO_SIGNLE, and a tap on a child
 * row passes TYPE_DETAIL_SIGNLE with that record and its position.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.calnoren.saas.R;
import com.calnoren.saas.mvp.IBaseAdapter;
import com.calnoren.saas.mvp.IHodlerHelper;
import com.calnoren.saas.pojo.HistroyHand;
import com.calnoren.saas.view.SubListView;

import java.util.List;
import java.util.Map;

public class TodaySummaryHandHistoryAdapter extends IBaseAdapter<String> {

    /**
     * 按业务员名称分组的历史记录。
     */
    private Map<String, List<HistroyHand>> mapDatas;
    private OnParentItemClickListener onItemClickListener;

    /**
     * Replaced each time a row with records is bound, so it refers only to the most recently bound
     * group's adapter.
     */
    private TodaySummaryHandHistorySubAdapter subAdapter;
    /**
     * Passed on to each child adapter, so group and child revoke buttons follow the same flag.
     */
    private boolean canRevoke;

    public void setMapDatas(Map<String, List<HistroyHand>> mapDatas) {
        this.mapDatas = mapDatas;
    }

    public TodaySummaryHandHistoryAdapter(Context context, List mDatas, int itemLayoutId, boolean canRevoke) {
        super(context, mDatas, itemLayoutId);
        this.canRevoke = canRevoke;
    }

    public void setOnParentItemClickListener(OnParentItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void convert(IHodlerHelper viewHolderHelper, View convertView, final String item, final int position) {
        if (item == null) {
            return;
        }
        // mapDatas must be set before binding; a name with no records or an empty list shows only
        // the name, with no child rows and no revoke action.
        final List<HistroyHand> subList = mapDatas.get(item);
        // Clearing the click listener and the child adapter keeps a reused row from showing or
        // revoking the previous group's records.
        if (subList == null || subList.isEmpty()) {
            viewHolderHelper.setText(R.id.tv_saleman_name, item);
            viewHolderHelper.getView(R.id.tv_repeal).setOnClickListener(null);
            ((SubListView) viewHolderHelper.getView(R.id.sub_listView)).setAdapter(null);
            return;
        }

        viewHolderHelper.setText(R.id.tv_saleman_name, item);
        //撤销按钮。
        if (!canRevoke) {
            viewHolderHelper.getView(R.id.tv_repeal).setVisibility(View.GONE);
        } else {
            viewHolderHelper.getView(R.id.tv_repeal).setVisibility(View.VISIBLE);
        }
        // The listener is attached even while the button is hidden. A tap hands the group's full
        // list over as the single varargs value.
        viewHolderHelper.getView(R.id.tv_repeal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(v, subList);
                }
            }
        });

        SubListView subListView = (SubListView) viewHolderHelper.getView(R.id.sub_listView);
        // A fresh child adapter is built on every bind over this group's list, and it receives
        // canRevoke.
        subAdapter = new TodaySummaryHandHistorySubAdapter(mContext, subList, R.layout.item_todaysummary_history_sub, canRevoke);
        subListView.setAdapter(subAdapter);
        subAdapter.setOnSubItemClickListener(new TodaySummaryHandHistorySubAdapter.OnSubItemClickListener() {
            @Override
            public void onItemClick(int type, HistroyHand item, int position) {
                if (onItemClickListener != null) {
                    onItemClickListener.onSubItemClick(type, item, position);
                }
            }
        });
        // The position here is the child's index within subList, not the group position passed to
        // convert.
        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onSubItemClick(TodaySummaryHandHistorySubAdapter.TYPE_DETAIL_SIGNLE, subList.get(position), position);
                }
            }

        });
    }

    /**
     * onItemClick carries group-level actions with untyped arguments (here one List<HistroyHand>).
     * onSubItemClick carries child actions with a TodaySummaryHandHistorySubAdapter type code.
     */
    public interface OnParentItemClickListener {
        public void onItemClick(Object... values);

        public void onSubItemClick(int type, HistroyHand item, int position);
    }
}
