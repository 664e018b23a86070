// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): a plain speech device/cloud stand-in, called members only.
package com.iflytek.cloud;

/** One recognition result in the engine's JSON form (sn, ls, pgs, ws[].cw[].w). */
public class RecognizerResult {
    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
