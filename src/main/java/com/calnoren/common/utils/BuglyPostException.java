/*
 * Throwable that wraps a caught exception as its cause, with a fixed default message.
 */
package com.calnoren.common.utils;

/**
 * 异常帮助类, 用于主动捕捉异常
 */
public class BuglyPostException extends Throwable {
    public BuglyPostException(Throwable e) {
        super("手动捕获的异常", e);
    }

    public BuglyPostException(String m, Throwable t) {
        super(m, t);
    }
}
