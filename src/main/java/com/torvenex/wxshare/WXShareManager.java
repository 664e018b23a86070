/*
 * Sends content to WeChat through the Tencent OpenSDK from one shared instance: images, files and
 * mini-program cards to a chosen scene, plus launches of a mini program. Before each send,
 * checkApiInit creates and registers the IWXAPI once, using the app id read from the application's
 * manifest meta-data, and later calls reuse that api. Bitmaps passed in are recycled while
 * sharing, and sharePic with a file path deletes the file afterwards.
 */
package com.torvenex.wxshare;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.torvenex.util.BitmapUtils;
import com.torvenex.util.FileUtils;
import com.torvenex.util.Logger;
import com.torvenex.util.StringUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calnoren.common.wxshare.entity.MiniProEntity;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.config.Constant;

import java.io.InputStream;

public class WXShareManager
{
	/**
	 * Meta-data key that holds the WeChat app id used to create and register the api.
	 */
	private static final String APP_ID_KEY = "WX_APP_ID";
	public static final int SCENE_CHAT = 0;
	public static final int SCENE_TIMELINE = 1;
	public static final int SCENE_FAVORITE = 2;
	/**
	 * Target length in pixels of the thumbnail's longer side in sharePic.
	 */
	private static final float THUMB_SIZE = 150;
	/**
	 * Created lazily by checkApiInit, then shared by every method that sends a request.
	 */
	private IWXAPI api;
	private final String NAME_DEFAULT_ACTIVE_PIC = "default_active_pic.png";
	private String appId;
	private final String OFFICIAL_WEB_SITE = "www.vendor.example";
	private AssetManager mAssetManger;
	private WXShareManager()
	{

	}

	/**
	 * The holder class is initialised on the first call, so the instance is created lazily and
	 * only once.
	 */
	public static WXShareManager getInstance()
	{
		return SingletonHolder.instance;
	}


	private static class SingletonHolder
	{
		private static final WXShareManager instance = new WXShareManager();
	}


	public boolean isWXInstall(Context context)
	{
		checkApiInit(context);
		return api.isWXAppInstalled();
	}

	public IWXAPI getWxApi(Context context)
	{
		checkApiInit(context);
		return api;
	}

	/**
	 * Returns without sending for a null bitmap, but only after the api has been set up. The
	 * source bitmap is recycled here, so callers must not reuse it.
	 */
	public void sharePic(Context context, Bitmap bmp, int scene)
	{
		checkApiInit(context);
		if (bmp == null)
		{
			return;
		}

		WXImageObject wxImageObject = new WXImageObject(bmp);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = wxImageObject;

		// The longer side becomes THUMB_SIZE and the aspect ratio is kept: 300x600 gives max(2, 4)
		// = 4 and a 75x150 thumbnail, while 75x30 gives 0.5 and is enlarged to 150x60.
		float scaleRate = Math.max((bmp.getWidth() / THUMB_SIZE), (bmp.getHeight() / THUMB_SIZE));
		int newWidth = (int) (bmp.getWidth() / scaleRate);
		int newHeight = (int) (bmp.getHeight() / scaleRate);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
		bmp.recycle();
		// The thumbnail becomes PNG bytes for the message and is recycled at once.
		msg.thumbData = BitmapUtils.bmp2ByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = scene;

		api.sendReq(req);
	}

	/**
	 * A null or blank path shows a failure toast and leaves everything untouched. Otherwise the
	 * file is deleted after the share attempt, whether or not it decoded.
	 */
	public void sharePic(Context context, String picFilePath, int scene)
	{
		if (picFilePath == null || picFilePath.trim().equals(""))
		{
			Toast.makeText(context, "图片分享失败", Toast.LENGTH_SHORT).show();
			return;
		}

		Bitmap picBitmap = BitmapFactory.decodeFile(picFilePath);
		if (picBitmap == null)
		{
			Toast.makeText(context, "图片分享失败", Toast.LENGTH_SHORT).show();
		}
		else
		{
			sharePic(context, picBitmap, scene);
		}

		FileUtils.deleteFile(picFilePath);
	}

	public static class MiniInfo
	{
		public String appId;
		public String path;
		public int miniprogramType;
	}

	/**
	 * Sets up the api from the application object instead of a caller context; miniInfo must be
	 * non-null.
	 */
	public void openMiniProgram(MiniInfo miniInfo)
	{
		checkApiInit(Utils.getApp());

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = miniInfo.appId; // 填小程序原始id
		req.path = miniInfo.path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = miniInfo.miniprogramType;// 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	/**
	 * A null app id returns before the api is set up, while an empty one passes here and is
	 * rejected later by checkMiniProgram.
	 */
	public void shareMiniProgram(Context context, ShareInfo shareInfo)
	{
		if (shareInfo.getAppId() == null)
		{
			return;
		}

		checkApiInit(context);
		Bitmap thumbBmp = null;
		// A non-empty image URL that downloads and decodes is scaled to 300x240, and the download
		// is recycled. In every other case the bundled asset is used, which is null if it cannot
		// be read.
		if (StringUtils.isNotEmpty(shareInfo.getImageUrl()))
		{
			Bitmap bmp = downloadBitmap(shareInfo.getImageUrl());
			if (bmp != null)
			{
				thumbBmp = BitmapUtils.scaleBitmap(bmp, 300, 240, true);
			}
			else
			{
				thumbBmp = BitmapUtils.createBitmapFromAsset(getAssetManger(), NAME_DEFAULT_ACTIVE_PIC);
			}
		}
		else
		{
			thumbBmp = BitmapUtils.createBitmapFromAsset(getAssetManger(), NAME_DEFAULT_ACTIVE_PIC);
		}

		// The title is the string resource formatted with the operator name, and developer mode
		// picks the preview build over the release build.
		MiniProEntity miniEntity = new MiniProEntity.Build()
				.title(MainApplication.getContext().getString(R.string.title_share_mini_program, shareInfo.getOperName()))
				.userName(shareInfo.getAppId())
				.path(buildMiniProgramSharePath(shareInfo.getConsumerId() + "", shareInfo.getBillId(), shareInfo.getCid(), shareInfo.getUid()))
				.thumb(thumbBmp)
				.miniProgramType(Constant.isDeveloperMode() ? WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW : WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE)
				.webPageUrl(OFFICIAL_WEB_SITE)
				.builder();
		if (!checkMiniProgram(miniEntity))
		{
			return;
		}

		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		miniProgramObj.webpageUrl = miniEntity.getWebPageUrl();
		miniProgramObj.miniprogramType = miniEntity.getMinProgramType();// 正式版:0，测试版:1，体验版:2
		miniProgramObj.userName = miniEntity.getUserName();     // 小程序原始id
		miniProgramObj.path = miniEntity.getPath();            //小程序页面path
		miniProgramObj.withShareTicket = false;
		WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		// 小程序消息title
		msg.title = miniEntity.getTitle();
		// 小程序消息desc
		msg.description = miniEntity.getDescription();
		if (miniEntity.getThumbBmp() != null)
		{
			msg.thumbData = BitmapUtils.bmp2ByteArray(miniEntity.getThumbBmp(), true);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("miniPro");
		req.message = msg;
		api.sendReq(req);
	}

	/**
	 * Returns null when no stream is obtained, the data does not decode, or any exception is
	 * thrown; the error is logged.
	 */
	private Bitmap downloadBitmap(String url)
	{
		Bitmap bmp = null;
		try
		{
			InputStream is = HttpUtils.getImageStream(url);
			if (is != null)
			{
				bmp = BitmapFactory.decodeStream(is);
			}
		}
		catch (Exception e)
		{
			Log.e("get image from net error: " + e.getLocalizedMessage());
		}

		return bmp;
	}

	private AssetManager getAssetManger()
	{
		if (mAssetManger == null)
		{
			mAssetManger = MainApplication.getContext().getAssets();
		}

		return mAssetManger;
	}


	/**
	 * Runs only while api is null, so the first caller's context decides the setup and later
	 * contexts are ignored. A null context throws only while setup is still pending, and only the
	 * application context is passed to the factory.
	 */
	private void checkApiInit(Context context)
	{
		if (api == null)
		{
			if (context == null)
			{
				throw new IllegalArgumentException("init IWXAPI fail since context is null");
			}

			api = WXAPIFactory.createWXAPI(context.getApplicationContext(), loadAppIdFromMeta(context));
			api.registerApp(loadAppIdFromMeta(context));
		}
	}

	/**
	 * A cached non-empty id skips the package manager query. A missing package is logged and the
	 * current value, possibly null, is returned.
	 */
	private String loadAppIdFromMeta(Context context)
	{
		if (StringUtils.isNotEmpty(appId))
		{
			return appId;
		}

		PackageManager packageManager = context.getPackageManager();
		try
		{
			ApplicationInfo app = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			appId = app.metaData.getString(APP_ID_KEY);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Logger.e("get wx app id error: " + e.getMessage());
		}

		return appId;
	}

	/**
	 * Puts the type in front of the current time in milliseconds, so "img" becomes "img" followed
	 * by that count; a null or empty type gives the bare count.
	 */
	private String buildTransaction(String type)
	{
		return StringUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * The argument order differs from the parameter order. For example, cid 3, consumerId "12",
	 * billId 45 and uid 6 give ...bill?cid=3&consumerId=12&id=45&uid=6, with billId sent as id.
	 */
	private String buildMiniProgramSharePath(String consumerId, long billId, long cid, long uid)
	{
		return String.format("packageReplenishment/pages/replenishment/bill?cid=%d&consumerId=%s&id=%d&uid=%d", cid, consumerId, billId, uid);
	}

	/**
	 * Rejects a null entity or one with an empty user name or path, and in that case
	 * shareMiniProgram sends nothing.
	 */
	private boolean checkMiniProgram(MiniProEntity miniEntity)
	{
		return miniEntity != null && StringUtils.isNotEmpty(miniEntity.getUserName()) && StringUtils.isNotEmpty(miniEntity.getPath());
	}

	/**
	 * Initialises api from the given context when no earlier call has done so.
	 */
	public void shareFile(Context context, String path, String title, int scene)
	{
		checkApiInit(context);
		WXFileObject fileObj = new WXFileObject();
		// Path and title go through unchecked, and the transaction is the bare millisecond count
		// with no type prefix.
		fileObj.filePath = path;
		WXMediaMessage msg = new WXMediaMessage(fileObj);
		msg.title = title;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	/**
	 * 检查版本是否支持
	 * @param context context
	 * @return true微信api支持
	 */
	public boolean checkVersionValid(Context context)
	{
		// Initialises api from the context when no earlier call has done so.
		checkApiInit(context);
		int wxSdkVersion = api.getWXAppSupportAPI();
		// True only when the installed client reports a supported API value at or above this fixed
		// threshold.
		return wxSdkVersion >= 0x27000D00;
	}

	/**
	 * 是否为Android 7.0及以上版本
	 */
	public boolean checkAndroidNotBelowN()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}
}
