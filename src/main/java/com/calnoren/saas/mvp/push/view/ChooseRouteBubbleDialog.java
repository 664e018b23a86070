/*
 * Bubble popup shown above its anchor that lists routes for multi-select. It reuses the area
 * dialog's layout and list id. Each click toggles the route's select flag, redraws the list and
 * then tells the caller's listener. Replacing the list builds a new SelectRouteForPushAdapter
 * through initView, as the constructor does.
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
import com.calnoren.saas.mvp.push.model.ChooseRouteForPush;
import com.calnoren.saas.mvp.push.model.SelectRouteForPushAdapter;
import com.calnoren.saas.view.RecycleViewDivider;

import java.util.List;

/**
 * 选择线路下列列表
 */
public class ChooseRouteBubbleDialog extends BubbleDialog {
    private Context mContext;
    private SelectRouteForPushAdapter mPushAreaAdapter;
    /**
     * Route objects are shared with the adapter, and their select flags are changed in place by
     * clicks.
     */
    private List<ChooseRouteForPush> mChooseRouteForPushList = null;
    private RecyclerView mRecyclerView;   //选择线路列表recyclerView
    private OnItemOnClickListener mItemOnClickListener;

    public interface OnItemOnClickListener{
        void onItemClick(ChooseRouteForPush data);
    }

    public ChooseRouteBubbleDialog(Context context, List<ChooseRouteForPush> chooseRouteForPushList) {
        super(context);
        mContext = context;
        mChooseRouteForPushList = chooseRouteForPushList;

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
        // Must follow the lookup of mRecyclerView, because initView attaches the adapter to it.
        initView();
    }

    /**
     * Stores the new list and rebuilds the adapter from it.
     */
    public void setRouteList(List<ChooseRouteForPush> chooseRouteForPushList){
        mChooseRouteForPushList = chooseRouteForPushList;
        // The constructor always creates an adapter, so after construction every call rebuilds it.
        // Attaching the new adapter redraws the list without a separate notify.
        if(mPushAreaAdapter != null){
            initView();
        }
    }

    public void setItemOnClickListener(OnItemOnClickListener listener){
        mItemOnClickListener = listener;
    }

    private void initView(){
        mPushAreaAdapter = new SelectRouteForPushAdapter(mContext,mChooseRouteForPushList);
        mPushAreaAdapter.setOnItemClickListener(new SelectRouteForPushAdapter.onItemClickListener() {
            @Override
            public void onItemClick(ChooseRouteForPush data) {
                if(data == null){
                    return;
                }
                // For example, an unselected route becomes selected on the first tap and
                // unselected again on the second.
                if(data.isSelect()){
                    data.setSelect(false);
                }else {
                    data.setSelect(true);
                }

                // The redraw happens before the listener runs, so changes the listener makes to
                // other routes appear only on the next redraw.
                mPushAreaAdapter.notifyDataSetChanged();

                if(mItemOnClickListener != null){
                    mItemOnClickListener.onItemClick(data);
                }
            }
        });
        mRecyclerView.setAdapter(mPushAreaAdapter);
    }
}
