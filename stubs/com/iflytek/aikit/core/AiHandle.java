// Stand-in for the iFlytek AIKit engine (com.iflytek.aikit.core): a plain speech engine stand-in, called members only.
package com.iflytek.aikit.core;

/** A started ability session, or the error code it could not start with. */
public class AiHandle {
    private final int mId;
    private final int mCode;

    AiHandle(int id, int code) {
        mId = id;
        mCode = code;
    }

    public int getId() {
        return mId;
    }

    public int getCode() {
        return mCode;
    }

    public boolean isSuccess() {
        return mCode == 0;
    }
}
