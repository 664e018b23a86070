// Stand-in for the iFlytek AIKit engine (com.iflytek.aikit.core): a plain speech engine stand-in, called members only.
package com.iflytek.aikit.core;

import java.util.List;

/** Output of one ability session (e.g. synthesized audio), its events and its errors. */
public interface AiListener {
    void onResult(int handleId, List<AiResponse> outputData, Object usrContext);

    void onEvent(int handleId, int event, List<AiResponse> eventData, Object usrContext);

    void onError(int handleId, int err, String msg, Object usrContext);
}
