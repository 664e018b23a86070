package com.calnoren.common.wxshare;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.almevio.library.utils.Logger;
import com.calnoren.common.utils.BitmapUtils;
import com.calnoren.common.wxshare.entity.MiniProEntity;

/**
 * 微信分享：图片、小程序卡片。微信 AppId 取自清单 meta-data "WX_APP_ID"
 */
public class WXShareManager {

    private static final String APP_ID_KEY = "WX_APP_ID";
    public static final int SCENE_CHAT = SendMessageToWX.Req.WXSceneSession;
    public static final int SCENE_TIMELINE = SendMessageToWX.Req.WXSceneTimeline;
    /**
     * 缩略图最长边（px）
     */
    private static final float THUMB_SIZE = 150;

    private IWXAPI api;
    private String appId;

    private WXShareManager() {
    }

    public static WXShareManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final WXShareManager INSTANCE = new WXShareManager();
    }

    /**
     * 分享图片，缩略图按最长边 150px 等比缩放
     *
     * @param scene 0 会话，1 朋友圈
     */
    public void sharePic(Context context, Bitmap bmp, int scene) {
        if (bmp == null) {
            return;
        }
        checkApiInit(context);
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
        float scaleRate = Math.max(bmp.getWidth() / THUMB_SIZE, bmp.getHeight() / THUMB_SIZE);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
                Math.max(1, (int) (bmp.getWidth() / scaleRate)), Math.max(1, (int) (bmp.getHeight() / scaleRate)), true);
        msg.thumbData = BitmapUtils.bmp2ByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * 分享小程序卡片（只能分享到会话）；原始 id 或页面路径为空时不分享
     */
    public void shareMiniProgram(Context context, MiniProEntity miniEntity) {
        if (miniEntity == null || TextUtils.isEmpty(miniEntity.getUserName()) || TextUtils.isEmpty(miniEntity.getPath())) {
            return;
        }
        checkApiInit(context);
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = miniEntity.getWebPageUrl();
        miniProgramObj.miniprogramType = miniEntity.getMinProgramType();
        miniProgramObj.userName = miniEntity.getUserName();
        miniProgramObj.path = miniEntity.getPath();
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = miniEntity.getTitle();
        msg.description = miniEntity.getDescription();
        if (miniEntity.getThumbBmp() != null) {
            msg.thumbData = BitmapUtils.bmp2ByteArray(miniEntity.getThumbBmp(), true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniPro");
        req.message = msg;
        req.scene = SCENE_CHAT;
        api.sendReq(req);
    }

    private void checkApiInit(Context context) {
        if (api == null) {
            String id = loadAppIdFromMeta(context);
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), id);
            api.registerApp(id);
        }
    }

    private String loadAppIdFromMeta(Context context) {
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        try {
            ApplicationInfo app = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (app.metaData != null) {
                appId = app.metaData.getString(APP_ID_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("get wx app id error: " + e.getMessage());
        }
        return appId;
    }

    private String buildTransaction(String type) {
        return type + System.currentTimeMillis();
    }
}
