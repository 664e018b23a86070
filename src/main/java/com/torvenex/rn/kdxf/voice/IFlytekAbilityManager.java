/*
 * Keeps one shared instance that starts the speech AI engine once and records how its
 * authorization turned out. initializeSdk makes the work folder and builds device-authorization
 * params for the TTS_ID ability. It then registers an auth listener and runs AiHelper init through
 * TaskExecutor. The listener stores the returned code and sets mHasInit only for an AUTH callback
 * with code 0, then resolves the caller's promise. Calls made after a success resolve at once.
 * TTSModule reads the stored state through getAuthCode and authSuccess.
 */
package com.torvenex.rn.kdxf.voice;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.facebook.react.bridge.Promise;
import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.AuthListener;
import com.iflytek.aikit.core.BaseLibrary;
import com.iflytek.aikit.core.ErrType;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.Log;

/**
 * @描述 科大讯飞 AI引擎初始化与授权管理
 */
class IFlytekAbilityManager {
	/**
	 * Written only by the auth listener; it stays false until a callback reports ErrType.AUTH with
	 * code 0.
	 */
	private boolean mHasInit = false;
	private static final String appId = "YOUR_APP_ID";
	private static final String apiKey = "YOUR_API_KEY";
	private static final String apiSecret = "YOUR_API_SECRET";
	public static final String TTS_ID = "ece9d3c90";
	/**
	 * 24 * 60 * 60 = 86400, the number of seconds in the 24 hours that the builder comment names.
	 */
	private static final int AUTH_INTERVAL = 24 * 60 * 60;
	/**
	 * Stays -1 until the first auth callback, so -1 means no result has arrived yet.
	 */
	private int mAuthCode = -1;

	private IFlytekAbilityManager() {
	}

	/**
	 * The instance is built when Holder is first loaded, on the first getInstance call, and JVM
	 * class initialization runs that only once.
	 */
	private static class Holder {
		private static final IFlytekAbilityManager instance = new IFlytekAbilityManager();
	}

	public static IFlytekAbilityManager getInstance() {
		return Holder.instance;
	}

	public int getAuthCode() {
		return this.mAuthCode;
	}

	public boolean authSuccess() {
		return this.mHasInit;
	}

	/**
	 * 初始化AI引擎
	 * @param promise
	 */
	public void initializeSdk(Context context, Promise promise) {
		String workDir = context.getExternalCacheDir().getAbsoluteFile().getAbsolutePath() + "/iflytekAikit";
		Log.d("IFlytekAbilityManager", "初始化引擎:" + mHasInit + "," + workDir);
		// Once authorized, a repeat call resolves at once and skips both the listener registration
		// and the engine init.
		if (mHasInit) {
			promise.resolve("引擎初始化成功");
			return;
		}
		FileUtils.createOrExistsDir(workDir);
		BaseLibrary.Params params = BaseLibrary.Params.builder()
				.appId(appId)
				.apiKey(apiKey)
				.apiSecret(apiSecret)
				.workDir(workDir) // 外部可读写文件夹
				.iLogMaxCount(1)
				.authType(BaseLibrary.AuthType.DEVICE) //设备授权
				.authInterval(AUTH_INTERVAL)//24小时
				.ability(TTS_ID).build();
		// 注册Ai引擎授权状态监听回调
		AiHelper.getInst().registerListener(new AuthListener() {
			@Override
			public void onAuthStateChange(ErrType errType, int i) {
				// The code is stored on every callback, failed ones included, so getAuthCode shows
				// the latest outcome.
				mAuthCode = i;
				boolean success = false;
				if (errType == ErrType.AUTH && i == 0) {
					success = true;
				}
				Log.d("IFlytekAbilityManager", "引擎初始化结果 " + success + "," + i);
				mHasInit = success;
				// The promise is resolved even on failure, so the caller must read the result from
				// the text: AUTH with code 0 gives "引擎初始化成功:true,code:0".
				promise.resolve("引擎初始化成功:" + success + ",code:" + i);
			}
		});
		// 在IO线程中初始化引擎
		TaskExecutor.ioMThread(() -> AiHelper.getInst().init(context, params));
	}
}
