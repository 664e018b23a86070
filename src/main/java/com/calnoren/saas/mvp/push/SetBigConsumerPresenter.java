/*
 * Keeps the state behind the big-consumer screen and keeps it in step with the server and the
 * local consumer table. It holds the original ID list, the loaded consumer details, the IDs added
 * in this session and a flag that is set once anything changes. Details are loaded by one HTTP
 * post. A delete posts an unmark request and, on success, removes the consumer from the lists and
 * marks it normal locally. An add from the selection screen updates the lists and the table
 * directly, with no request. The view is detached in onDestory.
 */
package com.calnoren.saas.mvp.push;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.ConsumerMapDao;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.mvp.push.model.ConsumerForPush;
import com.calnoren.saas.mvp.push.model.ConsumerOtherInfo;
import com.calnoren.saas.mvp.push.model.ListConsuermId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;

public class SetBigConsumerPresenter implements SetBigConsumerContract.PresenterInterface {
    private static final String TAG = "SetBigConsumerPresenter";

    private ArrayList<ConsumerOtherInfo> mConsumerList = null;
    private SetBigConsumerContract.View mView;

    private List<String> mConsumerIdList = null;//原有的大客户ID列表

    private ArrayList<String> mAddConsumerIdList = new ArrayList<>();//新增加的大客户ID列表


    private boolean needRefreshBigConsumer = false;//是否需要刷新大客户列表(是否有增删大客户)

    private ConsumerMapDao mConsumerMapDao;

    /**
     * A null ID list is replaced by an empty one, so the later add and remove calls on
     * mConsumerIdList need no null check. The DAO is fetched once and reused.
     */
    public SetBigConsumerPresenter(SetBigConsumerContract.View view, List<String> consumerIdList) {
        this.mView = view;
        this.mConsumerIdList = consumerIdList;
        if (consumerIdList == null) {
            this.mConsumerIdList = new ArrayList<>();
        }
        mConsumerMapDao = DaoSessionUtil.getDaoSession().getConsumerMapDao();
    }

    @Override
    public void getConsumerForService(List<String> consumerIdList) {
        // The list object is reused and cleared, so a repeated load does not add duplicates to it.
        if (mConsumerList == null) {
            mConsumerList = new ArrayList<>();
        } else {
            mConsumerList.clear();
        }

        // With no IDs there is nothing to fetch, so an empty success is reported without a
        // request.
        if (mConsumerIdList == null || mConsumerIdList.isEmpty()) {
            mView.onGetConsumerSuc(mConsumerList);
            return;
        }

        //获取顾客OtherInfo(大客户)
        HttpUtils.post(Api.ACTION.LISTCONSUMEROTHERINFO
                , new MainCallBack(MainApplication.getContext()) {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAyncResponse(ResultRsp result) {
                        // The JSON array in retData is parsed with Gson into mConsumerList. Any
                        // parse error is only logged, which leaves the list empty, and
                        // onResponseBack hands this same list to the view.
                        super.onAyncResponse(result);
                        try {
                            if (result.isResult() && result.getRetData() != null) {
                                JSONArray jsonArray = (JSONArray) result.getRetData();
                                List<ConsumerOtherInfo> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<ConsumerOtherInfo>>() {
                                }.getType());
                                if (list != null && !list.isEmpty()) {
                                    mConsumerList.addAll(list);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "error = " + e.getMessage());
                        }
                    }

                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponseBack(ResultRsp result) {

                        // A null result is reported as an empty message, which the screen turns
                        // into the generic network error text.
                        if (result != null && result.isResult()) {
                            mView.onGetConsumerSuc(mConsumerList);
                        } else {
                            mView.onGetConsumerFail((result == null ? "" : result.getInfo()));
                        }
                    }
                }, ListConsuermId.buildByIdList(mConsumerIdList));
    }

    @Override
    public ArrayList<ConsumerOtherInfo> getConumserList() {
        return mConsumerList;
    }

    @Override
    public ArrayList<String> getBigConsumerIdList() {
        // Returns null rather than an empty list when nothing is loaded.
        if (mConsumerList == null || mConsumerList.isEmpty()) {
            return null;
        }
        ArrayList<String> idList = new ArrayList<>();
        for (ConsumerOtherInfo c : mConsumerList) {
            if (c == null) {
                continue;
            }
            // IDs are converted with String.valueOf, the same string form that mConsumerIdList and
            // mAddConsumerIdList use.
            idList.add(String.valueOf(c.getId()));
        }

        return idList;
    }

    @Override
    public boolean needRefreshBigConsumerList() {
        return needRefreshBigConsumer;
    }

    @Override
    public ArrayList<String> getAddConsumerIdList() {
        return mAddConsumerIdList;
    }


    @Override
    public void onDestory() {
        mView = null;
    }

    @Override
    public void onItemDeleteClick(final ConsumerOtherInfo data) {
        if (data == null) {
            return;
        }

        mView.showLoading();

        Map<String, Object> params = new TreeMap<String, Object>();

        params.put("type", 1);//0:标记, 1: 取消标记
        params.put("consumerId", data.getId());

        HttpUtils.postNew(Api.ACTION.ADDWORKERBIGCONSUMER, params, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onAfter() {
                // The loading dialog is hidden both here and in onResponseBack. Each call checks
                // mView because onDestory may have detached the view before the response came
                // back.
                super.onAfter();
                if (mView != null) {
                    mView.hideLoading();
                }
            }

            @Override
            public void onResponseBack(ResultRsp result) {
                if (mView != null) {
                    mView.hideLoading();
                }
                if (result == null) {
                    if (mView != null) {
                        mView.onDeleteConsumerFail("");
                    }
                    return;
                }
                if (!result.isResult()) {
                    if (mView != null) {
                        mView.onDeleteConsumerFail(result.getInfo());
                    }
                    return;
                }


                try {
                    // The change flag is set before the local updates, so it stays true even if
                    // one of them throws below.
                    needRefreshBigConsumer = true;

                    if (mConsumerList != null) {
                        mConsumerList.remove(data);
                    }
                    // Removing the ID from the added list means a consumer that was added and then
                    // deleted in one session is not returned to the caller as added.
                    mAddConsumerIdList.remove(String.valueOf(data.getId()));
                    mConsumerIdList.remove(String.valueOf(data.getId()));
                    data.setBigConsumerFlag(ConsumerOtherInfo.NORMAL_CONSUMER);
                    // Keeps the local table in step with the server: an existing record gets the
                    // normal flag, otherwise a new record built from data is inserted.
                    ConsumerForPush forPush = mConsumerMapDao.load(data.getId());
                    if (forPush != null) {
                        forPush.setBigConsumerFlag(ConsumerForPush.NORMAL_CONSUMER);
                        mConsumerMapDao.update(forPush);
                    } else {
                        mConsumerMapDao.insertInTx(data.toConsumerForPush());
                    }
                    if (mView != null) {
                        mView.onDeleteConsumerSuc();
                    }
                } catch (Exception e) {
                    // Any exception in the local updates is reported as a failure with an empty
                    // message, which the screen shows as a toast.
                    if (mView != null) {
                        mView.onDeleteConsumerFail("");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        }, null, false, null);
    }

    @Override
    public void onBackFromSelectConsumer(boolean isResultOk, ConsumerOtherInfo consumer) {

        // A cancelled selection or a missing consumer changes nothing and leaves the flag as it
        // was.
        if (!isResultOk) {
            return;
        }

        if (consumer == null) {
            return;
        }
        needRefreshBigConsumer = true;
        if (mConsumerIdList == null) {
            mConsumerIdList = new ArrayList<>();
        }


        // The new consumer goes in at index 0 of all three lists, so it appears at the top of the
        // screen and first in the returned ID list.
        mAddConsumerIdList.add(0, String.valueOf(consumer.getId()));
        mConsumerList.add(0, consumer);
        mConsumerIdList.add(0, String.valueOf(consumer.getId()));
        consumer.setBigConsumerFlag(ConsumerOtherInfo.BIG_CONSUMER);

        // Marks the consumer as big in the local table, updating the record if it exists or
        // inserting a new one. Unlike a delete, no server request is made here.
        ConsumerForPush forPush = mConsumerMapDao.load(consumer.getId());
        if (forPush != null) {
            forPush.setBigConsumerFlag(ConsumerForPush.BIG_CONSUMER);
            mConsumerMapDao.update(forPush);
        } else {
            mConsumerMapDao.insertInTx(consumer.toConsumerForPush());
        }

        // Asks the screen to redraw its adapter so the added consumer appears in the list.
        mView.refreshAdapter();

    }

    @Override
    public void onKeepBigConsumerClick() {

    }


}
