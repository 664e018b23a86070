package com.calnoren.saas.ui.base;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.adaptor.MessageListAdapter;
import com.calnoren.saas.base.BaseFragment;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.commons.okhttp.MsgAbstractResult;
import com.calnoren.saas.mvp.home.MessageActivity;
import com.calnoren.saas.pojo.server.MessageAllSettingItem;
import com.calnoren.saas.pojo.server.MessageSettingItem;
import com.calnoren.saas.pojo.server.MsgUnreadCountItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for message-list fragments; subclasses supply the refresh indicator and empty hint, and the
 * host activity must be a MessageActivity because initData and refreshTotalMessageCount cast to
 * it.
 */
public abstract class BaseMsgFragment extends BaseFragment {

    private static final String TAG = "BaseMsgFragment";

    protected static final int TO_DO_MSG_ID = 1;
    protected static final int NOTIFICATION_ID = 2;

    protected List<MessageSettingItem> mData;

    protected int mType = -1;

    protected List<MsgUnreadCountItem> mUnreadCountItems;

    protected MessageListAdapter mAdapter;

    protected void initData() {
        if (mData == null) {
            mData = new ArrayList<>();
        }

        // Shares the activity's unread list by reference, so later changes to that list show up
        // here without a copy.
        mUnreadCountItems = ((MessageActivity) mContext).mUnreadCountItems;
    }

    /**
     * Merges unread counts into the items by id, sorts them, then hands the same list to the
     * adapter; a null or empty list skips merging and sorting but is still stored.
     */
    public void setData(List<MessageSettingItem> data) {
        if (data != null && data.size() > 0) {
            for (MessageSettingItem dataItem : data) {
                if (mUnreadCountItems == null || mUnreadCountItems.size() <= 0) {
                    if (dataItem != null) {
                        dataItem.setUnreadCount(0);
                    }
                } else {
                    // Every non-matching entry before the match resets the count to 0, so the
                    // count stays only because of the break on a match; an item with no match ends
                    // at 0.
                    for (MsgUnreadCountItem item : mUnreadCountItems) {
                        if (item != null && dataItem != null && item.getId() == dataItem.getId()) {
                            dataItem.setUnreadCount(item.getMsgCount());
                            dataItem.setLastMessage(item.getLastMessage());
                            dataItem.setLastMessageSendTime(item.getLastMessageSendTime());
                            break;
                        } else {
                            if (dataItem != null) dataItem.setUnreadCount(0);
                        }
                    }
                }
            }

            // Reversing the natural order gives a descending list, so the largest element by
            // MessageSettingItem's compareTo comes first.
            Collections.sort(data);
            Collections.reverse(data);
        }

        mData = data;
        if (mAdapter != null) {
            mAdapter.setData(data);
            mAdapter.notifyDataSetChanged();
        }
        updateHint();
    }

    /**
     * Like setData but works on mData in place and never zeroes counts, so items missing from the
     * unread list keep their old values. Unlike setData it does not skip null entries.
     */
    public void updateData() {
        if (mData != null && mData.size() > 0) {
            for (MessageSettingItem dataItem : mData) {
                if (mUnreadCountItems != null && mUnreadCountItems.size() > 0) {
                    for (MsgUnreadCountItem item : mUnreadCountItems) {
                        if (item.getId() == dataItem.getId()) {
                            dataItem.setUnreadCount(item.getMsgCount());

                            dataItem.setLastMessage(item.getLastMessage());
                            dataItem.setLastMessageSendTime(item.getLastMessageSendTime());
                        }
                    }
                }
            }

            Collections.sort(mData);
            Collections.reverse(mData);
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        // Always ends a pull-to-refresh, even when nothing changed.
        setRefreshing(false);
        updateHint();
    }

    /**
     * Loads all subscription categories and keeps only the one whose id equals mType; with mType
     * still -1 no category matches and the data stays unchanged. Pass true when a pull-to-refresh
     * already shows progress, so no dialog is opened.
     */
    public void getAllItems(final boolean refreshing) {
        if (!refreshing) {
            showProgressDialog();
        }
        HttpUtils.msgPost("api/consumer/listsubscribecategory", null, new MsgAbstractResult(getContext()) {
            @Override
            public void onResponse(final String result) {
                // The response can arrive after the activity is closing; touching the UI then is
                // skipped.
                if(null == mContext || mContext.isFinishing()) {
                    return;
                }
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (refreshing) {
                                setRefreshing(false);
                            }

                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<MessageAllSettingItem>>() {
                                }.getType();
                                List<MessageAllSettingItem> list = gson.fromJson(jsonObject.getString("obj"), type);
                                if (list != null && list.size() > 0) {
                                    for (MessageAllSettingItem item : list) {
                                        if (item.getId() == mType) {
                                            // The sort and reverse here repeat inside setData,
                                            // which sorts again; an empty or null category list
                                            // becomes an empty list so the hint still updates.
                                            mData = item.getCategoryList();

                                            if (mData != null && mData.size() > 0) {
                                                Collections.sort(mData);
                                                Collections.reverse(mData);
                                                setData(mData);
                                            } else {
                                                mData = new ArrayList<>();
                                                setData(mData);
                                            }
                                        }
                                    }
                                }
                            } else {
                                showToast(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "error = " + e.getMessage());
                        } finally {
                            // Runs on success, server error and parse error alike, so the refresh
                            // indicator or dialog is always cleared.
                            if (refreshing) {
                                setRefreshing(false);
                            } else {
                                dismissProgressDialog();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, Exception e) {
                if(null == mContext || mContext.isFinishing()) {
                    return;
                }
                // On network failure only the refresh indicator is cleared; a progress dialog
                // opened when refreshing is false stays up.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshing) {
                            setRefreshing(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Re-merges the adapter's current items against the new counts; nothing happens before the
     * adapter exists.
     */
    public void setUnreadCountItems(List<MsgUnreadCountItem> items) {
        mUnreadCountItems = items;
        if (mAdapter != null) {
            setData(mAdapter.getData());
        }
    }


    protected void refreshTotalMessageCount(){
        if(null != mContext){
            ((MessageActivity)mContext).getMessageTotalCount();
        }
    }


    /**
     * Marks a category read on the server, then reloads the total count and the list in refresh
     * mode so no progress dialog is shown. Errors here read the "info" field, while getAllItems
     * reads "message".
     */
    protected void setAllRead(int channelId){
        Map<String, Object> addParams = new TreeMap<String, Object>();
        addParams.put("categoryId",channelId);

        HttpUtils.msgPost("api/message/markcategoryread", addParams, new MsgAbstractResult(getContext()) {
            @Override
            public void onResponse(final String result) {

                if(null == mContext || mContext.isFinishing()) {
                    return;
                }
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                refreshTotalMessageCount();
                                getAllItems(true);
                            }else{
                                Toast.makeText(getContext(),jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Log.e(TAG, "error = " + e.getMessage());
                        }

                    }
                });
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    protected abstract void setRefreshing(boolean flag);

    protected abstract void updateHint();
}
