/*
 * Hosts a WebView that shows either an attendance H5 page picked by a permission id (type 0) or
 * any URL passed through openUrl (type 1), and bridges that page to native location and camera
 * features. onCreate reads the intent and, in attendance mode, starts an async location refresh.
 * initView then configures the WebView, writes user and session data into a cookie for the load
 * URL, and loads it. The page calls the "android" JavaScript interface for location, photo capture
 * and closing. Captured photos are uploaded, and the result goes back to the page by loading
 * javascript: URLs through startLoadUrl. The fields lat, lng, loactionAddress, uploadFile and
 * loadError are shared between these callbacks and the error and reload UI.
 */
package com.calnoren.saas.mvp.workcheck;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.almevio.library.utils.TaskExecutor;
import com.almevio.library.view.sheet.DialogChooseView;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.common.widget.SmoothProgressBar;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.camera.AppCameraManager;
import com.calnoren.saas.commons.helper.LocationHelper;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.mvp.visit.model.WaterMark;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.right.RightManger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 打卡页面
 */
public class WorkCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Run on the current page just before the right title button navigates to the approval-record
     * page, so the page sees this window flag.
     */
    protected final static String IS_FIRST_INTO = "javascript:window.isFirstInto=true;";
    /**
     * Only a prefix: uploadImg appends the Gson JSON of the response data and closes it with
     * "});", so window.responseImageLocalPath receives {imageData: ...}.
     */
    private final static String IMAGE_RESPONSE = "javascript:window.responseImageLocalPath({imageData:";
    /**
     * Filled by String.format in order: thumbnail URL, full URL, then image id. Each lands inside
     * single quotes in the generated script.
     */
    private final static String IMAGE_RESPONSE_FOR_LEAVE = "javascript:window.responseImageLocalPath({pictureThumbnailPath:'%s',picturePath:'%s',imgId:'%s'});";
    /**
     * Sent when the leave-photo upload fails or its response can't be parsed, so the page always
     * gets a reply.
     */
    private final static String IMAGE_RESPONSE_FOR_LEAVE_NULL = "javascript:window.responseImageLocalPath({pictureThumbnailPath:null,picturePath:null,imgId:null});";
    /**
     * Null reply for the attendance-photo upload, used for network errors and for non-success
     * results.
     */
    private final static String IMAGE_RESPONSE_NULL = "javascript:window.responseImageLocalPath({imageData:null});";

    /**
     * Assigned in onCreate and set to null in onDestroy. startLoadUrl checks for null, so upload
     * callbacks that arrive after destroy do nothing.
     */
    WebView webView;

    SmoothProgressBar pb;

    LinearLayout error_ll;

    View reload_bt;


    /**
     * Only set when type is not 0. In attendance mode the URL is built by getLoadUrl instead.
     */
    private String mUrl;

    /**
     * When non-empty, it overrides whatever title the page reports in onReceivedTitle.
     */
    private String mTitle;

    /**
     * 0 means the attendance page built from the H5 base URL plus a rightId suffix. openUrl always
     * passes 1.
     */
    private int mType;

    /**
     * 0/0 means no fix yet. getLocation reports state 2 for that case instead of sending zero
     * coordinates.
     */
    private double lat = 0;
    private double lng = 0;
    /**
     * Written by startRefreshLocation, first from the location result and then replaced by the
     * geocoded address. Sent along with both photo uploads.
     */
    private String loactionAddress = "";

    /**
     * The last captured photo, shared by both upload paths. It is deleted locally only after a
     * successful upload.
     */
    private File uploadFile = null;

    // webview加载失败
    private boolean loadError = false;
    /**
     * Raw JSON from the intent's "data" extra in attendance mode. getHeadParams filters it through
     * Info before it goes into the cookie.
     */
    private String attendanceInfo = null;

    /**
     * Default used for URL mode. In attendance mode it is replaced by the intent's "rightId"
     * extra. ATTENDANCE_CHECK falls to the default branch of appendAttendanceUrl, so it adds no
     * suffix.
     */
    private AllRights.RightId rightId = AllRights.RightId.ATTENDANCE_CHECK;

    /**
     * Returns silently on an empty url. Type 1 makes onCreate take the URL branch instead of
     * attendance mode.
     */
    public static void openUrl(final Context context, final String url, final String title) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(context, WorkCheckActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", 1); // 1:url
        context.startActivity(intent);
    }

    /**
     * Empty title, so onReceivedTitle shows the page's own title.
     */
    public static void openUrl(final Context context, final String url) {
        openUrl(context, url, "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_check;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // A missing extra defaults to 0, so any intent without "type" opens attendance mode.
        mType = intent.getIntExtra("type", 0);
        if (mType == 0) {
            // 0:考勤页面
            attendanceInfo = intent.getStringExtra("data");
            rightId = (AllRights.RightId) intent.getSerializableExtra("rightId");
            // Location refresh starts on an IO thread before the page loads, so coordinates may
            // already be present when the page calls getLocation.
            TaskExecutor.ioMThread(this::startRefreshLocation);
            setmNameForMobclickAgent(intent.getStringExtra("title"));
        }else {
            mUrl = intent.getStringExtra("url");
            mTitle = intent.getStringExtra("title");
            // When present, "staticName" is passed to setmNameForMobclickAgent in preference to
            // the title.
            String mFlag = intent.getStringExtra("staticName");
            if(!TextUtils.isEmpty(mFlag)){
                setmNameForMobclickAgent(mFlag);
            }else {
                setmNameForMobclickAgent(mTitle);
            }

        }

        // Views must be bound before initView, because initView configures them and starts the
        // first load.
        webView = findViewById(R.id.webview);
        pb = findViewById(R.id.pb);
        error_ll = findViewById(R.id.error_ll);
        reload_bt = findViewById(R.id.reload_bt);
        initView();
        Log.i(TAG, "load url->" + mUrl + ",title:" + mTitle + ",type:" + mType);
        initAppCameraManager();
    }

    /**
     * The returned client drives loadError. Error callbacks set it, and onPageFinished uses it to
     * reveal either the WebView or the error layout.
     */
    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {
            // 打开页面
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("onPageStarted->" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("onPageFinished->" + url);
                // The reload handler hides both views, so after each load only one of them becomes
                // visible here.
                if (!loadError)
                    webView.setVisibility(View.VISIBLE);
                else
                    error_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On M and newer, the request-based overload below handles errors and filters them
                // to the main frame. This legacy overload sets the flag only on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }

                loadError = true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures count, so a failed image or script does not switch the
                // screen to the error layout.
                if (request.isForMainFrame()) {
                    loadError = true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        };
    }

    /**
     * Order matters: settings, clients and the JS bridge are installed, then the cookie is
     * written, then the load starts. The first request therefore already carries the cookie.
     */
    private void initView() {
        //兼容混合加载模式，https页面可加载http图片等资源，不加载http脚本
        webView.getSettings().setMixedContentMode(
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        //关闭内置缩放按钮
        webView.getSettings().setBuiltInZoomControls(false);
        //禁止用户缩放
        webView.getSettings().setSupportZoom(false);
        //隐藏弹出的缩放按钮
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Every load is fetched from the network rather than from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 开启 database storage API 功能
        webView.getSettings().setDatabaseEnabled(true);
        // Network images stay blocked until progress reaches 100, where WebChromeClientDefault
        // unblocks them, so text renders first.
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        //设置允许JS弹窗
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new WebChromeClientDefault());
        // Page scripts reach CommonJs as window.android. Only its @JavascriptInterface methods are
        // callable, and WebView invokes them on a background thread, not the UI thread.
        webView.addJavascriptInterface(new CommonJs(), "android");
        webView.setWebViewClient(getWebViewClient());
        // 仅可调试包开启debug模式
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        syncCookie(this, getLoadUrl(), getHeadParams());
        startLoadUrl(getLoadUrl());
        backUp.setOnClickListener(this);
        reload_bt.setOnClickListener(this);
    }

    /**
     * Recomputed on every call, so a reload rebuilds the attendance URL from the current rightId.
     */
    private String getLoadUrl() {
        String url;
        if (mType == 0) {
            url = NetWorkConfig.getH5Url();
            url = appendAttendanceUrl(url);
        } else {
            url = mUrl;
        }
        return url;
    }

    /**
     * 根据权限不同去请求不同的页面
     *
     * @param baseUrl 地址
     * @return 拼接后的地址
     */
    private String appendAttendanceUrl(String baseUrl) {

        // Example: with rightId ATTENDANCE_LEAVE, base "<h5>" becomes "<h5>applyForLeave".
        // ATTENDANCE_CHECK and any other id fall to the default branch and return the base
        // unchanged.
        switch (rightId) {
            case ATTENDANCE_MY:
                baseUrl += "myAttendance";
                // 我的考勤
                break;
            case ATTENDANCE_STAT:
                baseUrl += "attendanceStatistics";
                // 考勤统计
                break;
            case ATTENDANCE_LEAVE:
                baseUrl += "applyForLeave";
                // 申请请假
                break;
            case ATTENDANCE_APPROVAL:
                baseUrl += "attendanceApproval";
                // 考勤审批
                break;
            default:
                break;
        }
        return baseUrl;
    }

    /**
     * Session cookies are removed first. Then a single app_header_data cookie holding the JSON
     * from getHeadParams is set for the url and synced before the load.
     */
    protected void syncCookie(Context context, String url, String headParams) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        String cookieValues = "app_header_data=" + headParams;
        cookieManager.setCookie(url, cookieValues);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * @return 获取给h5页面传的用户信息
     */
    private String getHeadParams() {
        // User fields are added only when a user is cached. Without one, URL mode sends "{}" and
        // attendance mode sends only the attendance keys.
        Map<String, Object> params = new HashMap<>();

        User user = AppCache.getInstance().getUser();
        if (null != user) {
            params.put("cid", user.getCid());
            params.put("uid", user.getId());
            params.put("userName", String.valueOf(user.getRealname()));
            params.put("accounttype", String.valueOf(user.getAccounttype()));
            params.put("platType", "android");
            params.put("authorization", user.getSafeToken());
            //添加APP版本号
            params.put("appVersion", 650);
            //添加apiversion
            params.put("apiVersion", 76);
            params.put("deviceNo", MainApplication.getInstance().getDEVICE_IMIE());
        }

        Gson gson = new Gson();
        if (mType == 0) {
            if (!TextUtils.isEmpty(attendanceInfo)) {
                // Round-tripping through Info keeps only workTimeBegin and workTimeEnd. Example:
                // {"workTimeBegin":"09:00","workTimeEnd":"18:00","x":1} becomes
                // {"workTimeBegin":"09:00","workTimeEnd":"18:00"}, and Gson omits fields that are
                // null.
                Info info = gson.fromJson(attendanceInfo, Info.class);
                params.put("retData", gson.toJson(info));
            } else {
                params.put("retData", "{}");
            }
            // In attendance mode myAttendanceRight is always true. attendanceSettingRight comes
            // from RightManger's button check for ATTENDANCE_APPROVAL.
            params.put("myAttendanceRight", true);
            boolean attendanceSettingRight = RightManger.getInstance().isUsedButton(818L, (long) AllRights.RightId.ATTENDANCE_APPROVAL.getId());
            params.put("attendanceSettingRight", attendanceSettingRight);
        }

        return gson.toJson(params);
    }

    /**
     * Used only as a filter in getHeadParams, so adding a field here forwards it to the page.
     */
    public static class Info {
        public String workTimeBegin;
        public String workTimeEnd;
    }

    @Override
    public void onBackPressed() {
        // Back navigates the web history first and closes the activity only when there is no
        // history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class WebChromeClientDefault extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden and network images are unblocked, undoing
            // setBlockNetworkImage(true) from initView.
            pb.setShowProgress(newProgress);
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
                webView.getSettings().setBlockNetworkImage(false);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // When an explicit title is set, the return also skips the error-title check below, so
            // loadError is never set from the title in that case.
            if (!TextUtils.isEmpty(mTitle)) {
                titleTv.setText(mTitle);
                return;
            } else {
                // An empty title is displayed as is. Non-empty titles are displayed unless they
                // are the literal "empty" or start with "http", which blanks the title bar.
                if (TextUtils.isEmpty(title) || (!title.equals("empty") && !title.startsWith("http"))) {
                    titleTv.setText(title);

                    // Only a page titled "考勤请假" shows the right button labelled "审批记录". Its click
                    // is handled in onClick, and any other title hides the button.
                    switch (title) {
                        case "考勤请假":
                            rightBtn.setVisibility(View.VISIBLE);
                            setRightBtnText("审批记录");
                            rightBtn.setBackground(getResources().getDrawable(R.drawable.pub_blue_title_button_corner));
                            rightBtn.setOnClickListener(WorkCheckActivity.this);
                            break;
                        default:
                            rightBtn.setVisibility(View.GONE);
                    }
                } else {
                    titleTv.setText("");
                }
            }

            // A title containing "error" in any case, or containing "找不到", counts as a load
            // failure. In attendance mode the title is replaced with a fixed name for the rightId,
            // and loadError is set for onPageFinished.
            if (!TextUtils.isEmpty(title) && (title.toLowerCase().contains("error") || title.contains("找不到"))) {
                if (mType == 0) {
                    switch (rightId) {
                        //AllRights.RightId{ATTENDANCE_MY 我的考勤 ，ATTENDANCE_CHECK 考勤打卡
                        // ATTENDANCE_STAT 考勤统计 ,  ATTENDANCE_LEAVE 考勤请假
                        // ATTENDANCE_APPROVAL 考勤审批 }
                        case ATTENDANCE_MY:
                            titleTv.setText("我的考勤");
                            break;
                        case ATTENDANCE_CHECK:
                            titleTv.setText("考勤打卡");
                            break;
                        case ATTENDANCE_STAT:
                            titleTv.setText("考勤统计");
                            break;
                        case ATTENDANCE_LEAVE:
                            titleTv.setText("考勤请假");
                            break;
                        case ATTENDANCE_APPROVAL:
                            titleTv.setText("考勤审批");
                            break;
                        default: break;
                    }
                }
                loadError = true;
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // JS alerts appear in the app's dialog. Confirming the result when it is clicked lets
            // the page script continue, and returning true tells WebView the alert was handled.
            DialogHelper.showDialog(mContext, message, new DialogChooseView.ClickListener() {
                @Override
                public void onClick(DialogChooseView view) {
                    if (result != null) {
                        result.confirm();
                    }
                }
            });
            return true;
        }
    }

    private class CommonJs {
        @JavascriptInterface
        public String getLocation() {
            JSONObject json = new JSONObject();
            try {
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

                //判断GPS是否正常启动
                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                //判断Network是否正常启动
                boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                if (!gpsEnabled && !networkEnabled) {
                    json.accumulate("state", 1);
                }else {
                    if (lat == 0 && lng == 0) {
                        json.accumulate("state", 2);
                        // The refresh is async and returns nothing here, so the page must call
                        // getLocation again to get the coordinates.
                        startRefreshLocation();
                    } else {
                        json.accumulate("state", 0);
                        json.accumulate("lat", lat);
                        json.accumulate("lng", lng);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        @JavascriptInterface
        public void openCamera() {
            // A taken photo replaces uploadFile and is uploaded at once. onFailed is empty, so the
            // page gets no reply when capture fails.
            mAppCamera.startCamera(new AppCameraManager.CameraCallback() {
                @Override
                public void onTakeFinish(int id, String path, String thumbnailPath) {
                    uploadFile = new File(path);
                    uploadImg();
                }

                @Override
                public void onFailed(int id, String msg) {

                }
            });
        }

        @JavascriptInterface
        public void openCameraForLeave() {
            // Same capture flow as openCamera, but the photo goes through the leave upload, which
            // answers with the thumbnail, picture path and image id format.
            mAppCamera.startCamera(new AppCameraManager.CameraCallback() {
                @Override
                public void onTakeFinish(int id, String path, String thumbnailPath) {
                    uploadFile = new File(path);
                    uploadImgForLeave();
                }

                @Override
                public void onFailed(int id, String msg) {

                }
            });
        }

        @JavascriptInterface
        public void goBack() {
            // Lets the page close the whole activity, bypassing the web history.
            finish();
        }
    }

    /**
     * Sends uploadFile with an imageData form field holding JSON of the current time and
     * loactionAddress. Every branch calls dismissLoading, and every outcome calls back into the
     * page.
     */
    private void uploadImg() {
        //将回调写成json
        if (uploadFile == null) {
            ToastUtils.showLong("请添加图片");
            return;
        }
        showLoading();
        // Locale.US keeps the digits ASCII whatever the device locale, producing the pattern
        // yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date curDate = new Date(System.currentTimeMillis());
        Map<String, String> param = new HashMap<>();
        param.put("date", sdf.format(curDate));
        param.put("address", loactionAddress);
        Gson gson = new Gson();
        String jsondata = gson.toJson(param);
        Map<String, String> paramers = new HashMap<>();
        paramers.put("imageData", jsondata);

        HttpUtils.uploadFile(Api.ACTION.UPLOADSINGELIMAGE, uploadFile,
                new MainCallBack(MainApplication.getContext()) {
                    @Override
                    public void onError(Call call, Exception e) {
                        printOpLog("考勤图片上传失败");
                        // A network failure still sends the null reply, so the page isn't left
                        // waiting.
                        startLoadUrl(IMAGE_RESPONSE_NULL);
                        dismissLoading();
                    }

                    @Override
                    public void onResponseBack(ResultRsp rsp) {

                        if (null == rsp) {
                            startLoadUrl(IMAGE_RESPONSE_NULL);
                        } else if (rsp == null) {
                            startLoadUrl(IMAGE_RESPONSE_NULL);
                        } else if (rsp.isResult()) {
                            //成功
                            printOpLog("考勤图片上传成功");
                            FileUtils.delete(uploadFile);
                            // The local file is deleted only on success. retData is serialized
                            // with Gson and wrapped as responseImageLocalPath({imageData:<json>}).
                            startLoadUrl(IMAGE_RESPONSE + new Gson().toJson(rsp.getRetData()) + "});");
                        } else {
                            //失败
                            printOpLog("考勤图片上传失败");
                            startLoadUrl(IMAGE_RESPONSE_NULL);
                        }
                        dismissLoading();
                    }
                }, paramers);
    }

    /**
     * Uploads uploadFile as a single WaterMark entry. Each image in the response is reported to
     * the page separately, and failures send the null leave reply.
     */
    private void uploadImgForLeave() {
        //将回调写成json
        if (uploadFile == null) {
            ToastUtils.showLong("请添加图片");
            return;
        }

        showLoading();

        //拿到图片的路径
        WaterMark waterMarkLeave = new WaterMark("head");
        waterMarkLeave.setLocalPath(uploadFile.getAbsolutePath());
        // The image id is the file name before its first dot, for example "abc.jpg" becomes "abc".
        String imgId = uploadFile.getName().substring(0, uploadFile.getName().indexOf("."));
        waterMarkLeave.setKey(imgId);
        // The full file name is the group name and also becomes the photo's key in fileMap below.
        waterMarkLeave.setGroupName(uploadFile.getName());
        waterMarkLeave.setDate(String.valueOf(System.currentTimeMillis()));
        waterMarkLeave.setAddress(loactionAddress);

        List<WaterMark> waterMarkList = new ArrayList<>();
        waterMarkList.add(waterMarkLeave);

        HashMap<String, File> fileMap = new HashMap<>();
        // The list holds exactly one entry here. The null skip and the map allow more entries,
        // with later ones sharing a group name overwriting earlier ones.
        for (Iterator<WaterMark> i = waterMarkList.iterator(); i.hasNext(); ) {
            WaterMark waterMark = i.next();
            if (waterMark == null) continue;
            fileMap.put(waterMark.getGroupName(), new File(waterMark.getLocalPath()));
        }

        Map<String, String> params = new HashMap<>();
        // The packed result from WaterMark.getWaterMarkListPack for the "leave" group travels as
        // the imageData field next to the files.
        String jsondata = WaterMark.getWaterMarkListPack("leave", waterMarkList);
        params.put("imageData", jsondata);
        HttpUtils.uploadFiles(Api.ACTION.UPLOADFILESIMAGE, fileMap, new MainCallBack() {
                    @Override
                    public void onError(Call call, Exception e) {
                        printOpLog("请假图片上传失败");
                        startLoadUrl(IMAGE_RESPONSE_FOR_LEAVE_NULL);
                        dismissLoading();
                    }

                    @Override
                    public void onResponseBack(ResultRsp rsp) {
                        if (rsp.isResult()) {
                            //成功
                            printOpLog("请假图片上传成功" + "结果：");

                            FileUtils.delete(uploadFile);
                            try {
                                // retData is read as an object whose values each hold the three
                                // keys. Example:
                                // {"k":{"downloadThumbnailUrl":"t","downloadUrl":"d","imgId":"i"}}
                                // produces
                                // responseImageLocalPath({pictureThumbnailPath:'t',picturePath:'d',imgId:'i'}).
                                JSONObject object = new JSONObject(rsp.getRetData().toString());
                                Iterator it = object.keys();
                                // 遍历jsonObject数据，逐个回调给h5页面
                                while (it.hasNext()) {
                                    String key = it.next().toString();
                                    JSONObject itemObject = object.getJSONObject(key);
                                    String downloadThumbnailUrl = itemObject.getString("downloadThumbnailUrl");
                                    String downloadUrl = itemObject.getString("downloadUrl");
                                    String imgId = itemObject.getString("imgId");
                                    startLoadUrl(String.format(IMAGE_RESPONSE_FOR_LEAVE, downloadThumbnailUrl, downloadUrl, imgId));
                                }

                            } catch (JSONException e) {
                                // A parse failure partway through still ends with the null reply,
                                // even if earlier entries were already sent.
                                e.printStackTrace();
                                startLoadUrl(IMAGE_RESPONSE_FOR_LEAVE_NULL);
                            }
                        } else {
                            //失败
                            printOpLog("请假图片上传失败");
                            startLoadUrl(IMAGE_RESPONSE_FOR_LEAVE_NULL);
                        }
                        dismissLoading();
                    }
                }

                , params);

    }

    /**
     * h5页面回调
     *
     * @param url 回调的url
     */
    private void startLoadUrl(final String url) {
        // Used both for navigation and for running javascript: callback strings. A null WebView
        // (after destroy) or an empty string is ignored.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // History, form data and cache are cleared before destroy, and the field is then set to
        // null so later callbacks become no-ops.
        if (webView != null) {
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(true);
            webView.destroy();
        }
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title-bar back button mirrors onBackPressed: web history first, then finish.
            case R.id.navbar_back_btn:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else
                    finish();
                break;
            case R.id.navbar_right_btn:    //点击右上角，跳转到审批记录界面
                // The flag is set on the current page first, then the approval-record page is
                // loaded. These are two loadUrl calls issued in that order.
                startLoadUrl(IS_FIRST_INTO);
                startLoadUrl(NetWorkConfig.getH5Url() + "applyForLeaveManager");
                break;

            case R.id.reload_bt:
                // The flag and views are reset before reloading, so the next onPageFinished
                // decides from fresh state. The bar restarts at 1.
                loadError = false;
                pb.setVisibility(View.VISIBLE);
                pb.setProgress(1);
                error_ll.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                startLoadUrl(getLoadUrl());
                break;
        }
    }

    /**
     * Called from the IO thread in onCreate and from the JS bridge thread. The first callback
     * writes lat, lng and the raw address, and the nested geocode call later overwrites
     * loactionAddress.
     */
    private void startRefreshLocation() {
        LocationHelper.getInstance().refreshLocationASync(bdLocation -> {
            lat = bdLocation.getLatitude();
            lng = bdLocation.getLongitude();
            loactionAddress = bdLocation.getAddrStr();
            LocationHelper.getInstance().refreshGeoAddress(address -> loactionAddress = address);
        });
    }

    /**
     * Posts to the UI thread, so upload code can call it from any thread. dismissLoading below
     * does the same.
     */
    public void showLoading() {
        runOnUiThread(() -> showProgressDialog("请稍后", false));
    }

    private void dismissLoading(){
        runOnUiThread(() -> dismissProgressDialog());
    }
}
