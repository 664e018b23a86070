// Stand-in for the iFlytek AIKit engine (com.iflytek.aikit.core): a plain speech engine stand-in, called members only.
package com.iflytek.aikit.core;

/** Told the result of the engine's device authorization; code 0 with ErrType.AUTH means authorized. */
public interface AuthListener {
    void onAuthStateChange(ErrType type, int code);
}
