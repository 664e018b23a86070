/*
 * Shows a bubble popup for choosing one of four push-bill types and reports the chosen type to a
 * listener. The constructor builds the entries first: each has a full name and a short name from
 * string resources and a key from PushBill.PushBillType, and the entry whose key equals
 * defaultItem starts chosen. It then inflates a vertical RecyclerView, styles the bubble and binds
 * the adapter. Tapping an unchosen entry moves the chosen mark to it, reports it, refreshes the
 * list and closes the dialog. Tapping the entry that is already chosen does nothing.
 */
package com.calnoren.saas.mvp.push;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;
import com.calnoren.saas.R;
import com.calnoren.saas.mvp.push.model.PushBillTypeAdapter;
import com.calnoren.saas.mvp.push.model.PushBillTypeData;
import com.calnoren.saas.pojo.server.PushBill;

import java.util.ArrayList;
import java.util.List;

public class PushBillFilterDialog extends BubbleDialog {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private PushBillTypeAdapter mPushBillTypeAdapter;
    private List<PushBillTypeData> mPushBillTypeList;
    /**
     * This is compared against each type's key in initData. If nothing matches, no entry starts
     * chosen.
     */
    private int mDefaultChooseType;
    //选择点击事件
    private OnItemOnClickListener mItemOnClickListener;

    public PushBillFilterDialog(Context context,int defaultItem) {
        super(context);

        // The list must exist before initData fills it.
        mPushBillTypeList = new ArrayList<>();
        mContext = context;
        // This must be assigned before initData runs, because initData reads it.
        mDefaultChooseType = defaultItem;

        setPosition(Position.TOP);

        // initData reads resources through mContext, so it must come after mContext is assigned.
        initData();

        View view  = LayoutInflater.from(context)
                .inflate(R.layout.push_bill_filter_dialog, null);

        this.mRecyclerView = view.findViewById(R.id.push_bill_type_list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));

        addContentView(view);

        // 设置气泡布局
        BubbleLayout bl = new BubbleLayout(context);
        bl.setBubbleColor(mContext.getResources().getColor(R.color.color_00B6FF));
        bl.setLookWidth((int) context.getResources()
                .getDimension(R.dimen.margin_10_dp));
        bl.setLookLength((int) context.getResources()
                .getDimension(R.dimen.margin_8_dp));

        setBubbleLayout(bl);

        // initView binds the adapter to mRecyclerView, so it must run after the view lookup that
        // assigns it.
        initView();

    }

    /**
     * This callback type is separate from com.calnoren.saas.base.OnItemOnClickListener and receives
     * the chosen type entry instead of an item and position.
     */
    public interface OnItemOnClickListener {
        /**
         * 点击事件
         */
        void onItemClick(PushBillTypeData typeItem);
    }

    public void setItemOnClickListener(OnItemOnClickListener frameItemClickListener)
    {
        this.mItemOnClickListener = frameItemClickListener;
    }

    private void initView() {
        mPushBillTypeAdapter = new PushBillTypeAdapter(mContext);
        mPushBillTypeAdapter.setData(mPushBillTypeList);
        // The handler updates the chosen flags on the mPushBillTypeList entries and then asks the
        // adapter to redraw.
        mPushBillTypeAdapter.setOnItemClickListener(new PushBillTypeAdapter.onItemClickListener() {
            @Override
            public void onItemClick(PushBillTypeData item) {
                if(item == null)
                {
                    return;
                }

                // Tapping the chosen entry returns early, with no callback and no dismiss, so the
                // dialog stays open.
                if(item.isChoosed())
                {
                    return;
                }

                // Entries are matched by type name, not by identity. For example, tapping the
                // promotion entry clears the flags on the other three entries.
                for (PushBillTypeData itemData :
                        mPushBillTypeList) {
                    if(!itemData.getTypeName().equals(item.getTypeName()))
                    {
                        itemData.setChoosed(false);
                    }
                }

                item.setChoosed(true);

                // The listener runs after the flag is set, so the item it gets already reports
                // itself as chosen.
                if(mItemOnClickListener != null)
                {
                    mItemOnClickListener.onItemClick(item);
                }

                mPushBillTypeAdapter.notifyDataSetChanged();
                // The dialog closes only after the listener has run and the list has been
                // refreshed.
                dismiss();
            }
        });

        mRecyclerView.setAdapter(mPushBillTypeAdapter);
    }

    private void initData() {

        PushBillTypeData typeItem = new PushBillTypeData();

        // Each entry has a full type name, a short name and a key. The key is what gets compared
        // with defaultItem.
        typeItem.setTypeName(mContext.getResources().getString(R.string.recommend));
        typeItem.setShortName(mContext.getResources().getString(R.string.recommend_push));
        typeItem.setTypeKey(PushBill.PushBillType.TYPE_AUTO.getValue());
        // The same check is repeated for each of the four entries, so at most those whose keys
        // equal defaultItem start chosen.
        if(mDefaultChooseType == PushBill.PushBillType.TYPE_AUTO.getValue())
        {
            typeItem.setChoosed(true);
        }
        mPushBillTypeList.add(typeItem);

        PushBillTypeData typeItem1 = new PushBillTypeData();

        typeItem1.setTypeName(mContext.getResources().getString(R.string.promotion));
        typeItem1.setShortName(mContext.getResources().getString(R.string.pomotion_push));
        typeItem1.setTypeKey(PushBill.PushBillType.TYPE_MOULD.getValue());
        if(mDefaultChooseType == PushBill.PushBillType.TYPE_MOULD.getValue())
        {
            typeItem1.setChoosed(true);
        }
        mPushBillTypeList.add(typeItem1);

        PushBillTypeData typeItem2 = new PushBillTypeData();

        typeItem2.setTypeName(mContext.getResources().getString(R.string.push_direct));
        typeItem2.setShortName(mContext.getResources().getString(R.string.direct_push));
        typeItem2.setTypeKey(PushBill.PushBillType.TYPE_HISTORY.getValue());
        if(mDefaultChooseType == PushBill.PushBillType.TYPE_HISTORY.getValue())
        {
            typeItem2.setChoosed(true);
        }
        mPushBillTypeList.add(typeItem2);

        PushBillTypeData typeItem3 = new PushBillTypeData();

        typeItem3.setTypeName(mContext.getResources().getString(R.string.push_order));
        typeItem3.setShortName(mContext.getResources().getString(R.string.preorder_push));
        typeItem3.setTypeKey(PushBill.PushBillType.TYPE_ORDER.getValue());
        if(mDefaultChooseType == PushBill.PushBillType.TYPE_ORDER.getValue())
        {
            typeItem3.setChoosed(true);
        }
        mPushBillTypeList.add(typeItem3);
    }
}
