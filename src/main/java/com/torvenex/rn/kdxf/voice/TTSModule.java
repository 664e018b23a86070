/*
 * Exposes iFlytek speech synthesis to React Native JavaScript through a TTSHelper built with
 * TTS_ID. initTTS asks for storage permission before handing engine setup to the helper, and
 * changeTTSParams turns a JS map into a HashMap for the helper. readTTSState reports the
 * authorization state kept by IFlytekAbilityManager. Only one speak request runs at a time,
 * guarded by mSpeakIng. Its promise waits in mSpeakPromise until setSpeakResult settles it, called
 * when the player reports it has stopped or the engine reports an error.
 */
package com.torvenex.rn.kdxf.voice;

import android.util.Log;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.iflytek.aikit.core.AiHelper;
import com.torvenex.rn.BaseModule;
import com.calnoren.common.utils.CommonUtil;

import java.util.HashMap;

/**
 * 科大讯飞语音合成
 */
public class TTSModule extends BaseModule implements AbilityCallback {

	private static final String TAG = "TTSModule";
	private final TTSHelper     mHelper;
	/**
	 * Volatile so a write on one thread is seen on others; true from startSpeaking until
	 * setSpeakResult or stop clears it.
	 */
	private volatile boolean    mSpeakIng = false;
	/**
	 * Promise of the running startSpeaking call; null when no speak result is pending.
	 */
	private Promise mSpeakPromise;
	/**
	 * Resolves the pending promise once and then clears it, so a later callback cannot settle it a
	 * second time; the busy flag is reset even when no promise is pending.
	 */
	private void setSpeakResult(String msg) {
		if(mSpeakPromise != null) {
			mSpeakPromise.resolve(msg);
			mSpeakPromise = null;
		}
		mSpeakIng = false;
	}

	public TTSModule(ReactApplicationContext reactContext) {
		super(reactContext);
		// Of the player events, only onStoped finishes a speak request; the others only log.
		mHelper = new TTSHelper(IFlytekAbilityManager.TTS_ID, this, new PcmAudioPlayer.PcmPlayerListener() {
			@Override
			public void onError(Throwable err) {
				Log.d(TAG, "播放器：onError");
			}

			@Override
			public void onPaused() {
				Log.d(TAG, "播放器：onPaused");
			}

			@Override
			public void onResume() {
				Log.d(TAG, "播放器：onResume");
			}

			@Override
			public void onStoped() {
				Log.d(TAG, "播放器：onStoped,播放结束");
				setSpeakResult("播放结束");
			}

			@Override
			public void onPercent(int progress) {
			}
		});
	}

	@ReactMethod
	public void readTTSState(Promise promise) {
		if(mHelper != null) {
			WritableMap res = Arguments.createMap();
			int authCode = IFlytekAbilityManager.getInstance().getAuthCode();
			boolean authSuccess = IFlytekAbilityManager.getInstance().authSuccess();
			res.putInt("authCode", authCode);
			res.putBoolean("authSuccess", authSuccess);
			// deviceID comes from the AI engine, while deviceNo is the app's own unique id from
			// CommonUtil.
			res.putString("deviceID", AiHelper.getInst().getDeviceID());
			res.putString("deviceNo", CommonUtil.getAppUniqueUUID());

			promise.resolve(res);
		}
	}

	/**
	 * 配置语音合成模块，比如voice Name音色名称
	 */
	@ReactMethod
	public void changeTTSParams(ReadableMap map, Promise promise) {
		if(mHelper != null && map != null) {
			HashMap<String, Object> params = new HashMap<>();
			ReadableMapKeySetIterator it = map.keySetIterator();
			while (it.hasNextKey()) {
				String key = it.nextKey();
				if(ReadableType.Boolean == map.getType(key)) {
					params.put(key, map.getBoolean(key));
				} else if(ReadableType.Number == map.getType(key)) {
					// Number values are stored as Integer through getInt; keys of other types,
					// such as null, arrays or maps, are left out of params.
					params.put(key, map.getInt(key));
				} else if(ReadableType.String == map.getType(key)) {
					params.put(key, map.getString(key));
				}
			}
			mHelper.changeTTSParams(params);
			promise.resolve("设置完成");
		}
	}

	@ReactMethod
	public void initTTS(Promise promise) {
		if(mHelper != null && getCurrentActivity() != null) {
			PermissionUtils.permission("STORAGE")
					.callback(new PermissionUtils.SimpleCallback() {
						@Override
						public void onGranted() {
							// The activity is checked again because the permission result arrives
							// later, when the activity may be gone.
							if(getCurrentActivity() != null) {
								mHelper.initTTS(getCurrentActivity(), promise);
							}
						}

						@Override
						public void onDenied() {
							// Denial shows a toast and rejects the promise.
							ToastUtils.showLong("TTS无法初始化，无存储权限");
							promise.reject("E_PERMISSION", "TTS无法初始化，无存储权限");
						}
					}).request();
		}
	}

	@ReactMethod
	public void startSpeaking(String message, Promise promise) {
		if(mHelper != null) {
			// A second request while speaking is dropped and its promise is rejected.
			if(mSpeakIng) {
				Log.i(TAG, "播放中...");
				promise.reject("E_BUSY", "播放中...");
				return;
			}
			mSpeakIng = true;
			// The promise is held rather than resolved here; it settles only when playback stops
			// or synthesis fails.
			mHelper.startSpeaking(message);
			mSpeakPromise = promise;
		}
	}

	@ReactMethod
	public void stop(Promise promise) {
		if(mHelper != null) {
			// stop clears the busy flag directly, but mSpeakPromise stays pending until a later
			// onStoped or onAbilityError reaches setSpeakResult.
			mHelper.stop();
			mSpeakIng = false;
			promise.resolve("停止播放完成");
		}
	}

	/**
	 * Ai引擎开始合成
	 */
	@Override
	public void onAbilityBegin() {
		Log.d(TAG, "Ai开始合成");
	}

	/**
	 * Ai合成结果回调
	 */
	@Override
	public void onAbilityResult(String resp) {
		Log.d(TAG, "Ai合成结果：" + resp);
	}

	/**
	 * 合成或者业务过程异常
	 */
	@Override
	public void onAbilityError(int errType, Throwable throwable) {
		// Example: errType 5 with a null throwable gives "文字合成错误,code:5," with an empty tail.
		String msg = "文字合成错误,code:" + errType + "," + (throwable != null ? throwable.getMessage() : "");
		setSpeakResult(msg);
		Log.d(TAG, "Ai合成错误：" + msg);
	}

	/**
	 * 合成结束
	 */
	@Override
	public void onAbilityEnd() {
		// The end of synthesis does not settle the speak promise; that waits for the player's
		// onStoped.
		Log.d(TAG, "合成结束,开始播放");
	}

	@Override
	public String getName() {
		// React Native registers the module under this name, so JavaScript reaches it as
		// NativeModules.TTSModule.
		return "TTSModule";
	}
}
