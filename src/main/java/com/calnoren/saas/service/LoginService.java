/*
 * Runs four login-related server calls (request a safe token, validate one, send a phone code,
 * validate a phone code) and reports each outcome to the caller's Handler as a Message.
 * Message.what carries one of the RET_ codes; when the server rejects a request, obj carries its
 * info text. requestSafeToken and validatePhoneCode store the token they receive on the cached
 * user through addSafeToken. Only validateSafeToken and requestSafeToken post an error message on
 * transport failure; the other two post no message of their own in that case.
 */
package com.calnoren.saas.service;

import android.os.Handler;
import android.os.Message;

import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class LoginService {
	/**
	 * The codes come in OK/ERROR pairs, one pair per request, and a Handler's handleMessage tells
	 * the outcomes apart by Message.what.
	 */
	public static final int RET_REQSAFETOKEN_OK = 1;
	public static final int RET_REQSAFETOKEN_ERROR = 2;
	public static final int RET_REQ_VALIDATEPHONECODE_OK = 3;
	public static final int RET_REQ_VALIDATEPHONECODE_ERROR = 4;
	public static final int RET_REQ_VALIDATESAFETOKEN_OK = 5;
	public static final int RET_REQ_VALIDATESAFETOKEN_ERROR = 6;
	public static final int RET_REQPHONECODE_OK = 7;
	public static final int RET_REQPHONECODE_ERROR = 8;
	private boolean isSmsValidate;
	private static final String TAG = "Login.Service";
	private void addSafeToken(String token) {
		Log.i(TAG, "save token");
		// Overwrites whatever token the cached user already holds.
		AppCache.getInstance().getUser().setSafeToken(token);
	}
	
	public boolean isSmsValidate() {
		return isSmsValidate;
	}

	public void setSmsValidate(JSONObject retData) {
		// Passes true as the fallback, so a response without "validatesavetokenstate" leaves SMS
		// validation switched on.
		isSmsValidate = JsonUtils.getBoolean(retData, "validatesavetokenstate", true);
	}

	public void validateSafeToken(String safetoken, final Handler handler) {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("safetoken",safetoken);
		HttpUtils.post(Api.ACTION.VALIDATESAFETOKEN, params, 
				new AbstractResult(MainApplication.getContext()){
			@Override
			public void onBefore(Request request) {
				// Overrides onBefore without calling super, so only this log runs before the
				// request.
				Log.d(TAG, "开始校验SafeToken是否失效");
			}

			@Override
			public void onFailure(Call request, Exception e) {
				super.onFailure(request, e);
				// On a transport failure obj stays null, unlike the rejection branch below, which
				// fills it with the server's info.
				Message msg = Message.obtain();
				msg.what = RET_REQ_VALIDATESAFETOKEN_ERROR;
				handler.sendMessage(msg);
			}

			@Override
			public void onResponse(ResultRsp resultRsp) {
				Log.d(TAG, "SafeToken校验通过:"+resultRsp.isResult());
				Message msg = Message.obtain();
				if (resultRsp.isResult()) {
					msg.what = RET_REQ_VALIDATESAFETOKEN_OK;
				}
				else {
					msg.what = RET_REQ_VALIDATESAFETOKEN_ERROR;
					msg.obj = resultRsp.getInfo();
				}
				handler.sendMessage(msg);
			}
		});
	}
	
	public void requestSafeToken(final Handler handler) {
		if (handler == null) {
			return;
		}
		// Sends no parameters, so this uses the post overload that takes only the callback.
		HttpUtils.post(Api.ACTION.GETSAFETOKEN, new AbstractResult(
				MainApplication.getContext()){

			
			@Override
			public void onFailure(Call request, Exception e) {
				super.onFailure(request, e);
				Message msg = Message.obtain();
				msg.what = RET_REQSAFETOKEN_ERROR;
				handler.sendMessage(msg);
			}

			@Override
			public void onResponse(ResultRsp resultRsp) {
				Message msg = Message.obtain();
				if (resultRsp.isResult()) {
					// Here retData is the token string itself, whereas validatePhoneCode reads the
					// token from a "safetoken" field of an object.
					String safetoken = ((String) resultRsp.getRetData());
					addSafeToken(safetoken);
					msg.what = RET_REQSAFETOKEN_OK;
				}
				else {
					msg.what = RET_REQSAFETOKEN_ERROR;
					msg.obj = resultRsp.getInfo();
				}
				handler.sendMessage(msg);
			}
		});
	}
	
	public void sendPhoneCode(final Handler handler) {
		if (handler == null) {
			return;
		}
		HttpUtils.post(Api.ACTION.SENDPHONECODE, 
				new AbstractResult(MainApplication.getContext()){

					@Override
					public void onResponse(ResultRsp resultRsp) {
						Message msg = Message.obtain();
						if (resultRsp.isResult()) {
							msg.what = RET_REQPHONECODE_OK;
						}
						else{
							msg.what = RET_REQPHONECODE_ERROR;
							msg.obj = resultRsp.getInfo();
						}
						handler.sendMessage(msg);
					}
					
				});
	}
	
	public void validatePhoneCode(String phonecode, final Handler handler) {
		if (handler == null) {
			return;
		}
		Map<String, String> params = new TreeMap<String, String>();
		
		params.put("phonecode", phonecode);
		HttpUtils.post(Api.ACTION.VALIDATEPHONECODE, params, 
				new AbstractResult(MainApplication.getContext()){
			@Override
			public void onResponse(ResultRsp resultRsp) {
				Message msg = Message.obtain();
				if (resultRsp.isResult()) {
					JSONObject retData = (JSONObject)resultRsp.getRetData();
					// With null as the default, a success response that lacks "safetoken" stores
					// null as the user's token.
					String safetoken = JsonUtils.getString(retData, "safetoken", null);
					addSafeToken(safetoken);
					msg.what = RET_REQ_VALIDATEPHONECODE_OK;
				}
				else {
					msg.what = RET_REQ_VALIDATEPHONECODE_ERROR;
					msg.obj = resultRsp.getInfo();
				}
				handler.sendMessage(msg);
			}
		});
	}
}
