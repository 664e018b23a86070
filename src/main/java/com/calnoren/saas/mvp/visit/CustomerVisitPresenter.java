/*
 * Runs a salesperson's visit to one customer: sign-in, a header photo, display photos and
 * per-group photos with watermark data, reported goods, and sign-out. The visit lives in mRecord
 * and is mirrored to the local database through the visit record, watermark and report goods DAOs,
 * while server calls report back to the view. A capture takes two steps: an onTake call registers
 * mCurEntity, then onTakePicSuc or onTakePicFail finishes it. Sign-out runs refreshServerTime,
 * startSignOut, uploadFiles, uploadHeaderImg, uploadDisplayImg once per picture, then
 * requestSignOut.
 */
package com.calnoren.saas.mvp.visit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenex.rn.SendJsEventModule;
import com.calnoren.common.utils.LiveDataEventHelper;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.DateUtils;
import com.calnoren.saas.commons.EventLogUtils;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.commons.helper.LocationHelper;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.ReportGoodsDao;
import com.calnoren.saas.dao.VisitRecordDao;
import com.calnoren.saas.dao.WaterMarkDao;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.mvp.visit.model.VisitBtnModel;
import com.calnoren.saas.mvp.visit.model.VisitResultModel;
import com.calnoren.saas.mvp.visit.model.WaterMark;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.ConsumerVisitRecord;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.ReportGoods;
import com.calnoren.saas.pojo.server.SimpleVisitGroup;
import com.calnoren.saas.pojo.server.VisitGroup;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.CommonService;

import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户签到
 */
public class CustomerVisitPresenter implements CustomerVisitContract.PresenterInterface {
    private static final String TAG = "CustomerVisitPresenter";
    //每次上传的图片数量
    private static final int UPLOAD_SIZE = 1;
    /**
     * View that receives every callback; only showLoading and hideLoading check it for null, and
     * the other methods call it directly.
     */
    private CustomerVisitContract.View mView;
    /**
     * Visit task id from the first constructor; it is written into a new record only when
     * isTaskVisit() is true.
     */
    private int mVisitTaskId;
    /**
     * Task detail id; a value above zero marks a task visit, which skips the offline sign-out
     * branch and the early saveSignOutState in startSignOut. The second constructor leaves it at
     * 0.
     */
    private int mTaskId;
    /**
     * Route of the trip this visit belongs to; null or -1 means there is no route to copy into the
     * record. It is also sent as text in the sign-out notification, where a null becomes the
     * string "null".
     */
    private Long mRouteId;
    private Consumer mConsumer;
    /**
     * Visit record being edited or shown; null until initData loads one or confirmSignIn creates
     * one, and the capture and upload methods require it to be set.
     */
    private ConsumerVisitRecord mRecord;
    /**
     * Set by initDao and left null when no DAO session exists.
     */
    private VisitRecordDao mVisitRecordDao;
    private WaterMarkDao mWaterMarkDao;
    private ReportGoodsDao mReportGoodsDao;
    //has Watermark list
    private List<WaterMark> mPictureEntities = new ArrayList<>();
    /**
     * Picture opened in the preview screen, held between onItemPreview and
     * onPreViewActivityResult; it is cleared after a display-picture result or when no change was
     * requested.
     */
    private WaterMark mPreviewPictureEntity;
    //当前拍照的图片
    private WaterMark mCurEntity = null;
    /**
     * Category tags passed to WaterMark.getWaterMarkListPack, labelling an upload batch as display
     * pictures or as the header picture.
     */
    private static final String CATEGORY_DISPLAY = "display";
    private static final String CATEGORY_HEADER = "header";
    /**
     * 最终所有正在显示的上传图片
     */
    private List<WaterMark> totalUploadFiles;
    /**
     * 正在显示的上传图片
     */
    private List<WaterMark> currentUploadFiles;
    /**
     * Progress denominator fixed at the start of uploadFiles: the pending group or display
     * pictures, plus one when the head entry has both a record id and a row id.
     */
    private int totalUploadCount;
    /**
     * Blocks a second run of onSignOutClick while one is in progress; resSetSignOutState clears it
     * on the failure paths.
     */
    private boolean isSigningOut = false;
    /**
     * Progress numerator, raised once by uploadHeaderImg and once per display batch, and capped at
     * totalUploadCount.
     */
    private int currentUploadCount = 0;
    /**
     * 已上传-->显示进度分子
     */
    private int currentDisplayUploadIndex = 0;
    /**
     * Start time of uploadFiles, used only to log how long the uploads took before requestSignOut.
     */
    private long mUploadFileTime = 0;

    /**
     * Header photo entity; replaced by mCurEntity after a header capture and filled from the
     * database by updateHeadPic.
     */
    private WaterMark mHeadEntry = new WaterMark("head");
    /**
     * Row id of the header watermark; updateCurEntryAfterTakePhoto reuses it so a retaken header
     * overwrites the same row instead of adding a new one.
     */
    private Long mHeadWaterMarkId;
    /**
     * Result entry for reported goods, built by buildReportGoods and appended after the server
     * rows; null when no goods are reported.
     */
    private VisitResultModel mVisitAddGoods;
    /**
     * Last result rows built from the server response by updateVisitResult; updateReportGoods
     * reuses them, so a goods change keeps the server rows on screen without a new request.
     */
    private List<VisitResultModel> mVisitResultModelList;
    /**
     * Groups loaded by requestGroupListByVisitTask; confirmSignIn copies them into a newly created
     * record.
     */
    private List<VisitGroup> mGroupList;
    /**
     * Index, in the record's group list, of the group being photographed; set in
     * onTakeBrandGroupPicture and read in onTakePicSuc.
     */
    private int mBrandPosition;

    /**
     * Constructor for a visit started from a task or a route; no record exists yet, so initData or
     * confirmSignIn must supply one.
     */
    public CustomerVisitPresenter(int visitTaskId, int taskId, Long routeId, Consumer consumer, CustomerVisitContract.View view) {
        mView = view;
        mVisitTaskId = visitTaskId;
        mTaskId = taskId;
        mRouteId = routeId;
        mConsumer = consumer;
        initDao();
    }

    /**
     * Constructor for an existing record; the task ids stay 0 and the route id stays null, so the
     * visit counts as a non-task visit with no route.
     */
    public CustomerVisitPresenter(ConsumerVisitRecord record, Consumer consumer, CustomerVisitContract.View view) {
        mView = view;
        mRecord = record;
        mConsumer = consumer;
        initDao();
    }

    /**
     * Fetches the DAOs once. Most other methods use them directly, so a DAO session must exist
     * when the presenter is built.
     */
    private void initDao() {
        DaoSession daoSession = DaoSessionUtil.getDaoSession();
        if (daoSession != null) {
            mVisitRecordDao = daoSession.getVisitRecordDao();
            mWaterMarkDao = daoSession.getWaterMarkDao();
            mReportGoodsDao = daoSession.getReportGoodsDao();
        }
    }

    /**
     * Prepares a record passed to the second constructor for offline submission: the head entry
     * gets the record id, then the pictures are loaded from the database. initRecord dereferences
     * mRecord, so the record must be non-null.
     */
    public void initForOfflineSubmit() {
        initRecord();
        updatePictureEntities(mRecord);
    }


    /**
     * 将每一个品类下面的上传图片从数据库中读取
     */
    @Override
    public void reloadBrandWaterMarkListFromDB() {
        // Replaces each group's picture list with the watermark rows stored for this record and
        // group; a null DAO result leaves that group's list as it was. The view then gets null for
        // the group, the number of groups that have pictures and the total group count.
        if (mRecord != null && mRecord.getGroupList() != null) {
            for (VisitGroup groupModel : mRecord.getGroupList()) {
                List<WaterMark> waterMarkList = mWaterMarkDao.getWaterMarkListByBrand(mRecord.getId(), groupModel.getGroupId());
                if (waterMarkList != null) {
                    groupModel.setWaterMarkList(new ArrayList<>(waterMarkList));
                }
            }
            mView.onGetBrandPicSuc(null, mRecord.getNotEmptyBrandCount(), mRecord.getGroupList().size());
        }
    }

    /**
     * 在行程没有签到签退时，Presenter维护的ConsumerRecord属于临时数据，直接读取数据库。
     * 若从行程中的一个FragmentHost打开，并且接口请求从服务器获取改用ConsumerRecord.
     */
    @Override
    public void initData(ConsumerVisitRecord record) {
        // True when the record comes from the local database rather than from the caller. Such a
        // record is reassigned to the current user, given the current route, and gets its pictures
        // from the watermark table. A record passed in by the caller instead takes its pictures
        // from the server paths it carries.
        boolean isNoSignoutRecord = false;
        if (record != null) {
            mRecord = record;
        } else {
            //如果从列表中打开，直接读取最近一次未签退的记录
            mRecord = mVisitRecordDao.getNoSignoutRecord();
            // Runs before initRecord and checks mRecord itself, so a missing draft is harmless
            // here.
            reloadBrandWaterMarkListFromDB();
            isNoSignoutRecord = true;
        }
        if (mRecord != null) {
            initRecord();
            if (isNoSignoutRecord) {
                // 更新拜访人和路线
                mRecord.setUserId(AppCache.getInstance().getUser().getId());
                updateRouteId();
                updatePictureEntities(mRecord);
            } else {
                updatePicFromServer();
            }

            // Runs for both record sources, so the reported goods row appears before
            // getVisitResult returns.
            updateReportGoods();
        }

        // The cloud-open check runs only when the user has the push right and the consumer has an
        // id.
        RightManger manger = RightManger.getInstance(MainApplication.getContext());
        //有推送权限时，检查客户是否已开通
        if (manger.hasPushRight(false)) {
            if (mConsumer != null && mConsumer.getId() != null) {
                checkCustomerWhetherOpenCloud(mConsumer.getId());
            }
        }

        // The button list is null once the record is signed out, and the view receives it as is.
        List<VisitBtnModel> visitBtnModels = initVisitBtnModels();
        mView.updateView(mConsumer, mRecord, visitBtnModels);
    }

    /**
     * A task visit is one with a positive task detail id; at sign-out it always uploads and posts
     * the record, even offline.
     */
    private boolean isTaskVisit() {
        return mTaskId > 0;
    }


    /**
     * Deletes the draft: the record row, its watermark rows, the header file and the file of each
     * display picture.
     */
    @Override
    public void deleteDraft() {
        if (mRecord != null) {
            mVisitRecordDao.delete(mRecord);
            mWaterMarkDao.deleteByRecordId(mRecord.getId());
            FileUtils.delete(mRecord.getHeaderPicture());
            for (WaterMark pictureEntity : mPictureEntities) {
                FileUtils.delete(pictureEntity.getLocalPath());
            }
        }
        // The current signed customer in AppCache is cleared even when there was no record.
        AppCache.getInstance().setCurSignedCustomerId(null);
        AppCache.getInstance().setCurSignedCustomerName(null);
    }

    /**
     * 从拜访记录中加载已上传到服务器的图片
     */
    private void updatePicFromServer() {
        if (mRecord == null) {
            return;
        }
        // For a record passed in by the caller, the header and picture paths it holds are server
        // paths. Each picture becomes a WaterMark with only a server path, appended after any
        // existing entries.
        mHeadEntry.setServerPath(mRecord.getHeaderPicture());
        if (mRecord.getPicList() != null && !mRecord.getPicList().isEmpty()) {
            WaterMark pictureEntity;
            for (String picPath : mRecord.getPicList()) {
                pictureEntity = new WaterMark(mRecord.getId());
                pictureEntity.setServerPath(picPath);
                mPictureEntities.add(pictureEntity);
            }
        }
    }

    //分组列表
    @Override
    public void requestGroupListByVisitTask(int visitId) {
        // Offline returns silently, without showing loading or calling back.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            return;
        }
        Map<String, Object> params = new TreeMap<>();
        params.put("visitId", visitId);
        params.put("visitType", "1");
        mView.showLoading();
        HttpUtils.postNew(Api.ACTION.GET_GROUP_LIST_BY_VISIT_TASK, params, new MainCallBack() {
            @Override
            public void onError(Call call, Exception e) {
                mView.hideLoading();
                mView.onNetworkError();
            }

            @Override
            public void onResponseBack(ResultRsp rsp) {
                mView.hideLoading();
                if (rsp != null) {
                    if (rsp.isResult()) {
                        // A new list is built for each successful response, and an empty payload
                        // still calls back with an empty list. Array entries that are not JSON
                        // objects are skipped, and missing fields become empty strings through
                        // optString.
                        mGroupList = new ArrayList<>();
                        String data = rsp.getRetData().toString();
                        if (StringUtils.isEmpty(data)) {
                            mView.onGroupListCallback(mGroupList);
                            return;
                        }
                        JSONArray array = null;
                        try {
                            array = new JSONArray(data);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.optJSONObject(i);
                                if (jsonObject != null) {
                                    VisitGroup visitGroup = new VisitGroup();
                                    visitGroup.setGroupId(jsonObject.optString("id"));
                                    visitGroup.setGroupName(jsonObject.optString("groupName"));
                                    mGroupList.add(visitGroup);
                                }
                            }
                            mView.onGroupListCallback(mGroupList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mView.onNetworkError();
                    }
                } else {
                    mView.onNetworkError();
                }
            }
        });
    }

    //获取任务数据（分单数据，开单数据，收款等）
    @Override
    public void getBoardData() {

        // Board data is skipped when offline, when there is no consumer and once the visit is
        // signed out.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            // 断网，不请求网络，不刷新页面
            return;
        }

        if (mConsumer == null) {
            return;
        }
        if (isSignOut()) {
            return;
        }
        Map<String, Object> params = new TreeMap<>();
        String date = "";
        // The date sent is the day part of the sign-in time, turned from the full timestamp
        // pattern into year-month-day; before sign-in it is today's date.
        if (mRecord != null) {
            date = DateUtils.parseDate(DateUtils.parseDateFormat(mRecord.getSigninTime(), "yyyy-MM-dd HH:mm:ss"),
                    "yyyy-MM-dd");
        } else {
            date = Utils.getTodayDate2();
        }
        params.put("consumerId", mConsumer.getId());
        params.put("signInTime", date);
        HttpUtils.postNew(Api.ACTION.GETSALESMANVISITBOARD, params, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onError(Call call, Exception e) {
                mView.hideLoading();
                // A null exception produces no callback, so the view only sees a failure that
                // carries an exception.
                if (e != null) {
                    mView.onGetBoardFail(e.getMessage());
                }
            }

            @Override
            public void onResponseBack(ResultRsp rsp) {
                mView.hideLoading();
                if (rsp != null) {
                    if (rsp.isResult()) {
                        // Success is reported only for a JSON object payload; any other payload
                        // counts as a failure with an empty message.
                        if (rsp.getRetData() != null && rsp.getRetData() instanceof JSONObject) {
                            mView.onGetBoardSuc((JSONObject) rsp.getRetData());
                        } else {
                            mView.onGetBoardFail("");
                        }
                    } else {
                        mView.onGetBoardFail(rsp.getInfo());
                    }
                } else {
                    mView.onGetBoardFail("");
                }
            }
        }, null, false, null);
    }

    @Override
    public String getUserId() {
        // Returns an empty string when there is no record.
        if (mRecord != null) {
            return String.valueOf(mRecord.getUserId());
        }
        return "";
    }

    @Override
    public void onRemarkClick(String remark) {
        mView.showRemarkDialog(remark);
    }

    /**
     * Builds the reported goods result entry. A signed-out record uses the goods attached to it
     * before posting; an open record reads the goods table. The entry shows the goods count, and
     * hasRight follows the company setting for visit goods reporting.
     */
    private void buildReportGoods() {
        if (mRecord == null) {
            return;
        }
        List<ReportGoods> reportGoods;
        boolean isSignOut = isSignOut();
        if (isSignOut) {
            reportGoods = mRecord.getReportGoods();
        } else {
            reportGoods = mReportGoodsDao.loadAll(mRecord.getId());
        }
        if (reportGoods != null && !reportGoods.isEmpty()) {
            VisitResultModel visitResultModel = new VisitResultModel();
            boolean billRight = AppCache.getInstance().getCompanyConfig().isOpenVisitReportGoods();
            visitResultModel.setHasRight(billRight);
            visitResultModel.setBillCount(reportGoods.size());
            visitResultModel.setBillType(Constants.BillType.UPLOAD_GOODS.getValue());
            visitResultModel.setType(VisitResultModel.VisitResultEventLog.GOOD_REPORT_RESULT);
            visitResultModel.setItem(MainApplication.getContext().getResources().getString(R.string.good_upload_str,
                    String.valueOf(visitResultModel.getBillCount())));
            mVisitAddGoods = visitResultModel;
        } else {
            mVisitAddGoods = null;
        }
    }

    //获取拜访结果
    @Override
    public void getVisitResult() {
        // Results exist only for a saved, signed-in record, so being offline, not signed in, or
        // having no consumer or record all return without a callback.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            return;
        }
        if (!isSignIn()) {
            return;
        }
        if (mConsumer == null || mRecord == null) {
            return;
        }
        Map<String, Object> params = new TreeMap<>();
        String date = DateUtils.parseDate(DateUtils.parseDateFormat(mRecord.getSigninTime(), "yyyy-MM-dd HH:mm:ss"),
                "yyyy-MM-dd");
        params.put("consumerId", mConsumer.getId());
        params.put("signInTime", date);
        params.put("visitorId", mRecord.getUserId());
        HttpUtils.postNew(Api.ACTION.GETSALESMANVISITACHIEVE, params, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onError(Call call, Exception e) {
                if (e != null) {
                    mView.onGetVisitResultFail(e.getMessage());
                }
            }

            @Override
            public void onResponseBack(ResultRsp rsp) {
                if (rsp != null) {
                    if (rsp.isResult()) {
                        if (rsp.getRetData() != null && rsp.getRetData() instanceof JSONObject) {
                            updateVisitResult((JSONObject) rsp.getRetData());
                        } else {
                            updateVisitResult(null);
                        }
                    } else {
                        mView.onGetVisitResultFail(rsp.getInfo());
                    }
                } else {
                    mView.onGetVisitResultFail("");
                }
            }
        }, null, false, null);
    }

    /**
     * Rebuilds mVisitResultModelList from the response; a null response leaves it empty, so only
     * the goods entry, if any, is shown. The response is read as a map from a bill kind key to a
     * result model, and updateVisitResultModels then takes the known keys in a fixed order.
     */
    private void updateVisitResult(JSONObject rspObject) {
        if (mVisitResultModelList == null) {
            mVisitResultModelList = new ArrayList<>();
        } else {
            mVisitResultModelList.clear();
        }
        List<VisitResultModel> visitResultModels = null;
        if (rspObject != null) {
            HashMap<String, VisitResultModel> hashMap = new Gson().fromJson(rspObject.toString(),
                    new TypeToken<HashMap<String, VisitResultModel>>() {
                    }.getType());
            // Returns null when there is no context, and the server list then stays empty.
            visitResultModels = updateVisitResultModels(hashMap);
        }
        if (visitResultModels != null && !visitResultModels.isEmpty()) {
            mVisitResultModelList.addAll(visitResultModels);
        }
        List<VisitResultModel> modelList = new ArrayList<>();

        if (mVisitResultModelList != null && !mVisitResultModelList.isEmpty()) {
            modelList.addAll(mVisitResultModelList);
        }
        if (mVisitAddGoods != null) {
            modelList.add(mVisitAddGoods);
        }

        mView.onGetVisitResultSuc(modelList);
    }

    @Override
    public synchronized boolean isSignIn() {
        // Signed in means saved: a null or zero id counts as not signed in even when the sign-in
        // flag is set.
        return mRecord != null && mRecord.getId() != null && mRecord.getId() != 0 && mRecord.isSignIn();
    }

    @Override
    public synchronized boolean isSignOut() {
        // Depends only on the record's sign-out flag, which requestSignOut and the offline branch
        // set and resSetSignOutState clears.
        return mRecord != null && mRecord.isSignout();
    }

    /**
     * Returns the sign-in day as year-month-day, or an empty string when the record is not signed
     * in.
     */
    @Override
    public String getSigninDate() {
        String date = "";
        if (mRecord != null && mRecord.isSignIn()) {
            date = DateUtils.parseDate(DateUtils.parseDateFormat(mRecord.getSigninTime(), "yyyy-MM-dd HH:mm:ss"),
                    "yyyy-MM-dd");
        }
        return date;
    }

    /**
     * Uses the same source rule as buildReportGoods and returns null when there is no record.
     */
    @Override
    public List<ReportGoods> getReportGoods() {
        if (mRecord == null) {
            return null;
        }
        List<ReportGoods> reportGoods;
        if (isSignOut()) {
            reportGoods = mRecord.getReportGoods();
        } else {
            reportGoods = mReportGoodsDao.loadAll(mRecord.getId());
        }
        return reportGoods;
    }

    /**
     * 如果有routeId，则比较并更新routeId
     */
    private void updateRouteId() {
        if (mRecord == null) {
            return;
        }
        // Null and -1 both mean no route. The row is written only if it already exists;
        // confirmSignIn inserts a new record before calling this, so the new row gets the route.
        if (mRouteId != null && mRouteId != -1) {
            mRecord.setRouteId(mRouteId);
            //更新RouteId
            if (mVisitRecordDao.load(mRecord.getId()) != null) {
                mVisitRecordDao.update(mRecord);
            }
        }
    }

    @Override
    public void onSignInClick() {
        //签到逻辑，增加客户地址修改功能，顺便修改地址、地址的坐标、客户坐标
        mView.showConfirmSignDialog(mConsumer, -1.0);
    }

    /**
     * The customer's location is taken from the sign-in only when the sign-in gave non-zero
     * coordinates and an address, and the customer has no location of its own. A zero in either
     * coordinate counts as missing.
     */
    private boolean isNeedUpdateCustomLocation(double addrLng, double addrLat, String address) {
        if (addrLng == 0 || addrLat == 0 || StringUtils.isEmpty(address)) {
            return false;
        }
        return !isConsumerHasLocation();
    }

    /**
     * Both latitude and longitude must be present and non-zero for the customer to count as
     * located.
     */
    private boolean isConsumerHasLocation() {
        return mConsumer != null && mConsumer.getAddrLat() != null && Utils.isNotZero(mConsumer.getAddrLat()) && mConsumer.getAddrLng() != null && Utils.isNotZero(mConsumer.getAddrLng());
    }

    @Override
    public synchronized void confirmSignIn(double addrLng, double addrLat, String address, double distance) {
        // A consumer id of zero or below is rejected before any record is touched; getId() is
        // unboxed here, so the consumer must have an id.
        if (mConsumer == null || mConsumer.getId() <= 0) {
            mView.showTips(MainApplication.getContext().getString(R.string.please_choose_consumer));
            return;
        }

        // Device time is stored first so the record is usable at once; refreshServerTime replaces
        // it with the server time when that arrives.
        String signInTime = Utils.parseDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        Log.i("点击签到:" + mConsumer.getName() + "," + mConsumer.getId());
        // The first sign-in builds and inserts the record; a repeated sign-in on an existing
        // record only refreshes the sign-in time.
        if (mRecord == null) {
            mRecord = new ConsumerVisitRecord();
            mRecord.setConsumerId(mConsumer.getId());
            if (isTaskVisit()) {
                mRecord.setVisitTaskId(String.valueOf(mVisitTaskId));
                mRecord.setVisitTaskDetailId(String.valueOf(mTaskId));
            }
            mRecord.setIsSignin(Byte.valueOf("1"));
            //拜访开始时间
            mRecord.setSigninTime(signInTime);
            //未签退
            mRecord.setIsSignout(Byte.valueOf("0"));
            //记录拜访人是当前登录人
            mRecord.setUserId(AppCache.getInstance().getUser().getId());
            //签到位置
            mRecord.setSignInLat(addrLat);
            mRecord.setSignInLon(addrLng);

            // updateConsumerSqlite copies these address fields to the customer row after a
            // successful sign-out.
            if (isNeedUpdateCustomLocation(addrLng, addrLat, address)) {
                mRecord.setAddrLat(addrLat);
                mRecord.setAddrLng(addrLng);
                mRecord.setAddress(address);
            }
            mRecord.setSignInDistance(distance);
            mRecord.setGroupList(mGroupList);

            //保存到数据库并取得生成的ID
            long id = mVisitRecordDao.insertOrReplace(mRecord);
            // insertOrReplace returns the row id; once it is set, isSignIn becomes true.
            mRecord.setId(id);
            // Runs after the id is set, so the head entry is tied to the saved row.
            initRecord();

            //另外对于单个客户多次拜访，需要更新RouteId
            updateRouteId();
        } else {
            //也需要更新拜访时间
            mRecord.setSigninTime(signInTime);
            //保存签到信息
            mVisitRecordDao.update(mRecord);
        }
        // 服务器获取时间
        refreshServerTime(time -> {
            if (mRecord != null && mVisitRecordDao != null) {
                mRecord.setSigninTime(time);
                mVisitRecordDao.update(mRecord);
            }
        });
        CommonService.putRouteOnDate(mRouteId);

        // Set here, and cleared by saveSignOutState and deleteDraft.
        AppCache.getInstance().setCurSignedCustomerId(mConsumer.getId());
        AppCache.getInstance().setCurSignedCustomerName(mConsumer.getName());

        mView.onSignSuc(mRecord);
    }

    /**
     * Passes the server time string to the observer. Device time in the same pattern is used
     * instead when the request fails, the server reports failure or the time field is empty.
     * onError does nothing and a parse exception only prints the trace, so in those cases the
     * observer is not called.
     */
    private void refreshServerTime(Observer<String> timeObserver) {
        HttpUtils.post(Api.ACTION.getServerTime, new MainCallBack() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (timeObserver != null) {
                    String time = Utils.parseDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                    timeObserver.onChanged(time);
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onResponseBack(ResultRsp rsp) {
                if (rsp.isResult()) {
                    try {
                        JSONObject jsonObject = new JSONObject(rsp.getRetData().toString());
                        String time = JsonUtils.getString(jsonObject, "time");
                        if (TextUtils.isEmpty(time)) {
                            time = Utils.parseDate(new Date(), "yyyy-MM-dd HH:mm:ss");
                        }
                        if (timeObserver != null) {
                            timeObserver.onChanged(time);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (timeObserver != null) {
                        timeObserver.onChanged(Utils.parseDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    }
                }

            }
        });
    }


    /**
     * 准备拍摄门头照，记录为当前拍照实体
     */
    @Override
    public File onTakeHeadPic() {
        // Starts a header capture. mRecord is dereferenced here, before createLocalPicFile checks
        // it, so a record must already exist.
        WaterMark tmpWaterMark = new WaterMark("head");
        tmpWaterMark.setRecordId(mRecord.getId());
        return createLocalPicFile(tmpWaterMark);
    }


    @Override
    public void onTakePicSuc(String addrName, String imagePath) {
        // Does nothing unless an onTake call has registered mCurEntity.
        if (mCurEntity == null) {
            return;
        }
        Log.i(TAG, "onTakePicSuc->" + imagePath + ",更新" + (mCurEntity.isHeadEntry() ? "门头照" : "成列照"));
        //从相机返回时，加载到本地图片
        if (!TextUtils.isEmpty(imagePath)) {
            mCurEntity.setLocalPath(imagePath);
        }
        // An empty imagePath keeps the entity's current local path, which createLocalPicFile
        // cleared, so the file check fails. A missing file leaves the entity with no local path
        // and also clears the record's header picture, whatever kind of capture was running.
        if (!com.calnoren.saas.commons.FileUtils.isFileExist(mCurEntity.getLocalPath())) {
            Log.e(TAG, "拍照文件不存在，picPath=" + imagePath);
            mCurEntity.setLocalPath(null);
            //删除本地门头照
            mRecord.setHeaderPicture(null);
            return;
        }
        // Header branch: the new entity replaces mHeadEntry, is stamped and saved under the header
        // row id, the previous header file is deleted, and the record now points at the new path.
        if (mCurEntity.isHeadEntry()) {
            mHeadEntry = mCurEntity;
            //添加水印
            updateCurEntryAfterTakePhoto(mConsumer.getName(), addrName);
            //删除本地门头照
            FileUtils.delete(mRecord.getHeaderPicture());
            //拍照并添加水印成功
            mRecord.setHeaderPicture(mCurEntity.getLocalPath());
            mVisitRecordDao.update(mRecord);

            mView.onGetHeadPicSuc("file://" + mCurEntity.getLocalPath());

        } else {
            //分品类的拍照的照片
            if (mCurEntity.getGroupId() != null && mCurEntity.getGroupName() != null) {
                //已有水印信息到数据库
                updateCurEntryAfterTakePhoto(mConsumer.getName(), addrName);
                // 更新品类拍照的照片
                VisitGroup group = mRecord.getGroupList().get(mBrandPosition);
                // Group captures go to the group at mBrandPosition, newest first; an entity
                // already in the list is not added a second time.
                if (group.getWaterMarkList() == null) {
                    group.setWaterMarkList(new ArrayList<>());
                }
                if (!group.getWaterMarkList().contains(mCurEntity)) {
                    group.getWaterMarkList().add(0, mCurEntity);
                }
                mVisitRecordDao.update(mRecord);
                mView.onGetBrandPicSuc(group, mRecord.getNotEmptyBrandCount(), mRecord.getGroupList().size());
            } else {
                //更新陈列拍照的照片
                //已有水印信息到数据库
                updateCurEntryAfterTakePhoto(mConsumer.getName(), addrName);
                // Display captures are also put at the front, so new captures sit ahead of older
                // ones in mPictureEntities.
                if (!mPictureEntities.contains(mCurEntity)) {
                    mPictureEntities.add(0, mCurEntity);
                }
                mVisitRecordDao.update(mRecord);
                mView.onGetPicSuc();
            }
        }
    }

    @Override
    public void addReportGoods(List<Goods> newGoodsList) {
        // Null or empty input returns without touching the stored goods, so this cannot clear the
        // list; deleteReportGood removes goods one at a time.
        if (newGoodsList == null || newGoodsList.isEmpty()) {
            return;
        }
        if (mRecord == null) {
            return;
        }

        List<ReportGoods> reportGoodsList = new ArrayList<>();
        // Sorts the caller's list in place by ascending sort timestamp. A pair in which either
        // timestamp is null compares as equal, and the stable sort keeps its order.
        Collections.sort(newGoodsList, new Comparator<Goods>() {
            @Override
            public int compare(Goods goods1, Goods goods2) {
                if (goods1.getSortTimestamp() == null || goods2.getSortTimestamp() == null) {
                    return 0;
                }
                return (int) (goods1.getSortTimestamp() - goods2.getSortTimestamp());
            }
        });
        // Null goods are skipped; each row carries the company id of the logged-in user, the
        // record id and the goods' sort timestamp.
        for (Goods goods : newGoodsList) {
            if (goods == null) {
                continue;
            }
            reportGoodsList.add(new ReportGoods(AppCache.getInstance().getUser().getCid(), mRecord.getId(), goods.getId(), goods.getName(),
                    goods.getSortTimestamp()));
        }
        // Replaces the record's goods wholesale: the old rows are deleted, then the new set is
        // inserted in one transaction.
        mReportGoodsDao.deleteReportGoodsByRecordId(mRecord.getId());
        mReportGoodsDao.insertOrReplaceInTx(reportGoodsList);
        updateReportGoods();
    }

    /**
     * Recomputes the goods entry and republishes the last server results plus that entry, without
     * a network call.
     */
    private void updateReportGoods() {
        if (mVisitResultModelList == null) {
            mVisitResultModelList = new ArrayList<>();
        }
        buildReportGoods();
        List<VisitResultModel> modelList = new ArrayList<>();
        if (mVisitResultModelList != null && !mVisitResultModelList.isEmpty()) {
            modelList.addAll(mVisitResultModelList);
        }
        if (mVisitAddGoods != null) {
            modelList.add(mVisitAddGoods);
        }
        mView.onGetVisitResultSuc(modelList);
    }

    /**
     * 准备拍摄陈列照，记录为当前拍照实体
     */
    @Override
    public File onTakeStorePicture() {
        // The display picture key is the current time in milliseconds. The upload part name is
        // this key plus .jpg, and the upload response is matched back to the entity by key.
        WaterMark tmpWaterMark = new WaterMark(System.currentTimeMillis() + "");
        tmpWaterMark.setRecordId(mRecord.getId());
        return createLocalPicFile(tmpWaterMark);
    }

    @Override
    public File onTakeBrandGroupPicture(VisitGroup itemData, int position) {
        // Remembers which group row is being photographed; onTakePicSuc reads it, so the group
        // list must keep its order in between.
        mBrandPosition = position;
        WaterMark tmpWaterMark = new WaterMark(System.currentTimeMillis() + "");
        tmpWaterMark.setRecordId(mRecord.getId());
        tmpWaterMark.setGroupId(itemData.getGroupId());
        tmpWaterMark.setGroupName(itemData.getGroupName());
        return createLocalPicFile(tmpWaterMark);
    }

    /**
     * 拍照失败
     */
    @Override
    public void onTakePicFail() {
        // A failed display or group capture is dropped; a failed header capture keeps mCurEntity.
        if (mCurEntity != null && !mCurEntity.isHeadEntry()) {
            mPictureEntities.remove(mCurEntity);
            mCurEntity = null;
        }
    }


    @Override
    public void onAddRemark(String remark) {
        // The remark is written to the database at once.
        if (mRecord != null) {
            mRecord.setRemark(remark);
            mVisitRecordDao.update(mRecord);
        }
    }

    @Override
    public void onSignOutClick() {
        // Further taps are ignored until a failure path resets the flag; on success the screen
        // exits instead.
        if (isSigningOut) {
            return;
        }
        isSigningOut = true;
        if (!isSignIn()) {
            mView.showTips(MainApplication.getContext().getString(R.string.msg_visit_needsignin));
            resSetSignOutState();
            return;
        }
        // A company setting can require a header picture; hasHeadPic accepts either a server path
        // or an existing local file.
        if (AppCache.getInstance().getCompanyConfig().isVisitNeedPhoto() && !hasHeadPic()) {
            mView.showTips(MainApplication.getContext().getString(R.string.msg_visit_needheaderpic));
            resSetSignOutState();
            return;
        }
        // The sign-out time comes from the server when it can be reached, and from device time
        // otherwise.
        refreshServerTime(time -> startSignOut(time));
    }

    private void startSignOut(String time) {
        // The sign-out position comes from the last coordinates held by LocationHelper.
        mView.showLoading();
        //保存签退时坐标
        mRecord.setSignOutLat(LocationHelper.getInstance().getCurLat());
        mRecord.setSignOutLon(LocationHelper.getInstance().getCurLng());

        mRecord.setSignoutTime(time);
        //离线先提交签退
        if (!isTaskVisit()) {
            saveSignOutState();
        }

        // A non-task sign-out while offline is recorded locally, with the sign-out flag and the
        // offline mark, and the screen exits; nothing is uploaded now.
        if (!isTaskVisit() && !Utils.checkNetWork(MainApplication.getContext())) {
            EventLogUtils.addOfflineEventValue(String.valueOf(mRecord.getConsumerId()), "", Utils
                    .getDateTime(), EventLogUtils.Module.VISIT_ORDER_BILL.getValue());
            Log.i("离线签退:" + mConsumer.getName() + "," + mConsumer.getId());
            mRecord.setIsSignout(Byte.valueOf("1"));
            mRecord.setOffline(1);
            mVisitRecordDao.update(mRecord);
            mView.showTips(MainApplication.getContext().getString(R.string.msg_request_iserr2));
            mView.exit();
        } else {
            //在线提交拜访
            Log.i("开始签退:" + mConsumer.getName() + "," + mConsumer.getId());
            // Online visits, and task visits even when offline, go on to upload the pictures and
            // then post the record.
            uploadFiles();
        }
    }


    /**
     * A successful upload response without an object for its key stops the upload chain.
     */
    private void onUploadRspEmpty() {
        // Resets the sign-out flag, so another tap restarts the upload. Pictures already uploaded
        // keep their server paths and are no longer collected as pending.
        mView.hideLoading();
        mView.showTips("系统异常，请稍后再试！");
        resSetSignOutState();
        Log.e(TAG, "upload file rsp is null!!!");
    }

    /**
     * Undoes only the in-memory sign-out mark; the database row is not rewritten here.
     */
    private void resSetSignOutState() {
        isSigningOut = false;
        if (mRecord != null) {
            mRecord.setIsSignout(Byte.valueOf("0"));
        }
    }

    /**
     * Saves the record and clears the current signed customer in AppCache.
     */
    private void saveSignOutState() {
        mVisitRecordDao.update(mRecord);
        //清除客户
        AppCache.getInstance().setCurSignedCustomerId(null);
        AppCache.getInstance().setCurSignedCustomerName(null);
    }


    @Override
    public Long getConsumerId() {
        return mConsumer == null ? null : mConsumer.getId();
    }

    @Override
    public void deleteReportGood(ReportGoods goods) {
        // Deletes the row, then republishes the results with the recomputed goods entry.
        mReportGoodsDao.delete(goods);
        updateReportGoods();
    }

    @Override
    public void onItemPreview(WaterMark entity) {
        mPreviewPictureEntity = entity;
    }

    @Override
    public void onPreViewActivityResult(boolean needChange, Intent intent) {
        // Nothing is done when no preview was registered.
        if (mPreviewPictureEntity == null) {
            return;
        }
        if (needChange) {
            // A requested change on the header means a retake, so the view starts a new header
            // capture.
            if (mPreviewPictureEntity.isHeadEntry()) {
                mView.onTakeHeadPic();
            } else {
                if (intent == null) {
                    mPreviewPictureEntity = null;
                    return;
                }
                // The preview returns the paths of the pictures to remove under CHANGE_PIC_PATH.
                ArrayList<String> donePics = intent.getStringArrayListExtra("CHANGE_PIC_PATH");
                if (donePics == null || donePics.isEmpty()) {
                    mPreviewPictureEntity = null;
                    return;
                }
                for (String path : donePics) {
                    if (StringUtils.isEmpty(path)) {
                        continue;
                    }
                    if (StringUtils.isNotEmpty(path)) {
                        for (WaterMark tmp : mPictureEntities) {
                            if (tmp == null) {
                                continue;
                            }
                            // The first entity with a matching local path is removed from the
                            // list, its watermark row is deleted (a failure is only logged) and
                            // its file is deleted. The loop then breaks at once, because removing
                            // from the list while iterating it would fail on the next step.
                            if (path.equals(tmp.getLocalPath())) {
                                mPictureEntities.remove(tmp);
                                try {
                                    mWaterMarkDao.delete(tmp);
                                } catch (Exception e) {
                                    Log.e(TAG, "error onPreViewActivityResult e = " + e.getMessage());

                                }
                                com.calnoren.saas.commons.FileUtils.deleteFile(path);
                                break;
                            }
                        }
                    }
                }
                mView.onGetPicSuc();
                mPreviewPictureEntity = null;
            }
        } else {
            mPreviewPictureEntity = null;
        }

    }

    @Override
    public Consumer getConsumer() {
        return mConsumer;
    }

    @Override
    public void refreshData() {
        // Offline only shows a toast; the calls below handle being offline themselves.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Toast.makeText(MainApplication.getContext(), MainApplication.getContext().getString(R.string.msg_net_iserr), Toast.LENGTH_SHORT).show();
        }
        RightManger manger = RightManger.getInstance(MainApplication.getContext());
        //有推送权限时，检查客户是否已开通
        if (manger.hasPushRight(false)) {
            if (mConsumer != null && mConsumer.getId() != null) {
                checkCustomerWhetherOpenCloud(mConsumer.getId());
            }
        }

        getBoardData();
        getVisitResult();
    }

    @Override
    public ArrayList<String> onPicListClick() {
        // Returns null when there are no display pictures.
        if (mPictureEntities == null || mPictureEntities.isEmpty()) {
            return null;
        }
        ArrayList<String> picList = new ArrayList<>();

        // After sign-out the server paths are returned, before it the local paths, in list order.
        if (isSignOut()) {
            for (int i = 0; i < mPictureEntities.size(); i++) {
                picList.add(mPictureEntities.get(i).getServerPath());
            }
        } else {
            for (int i = 0; i < mPictureEntities.size(); i++) {
                picList.add(mPictureEntities.get(i).getLocalPath());
            }
        }
        return picList;
    }

    @Override
    public void showLoading() {
        if (mView != null) {
            mView.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (mView != null) {
            mView.hideLoading();
        }
    }

    /**
     * 从数据库加载门头照和陈列照水印图片
     */
    private void updatePictureEntities(ConsumerVisitRecord consumerVisitRecord) {
        // Loads the header data, then the display pictures. Watermark rows that have a key are
        // copied into new entities; when there are none, the record's picture paths become
        // entities and are saved as new rows. Entities are appended to mPictureEntities, which is
        // not cleared first.
        if (consumerVisitRecord == null) {
            return;
        }
        updateHeadPic(consumerVisitRecord);
        List<WaterMark> waterMarkList = mWaterMarkDao.getWaterMarkContentByrecordID(consumerVisitRecord.getId());
        if (waterMarkList != null && !waterMarkList.isEmpty()) {
            WaterMark waterMark;
            for (WaterMark mark : waterMarkList) {
                String key = mark.getKey();
                if (StringUtils.isNotEmpty(key)) {
                    waterMark = new WaterMark();
                    waterMark.setRecordId(consumerVisitRecord.getId());
                    waterMark.setId(mark.getId());
                    waterMark.setImgId(mark.getImgId());
                    waterMark.setLocalPath(mark.getLocalPath());
                    waterMark.setServerPath(mark.getServerPath());
                    waterMark.setAddress(mark.getAddress());
                    waterMark.setDate(mark.getDate());
                    waterMark.setCustomerName(mark.getCustomerName());
                    waterMark.setKey(key);
                    mPictureEntities.add(waterMark);
                }
            }
        } else if (consumerVisitRecord.getPicList() != null && consumerVisitRecord.getPicList().size() > 0) {
            for (int i = 0; i < consumerVisitRecord.getPicList().size(); i++) {
                String path = consumerVisitRecord.getPicList().get(i);
                WaterMark pictureEntity = new WaterMark(consumerVisitRecord.getId());
                pictureEntity.setRecordId(consumerVisitRecord.getId());
                // Paths starting with http become server paths. Other paths are kept only if the
                // file still exists, otherwise the entity has neither path and getWaterMarkList
                // later drops it.
                if (path.startsWith("http")) {
                    pictureEntity.setServerPath(path);
                } else if (com.calnoren.saas.commons.FileUtils.isFileExist(path)) {
                    pictureEntity.setLocalPath(path);
                }
                // Each created entity is keyed by the current time in milliseconds.
                pictureEntity.setKey(System.currentTimeMillis() + "");
                mPictureEntities.add(pictureEntity);
                mWaterMarkDao.insertOrReplace(pictureEntity);
            }
        }
    }

    private void updateHeadPic(ConsumerVisitRecord consumerVisitRecord) {
        if (consumerVisitRecord == null) {
            return;
        }
        // The head entry gets the record id even when no header row exists.
        mHeadEntry.setRecordId(consumerVisitRecord.getId());
        WaterMark waterMark = mWaterMarkDao.getWaterMarkByIDAndHead(consumerVisitRecord.getId());
        if (waterMark == null) {
            return;
        }
        mHeadWaterMarkId = waterMark.getId();
        mHeadEntry.setRecordId(consumerVisitRecord.getId());
        mHeadEntry.setId(waterMark.getId());
        mHeadEntry.setImgId(waterMark.getImgId());
        // The record's header path takes precedence over the local path stored in the watermark
        // row.
        String path = consumerVisitRecord.getHeaderPicture();
        if (!TextUtils.isEmpty(path)) {
            mHeadEntry.setLocalPath(path);
        } else {
            mHeadEntry.setLocalPath(waterMark.getLocalPath());
        }
        mHeadEntry.setServerPath(waterMark.getServerPath());
        mHeadEntry.setAddress(waterMark.getAddress());
        mHeadEntry.setDate(waterMark.getDate());
        mHeadEntry.setCustomerName(waterMark.getCustomerName());
        mHeadEntry.setKey(waterMark.getKey());
    }


    @Override
    public boolean hasWaterMark() {
        // When there are no display pictures, mRecord must be set for the group check.
        if (mPictureEntities != null && !mPictureEntities.isEmpty()) {
            return true;
        }
        if (mRecord.getGroupList() != null && !mRecord.getGroupList().isEmpty()) {
            for (VisitGroup groupModel : mRecord.getGroupList()) {
                if (groupModel.getWaterMarkList() != null && !groupModel.getWaterMarkList().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<WaterMark> getWaterMarkList() {
        // Removes entries that have no server path and no existing local file, changing
        // mPictureEntities itself, and returns that same list.
        if (mPictureEntities != null && !mPictureEntities.isEmpty()) {
            Iterator<WaterMark> it = mPictureEntities.iterator();

            while (it.hasNext()) {
                WaterMark value = it.next();
                if (StringUtils.isEmpty(value.getServerPath())) {
                    if (StringUtils.isEmpty(value.getLocalPath()) || !com.calnoren.saas.commons.FileUtils.isFileExist(value.getLocalPath())) {
                        it.remove();
                    }
                }
            }
        }
        return mPictureEntities;
    }

    @Override
    public WaterMark getHeadEntry() {
        return mHeadEntry;
    }

    @Override
    public String getHeadPicPath() {
        String result = "";
        // Prefers the server path, then a file URL for an existing local file. A missing local
        // file is cleared, so later calls and hasHeadPic see no header.
        if (StringUtils.isNotEmpty(mHeadEntry.getServerPath())) {
            result = mHeadEntry.getServerPath();
        } else if (StringUtils.isNotEmpty(mHeadEntry.getLocalPath())) {
            if (com.calnoren.saas.commons.FileUtils.isFileExist(mHeadEntry.getLocalPath())) {
                result = "file://" + mHeadEntry.getLocalPath();
            } else {
                Log.e(TAG, "head local file not exit:" + mHeadEntry.getLocalPath());
                mHeadEntry.setLocalPath("");
            }
        }
        return result;
    }

    @Override
    public boolean hasHeadPic() {
        return !StringUtils.isEmpty(getHeadPicPath());
    }

    @Override
    public ConsumerVisitRecord getRecord() {
        return mRecord;
    }


    // ...........................以下操作：只在当前界面进行.........................
    private File createLocalPicFile(WaterMark param) {
        // Stores param as the capture in progress, with no local path; the path arrives later in
        // onTakePicSuc. The returned file is null in both branches.
        if (param == null || mRecord == null) {
            return null;
        } else {
            mCurEntity = param;
            mCurEntity.setLocalPath(null);
        }
        return null;
    }

    private void updateCurEntryAfterTakePhoto(String name, String address) {
        // Stamps the watermark with the customer name, the extra text set in the company config,
        // the address, and the capture time in milliseconds as a string.
        String content = AppCache.getInstance().getCompanyConfig().getAddContentToWaterMark();
        if (mCurEntity != null) {
            mCurEntity.setCustomerName(name);
            //客户经理、仓库管理员、配送员名称
            mCurEntity.setContent(content);
            //定位获得的地址信息
            mCurEntity.setAddress(address);
            //拍照的时间
            mCurEntity.setDate(String.valueOf(System.currentTimeMillis()));
            //需要更新门头照水印
            if (mCurEntity.isHeadEntry()) {
                // A header reuses its stored row id, so insertOrReplace overwrites that row; other
                // captures keep the id they carry.
                mCurEntity.setId(mHeadWaterMarkId);
            }
            //增加或更新水印对象，相同id表示同一张照片但水印被修改过，新id则为系统重新命名的另一张照片
            long result = mWaterMarkDao.insertOrReplace(mCurEntity);
            // Keeps the header row id for the next retake.
            if (mCurEntity.isHeadEntry()) {
                mHeadWaterMarkId = result;
            }
            mCurEntity.setId(result);
        }
    }

    /**
     * Copies the record id to the head entry once the record has one; mRecord must be non-null.
     */
    private void initRecord() {
        if (mHeadEntry != null) {
            if (mRecord.getId() != null) {
                mHeadEntry.setRecordId(mRecord.getId());
            }
        }
    }


    /**
     * 得到用户新选择的图片（磁盘上有文件但和服务器文件不同的）
     * mPictureEntities对列表顺序有影响
     */
    private List<WaterMark> getAllUploadWaterMarkList() {
        // Groups and display pictures are alternatives: when the record has any group, only group
        // pictures are collected and mPictureEntities is not read. A picture is pending when it
        // has a local path and no server path. Example: groups {A uploaded, B local} and {C local}
        // give [B, C].
        List<WaterMark> waterMarkList = new ArrayList<>();
        if (mRecord.getGroupList() != null && !mRecord.getGroupList().isEmpty()) {
            for (VisitGroup groupModel : mRecord.getGroupList()) {
                if (groupModel == null) {
                    continue;
                }
                List<WaterMark> list = groupModel.getWaterMarkList();
                if (list != null && !list.isEmpty()) {
                    for (WaterMark entity : list) {
                        if (StringUtils.isNotEmpty(entity.getLocalPath()) && StringUtils.isEmpty(entity.getServerPath())) {
                            waterMarkList.add(entity);
                        }
                    }
                }

            }
        } else {
            for (WaterMark entity : mPictureEntities) {
                if (StringUtils.isNotEmpty(entity.getLocalPath()) && StringUtils.isEmpty(entity.getServerPath())) {
                    waterMarkList.add(entity);
                }
            }
        }
        return waterMarkList;
    }

    private WaterMark getHeaderWaterMark() {
        // The header is pending only with a local path and no server path.
        if (mHeadEntry != null && StringUtils.isNotEmpty(mHeadEntry.getLocalPath()) && StringUtils.isEmpty(mHeadEntry.getServerPath())) {
            return mHeadEntry;
        }
        return null;
    }

    private List<WaterMark> getDisplayWaterMarkList() {
        //一次性返回一个或零个有效水印图片
        List<WaterMark> displayWaterMarkList = new ArrayList<>();
        // An empty list here ends the upload chain in uploadDisplayImg.
        if (totalUploadFiles == null || totalUploadFiles.isEmpty()) {
            return displayWaterMarkList;
        }
        // Scans from currentDisplayUploadIndex and returns as soon as UPLOAD_SIZE pending items
        // are found. Example with three pending items: index 1 returns the second item, and index
        // 3 returns an empty list.
        for (int i = currentDisplayUploadIndex; i < totalUploadFiles.size(); i++) {
            WaterMark value = totalUploadFiles.get(i);
            if (StringUtils.isNotEmpty((value.getLocalPath())) && StringUtils.isEmpty(value.getServerPath())) {
                displayWaterMarkList.add(value);
            }
            if (displayWaterMarkList.size() == UPLOAD_SIZE) {
                return displayWaterMarkList;
            }
        }
        return displayWaterMarkList;
    }

    @Override
    public void uploadFiles() {
        mUploadFileTime = System.currentTimeMillis();
        List<WaterMark> allUploadWaterMarkList = getAllUploadWaterMarkList();
        totalUploadFiles = allUploadWaterMarkList;
        // hasHead checks only that the head entry is tied to a saved row, not that it still needs
        // uploading; an already uploaded header still counts one step, and uploadHeaderImg just
        // moves on. Example: a saved header and three pending group pictures give a total of 4.
        boolean hasHead = mHeadEntry != null && mHeadEntry.getRecordId() != null && mHeadEntry.getId() != null;
        totalUploadCount = hasHead ? totalUploadFiles.size() + 1 : totalUploadFiles.size();
        currentUploadCount = 0;
        currentDisplayUploadIndex = 0;
        Log.i(TAG, "上传图片总数:" + totalUploadCount + "，has head:" + hasHead);
        // With nothing to upload, the record is saved and posted at once.
        if (totalUploadCount > 0) {
            uploadHeaderImg();
        } else {
            updateDaoAfterUploadDisplay();
            requestSignOut(mRecord);
        }

    }

    /**
     * First link of the upload chain: it shows step 1 of the total before deciding whether a
     * header upload is needed.
     */
    private synchronized void uploadHeaderImg() {
        currentUploadCount++;
        mView.showUploadProgress(totalUploadCount, currentUploadCount);
        WaterMark waterMark = getHeaderWaterMark();
        // When there is no pending header, or its file is gone, the chain goes straight to the
        // display pictures.
        if (waterMark == null || !com.calnoren.saas.commons.FileUtils.isFileExist(waterMark.getLocalPath())) {
            uploadDisplayImg();
            return;
        }
        List<WaterMark> waterMarkList = new ArrayList<>();
        waterMarkList.add(waterMark);
        HashMap<String, File> files = new HashMap();
        // The part name is the entity key plus .jpg, and the imageData parameter carries the
        // watermark data packed under the header category.
        files.put(waterMark.getKey() + ".jpg", new File(waterMark.getLocalPath()));
        Map<String, String> params = new HashMap<>();
        params.put("imageData", WaterMark.getWaterMarkListPack(CATEGORY_HEADER, waterMarkList));
        HttpUtils.uploadFiles(Api.ACTION.UPLOADFILESIMAGE, files, new MainCallBack() {
            @Override
            public void onError(Call call, Exception e) {
                // Any transport error ends the chain: the sign-out flag is reset, the event is
                // logged as offline or as a failed request depending on current connectivity, and
                // the view learns whether it was a connection failure.
                mView.hideLoading();
                resSetSignOutState();
                if (Utils.checkNetWork(MainApplication.getContext())) {
                    EventLogUtils.addNetWorkNotWillEventValue(String.valueOf(mConsumer
                            .getId()), "", Utils
                            .getDateTime(), EventLogUtils.Module.VISIT_ORDER_BILL.getValue());
                } else {
                    EventLogUtils.addOfflineEventValue(String.valueOf(mConsumer
                            .getId()), "", Utils
                            .getDateTime(), EventLogUtils.Module.VISIT_ORDER_BILL.getValue());
                }
                mView.onUploadPicFail(e instanceof ConnectException);
            }


            @Override
            public void onResponseBack(ResultRsp rsp) {

                if (rsp.isResult()) {
                    // The success payload is read as a JSON object keyed by uploaded file, and
                    // only its first key is used; an empty object skips the header update but
                    // still continues the chain.
                    JSONObject retData = (JSONObject) rsp.getRetData();
                    Iterator<String> iterator = retData.keys();
                    if (iterator.hasNext()) {
                        String key = iterator.next();
                        JSONObject jsonObject = retData.optJSONObject(key);
                        if (jsonObject == null) {
                            onUploadRspEmpty();
                            return;
                        }
                        String imgId = jsonObject.optString("imgId");
                        String downloadUrl = jsonObject.optString("downloadUrl");
                        // Once the header has a server path it is no longer pending, and
                        // updateDaoAfterUploadHeader points the record's header picture at the
                        // URL.
                        mHeadEntry.setServerPath(downloadUrl);
                        mHeadEntry.setImgId(imgId);
                        mWaterMarkDao.insertOrReplace(mHeadEntry);
                        updateDaoAfterUploadHeader();
                    }
                    uploadDisplayImg();
                } else {
                    mView.hideLoading();
                    EventLogUtils.addSubmitErrorEventValue(String.valueOf(mConsumer.getId()), "", Utils.getDateTime(), EventLogUtils.Module.VISIT_ORDER_BILL.getValue());
                    // On a server failure the server message is shown only for task visits; the
                    // chain stops and the sign-out flag is reset.
                    if (isTaskVisit() && !TextUtils.isEmpty(rsp.getInfo())) {
                        ToastUtils.showLong(rsp.getInfo());
                    }
                    resSetSignOutState();
                }
            }
        }, params);
    }


    /**
     * 上传最后剩下的展示图片
     */
    private synchronized void uploadDisplayImg() {
        // Each call uploads one batch and calls itself again from the success callback; once no
        // pending item remains, it saves the record and posts it.
        currentUploadFiles = getDisplayWaterMarkList();
        if (currentUploadFiles == null || currentUploadFiles.isEmpty()) {
            mView.hideLoading();
            //用于上传过展示图片,如果没上传过不会更新
            updateDaoAfterUploadDisplay();
            requestSignOut(mRecord);
            return;
        }
        // Both counters are capped at totalUploadCount. The index advances by one per batch,
        // matching an UPLOAD_SIZE of 1, so the next scan starts after this item whether or not the
        // response updates it.
        currentUploadCount++;
        if (currentUploadCount > totalUploadCount) {
            currentUploadCount = totalUploadCount;
        }
        currentDisplayUploadIndex++;
        if (currentDisplayUploadIndex > totalUploadCount) {
            currentDisplayUploadIndex = totalUploadCount;
        }
        mView.showUploadProgress(totalUploadCount, currentUploadCount);
        HashMap files = new HashMap<>();

        List<WaterMark> displayWaterMarkList = new ArrayList<>();
        for (WaterMark file : currentUploadFiles) {
            if (file == null) {
                continue;
            }
            Log.i("uploadDisplay display=" + file.toString());
            displayWaterMarkList.add(file);
            files.put(file.getKey() + ".jpg", new File(file.getLocalPath()));
        }
        Map<String, String> params = new HashMap<>();
        params.put("imageData", WaterMark.getWaterMarkListPack(CATEGORY_DISPLAY, displayWaterMarkList));
        HttpUtils.uploadFiles(Api.ACTION.UPLOADFILESIMAGE, files, new MainCallBack() {
            @Override
            public void onError(Call call, Exception e) {
                mView.hideLoading();
                resSetSignOutState();
                if (Utils.checkNetWork(MainApplication.getContext())) {
                    EventLogUtils.addNetWorkNotWillEventValue(String.valueOf(mConsumer
                            .getId()), "", Utils
                            .getDateTime(), EventLogUtils.Module.VISIT_ORDER_BILL.getValue());
                } else {
                    EventLogUtils.addOfflineEventValue(String.valueOf(mConsumer
                            .getId()), "", Utils
                            .getDateTime(), EventLogUtils.Module.VISIT_ORDER_BILL.getValue());
                }
                mView.onUploadPicFail(e instanceof ConnectException);
            }

            @Override
            public void onResponseBack(ResultRsp rsp) {
                if (rsp.isResult()) {
                    JSONObject retData = (JSONObject) rsp.getRetData();
                    Iterator<String> iterator = retData.keys();
                    if (iterator.hasNext()) {
                        String key = iterator.next();
                        JSONObject jsonObject = retData.optJSONObject(key);
                        if (jsonObject == null) {
                            onUploadRspEmpty();
                            return;
                        }
                        String imgId = jsonObject.optString("imgId");
                        String downloadUrl = jsonObject.optString("downloadUrl");
                        // Every entity in the batch whose key equals the response key takes the
                        // download URL and image id and is saved.
                        for (WaterMark entity : currentUploadFiles) {
                            if (entity.getKey().equals(key)) {
                                entity.setServerPath(downloadUrl);
                                entity.setImgId(imgId);
                                mWaterMarkDao.insertOrReplace(entity);
                            }
                        }
                    }

                    uploadDisplayImg();
                } else {
                    mView.hideLoading();
                    EventLogUtils.addSubmitErrorEventValue(String.valueOf(mConsumer.getId()), "", Utils
                            .getDateTime(), EventLogUtils.Module.VISIT_ORDER_BILL.getValue());
                    if (isTaskVisit() && !TextUtils.isEmpty(rsp.getInfo())) {
                        ToastUtils.showLong(rsp.getInfo());
                    }
                    resSetSignOutState();
                }
            }
        }, params);
    }


    /**
     * 上传门头照成功，更新数据库
     */
    private void updateDaoAfterUploadHeader() {
        // Once the header upload has a URL, the record stores that URL instead of the local path
        // and is saved.
        if (mHeadEntry != null) {
            if (StringUtils.isNotEmpty(mHeadEntry.getServerPath())) {
                mRecord.setHeaderPicture(mHeadEntry.getServerPath());
            }
        }
        mVisitRecordDao.update(mRecord);
    }

    private void updateDaoAfterUploadDisplay() {
        // Without groups, the record's picture list becomes the server paths of the display
        // pictures, leaving out any not uploaded; with groups, the record is saved unchanged.
        if (mRecord.getGroupList() == null) {
            List<String> picList = new ArrayList<>();
            if (mPictureEntities != null) {
                for (WaterMark pictureEntity : mPictureEntities) {
                    if (pictureEntity == null) {
                        continue;
                    }
                    if (StringUtils.isNotEmpty(pictureEntity.getServerPath())) {
                        picList.add(pictureEntity.getServerPath());
                    }
                }
            }
            mRecord.setPicList(picList);
            mVisitRecordDao.update(mRecord);
        } else {
            mVisitRecordDao.update(mRecord);
        }
    }

    private void requestSignOut(final ConsumerVisitRecord record) {
        if (record == null) {
            return;
        }
        Log.i(TAG, "sign out upload image time:" + (System
                .currentTimeMillis() - mUploadFileTime));

        // Goods are read from the table and attached only when there are some.
        List<ReportGoods> reportGoods = mReportGoodsDao.loadAll(record.getId());
        if (reportGoods != null && !reportGoods.isEmpty()) {
            record.setReportGoods(reportGoods);
        }

        record.setDeviceNo(MainApplication.getInstance().getDEVICE_IMIE());
        // The sign-out flag is set on the record in memory; onSignOutFail clears it again through
        // resSetSignOutState.
        record.setIsSignout(Byte.valueOf("1"));
        mView.showLoading();
        HttpUtils.post(Api.ACTION.ADDCONSUMERVISITRECORD, new MainCallBack() {
            @Override
            public void onError(Call call, Exception e) {
                // A transport error is logged as a network failure and shows an empty message.
                onSignOutFail(false, "");
            }

            @Override
            public void onResponseBack(ResultRsp rsp) {
                mView.hideLoading();
                if (rsp == null) {
                    onSignOutFail(true, "数据异常,请稍后重试");
                    return;
                }
                EventTrackHelper.trackBillCommit(R.string.text_customer_visit, true,
                        rsp.getInfo());
                // Watermark rows are deleted only on success, so they remain for a retry after a
                // failure.
                if (rsp.isResult()) {
                    //完成后删除数据库中保存的水印信息
                    mWaterMarkDao.deleteByRecordId(record.getId());
                    onSignOutSuc(rsp);
                } else {
                    onSignOutFail(true, rsp.getInfo());
                }
            }
        }, buildRecord(record));
    }

    /**
     * Builds the request body from a clone of the record: the header image id from the head entry,
     * the display picture list replaced by image ids, and one group entry per group with its
     * pictures' image ids. Returns null if cloning fails.
     */
    private ConsumerVisitRecord buildRecord(ConsumerVisitRecord record) {
        ConsumerVisitRecord targetRecord = null;
        try {
            targetRecord = record.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (targetRecord == null) {
            return null;
        }
        targetRecord.setHeaderImageId(mHeadEntry.getImgId());
        targetRecord.setPicList(null);
        if (mPictureEntities != null && !mPictureEntities.isEmpty()) {
            List<String> picList = new ArrayList<>();
            for (WaterMark value : mPictureEntities) {
                if (value == null) {
                    continue;
                }
                // Image ids, not paths, are sent to the server; each entity contributes whatever
                // imgId it holds.
                picList.add(value.getImgId());
            }
            targetRecord.setPicList(picList);
        }


        // Groups come from mRecord rather than from the record argument; a group without pictures
        // is still sent with only its id.
        List<VisitGroup> groupList = mRecord.getGroupList();
        if (groupList != null && !groupList.isEmpty()) {
            List<SimpleVisitGroup> simpleGroupList = new ArrayList<>();
            for (VisitGroup groupModel : groupList) {
                SimpleVisitGroup simpleGroup = new SimpleVisitGroup();
                simpleGroup.setGroupId(groupModel.getGroupId());
                List<WaterMark> waterMarkList = groupModel.getWaterMarkList();
                if (waterMarkList != null && !waterMarkList.isEmpty()) {
                    List<String> picIds = new ArrayList<>();
                    for (WaterMark value : waterMarkList) {
                        picIds.add(value.getImgId());
                    }
                    simpleGroup.setPicList(picIds);
                }
                simpleGroupList.add(simpleGroup);
            }
            targetRecord.setGroupPics(simpleGroupList);
        }
        return targetRecord;
    }

    private void onSignOutSuc(ResultRsp rsp) {
        // Tells the React Native side that this consumer and route were signed out, both sent as
        // strings.
        WritableMap param = Arguments.createMap();
        param.putString("consumerId", "" + mConsumer.getId());
        param.putString("routeId", "" + mRouteId);
        SendJsEventModule.sendEvent("signout_notification", param);

        // The success payload is stored as the server id of the posted record.
        String serverId = rsp.getRetData().toString();
        mRecord.setServerId(serverId);
        // Saves the record with its server id, then removes the stored goods and copies the
        // sign-in address to the customer row when one was captured.
        saveSignOutState();
        mReportGoodsDao.deleteReportGoodsByRecordId(mRecord.getId());
        updateConsumerSqlite();
        EventLogUtils.addSubmitSucEventValue(String.valueOf(mRecord.getConsumerId()), "",
                Utils.getDateTime(), EventLogUtils.Module.VISIT_ORDER_BILL.getValue());
        Log.i(TAG, "签退成功:" + mRecord.toString());
        mView.showTips("签退成功");
        LiveDataEventHelper.notifyTaskPlanChangeAll();
        mView.exit();
        // Header and display picture files are deleted after exit is requested.
        deletePhotoFile();
    }

    /**
     * A server error is logged as a failed submit; a transport error is logged as offline or as a
     * network failure depending on current connectivity. Both reset the sign-out flag and show the
     * message.
     */
    private void onSignOutFail(boolean isServerError, String msg) {
        mView.hideLoading();
        if (isServerError) {
            EventLogUtils.addSubmitErrorEventValue(String.valueOf(mConsumer.getId()), "",
                    Utils.getDateTime(), EventLogUtils.Module.VISIT_ORDER_BILL.getValue());
        } else {
            if (Utils.checkNetWork(MainApplication.getContext())) {
                EventLogUtils.addNetWorkNotWillEventValue(String.valueOf(mConsumer.getId()), "",
                        Utils.getDateTime(), EventLogUtils.Module.VISIT_ORDER_BILL.getValue());
            } else {
                EventLogUtils.addOfflineEventValue(String.valueOf(mConsumer.getId()), "",
                        Utils.getDateTime(), EventLogUtils.Module.VISIT_ORDER_BILL.getValue());
            }
        }
        resSetSignOutState();
        mView.showTips(msg);
    }

    /**
     * 拜访提交成功后，删除本地所有图片
     */
    private void deletePhotoFile() {
        if (StringUtils.isNotEmpty(mHeadEntry.getLocalPath())) {
            deleteSignalFile(mHeadEntry.getLocalPath());
        }
        for (WaterMark pictureEntity : mPictureEntities) {
            if (StringUtils.isNotEmpty(pictureEntity.getLocalPath())) {
                deleteSignalFile(pictureEntity.getLocalPath());
            }
        }

    }

    /**
     * Deletes the file, then its parent folder when the folder is left empty; listFiles returns
     * null for a missing or unreadable folder, which also counts as empty.
     */
    private void deleteSignalFile(String localPath) {
        File file = new File(localPath);

        com.calnoren.saas.commons.FileUtils.deleteFile(localPath);
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            File[] childFiles = parentFile.listFiles();
            //父目录中已没有文件时，一并删除父目录
            if (childFiles == null || childFiles.length <= 0) {
                com.calnoren.saas.commons.FileUtils.deleteFile(parentFile.getAbsolutePath());
            }
        }
    }

    /**
     * Runs only when all three address fields were set at sign-in, which happens when
     * isNeedUpdateCustomLocation allowed it.
     */
    private void updateConsumerSqlite() {
        //签退更新地址相关信息
        if (mRecord.getAddrLat() != null && mRecord.getAddrLng() != null && mRecord.getAddress() != null) {
            mConsumer.setAddrLat(mRecord.getAddrLat());
            mConsumer.setAddrLng(mRecord.getAddrLng());
            mConsumer.setAddress(mRecord.getAddress());
            DaoSessionUtil.getDaoSession().getConsumerDao().update(mConsumer);
        }
    }

    /**
     * 判断该客户是否已开通
     */
    @Override
    public void checkCustomerWhetherOpenCloud(Long consumerId) {
        // Offline reports failure at once. Online, a successful result counts as opened and any
        // other response as not opened, while a transport failure reports that the update failed.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            mView.onGetApproveSateUpdateFail();
            return;
        }

        Api.ACTION action = Api.ACTION.WHETERH_CONSUMEROPENED;
        Map<String, Object> params = new TreeMap<>();
        params.put("consumerId", consumerId);
        HttpUtils.postNew(action, params, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

            }

            @Override
            public void onFailure(Call call, Exception e) {
                mView.onGetApproveSateUpdateFail();
            }

            @Override
            public void onResponse(ResultRsp rsp) {
                if (rsp != null && rsp.isResult()) {
                    mView.onGetApproveSateUpdateSuc(true);
                } else {
                    mView.onGetApproveSateUpdateSuc(false);
                }
            }

            @Override
            public void onAfter() {
            }
        }, null, false, null);
    }


    /**
     * No buttons without a context or after sign-out; otherwise one button per bill right the user
     * holds, in a fixed order, each bound to the consumer.
     */
    private List<VisitBtnModel> initVisitBtnModels() {
        Context context = MainApplication.getContext();
        if (context == null) {
            return null;
        }
        if (isSignOut()) {
            return null;
        }

        List<VisitBtnModel> btnModels = new ArrayList<>();
        if (AllRights.getInstance().checkUserHasBillRight(AllRights.RightId.BILL_02)) {
            VisitBtnModel btnModel = new VisitBtnModel("车销订单", null, Constants.BillType.NORMAL
                    .getValue(), mConsumer, VisitBtnModel.VitBtnModelEventLog.SALE);
            btnModels.add(btnModel);
        }

        if (AllRights.getInstance().checkUserHasBillRight(AllRights.RightId.BILL_03)) {
            VisitBtnModel btnModel = new VisitBtnModel("车销退单", null, Constants.BillType.REJECTED
                    .getValue(), mConsumer, VisitBtnModel.VitBtnModelEventLog.REJECT);
            btnModels.add(btnModel);
        }

        if (AllRights.getInstance().checkUserHasBillRight(AllRights.RightId.BILL_01)) {
            VisitBtnModel btnModel = new VisitBtnModel("访销订单", null, Constants.BillType.ORDER
                    .getValue(), mConsumer, VisitBtnModel.VitBtnModelEventLog.SALE_ORDER);
            btnModels.add(btnModel);
        }

        if (AllRights.getInstance().checkUserHasBillRight(AllRights.RightId.BILL_09)) {
            VisitBtnModel btnModel = new VisitBtnModel("访销退单", null, Constants.BillType
                    .REJECTED_ORDER.getValue(), mConsumer, VisitBtnModel.VitBtnModelEventLog
                    .REJECT_ORDER);
            btnModels.add(btnModel);
        }

        if (AllRights.getInstance().checkUserHasBillRight(AllRights.RightId.BILL_05)) {
            VisitBtnModel btnModel = new VisitBtnModel(context.getResources().getString(R.string
                    .text_shouku), null, Constants.BillType.PAID.getValue(), mConsumer,
                    VisitBtnModel.VitBtnModelEventLog.PAID);
            btnModels.add(btnModel);
        }

        if (AllRights.getInstance().checkUserHasBillRight(AllRights.RightId.BILL_12)) {
            VisitBtnModel btnModel = new VisitBtnModel(context.getResources().getString(R.string
                    .label_paid_advanced_order), null, Constants.BillType.PAY_ADVANCE
                    .getValue(), mConsumer, VisitBtnModel.VitBtnModelEventLog.PREPAY);
            btnModels.add(btnModel);
        }

        if (AllRights.getInstance().checkUserHasBillRight(AllRights.RightId.BILL_07)) {
            VisitBtnModel btnModel = new VisitBtnModel("客户费用单", null, Constants.BillType
                    .COST.getValue(), mConsumer, VisitBtnModel.VitBtnModelEventLog.COST);
            btnModels.add(btnModel);
        }

        if (AllRights.getInstance().checkUserHasBillRight(AllRights.RightId.BILL_10)) {
            VisitBtnModel btnModel = new VisitBtnModel("订货合同", null, Constants.BillType
                    .PRE_ORDER.getValue(), mConsumer, VisitBtnModel.VitBtnModelEventLog.PREORDER);
            btnModels.add(btnModel);
        }

        // This button carries no event log type.
        if (AllRights.getInstance().checkUserHasBillRight(AllRights.RightId.EXPENSE_CONTRACT)) {
            VisitBtnModel btnModel = new VisitBtnModel("费用合同", null, Constants.BillType
                    .EXPENSE_CONTRACT.getValue(), mConsumer, null);
            btnModels.add(btnModel);
        }
        if (AllRights.getInstance().checkUserHasBillRight(AllRights.RightId.BILL_11)) {
            VisitBtnModel btnModel = new VisitBtnModel("费用兑付", null, Constants.BillType
                    .COST_AGREE.getValue(), mConsumer, VisitBtnModel.VitBtnModelEventLog.COST_AGREEMENT);
            btnModels.add(btnModel);
        }

        return btnModels;
    }


    /**
     * Takes the known bill kinds from the response in a fixed order. Each gets its bill type, view
     * right, display text built from the count and the formatted amount, and event type. Unknown
     * keys are ignored.
     */
    private List<VisitResultModel> updateVisitResultModels(HashMap<String, VisitResultModel>
            visitResultModelHashMap) {

        Context context = MainApplication.getContext();
        if (context == null) {
            return null;
        }

        List<VisitResultModel> visitResultModels = new ArrayList<>();

        RightManger manger = RightManger.getInstance(context);
        VisitResultModel tmpVisitResultModel = visitResultModelHashMap.get("saleBill");
        if (tmpVisitResultModel != null) {
            tmpVisitResultModel.setBillType(Constants.BillType.NORMAL.getValue());
            tmpVisitResultModel.setHasRight(manger.hasViewRight(Constants.BillType.NORMAL.getValue()));
            tmpVisitResultModel.setItem(MainApplication.getContext().getResources().getString(R.string
                    .sale_amount_str, String.valueOf(tmpVisitResultModel.getBillCount()), Utils
                    .formatDoubleByPlan(tmpVisitResultModel.getBillAmount())));
            tmpVisitResultModel.setType(VisitResultModel.VisitResultEventLog.SALE_RESULT);
            visitResultModels.add(tmpVisitResultModel);
        }

        tmpVisitResultModel = visitResultModelHashMap.get("returnSaleBill");
        if (tmpVisitResultModel != null) {
            tmpVisitResultModel.setBillType(Constants.BillType.REJECTED.getValue());
            tmpVisitResultModel.setHasRight(manger.hasViewRight(Constants.BillType.REJECTED.getValue()));
            tmpVisitResultModel.setItem(MainApplication.getContext().getResources().getString(R.string
                    .reject_amount_str, String.valueOf(tmpVisitResultModel.getBillCount()), Utils
                    .formatDoubleByPlan(tmpVisitResultModel.getBillAmount())));
            tmpVisitResultModel.setType(VisitResultModel.VisitResultEventLog.REJECT_RESULT);
            visitResultModels.add(tmpVisitResultModel);
        }

        tmpVisitResultModel = visitResultModelHashMap.get("saleOrderBill");
        if (tmpVisitResultModel != null) {
            tmpVisitResultModel.setBillType(Constants.BillType.ORDER.getValue());
            tmpVisitResultModel.setHasRight(manger.hasViewRight(Constants.BillType.ORDER.getValue()));
            tmpVisitResultModel.setItem(MainApplication.getContext().getResources().getString(R.string
                    .sale_order_amount_str, String.valueOf(tmpVisitResultModel.getBillCount()), Utils
                    .formatDoubleByPlan(tmpVisitResultModel.getBillAmount())));
            tmpVisitResultModel.setType(VisitResultModel.VisitResultEventLog.SALE_ORDER_RESULT);
            visitResultModels.add(tmpVisitResultModel);
        }

        tmpVisitResultModel = visitResultModelHashMap.get("returnSaleOrderBill");
        if (tmpVisitResultModel != null) {
            tmpVisitResultModel.setBillType(Constants.BillType.REJECTED_ORDER.getValue());
            tmpVisitResultModel.setHasRight(manger.hasViewRight(Constants.BillType.REJECTED_ORDER.getValue
                    ()));
            tmpVisitResultModel.setItem(MainApplication.getContext().getResources().getString(R.string
                    .reject_order_amount_str, String.valueOf(tmpVisitResultModel.getBillCount()),
                    Utils.formatDoubleByPlan(tmpVisitResultModel.getBillAmount())));
            tmpVisitResultModel.setType(VisitResultModel.VisitResultEventLog.REJECT_ORDER_RESULT);
            visitResultModels.add(tmpVisitResultModel);
        }

        tmpVisitResultModel = visitResultModelHashMap.get("consumerPaidBill");
        if (tmpVisitResultModel != null) {
            tmpVisitResultModel.setBillType(Constants.BillType.PAID.getValue());
            tmpVisitResultModel.setHasRight(manger.hasViewRight(Constants.BillType.PAID.getValue()));
            tmpVisitResultModel.setItem(MainApplication.getContext().getResources().getString(R.string
                    .paid_amount_str, String.valueOf(tmpVisitResultModel.getBillCount()), Utils
                    .formatDoubleByPlan(tmpVisitResultModel.getBillAmount())));
            tmpVisitResultModel.setType(VisitResultModel.VisitResultEventLog.PAID_RESULT);
            visitResultModels.add(tmpVisitResultModel);
        }
        tmpVisitResultModel = visitResultModelHashMap.get("contractPreOrderBill");
        if (tmpVisitResultModel != null) {
            tmpVisitResultModel.setBillType(Constants.BillType.PRE_ORDER.getValue());
            tmpVisitResultModel.setHasRight(manger.hasViewRight(Constants.BillType.PRE_ORDER.getValue()));
            tmpVisitResultModel.setItem(MainApplication.getContext().getResources().getString(R.string
                    .pre_order_amount_str, String.valueOf(tmpVisitResultModel.getBillCount()), Utils
                    .formatDoubleByPlan(tmpVisitResultModel.getBillAmount())));
            tmpVisitResultModel.setType(VisitResultModel.VisitResultEventLog.PREORDER_RESULT);

            visitResultModels.add(tmpVisitResultModel);
        }
        tmpVisitResultModel = visitResultModelHashMap.get("consumerPrepayBill");
        if (tmpVisitResultModel != null) {
            tmpVisitResultModel.setBillType(Constants.BillType.PAY_ADVANCE.getValue());
            tmpVisitResultModel.setHasRight(manger.hasViewRight(Constants.BillType.PAY_ADVANCE.getValue()));
            tmpVisitResultModel.setItem(MainApplication.getContext().getResources().getString(R.string
                    .pay_advance_amount_str, String.valueOf(tmpVisitResultModel
                    .getBillCount()), Utils.formatDoubleByPlan(tmpVisitResultModel
                    .getBillAmount())));
            tmpVisitResultModel.setType(VisitResultModel.VisitResultEventLog.PREPAY_RESULT);
            visitResultModels.add(tmpVisitResultModel);
        }

        tmpVisitResultModel = visitResultModelHashMap.get("expenditureBill");
        if (tmpVisitResultModel != null) {
            tmpVisitResultModel.setBillType(Constants.BillType.COST.getValue());
            tmpVisitResultModel.setHasRight(manger.hasViewRight(Constants.BillType.COST.getValue()));
            tmpVisitResultModel.setItem(MainApplication.getContext().getResources().getString(R.string
                    .cost_amount_str, String.valueOf(tmpVisitResultModel
                    .getBillCount()), Utils.formatDoubleByPlan(tmpVisitResultModel
                    .getBillAmount())));
            tmpVisitResultModel.setType(VisitResultModel.VisitResultEventLog.COST_RESULT);
            visitResultModels.add(tmpVisitResultModel);
        }

        // The two contract kinds show only a count and do not set hasRight; the expense contract
        // row also has no event type.
        tmpVisitResultModel = visitResultModelHashMap.get("costContract");
        if (tmpVisitResultModel != null) {
            tmpVisitResultModel.setBillType(Constants.BillType.COST_AGREE.getValue());
            tmpVisitResultModel.setItem(MainApplication.getContext().getResources().getString(R.string
                    .cost_agreement_amount_str, String.valueOf(tmpVisitResultModel
                    .getBillCount())));
            tmpVisitResultModel.setType(VisitResultModel.VisitResultEventLog.COST_AGREEMENT_RESULT);
            visitResultModels.add(tmpVisitResultModel);
        }
        //费用合同
        tmpVisitResultModel = visitResultModelHashMap.get("agreementBill");
        if (tmpVisitResultModel != null) {
            tmpVisitResultModel.setBillType(Constants.BillType.EXPENSE_CONTRACT.getValue());
            tmpVisitResultModel.setItem(MainApplication.getContext().getResources().getString(R.string
                    .cost_contract_str, String.valueOf(tmpVisitResultModel
                    .getBillCount())));
            visitResultModels.add(tmpVisitResultModel);
        }

        // Stock report rows are shown but cannot be clicked.
        tmpVisitResultModel = visitResultModelHashMap.get("stockReport");
        if (tmpVisitResultModel != null) {
            tmpVisitResultModel.setCanClick(false);
            tmpVisitResultModel.setBillType(Constants.BillType.STOCK_REPORT.getValue());
            tmpVisitResultModel.setHasRight(manger.hasViewRight(Constants.BillType.STOCK_REPORT.getValue()));
            tmpVisitResultModel.setItem(MainApplication.getContext().getResources().getString(R.string.stock_upload_str, String.valueOf(tmpVisitResultModel.getBillCount())));
            tmpVisitResultModel.setType(VisitResultModel.VisitResultEventLog.STOCK_RESULT);
            visitResultModels.add(tmpVisitResultModel);
        }

        return visitResultModels;
    }

}
