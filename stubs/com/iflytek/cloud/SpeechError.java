// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): a plain speech device/cloud stand-in, called members only.
package com.iflytek.cloud;

/** An engine error: a code and its description. */
public class SpeechError extends Exception {
    private final int mErrorCode;
    private final String mDescription;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
        mDescription = description;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return mDescription;
    }

    /** The description, with the error code appended when showCode is set. */
    public String getPlainDescription(boolean showCode) {
        return showCode ? mDescription + "(错误码:" + mErrorCode + ")" : mDescription;
    }
}
