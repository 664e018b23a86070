// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): a plain speech device/cloud stand-in, called members only.
package com.iflytek.cloud;

/** Told once the recognizer engine is ready; code 0 means success. */
public interface InitListener {
    void onInit(int code);
}
