/*
 * Shows the poster pages of an H5 site in a WebView and lets page script save or share poster
 * images, share a mini program and copy text through a bridge object. onCreate binds the views,
 * configures the WebView, writes the user's session data as a cookie and loads either the poster
 * list or one poster, then creates the presenter the bridge forwards to. The chrome client drives
 * and hides the progress bar, while the view client decides on page finish whether the WebView or
 * the error view appears. Retry and back navigation reuse the same WebView and its history.
 */
package com.calnoren.saas.mvp.tinyPoster;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.almevio.library.utils.Logger;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.common.widget.SmoothProgressBar;
import com.calnoren.common.widget.VivoFixedWebView;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.pojo.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微海报页面
 */

public class PosterActivity extends BaseActivity implements IPosterView {

    /**
     * Fallback QR-code placement and size passed to the presenter when the page gives none or
     * gives non-positive values; unlike page values these are not doubled.
     */
    private static final int DEFAULT_LEFT = 45;
    private static final int DEFAULT_BOTTOM = 20;
    private static final int DEFAULT_WIDTH = 54;
    private static final int DEFAULT_HEIGHT = 132;

    VivoFixedWebView mWebView;
    SmoothProgressBar mProgressbar;
    LinearLayout mErrorView;
    Button mRetryBtn;

    PosterPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tiny_poster;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWebView = (VivoFixedWebView) findViewById(R.id.webview);
        mProgressbar = (SmoothProgressBar) findViewById(R.id.progress_bar);
        mErrorView = (LinearLayout) findViewById(R.id.error_ll);
        mRetryBtn = (Button) findViewById(R.id.reload_bt);
        initView();
        // The page load starts before mPresenter is assigned, so every bridge method checks it for
        // null before forwarding.
        loadView();
        setmNameForMobclickAgent("微海报");
        mPresenter = new PosterPresenter(this);
        findViewById(R.id.navbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.reload_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClicked();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // destroy comes last because the WebView can't be used after it; the earlier calls drop
        // child views, cached files and back history first.
        mWebView.removeAllViews();
        mWebView.clearCache(true);
        mWebView.clearHistory();

        mWebView.destroy();
    }

    @Override
    public void onBackPressed() {

        // Back steps through the page's own history first and only closes the screen once there is
        // nothing to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Hides both the WebView and the error view and shows the progress bar at 1, so the reload
     * starts from a blank state; onPageFinished then reveals whichever of the two matches the
     * outcome.
     */
    public void onRetryClicked() {
        mProgressbar.setVisibility(View.VISIBLE);
        mProgressbar.setProgress(1);
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mWebView.reload();
    }


    private void loadView() {
        String url = getWebURL();
        // The cookie is written before loadUrl so the first request for the page already carries
        // the session data.
        syncCookie(this, url, getHeadParams());
        if (StringUtils.isNotEmpty(url))
            mWebView.loadUrl(url);
    }

    // 拿到 Activity onCreate 中的 extra 字段
    private String getWebURL() {
        // A missing or zero posterId opens the poster list; any other value opens that poster's
        // detail, e.g. 42 gives microPoster/detail?id=42 under the H5 base URL.
        long posterId = getIntent().getLongExtra("posterId", 0);
        if (0 != posterId) {
            return NetWorkConfig.getH5Url() + "microPoster/detail?id=" + posterId;
        } else {
            return NetWorkConfig.getH5Url() + "microPoster/list";
        }
    }

    /**
     * 初始化Webview
     */
    private void initView() {
        setNavTitle(R.string.tiny_poster_page_title);
        // Compatibility mode lets a page served over HTTPS still load some plain HTTP resources.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Always load from the network, never from the cache
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Sets whether the DOM storage API is enabled
        mWebView.getSettings().setDomStorageEnabled(true);
        // Sets whether the database storage API is enabled.
        mWebView.getSettings().setDatabaseEnabled(true);
        // Tell the WebView whether it should load images from the network.
        mWebView.getSettings().setBlockNetworkImage(false);
        // Enables content URL access within the WebView
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebChromeClient(new WebChromeClientDefault());
        // Page script reaches the bridge methods below as window.android, e.g.
        // android.savePicture(json).
        mWebView.addJavascriptInterface(new PosterFunction(), "android");
        mWebView.setWebViewClient(new PosterWebViewClient());
        // Remote inspection of the WebView is switched on only for debuggable builds.
        VivoFixedWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * cookie信息设置一下。
     */
    protected void syncCookie(Context context, String url, String headParams) {
        // Clears session cookies, stores the given string as the cookie for url and then flushes,
        // so the WebView sees it before loading.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, headParams);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Builds a JSON object of the current user's identity, token and device number for the cookie;
     * with no logged-in user it returns an empty object. appVersion and apiVersion are fixed
     * numbers, not read from the build.
     */
    private String getHeadParams() {
        Map<String, Object> buildParams = new HashMap<>();
        User user = AppCache.getInstance().getUser();
        if (user != null) {
            buildParams.put("cid", user.getCid());
            buildParams.put("uid", user.getId());
            buildParams.put("userName", String.valueOf(user.getRealname()));
            buildParams.put("accounttype", String.valueOf(user.getAccounttype()));
            buildParams.put("platType", "android");
            buildParams.put("authorization", user.getSafeToken());//验签
            buildParams.put("appVersion", 650);//版本号
            buildParams.put("apiVersion", 76);//apiVersion
            buildParams.put("deviceNo", MainApplication.getInstance().getDEVICE_IMIE());//设备编号
        }
        return new Gson().toJson(buildParams);
    }

    private class WebChromeClientDefault extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar follows the page's progress and is hidden at 100; onRetryClicked shows it
            // again before reloading.
            mProgressbar.setShowProgress(newProgress);
            if (newProgress == 100) {
                mProgressbar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Uses the page's title as the screen title once it arrives, keeping the string
            // resource title when the page has none.
            if (StringUtils.isNotEmpty(title)) {
                setNavTitle(title);
            }
        }
    }

    class PosterWebViewClient extends WebViewClient {

        /**
         * Set by main-frame load errors and cleared at each page start, so an earlier failure
         * doesn't carry over to a retry.
         */
        private boolean isLoadError = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            isLoadError = false;
            Log.e("onPageStarted->" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.e("onPageFinished->" + url);
            // Reveals the WebView after a clean load, or the error view after a main-frame error.
            if (!isLoadError) {
                mWebView.setVisibility(View.VISIBLE);
            } else {
                mErrorView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On API 23 and up the request-based overload below records errors, so this legacy
            // callback only sets the flag on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            } else {
                isLoadError = true;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only failures of the page itself mark the load as failed; a broken image or script
            // leaves the page shown.
            if (request.isForMainFrame()) {
                isLoadError = true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    private class PosterFunction {

        /**
         * 保存图片
         */
        @JavascriptInterface
        public void savePicture(String posterId, String posterUrl) {

            // Two-argument form: the ids go to the presenter unchanged, with the fixed default QR
            // placement and size.
            if (mPresenter != null) {
                mPresenter.savePic(posterId, posterUrl, DEFAULT_LEFT, DEFAULT_BOTTOM, DEFAULT_WIDTH, DEFAULT_HEIGHT);
            }
        }

        /**
         * 分享图片给朋友
         */
        @JavascriptInterface
        public void sharePicture(String posterId, String posterUrl) {

            if (mPresenter != null) {
                 mPresenter.sharePic(posterId, posterUrl, DEFAULT_LEFT, DEFAULT_BOTTOM, DEFAULT_WIDTH, DEFAULT_HEIGHT);
            }

        }

        /**
         * 保存图片
         *
         * @param jsonStr
         * {
         *      posterWholeUrl
         *      qrCode
         *      left, bottom, width, height   二维码位置与尺寸，无效时使用默认值
         * }
         */
        @JavascriptInterface
        public void savePicture(String jsonStr) {
            // Parses the page's JSON; malformed input ends in the catch with a failure toast
            // instead of reaching the presenter.
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String posterWholeUrl = JsonUtils.getString(jsonObject, "posterWholeUrl");
                String qrCode = JsonUtils.getString(jsonObject, "qrCode");

                // Page values are doubled by dx2, so e.g. left 30 and bottom 15 become 60 and 30.
                int left = dx2(JsonUtils.getInt(jsonObject, "left"));
                int bottom = dx2(JsonUtils.getInt(jsonObject, "bottom"));
                int width = dx2(JsonUtils.getInt(jsonObject, "width"));
                int height = dx2(JsonUtils.getInt(jsonObject, "height"));
                // Position and size fall back as pairs: if either of left or bottom is not
                // positive after doubling, both take the defaults, e.g. left 10 and bottom 0
                // become 45 and 20.
                if (left <= 0 || bottom <= 0) {
                    left = DEFAULT_LEFT;
                    bottom = DEFAULT_BOTTOM;
                }
                if (width <= 0 || height <= 0) {
                    width = DEFAULT_WIDTH;
                    height = DEFAULT_HEIGHT;
                }
                if (mPresenter != null) {
                    mPresenter.savePic(posterWholeUrl, qrCode, left, bottom, width, height);
                }
            } catch (JSONException e) {
                Log.e("save picture error: ->" + e.getLocalizedMessage());
                showToast("保存图片失败");
            }
        }

        /**
         * 分享图片给朋友
         *
         * @param jsonStr
         */
        @JavascriptInterface
        public void sharePicture(String jsonStr) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String posterWholeUrl = JsonUtils.getString(jsonObject, "posterWholeUrl");
                String qrCode = JsonUtils.getString(jsonObject, "qrCode");

                // Same parsing, doubling and fallback as the JSON savePicture, but forwards to
                // sharePic.
                int left = dx2(JsonUtils.getInt(jsonObject, "left"));
                int bottom = dx2(JsonUtils.getInt(jsonObject, "bottom"));
                int width = dx2(JsonUtils.getInt(jsonObject, "width"));
                int height = dx2(JsonUtils.getInt(jsonObject, "height"));
                if (left <= 0 || bottom <= 0) {
                    left = DEFAULT_LEFT;
                    bottom = DEFAULT_BOTTOM;
                }
                if (width <= 0 || height <= 0) {
                    width = DEFAULT_WIDTH;
                    height = DEFAULT_HEIGHT;
                }
                if (mPresenter != null) {
                    mPresenter.sharePic(posterWholeUrl, qrCode, left, bottom, width, height);
                }

            } catch (JSONException e) {
                Log.e("share picture error: ->" + e.getLocalizedMessage());
                showToast("分享图片失败");
            }
        }

        /**
         * 分享小程序给朋友
         * {
         *      title
         *      path
         *      mxAppId
         *      posterHeadUrl
         * }
         */
        @JavascriptInterface
        public void shareMiniProgram(String jsonStr) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String miniProgramTitle = JsonUtils.getString(jsonObject, "title");
                String miniProgramPath = JsonUtils.getString(jsonObject, "path");
                // mxAppId in the JSON is passed on as the mini program app id; the presenter takes
                // the poster head URL first.
                String miniProgramAppId = JsonUtils.getString(jsonObject, "mxAppId");
                String posterHeadUrl = JsonUtils.getString(jsonObject, "posterHeadUrl");

                if (mPresenter != null) {
                    mPresenter.shareMiniProgram(posterHeadUrl, miniProgramTitle, miniProgramPath, miniProgramAppId);
                }

            } catch (JSONException e) {
                Log.e("save picture error: ->" + e.getLocalizedMessage());
                showToast("分享小程序失败");
            }
        }


        /**
         * 分享小程序给朋友
         */
        @JavascriptInterface
        public void shareMiniProgram(String miniProgramTitle, String miniProgramPath, String miniProgramAppId, String posterHeadUrl) {
            // Reorders the page's arguments to the presenter's order, with posterHeadUrl first.
            if (mPresenter != null) {
                mPresenter.shareMiniProgram(posterHeadUrl, miniProgramTitle, miniProgramPath, miniProgramAppId);
            }
        }

        /**
         * 复制文本到剪贴板
         *
         * @param jsonStr
         */
        @JavascriptInterface
        public void copyTxt2ClipBoard(String jsonStr) {
            try {
                // Copies the content field as plain text; any failure, including bad JSON, is only
                // logged and the page gets no feedback.
                JSONObject jsonObject = new JSONObject(jsonStr);
                String content = JsonUtils.getString(jsonObject, "content");
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", content);
                cm.setPrimaryClip(mClipData);
            } catch (Exception e) {
                Logger.e("parse txt 2 clipBoard error: =>" + e.getLocalizedMessage());
            }
        }

        /**
         * Doubles a page value, used for every QR position and size read from JSON; 0 stays 0,
         * which then triggers the defaults.
         */
        public int dx2(int origin) {
            return origin * 2;
        }
    }

}
