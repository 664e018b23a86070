/*
 * Shows the messages of category 3 as a paged news list. getMessageList posts the category id,
 * page and page size. Its callback switches to the UI thread, reads the code/obj JSON and turns
 * each MessageDetailItem into a NewsInfo through toNewsInfo. Page 1 replaces the adapter's rows
 * and later pages are appended. The shared page counter advances after each response handled on
 * the UI thread, and a bottom swipe resets it to 1. Loading page 1 also marks the category read,
 * and on success the hosting MessageActivity reloads its total count. Tapping a row opens its url
 * through WorkCheckActivity.
 */
package com.calnoren.saas.mvp.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.NewsInfoAdaptor;
import com.calnoren.saas.base.BaseFragment;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.commons.okhttp.MsgAbstractResult;
import com.calnoren.saas.mvp.home.MessageActivity;
import com.calnoren.saas.mvp.workcheck.WorkCheckActivity;
import com.calnoren.saas.pojo.server.MessageDetailItem;
import com.calnoren.saas.pojo.server.NewsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgNewsFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener{
    private static final String TAG = "MsgNewsFragment";
    private static final int PAGE_SIZE = 10;
    /**
     * Next page to request, starting at 1. It is incremented in getMessageList's finally block
     * even when the code is non-zero or parsing fails, so the following load asks for the page
     * after the last one answered.
     */
    private int page = 1;

    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.swipyrefreshlayout)
    SwipyRefreshLayout mSwipyrefreshlayout;
    @BindView(R.id.iv_no_news)
    ImageView mIvNoNews;
    @BindView(R.id.tv_no_news)
    TextView mTvNoNews;


    private NewsInfoAdaptor adapter;
    /**
     * Holds only the most recently received page after conversion; the accumulated rows live in
     * the adapter.
     */
    private List<NewsInfo> mNewsData;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_msg_news, container, false);
        // Views are bound before initView touches them. initView creates the adapter before
        // initData's first request, whose callback writes into it.
        unbinder = ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, which is why the response callbacks below
        // check mListView and mSwipyrefreshlayout before using them.
        unbinder.unbind();
    }

    private void initView() {
        mSwipyrefreshlayout.setColorSchemeResources(R.color.pub_refresh_color);
        mSwipyrefreshlayout.setOnRefreshListener(this);
        adapter = new NewsInfoAdaptor(getContext());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's accumulated list, so a row from a later page
                // maps to its item in the appended data.
                NewsInfo newsInfo = adapter.getDataList().get(position);

                WorkCheckActivity.openUrl(getContext(), newsInfo.getUrl(), newsInfo.getTitle());
            }
        });
    }

    private void initData() {
        // The first load passes false because no swipe spinner is showing that would need to be
        // stopped.
        getMessageList(false);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A bottom swipe restarts from page 1 so the response replaces the list, while a top swipe
        // keeps the current page so the response is appended. For example, after pages 1 and 2
        // have loaded, page is 3: a top swipe requests page 3 and a bottom swipe requests page 1
        // again.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            page = 1;
            getMessageList(true);
        } else if (direction == SwipyRefreshLayoutDirection.TOP) {
            getMessageList(true);
        }
    }

    /***
     * 加载消息列表
     */
    private void getMessageList(final boolean isRefreshing) {
        // TreeMap keeps the parameters in key order: categoryId, limit, page.
        Map<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("categoryId", 3);
        paramsMap.put("page", page);
        paramsMap.put("limit", PAGE_SIZE);

        HttpUtils.msgPost("api/message/listbycategory", paramsMap, new MsgAbstractResult(getContext()) {
            @Override
            public void onResponse(final String result) {
                // A null body or a finishing host skips the whole update, and page is then not
                // advanced.
                if(result != null && mContext != null && !mContext.isFinishing()){
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject res = new JSONObject(result);
                                int code = res.getInt("code");
                                if (code == 0) {
                                    List<MessageDetailItem> messages = new Gson().fromJson(res.getString("obj"),
                                            new TypeToken<List<MessageDetailItem>>() {
                                            }.getType());

                                    mNewsData = toNewsInfo(messages);
                                    // Page 1 replaces the rows and any later page appends them;
                                    // both paths are followed by notifyDataSetChanged to redraw.
                                    if (page == 1) {
                                        adapter.setDataList(mNewsData);
                                    } else {
                                        adapter.addDataList(mNewsData);
                                    }
                                    adapter.notifyDataSetChanged();
                                    if (page == 1 && mListView != null) {
                                        // Scrolls to the last row of the first page, which is
                                        // index 9 when a full page of 10 arrives.
                                        mListView.smoothScrollToPosition(adapter.getCount() - 1);
                                        //加载第一页时, 将所有新闻消息标为已读
                                        setAllNewsRead();
                                    }
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "error = " + e.getMessage());
                            } finally {
                                // This runs whether the code was 0, non-zero, or parsing threw.
                                // The spinner is stopped only for swipe-started loads, since
                                // initData passes false.
                                page++;
                                if (isRefreshing && mSwipyrefreshlayout != null) {
                                    mSwipyrefreshlayout.setRefreshing(false);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A failure logs and turns a swipe spinner off, and page is not advanced.
                Log.e(TAG, "getMessageList fail" + (e != null ? e.getMessage() : ""));
                if (isRefreshing && mContext != null && !mContext.isFinishing()) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mSwipyrefreshlayout != null) {
                                mSwipyrefreshlayout.setRefreshing(false);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies fields one to one, using createTime for both createTime and updateTime and widening
     * the id to long. Null or empty input returns an empty list, never null.
     */
    public List<NewsInfo> toNewsInfo(List<MessageDetailItem> datas) {
        List<NewsInfo> result = new ArrayList<>();
        if (datas == null || datas.size() <= 0) {
            return result;
        }

        NewsInfo newsInfo;
        for (int i = 0; i < datas.size(); i++) {
            MessageDetailItem msgDetailItem = datas.get(i);
            newsInfo = new NewsInfo();
            newsInfo.setContent(msgDetailItem.getLongTxt());
            newsInfo.setCreateTime(msgDetailItem.getCreateTime());
            newsInfo.setUpdateTime(msgDetailItem.getCreateTime());
            newsInfo.setId((long)msgDetailItem.getId());
            newsInfo.setTitle(msgDetailItem.getTitle());
            newsInfo.setMinImg(msgDetailItem.getCoverPhoto());
            newsInfo.setUrl(msgDetailItem.getUrl());
            // Text over 100 characters is cut to its first 99 plus "...", so a 150-character text
            // becomes 102 characters. Text of 100 characters or fewer, or null, is used as it is.
            if (msgDetailItem.getLongTxt() != null && msgDetailItem.getLongTxt().length() > 100) {
                newsInfo.setShrotContent(msgDetailItem.getLongTxt().substring(0, 99) + "...");
            }else {
                newsInfo.setShrotContent(msgDetailItem.getLongTxt());
            }
            result.add(newsInfo);
        }

        return result;
    }

    /*** 将所有新闻消息标为已读 */
    private void setAllNewsRead(){
        Map<String, Object> paramsMap = new TreeMap<>();
        // Same categoryId as the list request, so the rows just loaded are the ones marked read.
        paramsMap.put("categoryId", 3);

        HttpUtils.msgPost("api/message/markcategoryread", paramsMap, new MsgAbstractResult(getContext()) {
            @Override
            public void onResponse(final String result) {
                if(mContext != null && !mContext.isFinishing()) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject res = new JSONObject(result);
                                int code = res.getInt("code");
                                // The cast requires the host to be a MessageActivity; any other
                                // host makes it throw ClassCastException on the UI thread.
                                if (mContext != null && code == 0) {
                                    //成功后重新获取消息总数
                                    ((MessageActivity)mContext).getMessageTotalCount();
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "error = " + e.getMessage());
                            }
                        }
                    });
                }
            }

            // A failed mark-read request is dropped, and the total count is then not reloaded.
            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }
}
