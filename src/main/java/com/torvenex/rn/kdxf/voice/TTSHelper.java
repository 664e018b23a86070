package com.torvenex.rn.kdxf.voice;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.iflytek.aikit.core.AiHandle;
import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.AiListener;
import com.iflytek.aikit.core.AiRequest;
import com.iflytek.aikit.core.AiResponse;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述 科大讯飞 AI引擎语音合成：文字合成PCM音频后交给 PcmAudioPlayer 播放。
 * AbilityCallback 的回调都在主线程发出，startSpeaking 返回之后才会到达。
 */
class TTSHelper implements AiListener {

	private final String mAbilityId;
	private final AbilityCallback mCallback;
	private final PcmAudioPlayer mPlayer;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * 合成参数：发音人、语速、音调、音量等，changeTTSParams 覆盖同名项
	 */
	private final HashMap<String, Object> mParams = new HashMap<>();
	private AiHandle mHandle;
	private ByteArrayOutputStream mAudio;

	TTSHelper(String abilityId, AbilityCallback callback, PcmAudioPlayer.PcmPlayerListener playerListener) {
		this.mAbilityId = abilityId;
		this.mCallback = callback;
		this.mPlayer = new PcmAudioPlayer(playerListener);
		mParams.put("vcn", "xiaoyan");
		mParams.put("language", 1);
		mParams.put("textEncoding", "UTF-8");
		mParams.put("speed", 50);
		mParams.put("pitch", 50);
		mParams.put("volume", 50);
		AiHelper.getInst().registerListener(abilityId, this);
	}

	void initTTS(Activity activity, Promise promise) {
		IFlytekAbilityManager.getInstance().initializeSdk(activity, promise);
	}

	void changeTTSParams(HashMap<String, Object> params) {
		mParams.putAll(params);
	}

	void startSpeaking(final String text) {
		mMainHandler.post(() -> {
			if (TextUtils.isEmpty(text)) {
				mCallback.onAbilityError(-1, new IllegalArgumentException("合成文本为空"));
				return;
			}
			AiRequest.Builder paramBuilder = AiRequest.builder();
			for (Map.Entry<String, Object> entry : mParams.entrySet()) {
				Object value = entry.getValue();
				if (value instanceof Boolean) {
					paramBuilder.param(entry.getKey(), (Boolean) value);
				} else if (value instanceof Integer) {
					paramBuilder.param(entry.getKey(), (Integer) value);
				} else {
					paramBuilder.param(entry.getKey(), String.valueOf(value));
				}
			}
			endSession();
			AiHandle handle = AiHelper.getInst().start(mAbilityId, paramBuilder.build(), null);
			if (!handle.isSuccess()) {
				mCallback.onAbilityError(handle.getCode(), null);
				return;
			}
			mHandle = handle;
			mAudio = new ByteArrayOutputStream();
			mCallback.onAbilityBegin();
			int ret = AiHelper.getInst().write(AiRequest.builder().text("text", text).build(), handle);
			if (ret != 0) {
				endSession();
				mCallback.onAbilityError(ret, null);
			}
		});
	}

	void stop() {
		mMainHandler.post(this::endSession);
		mPlayer.stop();
	}

	private void endSession() {
		if (mHandle != null) {
			AiHelper.getInst().end(mHandle);
			mHandle = null;
		}
	}

	@Override
	public void onResult(int handleId, List<AiResponse> outputData, Object usrContext) {
		mMainHandler.post(() -> {
			if (mHandle == null || mHandle.getId() != handleId || outputData == null) {
				return;
			}
			for (AiResponse response : outputData) {
				if ("audio".equals(response.getKey()) && response.getValue() != null) {
					mAudio.write(response.getValue(), 0, response.getValue().length);
				}
				// 状态2表示最后一段数据
				if (response.getStatus() == 2) {
					endSession();
					mCallback.onAbilityResult("合成音频长度:" + mAudio.size());
					mCallback.onAbilityEnd();
					mPlayer.play(mAudio.toByteArray());
					return;
				}
			}
		});
	}

	@Override
	public void onEvent(int handleId, int event, List<AiResponse> eventData, Object usrContext) {
	}

	@Override
	public void onError(int handleId, int err, String msg, Object usrContext) {
		mMainHandler.post(() -> {
			endSession();
			mCallback.onAbilityError(err, new Exception(msg));
		});
	}
}
