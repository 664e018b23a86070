// Stand-in for the iFlytek AIKit engine (com.iflytek.aikit.core): a plain speech engine stand-in, called members only.
package com.iflytek.aikit.core;

public enum ErrType {
    AUTH,
    HTTP,
    UNKNOWN
}
