/*
 * Shows MessageSettingItem rows in a RecyclerView, sharing mData, mAdapter and the loading calls
 * with BaseMsgFragment through the overridden updateHint and setRefreshing hooks. A tap opens
 * MsgDetailActivity for that row. The context menu registered on the list acts on the item
 * recorded by the last long-click callback, and offers mark-read or unsubscribe. A successful
 * unsubscribe refreshes the total count and reloads the rows. A swipe in either direction only
 * refreshes the total count.
 */
package com.calnoren.saas.mvp.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.MessageListAdapter;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.commons.okhttp.MsgAbstractResult;
import com.calnoren.saas.pojo.server.MessageSettingItem;
import com.calnoren.saas.ui.base.BaseMsgFragment;
import com.calnoren.saas.view.WrapContentLinearLayoutManager;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgNotificationFragment extends BaseMsgFragment implements MessageListAdapter.OnMessageItemClickedListener,
        SwipyRefreshLayout.OnRefreshListener{
    private static final String TAG = "MsgNotificationFragment";

    @BindView(R.id.rv_notifications)
    RecyclerView mRvNotifications;
    @BindView(R.id.swipyrefreshlayout)
    SwipyRefreshLayout mSwipyRefreshLayout;
    @BindView(R.id.iv_no_notification)
    ImageView mIvNoNotification;
    @BindView(R.id.tv_no_notification)
    TextView mTvNoNotification;

    /**
     * Set by onItemLongClicked and read when a menu entry is chosen. It stays null until the first
     * long click, and while it is null menu choices are consumed without action.
     */
    MessageSettingItem currentLongClickItem;


    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mType = 2;
        View view = inflater.inflate(R.layout.layout_msg_notification, container, false);
        unbinder = ButterKnife.bind(this, view);
        // initData runs before initView, so the adapter created there receives mData as initData
        // left it and updateHint reflects that.
        initData();
        initView();
        // The menu is attached to the whole RecyclerView, so onContextItemSelected relies on
        // currentLongClickItem to know which row is meant.
        registerForContextMenu(mRvNotifications);
        return view;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Ids 2 and 3 are the values matched in onContextItemSelected; the order argument puts
        // mark-read above unsubscribe.
        menu.add(0, 2, 1, R.string.msg_mark_read);
        menu.add(0, 3, 2, R.string.msg_cancel_subscribe);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning true consumes the selection when no row has been long-clicked yet.
        if (currentLongClickItem == null) return true;
        switch (item.getItemId()) {
            case 2:
                setAllRead(currentLongClickItem.getId());
                break;
            case 3:
                unsubscribeChannel(currentLongClickItem.getId());
                break;
        }
        return super.onContextItemSelected(item);
    }

    public void unsubscribeChannel(int catagoryId) {
        Map<String, Object> paramsMap = new TreeMap<>();
        // A single id is sent under the key categoryIds, the same request shape MsgSettingActivity
        // uses.
        paramsMap.put("categoryIds", catagoryId);
        HttpUtils.msgPost("api/consumer/unsubscribecategory", paramsMap, new MsgAbstractResult(getContext()) {

            @Override
            public void onResponse(final String result) {
                if(mContext != null && !mContext.isFinishing()){
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject res = new JSONObject(result);
                                int code = res.getInt("code");
                                // Code 0 shows a fixed toast, refreshes the total count and
                                // reloads the rows with getAllItems(true). Any other code shows
                                // the server's message text instead.
                                if (code == 0) {
                                    showToast("已取消订阅");
                                    refreshTotalMessageCount();
                                    //订阅和消息总数同时变化, 保持一致
                                    getAllItems(true);
                                }else {
                                    showToast(res.getString("message"));
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "error = " + e.getMessage());
                            }
                        }
                    });
                }
            }

            // A network failure gives no toast and triggers no reload.
            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    private void initView() {

        mSwipyRefreshLayout.setColorSchemeResources(R.color.pub_refresh_color);
        mSwipyRefreshLayout.setOnRefreshListener(this);

        mAdapter = new MessageListAdapter(getContext());
        mAdapter.setOnMessageItemClickedListener(this);
        mRvNotifications.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));

        mAdapter.setData(mData);
        mRvNotifications.setAdapter(mAdapter);

        updateHint();
    }

    @Override
    protected void updateHint(){
        // Returns once the views are unbound, because unbind nulls them, so late callbacks do
        // nothing. Null or empty mData shows the empty-state image and text and hides the list.
        if (mIvNoNotification == null) return;
        if (mData == null || mData.size() == 0) {
            mIvNoNotification.setVisibility(View.VISIBLE);
            mTvNoNotification.setVisibility(View.VISIBLE);
            mRvNotifications.setVisibility(View.GONE);
        } else {
            mIvNoNotification.setVisibility(View.GONE);
            mTvNoNotification.setVisibility(View.GONE);
            mRvNotifications.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onItemClicked(MessageSettingItem item) {
        // The row's id and category name travel as the channel_id and channel_name extras.
        Intent intent = new Intent(mContext, MsgDetailActivity.class);
        intent.putExtra("channel_id", item.getId());
        intent.putExtra("channel_name", item.getCategoryName());
        mContext.startActivity(intent);
    }

    @Override
    public void onItemLongClicked(MessageSettingItem item) {
        currentLongClickItem = item;
    }

    @Override
    protected void setRefreshing(boolean isRefresh) {
        // Same guard as updateHint, for calls that arrive after onDestroyView.
        if(mSwipyRefreshLayout != null){
            mSwipyRefreshLayout.setRefreshing(isRefresh);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The direction is ignored; both swipes do the same thing.
        refreshTotalMessageCount();
    }


}
