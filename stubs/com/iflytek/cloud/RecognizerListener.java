// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): a plain speech device/cloud stand-in, called members only.
package com.iflytek.cloud;

import android.os.Bundle;

/** Events of one listening session, in the order the engine gives them. */
public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
