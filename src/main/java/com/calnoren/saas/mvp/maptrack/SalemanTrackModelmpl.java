/*
 * Fetches salesman map-tracking data over HTTP and hands the parsed results to a presenter through
 * OnPresenterCallBackListener. Each public request method first returns silently when no listener
 * is given, then reports a failed network check through onStateFail(0, ...). Otherwise it posts to
 * one Api.ACTION endpoint, and the asynchronous AbstractResult callback parses the returned data
 * and calls onStateSuccess with code 1000. Most failure paths still call onStateSuccess, with an
 * empty or null result, so the presenter can hide its loading state; requestAllSaleman is the one
 * method that reports server and parse errors through onStateFail. Store points can take two
 * chained requests, and only the last of them delivers the combined map.
 */
package com.calnoren.saas.mvp.maptrack;

import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.IMVPBaseModel;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.pojo.RouteStayPoint;
import com.calnoren.saas.pojo.RouteStorePoint;
import com.calnoren.saas.pojo.RouteTrackPoint;
import com.calnoren.saas.pojo.Salesman;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SalemanTrackModelmpl extends IMVPBaseModel {
    private static final String TAG = "SalemanTrackModelmpl";
    /**
     * Holds the last parameter map given to requestAllRouteConsumers or requestTrackPoints; both
     * overwrite it just before posting, so it always reflects whichever of the two ran most
     * recently.
     */
    private Map<String, Object> searchParams;
    private OnPresenterCallBackListener storeCallback;
    private OnPresenterCallBackListener trackCallback;
    private boolean showUnvisit = false;


    public SalemanTrackModelmpl(){
        initSearchStore();
        initSearchTrack();
    }

    /**
     * 加载客户点位（可附带未拜访客户）
     */
    public void requestAllRouteConsumers(Map<String, Object> params, boolean showUnvisit2 ,OnPresenterCallBackListener callBackListener) {
        // Without a listener nobody can receive the result, so no request is sent and no field is
        // changed.
        if (callBackListener == null) return; // callback are not set

        // 判断网络状态
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            // No request is made without a connection; code 0 with a message asking the user to
            // check the network goes to onStateFail, and the presenter shows it as a tip.
            callBackListener.onStateFail(0, "请检查网络连接");
            return;
        }
        showUnvisit = showUnvisit2;
        this.searchParams = params;
        storeCallback = callBackListener;
        // Signals the listener before posting; the presenter's store-point listener answers by
        // showing its loading indicator.
        callBackListener.onResponseBefore(1003);

        Log.d("GT", "开始请求，关键词为：" + this.searchParams);
        HttpUtils.postNew(Api.ACTION.GET_ALLROUTECONSUMERS, this.searchParams,
                new AbstractResult(MainApplication.getContext()) {
                    @Override
                    public void onResponse(ResultRsp rsp) {
                        // 根据返回数据判断是否成功
                        if (rsp.isResult()&& rsp.getRetData() != null) {
                            // Collects result lists by response key for the presenter to draw. A
                            // key is added only when its JSON field exists and is non-empty, so a
                            // response lacking signInInfoShowList yields an empty map.
                            Map<String, List<?>> datas = new HashMap<String, List<?>>();
                            JSONObject obj = (JSONObject) rsp.getRetData();
                            if (JsonUtils.hasProperty(obj, "signInInfoShowList")) {
                                String signInListStr = JsonUtils.getString(obj, "signInInfoShowList", "");
                                if(StringUtils.isNotEmpty(signInListStr)){
                                    List<RouteStorePoint> mlist = Utils.jsonToObj(signInListStr, new TypeToken<List<RouteStorePoint>>(){}.getType());
                                    datas.put("signInInfoShowList", mlist);
                                }
                            }
                            // When unvisited customers are wanted, the first result is held back:
                            // a second request fetches the unvisited lists, adds them to the same
                            // map, and delivers everything in one onStateSuccess call.
                            if(showUnvisit2){
                                // This uses the params given to this call, so a newer call in
                                // between cannot change the parameters sent here.
                                HttpUtils.postNew(Api.ACTION.GET_UNVISITCONSUMERS, params,
                                        new AbstractResult(MainApplication.getContext()) {
                                            @Override
                                            public void onResponse(ResultRsp rsp) {
                                                // 根据返回数据判断是否成功
                                                if (rsp.isResult()&& rsp.getRetData() != null) {
                                                    JSONObject obj = (JSONObject) rsp.getRetData();
                                                    if (JsonUtils.hasProperty(obj, "noVisitedInSomeDaysConsumerList")) {
                                                        String noVisitedInSomeDaysStr = JsonUtils.getString(obj, "noVisitedInSomeDaysConsumerList", "");
                                                        if(StringUtils.isNotEmpty(noVisitedInSomeDaysStr)){
                                                            List<RouteStorePoint> mlist = Utils.jsonToObj(noVisitedInSomeDaysStr, new TypeToken<List<RouteStorePoint>>(){}.getType());
                                                            datas.put("noVisitedInSomeDaysConsumerList", mlist);
                                                        }
                                                    }
                                                    if (JsonUtils.hasProperty(obj, "neverVisitedConsumerList")) {
                                                        String neverVisitedStr = JsonUtils.getString(obj, "neverVisitedConsumerList", "");
                                                        if(StringUtils.isNotEmpty(neverVisitedStr)){
                                                            List<RouteStorePoint> mlist = Utils.jsonToObj(neverVisitedStr, new TypeToken<List<RouteStorePoint>>(){}.getType());
                                                            // Flags each never-visited point;
                                                            // requestSalemanVisitInfo sets this same flag from
                                                            // its caller's self argument.
                                                            for(RouteStorePoint point : mlist){
                                                                point.setNeverVisitData(true);
                                                            }
                                                            datas.put("neverVisitedConsumerList", mlist);
                                                        }
                                                    }
                                                    // If the listener itself throws, the exception is
                                                    // logged and the listener is called a second time
                                                    // with an empty map.
                                                    try{
                                                        callBackListener.onStateSuccess(1000, datas);
                                                    }catch (Exception e){
                                                        Log.e(TAG,"error = "+e.getMessage());
                                                        callBackListener.onStateSuccess(1000, new HashMap<String, List<?>>());
                                                    }
                                                }else {
                                                    // A failed second request drops the sign-in points
                                                    // already parsed from the first response and
                                                    // delivers an empty map.
                                                    callBackListener.onStateSuccess(1000, new HashMap<String, List<?>>());
                                                }
                                            }
                                        }, null, false, null);
                            }else{
                                try{
                                    callBackListener.onStateSuccess(1000, datas);
                                }catch (Exception e){
                                    Log.e(TAG,"error = "+e.getMessage());
                                    callBackListener.onStateSuccess(1000, new HashMap<String, List<?>>());
                                }

                            }
                        } else {
                            // A failed first response skips the unvisited request entirely and
                            // delivers an empty map, even when showUnvisit2 is true.
                            callBackListener.onStateSuccess(1000, new HashMap<String, List<?>>());
                        }
                    }
                }, null, false, null);
    }

    /**
     * 加载轨迹
     */
    public void requestTrackPoints(Map<String, Object> params, OnPresenterCallBackListener callBackListener) {
        if (callBackListener == null) return; // callback are not set

        // 判断网络状态
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            callBackListener.onStateFail(0, "请检查网络连接");
            return;
        }

        // Overwrites the same searchParams field that requestAllRouteConsumers writes.
        this.searchParams = params;
        trackCallback = callBackListener;
        // Same pre-request signal as for store points; the presenter's track listener shows
        // loading on it.
        callBackListener.onResponseBefore(1003);

        Log.d("GT", "开始请求，关键词为：" + this.searchParams);
        HttpUtils.postNew(Api.ACTION.GET_USERTRACKPOINTS, this.searchParams,
                new AbstractResult(MainApplication.getContext()) {
                    @Override
                    public void onResponse(ResultRsp rsp) {
                        // 根据返回数据判断是否成功
                        if (rsp.isResult() && rsp.getRetData() != null) {
                            RouteTrackPoint fromJson = gson.fromJson(rsp.getRetData().toString(), RouteTrackPoint.class);

                            try{
                                // 过滤掉签到点
                                List<RouteTrackPoint.TrackPoint> list = new ArrayList<>();
                                // Rebuilds the point list without sign-in points (isSignPint
                                // true): for example, points A, sign-in S and B become A and B. A
                                // null point list throws here, and the catch sends an empty
                                // RouteTrackPoint instead.
                                for (RouteTrackPoint.TrackPoint point: fromJson.getPoints()){
                                    if(!point.isSignPint()){
                                        list.add(point);
                                    }
                                }
                                fromJson.setPoints(list);
                                callBackListener.onStateSuccess(1000, fromJson);
                            }catch (Exception e){
                                Log.e(TAG,"error = "+e.getMessage());
                                callBackListener.onStateSuccess(1000, new RouteTrackPoint());
                            }
                        } else {
                            // A failed response yields an empty RouteTrackPoint rather than an
                            // error, so the presenter still hides loading and calls its track
                            // drawing method.
                            callBackListener.onStateSuccess(1000, new RouteTrackPoint());
                        }
                    }
                }, null, false, null);

    }


    /**
     * 加载停留点
     */
    public void requestStayPoints(Map<String, Object> params, OnPresenterCallBackListener callBackListener) {
        if (callBackListener == null) return; // callback are not set

        // 判断网络状态
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            callBackListener.onStateFail(0, "请检查网络连接");
            return;
        }

        // Unlike requestAllRouteConsumers and requestTrackPoints, this method neither stores
        // params in searchParams nor calls onResponseBefore.
        HttpUtils.postNew(Api.ACTION.GET_STAYPOINTS, params,
                new AbstractResult(MainApplication.getContext()) {
                    @Override
                    public void onResponse(ResultRsp rsp) {
                        // Starts empty so that every path has a list to deliver; when gson parsing
                        // throws, this empty list is what the catch sends.
                        List<RouteStayPoint> mlist = new ArrayList<>();
                        // 根据返回数据判断是否成功
                        if (rsp.isResult() && rsp.getRetData() != null) {
                            try{
                                mlist = gson.fromJson(rsp.getRetData().toString(), new TypeToken<List<RouteStayPoint>>(){}.getType());
                                callBackListener.onStateSuccess(1000, mlist);
                            }catch (Exception e){
                                callBackListener.onStateSuccess(1000, mlist);
                                Log.e(TAG,"error = "+e.getMessage());
                            }

                        } else {
                            callBackListener.onStateSuccess(1000, mlist);
                        }
                    }
                }, null, false, null);

    }


    /**
     * 加载业务员拜访信息
     */
    public void requestSalemanVisitInfo(Map<String, Object> params, boolean self, OnPresenterCallBackListener callBackListener) {
        if (callBackListener == null) return; // callback are not set

        // 判断网络状态
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            callBackListener.onStateFail(0, "请检查网络连接");
            return;
        }

        // Like the stay-point request, this one leaves the shared fields untouched and sends no
        // pre-request signal.
        HttpUtils.postNew(Api.ACTION.GET_SALEMANVISITINFO, params,
                new AbstractResult(MainApplication.getContext()) {
                    @Override
                    public void onResponse(ResultRsp rsp) {
                        // 根据返回数据判断是否成功
                        if (rsp.isResult() && rsp.getRetData() != null) {
                            RouteStorePoint mPoint = null;
                            try{
                                mPoint = gson.fromJson(rsp.getRetData().toString(), RouteStorePoint.class);
                                if(mPoint != null){
                                    // Stores the caller's self flag as the point's never-visit
                                    // flag, the same flag requestAllRouteConsumers sets on
                                    // never-visited customers.
                                    mPoint.setNeverVisitData(self);
                                }
                                // When parsing yields null, Java wraps the null in a one-element
                                // varargs array, so the presenter reads objs[0] as null.
                                callBackListener.onStateSuccess(1000, mPoint);
                            }catch (Exception e){
                                callBackListener.onStateSuccess(1000, mPoint);
                                Log.e(TAG,"error = "+e.getMessage());
                            }

                        } else {

                            // A RouteStorePoint[] is already an Object[], so Java passes it as the
                            // varargs array itself: objs has length 1 with objs[0] null, which the
                            // presenter handles the same as a null point.
                            callBackListener.onStateSuccess(1000, new RouteStorePoint[1]);
                        }
                    }
                }, null, false, null);

    }



    /**
     * 加载业务员列表
     */
    public void requestAllSaleman(Map<String, Object> params, OnPresenterCallBackListener callBackListener) {
        if (callBackListener == null) return; // callback are not set

        // 判断网络状态
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            callBackListener.onStateFail(0, "请检查网络连接");
            return;
        }

        HttpUtils.postNew(Api.ACTION.GET_ALLSALEMAN_VISITINFO, params,
                new AbstractResult(MainApplication.getContext()) {
                    @Override
                    public void onResponse(ResultRsp rsp) {
                        // 根据返回数据判断是否成功
                        if (!rsp.isResult()) {
                            callBackListener.onStateFail(0, rsp.getInfo());
                            return;
                        }
                        List<Salesman> allSalesmans = new ArrayList<>();
                        // Missing data counts as a valid empty result, not an error: an empty list
                        // is delivered.
                        if (rsp.getRetData() == null) {
                            callBackListener.onStateSuccess(1000, allSalesmans);
                            return;
                        }
                        try {
                            JSONObject obj = (JSONObject) rsp.getRetData();
                            // A missing userList key also yields an empty list; parsed salesmen
                            // are added only when the list is non-null and non-empty.
                            if (JsonUtils.hasProperty(obj, "userList")) {
                                List<Salesman> sals = Utils.jsonToObj(obj.getString("userList").toString(),
                                        new TypeToken<List<Salesman>>() {
                                        }.getType());
                                if(sals != null && !sals.isEmpty()){
                                    allSalesmans.addAll(sals);
                                }
                            }
                            callBackListener.onStateSuccess(1000, allSalesmans);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG,"error = "+e.getMessage());
                            callBackListener.onStateFail(0, "数据解析错误");
                        }

                    }
                }, null, false, null);

    }

    private void initSearchStore() {

    }

    private void initSearchTrack() {

    }

}
