/*
 * Fetches and changes visit tasks, their customer details, visit records and photo groups through
 * HTTP posts. Results go back to callers either through LiveData or by calling an Observer
 * directly. The instance methods send their request from a TaskExecutor thread and publish into
 * LiveData that the caller's owner observes. The two task-list loaders share one LiveData, while
 * the customer loader creates a new one on each call. The static methods post at once and call
 * onChanged from the response callback, most of them with null on error; responses are parsed with
 * Gson, except the photo groups, which are read from org.json arrays by hand.
 */
package com.calnoren.saas.mvp.visitplan.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.common.base.BaseAppPresenter;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.mvp.visit.model.WaterMark;
import com.calnoren.saas.mvp.visitplan.bean.TaskBean;
import com.calnoren.saas.mvp.visitplan.bean.TaskDetailsBean;
import com.calnoren.saas.pojo.DataWrapper;
import com.calnoren.saas.pojo.server.ConsumerVisitRecord;
import com.calnoren.saas.pojo.server.VisitGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskPlanViewModel extends BaseAppPresenter {
    /**
     * Shared by loadTaskByTime and loadTaskByType, which both write their result here. Every
     * failure path still publishes an empty list, so the observer is not left holding the previous
     * list.
     */
    private MutableLiveData<List<TaskBean>> mTaskByPlan = new MutableLiveData<>();
    /**
     * Receives the raw response of createOrUpdateTaskPlan. Nothing removes observers from it, so
     * observers added by earlier calls stay attached and also see later results while their owner
     * is active.
     */
    private MutableLiveData<ResultRsp> mRspResult = new MutableLiveData<>();

    public void loadTaskByTime(String time, LifecycleOwner owner,
                               Observer<List<TaskBean>> observer) {
        // Each call replaces the observers that this owner already has on the shared LiveData, so
        // only the latest observer of the owner receives results.
        mTaskByPlan.removeObservers(owner);
        mTaskByPlan.observe(owner, observer);
        TaskExecutor.ioThread(new Runnable() {
            @Override
            public void run() {
                // The query holds the given date, the current user's id turned into text by
                // concatenation, and a fixed task type.
                HashMap<String, String> params = new HashMap<>();
                params.put("taskDate", time);
                params.put("workOperId",AppCache.getInstance().getUser().getId() + "");
                params.put("taskType","2");
                HttpUtils.post(Api.ACTION.getVisitTaskConsumer, params, new MainCallBack() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A transport error still publishes an empty list, so the observer always
                        // receives a value for the request.
                        mTaskByPlan.setValue(Collections.emptyList());
                    }

                    @Override
                    public void onResponseBack(ResultRsp rsp) {
                        // A successful result with no data gives an empty list, parsed data gives
                        // the wrapper's dataList, and a failed result shows the server message and
                        // gives an empty list. Both loaders set the same LiveData, so whichever
                        // response is set last is what the observer keeps.
                        if (rsp.isResult()) {
                            Object object = rsp.getRetData();
                            if (object == null) {
                                mTaskByPlan.setValue(Collections.emptyList());
                            } else {
                                // The anonymous TypeToken subclass keeps the generic argument, so
                                // Gson builds TaskBean elements inside the wrapper instead of
                                // generic maps.
                                Type type = new TypeToken<DataWrapper<TaskBean>>() {}.getType();
                                DataWrapper<TaskBean> taskBeanDataWrapper =
                                        mGson.fromJson(object.toString(), type);
                                mTaskByPlan.setValue(taskBeanDataWrapper.dataList);
                            }
                        } else {
                            showToast(rsp.getInfo());
                            mTaskByPlan.setValue(Collections.emptyList());
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow and result handling as loadTaskByTime, but filtered only by taskState, sent as
     * mMainState in decimal, with no date or user id. It is dispatched through ioMThread rather
     * than ioThread.
     */
    public void loadTaskByType(int mMainState, LifecycleOwner owner,
                               Observer<List<TaskBean>> observer) {
        mTaskByPlan.removeObservers(owner);
        mTaskByPlan.observe(owner, observer);
        TaskExecutor.ioMThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("taskState", mMainState + "");
                HttpUtils.post(Api.ACTION.getVisitTaskConsumer, params,
                        new MainCallBack() {
                            @Override
                            public void onError(Call call, Exception e) {
                                mTaskByPlan.setValue(Collections.emptyList());
                            }

                            @Override
                            public void onResponseBack(ResultRsp rsp) {
                                if (rsp.isResult()) {
                                    Object object = rsp.getRetData();
                                    if (object == null) {
                                        mTaskByPlan.setValue(Collections.emptyList());
                                    } else {
                                        Type type = new TypeToken<DataWrapper<TaskBean>>() {}.getType();
                                        DataWrapper<TaskBean> taskBeanDataWrapper =
                                                mGson.fromJson(object.toString(), type);
                                        mTaskByPlan.setValue(taskBeanDataWrapper.dataList);
                                    }
                                } else {
                                    showToast(rsp.getInfo());
                                    mTaskByPlan.setValue(Collections.emptyList());
                                }
                            }
                        });
            }
        });
    }

    private void sortTaskByType(List<TaskBean> taskBeans) {
        // Sorts in place by ascending type, and Collections.sort is stable. For types 3, 1, 3, 2
        // the result is 1, 2, 3, 3, with the two 3s keeping their earlier relative order.
        Collections.sort(taskBeans, (bean1, bean2) -> bean1.getType() - bean2.getType());
    }

    // 获取客户列表
    public void loadTaskByCustomer(LifecycleOwner owner,
                               Observer<List<TaskDetailsBean>> observer) {
        // A new LiveData is created per call, so each observer receives only the result of its own
        // request and nothing from earlier calls.
        MutableLiveData<List<TaskDetailsBean>> mTaskByCustomer = new MutableLiveData<>();
        mTaskByCustomer.observe(owner, observer);
        TaskExecutor.ioMThread(new Runnable() {
            @Override
            public void run() {
                HttpUtils.post(Api.ACTION.getActivatedConsumerList,
                        new MainCallBack() {
                            @Override
                            public void onError(Call call, Exception e) {
                                // Unlike the task-list loaders, every failure path here publishes
                                // null, so the observer must handle null as well as a list.
                                mTaskByCustomer.setValue(null);
                            }

                            @Override
                            public void onResponseBack(ResultRsp rsp) {
                                if (rsp.isResult()) {
                                    Object object = rsp.getRetData();
                                    if (object == null) {
                                        mTaskByCustomer.setValue(null);
                                    } else {
                                        Type type = new TypeToken<DataWrapper<TaskDetailsBean>>() {}.getType();
                                        DataWrapper<TaskDetailsBean> taskBeanDataWrapper =
                                                mGson.fromJson(object.toString(), type);
                                        mTaskByCustomer.setValue(taskBeanDataWrapper.dataList);
                                    }
                                } else {
                                    showToast(rsp.getInfo());
                                    mTaskByCustomer.setValue(null);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Sends the task with no form parameters, passing the task itself as the last argument of the
     * post.
     */
    public void createOrUpdateTaskPlan(TaskBean task, LifecycleOwner owner,
                                       Observer<ResultRsp> observer) {
        mRspResult.observe(owner, observer);
        TaskExecutor.ioMThread(new Runnable() {
            @Override
            public void run() {
                showLoading();
                // buildCustomerId is called before setDetailList(null); swapping the two would
                // leave buildCustomerId working on a task whose detail list is already null.
                task.buildCustomerId();
                task.setDetailList(null);
                HttpUtils.post(Api.ACTION.createAndUpdateVisitTask, null, new MainCallBack() {
                    // On a transport error only the loading indicator is hidden and mRspResult is
                    // not set, so the observer gets nothing for this call.
                    @Override
                    public void onError(Call call, Exception e) {
                        hideLoading();
                    }

                    @Override
                    public void onResponseBack(ResultRsp rsp) {
                        hideLoading();
                        // The whole response is published whether or not isResult is true, so
                        // observers have to check it themselves.
                        mRspResult.setValue(rsp);
                    }
                }, null, false, task);
            }
        });
    }

    // 对taskdetails进行重排
    public static void sortTaskByState(List<TaskDetailsBean> taskBeans) {
        // Sorts by ascending state, in place and stable. The list passed in is itself reordered,
        // so any caller holding it sees the new order.
        Collections.sort(taskBeans, (bean1, bean2) -> bean1.getState() - bean2.getState());
    }
    //取消部分客户
    public static void cancelTaskDetails(TaskDetailsBean bean, Observer<ResultRsp> observer){
        // The two ids name the single detail to cancel: the task it belongs to and the detail's
        // own id.
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("visitTaskId", String.valueOf(bean.getVisitTaskId()));
        params.put("visitTaskDetailId", String.valueOf(bean.getId()));
        HttpUtils.post(Api.ACTION.cancelVisitConsumer, params, new MainCallBack() {
            @Override
            public void onError(Call call, Exception e) {
                // Null signals a transport error. A received response is passed on without
                // checking isResult, so a server-side failure reaches the observer as a ResultRsp
                // whose isResult is false.
                observer.onChanged(null);
            }

            @Override
            public void onResponseBack(ResultRsp rsp) {
                observer.onChanged(rsp);
            }
        });


    }
    //取消整个任务
    public static void cancelTask(TaskBean bean, Observer<ResultRsp> observer){
        HashMap<String,String> params = new HashMap<String,String>();
        // Only the task id is sent. The observer contract matches cancelTaskDetails: null on a
        // transport error, otherwise the raw response.
        params.put("visitTaskId", String.valueOf(bean.getId()));
        HttpUtils.post(Api.ACTION.cancelVisitTask, params, new MainCallBack() {
            @Override
            public void onError(Call call, Exception e) {
                observer.onChanged(null);
            }

            @Override
            public void onResponseBack(ResultRsp rsp) {
                observer.onChanged(rsp);
            }
        });
    }
    public static void getTaskStateByTaskId(String visitTaskId, Observer<Integer> observer){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("visitTaskId",visitTaskId);
        HttpUtils.post(Api.ACTION.getVisitTaskById, params, new MainCallBack() {
            // A transport error reports nothing. The observer is called only when the result
            // succeeds and carries data; a failed result just shows the server message.
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponseBack(ResultRsp rsp) {
                if (rsp.isResult()) {
                    if(rsp.getRetData()!=null){
                        // A new Gson instance parses the whole task, and only its state is passed
                        // to the observer.
                        TaskBean bean = new Gson().fromJson(rsp.getRetData().toString(),TaskBean.class);
                        observer.onChanged(bean.getState());
                    }
                }else{
                    ToastUtils.showShort(rsp.getInfo());
                }
            }
        });
    }

    /**
     * 根据记录ID 获取拜访记录
     * @param id
     * @param observer
     */
    public static void getHistoryRecord(long id, Observer<ConsumerVisitRecord> observer){
        // The id stays a long inside an Object map, which is what postNew takes in place of the
        // string map used by post.
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("id", id);
        HttpUtils.postNew(Api.ACTION.GET_SALEMANVISIT_DETAIL, params, new MainCallBack() {
            @Override
            public void onError(Call call, Exception e) {
                observer.onChanged(null);
            }

            @Override
            public void onResponseBack(ResultRsp rsp) {
                // The observer gets null on a transport error, on a failed result and on a
                // successful result with no data. The last two cases also show rsp.getInfo() as a
                // toast.
                if(rsp.isResult() && rsp.getRetData()!=null){
                    ConsumerVisitRecord taskBean = mGson.fromJson(rsp.getRetData().toString(), ConsumerVisitRecord.class);
                    observer.onChanged(taskBean);
                }else{
                    ToastUtils.showShort(rsp.getInfo());
                    observer.onChanged(null);
                }
            }
        });
    }

    // 请求图片照片列表
    public static void requestAllGroupImgList(Map<String, Object> params,
                                              Observer<List<VisitGroup>> observer) {
        // The caller's params are sent unchanged. A null observer is allowed: the request is still
        // sent and its result is dropped.
        HttpUtils.postNew(Api.ACTION.GET_ALL_GROUP_IMG_BY_RECORD, params, new MainCallBack() {
            @Override
            public void onError(Call call, Exception e) {
                if (observer != null) {
                    observer.onChanged(null);
                }
            }

            @Override
            public void onResponseBack(ResultRsp rsp) {
                if (rsp.isResult() && rsp.getRetData() != null) {
                    if (observer != null) {
                        // The data is cast straight to a JSONArray instead of being parsed from
                        // text as in the other methods. An empty array is reported as null, not as
                        // an empty list.
                        JSONArray dataRoot = (JSONArray) rsp.getRetData();
                        if (dataRoot == null || dataRoot.length() == 0) {
                            observer.onChanged(null);
                            return;
                        }
                        List<VisitGroup> groupList = new ArrayList<>();
                        for (int i = 0; i < dataRoot.length(); i++) {
                            // optJSONObject returns null for entries that are not objects, and
                            // those entries are skipped. The opt getters do not throw when a key
                            // is missing.
                            JSONObject obj = dataRoot.optJSONObject(i);
                            if (obj != null) {
                                VisitGroup group = new VisitGroup();
                                group.setGroupId(obj.optString("groupId"));
                                group.setGroupName(obj.optString("groupName"));

                                // A group with no pics array is added without its watermark list
                                // being set, while an empty pics array gives an empty list. For
                                // example, pics [{originalUrl: a, thumbnailUrl: b}, 7] yields one
                                // WaterMark with server path a and thumbnail b, and the 7 is
                                // skipped.
                                JSONArray picsRoot = obj.optJSONArray("pics");
                                if (picsRoot != null) {
                                    List<WaterMark> waterMarks = new ArrayList<>();
                                    for (int j = 0; j < picsRoot.length(); j++) {
                                        JSONObject obj2 = picsRoot.optJSONObject(j);
                                        if (obj2 != null) {
                                            WaterMark mark = new WaterMark();
                                            mark.setServerPath(obj2.optString("originalUrl"));
                                            mark.setServerPathThumb(obj2.optString("thumbnailUrl"));
                                            waterMarks.add(mark);
                                        }
                                    }
                                    group.setWaterMarkList(waterMarks);
                                }
                                groupList.add(group);
                            }
                        }
                        // Groups keep the order of the server array, less any entries skipped
                        // above.
                        observer.onChanged(groupList);
                    }
                } else {
                    // A failed result or missing data gives null here with no toast, unlike
                    // getHistoryRecord.
                    if (observer != null) {
                        observer.onChanged(null);
                    }
                }
            }
        }, null, false, null);
    }
}
