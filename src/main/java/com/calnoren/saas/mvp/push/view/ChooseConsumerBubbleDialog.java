/*
 * Bubble popup shown above its anchor that lists consumers and offers a set-big-consumer button.
 * How a click selects depends on mIsConsumerTab. On the consumer tab a click toggles the item's
 * select flag, allowing several selections; on other tabs a click only sets the flag. This handler
 * never clears other items. The adapter is created once in the constructor, and later list and tab
 * changes are pushed into it through setData and setConsumerTab rather than by rebuilding it.
 */
package com.calnoren.saas.mvp.push.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;
import com.calnoren.saas.R;
import com.calnoren.saas.mvp.push.model.ConsumerForPush;
import com.calnoren.saas.mvp.push.model.SelectBigConsumerAdapter;
import com.calnoren.saas.view.RecycleViewDivider;

import java.util.List;

/**
 * 选择大客户下拉列表
 */
public class ChooseConsumerBubbleDialog extends BubbleDialog {
    private Context mContext;
    private SelectBigConsumerAdapter mPushBillTypeAdapter;
    private List<ConsumerForPush> mConsumerList = null;  //客户列表
    private RecyclerView mRecyclerView;   //选择大客户列表recyclerView
    private OnItemOnClickListener mItemOnClickListener;
    /**
     * Read at click time, so a change made through setConsumerTab affects later clicks without
     * rebuilding anything.
     */
    private boolean mIsConsumerTab;
    private TextView mSetBigConsumerBtn;  //设置大客户按钮

    public interface OnItemOnClickListener{
        void onItemClick(ConsumerForPush data);
        void onSetBigConsumerClick();
    }

    public ChooseConsumerBubbleDialog(Context context, List<ConsumerForPush> consumerList, boolean isConsumerTab) {
        super(context);
        mContext = context;
        mConsumerList = consumerList;
        mIsConsumerTab = isConsumerTab;

        setPosition(Position.TOP);  //泡泡显示在上方

        View view = LayoutInflater.from(context).inflate(R.layout.select_choose_consumer_dialog, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.big_consumer_list);
        mSetBigConsumerBtn = (TextView) view.findViewById(R.id.set_big_consumer);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 1, mContext.getResources().getColor(R.color.line_push), false));
        mRecyclerView.setLayoutManager(mLayoutManager);
        addContentView(view);

        BubbleLayout bubbleLayout = new BubbleLayout(context);
        bubbleLayout.setLookWidth((int)context.getResources().getDimension(R.dimen.margin_10_dp));  //跟泡泡有关
        bubbleLayout.setLookLength((int)context.getResources().getDimension(R.dimen.margin_8_dp));  //跟泡泡有关
        setOffsetY(-10);
        setBubbleLayout(bubbleLayout);
        // Needs mRecyclerView and mSetBigConsumerBtn to be set first, because initView wires both.
        initView();
    }

    /**
     * Stores the new list, hands it to the adapter through setData and redraws.
     */
    public void setConsumerList(List<ConsumerForPush> consumerList){
        mConsumerList = consumerList;
        if(mPushBillTypeAdapter != null){
            // The same adapter keeps its click handler and only receives the new data.
            mPushBillTypeAdapter.setData(consumerList);
            mPushBillTypeAdapter.notifyDataSetChanged();
        }
    }

    public void setConsumerTab(boolean isConsumerTab){
        // Both the dialog's click handler and the adapter must see the new mode, so both are
        // updated.
        mIsConsumerTab = isConsumerTab;
        if(mPushBillTypeAdapter != null){
            mPushBillTypeAdapter.setConsumerTab(isConsumerTab);
            mPushBillTypeAdapter.notifyDataSetChanged();
        }
    }

    public void setItemOnClickListener(OnItemOnClickListener listener){
        mItemOnClickListener = listener;
    }

    private void initView(){
        mPushBillTypeAdapter = new SelectBigConsumerAdapter(mContext,mIsConsumerTab);
        mPushBillTypeAdapter.setData(mConsumerList);
        // The button only forwards to the listener and changes no item state.
        mSetBigConsumerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemOnClickListener != null){
                    mItemOnClickListener.onSetBigConsumerClick();
                }
            }
        });

        mPushBillTypeAdapter.setOnItemClickListener(new SelectBigConsumerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(ConsumerForPush data) {
                if(data == null){
                    return;
                }
                // For example, tapping a selected item on the consumer tab clears it, while on
                // another tab the same tap leaves it selected.
                if(mIsConsumerTab){  //客户Tab多选
                    if(data.isSelect()){
                        data.setSelect(false);
                    }else {
                        data.setSelect(true);
                    }
                } else {   //非客户Tab单选
                    // Clearing the previously chosen item, if needed, is left to the listener.
                    data.setSelect(true);
                }

                // The listener runs after the flag changes, so it sees the item's new state.
                if(mItemOnClickListener != null){
                    mItemOnClickListener.onItemClick(data);
                }

                // Redrawing after the listener shows any changes it made to other items.
                mPushBillTypeAdapter.notifyDataSetChanged();
            }
        });

        mRecyclerView.setAdapter(mPushBillTypeAdapter);
    }

    /**
     * Lets callers redraw after changing ConsumerForPush items from outside, for example after
     * resetting selections.
     */
    public void notifyDateChange(){
        if(mPushBillTypeAdapter != null){
            mPushBillTypeAdapter.notifyDataSetChanged();
        }
    }
}
