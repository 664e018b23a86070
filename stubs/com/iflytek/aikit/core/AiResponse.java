// Stand-in for the iFlytek AIKit engine (com.iflytek.aikit.core): a plain speech engine stand-in, called members only.
package com.iflytek.aikit.core;

/** One output item: a key ("audio" ...), its bytes and its status (2: last). */
public class AiResponse {
    private final String mKey;
    private final byte[] mValue;
    private final int mStatus;

    public AiResponse(String key, byte[] value, int status) {
        mKey = key;
        mValue = value;
        mStatus = status;
    }

    public String getKey() {
        return mKey;
    }

    public byte[] getValue() {
        return mValue;
    }

    public int getStatus() {
        return mStatus;
    }
}
