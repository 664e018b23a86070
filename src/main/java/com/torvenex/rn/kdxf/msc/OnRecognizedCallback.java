/*
 * Callback contract through which RnXFUtils reports recognizer progress, text and errors;
 * VoiceModule implements it to pass each event on to JavaScript.
 */
package com.torvenex.rn.kdxf.msc;

import com.iflytek.cloud.SpeechError;

public interface OnRecognizedCallback {
    void onBeginOfSpeech();
    void onEndOfSpeech(String result, String audioPath);
    void onParsing(String result, String audioPath);
    void onVolumeChanged(int volume);
    void onResultString(String result, boolean isLast);
    void onError(SpeechError error);
}
