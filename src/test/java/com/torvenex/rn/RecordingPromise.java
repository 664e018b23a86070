package com.torvenex.rn;

import com.facebook.react.bridge.Promise;

/** Keeps what the native side settled a JS promise with. */
public class RecordingPromise implements Promise {
    public volatile Object resolved;
    public volatile String rejected;

    public boolean settled() {
        return resolved != null || rejected != null;
    }

    @Override public void resolve(Object value) { resolved = value; }
    @Override public void reject(String message) { rejected = message; }
    @Override public void reject(String code, String message) { rejected = code + ":" + message; }
    @Override public void reject(String code, Throwable throwable) { rejected = code + ":" + throwable; }
    @Override public void reject(String code, String message, Throwable throwable) { rejected = code + ":" + message; }
    @Override public void reject(Throwable throwable) { rejected = String.valueOf(throwable); }
}
