/*
 * Shows a list of warning alerts in one of two modes, chosen by the channel id intent extra.
 * Without that extra, rows come from the local WarningAlertDao: a page is shown at once, then the
 * server is asked for messages since the stored sync time, the messages are saved, and the list is
 * reloaded from page one. With the extra, rows are fetched page by page from the category message
 * API and converted into WarningAlert objects, and the first page also marks the category read. In
 * both modes the shared page counter and dataList grow as older pages are pulled in from the top.
 * Tapping a row opens a detail screen chosen by its alarm type.
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.WarningAlertAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.commons.okhttp.MsgAbstractResult;
import com.calnoren.saas.dao.WarningAlertDao;
import com.calnoren.saas.pojo.server.MessageDetailItem;
import com.calnoren.saas.pojo.server.WarningAlert;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarningAlertActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {

    private static final String TAG = "WarningAlertActivity";
    /**
     * Intent extra key for the message category; when it is absent, the default -1 selects the
     * local database mode.
     */
    public static final String CHANNEL_ID = "channel_id";
    @BindView(R.id.navbar_back_btn)
    View backUp;
    @BindView(R.id.listView)
    ListView listView;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private WarningAlertAdaptor adapter;
    private SwipyRefreshLayout swipyrefreshlayout;
    private List<WarningAlert> dataList;
    /**
     * Holds the server's lasttime string from the last successful sync, which is sent back as
     * lastTime on the next sync.
     */
    public static final String LAST_SYNC_TIME_WARNINGALERT = "last_sync_time_warningalert";         // 预警消息同步时间
    /**
     * Negative because getDate adds it to today's date, which gives a moment 30 days back.
     */
    private static final int DAYS = -30;                        // 加载数据天数
    /**
     * Rows per page for both the local DAO query and the remote listbycategory request.
     */
    static final int PAGE_SIZE = 10;

    /**
     * One-based number of the next page to load, shared by both modes; only firstLoad resets it,
     * and it grows after each local page load or remote response.
     */
    private int page = 1;
    /**
     * Category id from the intent, or -1 when absent; toWarningAlerts also uses it to pick each
     * row's alarm type.
     */
    int channelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_notice));
        setContentView(R.layout.activity_warningalert);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {

        setNavTitle(R.string.text_notice);
        backUp = findViewById(R.id.navbar_back_btn);
        backUp.setVisibility(View.VISIBLE);
        swipyrefreshlayout = findViewById(R.id.swipyrefreshlayout);
        swipyrefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipyrefreshlayout.setOnRefreshListener(this);
        dataList = new ArrayList<>();
        adapter = new WarningAlertAdaptor(this, dataList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WarningAlert alert = dataList.get(position);
                // Only alarm types 2 and 3 have a detail screen, so taps on other rows do nothing;
                // position indexes dataList directly because this list has no header view.
                if (alert.getAlarmType() == 2) {
                    Intent intent = new Intent(WarningAlertActivity.this,
                            WarningAlertDetailActivity.class);
                    // The detail screen reads this id as the msgid for its request and shows the
                    // title in its nav bar.
                    intent.putExtra("id", String.valueOf(alert.getUuid()));
                    intent.putExtra("title", alert.getTitle());
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (alert.getAlarmType() == 3) {
                    Intent intent = new Intent(WarningAlertActivity.this,
                            RfmAlarmDetailActivity.class);
                    intent.putExtra("id", String.valueOf(alert.getUuid()));
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        listView.setAdapter(adapter);

        channelId = getIntent().getIntExtra(CHANNEL_ID, -1);
        if (channelId != -1) {
            getAllWarnings(false);
        } else {
            getWarningAlertData();
        }

    }

    @OnClick(R.id.navbar_back_btn)
    public void backup() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction) {
        // Loading waits two seconds and then runs on the UI thread; only a pull from the top loads
        // the next older page, using the mode fixed by channelId.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (direction == SwipyRefreshLayoutDirection.TOP) {
                            if (channelId != -1) {
                                getAllWarnings(true);
                            } else {
                                loadLocalData();
                            }
                        }

                    }
                });
            }
        }, 2000);
    }

    private WarningAlertDao getWarningAlertDao() {
        return DaoSessionUtil.getDaoSession().getWarningAlertDao();
    }

    /**
     * Local rows are shown first so the screen fills even without network; the sync afterwards
     * fetches only messages since lastTime.
     */
    private void getWarningAlertData() {
        // 第一次先取本地数据
        loadLocalData();
        if (!Utils.checkNetWork(this)) {
            return;
        }
        Map<String, String> map = new TreeMap<>();
        String lastTime = getDate();
        // A stored sync time wins; on the first run the fallback is the timestamp 30 days before
        // now, in yyyy-MM-dd HH:mm:ss form.
        map.put("lastTime", SharedPreferenceUtil.getString(this, LAST_SYNC_TIME_WARNINGALERT,
                lastTime));
        HttpUtils.post(Api.ACTION.GETALARMMESSAGE, map, new AbstractResult(this) {

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onResponse(ResultRsp result) {
                if (result == null) {
                    return;
                }

                if (result.isResult()) {
                    try {
                        JSONObject jsonObject = (JSONObject) result.getRetData();
                        // lasttime is saved only after insertData returns, so a failed insert
                        // leaves the old sync time and the next sync asks for the same window
                        // again.
                        String lastTime = jsonObject.getString("lasttime");
                        insertData(jsonObject);
                        SharedPreferenceUtil.putString(WarningAlertActivity.this,
                                LAST_SYNC_TIME_WARNINGALERT, lastTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "error = " + e.getMessage());
                    }
                }

            }


        });
    }

    /**
     * Formats now minus 30 days with sdf, giving the default start of the first sync.
     */
    private String getDate() {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, DAYS);
        Date date = calendar.getTime();

        return sdf.format(date);
    }

    /**
     * 插入本地数据库
     */
    private void insertData(JSONObject data) throws Exception {

        // getJSONArray throws when msgList is missing, which ends the sync in the caller's catch
        // without saving lasttime.
        JSONArray msgList = data.getJSONArray("msgList");
        if (msgList != null && msgList.length() > 0) {
            List<WarningAlert> msgs = new ArrayList<>();
            for (int i = 0; i < msgList.length(); i++) {
                JSONObject msg = msgList.getJSONObject(i);
                WarningAlert warningAlert = new WarningAlert();
                warningAlert.toObject(msg);
                // The rec date of each synced row comes from the current time, through
                // Utils.parseDate with the same pattern as sdf, and not from the message.
                warningAlert.setRecDate(Utils.parseDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                msgs.add(warningAlert);
            }
            try {
                // insertOrReplaceInTx writes the whole batch in one transaction and replaces rows
                // with the same key, so repeated syncs do not duplicate them; a failure here is
                // only logged and the list still reloads.
                getWarningAlertDao().insertOrReplaceInTx(msgs);
            } catch (Exception e) {
                Log.e(TAG, "error = " + e.getMessage());
            }
            // Only reached for a non-empty batch, so an empty sync leaves the shown list as it is.
            firstLoad();
        }

    }

    private void firstLoad() {
        // Resetting page to 1 makes loadLocalData clear the list and start over, which drops the
        // older pages already pulled in.
        page = 1;
        dataList.clear();
        loadLocalData();
    }

    /**
     * 加载本地数据
     */
    private void loadLocalData() {
        if (page == 1) {
            dataList.clear();
        }
        // Ceiling division: 25 rows give (25 + 9) / 10 = 3 pages. An empty table gives 0 pages, so
        // page 1 already exceeds it and only the spinner is stopped.
        int pages = (int) (getWarningAlertDao().count() + PAGE_SIZE - 1) / PAGE_SIZE;
        if (page > pages) {
            swipyrefreshlayout.setRefreshing(false);
            return;
        }
        List<WarningAlert> datas = getWarningAlertDao().loadList(page, PAGE_SIZE);
        // Each page is reversed and inserted at the front, so an older page pulled from the top
        // lands above the rows already shown, in the reverse of loadList's order.
        Collections.reverse(datas);
        dataList.addAll(0, datas);
        adapter.notifyDataSetChanged();
        swipyrefreshlayout.setRefreshing(false);
        if (page == 1) {
            // The first page scrolls to its last row; later pages are inserted above it.
            listView.setSelection(listView.getCount());
        }
        page++;
    }

    /**
     * isRefreshing tells whether a pull-to-refresh spinner must be stopped when the request ends;
     * the initial call from initView passes false.
     */
    private void getAllWarnings(final boolean isRefreshing) {
        Map<String, Object> map = new TreeMap<>();
        map.put("categoryId", channelId);
        map.put("page", page);
        map.put("limit", PAGE_SIZE);
        HttpUtils.msgPost("api/message/listbycategory", map, new MsgAbstractResult(getBaseContext
                ()) {

            @Override
            public void onResponse(final String result) {
                // The work moves to the UI thread because it changes dataList, the adapter and the
                // list view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject msgResult = new JSONObject(result);
                            int msgCode = msgResult.getInt("code");
                            // Code 0 marks success, and obj holds a JSON array of messages that
                            // Gson parses.
                            if (msgCode == 0) {
                                Gson gson = new Gson();
                                List<MessageDetailItem> datas = gson.fromJson(msgResult.getString("obj"), new TypeToken<List<MessageDetailItem>>() {
                                }.getType());
                                dataList.addAll(0, toWarningAlerts(datas));
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            Log.e(TAG, "error = " + e.getMessage());
                        } finally {
                            // The finally block runs even when code is not 0 or parsing fails, so
                            // page advances on every response; only the first response marks the
                            // category read and scrolls to the bottom.
                            if (page == 1) {
                                setAllRead();
                                listView.setSelection(listView.getCount());
                            }
                            page++;
                            if (isRefreshing) {
                                swipyrefreshlayout.setRefreshing(false);
                            }
                        }

                    }
                });
            }

            @Override
            public void onFailure(Call call, Exception e) {
                if (isRefreshing) {
                    swipyrefreshlayout.setRefreshing(false);
                }
            }
        });

    }

    /**
     * Sends a request that marks every message of the category read; the result is not used and
     * failures are ignored.
     */
    private void setAllRead() {
        Map<String, Object> map = new TreeMap<>();
        map.put("categoryId", channelId);
        HttpUtils.msgPost("api/message/markcategoryread", map, new MsgAbstractResult
                (getBaseContext()) {

            @Override
            public void onResponse(String Result) {
                super.onResponse(Result);
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    /**
     * Returns an empty list for null or empty input; otherwise builds one row per message with
     * only the fields the list and the click handler read.
     */
    private List<WarningAlert> toWarningAlerts(List<MessageDetailItem> msgs) {

        List<WarningAlert> warningAlerts = new ArrayList<>();
        if (msgs == null || msgs.size() == 0) {
            return warningAlerts;
        }

        for (MessageDetailItem messageDetailItem : msgs) {
            WarningAlert warningAlert = new WarningAlert();

            // Category 8 maps to alarm type 2 (WarningAlertDetailActivity) and category 10 to type
            // 3 (RfmAlarmDetailActivity); this code sets no alarm type for any other category.
            if (channelId == 8) {
                warningAlert.setAlarmType(2);
            } else if (channelId == 10) {
                warningAlert.setAlarmType(3);
            }
            warningAlert.setTitle(messageDetailItem.getTitle());
            warningAlert.setContent(messageDetailItem.getLongTxt());
            warningAlert.setRecDate(messageDetailItem.getCreateTime());
            warningAlert.setCurDate(messageDetailItem.getCreateTime());
            try {
                if (messageDetailItem.getExtendData() != null) {
                    // extendData is a JSON string whose msgid becomes the uuid passed to the
                    // detail screen; when it is null or has no msgid, the row is still added, just
                    // without a uuid.
                    JSONObject extendData = new JSONObject(messageDetailItem.getExtendData());
                    warningAlert.setUuid(extendData.getString("msgid"));
                }
            } catch (JSONException e) {
                Log.e(TAG, "error = " + e.getMessage());
            } finally {
                warningAlerts.add(warningAlert);
            }

        }
        // Reversed so that, once prepended at index 0, the rows appear in the reverse of the
        // server's order.
        Collections.reverse(warningAlerts);

        return warningAlerts;
    }
}
