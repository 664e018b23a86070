package com.calnoren.saas.mvp.home;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.commons.okhttp.MsgAbstractResult;
import com.calnoren.saas.mvp.message.MsgNewsFragment;
import com.calnoren.saas.mvp.message.MsgNotificationFragment;
import com.calnoren.saas.mvp.message.MsgSettingActivity;
import com.calnoren.saas.mvp.message.MsgTodoFragment;
import com.calnoren.saas.pojo.server.MsgUnreadCountItem;
import com.calnoren.saas.ui.base.BaseMsgFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 消息中心：消息通知、待办事项、新闻三个页签，右上角进入消息设置。
 * 各频道的未读数保存在 mUnreadCountItems（页签 fragment 共用同一个 list）
 */
public class MessageActivity extends BaseActivity {
    private static final String TAG = "MessageActivity";

    /**
     * 各频道未读数；fragment 持有同一引用，所以只原地更新
     */
    public final List<MsgUnreadCountItem> mUnreadCountItems = new ArrayList<>();

    private final Fragment[] mFragments = {new MsgNotificationFragment(), new MsgTodoFragment(), new MsgNewsFragment()};
    private final int[] mTitles = {R.string.msg_tab_notification_p10, R.string.msg_tab_todo_p10, R.string.msg_tab_news_p10};
    /**
     * 频道列表在第一次拿到未读数后加载一次，之后只刷新未读数
     */
    private boolean mItemsLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.msg_center_p10));
        setContentView(R.layout.activity_message_p10);
        super.onCreate(savedInstanceState);
        setNavTitle(R.string.msg_center_p10);
        backUp.setOnClickListener(v -> finishThis());
        rightBtn.setText(R.string.msg_setting);
        rightBtn.setOnClickListener(v -> startActivity(new Intent(this, MsgSettingActivity.class)));

        ViewPager viewPager = findViewById(R.id.vp_message);
        viewPager.setOffscreenPageLimit(mFragments.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(mTitles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tab_message)).setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMessageTotalCount();
    }

    /**
     * 拉取各频道的未读数，更新到频道列表（第一次时加载频道列表）
     */
    public void getMessageTotalCount() {
        HttpUtils.msgPost("api/message/unreadcount", null, new MsgAbstractResult(this) {
            @Override
            public void onResponse(final String result) {
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(() -> {
                    List<MsgUnreadCountItem> items = null;
                    try {
                        JSONObject res = new JSONObject(result);
                        if (res.getInt("code") == 0) {
                            items = new Gson().fromJson(res.getString("obj"), new TypeToken<List<MsgUnreadCountItem>>() {
                            }.getType());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    }
                    if (items != null) {
                        mUnreadCountItems.clear();
                        mUnreadCountItems.addAll(items);
                    }
                    updateUnreadCount();
                });
            }

            @Override
            public void onFailure(Call call, Exception e) {
                Log.e(TAG, "getMessageTotalCount fail" + (e != null ? e.getMessage() : ""));
            }
        });
    }

    private void updateUnreadCount() {
        int total = 0;
        for (MsgUnreadCountItem item : mUnreadCountItems) {
            total += item.getMsgCount();
        }
        setNavTitle(total > 0 ? getString(R.string.msg_center_count_p10, total) : getString(R.string.msg_center_p10));

        boolean loaded = false;
        for (Fragment fragment : mFragments) {
            if (fragment instanceof BaseMsgFragment && fragment.isAdded()) {
                if (mItemsLoaded) {
                    ((BaseMsgFragment) fragment).updateData();
                } else {
                    ((BaseMsgFragment) fragment).getAllItems(false);
                }
                loaded = true;
            }
        }
        if (loaded) {
            mItemsLoaded = true;
        }
    }
}
