/*
 * Shows the to-do message channels in a list, swapping in an empty-state image and text when there
 * are none. onCreateView sets the type to 1, binds the views, then loads data and builds the
 * adapter, so the list and refresh layout exist before they are used. A tap opens a channel
 * screen, and a long press stores the item so the context menu that follows can mark it read or
 * unsubscribe from it. Unsubscribing posts to the server and, on success, refreshes the total
 * count and reloads the items on the UI thread.
 */
package com.calnoren.saas.mvp.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.calnoren.saas.ui.WarningAlertActivity;
import com.calnoren.saas.ui.base.BaseMsgFragment;
import com.calnoren.saas.view.WrapContentLinearLayoutManager;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgTodoFragment extends BaseMsgFragment implements MessageListAdapter.OnMessageItemClickedListener, SwipyRefreshLayout.OnRefreshListener {

    @BindView(R.id.iv_no_todo)
    ImageView mIvNoTodo;
    @BindView(R.id.tv_no_todo)
    TextView mTvNoTodo;
    @BindView(R.id.rv_msg_todo)
    RecyclerView mRvMsgTodo;

    @BindView(R.id.swipyrefreshlayout)
    SwipyRefreshLayout mSwipyRefreshLayout;

    Unbinder unbinder;


    private static final String TAG = "MsgTodoFragment";


    /**
     * Set by onItemLongClicked before the context menu opens; it stays null until the first long
     * press.
     */
    MessageSettingItem currentLongClickItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mType = 1;
        View view = inflater.inflate(R.layout.layout_msg_todo, container, false);
        // Binding must come before initView, which dereferences the bound views; the returned
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initData();
        initView();
        registerForContextMenu(mRvMsgTodo); //注册长按事件
        return view;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids 2 and 3 are the values switched on in onContextItemSelected; the last argument
        // only sets display order.
        menu.add(Menu.NONE, 2, 1, R.string.msg_mark_read);
        menu.add(Menu.NONE, 3, 2, R.string.msg_cancel_subscribe);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // With no long-pressed item, returning true consumes the selection without acting.
        if (currentLongClickItem == null)
            return true;

        switch (item.getItemId()) {
            case 2:
                setAllRead(currentLongClickItem.getId());
                break;

            case 3:

                unsubscribeChannel(currentLongClickItem.getId());
                break;
        }
        // Both handled cases still return the superclass result rather than true.
        return super.onContextItemSelected(item);
    }


    private void initView() {
        mSwipyRefreshLayout.setColorSchemeResources(R.color.pub_refresh_color);
        mSwipyRefreshLayout.setOnRefreshListener(this);

        mAdapter = new MessageListAdapter(getContext());
        mAdapter.setOnMessageItemClickedListener(this);
        mRvMsgTodo.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        // The adapter receives mData, the same list updateHint checks for emptiness.
        mAdapter.setData(mData);
        mRvMsgTodo.setAdapter(mAdapter);

        updateHint();
    }

    @Override
    public void updateHint() {
        // This is also null after onDestroyView, because unbind nulls the field, so late calls do
        // nothing.
        if (mIvNoTodo == null) {//还未初始化
            return;
        }
        // Null and empty are treated alike: both show the empty-state image and text and hide the
        // list.
        if (mData == null || mData.size() == 0) {
            mIvNoTodo.setVisibility(View.VISIBLE);
            mTvNoTodo.setVisibility(View.VISIBLE);
            mRvMsgTodo.setVisibility(View.GONE);
        } else {
            mIvNoTodo.setVisibility(View.GONE);
            mTvNoTodo.setVisibility(View.GONE);
            mRvMsgTodo.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void setRefreshing(boolean refreshing) {
        // Skips the call once views are unbound, so a call after onDestroyView does nothing.
        if (mSwipyRefreshLayout != null)
            mSwipyRefreshLayout.setRefreshing(refreshing);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calling unbind a second time would throw, so this must run once per onCreateView.
        unbinder.unbind();
    }


    @Override
    public void onItemClicked(MessageSettingItem item) {
        // Channel id 10 goes to WarningAlertActivity with only the id; every other id opens
        // MsgDetailActivity with the id and category name.
        if (item.getId() == 10) { //预警专用跳转
            Intent intent = new Intent(mContext, WarningAlertActivity.class);
            intent.putExtra("channel_id", item.getId());
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, MsgDetailActivity.class);
            intent.putExtra("channel_id", item.getId());
            intent.putExtra("channel_name", item.getCategoryName());
            mContext.startActivity(intent);
        }
    }


    @Override
    public void onItemLongClicked(MessageSettingItem item) {
        this.currentLongClickItem = item;
    }


    /**
     * 取消订阅
     */

    public void unsubscribeChannel(int catagoryId) {
        Map<String, Object> params = new TreeMap<>();
        // The single id is sent under the plural key categoryIds.
        params.put("categoryIds", catagoryId);
        HttpUtils.msgPost("api/consumer/unsubscribecategory", params, new MsgAbstractResult(getContext()) {

            @Override
            public void onResponse(final String result) {//子线程操作
                // Drops the result when the host activity is gone or finishing, since the toast
                // and reload below need it.
                if (MsgTodoFragment.this.mContext == null || MsgTodoFragment.this.mContext.isFinishing()) {
                    return;
                }
                // Moves parsing and UI work to the main thread, because this callback runs off it.
                MsgTodoFragment.this.mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(result);
                            int errorCode = json.getInt("code");
                            // Only code 0 counts as success and leads to a refreshed count and a
                            // reload with true; any other code shows the server's message field.
                            if (errorCode == 0) { //取消订阅成功
                                showToast("已取消订阅");
                                refreshTotalMessageCount();
                                getAllItems(true);
                            } else { //取消订阅失败
                                showToast(json.getString("message"));
                            }
                        } catch (JSONException ex) {
                            // Malformed JSON, or a missing code or message field, ends here with
                            // only a log line and no toast.
                            Log.e(TAG, "error = " + ex.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        // Pull-to-refresh in either direction only refreshes the total count; the direction
        // argument is ignored.
        refreshTotalMessageCount();
    }
}
