package com.calnoren.saas.mvp.message;

import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.MessageSettingAdapter;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.commons.okhttp.MsgAbstractResult;
import com.calnoren.saas.pojo.server.MessageAllSettingItem;
import com.calnoren.saas.pojo.server.MessageSettingItem;
import com.calnoren.saas.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgSettingActivity extends BaseActivity implements View.OnClickListener,
        MessageSettingAdapter.OnSwitchStateChangedListener{
    private static final String TAG = "MsgSettingActivity";

    @BindView(R.id.rv_msg_setting_notification)
    RecyclerView mRvMsgSettingNotification;
    @BindView(R.id.rv_msg_setting_todo)
    RecyclerView mRvMsgSettingTodo;
    @BindView(R.id.nested_scrollView)
    NestedScrollView mNestedScrollView;

    /**
     * Both adapters report to this activity as the same switch listener. onStateChanged uses only
     * the item's id, so it does not need to know which list the change came from.
     */
    MessageSettingAdapter mNotiAdapter, mTodoAdapter;
    List<MessageSettingItem> notificationSettings, todoSettings;

    /**
     * A single Gson instance is reused to parse the category response.
     */
    Gson mGson = new Gson();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 友盟自定义事件分析统计
        setmNameForMobclickAgent(getString(R.string.msg_setting));
        // The content view and the bindings are in place before super.onCreate and setNavTitle
        // run.
        setContentView(R.layout.activity_msg_setting);
        ButterKnife.bind(MsgSettingActivity.this);
        super.onCreate(savedInstanceState);
        setNavTitle(R.string.msg_setting);

        // initView runs before initData, so setData first receives null lists. The response in
        // getAllSettingItems later hands over the created and filled lists.
        initView();
        initData();
    }

    private void initData() {
        notificationSettings = new ArrayList<>();
        todoSettings = new ArrayList<>();

        getAllSettingItems();
    }

    private void initView() {
        backUp = findViewById(R.id.navbar_back_btn);
        backUp.setVisibility(View.VISIBLE);
        backUp.setOnClickListener(this);

        mNestedScrollView.setNestedScrollingEnabled(false);

        mNotiAdapter = new MessageSettingAdapter(this);
        mNotiAdapter.setOnSwitchStateChangedListener(this);
        mRvMsgSettingNotification.setAdapter(mNotiAdapter);
        mRvMsgSettingNotification.setLayoutManager(new WrapContentLinearLayoutManager(MsgSettingActivity.this));
        mNotiAdapter.setData(notificationSettings);

        mTodoAdapter = new MessageSettingAdapter(this);
        mTodoAdapter.setOnSwitchStateChangedListener(this);
        mRvMsgSettingTodo.setAdapter(mTodoAdapter);
        mRvMsgSettingTodo.setLayoutManager(new WrapContentLinearLayoutManager(MsgSettingActivity.this));
        mTodoAdapter.setData(todoSettings);
    }

    @Override
    public void onClick(View view) {
        // Only the back button acts: it finishes the activity with the push-right slide
        // animations.
        switch (view.getId()) {
            case R.id.navbar_back_btn: {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onStateChanged(MessageSettingItem item, boolean isOn) {
        // Switching off unsubscribes and switching on subscribes; both use only the item's id.
        if (!isOn) {//取消订阅
            unsubscribeChannel(item.getId());
        } else { //订阅
            subscribeChannel(item.getId());
        }
    }

    //获取所有频道的设置项
    private void getAllSettingItems() {
        // The request carries an empty parameter map.
        Map<String, Object> paramsMap = new TreeMap<>();
        HttpUtils.msgPost("api/consumer/listcategory", paramsMap, new MsgAbstractResult(getBaseContext()){

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onResponse(final String result) {
                MsgSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject res = new JSONObject(result);
                            int code = res.getInt("code");
                            if (code == 0) {
                                List<MessageAllSettingItem> categories = mGson.fromJson(res.getString("obj"),
                                        new TypeToken<List<MessageAllSettingItem>>() {
                                        }.getType());

                                if (categories != null && categories.size() > 0) {
                                    for (MessageAllSettingItem msg : categories) {
                                        if (msg.getId() == 1) { //消息通知
                                            notificationSettings.clear();
                                            if (msg.getCategoryList()!=null){
                                                notificationSettings.addAll(msg.getCategoryList());
                                            }
                                            // This passes the same list object again, now created
                                            // and filled, before notifying the adapter.
                                            mNotiAdapter.setData(notificationSettings);
                                            mNotiAdapter.notifyDataSetChanged();
                                        }
                                        if (msg.getId() == 2) { //代办事项
                                            todoSettings.clear();
                                            if (msg.getCategoryList()!=null){
                                                todoSettings.addAll(msg.getCategoryList());
                                            }
                                            mTodoAdapter.setData(todoSettings);
                                            mTodoAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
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

    //订阅
    public void subscribeChannel(int catagoryId) {
        Map<String, Object> paramsMap = new TreeMap<>();
        // The single channel id goes under the key categoryIds.
        paramsMap.put("categoryIds", catagoryId);
        HttpUtils.msgPost("api/consumer/subscribecategory", paramsMap, new MsgAbstractResult(getBaseContext()) {

            @Override
            public void onResponse(final String result) {
                MsgSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject res = new JSONObject(result);
                            int code = res.getInt("code");
                            // Code 0 shows a fixed success toast and any other code shows the
                            // server's message; the local lists are not changed.
                            if (code == 0) {
                                showToast("订阅成功");
                            }else {
                                showToast(res.getString("message"));
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "error = " + e.getMessage());
                        }
                    }
                });
            }

            // A network failure gives the user no feedback.
            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    public void unsubscribeChannel(int catagoryId) {
        Map<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("categoryIds", catagoryId);
        HttpUtils.msgPost("api/consumer/unsubscribecategory", paramsMap, new MsgAbstractResult(getBaseContext()) {

            @Override
            public void onResponse(final String result) {
                MsgSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject res = new JSONObject(result);
                            int code = res.getInt("code");
                            // Same handling as subscribeChannel, with the unsubscribe toast text.
                            if (code == 0) {
                                showToast("已取消订阅");
                            }else {
                                showToast(res.getString("message"));
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "error = " + e.getMessage());
                        }
                    }
                });
            }

            // A network failure gives the user no feedback.
            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

}
