package com.torvenex.rn.kdxf.voice;

/**
 * @描述 AI引擎能力（语音合成）的过程回调，TTSHelper 在主线程调用
 */
public interface AbilityCallback {
	/**
	 * 开始合成
	 */
	void onAbilityBegin();

	/**
	 * 合成结果
	 */
	void onAbilityResult(String resp);

	/**
	 * 合成或者业务过程异常
	 */
	void onAbilityError(int errType, Throwable throwable);

	/**
	 * 合成结束
	 */
	void onAbilityEnd();
}
