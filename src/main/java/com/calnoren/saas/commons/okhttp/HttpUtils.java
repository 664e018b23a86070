/*
 * Static helpers that send this app's API requests and hand the outcomes to Result callbacks.
 * initHttp gives AppCommonManager a CommonHttpOkGoImpl and sets the OkGo proxy. The post overloads
 * copy the parameter map and funnel into postNew, which sends through
 * AppCommonManager.getHttpRequest(), parses replies with Utils.parseRon and routes them by action
 * and error code. postOkgo passes its listener straight through, postsync blocks for a single
 * reply, and msgPost posts JSON with OkGo directly. The upload methods first rewrite each image
 * upright from its EXIF orientation.
 */
package com.calnoren.saas.commons.okhttp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;

import cn.caltelio.okhttp.OkGo;
import cn.caltelio.okhttp.cache.CacheMode;
import cn.caltelio.okhttp.callback.IHttpListener;
import cn.caltelio.okhttp.callback.StringCallback;
import cn.caltelio.okhttp.request.BaseRequest;

import com.blankj.utilcode.util.SPUtils;
import com.calnoren.common.app.AppCommonManager;
import com.calnoren.common.helper.IHttpListenerAdapter;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MsgResultRsp;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.config.Constant;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.mvp.SingleTipActivity;
import com.calnoren.saas.pojo.User;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Response;

public class HttpUtils {
	private static final String TAG = "HttpUtils";
	private static final int READ_REQ_TIMEOUT_VALUE = 60000;
	private static final int WRITE_REQ_TIMEOUT_VALUE = 60000;
	/**
	 * Milliseconds; getImageStream applies this 30 s value as its connect timeout.
	 */
	private static final int CONNECT_REQ_TIMEOUT_VALUE = 30000;
	public static final String CODE_RESPONSE_ERROR = "10001"; //异常码
	private static int SERVER_API_VERSION = 76;
	private static int reqIndex = 100;//自增数字

	public static void initHttp() {
		AppCommonManager.initHttp(new CommonHttpOkGoImpl());
		// 开发者面板的代理开关（NativeHttp.setHttpProxy）：开时走系统代理，否则直连
		OkGo.getInstance().setProxy(SPUtils.getInstance().getBoolean("enableProxy") ? null : Proxy.NO_PROXY);
	}

	/**获取文件流*/
	public static InputStream getImageStream(String url) throws Exception{
		URL con = new URL(url);   //获得连接
		HttpURLConnection conn = (HttpURLConnection)con.openConnection();
		conn.setConnectTimeout(CONNECT_REQ_TIMEOUT_VALUE);
		conn.setRequestMethod("GET");
		// Any status other than 200 yields null, so callers must null-check; on 200 the stream is
		// the open connection's body.
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}

	private static class ApiDomain {
		// 共用OpenApi前缀 模块名
		static final String OPENAPI = "/OpenApi";

		static String inspectDomain = "http://192.168.1.206:8080/collie";

		/**
		 * 获取域名
		 */
		static String getDomain() {
			return NetWorkConfig.getBaseUrl();
		}
	}

	public static String getAppVersion() {
		// An empty Constant.TinkerVersion gives "650"; a value such as "3" gives "650_3".
		return TextUtils.isEmpty(Constant.TinkerVersion)?String.valueOf(650):(650+"_"+Constant.TinkerVersion);
	}

	public static String getDeviceName() {
		// Joins brand and model as "brand:model"; getValueEncoded URL-encodes the result when it
		// holds control or non-ASCII characters.
		return getValueEncoded(Build.BRAND + ":" + Build.MODEL);
	}

	public static void post(Api.ACTION ACTION,Result result, Object tag) {
		post(ACTION, null, result,null,false, tag);
	}

	public static void post(Api.ACTION ACTION, Map<String, String> reqParams, Result result, boolean isJson) {
		post(ACTION, reqParams, result,null,isJson, null);
	}
	/**
	 * The cast is unchecked, and the map is later copied as it is, so non-String values pass
	 * through without a check.
	 */
	public static void post(Api.ACTION ACTION, Map<String, ?> paramsMap, Result result) {
		post(ACTION,(Map<String, String>) paramsMap,result,false);
	}

	public static void post(Api.ACTION action, Result result) {
		post(action, null, result,false);
	}

	public static void post(Api.ACTION ACTION, Map<String, String> paramsMap, Result result,
							String[] excludes, final boolean isJson, final Object tag) {
		// Copying the map keeps the caller's map apart from the one handed to the request; a null
		// map stays null.
		postNew(ACTION, (paramsMap != null) ? new HashMap(paramsMap) : null, result, excludes, isJson,tag);
	}

	public static void postOkgo(Api.ACTION ACTION, Map<String, String> paramMap, IHttpListener<String> iHttpListener) {
		// Uses the action's value as the request tag.
		postOkgo(ACTION, paramMap, ACTION.getValue(), CacheMode.NO_CACHE, null, null, iHttpListener);
	}

	public static void postOkgo(Api.ACTION ACTION, Map<String, String> paramMap, String tag, IHttpListener<String> iHttpListener) {
		postOkgo(ACTION, paramMap, tag, CacheMode.NO_CACHE, null, null, iHttpListener);
	}

	private static void postOkgo(Api.ACTION ACTION, Map<String, String> paramMap, String tag, CacheMode cacheMode, String cacheKey, Object cacheObject, IHttpListener<String> iHttpListener) {
		Map<String, Object> reqParams = (paramMap != null) ? new HashMap(paramMap) : null;
		AppCommonManager.getHttpRequest().post(ACTION.getValue(), reqParams, cacheObject, tag, iHttpListener);
	}

	public static void postNew(final Api.ACTION ACTION, Map reqParams, final Result result) {
		postNew(ACTION, reqParams, result, null, false, null);
	}
	public static void postNew(final Api.ACTION ACTION, Map reqParams, final Result result, Object tag) {
		postNew(ACTION, reqParams, result, null, false, tag);
	}
	public static <T> void postNew(final Api.ACTION action, Map<String, Object> reqParams,  final Result result,
								   String[] excludes, final boolean isJson, final T tag) {
		// Maps the adapter's callbacks onto Result: onPreExecute to onBefore, replies and errors
		// to onResponse or onFailure, onPostExecute to onAfter.
		AppCommonManager.getHttpRequest().post(action.getValue(), reqParams, tag, new IHttpListenerAdapter<String>() {
			@Override
			public void onPreExecute() {
				result.onBefore(null);
			}

			@Override
			public void onResponseSuccess(String response) {
				ResultRsp rspRet = Utils.parseRon(response);
				String errCode = rspRet.getErrCode();

				// These five actions always get the parsed ResultRsp, whatever its result flag or
				// isJson, so callers inspect the error code themselves.
				if (Api.ACTION.LOGIN.equals(action)
						|| Api.ACTION.VALIDATESAFETOKEN.equals(action)
						|| Api.ACTION.VALIDATEPHONECODE.equals(action)
						|| Api.ACTION.SENDPHONECODE.equals(action)
						|| Api.ACTION.GETSAFETOKEN.equals(action)) {
					// 登录,密码等操作需要特殊处理,返回result
					result.onResponse(rspRet);
				} else {
					// 除登录外所有请求
					if (rspRet.isResult()) {
						// 返回成功结果集
						if (isJson) {
							// With isJson the caller gets the raw reply text instead of the parsed
							// ResultRsp.
							result.onResponse(response);
						} else {
							result.onResponse(rspRet);
						}
					} else {
						// 返回失败结果集
						if(Constants.ServerRetCode.SAFETOKEN_INVALID.getValue().equals(errCode)) {
							//TODO token失效 暂不处理
						} else if(Constants.ServerRetCode.USER_DISABLE.getValue().equals(errCode)
								|| Constants.ServerRetCode.USER_NOT_EXSIT.getValue().equals(errCode)) {
							// 用户信息异常
							printLog("接口返回,用户信息异常->"+action.getValue());
							// A failing PUSHUSERPOSITION call only logs; any other action opens
							// SingleTipActivity.
							if(action!=Api.ACTION.PUSHUSERPOSITION){
								SingleTipActivity.openByUserError();
							}
						} else {
							if (isJson) {
								result.onResponse(response);
							} else {
								result.onResponse(rspRet);
							}
						}
					}
				}
			}

			@Override
			public void onNetworkUnavailable() {
				// No Call is available here, so null is passed with a fixed message.
				result.onFailure(null, new Exception("网络异常,请稍后重试"));
			}

			@Override
			public void onResponseError(String errorMsg, String errorCode) {
				// Only the error message becomes the exception message; the code is dropped.
				result.onFailure(null, new Exception(errorMsg));
			}

			@Override
			public void onPostExecute() {
				result.onAfter();
			}
		});
	}

	/**
	 * 同步请求（在子线程调用）：参数和 post 相同，entityParam 不为 null 时作为请求实体发送；
	 * 网络失败或服务器出错时为 null。
	 */
	public static ResultRsp postsync(Api.ACTION action, Map<String, String> paramsMap, String[] excludes,
									 boolean isJson, Object entityParam) {
		Map<String, Object> reqParams = (paramsMap != null) ? new HashMap<String, Object>(paramsMap) : null;
		// Uses a fresh CommonHttpOkGoImpl rather than the instance AppCommonManager holds; a null
		// reply is returned as null without parsing.
		String response = new CommonHttpOkGoImpl().postSync(action.getValue(), reqParams, entityParam);
		return response == null ? null : Utils.parseRon(response);
	}

	/**
	 * 消息服务接口：POST JSON 到 <baseUrl>/<path>，参数带上当前用户的 uid、cid；
	 * 返回的原文交给 onResponse(String)，解析出的 {"code","msg","obj"} 交给 onResponse(MsgResultRsp)。
	 */
	public static void msgPost(String path, Map<String, Object> paramsMap, final MsgResult result) {
		// A new map is always built, so adding uid and cid never touches the caller's map; a null
		// map becomes empty.
		Map<String, Object> params = (paramsMap != null) ? new HashMap<>(paramsMap) : new HashMap<String, Object>();
		User user = AppCache.getInstance().getUser();
		if (user != null) {
			// Ids go in as strings; with no cached user the request is sent without uid and cid.
			params.put("uid", "" + user.getId());
			params.put("cid", "" + user.getCid());
		}
		String url = NetWorkConfig.getBaseUrl() + "/" + path;
		printLog("msg post url=" + url);
		// The path is used as the tag, and the whole map is sent as a Gson JSON body.
		OkGo.post(url).tag(path).cacheMode(CacheMode.NO_CACHE).upJson(new Gson().toJson(params)).execute(new StringCallback() {
			@Override
			public void onPreExecute(BaseRequest request) {
				result.onBefore(null);
			}

			@Override
			public void onNetworkUnavailable(BaseRequest request) {
				result.onFailure(null, new Exception("网络异常,请稍后重试"));
			}

			@Override
			public void onSuccess(String body, Call call, Response response) {
				// The raw body goes out first; if parsing then fails, the error is only logged and
				// no MsgResultRsp follows.
				result.onResponse(body);
				try {
					JSONObject json = new JSONObject(body);
					Object obj = json.opt("obj");
					// A missing code becomes -1 and a JSON null obj becomes Java null, so
					// {"code":0,"msg":"ok","obj":null} yields MsgResultRsp(0, "ok", null).
					result.onResponse(new MsgResultRsp(json.optInt("code", -1), json.optString("msg"),
							obj == JSONObject.NULL ? null : obj));
				} catch (Exception e) {
					printLog("msg response error:" + e.getMessage());
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				result.onFailure(call, e);
			}

			@Override
			public void onPostExecute(String s, Exception e) {
				result.onAfter();
			}
		});
	}

	private static void printReqLog(String action, String url, int index) {
		Log.i(TAG, "post(" + index + ") req url=" + url);
	}

	private static void printRspLog(String action, String url, int index) {
		Log.i(TAG, "post(" + index + ") 接口返回成功");
	}

	/**
	 * A null value yields the text "null". Newlines are stripped first, and the first character at
	 * or below 0x1F or at or above 127 makes the whole string URL-encoded; for example "Brand:Ñ"
	 * becomes "Brand%3A%C3%91", while plain ASCII such as "Brand:Model" is returned unchanged.
	 */
	private static String getValueEncoded(String val) {
		if (val == null)
			return "null";
		String outStr = val.replace("\n", "");

		for (int i = 0, len = outStr.length(); i < len; i++) {
			char c = outStr.charAt(i);
			if ((c <= 0x1F) || (c >= 127)) // 127 is DEL
			{
				try {
					return URLEncoder.encode(outStr, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return outStr;
	}

	private static void addHeaderInfo(String url, Api.ACTION action) {
		addHeaderReqInfo(url, action.getValue());
	}

	private static void addHeaderReqInfo(String url, String action) {
		try {
			User lu = AppCache.getInstance().getUser();

			switch (action) {
				case "login": {
				}
				break;
				case "restpass"://重置密码
				{
					Long.valueOf(1L);
				}
				break;
				default: {
					if (lu == null) {
						return;
					}
					lu.getCid();
				}
				break;
			}
		} catch (Exception e) {
			Log.i(TAG, "addHeaderInfo = " + Utils.getMessageByException(e));
		}
	}

	private static void setCookieJar_NO_COOKIES() {
		// Wraps the counter back to 100 once it passes 999999.
		if (reqIndex > 999999)
			reqIndex = 100;
	}

	/**
	 * A null array gives a null JSONArray; otherwise the names are kept in the same order.
	 */
	static JSONArray getDefaultExclude_JSONArray(String[] excludes) {
		JSONArray l = null;
		if (excludes != null) {
			l = new JSONArray();
			for (int i = 0; i < excludes.length; i++) {
				l.put(excludes[i]);
			}
		}
		return l;
	}

	/**
	 * Returns every key except cid, timer and uid, in the map's iteration order; for example {uid,
	 * name, page} gives name and page. An empty map gives an empty array.
	 */
	static String[] getDefaultExclude(Map map) {
		List excludes = new ArrayList();
		Set<?> set = map.entrySet();
		for (Iterator<?> it = set.iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry) it.next();
			if ("cid".equals(entry.getKey())
					|| "timer".equals(entry.getKey())
					|| "uid".equals(entry.getKey())) {
				continue;
			} else {
				excludes.add(entry.getKey());
			}
		}

		String[] paramKeySplit = new String[excludes.size()];
		excludes.toArray(paramKeySplit);
		return paramKeySplit;
	}

	private static String md5(String string) throws NoSuchAlgorithmException {
		byte[] hash;
		// String.getBytes uses the platform default charset; the 16-byte digest becomes 32
		// lowercase hex characters.
		hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
		return bytesToHexString(hash);
	}

	private static String md2(String string) throws NoSuchAlgorithmException {
		byte[] hash;
		// The 32-byte SHA-256 digest becomes 64 hex characters.
		hash = MessageDigest.getInstance("SHA-256").digest(string.getBytes());
		return bytesToHexString(hash);
	}

	private static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder();
		// A null or empty array yields null rather than an empty string.
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking with 0xFF stops negative bytes from sign-extending, so byte -1 gives "ff",
			// and the zero padding below turns 0x0A into "0a".
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	private static File rotaingImageView(File file) {

		int angle = 0;

		try {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			// A missing tag reads as 1, which falls to the default case below, so the file is left
			// untouched.
			angle = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,1);

			switch (angle) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					angle = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					angle = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					angle = 270;
					break;
				// Flipped and transposed orientations are also treated as 0, so they are not
				// changed.
				default:
					angle = 0;
			}

			if (angle != 0) {
				Matrix mat = new Matrix();
				mat.postRotate(angle);

				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat,
						true);
				// Overwrites the original file in place as a quality-100 JPEG; an IOException is
				// only printed, and the same File comes back either way.
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file;
	}

	/**
	 *  多文件上传,上传照片
	 */
	public static void uploadFiles(Api.ACTION action, Map<String, File> files, final Result result, Map<String, String> paramsMap) {
		// rotaing images;
		if(files.isEmpty()){
			// An empty map returns without any Result callback.
			return;
		}
		for(Map.Entry<String, File> item : files.entrySet()){
			// Writes back into the caller's map entries while iterating, which Map.Entry.setValue
			// allows.
			item.setValue(rotaingImageView(item.getValue()));
		}

		AppCommonManager.getHttpRequest().postFiles(action.getValue(), files, paramsMap, new IHttpListenerAdapter<String>() {
			@Override
			public void onPreExecute() {
				result.onBefore(null);
			}

			@Override
			public void onResponseSuccess(String response) {
				ResultRsp rspRet = Utils.parseRon(response);
				result.onResponse(rspRet);
			}

			@Override
			public void onResponseError(String errorMsg, String errorCode) {
				result.onFailure(null, new Exception(errorMsg));
			}

			@Override
			public void onPostExecute() {
				result.onAfter();
			}
		});
	}

	public static void uploadFile(Api.ACTION action, File file, final Result result, Map<String, String> params) {
		if(file == null){
			// A null file returns without calling any Result method.
			return;
		}
		file = rotaingImageView(file);

		AppCommonManager.getHttpRequest().postFile(action.getValue(),file, null, params, new IHttpListenerAdapter<String>() {
			long startTimestamp = 0;
			@Override
			public void onPreExecute() {
				startTimestamp = System.currentTimeMillis();
				result.onBefore(null);
			}

			@Override
			public void onResponseSuccess(String response) {
				long endTimestamp = System.currentTimeMillis();
				ResultRsp rspRet = Utils.parseRon(response);
				result.onResponse(rspRet);
			}

			@Override
			public void onResponseError(String errorMsg, String errorCode) {
				result.onFailure(null, new Exception(errorMsg));
			}

			@Override
			public void onPostExecute() {
				result.onAfter();
			}
		});
	}

	public static void uploadLogFile(Api.ACTION action, File file,
									 final Result result, Map<String, String> paramsMap ,Map<String, String> maps) {

	}

	private static void  printLog(String message) {
		Log.i(TAG, message);
	}
}
