/*
 * Bubble popup shown above its anchor that lists area tree nodes in a vertical RecyclerView with
 * one-pixel dividers. The constructor inflates the layout, shapes the bubble arrow and then calls
 * initView. initView builds a PushAreaAdapter from the current list and routes its item clicks to
 * the caller's listener. Each replacement list gets a new adapter, so the click handling always
 * works on the newest list.
 */
package com.calnoren.saas.mvp.push.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;
import com.calnoren.saas.R;
import com.calnoren.saas.mvp.push.model.AreaTreeNode;
import com.calnoren.saas.mvp.push.model.PushAreaAdapter;
import com.calnoren.saas.view.RecycleViewDivider;

import java.util.List;

/**
 * 选择推送范围下拉列表
 */
public class ChooseAreaBubbleDialog extends BubbleDialog {
    private Context mContext;
    private PushAreaAdapter mPushAreaAdapter;
    private List<AreaTreeNode> mAreaTreeNodeList = null;
    private RecyclerView mRecyclerView;   //选择区域列表recyclerView
    /**
     * Optional. If it is unset, clicks still redraw the list.
     */
    private OnItemOnClickListener mItemOnClickListener;

    public interface OnItemOnClickListener{
        void onItemClick(AreaTreeNode data);
    }

    public ChooseAreaBubbleDialog(Context context, List<AreaTreeNode> areaTreeNodeList) {
        super(context);
        mContext = context;
        mAreaTreeNodeList = areaTreeNodeList;

        setPosition(Position.TOP);  //泡泡显示在上方

        View view = LayoutInflater.from(context).inflate(R.layout.select_choose_area_dialog, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.area_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 1, mContext.getResources().getColor(R.color.line_push), false));
        mRecyclerView.setLayoutManager(mLayoutManager);
        addContentView(view);

        BubbleLayout bubbleLayout = new BubbleLayout(context);
        bubbleLayout.setLookWidth((int)context.getResources().getDimension(R.dimen.margin_10_dp));  //跟泡泡有关
        bubbleLayout.setLookLength((int)context.getResources().getDimension(R.dimen.margin_8_dp));  //跟泡泡有关
        setOffsetY(-10);
        setBubbleLayout(bubbleLayout);
        // Must run after mRecyclerView is found, because initView attaches the adapter to it.
        initView();
    }

    /**
     * Stores the new list, rebuilds the adapter from it and redraws.
     */
    public void setAreaTreeList(List<AreaTreeNode> areaTreeNodeList){
        mAreaTreeNodeList = areaTreeNodeList;
        initView();
        // initView has just attached a new adapter for the new list. This asks it to redraw.
        if(mPushAreaAdapter != null){
            mPushAreaAdapter.notifyDataSetChanged();
        }
    }

    public void setItemOnClickListener(OnItemOnClickListener listener){
        mItemOnClickListener = listener;
    }

    private void initView(){
        mPushAreaAdapter = new PushAreaAdapter(mContext,mAreaTreeNodeList);
        mPushAreaAdapter.setOnItemClickListener(new PushAreaAdapter.onItemClickListener() {
            @Override
            public void onItemClick(AreaTreeNode data) {
                // A null item is ignored entirely: no callback and no redraw.
                if(data == null){
                    return;
                }
                if(mItemOnClickListener != null){
                    mItemOnClickListener.onItemClick(data);
                }
                // The redraw follows the listener call, so any node state the listener changes is
                // shown.
                mPushAreaAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(mPushAreaAdapter);
    }
}
