package com.calnoren.saas.bgservice.Task;

import android.content.Context;

import com.calnoren.saas.bgservice.Point;
import com.calnoren.saas.bgservice.PointExtInfo;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.commons.okhttp.Result;
import com.calnoren.saas.dao.PositionDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 轨迹点的保存和上报：每个点先存入本地表 T_POINTS，再把表里的点（每次最多 MAX_UPLOAD_SIZE 个）
 * 上报服务器（pushUserPosition），上报成功的点从表里删掉，失败的留到下次一起上报。
 */
public class PositionHelper {

    private static final String TAG = "PositionService";
    /**
     * 一次最多上报的点数
     */
    private static final int MAX_UPLOAD_SIZE = 100;

    private final Context mContext;
    private volatile boolean mUploading = false;

    public PositionHelper(Context context) {
        mContext = context;
    }

    private PositionDao getDao() {
        return DaoSessionUtil.getDaoSession().getPositionDao();
    }

    /**
     * 重新登录后复位上报状态
     */
    public void restState() {
        mUploading = false;
    }

    /**
     * 保存一个点并上报
     */
    public void addPoint(Point point) {
        getDao().insert(point);
        upload(null);
    }

    /**
     * 退出登录时把剩下的点报完，完成（无论成败）后回调
     */
    public void uploadPointsWithExit(Runnable callback) {
        mUploading = false;
        upload(callback);
    }

    private void upload(final Runnable callback) {
        if (mUploading) {
            return;
        }
        final List<Point> points = getDao().queryBuilder()
                .orderAsc(PositionDao.Properties.id).limit(MAX_UPLOAD_SIZE).list();
        if (points == null || points.isEmpty()) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        mUploading = true;
        Map<String, String> params = new HashMap<>();
        params.put("points", toJson(points));
        HttpUtils.post(Api.ACTION.PUSHUSERPOSITION, params, new Result() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onResponse(ResultRsp rspRet) {
                if (rspRet != null && rspRet.isResult()) {
                    getDao().deleteInTx(points);
                    Log.i(TAG, "upload points success,size:" + points.size());
                    PointExtInfo.addUMTrackPointInfo(points.size());
                } else {
                    Log.e(TAG, "upload points fail:" + (rspRet == null ? null : rspRet.getInfo()));
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                Log.e(TAG, "upload points error:" + (e == null ? null : e.getMessage()));
            }

            @Override
            public void onAfter() {
                mUploading = false;
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void inProgress(float progress) {
            }
        });
    }

    private static String toJson(List<Point> points) {
        JSONArray array = new JSONArray();
        for (Point point : points) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("lat", point.getLat());
                obj.put("lon", point.getLon());
                obj.put("locTime", point.getLocTime());
                obj.put("radius", point.getRadius());
                obj.put("speed", point.getSpeed());
                obj.put("direction", point.getDirection());
                obj.put("height", point.getHeight());
                obj.put("ext", point.getExt());
                array.put(obj);
            } catch (JSONException e) {
                Log.e(TAG, "point to json error:" + e.getMessage());
            }
        }
        return array.toString();
    }
}
